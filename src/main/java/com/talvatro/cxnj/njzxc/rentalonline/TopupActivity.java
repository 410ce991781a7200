/*
 * Lets the user pick a top-up amount, sends a payment request, then passes the server's charge
 * order to WXPayEntryActivity. onCreate reads the intent extras before initBaseViews, because the
 * amount type read there decides which amount layout is shown. A confirm click picks one of three
 * endpoints from isUB and isOrder, remembers the request handle and shows a progress dialog. The
 * HTTP callback closes the dialog and posts zero-status replies to the handler, which builds the
 * pay-screen extras and finishes this screen. Pressing back while the dialog shows cancels the
 * pending request.
 */
package com.talvatro.cxnj.njzxc.rentalonline;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.ChargeOrderInfo;
import com.talvatro.cxnj.njzxc.bean.LoginResult;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.MapCreateUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.NanJingHTTP;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;
import com.talvatro.cxnj.njzxc.wxapi.WXPayEntryActivity;

import org.xutils.common.Callback;
import org.xutils.common.Callback.Cancelable;

import java.util.Map;
import java.util.UUID;

/**
 * 页面描述：    充值页面
 */
public class TopupActivity extends BaseActivity {

    /**
     * The first layout holds the 300 choice and the second holds the 10, 20 and 50 choices;
     * initBaseViews makes one visible and hides the other.
     */
    private LinearLayout firstChargeLayout, secondChargeLayout;
    // 金额列表
    private RadioGroup amountGroup;
    // 确定按钮
    private Button confirmButton;

    /**
     * Every request made through this client reports back to httpCallback.
     */
    private NanJingHTTP http;
    // 进度条
    private CustomProgressDialog progressDialog;

    //1:300元大额充值   2:10元  3:20元   4:50元
    public static final String CHARGEAMOUNTTYPE_300 = "1";
    public static final String CHARGEAMOUNTTYPE_10 = "2";
    public static final String CHARGEAMOUNTTYPE_20 = "3";
    public static final String CHARGEAMOUNTTYPE_50 = "4";
    // 充值金额类型
    private String chargeAmountType = null;
    //  充值类型成员变量
    private String chargeType = null;

    /**
     * payUrl and payParams are rebuilt on each confirm click and describe only the latest request.
     */
    private String payUrl;
    private Map<String, Object> payParams;
    // 跳转标志，判断是否是替还车充钱、还车充钱
    private boolean isOrder = false;
    /**
     * Stays "" unless the extras set isOrder; only the UB and order branches of the confirm click
     * send it.
     */
    private String orderId = "";
    // 是否是优步
    private boolean isUB = false;
    // 是否是租车
    private boolean isRentBike = false;
    // 是否可选畅行卡绑卡（首页租车充值）
    private boolean isRecharge = false;

