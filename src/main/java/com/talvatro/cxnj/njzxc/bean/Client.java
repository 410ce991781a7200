/*
 * Describes a client package: id, name, file path and name, version, plus compel and updateContent
 * strings. The five-argument constructor fills only the first five, so compel and updateContent
 * need their setters afterwards; neither constructor checks values.
 */
package com.talvatro.cxnj.njzxc.bean;

public class Client {


    private String clienId;
    private String clientName;
    private String filePath;
    private String fileName;
    /**
     * clientVersion is a String, so comparing versions needs parsing by the caller; plain string
     * comparison orders two-digit parts wrongly, since "10" sorts before "9".
     */
    private String clientVersion;
    private String compel;
    private String updateContent;

    public Client() {
        super();
    }

    /**
     * Arguments come in field order and are all Strings, so the compiler will not catch a swapped
     * pair.
     */
    public Client(final String clienId, final String clientName,
                  final String filePath, final String fileName,
                  final String clientVersion) {
        super();
        this.clienId = clienId;
        this.clientName = clientName;
        this.filePath = filePath;
        this.fileName = fileName;
        this.clientVersion = clientVersion;
    }

    public String getClienId() {
        return this.clienId;
    }

    public String getClientName() {
        return this.clientName;
    }

    public String getClientVersion() {
        return this.clientVersion;
    }

    public String getCompel() {
        return compel;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setClienId(final String clienId) {
        this.clienId = clienId;
    }

    public void setClientName(final String clientName) {
        this.clientName = clientName;
    }

    public void setClientVersion(final String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setCompel(String compel) {
        this.compel = compel;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(final String filePath) {
        this.filePath = filePath;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    /**
     * compel and updateContent are left out of this text, so a log of it will not show them.
     */
    @Override
    public String toString() {
        return "Client [clienId=" + clienId + ", clientName=" + clientName
                + ", filePath=" + filePath + ", fileName=" + fileName
                + ", clientVersion=" + clientVersion + "]";
    }


}
