/*
 * Pairs a Baidu SDK BDLocation with a long time value, set together by the two-argument
 * constructor or separately by the setters.
 */
package com.talvatro.cxnj.njzxc.bean;

import com.baidu.location.BDLocation;

public class LocationEntity {

    /**
     * location and time have package access, so classes in this package can change them without
     * the setters.
     */
    BDLocation location;

    long time;

    public LocationEntity() {
        super();
    }

    public LocationEntity(final BDLocation location, final long time) {
        super();
        this.location = location;
        this.time = time;
    }

    public BDLocation getLocation() {
        return location;
    }

    public long getTime() {
        return time;
    }

    public void setLocation(final BDLocation location) {
        this.location = location;
    }

    public void setTime(final long time) {
        this.time = time;
    }
}
