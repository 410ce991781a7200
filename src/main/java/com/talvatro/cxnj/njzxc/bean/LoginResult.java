/*
 * Holds a login reply: reqid, status, desc, a login token, user id and phone at the top level, and
 * a nested static UserInfo with the profile. The top-level fields are declared here rather than
 * inherited from BaseBean, and the profile sits in its own object, so callers read it through
 * getUserInfo, which returns null until setUserInfo is called. Neither class checks its values.
 */
package com.talvatro.cxnj.njzxc.bean;

/**
 * 登录返回结果
 * 
 */
public class LoginResult {
    
    private String userPhone;// String 用户手机号
    private String reqid;// String 请求的因子
    private int status;// int
    private String desc;// String
    private String loginToken;// String
    private String userid;// String 用户id
    
    /**
     * userInfo holds a reference; getUserInfo returns that same object, so edits to it change this
     * result.
     */
    private UserInfo userInfo;
    
    public String getDesc() {
        return desc;
    }
    
    public String getLoginToken() {
        return loginToken;
    }
    
    public String getReqid() {
        return reqid;
    }
    
    public int getStatus() {
        return status;
    }
    
    public UserInfo getUserInfo() {
        return userInfo;
    }
    
    public String getUserPhone() {
        return userPhone;
    }
    
    public String getUserid() {
        return userid;
    }
    
    public void setDesc(final String desc) {
        this.desc = desc;
    }
    
    public void setLoginToken(final String loginToken) {
        this.loginToken = loginToken;
    }
    
    public void setReqid(final String reqid) {
        this.reqid = reqid;
    }
    
    public void setStatus(final int status) {
        this.status = status;
    }
    
    public void setUserInfo(final UserInfo userInfo) {
        this.userInfo = userInfo;
    }
    
    public void setUserPhone(final String userPhone) {
        this.userPhone = userPhone;
    }
    
    public void setUserid(final String userid) {
        this.userid = userid;
    }
    
    /**
     * Prints desc, reqid, status, userInfo, userid and loginToken; userPhone is not printed, and
     * userInfo appears through its own toString, or as null.
     */
    @Override
    public String toString() {
        return "LoginResult [desc=" + desc + ", reqid=" + reqid + ", status=" + status
                + ", userInfo=" + userInfo + ", userid=" + userid + ", loginToken=" + loginToken
                + "]";
    }
    
    /**
     * UserInfo is static, so it can be created without a LoginResult, as new
     * LoginResult.UserInfo(), and is joined to one only through setUserInfo.
     */
    public static class UserInfo {
        private String certName;
        private String certNo;
        
        private String picPath;// String 用户头像地址
        
        private String sexual;// String 用户性别
        /**
         * signDate and signedDays are Strings, so checking whether today is already signed, or
         * counting days, needs parsing by the caller.
         */
        private String signDate;// String 签到日期
        
        private String signature;// String 个性签名
        private String signedDays;// String 签到天数
        /**
         * userPoints is text, unlike the int points in CreditResult.Ccoininfos, so it must be
         * parsed before arithmetic.
         */
        private String userPoints;
        private String username;// String 用户登录名
        
        public String getCertName() {
            return certName;
        }
        
        public String getCertNo() {
            return certNo;
        }
        
        public String getPicPath() {
            return picPath;
        }
        
        public String getSexual() {
            return sexual;
        }
        
        public String getSignDate() {
            return signDate;
        }
        
        public String getSignature() {
            return signature;
        }
        
        public String getSignedDays() {
            return signedDays;
        }
        
        public String getUserPoints() {
            return userPoints;
        }
        
        public String getUsername() {
            return username;
        }
        
        public void setCertName(final String certName) {
            this.certName = certName;
        }
        
        public void setCertNo(final String certNo) {
            this.certNo = certNo;
        }
        
        public void setPicPath(final String picPath) {
            this.picPath = picPath;
        }
        
        public void setSexual(final String sexual) {
            this.sexual = sexual;
        }
        
        public void setSignDate(final String signDate) {
            this.signDate = signDate;
        }
        
        public void setSignature(final String signature) {
            this.signature = signature;
        }
        
        public void setSignedDays(final String signedDays) {
            this.signedDays = signedDays;
        }
        
        public void setUserPoints(final String userPoints) {
            this.userPoints = userPoints;
        }
        
        public void setUsername(final String username) {
            this.username = username;
        }
        
        /**
         * Leaves out certName, certNo and userPoints, showing only the six listed fields.
         */
        @Override
        public String toString() {
            return "UserInfo [username=" + username + ", picPath=" + picPath + ", sexual="
                    + sexual + ", signDate=" + signDate + ", signature=" + signature
                    + ", signedDays=" + signedDays + "]";
        }
        
    }
}
