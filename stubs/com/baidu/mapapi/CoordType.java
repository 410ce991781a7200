// Stand-in for the Baidu map SDK's CoordType: the coordinate system of the map; not the real SDK.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
