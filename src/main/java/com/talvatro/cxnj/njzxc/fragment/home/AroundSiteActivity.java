/*
 * Shows a Baidu map at zoom 15 with a marker for each service outlet and one for the user's own
 * position. onCreate starts the outlet request and location updates side by side. The outlet
 * callback decodes each outlet's coordinates with positionOf and skips those that fail. The
 * location listener places the user's marker, centres the map on the first location received, then
 * stops locating. onDestroy stops location and destroys the MapView.
 */
package com.talvatro.cxnj.njzxc.fragment.home;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.mellebex.util.Base64;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.ServiceStates;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.DESUtil;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.MD5Util;
import com.talvatro.cxnj.njzxc.util.XUtil;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 周边地图: the map around the user's position (the home tile asks for the location permission
 * first), with the service outlets of FLAG_GET_SERVICESTATE.
 */
public class AroundSiteActivity extends BaseActivity {

    private static final String TAG = "AroundSiteActivity";
    private MapView mapView;
    private BaiduMap baiduMap;
    private LatLng myLatLng;

    /**
     * Only the first non-null location is used: once myLatLng is set, later callbacks return at
     * once, even if stopLocation has not yet taken effect.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || myLatLng != null) {
                return;
            }
            myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            baiduMap.addOverlay(new MarkerOptions().position(myLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.mine_state)));
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(myLatLng));
            // Locating stops after the first location, so the user's marker does not follow later
            // movement.
            stopLocation();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_around_site);
        initBaseViews();
        setTitleText("周边地图");
        mapView = (MapView) findViewById(R.id.around_mapview);
        baiduMap = mapView.getMap();
        // The zoom is set before any centre is known; the map keeps its default centre until the
        // first location arrives.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
        loadSites();
        startLocation(locationListener);
    }

    private void loadSites() {
        // The request id is the request-type flag followed by a random UUID. checkvalue is the MD5
        // of that id joined with Common.CHECKVAL_KEY, so each call carries a fresh id and its
        // matching check value.
        String reqid = Common.RequestType.FLAG_GET_SERVICESTATE + UUID.randomUUID().toString();
        Map<String, String> map = new HashMap<>();
        map.put("reqid", reqid);
        map.put("checkvalue", MD5Util.encodeMd5(reqid + Common.CHECKVAL_KEY));
        XUtil.jsonPost(Common.baseUrl + Common.UrlType.FLAG_GET_SERVICESTATE, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Any status other than 0 shows the server's desc as a toast and adds no markers.
                if (FastJsonUtils.getstatus(result) != 0) {
                    DialogUtil.showToast(AroundSiteActivity.this, FastJsonUtils.getDesc(result));
                    return;
                }
                List<ServiceStates> sites = JSON.parseArray(JSON.parseObject(result).getString("serviceStates"), ServiceStates.class);
                for (ServiceStates site : sites) {
                    LatLng latLng = positionOf(site);
                    // An outlet whose coordinates fail to decode is left off the map, and the loop
                    // carries on with the rest.
                    if (latLng != null) {
                        baiduMap.addOverlay(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.mine_site)));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtil.showToast(AroundSiteActivity.this, "操作失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /** The outlet's position: its coordinates are DES-encrypted with its gridId, as on the outlets map. */
    private static LatLng positionOf(ServiceStates site) {
        // Each coordinate is Base64-decoded, DES-decrypted with gridId as the key, and parsed as a
        // decimal string. A failure in any step, including a number-format error, logs the
        // outlet's name and returns null.
        try {
            String lat = new String(DESUtil.decryptMode(site.getGridId(), Base64.decode(site.getLatitude())));
            String lng = new String(DESUtil.decryptMode(site.getGridId(), Base64.decode(site.getLongitude())));
            return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        } catch (Exception e) {
            LogUtil.e(TAG, "网点坐标无法解析：" + site.getGridName());
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping location here covers leaving the screen before any location arrived, when the
        // listener has not yet stopped it.
        stopLocation();
        // The MapView must be told that the activity is being destroyed so it can release its map
        // resources.
        mapView.onDestroy();
    }

    @Override
    protected void onBackListener() {
        finish();
    }
}
