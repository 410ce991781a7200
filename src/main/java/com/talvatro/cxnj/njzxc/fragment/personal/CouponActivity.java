/*
 * Shows the user's coupons as a paged list, filtered by unexpired or expired status.
 * requestCoupons sends the current filter, page index and page size through NanJingHTTP. On status
 * 0 the callback posts the JSON reply to the handler, which reads totalPage and the "coupons"
 * array into the shared list the adapter shows. Pull-to-refresh goes back to page 1 and replaces
 * the list, load-more moves to the next page until totalPage is reached, and switching the radio
 * filter clears the list and starts again at page 1. Each path ends by stopping the list's refresh
 * and load-more indicators.
 */
package com.talvatro.cxnj.njzxc.fragment.personal;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.adapter.CouponAdapter;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.CouponInfo;
import com.talvatro.cxnj.njzxc.bean.LoginResult;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.MapCreateUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.NanJingHTTP;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;
import com.talvatro.cxnj.njzxc.view.XListView;
import com.orhanobut.logger.Logger;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** 优惠券/卡券界面 : ListView/RadioButton */
public class CouponActivity extends BaseActivity {

    private XListView couponListView;
    private RadioGroup filterGroup;
    private RadioButton unexpiredButton;
    private RadioButton expiredButton;

    private Drawable indicatorDrawable;
    private CouponAdapter adapter;
    private List<CouponInfo> coupons;

    private NanJingHTTP http;
    private CustomProgressDialog progressDialog;
    private boolean loadComplete;
    /**
     * Read once, when the activity object is built; if no login result exists at that moment,
     * every request from this screen sends a null user id.
     */
    String userId = AppUtils.loginResult!=null?AppUtils.loginResult.getUserid():null;
    /**
     * One tag per activity instance, made from a request-type constant plus a random UUID; every
     * request passes it both in the parameters and to the HTTP helper.
     */
    String requestTag = Common.RequestType.FLAG_CREATERENTORDER + UUID.randomUUID().toString();
    private String requestUrl = "";
    private Map<String, Object> requestParams = null;

    /**
     * Sent as the status parameter of each request and changed only by the radio filter.
     */
    private String couponStatus = "0"; // 0：查询未过期 1：查询已过期
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Taken from each successful reply and 0 until the first one arrives, so a load-more before
     * then goes to the "no more" branch, because 1 >= 0.
     */
    private int totalPage = 0;
    /**
     * Set by a pull-to-refresh, so the next non-empty reply replaces the list instead of being
     * appended to it. It is cleared when that reply arrives, even if it holds no items.
     */
    private boolean refreshing = false;
    /**
     * Passed to stopLoadMore. The handler sets it back to true after every message, including
     * message 2, which is sent when no further page exists.
     */
    private boolean hasMore = true;

    XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            Log.i("CoinDetailActivity", "刷新最新");
            // A refresh always starts again from page 1, however many pages are already loaded.
            pageIndex = 1;
            refreshing = true;
            requestCoupons();
        }

        @Override
        public void onLoadMore() {
            Log.i("CoinDetailActivity", "加载更多");
            // totalPage is the number of pages: once the last one is loaded, no further page is
            // requested.
            if (pageIndex >= totalPage) {
                DialogUtil.showToast(CouponActivity.this, "没有更多记录了");
                hasMore =false;
                // Message 2 carries no data; the handler runs only its common tail, which stops
                // the indicators.
                handler.sendEmptyMessage(2);
            }else {
                // Example: with totalPage 3 and pageIndex 2, page 3 is requested; the next
                // load-more then shows the toast.
                pageIndex++;
                requestCoupons();
            }
        }
    };

    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_wgq_coupon: //未过期的优惠券或卡券
                    // The list is cleared before the new request goes out.
                    coupons.clear();
                    // The selected tab shows the indicator drawable below its text, and the other
                    // tab shows none.
                    unexpiredButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, indicatorDrawable);
                    expiredButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    // setIsGQ gets false for the unexpired filter and true for the expired one.
                    adapter.setIsGQ(false);
                    couponStatus = "0"; // 查询未过期
                    break;

                case R.id.rb_ygq_coupon: //已过期的优惠券或卡券
                    coupons.clear();
                    expiredButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, indicatorDrawable);
                    unexpiredButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    adapter.setIsGQ(true);
                    couponStatus = "1"; // 查询已过期
                    break;

                default:
                    break;
            }
            // Every filter change restarts at page 1 without setting refreshing, because the
            // matching case has already cleared the list.
            pageIndex = 1; // 切换后从第一页查询
            requestCoupons();
        }
    };

    NanJingHTTP.NanJingHttpCallback httpCallback = new NanJingHTTP.NanJingHttpCallback() {

        @Override
        public void onSuccess(int code, String result) {
            progressDialog.dismiss();
            LogUtil.d("CoinDetailActivity", "onSuccess:" + result);
            int result_code = FastJsonUtils.getstatus(result);
            // Only a status of 0 is handed on to the handler. Any other status shows the server's
            // description as a toast, and the list's loading state is stopped.
            if (result_code == 0) {
                // The handler was created when the activity was constructed, so the list and the
                // adapter are changed on that thread.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                msg.sendToTarget();
            }else {
                DialogUtil.showToast(CouponActivity.this,FastJsonUtils.getDesc(result));
                finishListLoading();
                loadComplete = true;
            }
        }

        @Override
        public void onError(int code, Throwable ex, boolean isOnCallback) {
            // A failed load-more undoes its increment, so the next attempt asks for the same page
            // again. Example: if loading page 3 fails, pageIndex goes back to 2. Page 1 is never
            // lowered.
            if (pageIndex > 1) {
                pageIndex--;
            }
            finishListLoading();
            loadComplete = true;
            progressDialog.dismiss();
        }

        @Override
        public void onCancelled(int code, Callback.CancelledException exception) {
            finishListLoading();
            loadComplete = true;
            progressDialog.dismiss();
        }

        @Override
        public void onFinished(int code) {
            // The dialog may be dismissed more than once for one request, because the success,
            // error and finish paths each dismiss it.
            progressDialog.dismiss();
        }
    };

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:  {
                    String result = (String) msg.obj;
                    // fastjson's getIntValue gives 0 when totalPage is absent, which makes the
                    // next load-more report that there are no more records.
                    totalPage=JSON.parseObject(result).getIntValue("totalPage");
                    LogUtil.d("CoinDetailActivity","=====total===="+totalPage);
                    String coupons_String = JSON.parseObject(result).getString("coupons");

                    // Yields null when "coupons" is missing; the null and size check below handles
                    // that case.
                    List<CouponInfo> list = JSON.parseArray(coupons_String,CouponInfo.class);

                    // A refresh reply replaces the list, even when it is empty; other empty or
                    // null pages change nothing.
                    if(refreshing){
                        coupons.clear();
                        refreshing=false;
                    }
                    if (list != null && list.size() != 0){
                        coupons.addAll(list);
                        LogUtil.d("CoinDetailActivity","=====list.size()===="+coupons.size());
                    }

                    adapter.notifyDataSetChanged();
                    break;
                }
                case 2:
                    break;
                default:  Logger.d("====>>handleMessage()-->default:"+msg.what);
                     break;
            }
            // Common tail for every message: dismiss the dialog, stop the indicators, reset
            // hasMore and mark the load complete.
            progressDialog.dismiss();
            finishListLoading();
            hasMore = true;
            loadComplete = true;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        initBaseViews();
        bindListeners();
        // First load: unexpired coupons, page 1.
        requestCoupons();
    }

    private void requestCoupons() {
        // Shown for each request and dismissed again by the HTTP callback or the handler.
        progressDialog.show();
        requestParams = MapCreateUtil.createCouponRecord(requestTag,userId,AppUtils.userPhone,couponStatus,pageIndex,pageSize);
        requestUrl = Common.baseUrl + Common.UrlType.FLAG_GETCOUPONINFOS;
        // Sends with request code 81, the user id, this instance's tag and the stored login token.
        http.requestHttpAfterLogin(81, requestUrl, requestParams,userId,requestTag,AppUtils.loginToken);
    }

    private void bindListeners() {
        filterGroup.setOnCheckedChangeListener(checkedChangeListener);
        couponListView.setXListViewListener(listViewListener);
    }

    private void finishListLoading() {
        couponListView.stopRefresh();
        // stopLoadMore receives hasMore; the refresh label is then set to the current date and
        // time in abbreviated form.
        couponListView.stopLoadMore(hasMore);
        String time = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),  DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
        couponListView.setRefreshTime(time);
    }

    @Override
    public void initBaseViews() {
        super.initBaseViews();
        setTitleText("我的卡券");

        couponListView = (XListView) findViewById(R.id.lv_coupon);
        // Enables pull-up loading, which triggers onLoadMore.
        couponListView.setPullLoadEnable(true);
        filterGroup = (RadioGroup) findViewById(R.id.rg_coupon);
        unexpiredButton = (RadioButton) findViewById(R.id.rb_wgq_coupon);
        expiredButton = (RadioButton) findViewById(R.id.rb_ygq_coupon);

        indicatorDrawable = getResources().getDrawable(R.drawable.icon_coinline);

        // The adapter holds this same list object, so clear or addAll followed by
        // notifyDataSetChanged updates the view.
        coupons = new ArrayList<CouponInfo>();
        adapter = new CouponAdapter(this, coupons);
        couponListView.setAdapter(adapter);

        // http and progressDialog must exist before requestCoupons runs, which is why onCreate
        // calls initBaseViews first.
        http = new NanJingHTTP(this, httpCallback);
        progressDialog = CustomProgressDialog.createDialog(this);
    }

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending messages so that handleMessage does not touch views after the activity
            // is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
