// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays, the centre and zoom, and the
// listeners of a MapView, and makes snapshots of it; not the real SDK.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    /** Used for the size of a view that has not been laid out yet. */
    private static final int DEFAULT_SIZE = 512;

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private volatile MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /** Only the normal map exists here. */
    public void setMapType(int type) {
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        MapStatus newStatus = update.applyTo(status, width(), height());
        OnMapStatusChangeListener listener = statusChangeListener;
        if (listener != null) {
            listener.onMapStatusChangeStart(status);
        }
        status = newStatus;
        view.postInvalidate();
        if (listener != null) {
            listener.onMapStatusChange(newStatus);
            listener.onMapStatusChangeFinish(newStatus);
        }
    }

    /** Not animated: the new status is taken at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        synchronized (overlays) {
            overlay.map = this;
            overlays.add(overlay);
        }
        view.postInvalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        synchronized (overlays) {
            overlays.remove(overlay);
            overlay.map = null;
        }
        view.postInvalidate();
    }

    public void clear() {
        synchronized (overlays) {
            for (Overlay overlay : overlays) {
                overlay.map = null;
            }
            overlays.clear();
        }
        view.postInvalidate();
    }

    /** The overlays from bottom to top: by zIndex, then in the order they were added. */
    List<Overlay> overlaysInDrawOrder() {
        List<Overlay> copy;
        synchronized (overlays) {
            copy = new ArrayList<Overlay>(overlays);
        }
        Collections.sort(copy, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return Integer.compare(a.zIndex, b.zIndex);
            }
        });
        return copy;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /** A tap on the view: the topmost marker under it, else the map at that point. */
    void onTap(Marker marker, LatLng point) {
        if (marker != null) {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(marker);
            }
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /** Draws the map into a bitmap of the view's size and hands it over on the main thread. */
    public void snapshot(final SnapshotReadyCallback callback) {
        final Bitmap bitmap = Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
        view.drawMap(new Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    int width() {
        return view.getWidth() > 0 ? view.getWidth() : DEFAULT_SIZE;
    }

    int height() {
        return view.getHeight() > 0 ? view.getHeight() : DEFAULT_SIZE;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }
}
