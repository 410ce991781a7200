/*
 * Holds one banner row with an int ANNER_ID and seven String fields: name, picture file, picture
 * path, status, client id, create time and update time. Field names are upper-case with
 * underscores, and every accessor repeats its field name exactly, as in getBANNER_NAME. There is
 * no constructor or toString, so a new instance has ANNER_ID 0 and every String null.
 */
package com.talvatro.cxnj.njzxc.bean;

public class TBannerInfo
{
    /**
     * The only non-String field, read and written through getANNER_ID and setANNER_ID, whose names
     * match it exactly.
     */
    private int    ANNER_ID;
    private String BANNER_NAME;
    private String BANNER_PIC_FILE;
    private String BANNER_PIC_PATH;
    /**
     * The status is kept as text, not as a number or flag.
     */
    private String BANNER_STATUS;
    private String CLIENT_ID;
    /**
     * CREATE_TIME and UPDATE_TIME are plain Strings, so ordering or comparing them depends on the
     * text format supplied.
     */
    private String CREATE_TIME;
    private String UPDATE_TIME;

    public int getANNER_ID()
    {
        return ANNER_ID;
    }
    /**
     * The parameter name differs from the field only in case, so the assignment needs no this
     * qualifier.
     */
    public void setANNER_ID(int aNNERID)
    {
        ANNER_ID = aNNERID;
    }
    public String getBANNER_NAME()
    {
        return BANNER_NAME;
    }
    public void setBANNER_NAME(String bANNERNAME)
    {
        BANNER_NAME = bANNERNAME;
    }
    public String getBANNER_PIC_FILE()
    {
        return BANNER_PIC_FILE;
    }
    public void setBANNER_PIC_FILE(String bANNERPICFILE)
    {
        BANNER_PIC_FILE = bANNERPICFILE;
    }
    public String getBANNER_PIC_PATH()
    {
        return BANNER_PIC_PATH;
    }
    public void setBANNER_PIC_PATH(String bANNERPICPATH)
    {
        BANNER_PIC_PATH = bANNERPICPATH;
    }
    public String getBANNER_STATUS()
    {
        return BANNER_STATUS;
    }
    public void setBANNER_STATUS(String bANNERSTATUS)
    {
        BANNER_STATUS = bANNERSTATUS;
    }
    public String getCLIENT_ID()
    {
        return CLIENT_ID;
    }
    public void setCLIENT_ID(String cLIENTID)
    {
        CLIENT_ID = cLIENTID;
    }
    public String getCREATE_TIME()
    {
        return CREATE_TIME;
    }
    public void setCREATE_TIME(String cREATETIME)
    {
        CREATE_TIME = cREATETIME;
    }
    public String getUPDATE_TIME()
    {
        return UPDATE_TIME;
    }
    public void setUPDATE_TIME(String uPDATETIME)
    {
        UPDATE_TIME = uPDATETIME;
    }
    
    

}
