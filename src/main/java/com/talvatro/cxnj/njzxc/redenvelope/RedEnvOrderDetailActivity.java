/*
 * Shows one red-envelope order: a Baidu map centred on the order's stop with a marker, plus one of
 * three panels chosen by the order status (lootable, in progress, finished). onCreate reads the
 * order from the intent extra, places the map and marker, then refreshOrderState picks the panel.
 * Taps on the loot or cancel buttons send a request through NanJingHTTP. onSuccess passes the raw
 * response to handler, and handleResponse parses the returned record, replaces the order field,
 * redraws the panel and posts a RefreshRedEnvOrderList event. cancelable keeps the latest request
 * so the back key and onDestroy can cancel it.
 */
package com.talvatro.cxnj.njzxc.redenvelope;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.ToastUtils;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.RedEnvOrder;
import com.talvatro.cxnj.njzxc.event.RefreshRedEnvOrderList;
import com.talvatro.cxnj.njzxc.http.Api;
import com.talvatro.cxnj.njzxc.http.ParameterHelper;
import com.talvatro.cxnj.njzxc.util.DigitUtils;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.reqhttp.MapCreateUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.NanJingHTTP;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;
import com.talvatro.cxnj.njzxc.view.dialog.AlertDialogFragment;
import com.talvatro.cxnj.njzxc.view.dialog.DialogUtils;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;

public class RedEnvOrderDetailActivity extends BaseActivity {

    @BindView(R.id.mapView)
    MapView mMapView;
    @BindView(R.id.tv_red_env_order_detail_can_loot_look_for)
    TextView mTvRedEnvOrderDetailCanLootLookFor;
    @BindView(R.id.tv_red_env_order_detail_can_loot_valid_time)
    TextView mTvRedEnvOrderDetailCanLootValidTime;
    @BindView(R.id.tv_red_env_order_detail_can_loot_stop)
    TextView mTvRedEnvOrderDetailCanLootStop;
    @BindView(R.id.tv_red_env_order_detail_can_loot_loot)
    TextView mTvRedEnvOrderDetailCanLootLoot;
    @BindView(R.id.ll_red_env_order_detail_can_loot)
    LinearLayout mLlRedEnvOrderDetailCanLoot;
    @BindView(R.id.tv_red_env_order_detail_in_progress_order_no)
    TextView mTvRedEnvOrderDetailInProgressOrderNo;
    @BindView(R.id.tv_red_env_order_detail_in_progress_stop)
    TextView mTvRedEnvOrderDetailInProgressStop;
    @BindView(R.id.tv_red_env_order_detail_in_progress_amount)
    TextView mTvRedEnvOrderDetailInProgressAmount;
    @BindView(R.id.tv_red_env_order_detail_in_progress_drop_off_valid_time)
    TextView mTvRedEnvOrderDetailInProgressDropOffValidTime;
    @BindView(R.id.ll_red_env_order_detail_finished_real_back_stop_name)
    LinearLayout mLlRedEvnOrderDetailFinishedRealBackStopName;
    @BindView(R.id.tv_red_env_order_detail_time_title)
    TextView mTvRedEnvOrderDetailTimeTitle;
    @BindView(R.id.tv_red_env_order_detail_in_progress_cancel)
    TextView mTvRedEnvOrderDetailInProgressCancel;
    @BindView(R.id.ll_red_env_order_detail_in_progress)
    LinearLayout mLlRedEnvOrderDetailInProgress;

    @BindView(R.id.tv_red_env_order_detail_finished_no)
    TextView mTvRedEnvOrderDetailFinishedNo;
    @BindView(R.id.tv_red_env_order_detail_finished_time)
    TextView mTvRedEnvOrderDetailFinishedTime;
    @BindView(R.id.tv_red_env_order_detail_finished_drop_off_stop)
    TextView mTvRedEnvOrderDetailFinishedDropOffStop;
    @BindView(R.id.tv_red_env_order_detail_finished_real_back_stop_name)
    TextView mTvRedEnvOrderDetailFinishedRealBackStopName;
    @BindView(R.id.tv_red_env_order_detail_finished_amount)
    TextView mTvRedEnvOrderDetailFinishedAmount;
    @BindView(R.id.tv_red_env_order_detail_finished_order_statust)
    TextView mTvRedEnvOrderDetailFinishedOrderStatus;
    @BindView(R.id.ll_red_env_order_detail_finished)
    LinearLayout mLlRedEnvOrderDetailFinished;

