// Stand-in for the Baidu map SDK's OverlayOptions: the description an overlay is made from; not
// the real SDK.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    OverlayOptions() {
    }

    abstract Overlay createOverlay();
}
