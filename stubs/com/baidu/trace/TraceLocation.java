// Stand-in for the Baidu trace SDK's TraceLocation: the entity's latest position and speed; not
// the real SDK.
package com.baidu.trace;

public class TraceLocation {

    /** Coordinate type of a GPS (WGS84) position, as the device gives it. */
    static final int COORD_TYPE_GPS = 1;

    private final double latitude;
    private final double longitude;
    private final double speed;
    private final int coordType;

    TraceLocation(double latitude, double longitude, double speed, int coordType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.coordType = coordType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Metres per second. */
    public double getSpeed() {
        return speed;
    }

    public int getCoordType() {
        return coordType;
    }
}
