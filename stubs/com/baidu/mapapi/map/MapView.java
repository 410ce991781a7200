// Stand-in for the Baidu map SDK's MapView (a renderer): draws plainly (a flat background, the
// polylines, and each marker as its icon or a dot) around the map's centre at its zoom, and turns
// taps into marker or map clicks; not the real SDK.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {

    private static final int BACKGROUND = 0xFFF2EFE9;
    private static final int DOT = 0xFFE53935;

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseArray<Drawable> icons = new SparseArray<Drawable>();
    private final float dotRadius;
    private float downX;
    private float downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        dotRadius = 6 * context.getResources().getDisplayMetrics().density;
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** No zoom buttons are drawn. */
    public void showZoomControls(boolean show) {
    }

    /** No scale bar is drawn. */
    public void showScaleControl(boolean show) {
    }

    /** Nothing to pause, resume or release: there are no tiles or GL surface. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMap(canvas, getWidth(), getHeight());
    }

    void drawMap(Canvas canvas, int width, int height) {
        MapStatus status = map.getMapStatus();
        canvas.drawColor(BACKGROUND);
        for (Overlay overlay : map.overlaysInDrawOrder()) {
            if (overlay instanceof Polyline) {
                drawPolyline(canvas, (Polyline) overlay, status, width, height);
            } else if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                if (marker.position == null) {
                    continue;
                }
                PointF p = toScreen(marker.position, status, width, height);
                Drawable icon = icon(marker);
                if (icon != null) {
                    icon.setBounds(iconLeft(icon, p), iconTop(icon, p), iconLeft(icon, p) + icon.getIntrinsicWidth(), (int) p.y);
                    icon.draw(canvas);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(DOT);
                    canvas.drawCircle(p.x, p.y, dotRadius, paint);
                }
            }
        }
    }

    private void drawPolyline(Canvas canvas, Polyline line, MapStatus status, int width, int height) {
        List<LatLng> points = line.points;
        if (points.size() < 2) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF p = toScreen(points.get(i), status, width, height);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(line.width);
        paint.setColor(line.color);
        canvas.drawPath(path, paint);
    }

    /** The marker's drawable, or null to draw a dot (no icon, or one that cannot be loaded). */
    private Drawable icon(Marker marker) {
        if (marker.icon == null) {
            return null;
        }
        int id = marker.icon.resourceId;
        Drawable d = icons.get(id);
        if (d == null) {
            try {
                d = getResources().getDrawable(id, null);
            } catch (RuntimeException e) {
                return null;
            }
            if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
                return null;
            }
            icons.put(id, d);
        }
        return d;
    }

    /** Icons stand with their bottom centre on the point. */
    private static int iconLeft(Drawable icon, PointF p) {
        return (int) (p.x - icon.getIntrinsicWidth() / 2f);
    }

    private static int iconTop(Drawable icon, PointF p) {
        return (int) (p.y - icon.getIntrinsicHeight());
    }

    private static PointF toScreen(LatLng point, MapStatus status, int width, int height) {
        double x = MapStatus.worldX(point.longitude, status.zoom) - MapStatus.worldX(status.target.longitude, status.zoom);
        double y = MapStatus.worldY(point.latitude, status.zoom) - MapStatus.worldY(status.target.latitude, status.zoom);
        return new PointF((float) (width / 2.0 + x), (float) (height / 2.0 + y));
    }

    private static LatLng fromScreen(float x, float y, MapStatus status, int width, int height) {
        double wx = MapStatus.worldX(status.target.longitude, status.zoom) + x - width / 2.0;
        double wy = MapStatus.worldY(status.target.latitude, status.zoom) + y - height / 2.0;
        return new LatLng(MapStatus.latitudeOf(wy, status.zoom), MapStatus.longitudeOf(wx, status.zoom));
    }

    /**
     * Only a tap is recognised here: a press and release within the touch slop becomes a marker or
     * map click, and any other gesture goes to FrameLayout; the Baidu MapView also pans the map on
     * a drag and zooms it on a pinch, which this stub never does.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                performClick();
                tap(event.getX(), event.getY());
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void tap(float x, float y) {
        MapStatus status = map.getMapStatus();
        int width = getWidth();
        int height = getHeight();
        List<Overlay> overlays = map.overlaysInDrawOrder();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (!(overlays.get(i) instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) overlays.get(i);
            if (marker.position == null) {
                continue;
            }
            PointF p = toScreen(marker.position, status, width, height);
            Drawable icon = icon(marker);
            boolean hit = icon != null
                    ? x >= iconLeft(icon, p) && x <= iconLeft(icon, p) + icon.getIntrinsicWidth() && y >= iconTop(icon, p) && y <= p.y
                    : Math.hypot(x - p.x, y - p.y) <= dotRadius * 3;
            if (hit) {
                map.onTap(marker, null);
                return;
            }
        }
        map.onTap(null, fromScreen(x, y, status, width, height));
    }
}
