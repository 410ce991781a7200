/*
 * Shows service outlets and the user's own position on a Baidu map. onCreate initialises the map
 * SDK and builds the views and a battery-saving location option in initBaseViews, which also sends
 * the outlet request. It then starts location updates if the location permissions are already
 * held, and otherwise asks for them. The outlet response is decoded into coordinates and drawn by
 * addMarkers, and each marker carries its ServiceStates record. Location fixes pass from the
 * listener through filterLocation, which smooths them against a short history, to locationHandler,
 * which moves the single own-position marker. Tapping a marker fills the info panel from that
 * marker's extra bundle, and tapping the map hides the panel.
 */
package com.talvatro.cxnj.njzxc.fragment.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.ServiceStates;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.DESUtil;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LocUtils;
import com.talvatro.cxnj.njzxc.util.LocationService;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.MD5Util;
import com.talvatro.cxnj.njzxc.util.XUtil;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;
import com.talvatro.cxnj.njzxc.view.dialog.DialogUtils;
import com.talvatro.cxnj.njzxc.view.dialog.PermissionDescriptionDialogFragment;
import com.mellebex.util.Base64;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/***
 * 网点
 */
public class SaleNetworkActivity extends BaseActivity {
	//	分店
    private TextView branchView;
    //时间表
	private TextView timetableView;
	//办理业务
	private TextView businessView;
	//标记视图
	private LinearLayout markerView;
	//地图视图
    private MapView mapView=null;
    //百度地图
	private BaiduMap baiduMap;

	private DecimalFormat format = new DecimalFormat("######0.0");
	private LocationClientOption locationOption = null;
	private LocationService locationService;
	private LatLng currentLatLng;
	private CustomProgressDialog progressDialog;
	private static String TAG= "SaleNetworkActivity";
	private PermissionDescriptionDialogFragment permissionDialog;
	/**
	 * Recent accepted fixes, oldest first. filterLocation removes the head when more than five are
	 * held, so at most six are kept and the speed loop reads between two and five of them.
	 */
	private LinkedList<LocationRecord> locationHistory = new LinkedList<LocationRecord>();
    /**
     * One history entry: the fix as stored, possibly already averaged, and the
     * System.currentTimeMillis() value when it was recorded, which is the time base for the speed
     * estimate.
     */
    class LocationRecord{
		BDLocation location;
		long time;
	}

