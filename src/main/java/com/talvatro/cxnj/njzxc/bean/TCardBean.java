/*
 * Holds one card record: card number, user id, face id, sub-type, kind, type, city code and
 * company code, all Strings. Every field name is upper-case, and every accessor repeats its field
 * name exactly. There is no constructor, so every field starts as null until its setter runs.
 */
package com.talvatro.cxnj.njzxc.bean;

public class TCardBean{
    /**
     * Stays null until setCARDNO is called, like every other field here.
     */
    private String CARDNO;
    private String USERID;
    private String CARD_FACE_ID;
    /*卡服务类型	CARD_SUB_TYPE*/
    private String CARD_SUB_TYPE;
    /**
     * CARD_KIND, CARD_TYPE and CARD_SUB_TYPE are three independent fields with no rule tying them
     * together.
     */
    private String CARD_KIND;
    private String CARD_TYPE;
    
    //CITYCODE 城市编码
    private String CITYCODE;
    //COMPANY_CODE 公司编码
    private String COMPANY_CODE;
    public String getCARDNO()
    {
        return CARDNO;
    }
    public void setCARDNO(String cARDNO)
    {
        CARDNO = cARDNO;
    }
    public String getUSERID()
    {
        return USERID;
    }
    public void setUSERID(String uSERID)
    {
        USERID = uSERID;
    }
    public String getCARD_FACE_ID()
    {
        return CARD_FACE_ID;
    }
    /**
     * Assigns without this, because the parameter cARDFACEID differs from the field name.
     */
    public void setCARD_FACE_ID(String cARDFACEID)
    {
        CARD_FACE_ID = cARDFACEID;
    }
    public String getCARD_KIND()
    {
        return CARD_KIND;
    }
    public void setCARD_KIND(String cARDKIND)
    {
        CARD_KIND = cARDKIND;
    }
    public String getCARD_TYPE()
    {
        return CARD_TYPE;
    }
    public void setCARD_TYPE(String cARDTYPE)
    {
        CARD_TYPE = cARDTYPE;
    }
    public String getCARD_SUB_TYPE()
    {
        return CARD_SUB_TYPE;
    }
    public void setCARD_SUB_TYPE(String cARDSUBTYPE)
    {
        CARD_SUB_TYPE = cARDSUBTYPE;
    }
    /**
     * Unlike the accessors above, the city and company accessors put the brace on the same line;
     * they behave the same way.
     */
    public String getCITYCODE() {
        return CITYCODE;
    }
    public void setCITYCODE(String cITYCODE) {
        CITYCODE = cITYCODE;
    }
    public String getCOMPANY_CODE() {
        return COMPANY_CODE;
    }
    public void setCOMPANY_CODE(String cOMPANY_CODE) {
        COMPANY_CODE = cOMPANY_CODE;
    }
    
    
}
