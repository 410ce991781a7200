/*
 * Shows a payment confirmation screen for an amount and order number passed in the launch Intent,
 * lets the user pick a payment type, and carries the payment through to a result. A click on the
 * pay button either opens card binding or sends one of three order-confirmation requests to the
 * server. A successful reply reaches orderHandler, which uses the chosen payType to start an
 * Alipay task on a worker thread or to send a request through the cmbapi SDK. Both SDKs' results
 * come back as Messages to payResultHandler, which shows a toast or moves on to the result screen
 * and then closes the activity. payType, the static orderString and the static selectPayTyep are
 * the shared state that links these steps.
 */
package com.talvatro.cxnj.njzxc.wxapi;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cmbapi.CMBApi;
import cmbapi.CMBApiFactory;
import cmbapi.CMBConstants;
import cmbapi.CMBEventHandler;
import cmbapi.CMBRequest;
import cmbapi.CMBResponse;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.activity.AddCardActivity;
import com.talvatro.cxnj.njzxc.adapter.PayTypeAdapter;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.LoginResult;
import com.talvatro.cxnj.njzxc.bean.MyPayType;
import com.talvatro.cxnj.njzxc.rentalonline.BusinessResultActivity;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.alipay.PayResult;
import com.talvatro.cxnj.njzxc.util.reqhttp.MapCreateUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.NanJingHTTP;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the adapter's selection callback to track the chosen row, and CMBEventHandler so
 * cmbApi can deliver bank responses to onResp.
 */
public class WXPayEntryActivity extends BaseActivity implements PayTypeAdapter.OnCheckedPosition,CMBEventHandler {


    private String chargeAmount;//充值金额


    private String chargeOrderNo;//充值订单号

    /**
     * Created in initBaseViews with httpCallback, so every reply arrives there tagged with the
     * request code passed in: 73, 40 or 50.
     */
    private NanJingHTTP http;

    /**
     * Shown after each confirm request is sent and dismissed in the success, error and finish
     * callbacks.
     */
    private CustomProgressDialog progressDialog;

    private String requestUrl;

    private Map<String, Object> requestParams;

    private boolean isOrder=false;//是否是应收订单


    /**
     * Read from the extras only when isOrder is true; otherwise it keeps this empty value, which
     * is what a UB request then sends.
     */
    private String orderId = "";//在线续租应收订单

    private boolean isUb=false;//是否是UB支付


    private boolean isRentBike=false;//是否租车

    private TextView chargeMoneyView;

    private Button chargeButton;

    private ListView payTypeListView;

    /**
     * Compared with "1" in initPayTypes, where a null value is allowed.
     */
    private String chargeType = "";

    /**
     * The row order here is the index that selectPayTyep points at when the pay button is clicked.
     */
    private List<MyPayType> payTypes;

    private PayTypeAdapter payTypeAdapter = null;

    private CMBApi cmbApi;


    public static final String WEIXIN_OPERATOR="weixin";//微信支付的operator


    /**
     * Boxed; set from the extras, and Bundle.getBoolean gives false when the key is absent.
     */
    private Boolean isRecharge;


    //选择的支付类型 默认是支付宝
    public static int selectPayTyep = 0;

    //支付宝支付类型
    private String payType = "0";


