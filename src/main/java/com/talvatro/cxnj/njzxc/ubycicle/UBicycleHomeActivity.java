/*
 * Shows a Baidu map with the user's position and nearby bikes, and starts the bike-rental scan. A
 * fix from LocationService goes through locationListener to locationHandler on the main thread,
 * which moves the user marker, recenters the map, stops location updates and, for a logged-in
 * user, asks the server for nearby bikes. Server replies come back through httpCallback, and those
 * with status 0 go to resultHandler, which switches on the request type: 80 redraws the bike
 * markers, and 69 decides from the rent state whether to open the scanner. The flags
 * isFirstLocation and isRelocating pick the icon on the locate button after each map move.
 */
package com.talvatro.cxnj.njzxc.ubycicle;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.BikeInfo;
import com.talvatro.cxnj.njzxc.bean.LoginResult;
import com.talvatro.cxnj.njzxc.rentalonline.CaptureActivity;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.CommonUtil;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LocationService;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.MapCreateUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.NanJingHTTP;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;

import org.xutils.common.Callback;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UBicycleHomeActivity extends BaseActivity {
    private MapView mapView = null;
    private BaiduMap baiduMap;
    private LocationService locationService;
    private DecimalFormat format = new DecimalFormat("######0.0");
    private LocationClientOption locationOption = null;
    // 扫码按钮
    private TextView scanText;
    // 定位按钮
    private ImageView locationImage;
    /**
     * The last fix handled by locationHandler, replaced on every fix.
     */
    private LatLng currentLatLng;
    /**
     * locationHandler removes the previous marker before adding a new one, so at most one user
     * marker is on the map.
     */
    private Marker locationMarker = null;
    /**
     * Markers from the last bike search, index-aligned with bikeInfos; null until the first search
     * reply, and showBikeMarkers removes the whole set before drawing a new one.
     */
    private Marker[] bikeMarkers;
    /**
     * url and params are shared by searchBikes and the scan click, and each overwrites them just
     * before sending its request.
     */
    private String url = "";
    private Map<String, Object> params;
    /**
     * Created in initHttp, shown by searchBikes and dismissed in onSuccess and onError.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Set by the type 80 branch of resultHandler just before showBikeMarkers, which sizes its
     * arrays from this list.
     */
    private List<BikeInfo> bikeInfos;
    /**
     * type is the number passed to requestHttpAfterLogin (69 or 80), handed back here so
     * resultHandler can route the reply.
     */
    NanJingHTTP.NanJingHttpCallback httpCallback = new NanJingHTTP.NanJingHttpCallback() {
        @Override
        public void onSuccess(int type, String content) {
            LogUtil.i("UBicycleHomeActivity", "成功返回" + content);
            progressDialog.dismiss();
            // Status 0 sends the body and type to resultHandler; 66 shows the server's
            // description, runs CommonUtil.setting2exit and closes this screen; any other status
            // only shows the description.
            if (FastJsonUtils.getstatus(content) == 0) {
                // 将返回的信息发送到消息队列处理
                Message msg = resultHandler.obtainMessage();
                msg.obj = content;
                msg.what = type;
                msg.sendToTarget();
            } else if (FastJsonUtils.getstatus(content) == 66) {
                DialogUtil.showToast(UBicycleHomeActivity.this, FastJsonUtils.getDesc(content));
                CommonUtil.setting2exit(UBicycleHomeActivity.this);
                finish();
            } else {
                DialogUtil.showToast(UBicycleHomeActivity.this, FastJsonUtils.getDesc(content));
            }

        }

        @Override
        public void onError(int type, Throwable e, boolean b) {
            // Errors only close the dialog, with no message and no retry.
            progressDialog.dismiss();
        }

        @Override
        public void onFinished(int type) {

        }

        @Override
        public void onCancelled(int type, Callback.CancelledException e) {

        }
    };
    /**
     * Set in initHttp, the last step of onCreate.
     */
    private NanJingHTTP nanJingHttp;
    private boolean isRelocating = false; // 判断是否重新定位当前所在位置
    /**
     * Makes the first finished map move after launch behave differently from later moves; see
     * onMapStatusChangeFinish.
     */
    private boolean isFirstLocation = true;

    @Override
    public void initBaseViews() {
        super.initBaseViews();
        setTitleText("优拜单车");
        setTitleBackgroundColor(getResources().getColor(R.color.bg_home_title));
        scanText = findViewById(R.id.ubiy_home_tv_scan);
        locationImage = findViewById(R.id.ubiy_home_img_location);
    }

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Privacy consent and SDK initialize run before setContentView because the layout inflates
        // a MapView. BD09LL matches the "bd09ll" type set on the location option in initMap, so
        // fixes and markers share one coordinate system.
        SDKInitializer.setAgreePrivacy(getApplicationContext(), true);
        SDKInitializer.initialize(this.getApplicationContext());
        SDKInitializer.setCoordType(CoordType.BD09LL);
        LocationClient.setAgreePrivacy(true);
        setContentView(R.layout.activity_ubicycle_home);
        // Views come first because initListeners binds scanText and locationImage, and initMap
        // must set baiduMap before its status listener is attached. initHttp can run after
        // location starts, because fixes reach locationHandler only after onCreate returns.
        initBaseViews();
        initMap();
        initListeners();
        initHttp();
    }

    private void initListeners() {
        scanText.setOnClickListener(onClickListener);
        locationImage.setOnClickListener(onClickListener);
        baiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);
    }

    /**
     * Created on the main thread, so handling runs there; what is the request type and obj is the
     * raw JSON body of a status-0 reply.
     */
    Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            switch (msg.what) {
                case 69: // 查询租车状态，返回信息
                    JSONObject jsonObject = JSON.parseObject(result);
                    int isRent = jsonObject.getIntValue("isRent"); // 0 未租车 , 1 已租未还车
                    // fastjson's getIntValue yields 0 for a missing key, so a reply without isRent
                    // opens the scanner; values other than 0 and 1 do nothing.
                    switch (isRent) {
                        case 0:
                            Bundle mbundle = new Bundle();
                            mbundle.putBoolean("isUB", true);
                            setBundle(mbundle);
                            toActivity(CaptureActivity.class);
                            break;
                        case 1:
                            // For a rented bike not yet returned, the order id is kept in
                            // AppUtils.rentOrderno and the server's description is shown instead
                            // of opening the scanner.
                            AppUtils.rentOrderno = JSON.parseObject(result).getString("orderid");
                            DialogUtil.showToast(UBicycleHomeActivity.this, FastJsonUtils.getDesc(result));
                            break;
                        default:
                            break;
                    }
                    break;
                case 80: // 搜索周边点
                    JSONObject reply = JSON.parseObject(result);

                    // bikeInfos arrives as a JSON array string, and each bike's lat and lng are
                    // strings that must parse as doubles.
                    String bikeInfosJson = reply.getString("bikeInfos");

                    bikeInfos = JSON.parseArray(bikeInfosJson, BikeInfo.class);

                    // Positions keep the order of bikeInfos, so position i and bikeInfos.get(i)
                    // describe the same bike.
                    LatLng[] bikePositions = new LatLng[bikeInfos.size()];
                    for (int i = 0; i < bikeInfos.size(); i++) {
                        bikePositions[i] = new LatLng(Double.parseDouble(bikeInfos.get(i).getBikeLat()), Double.parseDouble(bikeInfos.get(i).getBikeLng()));
                    }

                    showBikeMarkers(bikePositions);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 在百度地图上标出周边车辆
     */
    private void showBikeMarkers(LatLng[] args) {
        // Marker点图片资源
        OverlayOptions[] option = new OverlayOptions[bikeInfos.size()];
        // Old markers are removed first so repeated searches do not stack markers, and null
        // entries are skipped.
        if (bikeMarkers != null) {
            for (Marker oldMarker : bikeMarkers) {
                if (oldMarker != null) {
                    oldMarker.remove();
                }
            }
        }
        // Both arrays are sized from bikeInfos while the loop runs over args, so args must have
        // the same length; resultHandler guarantees this by building it from bikeInfos.
        bikeMarkers = new Marker[bikeInfos.size()];
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.around_site);
        for (int i = 0; i < args.length; i++) {
            args[i] = new LatLng(args[i].latitude,
                    args[i].longitude);
            MarkerOptions markerOption = new MarkerOptions().position(args[i])
                    .icon(bitmap);
            option[i] = markerOption;
            // The overlay is cast to Marker, and each marker carries its BikeInfo under "info" in
            // its extra info.
            bikeMarkers[i] = (Marker) (baiduMap.addOverlay(option[i]));
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", bikeInfos.get(i));
            bikeMarkers[i].setExtraInfo(bundle);
        }
    }

    /**
     * 地图初始化
     */
    private void initMap() {
        mapView = findViewById(R.id.ubiy_home_mapView);
        // 隐藏缩放控件
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        // 正常模式
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17f));
        mapView.showScaleControl(false);

        // -----------location config ------------
        locationService = new LocationService(getApplicationContext());
        locationOption = locationService.getDefaultLocationClientOption();
        // 低功耗定位模式
        locationOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        // 坐标系
        locationOption.setCoorType("bd09ll");
        // 获取详细地址
        locationOption.setIsNeedAddress(true);
        locationOption.setOpenGps(true);

        // 隐藏地图自带的图标或缩放控件
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        // The option is applied before the listener is registered and start is called.
        locationService.setLocationOption(locationOption);
        locationService.registerListener(locationListener);
        locationService.start();
    }

    BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus status, int reason) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            LogUtil.d("UBicycleHomeActivity", "===onMapStatusChangeStart===");

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
            LogUtil.d("UBicycleHomeActivity", "===onMapStatusChange===");

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            LogUtil.d("UBicycleHomeActivity", "===onMapStatusChangeFinish===");
            // The first finished move calls changeLocationIcon(false), which shows the refresh
            // icon, and clears the flag. Later, a move that follows a locate tap (isRelocating
            // true) also shows refresh and resets the flag, while a move the user makes shows the
            // locate icon.
            if (isFirstLocation) {
                changeLocationIcon(!isFirstLocation);
                isFirstLocation = false;
            } else {
                changeLocationIcon(!isRelocating);
                isRelocating = false;
            }
        }
    };

    private void initHttp() {
        nanJingHttp = new NanJingHTTP(this, httpCallback);
        progressDialog = CustomProgressDialog.createDialog(this);
    }

    /**
     * 搜索周边点
     */
    private void searchBikes(String lat, String lng) {
        // userID stays null when no login result is stored, and reqId is the request-type prefix
        // plus a random UUID, so every request has its own id.
        url = Common.baseUrl + Common.UrlType.FLAG_UBSEARCHBIKE;
        LoginResult loginResult = AppUtils.loginResult;
        String userID = null;
        if (loginResult != null) {
            userID = loginResult.getUserid();
        }
        String reqId = Common.RequestType.FLAG_UBSEARCHBIKE + UUID.randomUUID().toString();
        String token = AppUtils.loginToken;
        String phoneNo = AppUtils.userPhone;
        params = MapCreateUtil.createUBSearchBike(reqId, userID, phoneNo, lat, lng);
        // Type 80 routes a status-0 reply to the bike branch of resultHandler; the dialog stays up
        // until onSuccess or onError.
        progressDialog.show();
        nanJingHttp.requestHttpAfterLogin(80, url, params, userID, reqId, token);

    }

    /**
     * true shows the locate icon and false shows the refresh icon.
     */
    private void changeLocationIcon(boolean args) {
        LogUtil.d("UBicycleHomeActivity", "改变图标为定位图标：" + args);
        if (args) {
            locationImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_ub_location));
        } else {
            locationImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_u_refresh));
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ubiy_home_img_location:
                    // Marks the next finished map move as caused by this tap. The option and
                    // listener are set again before start because locationHandler stops the
                    // service after each fix, so every tap gives a new fix and a new search.
                    isRelocating = true;
                    locationService.setLocationOption(locationOption);
                    locationService.registerListener(locationListener);
                    locationService.start();
                    break;
                case R.id.ubiy_home_tv_scan:
                    // A logged-out user gets no response; a logged-in one sends a rent-state query
                    // as type 69, and resultHandler decides from isRent whether to open the
                    // scanner.
                    if (isLogined()) {  // 扫一扫进行扫码操作
                        url = Common.baseUrl + Common.UrlType.FLAG_UBRENTBIKE;
                        LoginResult loginResult = AppUtils.loginResult;
                        String userID = null;
                        if (loginResult != null) {
                            userID = loginResult.getUserid();
                        }
                        String reqId = Common.RequestType.FLAG_UBSEARCHBIKE + UUID.randomUUID().toString();
                        String token = AppUtils.loginToken;
                        String phoneNo = AppUtils.userPhone;
                        params = MapCreateUtil.createUBRentBike(reqId, userID, phoneNo);
                        // 向后台发送请求，查询是否有租赁车辆
                        nanJingHttp.requestHttpAfterLogin(69, url, params, userID, reqId, token);

                    }
                    break;

                default:
                    break;
            }
        }
    };
    BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only fixes with loc type 161 or 66 are passed on. Null locations and any other type
            // are dropped, and the service keeps running until an accepted fix arrives.
            if (location != null && (location.getLocType() == 161
                    || location.getLocType() == 66)) {
                // The fix is handed to the main thread with the BDLocation under "loc" and the
                // address string as obj, which later becomes the "adress" extra info of the user
                // marker.
                Message msg = locationHandler.obtainMessage();
                Bundle bundle = new Bundle();
                // 定位解析结果
                String adress = location.getAddrStr();
                // 是否需要计算 0 不计算 1 需要计算
                bundle.putInt("iscalculate", 0);
                bundle.putParcelable("loc", location);
                msg.setData(bundle);
                // 把定位解析好的结果传过去
                msg.obj = adress;
                locationHandler.sendMessage(msg);
            }
        }
    };
    Handler locationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                BDLocation location = msg.getData().getParcelable("loc");
                int calculate = msg.getData().getInt("iscalculate");
                if (location != null) {
                    currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    // 原始图片资源
                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                            .fromResource(R.drawable.mine_site);

                    MarkerOptions markerOption = new MarkerOptions()
                            .position(currentLatLng)
                            .icon(bitmap);
                    // 不为空时删掉上一次定位图标
                    if (locationMarker != null) {
                        locationMarker.remove();
                    }
                    // 把点放到地图上
                    locationMarker = (Marker) (baiduMap.addOverlay(markerOption));

                    Bundle bundle = new Bundle();
                    // 将地址信息放进出信息中
                    bundle.putString("adress", (String) msg.obj);
                    locationMarker.setExtraInfo(bundle);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));

                    // A fix for a logged-out user closes the screen instead of searching.
                    if (isLogined()) {
                        searchBikes("" + location.getLatitude(), "" + location.getLongitude());
                    } else {  // 说明未登录，跳转到登录
                        finish();
                    }
                    // Stopping after one handled fix means each start yields a single marker
                    // update and bike search.
                    locationService.stop();
                }
            } catch (Exception e) {
                // 定位结果处理出错时忽略
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The listener is removed and the service stopped even if it already stopped after a fix,
        // and mapView.onDestroy releases the map view with the activity.
        super.onDestroy();
        // 解除定位监听
        locationService.unregisterListener(locationListener);
        locationService.stop();
        mapView.onDestroy();

    }
}
