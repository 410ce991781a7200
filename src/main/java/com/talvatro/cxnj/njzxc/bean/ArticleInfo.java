/*
 * Holds one article record with text fields for id, title, content and picture path, plus numeric
 * timestamps and an int status, each exposed by a getter and setter pair with no logic.
 */
package com.talvatro.cxnj.njzxc.bean;

public class ArticleInfo {

    /**
     * addtime and updatetime are primitive longs, so an article whose times were never set reads 0
     * rather than null.
     */
    private long addtime;
    private String articleid;
    private String content;
    private String picturepath;
    /**
     * status is a primitive int and defaults to 0 when unset.
     */
    private int status;
    private String title;
    private long updatetime;

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getArticleid() {
        return articleid;
    }

    public void setArticleid(String articleid) {
        this.articleid = articleid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicturepath() {
        return picturepath;
    }

    public void setPicturepath(String picturepath) {
        this.picturepath = picturepath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }
}
