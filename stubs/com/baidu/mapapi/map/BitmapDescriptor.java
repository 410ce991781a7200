// Stand-in for the Baidu map SDK's BitmapDescriptor: names the drawable a marker is drawn with;
// not the real SDK.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
