/*
 * Describes one service point with a grid id and name, service type, kind and working hours,
 * coordinates, address, a long update time and an int flag. It has no explicit constructor, so
 * instances start empty and are filled through the setters. Being Serializable, whole instances
 * can be passed between components. Coordinates are Strings while updateTime is a long, so each
 * needs different handling before use.
 */
package com.talvatro.cxnj.njzxc.bean;

import java.io.Serializable;

public class ServiceStates implements Serializable {

	private String gridId;
	private String gridName;
	private String serviceType;
	private String serviceKind;
	private String serviceWorktime;
	/**
	 * Kept as text along with latitude; callers parse both before placing the point on a map.
	 */
	private String longitude;
	private String latitude;
	private String serviceAddr;
	/**
	 * A primitive long with a default of 0, so a missing update time cannot be told apart from 0.
	 */
	private long updateTime;
	/**
	 * Stored as a plain int; it reads 0 when unset, and its values are not checked here.
	 */
	private int serviceFlag;
	
	
	public String getGridId() {
		return gridId;
	}
	public String getGridName() {
		return gridName;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getServiceAddr() {
		return serviceAddr;
	}
	public int getServiceFlag() {
		return serviceFlag;
	}
	public String getServiceKind() {
		return serviceKind;
	}
	public String getServiceType() {
		return serviceType;
	}
	public String getServiceWorktime() {
		return serviceWorktime;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public void setGridId(String gridId) {
		this.gridId = gridId;
	}
	public void setGridName(String gridName) {
		this.gridName = gridName;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setServiceAddr(String serviceAddr) {
		this.serviceAddr = serviceAddr;
	}
	public void setServiceFlag(int serviceFlag) {
		this.serviceFlag = serviceFlag;
	}
	public void setServiceKind(String serviceKind) {
		this.serviceKind = serviceKind;
	}
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
	public void setServiceWorktime(String serviceWorktime) {
		this.serviceWorktime = serviceWorktime;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	/**
	 * Prints all ten fields, in declaration order.
	 */
	@Override
	public String toString() {
		return "ServiceStates [gridId=" + gridId + ", gridName=" + gridName
				+ ", serviceType=" + serviceType + ", serviceKind="
				+ serviceKind + ", serviceWorktime=" + serviceWorktime
				+ ", longitude=" + longitude + ", latitude=" + latitude
				+ ", serviceAddr=" + serviceAddr + ", updateTime=" + updateTime
				+ ", serviceFlag=" + serviceFlag + "]";
	}
	
}