	/**
	 * The single own-position marker. Each new fix removes it and adds a fresh one, so only the
	 * latest position is drawn.
	 */
	private Marker myMarker = null;
	/**
	 * Lets the map centre on the user only for the first fix handled; later fixes move the marker
	 * without re-centring the map.
	 */
	private boolean isFirstLocate = true;
	/**
	 * These are checked together by hasLocationPermissions and requested together with request
	 * code 100, which onRequestPermissionsResult matches.
	 */
	private String[] permissions = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
	};

	/**
	 * 百度系统标注点击监听器
	 */
    BaiduMap.OnMarkerClickListener markerClickListener=new BaiduMap.OnMarkerClickListener(){
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Outlet markers carry a ServiceStates under "info", while the own-position marker
            // carries only its address under "adress". The presence of "info" therefore decides
            // which panel layout is shown, and these key spellings must match addMarkers and
            // locationHandler.
            Bundle bundle = marker.getExtraInfo();
            if (bundle != null){
                ServiceStates spoint=(ServiceStates) bundle.getSerializable("info");
				String locationAddress = bundle.getString("adress", "无法获取当前位置");
                if(spoint != null) {
                    branchView.setText("网点："+ spoint.getGridName());
                    timetableView.setVisibility(View.VISIBLE);
                    businessView.setVisibility(View.VISIBLE);
                    timetableView.setText("作息时间："+ spoint.getServiceWorktime());
                    businessView.setText("办理业务："+spoint.getServiceKind());
                }else {
					branchView.setText("我的位置:"+locationAddress);
					timetableView.setVisibility(View.GONE);
					businessView.setVisibility(View.GONE);
				}
            }

            markerView.setVisibility(View.VISIBLE);
            // Returning true marks the click as handled.
            return true;
        }
    };

	/**
	 * 百度系统地图点击监听器
	 */
    BaiduMap.OnMapClickListener mapClickListener=new BaiduMap.OnMapClickListener(){
	@Override
	public void onMapClick(LatLng latLng) {
		// Any tap on the map outside a marker hides the info panel that markerClickListener
		// opened.
		markerView.setVisibility(View.GONE);
		BitmapDescriptorFactory.fromResource(R.drawable.mine_site);
	}

	@Override
	public void onMapPoiClick(MapPoi mapPoi) {

	}
};

	/**
	 * Returns false at the first of the three permissions that is not granted, and returns true
	 * only when every one is granted.
	 */
	private boolean hasLocationPermissions(){
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this,permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Receives fixes from locationService, which registers it in onCreate, and forwards them
	 * through locationHandler so the map is updated on the handler's thread. Only network and
	 * offline fix types are passed on; a null location or any other type is dropped before
	 * filterLocation sees it.
	 */
	BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			//定位才进行处理
			if (location != null && (location.getLocType() == BDLocation.TypeNetWorkLocation ||
					location.getLocType() == BDLocation.TypeOffLineLocation)) {
				Message locMsg = locationHandler.obtainMessage();
				String locationAddress = location.getAddrStr();
				// filterLocation may average the coordinates in place, and that same object is
				// then stored under "loc", so the handler draws the smoothed position.
				Bundle locData = filterLocation(location);
				// filterLocation always returns a bundle carrying "iscalculate", so this branch is
				// taken for every accepted fix.
				if (locData != null){
					locData.putParcelable("loc", location);
					locMsg.setData(locData);
					locMsg.obj = locationAddress;
					locationHandler.sendMessage(locMsg);
				}

			}
		}
	};

	/**
	 * 定位结果处理
	 */
	@SuppressLint("HandlerLeak")
	private Handler locationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any exception while drawing is caught here, so one failed update does not stop later
			// fixes from being handled.
			try {
				BDLocation location = msg.getData().getParcelable("loc");
				int iscalculate = msg.getData().getInt("iscalculate");
				if (location != null) {
					currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.mine_state);//构建Marker图标
					OverlayOptions option = new MarkerOptions()
							.position(currentLatLng)
							.icon(bitmap);
					// The previous own-position marker is removed first, so repeated fixes never
					// leave a trail of markers.
					if(myMarker != null){
						myMarker.remove();
					}
					myMarker = (Marker) baiduMap.addOverlay(option);

					// The address is stored as the marker's extra info with no "info" key, so
					// markerClickListener treats this marker as the user's own and shows the
					// address.
					Bundle bundle = new Bundle();
					bundle.putString("adress", (String)msg.obj);
					myMarker.setExtraInfo(bundle);
					if (isFirstLocate){
						baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
						isFirstLocate = false;
					}

				}
			}catch (Exception e){

			}
		}
	};

	/**
	 * Builds the result bundle and appends the fix to locationHistory. With fewer than two stored
	 * fixes, it records the fix unchanged with iscalculate 0. Otherwise it sums, over the stored
	 * fixes, distance in metres divided by elapsed milliseconds and by 1000, each term weighted by
	 * LocUtils.EARTH_WEIGHT[i]. A sum strictly between 9.99E-6 and 5.0E-5 replaces the fix with
	 * its midpoint to the newest stored fix and sets iscalculate 1.
	 */
	private Bundle filterLocation(BDLocation location) {
		Bundle bundle = new Bundle();
		LocationRecord locationRecord;
		if(locationHistory.isEmpty()||locationHistory.size()<2){
			locationRecord=new LocationRecord();
			locationRecord.location=location;
			locationRecord.time=System.currentTimeMillis();
			bundle.putInt("iscalculate",0);//首次定位或定位信息不足
		}else{
			double speed = 0;
			// Dropping the oldest entry when six are held keeps the loop to at most five entries,
			// so EARTH_WEIGHT is read only at indexes 0 to 4.
			if(locationHistory.size()>5){
				locationHistory.removeFirst();
			}
			for(int i=0;i<locationHistory.size();i++){
				double s=DistanceUtil.getDistance(new LatLng(locationHistory.get(i).location.getLatitude(),
						locationHistory.get(i).location.getLongitude()), new LatLng(location.getLatitude(),
						location.getLongitude()));//与历史位置的距离
				double t=(double)(System.currentTimeMillis()-locationHistory.get(i).time);
				// Example: a stored fix 10 m away that was recorded 2000 ms ago gives 10 / 2000 /
				// 1000 = 5.0E-6 before weighting.
				double v=s/t/1000;
				speed+=v*LocUtils.EARTH_WEIGHT[i];
			}
			// Example: a newest stored longitude of 118.000 and a new longitude of 118.002, with
			// the sum inside the window, give 118.001. Sums at or below 9.99E-6, or at or above
			// 5.0E-5, leave the fix unchanged.
			if(speed>9.99E-6&&speed<5.0E-5){
				location.setLongitude((locationHistory.get(locationHistory.size() - 1).location.getLongitude() + location.getLongitude()) / 2);
				location.setLatitude((locationHistory.get(locationHistory.size()-1).location.getLatitude()+location.getLatitude())/2);
				bundle.putInt("iscalculate",1);
			}else{
				bundle.putInt("iscalculate",0);
			}
			locationRecord=new LocationRecord();
			locationRecord.location=location;
			locationRecord.time=System.currentTimeMillis();

		}
		// Both branches append, and the time is taken after the speed loop, so the next call
		// measures elapsed time from this point.
		locationHistory.add(locationRecord);

		return bundle;
	}

	/**
	 * 加载服务网点
	 */
	private List<ServiceStates> serviceStates;

	/**
	 * Shows the progress dialog and posts a request. Its reqid is the request type plus a random
	 * UUID, and its checkvalue is the MD5 of reqid plus Common.CHECKVAL_KEY. The callback decodes
	 * each outlet's coordinates and hands them to addMarkers.
	 */
	private void loadServiceStates() {
		progressDialog.show();
		String url = Common.baseUrl + Common.UrlType.FLAG_GET_SERVICESTATE;
		String reqid = Common.RequestType.FLAG_GET_SERVICESTATE
				+ UUID.randomUUID().toString();
		String checkvalue = MD5Util.encodeMd5(reqid + Common.CHECKVAL_KEY);
		Map<String, String> map = new HashMap<>();
		map.put("reqid", reqid);
		map.put("checkvalue", checkvalue);

		LogUtil.d(TAG, "url======" + url);
		LogUtil.d(TAG, "map======" + map.toString());

		XUtil.jsonPost(url, map, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.e(TAG, "onError:" + ex.getMessage());
				progressDialog.dismiss();
				DialogUtil.showToast(SaleNetworkActivity.this,
						"操作失败，请稍后重试");
			}

			@Override
			public void onFinished() {
				progressDialog.dismiss();
			}

			@Override
			public void onSuccess(String result) {
				progressDialog.dismiss();
				// Literal backslash-n sequences in the response text are turned into spaces before
				// parsing.
				result = result.replace("\\n", " ");
				Log.e(TAG, "返回1======" + result);
				int state = FastJsonUtils.getstatus(result);
				// Any non-zero status shows the server's description and draws nothing.
				if (state != 0) {
					DialogUtil.showToast(SaleNetworkActivity.this,
							FastJsonUtils.getDesc(result));
				} else {
					String str = JSON.parseObject(result).getString(
							"serviceStates");
					Log.e(TAG, "str======" + str);
					serviceStates = JSON
							.parseArray(str,
									ServiceStates.class);
					// parseArray can return null when "serviceStates" is absent, so null is
					// checked before the size.
					if (serviceStates != null && serviceStates.size() != 0) {
						// These arrays are parallel to serviceStates by index. An entry whose
						// decoding throws keeps a null LatLng and flag 0, and addMarkers skips the
						// null.
						LatLng[] latLng = new LatLng[serviceStates.size()];
						int[] serviceFlag = new int[serviceStates.size()];
						for (int i = 0; i < serviceStates.size(); i++) {
							Log.e(TAG,
									"pointList.get(i)==========="
											+ serviceStates.get(i).toString());

							try {
								// Each coordinate is a Base64 string that is decrypted with
								// DESUtil, using the outlet's gridId as the key, and then parsed
								// as a decimal number.
								byte[] latCipher = Base64.decode(serviceStates.get(i)
										.getLatitude());
								byte[] latPlain = DESUtil.decryptMode(serviceStates
												.get(i).getGridId(), latCipher);
								String lat = new String(latPlain);
								byte[] lngCipher = Base64.decode(serviceStates.get(i)
										.getLongitude());
								byte[] lngPlain = DESUtil.decryptMode(serviceStates
												.get(i).getGridId(), lngCipher);
								String lng = new String(lngPlain);
								Log.e(TAG, lat + "===========" + lng);
								latLng[i] = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
								Log.e(TAG, "serviceFlag======="+ serviceStates.get(i).getServiceFlag());
								serviceFlag[i] = serviceStates.get(i).getServiceFlag();

							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}

						addMarkers(latLng,serviceFlag);
					}

				}
			}
		});
	}

    /**
     * Outlet markers, indexed like serviceStates; the slots for skipped outlets stay null.
     */
    private Marker[] markers;

	/**
	 * 展现服务网点标注在地图上的方法
	 */
    private void addMarkers(LatLng[] latLngs,int[] serviceFlag){
        Log.e(TAG, "=============initLatlng==============");
        OverlayOptions[] options =new OverlayOptions[serviceStates.size()];
		markers =new Marker[serviceStates.size()];
        BitmapDescriptor bitmap_all = BitmapDescriptorFactory.fromResource(R.drawable.mine_site);//自助发售终端
        BitmapDescriptor bitmap_citizen = BitmapDescriptorFactory.fromResource(R.drawable.citizencard_site);//市民卡服务站
        BitmapDescriptor bitmap_subway = BitmapDescriptorFactory.fromResource(R.drawable.js_site);//自助圈存终端
        BitmapDescriptor bitmap_offline = BitmapDescriptorFactory.fromResource(R.drawable.com_site);//轨道交通服务中心
        for (int i =0;i<latLngs.length;i++) {
			// 坐标解析失败的网点不显示
			if (latLngs[i] == null) {
				continue;
			}
			Log.e(TAG, "latLngs[i].latitude=="+latLngs[i].latitude + "latLngs[i].longitude===" + latLngs[i].longitude);
			latLngs[i] = new LatLng(latLngs[i].latitude, latLngs[i].longitude);
			// The flag is read as decimal digits. With a leading 1, the last digit picks the icon:
			// 1 or 11 gives bitmap_all, 12 gives bitmap_subway, 13 gives bitmap_citizen, and 10 or
			// 14 gives bitmap_subway. Any other leading digit, including 2, gives bitmap_offline.
			String flag = serviceFlag[i]+"";
			if(flag.startsWith("1")) {
				if (flag.endsWith("1")) {//自助发售终端
					options[i] = new MarkerOptions().position(latLngs[i]).icon(bitmap_all);
				} else if (flag.endsWith("2")) {//自助圈存终端
					options[i] = new MarkerOptions().position(latLngs[i]).icon(bitmap_subway);
				} else if (flag.endsWith("3")) {//市民卡服务站
					options[i] = new MarkerOptions().position(latLngs[i]).icon(bitmap_citizen);
				} else {//自助圈存终端
					options[i] = new MarkerOptions().position(latLngs[i]).icon(bitmap_subway);
				}
			}else if(flag.startsWith("2")){//轨道交通服务中心
				options[i] = new MarkerOptions().position(latLngs[i]).icon(bitmap_offline);
			}else{//轨道交通服务中心
				options[i] = new MarkerOptions().position(latLngs[i]).icon(bitmap_offline);
			}
			Log.e(TAG, "serviceFlag======="+ serviceStates.get(i).getServiceFlag());
			// The bundle holding the ServiceStates under "info" is what markerClickListener reads
			// when this marker is tapped.
			markers[i]= (Marker)baiduMap.addOverlay(options[i]);
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", serviceStates.get(i));
			markers[i].setExtraInfo(bundle);
		}
    }

	@Override
	public void initBaseViews() {
		super.initBaseViews();
		setTitleText("服务网点");
		// The list is emptied before the request is sent, and the success callback replaces it
		// with the parsed list.
		serviceStates =new ArrayList<ServiceStates>();
		loadServiceStates();
		markerView=(LinearLayout)findViewById(R.id.network_markerview);
        markerView.setVisibility(View.GONE);
		branchView=(TextView)findViewById(R.id.network_branch);
		timetableView=(TextView)findViewById(R.id.network_timetable);
		businessView=(TextView)findViewById(R.id.network_business);
		//获取地图控件引用
		mapView = findViewById(R.id.network_mapview);
		mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// Starts at zoom level 17; the first fix later re-centres the map without changing the
		// zoom.
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17));
        // The option is only configured here; onCreate applies it with setLocationOption after
        // this method returns.
        locationService = new LocationService(getApplicationContext());
        locationOption = locationService.getDefaultLocationClientOption();
        locationOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//可选，设置定位模式，默认高精度
		locationOption.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02
		locationOption.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
		locationOption.setOpenGps(true);
		baiduMap.setOnMarkerClickListener(markerClickListener);
		baiduMap.setOnMapClickListener(mapClickListener);
	}

	@Override
	protected void onBackListener() {
		super.onBackListener();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "=================onCreate==================");
		super.onCreate(savedInstanceState);
		// 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
		// 注意该方法要再 setContentView 方法之前实现
		SDKInitializer.setAgreePrivacy(getApplicationContext(), true);
		SDKInitializer.initialize(getApplicationContext());
		SDKInitializer.setCoordType(CoordType.BD09LL);
		LocationClient.setAgreePrivacy(true);
		setContentView(R.layout.activity_sale_network);
		// The progress dialog must exist before initBaseViews, because loadServiceStates shows it
		// at once.
		progressDialog = CustomProgressDialog.createDialog(this);
		initBaseViews();
		// The option and listener are set before location is either started here or, after the
		// permission prompt, restarted in onRequestPermissionsResult.
		locationService.setLocationOption(locationOption);
		locationService.registerListener(locationListener);
		if (hasLocationPermissions()){
			locationService.start();
		}else {
			// When any permission is missing, location is not started here. The request uses code
			// 100, and a description dialog is shown alongside it, which the result callback
			// dismisses.
			ActivityCompat.requestPermissions(this, permissions,100);
			permissionDialog =DialogUtils.showPermissionDescription(this,"位置信息权限说明：","用于显示您附近的服务网点");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        DialogUtil.cancelToast();
        // The listener is removed before the service is stopped, and the map view is destroyed
        // last.
        locationService.unregisterListener(locationListener); //注销掉监听

        locationService.stop(); //停止定位服务
        mapView.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
        // Forwards the activity's pause to the MapView; onResume forwards resume the same way.
        mapView.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The description dialog is dismissed for any request code, but only code 100 can restart
		// location.
		permissionDialog.dismiss();
		if (requestCode==100){
			// An empty result array, as when the prompt is interrupted, is treated as a denial.
			if (grantResults.length>0) {
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						Toast.makeText(this, "未拥有相应权限", Toast.LENGTH_LONG).show();
						return;
					}
				}
				// Location restarts only when every requested permission was granted.
				locationService.restart();
			} else {
				Toast.makeText(this, "未拥有相应权限", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
        mapView.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the GPS flag on the option object that onCreate handed to locationService.
		locationOption.setOpenGps(false);
	}
}
