/*
 * Runs a cycling session screen. A trace client is built in onCreate, and the start button starts
 * the trace service. Only when the start callback accepts the result do a one-second timer and a
 * RefreshThread begin; the thread polls the realtime location every refreshInterval seconds. Each
 * location passes through showRealtimeTrack, which adds to the distance, appends points to the
 * last list in trackSegments and redraws the marker and polylines, while speed and distance reach
 * the views through handler messages. The start button's label drives the start, pause and
 * continue states. Stopping can zoom to the track, snapshot the map and upload the ride before the
 * trace, monitor service and screen receiver are stopped.
 */
package com.talvatro.cxnj.njzxc.fragment.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.LocationMode;
import com.baidu.trace.OnEntityListener;
import com.baidu.trace.OnStartTraceListener;
import com.baidu.trace.OnStopTraceListener;
import com.baidu.trace.Trace;
import com.baidu.trace.TraceLocation;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.service.MonitorService;
import com.talvatro.cxnj.njzxc.service.PowerReceiver;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.CommonUtil;
import com.talvatro.cxnj.njzxc.util.DialogMy;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.MD5Util;
import com.talvatro.cxnj.njzxc.util.XUtil;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;

import org.xutils.common.Callback;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TestCycling extends BaseActivity {
    private TextView distanceView = null;//里程
    private TextView speedView = null;//速度
    private TextView hoursView = null; //小时
    private TextView minutesView = null; //分钟
    private TextView secondsView = null; //秒
    private Button startButton = null; //启动按钮
    private Button recordButton = null; //轨迹记录按钮
    /**
     * Static so the static addMarker can draw on it; it is assigned in initBaseViews, so drawing
     * before that has no map to use.
     */
    private static BaiduMap baiduMap = null;
    private LinearLayout recordLayout = null; //记录布局
    private TextView startText = null;
    private TextView recordText = null;
    private static BitmapDescriptor markerIcon = null; //指定位置图标
    private static OverlayOptions markerOverlay = null; //指定位置标注btimap
    /**
     * One point list per ridden stretch, and new points always go into the last list. onCreate and
     * each pause append an empty list, so a pause starts a new stretch. Stop success clears all of
     * it, and showRealtimeTrack re-creates a list when it finds none.
     */
    private static List<List<LatLng>> trackSegments = new ArrayList<List<LatLng>>(); //轨迹点集合
    /**
     * One entry per drawn stretch. An empty entry is added on start success and on continue, and
     * showPosition replaces only the last entry with the current segment's points, so earlier
     * stretches stay as they were drawn.
     */
    private static List<PolylineOptions> polylines = new ArrayList<PolylineOptions>(); //轨迹覆盖物集合
    private static MapStatusUpdate mapStatusUpdate = null;                  //地图状态
    private static OnStartTraceListener startTraceListener = null; //开启轨迹服务监听器
    private static OnStopTraceListener stopTraceListener = null; //停止轨迹服务监听器
    /**
     * Static guard so the screen on/off receiver is registered at most once;
     * unregisterPowerReceiver clears it only when unregistering succeeds.
     */
    private static boolean receiverRegistered = false; //亮屏/息屏广播接收器是否已注册
    private static PowerManager powerManager = null;// 电源管理
    public static PowerManager.WakeLock wakeLock = null;
    /**
     * Used both to build the Trace and in queryRealtimeLoc, so the two calls always refer to the
     * same service.
     */
    public static long serviceId = 118760;            //轨迹服务id
    public static LBSTraceClient client = null;         //轨迹客户端
    private static OnEntityListener entityListener = null;//Entity监听器
    public static Trace trace = null;               //轨迹服务
    public static String entityName = "TestCycling";
    static double speed = 0.0;
    /**
     * While true, speed and distance messages are not sent and no points are appended. Distance
     * itself still accumulates in showRealtimeTrack, so the shown distance catches up on the first
     * message after continuing.
     */
    private static boolean paused = false;//是否暂停
    /**
     * Lets addMarker move the camera to the first fix of a ride only; stopRecording sets it back
     * to true for the next ride.
     */
    private static boolean needAnimate = true;
    /**
     * Set by a back press during a ride; either stop callback finishes the activity and clears it.
     */
    private static boolean exitAfterStop = false;//停止服务后是否退出
    private Context context = null;
    private MapView mapView = null;
    /**
     * Seconds. It is passed to the client as the gather interval and is also the polling thread's
     * sleep time.
     */
    private int refreshInterval = 5;
    private int packInterval = 20;//打包回传周期（s）
    private Intent serviceIntent = null;
    private RefreshThread refreshThread = null;

    private PowerReceiver powerReceiver = new PowerReceiver();//亮屏/息屏广播接收器
    private int traceType = 2;//轨迹服务类型

    /**
     * The three counters are changed only by timerTask and reset by stop success; the upload reads
     * them through the copies taken in stopRecording.
     */
    private int seconds = 0;//秒
    private int minutes = 0;//分钟
    private int hours = 0;  //小时

    /**
     * Metres, summed from successive fixes; the handler divides by 1000 for display.
     */
    private double distance = 0;//里程距离
    /**
     * Two fixed decimals, so 1500 m shown as kilometres gives 1.5, which appears as "1.50".
     */
    DecimalFormat distanceFormat = new DecimalFormat("######0.00");
    /**
     * These hold the raw fix coordinates before any conversion, so both the movement check and the
     * distance step compare unconverted values.
     */
    double lastLatitude = 0;//记录上一次定位纬度
    double lastLongitude = 0;//记录上一次定位经度
    LatLng lastPoint = null;  //上一次定位点
    private static final String TAG = "TestCycling";
    private CustomProgressDialog progressDialog;

    /**
     * 点击事件监听
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            // Actions depend on the exact label text, which the click branches and trace callbacks
            // set, so any label change must be matched in both places.
            switch (v.getId()) {
                case R.id.track_btn_start:
                    if ("开始".equals(startText.getText().toString())) {
                        progressDialog.show();
                        // The entity listener must exist before polling begins, because
                        // queryRealtimeLocation passes it to the client.
                        createEntityListener();//初始化entity监听器
                        startTrace();
                        // The receiver is registered once per ride; stopRecording and onDestroy
                        // unregister it. The wake lock is created lazily and kept in a static
                        // field.
                        if (!receiverRegistered) {
                            if (powerManager == null) {
                                powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                            }
                            if (wakeLock == null) {
                                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track upload");
                            }
                            IntentFilter filter = new IntentFilter();
                            filter.addAction(Intent.ACTION_SCREEN_OFF);
                            filter.addAction(Intent.ACTION_SCREEN_ON);
                            context.registerReceiver(powerReceiver, filter);
                            receiverRegistered = true;
                        }
                    } else if ("暂停".equals(startText.getText().toString())) {

                        // Pausing opens an empty segment, so points after continuing are not
                        // joined by a line to the point where the pause began.
                        trackSegments.add(new ArrayList<LatLng>());
                        paused = true;
                        // Removing the timer callback keeps paused time out of the elapsed time.
                        handler.removeCallbacks(timerTask);
                        startText.setText("继续");
                        recordButton.setVisibility(View.VISIBLE);
                        recordLayout.setVisibility(View.VISIBLE);
                        // During a pause the second button reads as finish, so the ride can be
                        // ended from here.
                        recordText.setText("结束");
                        startButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_start_sel));
                        recordButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_cacel_sel));
                    } else if ("继续".equals(startText.getText().toString())) {
                        //继续,重新实例化polyline
                        polylines.add(new PolylineOptions());
                        paused = false;
                        // Removing before posting makes sure only one timer chain runs, even after
                        // repeated taps.
                        handler.removeCallbacks(timerTask);
                        handler.postDelayed(timerTask, 1000);
                        startText.setText("暂停");
                        if (CommonUtil.supportsSetBackground()) {
                            startButton.setBackground(getResources().getDrawable(R.drawable.btn_pause_sel));
                        } else {
                            startButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_pause_sel));
                        }
                        recordButton.setVisibility(View.GONE);
                        recordLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.track_btn_record:
                    // Finish stops the ride and uploads it; the record label, set after a stop
                    // succeeds, opens the record list instead.
                    if ("结束".equals(recordText.getText().toString())) {
                        //停止记录
                        Toast.makeText(context, "正在停止轨迹服务，请稍候", Toast.LENGTH_SHORT).show();
                        stopRecording(true);
                    } else if ("记录".equals(recordText.getText().toString())) {
                        //记录
                        toActivity(TrackRecordActivity.class);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 实时速度和距离的界面更新
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 carries the speed as a Double and what 1 carries the total distance in metres
            // as a Double. The handler is built on the main thread during construction, so view
            // updates run there.
            switch (msg.what) {
                case 0:// 开启位置获取时的实时速度
                    double currentSpeed = (double) msg.obj;
                    LogUtil.d(TAG, "===实时速度====" + currentSpeed);
                    //超过15视为速度异常
                    if (currentSpeed > 15) {
                        DialogMy.showToast(TestCycling.this, "骑行速度异常，正在停止服务");
                        stopRecording(false);
                    }
                    speedView.setText(distanceFormat.format(currentSpeed));
                    break;
                case 1:// 实时距离
                    double distanceMetres = (double) msg.obj;
                    LogUtil.d(TAG, "===距离====" + distanceMetres);
                    distanceView.setText(distanceFormat.format(distanceMetres / 1000));
                    break;

                default:
                    break;
            }
        }
    };

    Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Ticks once a second and rolls over at 60. For example, from 0:00:59 the next tick
            // sets seconds to 0 and minutes to 1 and shows "01:" and "00". Hours have no cap, and
            // values under 10 get a leading zero.
            seconds++;
            if (seconds < 60) {
                if (seconds <= 9) {
                    secondsView.setText("0" + seconds);
                } else {
                    secondsView.setText("" + seconds);
                }
            } else {
                seconds = 0;
                minutes++;
                secondsView.setText("00");
                if (minutes < 60) {
                    if (minutes <= 9) {
                        minutesView.setText("0" + minutes + ":");
                    } else {
                        minutesView.setText("" + minutes + ":");
                    }
                } else {
                    minutes = 0;
                    hours++;
                    minutesView.setText("00:");
                    if (hours <= 9) {
                        hoursView.setText("0" + hours + ":");
                    } else {
                        hoursView.setText("" + hours + ":");
                    }
                }
            }
            // Re-posting itself keeps the timer running until removeCallbacks is called by pause,
            // stop or a stop failure.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cycling_track);
        // Without a login the activity finishes before the client, trace and views are set up.
        if (!isLogined()) {
            finish();
            return;
        }
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setCancelable(false);
        LogUtil.d(TAG, "==========onCreate==========");
        // This gives showRealtimeTrack a last list to append to. Because the list is static,
        // segments left by an earlier instance are kept.
        trackSegments.add(new ArrayList<LatLng>());
        context = getApplicationContext();

        // 初始化轨迹服务客户端
        client = new LBSTraceClient(context);
        // 设置定位模式
        client.setLocationMode(LocationMode.High_Accuracy);
        // 初始化轨迹服务
        trace = new Trace(getApplicationContext(), serviceId, entityName, traceType);
        // The client and trace are ready before the views, and onStart later configures this same
        // client.
        initBaseViews();
    }

    private void showPosition(LatLng latLng) {
        // Each fix clears all overlays; addMarker then redraws the marker and every polyline from
        // the static lists.
        baiduMap.clear();
        // The zoom 19 view on this point is used by addMarker only while needAnimate is true.
        mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(19).build());
        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.mine_site);
        markerOverlay = new MarkerOptions().position(latLng).icon(markerIcon).zIndex(9).draggable(true);

        LogUtil.d(TAG, "mPointList=======" + trackSegments.size());
        if (trackSegments.size() > 0) {
            List<LatLng> pointList = trackSegments.get(trackSegments.size() - 1);
            LogUtil.d(TAG, "pointList=======" + pointList.size());
            // A polyline needs at least two points, so lists of 2 to 10000 points replace the last
            // polyline. The branch below is reached only above 10000 points, where the list is cut
            // to its newest point; for example, 10001 points leave just the last one.
            if (pointList.size() >= 2 && pointList.size() <= 10000) {
                if (polylines.size() > 0) {
                    polylines.set(polylines.size() - 1, new PolylineOptions().width(4).color(getResources().getColor(R.color.bg_home_title)).points(pointList));
                    LogUtil.d(TAG, "=====mLineList的长度==========" + polylines.size());
                }
            } else if (pointList.size() > 1000) {
                LatLng currentLatLng = pointList.get(pointList.size() - 1);
                pointList.clear();
                pointList.add(currentLatLng);
            }
        }
        addMarker();
    }

    @Override
    public void initBaseViews() {
        super.initBaseViews();
        setTitleText("骑行轨迹");
        setTitleBackgroundColor(getResources().getColor(R.color.bg_home_title));
        distanceView = (TextView) findViewById(R.id.track_tv_distance);
        speedView = (TextView) findViewById(R.id.track_tv_speed);
        hoursView = (TextView) findViewById(R.id.track_tv_hh);
        minutesView = (TextView) findViewById(R.id.track_tv_mm);
        secondsView = (TextView) findViewById(R.id.track_tv_ss);
        startButton = (Button) findViewById(R.id.track_btn_start);
        recordButton = (Button) findViewById(R.id.track_btn_record);
        recordLayout = (LinearLayout) findViewById(R.id.track_record_ll);
        startText = (TextView) findViewById(R.id.track_tv_start);
        recordText = (TextView) findViewById(R.id.track_tv_record);
        mapView = (MapView) findViewById(R.id.track_mapview);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // The map opens at zoom 20 and is then centred on the location kept in AppUtils.mCenter,
        // or on a fixed fallback coordinate when none is set.
        MapStatusUpdate status = MapStatusUpdateFactory.zoomTo(20f);
        baiduMap.setMapStatus(status);
        LatLng latLng = null;
        LogUtil.d(TAG, "是否为空====" + (null == AppUtils.mCenter));
        if (null != AppUtils.mCenter) {
            LogUtil.d(TAG, "loading页定位位置====" + AppUtils.mCenter);
            latLng = AppUtils.mCenter;
        } else {
            latLng = new LatLng(32.048041, 118.790618);
        }
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
        baiduMap.animateMapStatus(mapStatusUpdate);
        startButton.setOnClickListener(clickListener);//开启/暂停/继续
        recordButton.setOnClickListener(clickListener);//结束/记录
    }

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }

    @Override
    public void onBackPressed() {
        LogUtil.d(TAG, "======onBackPressed======");
        // Only the idle state leaves at once. During a ride the trace is stopped without upload,
        // and a stop callback finishes the activity.
        if (startText.getText().toString().equals("开始")) {
            finish();
        } else {
            exitAfterStop = true;
            stopRecording(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "==========onDestroy==========");
        DialogUtil.cancelToast();
        // startRefreshThread(false) ends the polling loop and drops the thread; the receiver is
        // removed before the map and client are destroyed.
        entityListener = null;
        startRefreshThread(false);
        unregisterPowerReceiver();
        mapView.onDestroy();
        client.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d(TAG, "==========onStart==========");
        // Listeners, intervals and protocol type are set up again on each start, before the user
        // can call startTrace.
        initListeners();
        configureInterval();
        setRequestType();
    }

    private void initListeners() {
        createStartListener();
        createStopListener();
    }

    private void createEntityListener() {
        entityListener = new OnEntityListener() {
            @Override
            public void onRequestFailedCallback(String arg0) {
                LogUtil.d(TAG, "entity请求失败回调接口消息 : " + arg0);
            }

            @Override
            public void onQueryEntityListCallback(String message) {
                LogUtil.d(TAG, "entityList回调消息 : " + message);
            }

            @Override
            public void onReceiveLocation(TraceLocation location) {
                // Each location first updates the track and distance; the speed is then kept in
                // the static field even when the message is not sent because of a pause.
                showRealtimeTrack(location);
                LogUtil.d(TAG, "获取到实时位置的速度:" + location.getSpeed());
                //获取实时速度
                speed = location.getSpeed();
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = speed;
                if (!paused) {
                    msg.sendToTarget();
                }
            }

            @Override
            public void onAddEntityCallback(String arg0) {
                LogUtil.d(TAG, "添加entity回调接口消息 : " + arg0);
            }
        };
    }

    /**
     * Static, so it can work only through the static map, status, marker and polyline fields. It
     * draws only polylines with at least two points; an empty entry added at start or continue has
     * no points until showPosition fills it.
     */
    protected static void addMarker() {
        if (mapStatusUpdate != null) {
            LogUtil.d(TAG, "=======animateMapStatus========");
            //将地图移至定位点（仅一次）
            if (needAnimate) {
                baiduMap.animateMapStatus(mapStatusUpdate);
                needAnimate = false;
            }
        }
        if (markerOverlay != null) {
            LogUtil.d(TAG, "========addOverlay=======");
            baiduMap.addOverlay(markerOverlay);
        }
        if (polylines.size() > 0) {
            for (int i = 0; i < polylines.size(); i++) { //每次画一段轨迹
                if (polylines.get(i).getPoints() != null && polylines.get(i).getPoints().size() >= 2) {
                    LogUtil.d(TAG, "=====size====" + polylines.get(i).getPoints().size());
                    baiduMap.addOverlay(polylines.get(i));
                }
            }
        }
    }

    protected static void setRequestType() {
        // Sets protocol type 0 on the client before tracing starts.
        int type = 0;
        client.setProtocolType(type);
    }

    private void createStartListener() {
        startTraceListener = new OnStartTraceListener() {

            @SuppressLint("NewApi")
            @Override
            public void onTraceCallback(int arg0, String arg1) {
                progressDialog.dismiss();
                LogUtil.d(TAG, "开启轨迹服务回调接口消息 [消息编码 : " + arg0 + "，消息内容 : " + arg1 + "]");
                // Codes 0, 10008 and 10009 count as started. Any other code shows an error and
                // returns, and the start button that startTrace disabled stays disabled.
                if (0 != arg0 && 10008 != arg0 && 10009 != arg0) {
                    DialogUtil.showToast(TestCycling.this, "开启服务异常，请退出页面重试");
                    return ;
                }
                startButton.setEnabled(true);
                startText.setText("暂停");
                if (CommonUtil.supportsSetBackground()) {
                    startButton.setBackground(getResources().getDrawable(R.drawable.btn_pause_sel));
                } else {
                    startButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_pause_sel));
                }
                recordButton.setVisibility(View.GONE);
                recordLayout.setVisibility(View.GONE);
                // The first stretch gets its polyline here. The timer and polling start only after
                // the service confirms, so no time is counted before that.
                polylines.add(new PolylineOptions());
                handler.postDelayed(timerTask, 1000);
                startRefreshThread(true);
                setBackHide(true);
                paused = false;
            }

            @Override
            public void onTracePushCallback(byte arg0, String arg1) {
            }
        };
    }

    private void createStopListener() {
        stopTraceListener = new OnStopTraceListener() {

            @Override
            public void onStopTraceFailed(int arg0, String arg1) {
                LogUtil.d(TAG, "停止轨迹服务接口消息 [错误编码 : " + arg0 + "，消息内容 : " + arg1 + "]");
                // On failure only polling and the timer stop and the buttons are enabled again;
                // labels, counters and the track stay as they were.
                startRefreshThread(false);
                handler.removeCallbacks(timerTask);
                recordButton.setEnabled(true);
                startButton.setEnabled(true);
                progressDialog.dismiss();
                if (exitAfterStop) {
                    finish();
                    exitAfterStop = false;
                }
            }

            @SuppressLint("NewApi")
            @Override
            public void onStopTraceSuccess() {
                LogUtil.d(TAG, "==========停止轨迹服务成功===========");
                setBackHide(false);
                startText.setText("开始");
                recordButton.setEnabled(true);
                startButton.setEnabled(true);
                if (CommonUtil.supportsSetBackground()) {
                    startButton.setBackground(getResources().getDrawable(R.drawable.btn_start_sel));
                    recordButton.setBackground(getResources().getDrawable(R.drawable.btn_record_sel));
                } else {
                    startButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_start_sel));
                    recordButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_record_sel));
                }
                recordButton.setVisibility(View.VISIBLE);
                recordLayout.setVisibility(View.VISIBLE);
                // On success the track, polylines, counters, speed and distance are all reset, and
                // the views return to the idle start and record labels.
                trackSegments.clear();
                polylines.clear();
                startText.setText("开始");
                recordText.setText("记录");
                handler.removeCallbacks(timerTask);
                seconds = 0;
                minutes = 0;
                hours = 0;
                distance = 0;
                speed = 0;
                distanceView.setText("" + distance);
                speedView.setText("" + speed);
                hoursView.setText("00:");
                minutesView.setText("00:");
                secondsView.setText("00");
                progressDialog.dismiss();
                if (exitAfterStop) {
                    finish();
                    exitAfterStop = false;
                }
            }
        };
    }

    private void queryRealtimeLocation() {
        client.queryRealtimeLoc(serviceId, entityListener);
    }

    private void configureInterval() {
        client.setInterval(refreshInterval, packInterval);
    }

    /**
     * Bounds span the first point of the first segment to the last point of the last segment. For
     * example, [[A,B,C],[D,E]] gives A to E. With [[A,B,C],[]], left by pausing and then
     * finishing, the end falls back to C. If the first segment has at most one point, the last
     * segment's own ends are used.
     */
    private void zoomToTrack() {
        LatLng startPoint = null;
        LatLng endPoint = null;
        int firstSize = trackSegments.get(0).size();
        int lastSize = trackSegments.get(trackSegments.size() - 1).size();
        List<LatLng> first = trackSegments.get(0);
        List<LatLng> last = trackSegments.get(trackSegments.size() - 1);
        switch (trackSegments.size()) {
            case 0:
                break;
            case 1:
                if (firstSize > 1) {
                    startPoint = first.get(0);
                    endPoint = first.get(firstSize - 1);
                }
                break;

            default:
                if (firstSize <= 1) {
                    if (lastSize > 1) {
                        startPoint = last.get(0);
                        endPoint = last.get(lastSize - 1);
                    }
                } else {
                    startPoint = first.get(0);
                    if (lastSize < 1) {
                        endPoint = first.get(firstSize - 1);
                    } else {
                        endPoint = last.get(lastSize - 1);
                    }
                }
                break;
        }
        if ((startPoint != null) && (endPoint != null)) {
            LatLngBounds bounds = new LatLngBounds.Builder().include(startPoint).include(endPoint).build();
            mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds);
            baiduMap.animateMapStatus(mapStatusUpdate);
        }
    }

    @SuppressLint("NewApi")
    private void startTrace() {
        // Starting is asynchronous; startTraceListener re-enables the button and starts the timer
        // and polling.
        Toast.makeText(context, "正在开启轨迹服务，请稍候", Toast.LENGTH_LONG).show();
        startButton.setEnabled(false);
        client.startTrace(trace, startTraceListener);
        // The monitor service's static flags keep it from being started twice; stopRecording
        // clears them and stops it.
        if (!MonitorService.isRunning) {
            MonitorService.isCheck = true;
            MonitorService.isRunning = true;
            startMonitorService();//开启锁屏维护服务
        }
    }

    private void stopRecording(final boolean isUpload) {
        progressDialog.show();
        // The zoom comes before the snapshot so the image frames the track. Distance and time are
        // copied now because stop success later resets the counters and views.
        if (isUpload) {
            zoomToTrack();
            final String rideDistance = distanceView.getText().toString();
            final int rideHours = hours;
            final int rideMinutes = minutes;
            final int rideSeconds = seconds;
            //状态改变事件	设置地图缩放到合适的视野
            baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    try {
                        CommonUtil.saveToSD(bitmap, Environment.getExternalStorageDirectory().getAbsolutePath(), "bitmap.png");
                        String hour = "" + rideHours;
                        String min = "" + rideMinutes;
                        String sec = "" + rideSeconds;
                        // Single digits get a zero, so 1 h 5 min 9 s becomes "01:05:09".
                        hour = hour.length() == 1 ? "0" + hour : hour;
                        min = min.length() == 1 ? "0" + min : min;
                        sec = sec.length() == 1 ? "0" + sec : sec;
                        String time = hour + ":" + min + ":" + sec;
                        if (isUpload) {
                            //向服务器上传骑行轨迹
                            uploadRecord(rideDistance, time);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // The next ride will again centre the map on its first fix.
        needAnimate = true;
        recordButton.setEnabled(false);
        startButton.setEnabled(false);
        startRefreshThread(false);
        // Stopping is asynchronous; the buttons disabled just above are enabled again in either
        // stop callback.
        client.stopTrace(trace, stopTraceListener);
        MonitorService.isCheck = false;
        MonitorService.isRunning = false;
        if (serviceIntent != null) {
            this.stopService(serviceIntent);
        }
        unregisterPowerReceiver();
    }

    private void unregisterPowerReceiver() {
        if (receiverRegistered) {
            // If unregistering throws, the flag stays true and the error is only logged.
            try {
                context.unregisterReceiver(powerReceiver);
                receiverRegistered = false;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, e.toString());
            }
        }
    }

    private void uploadRecord(String ver, String hourlong) {
        progressDialog.show();
        String userid = AppUtils.loginResult.getUserid();
        // A random UUID after the type prefix makes each request id different.
        String reqid = Common.RequestType.FLAG_UPLOAD_RIDETRACK + UUID.randomUUID().toString();
        StringBuilder sb = new StringBuilder();
        // The digest covers request id, user id, distance, time and key in this order, so the
        // order must stay the same for the same inputs to give the same value.
        sb.append(reqid).append(userid).append(ver).append(hourlong).append(Common.CHECKVAL_KEY);
        String checkvalue = MD5Util.encodeMd5(sb.toString());
        LogUtil.d(TAG, "====path:" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/NANJINGCACH//bitmap.png");
        File srcfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/NANJINGCACH//bitmap.png");
        String url = Common.baseUrl + Common.UrlType.FLAG_UPLOAD_RIDETRACK;
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("reqid", reqid);
        paramsMap.put("userid", userid);
        paramsMap.put("ridepic", srcfile);
        paramsMap.put("course", ver);
        paramsMap.put("hourlong", hourlong);
        paramsMap.put("checkvalue", checkvalue);
        XUtil.UpLoadFile(url, paramsMap, reqid, userid, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The dialog is dismissed here and again in onFinished, which runs after every
                // outcome.
                progressDialog.dismiss();
                LogUtil.d(TAG, "====onSuccess:" + result);
                int mstatus = FastJsonUtils.getstatus(result);
                // Status 0 is reported as success; any other status shows the server's description.
                if (mstatus == 0) {
                    DialogUtil.showToast(TestCycling.this, "骑行轨迹上传成功");
                } else {
                    DialogUtil.showToast(TestCycling.this, FastJsonUtils.getDesc(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtil.showToast(TestCycling.this, "骑行轨迹上传失败");
                LogUtil.d(TAG, "====onError:" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                DialogUtil.showToast(TestCycling.this, "骑行轨迹上传失败");
            }

            @Override
            public void onFinished() {
                LogUtil.d(TAG, "====onFinished:=====");
                progressDialog.dismiss();
            }
        });
    }

    protected void showRealtimeTrack(TraceLocation location) {
        // Fixes are used only while a polling thread is active, so results that arrive after a
        // stop are ignored.
        if (refreshThread != null && refreshThread.refresh) {
            double currentLatitude = location.getLatitude();
            double currentLongitude = location.getLongitude();
            LogUtil.d(TAG, "当前经纬度 : [" + currentLatitude + "," + currentLongitude + "]");
            LogUtil.d(TAG, "上一次的经纬度 : [" + lastLatitude + "," + lastLongitude + "]");
            // A position of (0,0) within 0.000001 degrees is taken as no point and skipped.
            if (Math.abs(currentLatitude - 0.0) < 0.000001 && Math.abs(currentLongitude - 0.0) < 0.000001) {
                LogUtil.d(TAG, "当前查询无轨迹点");
                return;
            }
            // A change under 0.000001 degrees on both axes adds no point or distance; the first
            // fix always passes because the last values start at 0.
            if (((Math.abs(currentLatitude - lastLatitude) < 0.000001) && (Math.abs(currentLongitude - lastLongitude) < 0.000001))) {
                LogUtil.d(TAG, "当前移动范围过小");
                return;
            }
            LatLng currentLatLng = new LatLng(currentLatitude, currentLongitude);
            // The first fix has no earlier point, so it adds no distance; later steps measure from
            // one raw point to the next.
            if (lastPoint != null) {
                //更新距离
                double stepDistance = DistanceUtil.getDistance(lastPoint, currentLatLng);//单位为M
                LogUtil.e(TAG, "距离1---------------" + stepDistance);
                distance += stepDistance;
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = distance;
                if (!paused) {
                    msg.sendToTarget();
                }

                LogUtil.e(TAG, "距离---------------" + distance);
            }
            // A fix with coordinate type 1 is converted from GPS to the map's coordinates, and
            // only the converted point is drawn and stored.
            if (1 == location.getCoordType()) {
                LogUtil.d(TAG, "=========1 == location.getCoordType()==========");
                CoordinateConverter converter = new CoordinateConverter();
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(currentLatLng);
                currentLatLng = converter.convert();
            }
            // During a pause the marker still follows the rider, but no point joins the track.
            if (!paused) {
                if (trackSegments.size() == 0) {
                    trackSegments.add(new ArrayList<LatLng>());
                }
                trackSegments.get(trackSegments.size() - 1).add(currentLatLng);
            }
            showPosition(currentLatLng);
            lastLatitude = currentLatitude;
            lastLongitude = currentLongitude;
            // The raw coordinates are stored, matching the unconverted values the next distance
            // step uses.
            lastPoint = new LatLng(currentLatitude, currentLongitude);
        }
    }

    public void startMonitorService() {
        // The intent is kept so stopRecording can stop the same service.
        serviceIntent = new Intent(context, MonitorService.class);
        context.startService(serviceIntent);
    }

    protected class RefreshThread extends Thread {

        /**
         * The main thread sets this through startRefreshThread; the loop sees false after its
         * current sleep ends.
         */
        protected boolean refresh = true;

        @Override
        public void run() {
            Looper.prepare();
            // The loop ends only when refresh turns false; the instance is then dropped by
            // startRefreshThread, so the looper is quit before Looper.loop() is reached and the
            // thread then ends.
            while (refresh) {
                // Each pass asks the client for the realtime location, and the result arrives at
                // entityListener's onReceiveLocation. With refreshInterval 5 this runs about every
                // 5 s.
                queryRealtimeLocation();
                try {
                    Thread.sleep(refreshInterval * 1000);
                } catch (InterruptedException e) {
                    LogUtil.d(TAG, "====线程休眠失败====");
                }
            }
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    protected void startRefreshThread(boolean isStart) {
        // A thread can be started only once, so false marks the current instance to stop and drops
        // it; the next true builds and starts a new one. A true call on a thread that is still
        // alive only sets its flag.
        if (refreshThread == null) {
            refreshThread = new RefreshThread();
        }
        refreshThread.refresh = isStart;
        if (isStart) {
            if (!refreshThread.isAlive()) {
                refreshThread.start();
            }
        } else {
            refreshThread = null;
        }
    }
}