    /**
     * Key of the intent extra that must carry a Serializable RedEnvOrder; onCreate reads it once.
     */
    public static final String RED_ENV_ORDER_INFO = "RED_ENV_ORDER_INFO";

    private NanJingHTTP http;
    private CustomProgressDialog progressDialog;
    /**
     * Handle of the most recent request only; lootOrder and cancelOrder each overwrite it, so only
     * the latest one can be cancelled.
     */
    private Callback.Cancelable cancelable;
    /**
     * The order every show...State method reads; parseOrder replaces it after a successful
     * response.
     */
    private RedEnvOrder order;
    private BaiduMap map;

    /**
     * Routes results by flag, the same value that lootOrder or cancelOrder passed to
     * requestHttpAfterLogin.
     */
    private NanJingHTTP.NanJingHttpCallback httpCallback = new NanJingHTTP.NanJingHttpCallback() {
        @Override
        public void onCancelled(int flag, Callback.CancelledException ex) {

        }

        @Override
        public void onError(int flag, Throwable throwable, boolean b) {
            Logger.d("====>>onError-->flag:" + flag + "-->message:" + throwable.getMessage() + "-->");
            // 85：抢单，86：取消订单
            if (flag == ParameterHelper.FLAG_RED_ENV_LOOT_ORDER || flag == ParameterHelper.FLAG_RED_ENV_CANCEL_ORDER) {
                showMessage("访问服务器失败");
            }
        }

        @Override
        public void onFinished(int flag) {
            Logger.d("====>>onFinished-->flag:" + flag);
            // Dismisses the progress dialog that lootOrder or cancelOrder showed before sending
            // the request.
            progressDialog.dismiss();
        }

        @Override
        public void onSuccess(int flag, String result) {
            Logger.d("====>>onSuccess-->flag:" + flag + "-->result:" + result);
            // Both branches end in handleResponse, which judges success from the response body;
            // postErrorMessage only tags the cancel result with what 101 and does not mean the
            // request failed.
            if (flag == ParameterHelper.FLAG_RED_ENV_LOOT_ORDER) { // 抢单
                postSuccessMessage(result);
            } else if (flag == ParameterHelper.FLAG_RED_ENV_CANCEL_ORDER) { // 取消订单
                postErrorMessage(result);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // Any other what value is ignored.
            if (what == 100 || what == 101) {// 100代表抢单结果，101代表取消订单结果
                handleResponse((String) msg.obj);
            }
        }
    };

    @Override
    public void initBaseViews() {
        super.initBaseViews();
        setTitleId(R.string.title_red_env_order_detail);
    }

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_env_order_detail);
        initBaseViews();
        // Fetched before the marker and centre calls below, since both use map.
        map = mMapView.getMap();

        progressDialog = CustomProgressDialog.createDialog(this);
        // keyListener is declared further down, but field initialisers run before onCreate, so it
        // is already set here.
        progressDialog.setOnKeyListener(keyListener);
        http = new NanJingHTTP(this, httpCallback);

        order = (RedEnvOrder) getIntent().getSerializableExtra(RED_ENV_ORDER_INFO);
        // With no extra, no marker is drawn and no panel is chosen, so the layout's default
        // visibility stays.
        if (order == null) return;
        moveMapCenter(order.getLatitude(), order.getLongitude());
        // addStopMarker shows a toast on empty coordinates, while moveMapCenter just returns, so
        // bad data gives one toast.
        addStopMarker(order.getLatitude(), order.getLongitude(), R.drawable.com_site);
        Logger.d("====>>mRedEnOrder:" + order.toString());
        refreshOrderState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending request and drops any queued 100/101 messages, so no result redraws
        // views after the activity is torn down.
        if (cancelable != null) cancelable.cancel();
        handler.removeCallbacksAndMessages(null);
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * The only three views wired to clicks: open the map dialog, loot the order, and confirm a
     * cancel.
     */
    @OnClick({R.id.tv_red_env_order_detail_can_loot_look_for, R.id.tv_red_env_order_detail_can_loot_loot, R.id.tv_red_env_order_detail_in_progress_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_red_env_order_detail_can_loot_look_for:
                showMapDialog();
                break;
            case R.id.tv_red_env_order_detail_can_loot_loot:
                lootOrder();
                break;
            case R.id.tv_red_env_order_detail_in_progress_cancel:
                confirmCancel();
                break;
        }
    }

