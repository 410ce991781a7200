/*
 * Holds a command security header and converts between its fields and its wire form. The layout is
 * SPI (2 bytes), KIc, KID, TAR (3), counter (5) and padding count, then a variable rc/cc/ds field.
 * The parsing constructor and toByteArray use the same offsets. The accessors read or set bit
 * fields inside SPI, KIc and KID by masking, leaving the other bits untouched. CatTpPackager sets
 * rc/cc/ds and pcntr on an instance before serialising it.
 */
package com.mellebex.thirdgpp.ts0348;

import com.mellebex.util.CrbUtil;

import java.io.Serializable;

public class CommandHeader implements Serializable
{

    byte[] spi = new byte[2];
    byte kic;
    byte kid;
    byte[] tar = new byte[3];
    byte[] cntr = new byte[5];
    byte pcntr ;
    byte[] rc_cc_ds = new byte[0];

    /**
     * len is clamped to the bytes available after offset, and a null array parses nothing. Fields
     * are read only as far as len reaches. Over 13 puts the rest into rc/cc/ds, 13 ends at pcntr,
     * 12 at the counter, 7 to 11 after TAR, 4 to 6 after KID, 3 after KIc and 2 after SPI. Fewer
     * bytes leave all defaults.
     */
    public CommandHeader(byte[] byts,int offset,int len)
    {
        if (byts != null) {
            if ((offset + len) > byts.length) {
                len = byts.length - offset;
            }
        } else {
            len = 0;
        }

        if (len > 13)
        {
            rc_cc_ds = new byte[len - 13];
            System.arraycopy(byts, offset + 13, rc_cc_ds, 0, rc_cc_ds.length);
            pcntr = byts[offset+12];
            System.arraycopy(byts, offset + 7, cntr, 0, 5);
            System.arraycopy(byts, offset + 4, tar,0, 3);
            kid = byts[offset+3];
            kic = byts[offset+2];
            System.arraycopy(byts, offset, spi,0, 2);
        }
        else if (len == 13)
        {
            pcntr = byts[offset+12];
            System.arraycopy(byts, offset + 7, cntr, 0, 5);
            System.arraycopy(byts, offset + 4, tar,0, 3);
            kid = byts[offset+3];
            kic = byts[offset+2];
            System.arraycopy(byts, offset, spi,0, 2);
        }
        else if (len == 12)
        {
            System.arraycopy(byts, offset + 7, cntr, 0, 5);
            System.arraycopy(byts, offset + 4, tar,0, 3);
            kid = byts[offset+3];
            kic = byts[offset+2];
            System.arraycopy(byts, offset, spi,0, 2);
        }
        else if (len >= 7)
        {
            System.arraycopy(byts, offset + 4, tar,0, 3);
            kid = byts[offset+3];
            kic = byts[offset+2];
            System.arraycopy(byts, offset, spi,0, 2);
        }
        else if (len >= 4) {
            kid = byts[offset + 3];
            kic = byts[offset + 2];
            System.arraycopy(byts, offset, spi, 0, 2);
        }
        else if (len == 3) {
            kic = byts[offset + 2];
            System.arraycopy(byts, offset, spi, 0, 2);
        }
        else if (len == 2) {
            System.arraycopy(byts, offset, spi, 0, 2);
        }
    }

    public CommandHeader()
    {

    }

    /**
     * This is the header length written into the length byte: 13 fixed bytes plus rc/cc/ds, with a
     * null field counted as empty. For example, an 8-byte checksum gives 21.
     */
    public int getChl()
    {
        return (rc_cc_ds == null ? 0 : rc_cc_ds.length)+13;
    }

    /**
     * SPI byte 0 holds the security type in bits 0-1 (getSecureType), ciphering in bit 2 and
     * counter usage in bits 3-4.
     */
    public boolean getCiphering()
    {
        return (spi[0] & 0x04) == 0x04;
    }

    public byte[] getCntr()
    {
        return cntr;
    }

    public int getCounterUsage()
    {
        return (spi[0]>>>3) & 0x03;
    }
    public byte getKic()
    {
        return kic;
    }

    /**
     * KIc and KID share one layout: bits 0-1 algorithm, bits 2-3 mode and bits 4-7 key index.
     * Example: 0x15 gives algorithm 1, mode 1 and key 1. The masks drop the sign bits that >>>
     * brings in from a negative byte.
     */
    public int getKicAlgorithm()
    {
        return kic & 0x03;
    }
    public int getKicKey()
    {
        return (kic>>>4)&0x0F;
    }
    
    public int getKicMode()
    {
        return kic>>>2 & 0x03;
    }
    public byte getKid()
    {
        return kid;
    }
    public int getKidAlgorithm()
    {
        return kid & 0x03;
    }
    public int getKidKey()
    {
        return (kid>>>4)&0x0F;
    }
    public int getKidMode()
    {
        return kid>>>2 & 0x03;
    }
	public byte getPcntr()
	{
		return pcntr;
	}
    /**
     * SPI byte 1 holds PoR replay in bits 0-1, PoR security type in bits 2-3, PoR ciphering in bit
     * 4 and PoR SMS type in bit 5.
     */
    public boolean getPoRCiphering()
    {
        return (spi[1] & 0x10) == 0x10;
    }
    public int getPoRReplay()
    {
        return spi[1] & 0x03;
    }
    public int getPoRSecureType()
    {
        return spi[1]>>>2 & 0x03;
    }
    public boolean getPoRSmsType()
    {
        return (spi[1] & 0x20) == 0x20;
    }
    public byte[] getRc_cc_ds()
    {
        return rc_cc_ds;
    }
    public int getSecureType()
    {
        return spi[0] & 0x03;
    }
    public byte[] getSpi()
    {
        return spi;
    }

