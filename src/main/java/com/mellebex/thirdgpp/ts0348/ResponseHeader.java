/*
 * Holds a response header in wire order: TAR (3 bytes), counter (5), padding count, status code,
 * then a variable rc/cc/ds field. The parsing constructor and toByteArray use the same offsets.
 * getRhl gives 10 plus the checksum length.
 */
package com.mellebex.thirdgpp.ts0348;

public class ResponseHeader
{
    byte[] tar = new byte[3];
    byte[] cntr = new byte[5];
    byte pcntr;
    byte[] rc_cc_ds = new byte[0];
    byte statusCode;


    /**
     * len is clamped to the available bytes, and null input parses nothing. Over 10 bytes puts the
     * rest into rc/cc/ds, 10 ends at the status code, 9 at pcntr and 8 at the counter. 3 to 7 read
     * TAR only, and shorter input leaves the defaults.
     */
    public ResponseHeader(byte[] byts,int offset,int len)
    {
        if (byts != null) {
            if ((offset + len) > byts.length) {
                len = byts.length - offset;
            }
        } else {
            len = 0;
        }

        if (len > 10)
        {
            rc_cc_ds = new byte[len - 10];
            System.arraycopy(byts, offset + 10, rc_cc_ds, 0, rc_cc_ds.length);
            statusCode = byts[offset+9];
            pcntr = byts[offset+8];
            System.arraycopy(byts, offset + 3, cntr, 0, 5);
            System.arraycopy(byts, offset , tar,0, 3);
        }
        else if (len == 10)
        {
        	statusCode = byts[offset+9];
            pcntr = byts[offset+8];
            System.arraycopy(byts, offset + 3, cntr, 0, 5);
            System.arraycopy(byts, offset , tar,0, 3);
        }
        else if (len == 9)
        {
            pcntr = byts[offset+8];
            System.arraycopy(byts, offset + 3, cntr, 0, 5);
            System.arraycopy(byts, offset , tar,0, 3);
        }
        else if (len == 8)
        {
            System.arraycopy(byts, offset + 3, cntr, 0, 5);
            System.arraycopy(byts, offset , tar,0, 3);
        }
        else if (len >= 3)
        {
            System.arraycopy(byts, offset  , tar,0, 3);
        } 
    }

    public ResponseHeader()
    {

    }

    /**
     * A null checksum counts as empty. For example, an 8-byte rc/cc/ds gives 18.
     */
    public int getRhl()
    {
        return (rc_cc_ds == null ? 0 : rc_cc_ds.length)+10;
    }


    public byte[] getCntr()
    {
        return cntr;
    }
    
	public byte getPcntr()
	{
		return pcntr;
	}
    public byte[] getRc_cc_ds()
    {
        return rc_cc_ds;
    }

    public byte getStatusCode()
    {
    	return statusCode;
    }

    public byte[] getTar()
    {
        return tar;
    }

    public void setCntr(byte[] cntr)
    {
        this.cntr = cntr;
    }

	public void setPcntr(byte pcntr)
	{
		this.pcntr = pcntr;
	}
    public void setRc_cc_ds(byte[] rc_cc_ds)
    {
        this.rc_cc_ds = rc_cc_ds;
    }
    
    public void setStatusCode(byte statusCode)
    {
    	this.statusCode = statusCode;
    }

    public void setTar(byte[] tar)
    {
        this.tar = tar;
    }

    /**
     * A null rc/cc/ds gives 10 bytes. cntr and tar must hold at least 5 and 3 bytes, since fixed
     * lengths are copied.
     */
    public byte[] toByteArray()
    {
        byte[] byts = null;
        if (rc_cc_ds == null)
        	byts = new byte[10];
        else
        {
        	byts = new byte[10+rc_cc_ds.length];
            System.arraycopy(rc_cc_ds, 0, byts, 10, rc_cc_ds.length);
        }
        byts[9] = statusCode;
        byts[8] = pcntr;
        System.arraycopy(cntr, 0, byts, 3, 5);
        System.arraycopy(tar, 0,byts,0, 3);
        
        return byts;
    }

}
