/*
 * Models a banner record: two ids, a name, a picture file and path, a status string, and creation
 * and update times. It can be filled field by field after the no-argument constructor or all at
 * once through the eight-argument one; neither path checks the values.
 */
package com.talvatro.cxnj.njzxc.bean;

import java.util.Date;

public class Banner {


    private String bannerId;
    private String clientId;
    private String bannerName;
    private String bannerPicFile;
    private String bannerPicPath;
    private String bannerStatus;
    /**
     * createTime and updateTime hold Date references; the setters and the full constructor store
     * the caller's object and the getters hand back that same object, so changing the Date
     * elsewhere also changes this banner.
     */
    private Date createTime;
    private Date updateTime;

    public Banner() {
        super();
    }

    /**
     * Arguments follow the field order; the first six are all Strings, so swapping two of them
     * compiles without error and stores the values in the wrong fields.
     */
    public Banner(final String bannerId, final String clientId,
                  final String bannerName, final String bannerPicFile,
                  final String bannerPicPath, final String bannerStatus,
                  final Date createTime, final Date updateTime) {
        super();
        this.bannerId = bannerId;
        this.clientId = clientId;
        this.bannerName = bannerName;
        this.bannerPicFile = bannerPicFile;
        this.bannerPicPath = bannerPicPath;
        this.bannerStatus = bannerStatus;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    public String getBannerId() {
        return this.bannerId;
    }

    public String getBannerName() {
        return this.bannerName;
    }

    public String getBannerPicFile() {
        return this.bannerPicFile;
    }

    public String getBannerPicPath() {
        return this.bannerPicPath;
    }

    public String getBannerStatus() {
        return this.bannerStatus;
    }

    public String getClientId() {
        return this.clientId;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public Date getUpdateTime() {
        return this.updateTime;
    }

    public void setBannerId(final String bannerId) {
        this.bannerId = bannerId;
    }

    public void setBannerName(final String bannerName) {
        this.bannerName = bannerName;
    }

    public void setBannerPicFile(final String bannerPicFile) {
        this.bannerPicFile = bannerPicFile;
    }

    public void setBannerPicPath(final String bannerPicPath) {
        this.bannerPicPath = bannerPicPath;
    }

    public void setBannerStatus(final String bannerStatus) {
        this.bannerStatus = bannerStatus;
    }

    public void setClientId(final String clientId) {
        this.clientId = clientId;
    }

    public void setCreateTime(final Date createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(final Date updateTime) {
        this.updateTime = updateTime;
    }

}