    @Override
    public void initBaseViews() {
        super.initBaseViews();
        // httpCallback is a field initializer, so it already exists when onCreate reaches this
        // line.
        http = new NanJingHTTP(this, httpCallback);
        progressDialog = CustomProgressDialog.createDialog(this);
        // Routes the back key to keyListener while the progress dialog is showing.
        progressDialog.setOnKeyListener(keyListener);
        setTitleText("账户充值");
        firstChargeLayout = (LinearLayout) findViewById(R.id.ll_firstcharge_topup);
        secondChargeLayout = (LinearLayout) findViewById(R.id.ll_secondcharge_topup);
        amountGroup = (RadioGroup) findViewById(R.id.rg_topup);
        confirmButton = (Button) findViewById(R.id.btn_charge_topup);
        // Needs chargeAmountType from readIntentExtras. Any value other than "1" is replaced by
        // "4": a caller passing "4" keeps "4" and sees the 10/20/50 layout, while "1" keeps "1"
        // and shows only the 300 layout.
        if (!chargeAmountType.equals(CHARGEAMOUNTTYPE_300)) {
            // 普通充值，则显示普通充值金额（默认选中50元），并且隐藏300元大额充值金额选择
            chargeAmountType = CHARGEAMOUNTTYPE_50;
            firstChargeLayout.setVisibility(View.GONE);
            secondChargeLayout.setVisibility(View.VISIBLE);
        } else {
            // 300元大额充值，则只显示300元大额充值金额选择
            firstChargeLayout.setVisibility(View.VISIBLE);
            secondChargeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initBaseViews looks up views, and readIntentExtras must
        // run before initBaseViews, which reads chargeAmountType.
        setContentView(R.layout.activity_topup);
        readIntentExtras();
        initBaseViews();
        bindListeners();
    }

    /**
     * 初始化监听器
     */
    private void bindListeners() {
        amountGroup.setOnCheckedChangeListener(checkedChangeListener);
        confirmButton.setOnClickListener(confirmClickListener);
    }

    /**
     * 读取传递过来的报文，并解析
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras at all, every field keeps its declared default.
        if (bundle != null) {
            chargeAmountType = bundle.getString("chargeAmountType");
            chargeType = bundle.getString("chargeType");
            // 跳转标志，是否是替还车充钱、还车充钱
            isOrder = bundle.getBoolean("isOrder");
            // 是否是优步
            isUB = bundle.getBoolean("isUB");
            isRentBike = bundle.getBoolean("isRentBike");
            isRecharge = bundle.getBoolean("isRecharge");
            // 订单id，替还车和充钱的时候有
            if (isOrder) {
                orderId = bundle.getString("orderId");
            }
        }
    }

    /**
     * 充值金额类型选择监听器
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // Checked ids other than these three leave chargeAmountType unchanged.
            switch (i) {
                case R.id.rd_10_topup:
                    LogUtil.d("TopupActivity", "10元");
                    chargeAmountType = CHARGEAMOUNTTYPE_10;
                    break;
                case R.id.rd_20_topup:
                    LogUtil.d("TopupActivity", "20元");
                    chargeAmountType = CHARGEAMOUNTTYPE_20;
                    break;
                case R.id.rd_50_topup:
                    LogUtil.d("TopupActivity", "50元");
                    chargeAmountType = CHARGEAMOUNTTYPE_50;
                    break;
            }
        }
    };
    //确定按钮的监听器
    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LogUtil.d("TopupActivity", "充值金额：" + chargeAmountType);
            String uuid;
            String userId;
            // userId stays null when nobody is logged in and is passed on as it is.
            LoginResult loginResult = AppUtils.loginResult;
            if (loginResult != null) {
                userId = loginResult.getUserid();
            } else {
                userId = null;
            }
            String loginTocken = AppUtils.loginToken;
            // isUB is tested before isOrder, so a UB top-up always uses the UB order endpoint,
            // even when isOrder is also set. The UB and order branches send orderId; the account
            // branch does not.
            if (isUB) {
                // The request id is the endpoint's type prefix plus a random UUID; it goes both
                // into the params and to requestHttpAfterLogin.
                uuid = Common.RequestType.FLAG_UBPAYOFORDER + UUID.randomUUID().toString();
                payUrl = Common.baseUrl + Common.UrlType.FLAG_UBPAYOFORDER;
                payParams = MapCreateUtil.createPayofOrder(uuid, userId, AppUtils.userPhone,
                        orderId, chargeType, chargeAmountType);
                // The int code comes back as TYPE in httpCallback and becomes msg.what. The handle
                // is kept so the back key can cancel this request.
                requestCancelable = http.requestHttpAfterLogin(
                        72, payUrl, payParams, userId,
                        uuid, loginTocken);
            } else if (!isOrder) {
                // 普通充值
                uuid = Common.RequestType.FLAG_PAYOFACCOUNT + UUID.randomUUID().toString();
                payUrl = Common.baseUrl + Common.UrlType.FLAG_PAYOFACCOUNT;
                payParams = MapCreateUtil.createPayOfAccount(uuid, userId, AppUtils.userPhone,
                        chargeType, chargeAmountType);
                requestCancelable = http.requestHttpAfterLogin(
                        49, payUrl, payParams, userId,
                        uuid, loginTocken);
            } else {
                // 替还车充值、还车充值
                uuid = Common.RequestType.FLAG_PAYOFORDER + UUID.randomUUID().toString();
                payUrl = Common.baseUrl + Common.UrlType.FLAG_PAYOFORDER;
                payParams = MapCreateUtil.createPayofOrder(uuid, userId, AppUtils.userPhone,
                        orderId, chargeType, chargeAmountType);
                requestCancelable = http.requestHttpAfterLogin(
                        39, payUrl, payParams, userId,
                        uuid, loginTocken);
            }
            // The dialog is shown after the request starts. onSuccess, onError and onFinished each
            // dismiss it.
            progressDialog.show();
        }
    };

    /**
     * 返回按钮点击事件
     */
    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Http请求回调
     */
    NanJingHTTP.NanJingHttpCallback httpCallback = new NanJingHTTP.NanJingHttpCallback() {
        @Override
        public void onSuccess(final int TYPE, String jsonResult) {
            LogUtil.d("TopupActivity", "网络请求返回：" + jsonResult);
            // The dialog is dismissed before the status check, so both the toast path and the
            // success path close it.
            progressDialog.dismiss();
            int status = FastJsonUtils.getstatus(jsonResult);
            // A non-zero status shows the server's description and keeps the user on this screen,
            // where confirm can be pressed again.
            if (status != 0) {
                DialogUtil.showToast(TopupActivity.this, FastJsonUtils.getDesc(jsonResult));
                return;
            }
            // The handler was created while the activity was being built, so handleMessage runs on
            // that thread's looper, not on the callback's thread.
            Message message = handler.obtainMessage();
            message.what = TYPE;
            message.obj = jsonResult;
            message.sendToTarget();
        }

        @Override
        public void onError(int TYPE, Throwable ex, boolean isOnCallback) {
            // Errors only close the dialog; the user stays here with no message.
            progressDialog.dismiss();
        }

        @Override
        public void onCancelled(int TYPE, Callback.CancelledException cex) {

        }

        @Override
        public void onFinished(int TYPE) {
            // Runs after onSuccess or onError as well; dismissing a dialog that is already closed
            // has no further effect.
            progressDialog.dismiss();
        }
    };

    /**
     * Handler处理业务
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            // A successful reply must carry a chargeOrderInfo string, which is parsed into
            // ChargeOrderInfo.
            JSONObject resultObj = JSON.parseObject(result);
            // 充值订单对象
            ChargeOrderInfo chargeOrderInfo = JSON.parseObject(
                    resultObj.getString("chargeOrderInfo"), ChargeOrderInfo.class);
            Bundle extras = new Bundle();
            // 订单号
            extras.putString("chargeOrderNo", chargeOrderInfo.getChargeOrderNo());
            // 充值类型
            extras.putString("chargeType", chargeOrderInfo.getChargeType());
            // 充值金额
            extras.putString("chargeAmount", chargeOrderInfo.getChargeAmount());

            // 订单充值返回的结果，附带订单id
            if(msg.what == 39){
                extras.putString("orderId",JSON.parseObject(result).getString("orderId"));
                extras.putBoolean("isOrder", true);
            }

            extras.putBoolean("isUB", isUB);
            extras.putBoolean("isRentBike", isRentBike);
            // isRecharge is passed on as received, so WXPayEntryActivity offers card binding for a
            // recharge made to rent a bike.
            extras.putBoolean("isRecharge",isRecharge);
            // 跳转至微信支付结果方法
            setBundle(extras);
            toActivity(WXPayEntryActivity.class);
            // 结束此页面
            finish();
        }
    };

    /**
     * 当前请求，按返回键时用于取消
     */
    Cancelable requestCancelable = null;

    /**
     * 物理返回键
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the key-down event acts, so one press is not handled twice on down and up.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                // A showing dialog means a request is in flight: it is cancelled and the dialog
                // closed, and the user stays on this screen. With no dialog showing, the screen is
                // closed. Returning false still lets the dialog handle the key itself.
                if (progressDialog.isShowing()) {
                    requestCancelable.cancel();
                    dialog.dismiss();
                } else {
                    finish();
                }
            }
            return false;
        }
    };
}