    /**
     * The extras must be read before initBaseViews, because it shows chargeAmount and builds the
     * payment list from isRecharge and chargeType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("====>>onCreate");
        // cmbApi must exist before the first handleIntent call here and in onNewIntent and
        // onActivityResult.
        cmbApi = CMBApiFactory.createCMBAPI(this, "0025000089");
        // 处理招行APP返回的结果
        cmbApi.handleIntent(getIntent(), this);

        setContentView(R.layout.activity_confirm_topup);
        readIntentExtras();
        initBaseViews();
        bindListeners();

        useEventBus(true);
    }

    /**
     * Receives any EventBus event on the main thread but closes the screen only for the String
     * "111". Other events, such as the Integer 2 this class posts after a rent-bike payment, are
     * ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object inMsg) {
        if (inMsg.equals("111")) {
            finish();
        }

    }

    /**
     * Called by cmbApi with the bank's answer. The response code is handed to payResultHandler as
     * message 3, so the UI work runs on that Handler's thread whatever thread the SDK calls from.
     */
    @Override
    public void onResp(CMBResponse response) {
        Log.d(CMBConstants.TAG, "MainActivity-onResp 进入:" + response.toString());
        LogUtil.d("ConfirmTopupActivity","====招商支付onResp===="+response.respMsg);

        Message msg = new Message();
        msg.what = 3;
        msg.obj = response.respCode;
        payResultHandler.sendMessage(msg);
    }


    //监听依赖视图
    private void bindListeners() {
        chargeButton.setOnClickListener(payClickListener);
    }

    /**
     * 读取Intent传递过来的信息
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            chargeType = bundle.getString("chargeType");
            chargeAmount = bundle.getString("chargeAmount");
            chargeOrderNo = bundle.getString("chargeOrderNo");

            isOrder=bundle.getBoolean("isOrder");// 是否是应收订单
            isUb=bundle.getBoolean("isUB");//是否是UB
            isRentBike=bundle.getBoolean("isRentBike"); //是否租车
            // orderId is read only for receivable orders; the other extras are read whatever the
            // order type.
            if(isOrder) {
                orderId = bundle.getString("orderId");
            }

            isRecharge = bundle.getBoolean("isRecharge");//是否充值

        }
    }

    /**
     * 初始化支付方式数据
     */
    private void initPayTypes() {
        payTypes = new ArrayList<>();

        MyPayType alipayType = new MyPayType();
        alipayType.setImgId(R.drawable.icon_pay_zfb);
        alipayType.setPayType("0");
        // Marked selected so the list opens with Alipay checked, which matches payType's default
        // of "0".
        alipayType.setIsSelect(true);
        // Example: isRecharge false and chargeType "2" gives one Alipay row. isRecharge true, or
        // chargeType "1", gives Alipay at index 0 and card binding ("2") at index 1.
        if(!isRecharge && (chargeType==null || !chargeType.equals("1"))) {//只有支付宝
            alipayType.setTypeName("支付宝");
            payTypes.add(alipayType);
        }else{//支付宝和畅行卡绑卡
            MyPayType cardBindingType = new MyPayType();
            cardBindingType.setImgId(R.mipmap.pay_type);
            cardBindingType.setTypeName("畅行卡绑卡（免250元押金）");
            cardBindingType.setPayType("2");
            alipayType.setTypeName("支付宝支付");
            payTypes.add(alipayType);
            payTypes.add(cardBindingType);
        }

        payTypeAdapter = new PayTypeAdapter(getApplicationContext(), payTypes);
        // Registers this activity so that row taps reach onCehcked.
        payTypeAdapter.setOnCheckedPosition(this);
        payTypeListView.setAdapter(payTypeAdapter);
        payTypeAdapter.notifyDataSetChanged();
    }


    /**
     * Stores the tapped row index in the static selectPayTyep, which the pay click reads later.
     * Because the field is static, its value is shared by every instance of this activity.
     * Position 3 shows a fixed 50.00元 instead of chargeAmount.
     */
    @Override
    public void onCehcked(int position) {
        selectPayTyep = position;
        if (position == 3) {
            //招行
            chargeMoneyView.setText("50.00元");

        } else {
            //其他支付
            chargeMoneyView.setText(chargeAmount!=null ? chargeAmount + "元":"0.00元");
        }
    }

