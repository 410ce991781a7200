/*
 * Builds secured command packets. The header and user data are wrapped in a tag-0x01 TLV, a
 * checksum over that TLV (without its rc/cc/ds bytes) can be written into the header, and the part
 * from the counter onward can be encrypted. constrcutCmdTemp lays out the value field and sets the
 * padding count, and getAwareDataForMac extracts the bytes to sign. packageCommand and
 * packageCommandJmj run both steps, either with local DES/3DES or through Jmj.coding with a device
 * ID. In both methods the checksum is computed before encryption, so it covers the plaintext, and
 * each step rewrites the value field in place without changing its length.
 */
package com.mellebex.thirdgpp.ts0348;

import com.mellebex.iso.ts7816.BERTLV;
import com.mellebex.iso.ts7816.ITLV;
import com.mellebex.jmj.Jmj;
import com.mellebex.tools.security.Cryptographic;
import com.mellebex.util.CrbUtil;
import com.mellebex.util.StringFormat;

import java.io.Serializable;
import javax.crypto.Cipher;

import org.apache.log4j.Logger;

public class CatTpPackager implements Serializable
{
    private final static Logger logger = Logger.getLogger(CatTpPackager.class);
    
    /**
     * The value field holds one byte with the header length (chl), then the chl header bytes, then
     * the data. With dsLen 8 the rc/cc/ds placeholder is eight zero bytes, so chl is 21 and the
     * data starts at value offset 22. The caller's header is modified: rc/cc/ds is replaced and
     * pcntr may be set.
     */
    public static ITLV constrcutCmdTemp(CommandHeader header, byte[] tpdu, int dsLen)
    {
        
        // This zeroed placeholder makes getChl and toByteArray count dsLen bytes already. The
        // packaging methods fill in the real checksum later at value offset 14.
        header.setRc_cc_ds(new byte[dsLen]);
        if (header.getCiphering())
        {
            // ciphered part (cntr, pcntr, rc/cc/ds, data) must be a multiple of 8 bytes
            int leftLen = (dsLen + 6 + tpdu.length) % 8;
            // The 6 covers the five counter bytes plus pcntr. Example: dsLen 8 and 13 data bytes
            // give 27 % 8 = 3, so pcntr becomes 5 and the data is padded out to 18 bytes. The
            // ciphered part is then 32 bytes.
            if (leftLen != 0)
            {
                // pcntr must be set before header.toByteArray() is called below, or the serialised
                // header would carry the previous count. When ciphering is off, pcntr keeps
                // whatever value the header already had.
                header.setPcntr((byte) (8 - leftLen));
                tpdu = CrbUtil.padding(tpdu, tpdu.length + (8 - leftLen),
                        (byte) 0);
            }
        }
        int len = header.getChl() + 1 + tpdu.length;
        byte[] valueField = new byte[len];
        valueField[0] = (byte) header.getChl();
        System.arraycopy(header.toByteArray(), 0, valueField, 1,
                header.getChl());
        // The data goes after the length byte and the header, which fill the first chl + 1
        // positions.
        System.arraycopy(tpdu, 0, valueField, len - tpdu.length, tpdu.length);
        ITLV cmdTemp = new BERTLV((byte) 0x01, valueField);
        if (logger.isDebugEnabled())
        	logger.debug("命令模板：" + cmdTemp.toString());
        return cmdTemp;
    }
    
    /**
     * The header length is read from the first value byte. The result copies the tag and length
     * fields, then the first 14 value bytes (length byte plus the 13 fixed header bytes up to
     * pcntr), then everything after the header. Example: chl 21, 16 data bytes, value length 38
     * gives tag + length + 14 + 16 bytes, with the 8 rc/cc/ds bytes left out.
     */
    public static byte[] getAwareDataForMac(ITLV cmdTemp, int dsLen)
    {
        byte[] tagField = cmdTemp.getTagField();
        byte[] lenField = cmdTemp.getLenField();
        int realDsLen = cmdTemp.getValueField()[0] & 0xff;
        // tag, length, header up to pcntr and the user data, without the rc/cc/ds bytes
        byte[] byts = new byte[tagField.length + lenField.length + cmdTemp.getLength()
                - (realDsLen - 13)]; 
        System.arraycopy(tagField, 0, byts, 0, tagField.length);
        System.arraycopy(lenField, 0, byts, tagField.length, lenField.length);
        System.arraycopy(cmdTemp.getValueField(), 0, byts, 
	        tagField.length + lenField.length, 14);
        // Starting at realDsLen + 1 skips the length byte and the whole header, so only the user
        // data and any padding follow.
        System.arraycopy(cmdTemp.getValueField(), realDsLen + 1, byts, 
	        14 + lenField.length + tagField.length, cmdTemp.getLength() - realDsLen - 1);

        if (logger.isDebugEnabled())
        	logger.debug("MAC敏感数据：" + CrbUtil.ba2HexString(byts));
        return byts;
    }
    