    public byte[] getTar()
    {
        return tar;
    }


    /**
     * Each setter clears its field with the complement mask and ORs in the new value, so the other
     * bits survive. Only the low bits of an int argument are kept; for example, setCounterUsage(5)
     * stores 1.
     */
    public void setCiphering(boolean cipher)
    {
        int cipher0 = cipher?0x04:0x00;
        spi[0] = (byte)(spi[0]& 0xfb | cipher0);
    }

    /**
     * The reference is stored as given. toByteArray copies exactly 5 bytes, so the array must hold
     * at least 5.
     */
    public void setCntr(byte[] cntr)
    {
        this.cntr = cntr;
    }

    public void setCounterUsage(int counterUsage)
    {
        spi[0] = (byte)(spi[0] & 0xe7|(counterUsage & 0x03)<<3);
    }

    public void setKic(byte kic)
    {
        this.kic = kic;
    }
    public void setKicAlgorithm(int kicAlgorithm)
    {
        kic = (byte)(kic & 0xfc | kicAlgorithm &0x03);
    }
    
    public void setKicKey(int key)
    {
    	// The new key goes into the upper nibble and the lower nibble (mode and algorithm) is
    	// kept. For example, key 0x1A stores 0xA.
    	kic = (byte)((key & 0x0f)<<4 | kic & 0x0f);
    }
    
    public void setKicMode(int kicMode)
    {
        kic = (byte)(kic & 0xf3 | (kicMode &0x03)<<2);
    }
    public void setKid(byte kid)
    {
        this.kid = kid;
    }
    public void setKidAlgorithm(int kidAlgorithm)
    {
        kid = (byte)(kid & 0xfc | kidAlgorithm &0x03);
    }
    public void setKidKey(int key)
    {
    	kid = (byte)((key & 0x0f)<<4 | kid & 0x0f);
    }
    public void setKidMode(int kidMode)
    {
        kid = (byte)(kid & 0xf3 | (kidMode &0x03)<<2);
    }

	public void setPcntr(byte pcntr)
	{
		this.pcntr = pcntr;
	}
    public void setPoRCiphering(boolean cipher)
    {
        int cipher0 = cipher?0x10:0x00;
        spi[1] = (byte)(spi[1] & 0xef | cipher0);
    }
    public void setPoRReplay(int poRReplay )
    {
        spi[1] = (byte)( spi[1] & 0xfc |( poRReplay&0x03));
    }
    public void setPoRSecureType(int poRSecureType)
    {
        spi[1] = (byte)(spi[1] & 0xf3 | (poRSecureType & 0x03)<<2);
    }
    public void setPoRSmsType(boolean smsType)
    {
        int smsType0 = smsType?0x20:0x00;
        spi[1] = (byte)( spi[1] & 0xdf | smsType0);
    }
    public void setRc_cc_ds(byte[] rc_cc_ds)
    {
        this.rc_cc_ds = rc_cc_ds;
    }
    
    
    public void setSecureType(int securityType)
    {
        spi[0] = (byte)(spi[0] & 0xfc | securityType &0x03);
    }
    /**
     * toByteArray copies exactly 2 SPI bytes, and the bit accessors index spi[0] and spi[1], so at
     * least two bytes are needed.
     */
    public void setSpi(byte[] spi)
    {
        this.spi = spi;
    }
    /**
     * At least 3 bytes are needed, since toByteArray copies that many.
     */
    public void setTar(byte[] tar)
    {
        this.tar = tar;
    }

    /**
     * This is the inverse of the parsing constructor. A null rc/cc/ds gives exactly 13 bytes.
     */
    public byte[] toByteArray()
    {
        byte[] byts = null;
        if (rc_cc_ds == null)
        	byts = new byte[13];
        else
        {
        	byts = new byte[13+rc_cc_ds.length];
            System.arraycopy(rc_cc_ds, 0, byts, 13, rc_cc_ds.length);
        }
        System.arraycopy(spi, 0, byts, 0, 2);
        byts[2] = kic;
        byts[3] = kid;
        System.arraycopy(tar, 0,byts,4, 3);
        System.arraycopy(cntr, 0, byts, 7, 5);
        
        byts[12] = pcntr;
        
        return byts;
    }

    @Override
    public String toString()
    {
        return "CommandHeader [spi=" + CrbUtil.ba2HexString(spi) + ", kic=" + kic + ", kid="
                + kid + ", tar=" + CrbUtil.ba2HexString(tar) +", cntr="
                + CrbUtil.ba2HexString(cntr)+", pcntr="+pcntr+", rc_cc_ds="
                + CrbUtil.ba2HexString(rc_cc_ds) + "]";
    }

}
