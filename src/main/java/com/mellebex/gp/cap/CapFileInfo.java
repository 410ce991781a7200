/*
 * Holds what ConvertCapFile.readCapFile extracts from a CAP archive: the package AID, the applet
 * and module AIDs, the byte size of the loaded components and their concatenated hex content, each
 * kept in a plain get/set pair.
 */
package com.mellebex.gp.cap;

public class CapFileInfo {
	private String packageAid;

	private String appletAid;

	private String moduleAid;

	private int fileSize;

	private String fileContent;

	public String getAppletAid() {
		return appletAid;
	}

	public String getFileContent() {
		return fileContent;
	}

	public int getFileSize() {
		return fileSize;
	}

	public String getModuleAid() {
		return moduleAid;
	}

	public String getPackageAid() {
		return packageAid;
	}

	public void setAppletAid(String appletAid) {
		this.appletAid = appletAid;
	}

	public void setFileContent(String fileContent) {
		this.fileContent = fileContent;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setModuleAid(String moduleAid) {
		this.moduleAid = moduleAid;
	}

	public void setPackageAid(String packageAid) {
		this.packageAid = packageAid;
	}

	/**
	 * 创建并初始化一个新实例
	 */
	public CapFileInfo() {
		// Content starts as an empty string rather than null because readCapFile appends each
		// component to the current value.
		this.fileContent = "";
		this.packageAid = null;
		this.appletAid = null;
		this.moduleAid = null;
		this.fileSize = 0;
	}
}
