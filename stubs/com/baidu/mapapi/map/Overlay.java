// Stand-in for the Baidu map SDK's Overlay: something drawn on a BaiduMap until removed; not the
// real SDK.
package com.baidu.mapapi.map;

public abstract class Overlay {

    /** The map it is on; null once removed. */
    BaiduMap map;
    int zIndex;

    Overlay() {
    }

    public void remove() {
        BaiduMap m = map;
        if (m != null) {
            m.removeOverlay(this);
        }
    }
}
