/*
 * Carries a user's real-name record: the certificate type, the certificate number and the user
 * name. Each is a String with its own accessor, and no value is checked.
 */
package com.talvatro.cxnj.njzxc.bean;

/**
 * 实名信息
 */
public class RealInfo {

    private String certType;
    private String certNo;
    private String userName;

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
