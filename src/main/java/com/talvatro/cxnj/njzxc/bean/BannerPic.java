/*
 * Holds three path or URL strings for a banner picture, each starting explicitly as null until its
 * setter is called.
 */
package com.talvatro.cxnj.njzxc.bean;

public class BannerPic {
    private String picpath = null;

    private String msgPath = null;

    private String bannerurl = null;

    public String getBannerurl() {
        return bannerurl;
    }

    public String getMsgPath() {
        return msgPath;
    }

    public String getPicpath() {
        return picpath;
    }

    public void setBannerurl(String bannerurl) {
        this.bannerurl = bannerurl;
    }

    public void setMsgPath(String msgPath) {
        this.msgPath = msgPath;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }

    /**
     * Only picpath appears in the text; msgPath and bannerurl are not printed.
     */
    @Override
    public String toString() {
        return "BannerPic [picpath=" + picpath + "]";
    }
}
