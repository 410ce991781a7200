// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre, zoom or both, or a fit to
// bounds; not the real SDK.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    /** The status after this update, for a view of the given size in pixels. */
    MapStatus applyTo(MapStatus current, int width, int height) {
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
        if (bounds != null && bounds.northeast != null) {
            newTarget = bounds.getCenter();
            double dx = MapStatus.worldX(bounds.northeast.longitude, 0) - MapStatus.worldX(bounds.southwest.longitude, 0);
            double dy = MapStatus.worldY(bounds.southwest.latitude, 0) - MapStatus.worldY(bounds.northeast.latitude, 0);
            double scale = Math.min(dx > 0 ? width / dx : Double.MAX_VALUE, dy > 0 ? height / dy : Double.MAX_VALUE);
            if (scale < Double.MAX_VALUE) {
                newZoom = (float) (Math.log(scale) / Math.log(2));
            }
        }
        newZoom = Math.max(MapStatus.MIN_ZOOM, Math.min(MapStatus.MAX_ZOOM, newZoom));
        return new MapStatus(newTarget, newZoom);
    }
}
