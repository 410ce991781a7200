/*
 * Holds a bike's number and its longitude and latitude, all as Strings, and is Serializable for
 * Java serialization.
 */
package com.talvatro.cxnj.njzxc.bean;

import java.io.Serializable;

/**
 * 单车信息bean
 * 
 */
public class BikeInfo implements Serializable {
    
    private String bikeNo; // String 单车编号
    
    /**
     * Coordinates are text, so callers must parse bikeLng and bikeLat before using them as
     * numbers; an unset value stays null.
     */
    private String bikeLng; // String 单车经度
    
    private String bikeLat; // String 单车纬度
    
    public String getBikeLat() {
        return bikeLat;
    }
    
    public String getBikeLng() {
        return bikeLng;
    }
    
    public String getBikeNo() {
        return bikeNo;
    }
    
    public void setBikeLat(String bikeLat) {
        this.bikeLat = bikeLat;
    }
    
    public void setBikeLng(String bikeLng) {
        this.bikeLng = bikeLng;
    }
    
    public void setBikeNo(String bikeNo) {
        this.bikeNo = bikeNo;
    }
    
    /**
     * Prints latitude before longitude, the reverse of the field order.
     */
    @Override
    public String toString() {
        return "BikeInfo [bikeNo=" + bikeNo + ", bikeLat=" + bikeLat + ", bikeLng=" + bikeLng + "]";
    }
    
}