    /**
     * Returns the full encoded TLV. A checksum is made only for secure type 2 with KID algorithm
     * 1. KID mode 0 uses single DES and modes 1 and 2 use triple DES. Any other mode or algorithm
     * leaves the zero placeholder in the packet.
     */
    public static byte[] packageCommand(CommandHeader header, byte[] kic,
            byte[] kid, byte[] tpdu, int dsLen)
    {
    	if (logger.isDebugEnabled())
    	{
    		logger.debug("packageCommand parameters:");
    		logger.debug(StringFormat.append("header: ", header.toString()));
    		logger.debug(StringFormat.append("data: ", tpdu));
    		logger.debug(StringFormat.append("macLen: ", dsLen));
    	}
        ITLV cmdTemp = CatTpPackager.constrcutCmdTemp(header, tpdu, dsLen);
        byte[] valueField = cmdTemp.getValueField();
        if (header.getSecureType() == 2)
        {
            // The checksum input excludes the rc/cc/ds bytes, so the zero placeholder from
            // constrcutCmdTemp has no effect on the result.
            byte[] byts = CatTpPackager.getAwareDataForMac(cmdTemp, 0);
            byts = CrbUtil.padding(byts, (byte) 0x00, (byte) 0x00, false);
            if (logger.isDebugEnabled())
                logger.debug("填充后敏感数据:" + CrbUtil.ba2HexString(byts));
            if (header.getKidAlgorithm() == 1)
            {
                if (header.getKidMode() == 0)
                {
                    // CBC runs with a zero IV, and the last dsLen bytes of the output become the
                    // checksum. For example, dsLen 8 takes the whole final block.
                    byte[] mac = Cryptographic.des(kid, byts,
                            Cipher.ENCRYPT_MODE, "CBC", null,
                            new byte[8]);
                    if (logger.isDebugEnabled())
                        logger.debug("MAC:"
                                + CrbUtil.ba2HexString(mac, mac.length - dsLen,
                                        dsLen));
                    // The checksum is stored both in the header and at value offset 14, right
                    // after the length byte and the 13 fixed header bytes.
                    System.arraycopy(mac, mac.length - dsLen, header.getRc_cc_ds(),
                            0, dsLen);
                    System.arraycopy(header.getRc_cc_ds(), 0, valueField, 14, dsLen);
                }
                else if (header.getKidMode() == 1
                        || header.getKidMode() == 2)
                {
                    byte[] mac = Cryptographic.tripleDes(kid, byts,
                            Cipher.ENCRYPT_MODE, "CBC", null,
                            new byte[8]);
                    if (logger.isDebugEnabled())
                        logger.debug("MAC:"
                                + CrbUtil.ba2HexString(mac, mac.length - dsLen,
                                        dsLen));
                    System.arraycopy(mac, mac.length - dsLen, header.getRc_cc_ds(),
                            0, dsLen);
					System.arraycopy(header.getRc_cc_ds(), 0, valueField, 14, dsLen);
                }
            }
        }
        // Encryption happens only when KIc algorithm is 1. Any other algorithm value leaves the
        // data unencrypted even when the ciphering bit is set.
        if (header.getCiphering())
        {
            // Value offset 8 is the first counter byte; the length byte, 2 SPI bytes, KIc, KID and
            // 3 TAR bytes come before it. The remaining length is 6 + dsLen + data length, which
            // the padding step made a multiple of 8 as NoPadding requires.
            byte[] byts = new byte[valueField.length - 8];
            System.arraycopy(valueField, 8, byts, 0, byts.length);
            if (header.getKicAlgorithm() == 1)
            {
                byte[] iv = new byte[8];
                // KIc mode 0 uses single DES CBC and modes 1 and 2 use triple DES CBC, both with a
                // zero IV. Any other mode uses single DES ECB with no IV.
                switch (header.getKicMode())
                {
                case 0:
                {
                    byte[] cipheringData = Cryptographic.des(kic, byts,
                            Cipher.ENCRYPT_MODE, "CBC", "NoPadding",
                            iv);
                    // The ciphertext has the same length as the input, so it overwrites the
                    // plaintext exactly.
                    System.arraycopy(cipheringData, 0, valueField, 8,
                            cipheringData.length);
                    break;
                }
                case 1:
                case 2:
                {
                    byte[] cipheringData = Cryptographic.tripleDes(kic, byts,
                            Cipher.ENCRYPT_MODE, "CBC", "NoPadding",
                            iv);
                    System.arraycopy(cipheringData, 0, valueField, 8,
                            cipheringData.length);
                    break;
                }
                default:
                    byte[] cipheringData = Cryptographic.des(kic, byts,
                            Cipher.ENCRYPT_MODE, "ECB", "NoPadding",
                            null);
                    System.arraycopy(cipheringData, 0, valueField, 8,
                            cipheringData.length);
                }

            }

        }
        // The modified value field is written over the tail of the encoded TLV. Its length has not
        // changed, so the tag and length bytes still hold.
        byte[] byts = cmdTemp.toBytes();
        System.arraycopy(valueField, 0, byts, byts.length - valueField.length,
                valueField.length);
        return byts;
    }
    
