/*
 * Shows a paged list of red-envelope orders in two tabs, one for orders that can be looted and one
 * for orders that cannot. On create it first asks the server for a pending reward, and only when
 * that request finishes does onFinished call loadOrders, so the first list fetch always follows
 * the reward check. Every request goes through httpClient with a flag; httpCallback dispatches on
 * that flag and posts successful bodies to handler as codes 100, 101 and 103, and handleMessage
 * parses them and updates the shared orders list that the adapter displays. pageIndex,
 * isRefreshing, hasMoreData and showCanLoot are shared by the pull listeners, the tab listener,
 * the callback and the handler. Refreshing, switching tabs or receiving the refresh event resets
 * the page to 1, while load more moves forward one page.
 */
package com.talvatro.cxnj.njzxc.redenvelope;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.NetworkUtils;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.adapter.RedEnvOrderAdapter;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.RedEnvOrder;
import com.talvatro.cxnj.njzxc.event.RefreshRedEnvOrderList;
import com.talvatro.cxnj.njzxc.http.Api;
import com.talvatro.cxnj.njzxc.http.ParameterHelper;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.reqhttp.MapCreateUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.NanJingHTTP;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;
import com.talvatro.cxnj.njzxc.view.XListView;
import com.talvatro.cxnj.njzxc.view.dialog.DialogUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 红包订单列表   需求实现：
 * 一、显示的时候默认显示可抢订单
 * 二、点击可抢订单的时候向服务器请求订单
 * 三、点击不可抢订单的时候，向服务器请求不可抢的订单
 */
