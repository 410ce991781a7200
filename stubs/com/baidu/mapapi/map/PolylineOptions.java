// Stand-in for the Baidu map SDK's PolylineOptions: points, width and colour of a line; not the
// real SDK.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    private List<LatLng> points;
    private int width = 5;
    private int color = 0xFF000000;

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    /** The list given to points(), or null if none was. */
    public List<LatLng> getPoints() {
        return points;
    }

    /** The line keeps the points as they are when it is added. */
    @Override
    Overlay createOverlay() {
        return new Polyline(points == null ? new ArrayList<LatLng>() : new ArrayList<LatLng>(points), width, color);
    }
}
