// Stand-in for the Baidu map SDK's MapPoi: a point of interest on the base map. The stand-in map
// has no base map, so none is ever tapped; not the real SDK.
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