    private void addStopMarker(String lat, String lng, int id) {
        // Both coordinates are strings; either one empty means no marker.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            Logger.e("====>>经纬度错误");
            ToastUtils.showShort("站点地理位置错误");
            return;
        }
        // 在地图上添加站点标记
        LatLng point = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        // id is a drawable resource id, such as R.drawable.com_site from onCreate.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(id);
        MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
        map.addOverlay(option);
    }

    /**
     * 移动地图中心点
     *
     * @param lat 纬度
     * @param lng 经度
     */
    private void moveMapCenter(String lat, String lng) {
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng))
            return;
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
        // Only the target is set in the builder, so the current zoom level is kept.
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    private void parseOrder(String result) {
        // This local shadows the field; the field is only replaced through this.order once parsing
        // yields a non-null bean.
        RedEnvOrder order = null;
        try {
            // The order is read from the "record" string inside the response JSON; any exception
            // leaves the local null, so the old order and the current panel stay.
            order = FastJsonUtils.getSingleBean(JSON.parseObject(result).getString("record"), RedEnvOrder.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (order != null) {
            this.order = order;
            refreshOrderState();
        }
    }

    private void handleResponse(String result) {
        // On failure the server's description text is shown and the order is left as it was.
        if (FastJsonUtils.isSuccess(result)) {
            parseOrder(result);
            // Posted only after success, so other screens listening for this event reload their
            // order lists.
            EventBus.getDefault().post(new RefreshRedEnvOrderList());
        } else
            showMessage(FastJsonUtils.getDesc(result));
    }

    private void postSuccessMessage(String info) {
        // obtainMessage takes a pooled Message already targeted at handler, and sendToTarget
        // queues it there.
        Message msg = handler.obtainMessage();
        msg.what = 100;
        msg.obj = info;
        msg.sendToTarget();
    }

    private void postErrorMessage(String info) {
        Message msg = handler.obtainMessage();
        msg.what = 101;
        msg.obj = info;
        msg.sendToTarget();
    }

    /**
     * 抢单
     */
    private void lootOrder() {
        progressDialog.show();
        // The loot request is keyed by the order's stop number; the flag routes the response back
        // through httpCallback.
        cancelable = http.requestHttpAfterLogin(ParameterHelper.FLAG_RED_ENV_LOOT_ORDER, Api.URL_RED_ENV_ORDER_LOOT, MapCreateUtil.createRedEnvLootOrderParameter(order.getStopNo()));
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        progressDialog.show();
        // The cancel request is keyed by the order id rather than the stop number.
        cancelable = http.requestHttpAfterLogin(ParameterHelper.FLAG_RED_ENV_CANCEL_ORDER, Api.URL_RED_ENV_CANCEL_ORDER, MapCreateUtil.createRedEnvCancelOrderParameter(order.getOrderId()));
    }


    /**
     * 监听加载框的返回键：加载中则取消请求，否则关闭界面
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Filtering on ACTION_DOWN makes one press act once instead of on both down and up;
            // returning false leaves the event unconsumed.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (progressDialog.isShowing()) {
                    // The dialog is only shown just before a request is stored in cancelable, so a
                    // showing dialog implies a request to cancel.
                    cancelable.cancel();
                    dialog.dismiss();
                } else finish();
            }
            return false;
        }
    };

    /**
     * 确认取消订单
     */
    private void confirmCancel() {
        // Only onLeftClick sends the cancel request; onRightClick does nothing.
        DialogUtils.showAlertDialogConfirm(this, "确定", "取消", "确定要取消订单吗？", new AlertDialogFragment.AlertDialogFragmentOnClickListener() {
            @Override
            public void onLeftClick() {
                cancelOrder();
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    /**
     * 订单结束后的状态
     *
     * @param isRealReturned true表示已还车，显示还车时间；false显示有效时间
     */
    private void showFinishedState(boolean isRealReturned) {
        // The other two panels are hidden first so only one panel is visible at a time.
        mLlRedEnvOrderDetailCanLoot.setVisibility(View.GONE);
        mLlRedEnvOrderDetailInProgress.setVisibility(View.GONE);
        mLlRedEnvOrderDetailFinished.setVisibility(View.VISIBLE);

        // Each field is set only when non-empty; otherwise the view keeps whatever text it already
        // had, from the layout or an earlier redraw.
        if (!TextUtils.isEmpty(order.getOrderId()))
            mTvRedEnvOrderDetailFinishedNo.setText(order.getOrderId());

        // The flag picks both the label and the source of the time: the return time when true, the
        // user's valid time when false.
        if (isRealReturned) {
            mTvRedEnvOrderDetailTimeTitle.setText("还车时间：");
            if (!TextUtils.isEmpty(order.getBackBicycleTime()))
                mTvRedEnvOrderDetailFinishedTime.setText(order.getBackBicycleTime());
        } else {
            mTvRedEnvOrderDetailTimeTitle.setText("有效时间：");
            if (!TextUtils.isEmpty(order.getUserOrderValidTime()))
                mTvRedEnvOrderDetailFinishedTime.setText(order.getUserOrderValidTime());
        }

        if (!TextUtils.isEmpty(order.getStopName()))
            mTvRedEnvOrderDetailFinishedDropOffStop.setText(order.getStopName());

        // The actual return-stop row appears only when the order has a return stop name.
        if (!TextUtils.isEmpty(order.getBackStopName())) {
            mLlRedEvnOrderDetailFinishedRealBackStopName.setVisibility(View.VISIBLE);
            mTvRedEnvOrderDetailFinishedRealBackStopName.setText(order.getBackStopName());
        } else
            mLlRedEvnOrderDetailFinishedRealBackStopName.setVisibility(View.GONE);

        // Amount is in fen; 150 fen goes into the amount string resource as its yuan value, 1.5
        // yuan. Zero leaves the text untouched.
        if (order.getAmount() != 0)
            mTvRedEnvOrderDetailFinishedAmount.setText(String.format(getResources().getString(R.string.red_env_order_detail_amount),
                    DigitUtils.fenToYuanString(order.getAmount())));

        if (!TextUtils.isEmpty(order.getOrderStatusDesc()))
            mTvRedEnvOrderDetailFinishedOrderStatus.setText(order.getOrderStatusDesc());
    }

    /**
     * 抢单成功后进行中的状态
     */
    private void showInProgressState() {
        // Same one-panel-visible pattern as showFinishedState.
        mLlRedEnvOrderDetailFinished.setVisibility(View.GONE);
        mLlRedEnvOrderDetailCanLoot.setVisibility(View.GONE);
        mLlRedEnvOrderDetailInProgress.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(order.getOrderId()))
            mTvRedEnvOrderDetailInProgressOrderNo.setText(order.getOrderId());

        if (!TextUtils.isEmpty(order.getStopName()))
            mTvRedEnvOrderDetailInProgressStop.setText(order.getStopName());

        if (order.getAmount() != 0)
            mTvRedEnvOrderDetailInProgressAmount.setText(String.format(getResources().getString(R.string.red_env_order_detail_amount),
                    DigitUtils.fenToYuanString(order.getAmount())));

        // Shows the user's valid time here, while the lootable panel shows the order's own valid
        // time.
        if (!TextUtils.isEmpty(order.getUserOrderValidTime()))
            mTvRedEnvOrderDetailInProgressDropOffValidTime.setText(order.getUserOrderValidTime());
    }

    /**
     * Lootable panel: the order's valid time and its stop name, each set only when non-empty.
     */
    private void showCanLootState() {
        mLlRedEnvOrderDetailInProgress.setVisibility(View.GONE);
        mLlRedEnvOrderDetailFinished.setVisibility(View.GONE);
        mLlRedEnvOrderDetailCanLoot.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(order.getOrderValidTime()))
            mTvRedEnvOrderDetailCanLootValidTime.setText(order.getOrderValidTime());
        if (!TextUtils.isEmpty(order.getStopName()))
            mTvRedEnvOrderDetailCanLootStop.setText(order.getStopName());
    }

    /**
     * 刷新界面状态：根据红包订单状态进行不同视图的展示
     */
    private void refreshOrderState() {
        // FINISHED shows the return time; any status not listed, not just a known end state, falls
        // to the finished panel showing the valid time.
        switch (order.getOrderStatus()) {
            case ParameterHelper.StatusCode.RED_ENV_ORDER_STATUS_CAN_LOOT:
                showCanLootState();
                break;
            case ParameterHelper.StatusCode.RED_ENV_ORDER_STATUS_IN_PROGRESS:
                showInProgressState();
                break;
            case ParameterHelper.StatusCode.RED_ENV_ORDER_STATUS_FINISHED:
                showFinishedState(true);
                break;
            default:
                showFinishedState(false);
                break;
        }
    }

    /**
     * Hands the stop's longitude, latitude and name as strings to the bottom map dialog under the
     * keys it reads.
     */
    private void showMapDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("bottom_fragment_dialog_longitude", order.getLongitude());
        bundle.putString("bottom_fragment_dialog_latitude", order.getLatitude());
        bundle.putString("bottom_fragment_dialog_d_name", order.getStopName());
        DialogUtils.showMapBottomDialog(this, bundle);
    }
}