    /**
     * 初始化页面组件和信息
     */
    @Override
    public void initBaseViews() {
        super.initBaseViews();
        // The HTTP helper is bound to httpCallback here, so it must be created before any pay
        // click.
        http = new NanJingHTTP(this, httpCallback);
        progressDialog = CustomProgressDialog.createDialog(this);
        // Attaching keyListener lets the back key cancel a request while the dialog is showing.
        progressDialog.setOnKeyListener(this.keyListener);
        setTitleText("确认支付");
        chargeMoneyView = (TextView) findViewById(R.id.tv_chargemoney_ctopup);
        chargeButton = (Button) findViewById(R.id.btn_charge_ctopup);
        // A missing amount shows as "0元" here, while onCehcked shows "0.00元" for the same case.
        if (chargeAmount != null) {
            chargeMoneyView.setText(chargeAmount + "元");
        } else {
            chargeMoneyView.setText("0元");
        }
        payTypeListView = (ListView) findViewById(R.id.lv_paytype_ctopup);
        // Must run after findViewById, because initPayTypes sets the adapter on payTypeListView.
        initPayTypes();
    }


    /**
     * Passes the returned Intent to cmbApi, which reports through onResp; requestCode and
     * resultCode are not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(CMBConstants.TAG, "MainActivity-onActivityResult data:" + data.getDataString());
        cmbApi.handleIntent(data, this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 处理招行APP返回的结果
        setIntent(intent);
        // setIntent runs first so that getIntent() matches the Intent cmbApi is handling.
        cmbApi.handleIntent(intent, this);
    }

    /**
     * Looks up the chosen row's payType. "2" opens AddCardActivity; any other value sends one
     * confirm request whose code marks the flow: 73 for UB orders, 40 for receivable orders, 50
     * for account top-up. isUb is checked before isOrder, so a UB order always takes the first
     * branch.
     */
    View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

                // selectPayTyep must be a valid index into payTypes.
                payType = payTypes.get(selectPayTyep).getPayType();