public class RedEnvOrderListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Created in onCreate with httpCallback, so every response and error from the requests below
     * comes back through that callback, keyed by the flag passed with the request.
     */
    private NanJingHTTP httpClient;
    /**
     * Each request method overwrites this field, so the back-key listener and onDestroy can only
     * cancel the most recent request.
     */
    private org.xutils.common.Callback.Cancelable pendingRequest;
    private CustomProgressDialog progressDialog;
    /**
     * Pages start at 1. onLoadMore increments this before requesting, and a failed or empty later
     * page decrements it again; for example, a failed load of page 3 sets it back to 2, so the
     * next pull asks for page 3 again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * When true, the next non-empty page replaces orders instead of being appended to it.
     * handleMessage sets it to false once a first page has landed.
     */
    private boolean isRefreshing = true;
    /**
     * The adapter is built on this same instance, so the list is only mutated in place (clear,
     * addAll) and followed by notifyDataSetChanged; assigning a new list would leave the adapter
     * showing the old one.
     */
    private List<RedEnvOrder> orders;
    private RedEnvOrderAdapter orderAdapter;
    /**
     * stopListRefreshing passes this to stopLoadMore, so the value it holds when that method runs
     * decides whether the footer keeps offering more.
     */
    private boolean hasMoreData = false;     //接口返回空记录时表示没有更多数据
    /**
     * Chooses which endpoint loadOrders calls and whether the refresh event reloads;
     * onCheckedChanged keeps it in step with the adapter's setCanLoot.
     */
    private boolean showCanLoot = true;    //默认显示可抢的订单
    private boolean loaded;

    @BindView(R.id.rb_order_can_loot)
    RadioButton mRbOrderUnfinished;
    @BindView(R.id.rb_order_can_not_loot)
    RadioButton mRbOrderFinished;
    @BindView(R.id.rg_order)
    RadioGroup mRgOrder;
    @BindView(R.id.lv_red_env_order)
    XListView mXLvRedEnvOrder;
    @BindView(R.id.ll_network_unconnected)
    LinearLayout mLlNetworkUnConnected;
    @BindView(R.id.ll_no_red_env_bike)
    LinearLayout mLlNoRedEnvBike;
    /**
     * The underline drawn below the selected tab button; the placeholder is drawn below the other
     * one.
     */
    Drawable coinLineDrawable;
    Drawable coinLinePlaceholderDrawable;

    /**
     * Shows no progress dialog. A successful reply becomes handler code 100 and opens
     * GetARedEnvActivity; whatever the outcome, onFinished for this flag then calls loadOrders.
     */
    private void requestNoReceivedReward() {

        Map<String, Object> parameter = MapCreateUtil.createRedEnvToReceivedParameter();

        String url = Api.URL_RED_ENV_TO_RECEIVE;
        pendingRequest = httpClient.requestHttpAfterLogin(ParameterHelper.FLAG_RED_ENV_TO_RECEIVE, url, parameter, null, null, null);
    }

    /**
     * Sends the current pageIndex and pageSize; the dialog shown here is dismissed in onFinished
     * for the list flag, after either success or error.
     */
    private void requestCanLootOrders() {
        progressDialog.show();
        Map<String, Object> parameter = MapCreateUtil.createRedEnvOrderListParameter(pageIndex, pageSize);
        String url = Api.URL_RED_ENV_ORDER_LIST;

        pendingRequest = httpClient.requestHttpAfterLogin(ParameterHelper.FLAG_RED_ENV_ORDER_LIST_INT, url, parameter);
    }

    /**
     * Mirrors requestCanLootOrders with the not-lootable endpoint and flag; the response takes the
     * same handler path (code 101).
     */
    private void requestFinishedOrders() {
        progressDialog.show();
        Map<String, Object> parameter = MapCreateUtil.createRedEnvCanNotLootOrderParameter(pageIndex, pageSize);
        String url = Api.URL_RED_ENV_ORDER_CAN_NOT_LOOT_LIST;

        pendingRequest = httpClient.requestHttpAfterLogin(ParameterHelper.FLAG_RED_ENV_CAN_NOT_LOOT_ORDER_LIST_INT, url, parameter);
    }

    /**
     * Both isRefreshing branches make the same check: when offline, the offline panel is shown and
     * no request is sent; otherwise the list is made visible and the request for the current tab
     * goes out.
     */
    private void loadOrders() {
        if (isRefreshing) {
            if (NetworkUtils.isConnected()) {
                showListView();
            } else {
                netWorkUnconnected();
                return;
            }
        } else {
            if (NetworkUtils.isConnected()) {
                showListView();
            } else {
                netWorkUnconnected();
                return;
            }
        }

        //根据当前显示的订单类型请求
        if (showCanLoot) {
            requestCanLootOrders();
        } else {
            requestFinishedOrders();
        }
    }

    /**
     * Builds the adapter over orders and enables pull-to-load-more; this must run before any
     * response arrives, because handleMessage writes into orders and the adapter.
     */
    private void setupListView() {
        mXLvRedEnvOrder.setPullLoadEnable(true);
        mXLvRedEnvOrder.setXListViewListener(listViewListener);

        orders = new ArrayList<>();
        orderAdapter = new RedEnvOrderAdapter(this, orders);
        orderAdapter.setOnRedEnvOrderListener(orderListener);

        // Starts in looting mode to match the initial showCanLoot value of true.
        orderAdapter.setCanLoot(true);

        mXLvRedEnvOrder.setAdapter(orderAdapter);
        mXLvRedEnvOrder.setOnItemClickListener(itemClickListener);

    }

    /**
     * 抢当前订单
     */
    private void requestLootOrder(String stopNo) {
        // stopNo identifies the order to loot. A successful reply becomes handler code 103, which
        // opens the detail screen; a failure shows the server's description, and onFinished
        // dismisses the dialog in both cases.
        progressDialog.show();

        Map<String, Object> parameter = MapCreateUtil.createRedEnvLootOrderParameter(stopNo);
        String url = Api.URL_RED_ENV_ORDER_LOOT;

        pendingRequest = httpClient.requestHttpAfterLogin(ParameterHelper.FLAG_RED_ENV_LOOT_ORDER, url, parameter, null, null, null);
    }

    /**
     * Routes each request's outcome by flag. Successful bodies are handed to handler as messages,
     * so parsing and list updates all take place in handleMessage.
     */
    NanJingHTTP.NanJingHttpCallback httpCallback = new NanJingHTTP.NanJingHttpCallback() {
        @Override
        public void onCancelled(int flag, org.xutils.common.Callback.CancelledException cancelledException) {
            Logger.e("====>>" + "onCancelled" + "-->flag:" + flag + "-->cancelledException.getMessage():" + cancelledException.getMessage());
        }

        @Override
        public void onError(int flag, Throwable throwable, boolean b) {
            Logger.e("====>>" + "onError" + "-->flag:" + flag + "-->message:" + throwable.getMessage());
            switch (flag) {
                case ParameterHelper.FLAG_RED_ENV_ORDER_LIST_INT:
                case ParameterHelper.FLAG_RED_ENV_CAN_NOT_LOOT_ORDER_LIST_INT:
                    // Undoes the increment made by onLoadMore; page 1 is never decremented, so a
                    // failed refresh leaves pageIndex at 1.
                    if (pageIndex > 1) {
                        --pageIndex;
                    }
                    showMessage("访问服务器失败");
                    stopListRefreshing();
                    break;
                case ParameterHelper.FLAG_RED_ENV_LOOT_ORDER:
                    showMessage("访问服务器失败");
                    break;
            }
        }

        @Override
        public void onFinished(int flag) {
            Logger.d("====>>" + "onFinished" + "-->flag:" + flag);

            // Runs after both success and error. For list flags it stops the pull indicators and
            // dismisses the dialog, which covers the load-more paths in handleMessage that return
            // without dismissing.
            switch (flag) {
                case ParameterHelper.FLAG_RED_ENV_ORDER_LIST_INT:
                case ParameterHelper.FLAG_RED_ENV_CAN_NOT_LOOT_ORDER_LIST_INT:
                    stopListRefreshing();
                    progressDialog.dismiss();
                    loaded = true;
                    break;
                case ParameterHelper.FLAG_RED_ENV_TO_RECEIVE:
                    // A check cancelled in onDestroy still finishes here, with no screen to load.
                    if (!isDestroyed()) {
                        loadOrders();
                    }
                    break;
                case ParameterHelper.FLAG_RED_ENV_LOOT_ORDER:
                    progressDialog.dismiss();
                    break;
            }
        }

        @Override
        public void onSuccess(int flag, String msg) {
            Logger.d("====>>" + "onSuccess" + "-->flag" + flag + "-->result:" + msg);
            Message message;
            switch (flag) {
                case ParameterHelper.FLAG_RED_ENV_ORDER_LIST_INT:
                case ParameterHelper.FLAG_RED_ENV_CAN_NOT_LOOT_ORDER_LIST_INT:
                    // When the server reports failure, only its description is shown and the
                    // current rows stay as they are.
                    if (FastJsonUtils.isSuccess(msg)) {
                        message = handler.obtainMessage();
                        message.what = 101;
                        message.obj = msg;
                        message.sendToTarget();
                    } else {
                        showMessage(FastJsonUtils.getDesc(msg));
                    }
                    break;

                case ParameterHelper.FLAG_RED_ENV_TO_RECEIVE:
                    // A failed reward check is silent; the list still loads through onFinished.
                    if (FastJsonUtils.isSuccess(msg)) {
                        message = handler.obtainMessage();
                        message.what = 100;
                        message.obj = msg;
                        message.sendToTarget();
                    }
                    break;

                case ParameterHelper.FLAG_RED_ENV_LOOT_ORDER:
                    if (FastJsonUtils.isSuccess(msg)) {
                        message = handler.obtainMessage();
                        message.what = 103;
                        message.obj = msg;
                        message.sendToTarget();
                    } else {
                        showMessage(FastJsonUtils.getDesc(msg));
                    }

                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int flag = msg.what;
            List<RedEnvOrder> newOrders;
            switch (flag) {
                case 101:
                case 102:
                    String result = (String) msg.obj;
                    JSONObject resultJSObj = JSON.parseObject(result);
                    // The records field is parsed as an array of RedEnvOrder; when the field is
                    // absent, parseArray yields null.
                    String records = resultJSObj.getString(ParameterHelper.ResponseParameter.RED_ENV_ORDER_LIST_RECORDS);
                    newOrders = JSON.parseArray(records, RedEnvOrder.class);

                    // A null page shows the empty panel whether this was a refresh or a load more,
                    // and does not clear the rows already in orders.
                    if (newOrders == null) {
                        progressDialog.dismiss();
                        orderAdapter.notifyDataSetChanged();
                        stopListRefreshing();
                        hasMoreData = false;
                        haveNoRedEnvBike();
                        return;
                    }

                    //当前请求后返回空对象的情况
                    if (newOrders.size() == 0) {
                        if (isRefreshing) {
                            progressDialog.dismiss();
                            orders.clear();
                            orderAdapter.notifyDataSetChanged();
                            stopListRefreshing();
                            hasMoreData = false;
                            haveNoRedEnvBike();
                            return;
                        } else {
                            --pageIndex;
                            DialogUtil.showToast(RedEnvOrderListActivity.this, "没有更多记录了");
                            hasMoreData = false;
                            handler.sendEmptyMessage(2);
                            return;
                        }
                    }

                    // Only the first non-empty page after a reset clears the old rows; clearing
                    // here rather than at request time keeps the old rows visible while loading.
                    if (isRefreshing) {
                        orders.clear();
                        isRefreshing = false;
                    }
                    //到这里就是刷新加载更多的结果了
                    orders.addAll(newOrders);
                    Logger.d("====>>" + "list.size:" + newOrders.size());
                    progressDialog.dismiss();
                    orderAdapter.notifyDataSetChanged();
                    stopListRefreshing();
                    // Any non-empty page keeps load more on, even one shorter than pageSize; only
                    // an empty or null page turns it off.
                    hasMoreData = true;
                    showListView();

                    break;
                case 100:
                    result = (String) msg.obj;

                    // getIntValue gives 0 when amount is missing. The amount is passed to
                    // GetARedEnvActivity under red_env_amount through setBundle, which each
                    // navigation in this class calls before toActivity.
                    int amount = JSON.parseObject(result).getIntValue("amount");
                    Bundle bundle = new Bundle();
                    bundle.putInt("red_env_amount", amount);
                    setBundle(bundle);
                    toActivity(GetARedEnvActivity.class);
                    break;
                case 2:
                    //不做处理
                    break;

                case 103:
                    String json = (String) msg.obj;
                    RedEnvOrder order = null;
                    // Any parse failure is caught and leaves order null, so no detail screen
                    // opens.
                    try {
                        JSONObject root = JSON.parseObject(json);
                        String record = root.getString(ParameterHelper.ResponseParameter.RED_ENV_LOOT_ORDER_INFO);
                        order = FastJsonUtils.getSingleBean(record, RedEnvOrder.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (order != null) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("RED_ENV_ORDER_INFO", order);
                        setBundle(bundle1);
                        toActivity(RedEnvOrderDetailActivity.class);
                    }
                    break;
                default:
                    Logger.d("====>>" + "handleMessage()" + "-->default:" + msg.what);
                    break;
            }
        }
    };

    XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onLoadMore() {
            Logger.d("====>>" + "onLoadMore" + "-->加载更多");

            // Clearing isRefreshing makes the result append; the incremented page is rolled back
            // by onError or by an empty result.
            isRefreshing = false;
            ++pageIndex;

            loadOrders();
        }

        @Override
        public void onRefresh() {
            Logger.d("====>>" + "onRefresh" + "-->刷新");

            // Going back to page 1 with isRefreshing set makes the result replace every loaded
            // row.
            pageIndex = 1;
            isRefreshing = true;

            loadOrders();
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtracts one to turn the list view position into an index into orders, so position
            // 1 opens orders.get(0).
            int realPosition = position - 1;
            RedEnvOrder order = orders.get(realPosition);
            Logger.d("====>>" + "onItemClick" + "-->realPosition:" + realPosition + "-->order:" + order.toString());

            Bundle bundle = new Bundle();
            bundle.putSerializable("RED_ENV_ORDER_INFO", order);
            setBundle(bundle);
            toActivity(RedEnvOrderDetailActivity.class);
        }
    };

    /**
     * Adapter row actions: lookFor hands the order's coordinates and stop name to the map bottom
     * dialog, and lootOrder sends the order's stopNo to the loot endpoint.
     */
    RedEnvOrderAdapter.OnRedEnvOrderListener orderListener = new RedEnvOrderAdapter.OnRedEnvOrderListener() {
        @Override
        public void lookFor(RedEnvOrder order) {    //调起导航
            Logger.d("====>>" + "lookFor" + ":" + order.toString());

            Bundle bundle = new Bundle();
            bundle.putString("bottom_fragment_dialog_longitude", order.getLongitude());
            bundle.putString("bottom_fragment_dialog_latitude", order.getLatitude());
            bundle.putString("bottom_fragment_dialog_d_name", order.getStopName());

            DialogUtils.showMapBottomDialog(RedEnvOrderListActivity.this, bundle);
        }

        @Override
        public void lootOrder(RedEnvOrder order) {    //抢单
            Logger.d("====>>" + "lootOrder" + "-->orderId:" + order);
            requestLootOrder(order.getStopNo());
        }
    };

    /**
     * Stops both pull indicators, passes the current hasMoreData to the footer, and labels the
     * header with the current date and time in abbreviated form.
     */
    private void stopListRefreshing() {
        mXLvRedEnvOrder.stopRefresh();
        mXLvRedEnvOrder.stopLoadMore(hasMoreData);    //在使用刷新加载更多的控件的时候一定要根据当前是否有数据状态
        //来给予控制
        String textLoadStr = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        mXLvRedEnvOrder.setRefreshTime(textLoadStr);
    }

    //当前有数据显示状态下
    private void showListView() {
        mXLvRedEnvOrder.setVisibility(View.VISIBLE);
        mLlNetworkUnConnected.setVisibility(View.GONE);
        mLlNoRedEnvBike.setVisibility(View.GONE);
    }


    /**
     * Creates the progress dialog that every request method shows, so it must run before any
     * request; it also underlines the lootable tab as the initial selection.
     */
    private void initViews() {
        progressDialog = CustomProgressDialog.createDialog(this); //菊花旋转对话框
        progressDialog.setOnKeyListener(keyListener);             //设置监听用户点击返回键的事件实现了一种取消当前正在处理状态的接口

        coinLineDrawable = getResources().getDrawable(R.drawable.icon_coinline_short);
        coinLinePlaceholderDrawable = getResources().getDrawable(R.drawable.icon_coinline_short_placeholder);

        mRgOrder.setOnCheckedChangeListener(this);                  //设置单选按钮被选中的事件

        mRbOrderUnfinished.setCompoundDrawablesWithIntrinsicBounds(null, null, null, coinLineDrawable);
    }

    /**
     * Empty-state panel; it and the offline panel are both bound to onNetworkUnConnectedClick, so
     * tapping either retries.
     */
    public void haveNoRedEnvBike() {
        stopListRefreshing();
        mXLvRedEnvOrder.setVisibility(View.GONE);
        mLlNetworkUnConnected.setVisibility(View.GONE);
        mLlNoRedEnvBike.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews and setupListView run before httpClient is created and before
        // requestNoReceivedReward, so the dialog, adapter and client all exist when the first
        // request and its response arrive.
        super.onCreate(savedInstanceState);
        useEventBus(true);
        setContentView(R.layout.activity_red_env_order_list);

        initBaseViews();
        initViews();
        setupListView();

        httpClient = new NanJingHTTP(this, httpCallback);

        requestNoReceivedReward();      //在请求红包订单列表之前先找到有没有已经产生待领取的被打赏的通知
    }

    @Override
    protected void onDestroy() {
        // Cancel the pending request and drop queued results so none are handled after the
        // activity is gone.
        super.onDestroy();
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void initBaseViews() {
        super.initBaseViews();
        setTitleId(R.string.title_activity_red_env_order_list);
    }

    //没有网络连接状态
    public void netWorkUnconnected() {
        // Clears the rows as well as hiding the list, so no stale orders show once the network
        // comes back.
        orders.clear();
        orderAdapter.notifyDataSetChanged();
        stopListRefreshing();
        mXLvRedEnvOrder.setVisibility(View.GONE);
        mLlNetworkUnConnected.setVisibility(View.VISIBLE);
        mLlNoRedEnvBike.setVisibility(View.GONE);
    }

    @Override
    protected void onRightListener() {
        super.onRightListener();
        // The right-hand title button opens a fixed web page in the browser.
        goBrowserUrl("https://www.baidu.com/");
    }

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }

    @OnClick({R.id.ll_network_unconnected, R.id.ll_no_red_env_bike})
    public void onNetworkUnConnectedClick(View view) {
        // Retries with the current pageIndex and isRefreshing, so a retry after a failed refresh
        // asks for page 1 again.
        if (!NetworkUtils.isConnected()) {
            showMessage("请检查网络");
        } else {
            loadOrders();
        }
    }

    //可抢订单   不可抢订单改变的时候清空当前数据并重新请求
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Reset before the switch, so the first page of the newly selected tab replaces the rows;
        // the rows are also cleared at once, so the previous tab's orders never show under the new
        // tab.
        isRefreshing = true;
        pageIndex = 1;

        switch (checkedId) {
            case R.id.rb_order_can_loot:
                showCanLoot = true;
                orders.clear();
                orderAdapter.notifyDataSetChanged();
                mRbOrderUnfinished.setCompoundDrawablesWithIntrinsicBounds(null, null, null, coinLineDrawable);
                mRbOrderFinished.setCompoundDrawablesWithIntrinsicBounds(null, null, null, coinLinePlaceholderDrawable);
                orderAdapter.setCanLoot(true);
                break;
            case R.id.rb_order_can_not_loot:
                showCanLoot = false;
                orders.clear();
                orderAdapter.notifyDataSetChanged();
                mRbOrderFinished.setCompoundDrawablesWithIntrinsicBounds(null, null, null, coinLineDrawable);
                mRbOrderUnfinished.setCompoundDrawablesWithIntrinsicBounds(null, null, null, coinLinePlaceholderDrawable);
                orderAdapter.setCanLoot(false);
                break;
            default:
                Logger.d("====>>" + "onCheckedChanged" + "-->default:" + checkedId);
                break;
        }

        loadOrders();
    }

    /**
     * Back pressed while the dialog is showing cancels the latest request and closes the dialog;
     * back otherwise closes the activity. Returning false leaves the key event unconsumed.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (progressDialog.isShowing()) {
                    pendingRequest.cancel();
                    dialog.dismiss();
                } else {
                    finish();
                }
            }
            return false;
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshRedEnvOrderList(RefreshRedEnvOrderList refreshRedEnvOrderList) {
        // The paging state is reset whichever tab is showing, but a reload happens only while the
        // not-lootable tab is displayed.
        pageIndex = 1;
        isRefreshing = true;
        if (!showCanLoot) {    //仅在显示不可抢订单时重新加载
            loadOrders();
        }
    }

}
