// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: marker icons from app drawables; not
// the real SDK.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** The drawable is loaded by the MapView that draws the marker. */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
