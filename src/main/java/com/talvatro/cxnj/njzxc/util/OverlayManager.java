/*
 * Abstract base that turns the options returned by a subclass's getOverlayOptions into overlays on
 * a Baidu map. It keeps track of those overlays so they can be removed or framed together.
 * addToMap first clears what it added before, then adds each option and records the overlay the
 * map returns. removeFromMap removes them and empties both lists, and zoomToSpan fits the camera
 * to the marker positions. Marker and polyline click handling is declared but left to subclasses.
 * With a null map, all three methods return at once.
 */
package com.talvatro.cxnj.njzxc.util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理类，用于整合所有的Overlay，并提供一些方法，方便地管理所有的Overlay。 实际使用时，请继承该类，并且在构造函数中调用addToMap()函数。
 *
 */
public abstract class OverlayManager implements
        BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    /**
     * The map passed to the constructor; while it is null, none of the methods has any effect.
     */
    BaiduMap map = null;
    private List<OverlayOptions> optionList = null;

    List<Overlay> overlays = null;

    /**
     * 通过一个BaiduMap 对象构造
     *
     * @param baiduMap
     */
    public OverlayManager(BaiduMap baiduMap) {
        map = baiduMap;
        optionList = new ArrayList<>();
        if (overlays == null) {
            overlays = new ArrayList<>();
        }
    }

    /**
     * 覆写此方法以设置overlay到地图中
     *
     * @return 返回Overlay列表
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    /**
     * 将所有的overlay 添加到地图上
     */
    public final void addToMap() {
        if (map == null) {
            return;
        }
        // Clearing first means a repeated addToMap replaces the earlier overlays rather than
        // adding duplicates.
        removeFromMap();
       if( getOverlayOptions() != null){
           optionList.addAll(getOverlayOptions());
       }

        for (OverlayOptions option : optionList) {
            overlays.add(map.addOverlay(option));
        }
    }

    /**
     * 将所有Overlay 从 地图上消除
     */
    public final void removeFromMap() {
        if (map == null) {
            return;
        }
        // Both lists are cleared after removal, so a second call removes nothing and is harmless.
        for (Overlay marker : overlays) {
            marker.remove();
        }
        optionList.clear();
        overlays.clear();
    }

    /**
     * 缩放地图，使所有Overlay都在合适的视野内
     */

    public void zoomToSpan() {
        if (map == null) {
            return;
        }
        // With no overlays, the camera is left unchanged.
        if (overlays.size() > 0) {
            LatLngBounds.Builder cameraSpanBuilder = new LatLngBounds.Builder();
            for (Overlay overlay : overlays) {
                // Only Marker overlays add points to the bounds; polylines and other shapes don't
                // affect the framing.
                if (overlay instanceof Marker) {
                    cameraSpanBuilder.include(((Marker) overlay).getPosition());
                }
            }
            // 要移动的范围
            LatLngBounds bounds = cameraSpanBuilder.build();
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
            map.setMapStatus(u);
        }
    }


}