            if(payType.equals("2")){//绑卡
               toActivity(AddCardActivity.class);
            }else {
                    LoginResult loginResult = AppUtils.loginResult;
                    // userid stays null when there is no login result, and the request is still
                    // sent with it.
                    String userid = null;
                    if (loginResult != null) {
                        userid = loginResult.getUserid();
                    }
                    // The request-type prefix plus a random UUID gives each confirm call its own
                    // id.
                    String requestId = Common.RequestType.FLAG_PAYOFORDERCONFIRM + UUID.randomUUID().toString();//请求编号
                    String usertoken = AppUtils.loginToken;

                    if(isUb){

                        requestUrl = Common.baseUrl + Common.UrlType.FLAG_UBPAYOFORDERCONFIRM;//UB订单确认接口
                        // UB payments use the same parameter builder as receivable orders, but a
                        // different endpoint.
                        requestParams = MapCreateUtil.createPayofOrderConfirm(requestId, userid, AppUtils.userPhone, orderId, chargeOrderNo, payType);
                        requestCancelable = http.requestHttpAfterLogin(73,requestUrl,requestParams,userid,requestId,usertoken);
                        progressDialog.show();

                    }else{

                        if (isOrder) { //应收订单支付
                            requestUrl = Common.baseUrl + Common.UrlType.FLAG_PAYOFORDERCONFIRM;//订单支付
                            requestParams = MapCreateUtil.createPayofOrderConfirm(requestId, userid, AppUtils.userPhone, orderId, chargeOrderNo, payType);

                            requestCancelable = http.requestHttpAfterLogin(40,
                                    requestUrl, requestParams, userid, requestId, usertoken);

                        } else {//充值支付
                            requestUrl = Common.baseUrl + Common.UrlType.FLAG_PAYOFACCOUNTCONFIRM;//账户充值支付
                            // An account top-up sends no orderId, only the charge order number and
                            // payType.
                            requestParams = MapCreateUtil.createPayOfAccountConfirm(requestId, userid, AppUtils.userPhone, chargeOrderNo, payType);

                            requestCancelable = http.requestHttpAfterLogin(50,
                                    requestUrl, requestParams, userid, requestId, usertoken);
                        }
                       progressDialog.show();
                    }
            }
        }
    };


    NanJingHTTP.NanJingHttpCallback httpCallback = new NanJingHTTP.NanJingHttpCallback() {
        @Override
        public void onCancelled(int requestCode, org.xutils.common.Callback.CancelledException cex) {
        }

        @Override
        public void onError(int requestCode, Throwable ex, boolean isOnCallback) {
            // The dialog is dismissed on error and again in onFinished, so it closes on every
            // outcome.
            progressDialog.dismiss();
        }

        @Override
        public void onFinished(int requestCode) {
            progressDialog.dismiss();
        }

        @Override
        public void onSuccess(int requestCode, String responseResult) {
            Log.d("ConfirmTopupActivity", "网络请求返回2222：" + responseResult);
            LogUtil.d("ConfirmTopupActivity", "网络请求返回：" + responseResult);
            progressDialog.dismiss();
            // A non-zero status ends the flow with the server's description shown as a toast. Only
            // status 0 reaches orderHandler, with the request code as what and the raw JSON as
            // obj.
            int getstatus = FastJsonUtils.getstatus(responseResult);
            //获取请求返回状态
            if (getstatus != 0) {
                DialogUtil.showToast(WXPayEntryActivity.this, FastJsonUtils.getDesc(responseResult));//错误返回错误码和描述
                return;
            }

            Message message = orderHandler.obtainMessage();
            message.what = requestCode;
            message.obj = responseResult;
            message.sendToTarget();
        }
    };
    /**
     * Static. orderHandler writes it, and payV2's worker thread reads it. It holds the orderString
     * value of the server's reply.
     */
    private static String orderString;


    /**
     * Ignores msg.what and branches on payType: "0" goes to Alipay and "3" to cmbapi. Any other
     * value does nothing, so the screen stays open.
     */
    @SuppressLint("HandlerLeak")
    Handler orderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String data = (String) msg.obj;
            if (payType.equals("0")) {
                //支付宝支付
                orderString = JSON.parseObject(data).getString("orderString");
                payV2();
            } else if (!payType.equals("1") && payType.equals("3")) {
                //招商支付
                orderString = JSON.parseObject(data).getString("orderString");
                // The request carries the bank-app jump address, an H5 page address, the method
                // "pay", a visible navigation bar, and the whole reply JSON as requestData.
                CMBRequest request = new CMBRequest();
                //一网通支付主动跳转招行APP
                request.CMBJumpAppUrl = "cmbmobilebank://CMBLS/FunctionJump?action=gofuncid&funcid=200013&serverid=CMBEUserPay&requesttype=post&cmb_app_trans_parms_start=here";
                //一网通支付调用招行H5支付
                request.CMBH5Url = "http://121.15.180.66:801/netpayment/BaseHttp.dll?H5PayJsonSDK";
                request.method = "pay";
                request.isShowNavigationBar = true;
                //请求报文中包含MODEL在内的整个json串
                request.requestData = orderString;

                if (TextUtils.isEmpty("http://121.15.180.66:801/netpayment/BaseHttp.dll?H5PayJsonSDK") && TextUtils.isEmpty(request.CMBJumpAppUrl)) {
                    Toast.makeText(WXPayEntryActivity.this, "调用失败,cmbJumpUrl,h5Url不能同时为空", Toast.LENGTH_LONG).show();
                    return;
                }

                // An IllegalArgumentException from sendReq is shown as a long toast instead of
                // ending the activity.
                try {
                    cmbApi.sendReq(request);
                } catch (IllegalArgumentException ex) {
                    Toast.makeText(WXPayEntryActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
                }

            }
        }
    };

    /**
     * 支付结果处理
     */
    @SuppressLint("HandlerLeak")
    private Handler payResultHandler = new Handler() {
        // Dispatches on what: 1 carries an Alipay result map, 2 an Integer code, 3 the cmbapi
        // response code. Each case that reaches break falls through to finish(). Unrecognised
        // codes and unknown what values return early and leave the activity open.
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1: {
                    //支付宝支付结果
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                        // The extras are stored through setBundle before toActivity. For rent-bike
                        // payments no screen opens; EventBus event 2 is posted instead, and
                        // finish() still closes this screen.
                        Bundle extras = new Bundle();
                        extras.putInt("busState", BusinessResultActivity.STATE_TOPUP_SUCCESS);
                        extras.putBoolean("isAccount", true);
                        setBundle(extras);
                        if (!isRentBike) {
                            toActivity(BusinessResultActivity.class); //充值   在线续租
                        } else {
                            EventBus.getDefault().post(2);//关闭续租的界面
                        }

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            // 该笔订单用户中途取消支付导致支付失败
                            Toast.makeText(WXPayEntryActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                        } else {
                            // 该笔订单支付失败
                            Toast.makeText(WXPayEntryActivity.this, "支付失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case 2: {

                    // 0 counts as success, -1 shows a failure toast and -2 a cancel toast; both
                    // toasts are followed by finish().
                    int reslt = (Integer) msg.obj;
                    if (reslt == 0) {
                        //微信支付成功
                        Bundle extras = new Bundle();
                        extras.putInt("busState", BusinessResultActivity.STATE_TOPUP_SUCCESS);
                        extras.putBoolean("isAccount", true);
                        setBundle(extras);
                        if (!isRentBike) {
                            toActivity(BusinessResultActivity.class); //充值   在线续租
                        } else {
                            EventBus.getDefault().post(2);//关闭续租的界面
                        }

                    } else if (reslt == -1) {
                        Toast.makeText(WXPayEntryActivity.this, "支付失败,请重试", Toast.LENGTH_SHORT).show();


                    } else if (reslt == -2) {
                        Toast.makeText(WXPayEntryActivity.this, "取消支付", Toast.LENGTH_SHORT).show();


                    } else {
                        return;
                    }
                    break;
                }
                case 3: {
                    //招商支付结果
                    int reslt = (Integer) msg.obj;
                    if (reslt == 0) {
                        Bundle extras = new Bundle();
                        extras.putInt("busState", BusinessResultActivity.STATE_TOPUP_SUCCESS);
                        extras.putBoolean("isAccount", true);
                        setBundle(extras);
                        if (!isRentBike) {
                            toActivity(BusinessResultActivity.class); //充值   在线续租
                        } else {
                            EventBus.getDefault().post(2);//关闭续租的界面
                        }

                    } else if (reslt == -1) {
                        Toast.makeText(WXPayEntryActivity.this, "支付失败,请重试", Toast.LENGTH_SHORT).show();

                    } else if (reslt == 8) {
                        Toast.makeText(WXPayEntryActivity.this, "取消支付", Toast.LENGTH_SHORT).show();

                    } else {
                        return;
                    }
                    break;
                }

                default:
                    return;
            }
            finish();

        }
    };

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }

    /**
     * Holds the request from the latest pay click so the dialog's back key can cancel it.
     */
    org.xutils.common.Callback.Cancelable requestCancelable = null;
    /**
     * When the back key goes down while the dialog is showing, this cancels the pending request
     * and dismisses the dialog; otherwise it closes the activity. It returns false, so the key is
     * not marked as consumed.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // 按返回键消失
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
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


    /**
     * 支付宝支付业务
     *
     */
    public void payV2(
                      ) {
        // PayTask.payV2 blocks until Alipay returns, so it runs on its own thread. The result map
        // is then posted as message 1 for payResultHandler to handle on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // orderString is read when the thread runs, not when payV2 is called.
                final String orderInfo = orderString;   // 订单信息

                PayTask alipay = new PayTask(WXPayEntryActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payResultHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
