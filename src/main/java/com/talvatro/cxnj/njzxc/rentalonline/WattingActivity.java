/*
 * Shows a loading animation while asking the server to create a rental order for a bike, then
 * sends the user to a result, top-up or real-name screen based on the business status the server
 * returns. onCreate builds the HTTP client and views, then calls requestRent, which reads the bike
 * extras and login details. UB rentals wait for a location fix and send the order from
 * locationListener; other rentals send it at once. Zero-status replies go to the handler, while a
 * non-zero status, an HTTP error or a null location opens BusinessResultActivity in its fail
 * state. Each of those paths ends by finishing this screen.
 */
package com.talvatro.cxnj.njzxc.rentalonline;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.LoginResult;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.DialogMy;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.MapCreateUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.NanJingHTTP;

import org.xutils.common.Callback;

import java.util.Map;
import java.util.UUID;

public class WattingActivity extends BaseActivity {

    /**
     * Must exist before requestRent sends anything, which is why onCreate builds it first.
     */
    private NanJingHTTP http;
    // 参数
    private Map<String, Object> requestParams;
    // 请求路径
    private String requestUrl;
    // 请求id
    private String requestId;
    // 用户id
    private String userId;
    // 单车编号，租车需要，默认为空
    private String bikeNumber = null;
    // 单车类型，默认为空
    private String bikeType = null;
    // 登录Token
    private String loginToken;
    // 占位图片
    private ImageView loadingImage;
    // 是否是优步
    private boolean isUB;
    @Override
    public void initBaseViews() {
        super.initBaseViews();
        setTitleText("在线租车");
        setTitleBackgroundColor(getResources().getColor(R.color.bg_home_title));
        // The back button is hidden, and onKeyDown also swallows the back key, so this screen can
        // only be left by a reply.
        setBackHide(true);
        loadingImage = (ImageView) findViewById(R.id.img_watting_loading);
        loadingImage.setImageResource(R.drawable.anim_loading_watting);
        // The cast holds only while anim_loading_watting is an animation drawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
        animationDrawable.start();
    }
    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watting);
        http = new NanJingHTTP(this, httpCallback);
        initBaseViews();
        requestRent();
    }
    /**
     * 请求服务器开始租车
     */
    private void requestRent() {
        // 接收参数
        Intent intent = getIntent();
        // requestRent reads the extras directly, so callers must always pass a bundle.
        Bundle extras = intent.getExtras();
        bikeNumber = extras.getString("bikeNumber");
        bikeType = extras.getString("bikeType");
        // A missing isUB defaults to false, which sends the order immediately.
        isUB = extras.getBoolean("isUB",false);

        LoginResult loginResult = AppUtils.loginResult;
        if(loginResult != null){
            userId = loginResult.getUserid();
        }else{
            userId = null;
        }
        // Both the UB and normal orders use the same id prefix, followed by a random UUID.
        requestId = Common.RequestType.FLAG_CREATERENTORDER + UUID.randomUUID().toString();
        loginToken = AppUtils.loginToken;
        // The UB order needs coordinates, so the request is deferred until locationListener
        // receives a fix.
        if(isUB){
            startLocation(locationListener);
        }else{
            requestUrl = Common.baseUrl + Common.UrlType.FLAG_CREATERENTORDER;
            requestParams = MapCreateUtil.createRentorder(requestId, userId, AppUtils.userPhone, bikeNumber, bikeType);
            // 37 is echoed back as msg.what, but the handler does not branch on it.
            http.requestHttpAfterLogin(37, requestUrl, requestParams, userId, requestId, loginToken);
        }

    }
    public BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null fix sends no order and shows the fail screen and a toast instead.
            if (bdLocation == null) {
                Bundle bdBundle = new Bundle();
                bdBundle.putInt("busState", BusinessResultActivity.STATE_RENT_FAIL);
                setBundle(bdBundle);
                toActivity(BusinessResultActivity.class);
                DialogMy.showToast(WattingActivity.this, "获取当前位置失败，请确保GPS打开");
                finish();
                return;
            }
            requestUrl = Common.baseUrl + Common.UrlType.FLAG_UBCREATERENTORDER;
            // Coordinates are turned into strings by concatenation, so a latitude of 32.05 becomes
            // "32.05".
            requestParams = MapCreateUtil.createUBRentorder(requestId, userId, AppUtils.userPhone, bikeNumber, bikeType,
                    ""+bdLocation.getLatitude(),""+bdLocation.getLongitude());
            http.requestHttpAfterLogin(37, requestUrl, requestParams,
                    userId, requestId, loginToken);
            // Location updates are stopped once a non-null fix has been used for the order.
            stopLocation();
        }
    };
    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press is consumed without calling super; repeats
        // from a held key reach super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Http请求回调
     */
    NanJingHTTP.NanJingHttpCallback httpCallback = new NanJingHTTP.NanJingHttpCallback() {
        @Override
        public void onSuccess(final int TYPE, String jsonResult) {
            LogUtil.d("WattingActivity", "访问服务器返回：" + jsonResult);
            // Any non-zero status opens the fail screen, whatever description the server gives.
            int status = FastJsonUtils.getstatus(jsonResult);
            // 失败
            if (status != 0) {
                Bundle bdBundle = new Bundle();
                bdBundle.putInt("busState", BusinessResultActivity.STATE_RENT_FAIL);
                setBundle(bdBundle);
                toActivity(BusinessResultActivity.class);
                // 结束此页
                finish();
                return;
            }
            // The reply and its type code are handed to the handler, which reads busStatus.
            Message message = handler.obtainMessage();
            message.what = TYPE;
            message.obj = jsonResult;
            message.sendToTarget();
        }
        @Override
        public void onError(int TYPE, Throwable ex, boolean isOnCallback) {
            // 失败Activity
            Bundle bdBundle = new Bundle();
            bdBundle.putInt("busState", BusinessResultActivity.STATE_RENT_FAIL);
            setBundle(bdBundle);
            toActivity(BusinessResultActivity.class);
            // 结束此页
            finish();
        }
        @Override
        public void onCancelled(int TYPE, Callback.CancelledException cex) {

        }
        @Override
        public void onFinished(int TYPE) {

        }
    };
    /**
     * 处理返回逻辑
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            // busStatus is a string code; the checks below handle "0" through "4", a missing
            // value, and any other value.
            String busStatus = JSON.parseObject(result).getString("busStatus");
            // 业务状态
            if (busStatus == null) {
                // 失败Activity
                Bundle bdBundle = new Bundle();
                bdBundle.putInt("busState", BusinessResultActivity.STATE_RENT_FAIL);
                setBundle(bdBundle);
                toActivity(BusinessResultActivity.class);
                // 结束此页
                finish();
                return;
            }
            // Status "1" shows the fail screen and never reads orderId.
            if (busStatus.equals("1")) {
                Bundle bdBundle = new Bundle();
                bdBundle.putInt("busState", BusinessResultActivity.STATE_RENT_FAIL);
                setBundle(bdBundle);
                toActivity(BusinessResultActivity.class);
            } else {
                // 获得订单id
                String orderId = JSON.parseObject(result).getString("orderId");
                // 其他情况
                // 满足免押金租车条件
                if (busStatus.equals("0")) {
                    Bundle bdBundle = new Bundle();
                    bdBundle.putInt("busState", BusinessResultActivity.STATE_RENT_SUCCESS);
                    bdBundle.putString("orderno", orderId);
                    bdBundle.putBoolean("isUB",isUB);
                    setBundle(bdBundle);
                    toActivity(BusinessResultActivity.class);
                }
                // 账户欠费
                else if (busStatus.equals("2")) {
                    // 订单充值
                    Bundle bdBundle = new Bundle();
                    // Status "2" sends type "1", so TopupActivity shows only the 300 amount. With
                    // isOrder set, the top-up goes to the order endpoint (39), or to the UB
                    // endpoint when isUB is true.
                    bdBundle.putString("chargeAmountType", TopupActivity.CHARGEAMOUNTTYPE_300);
                    bdBundle.putString("orderId",orderId);
                    bdBundle.putString("chargeType","1");
                    bdBundle.putBoolean("isOrder", true);
                    bdBundle.putBoolean("isUB",isUB);
                    setBundle(bdBundle);
                    toActivity(TopupActivity.class);
                    // 账户余额不足
                } else if (busStatus.equals("3")) {
                    // 订单充值
                    Bundle bdBundle = new Bundle();
                    // Status "3" sends type "4", so TopupActivity shows the 10/20/50 choices with
                    // 50 as the default and chargeType "2".
                    bdBundle.putString("chargeAmountType",TopupActivity.CHARGEAMOUNTTYPE_50);
                    bdBundle.putString("orderId",orderId);
                    bdBundle.putString("chargeType","2");
                    bdBundle.putBoolean("isOrder", true);
                    // 是否是优步充值
                    bdBundle.putBoolean("isUB",isUB);
                    setBundle(bdBundle);
                    toActivity(TopupActivity.class);
                } else if (busStatus.equals("4")) {
                    // 实人认证页面
                    Bundle bundle = new Bundle();
                    // Status "4" opens real-name verification and carries the order id along.
                    bundle.putString("orderId",orderId);
                    bundle.putBoolean("isUB",isUB);
                    setBundle(bundle);
                    toActivity(EdRealInfoActivity.class);
                }else{
                    // 获取错误信息
                   DialogMy.showToast(WattingActivity.this, FastJsonUtils.getDesc(result));
                }
            }
            // 结束此页
            finish();
        }
    };
}