    /**
     * Same flow and byte layout as packageCommand, but Jmj.coding with deviceID does both the
     * checksum and the encryption. The key and input are passed as hex strings, and element 1 of
     * the returned array is decoded from hex.
     */
    public static byte[] packageCommandJmj(CommandHeader header, byte[] kic,
            byte[] kid, byte[] tpdu, int dsLen, int deviceID)
    {
    	if (logger.isDebugEnabled())
    	{
    		logger.debug("packageCommandJmj parameters:");
    		logger.debug(StringFormat.append("header: ", header.toString()));
    		logger.debug(StringFormat.append("data: ", tpdu));
    		logger.debug(StringFormat.append("macLen: ", dsLen));
    	}
    	
        ITLV cmdTemp = CatTpPackager.constrcutCmdTemp(header, tpdu, dsLen);
        byte[] valueField = cmdTemp.getValueField();
        if (header.getSecureType() == 2)
        {
            byte[] byts = CatTpPackager.getAwareDataForMac(cmdTemp, 0);
            byts = CrbUtil.padding(byts, (byte) 0x00, (byte) 0x00, false);
            if (logger.isDebugEnabled())
                logger.debug("填充后敏感数据:" + CrbUtil.ba2HexString(byts));
            if (header.getKidAlgorithm() == 1)
            {
                if (header.getKidMode() == 0)
                {
                    // KID modes 0, 1 and 2 all make the same call here. Only the last dsLen bytes
                    // of the returned bytes are kept.
                    byte[] mac = CrbUtil.hexString2Ba(Jmj.coding(deviceID, true, true, false, CrbUtil.ba2HexString(kid), CrbUtil.ba2HexString(byts))[1]);
                    if (logger.isDebugEnabled())
                        logger.debug("MAC:"
                                + CrbUtil.ba2HexString(mac, mac.length - dsLen,
                                        dsLen));
                    System.arraycopy(mac, mac.length - dsLen, header.getRc_cc_ds(),
                            0, dsLen);
                    System.arraycopy(header.getRc_cc_ds(), 0, valueField, 14, dsLen);
                }
                else if (header.getKidMode() == 1
                        || header.getKidMode() == 2)
                {
                    byte[] mac = CrbUtil.hexString2Ba(Jmj.coding(deviceID, true, true, false, CrbUtil.ba2HexString(kid), CrbUtil.ba2HexString(byts))[1]);
                    if (logger.isDebugEnabled())
                        logger.debug("MAC:"
                                + CrbUtil.ba2HexString(mac, mac.length - dsLen,
                                        dsLen));
                    System.arraycopy(mac, mac.length - dsLen, header.getRc_cc_ds(),
                            0, dsLen);
					System.arraycopy(header.getRc_cc_ds(), 0, valueField, 14, dsLen);
                }
            }
        }
        if (header.getCiphering())
        {
            byte[] byts = new byte[valueField.length - 8];
            System.arraycopy(valueField, 8, byts, 0, byts.length);
            if (header.getKicAlgorithm() == 1)
            {
                // No IV is passed here. KIc modes 0, 1 and 2 make the same call, and only the
                // default case passes false as the third flag.
                switch (header.getKicMode())
                {
	                case 0:
	                {
	                	byte[] cipheringData;
	                	cipheringData = CrbUtil.hexString2Ba(Jmj.coding(deviceID, true, true, false, CrbUtil.ba2HexString(kic), CrbUtil.ba2HexString(byts))[1]);
	                	
	                	System.arraycopy(cipheringData, 0, valueField, 8,
	                    		cipheringData.length);
	                    break;
	                }
	                case 1:
	                case 2:
	                {
	                    byte[] cipheringData = CrbUtil.hexString2Ba(Jmj.coding(deviceID, true, true, false, CrbUtil.ba2HexString(kic), CrbUtil.ba2HexString(byts))[1]);
	                    System.arraycopy(cipheringData, 0, valueField, 8,
	                            cipheringData.length);
	                    break;
	                }
	                default:
	                    byte[] cipheringData = CrbUtil.hexString2Ba(Jmj.coding(deviceID, true, false, false, CrbUtil.ba2HexString(kic), CrbUtil.ba2HexString(byts))[1]);
	                    System.arraycopy(cipheringData, 0, valueField, 8,
	                    		cipheringData.length);
                }
            }

        }
        // As in packageCommand, the rewritten value field replaces the tail of the encoded TLV.
        byte[] byts = cmdTemp.toBytes();
        System.arraycopy(valueField, 0, byts, byts.length - valueField.length,
                valueField.length);
        return byts;
    }

	

}
