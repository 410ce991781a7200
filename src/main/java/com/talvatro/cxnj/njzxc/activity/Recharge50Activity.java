/*
 * Runs a fixed 50-yuan account top-up paid through Alipay. Tapping the button sends request 49 to
 * create a charge order, and httpCallback forwards each successful reply to responseHandler. Case
 * 49 takes the order number and sends confirm request 50 with the selected pay type. Case 50 pulls
 * orderString and calls payV2, which runs the Alipay SDK on a worker thread and returns its result
 * to payResultHandler. progressDialog stays up from the click until request 50 answers, and back
 * on it cancels the pending requestCall.
 */
package com.talvatro.cxnj.njzxc.activity;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.adapter.PayTypeAdapter;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.ChargeOrderInfo;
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
import org.xutils.common.Callback;

/**
 * Registers itself with the adapter as OnCheckedPosition, so a tapped pay-type row arrives in
 * onCehcked as a list index.
 */
public class Recharge50Activity extends BaseActivity implements PayTypeAdapter.OnCheckedPosition {
    /**
     * Chooses what a successful payment does: posting the integer 2 on the default EventBus, or
     * opening BusinessResultActivity. It starts false and nothing here changes it.
     */
    private boolean fromEventBus = false;
    //充值金额
    private TextView chargeMoneyView;
    //提交充值
    private Button topupButton;
    //微信支付操作员
    public static final String WEIXIN_OPERATOR = "weixin";
    //支付服务器返回
    private static String orderString;
    private ListView payTypeListView;
    private PayTypeAdapter payTypeAdapter = null;
    private List<MyPayType> payTypes;
    /**
     * Index into payTypes, written by onCehcked and read when the order is confirmed. Being
     * static, it outlives this activity and is shared by every instance. The default 0 points at
     * the only row that initPayTypeList adds.
     */
    public static int selectPayTyep = 0;
    /**
     * Pay type code copied from the chosen MyPayType at confirm time. Case 50 checks it against
     * "0" to decide whether to start Alipay.
     */
    private String selectedPayType = "0";

    private void bindClickListener() {
        topupButton.setOnClickListener(payClickListener);
    }

    private void readIntentExtras() {
        getIntent().getExtras();
    }

    /**
     * Builds a one-entry list holding Alipay with pay type code "0" and marks it selected, so that
     * index 0 in selectPayTyep matches what the list shows.
     */
    private void initPayTypeList() {
        payTypes = new ArrayList<>();
        MyPayType type = new MyPayType();
        type.setImgId(R.drawable.icon_pay_zfb);
        type.setTypeName("支付宝支付");
        type.setPayType("0");
        type.setIsSelect(true);
        payTypes.add(type);

        payTypeAdapter = new PayTypeAdapter(getApplicationContext(), payTypes);
        payTypeAdapter.setOnCheckedPosition(this);
        payTypeListView.setAdapter(payTypeAdapter);
        payTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void initBaseViews() {
        super.initBaseViews();
        // http must exist before the button can be tapped, because payClickListener calls it. All
        // replies come back through httpCallback.
        http = new NanJingHTTP(this, httpCallback);
        progressDialog = CustomProgressDialog.createDialog(this);
        // Lets the back key cancel an in-flight request while the dialog is showing (see
        // dialogKeyListener).
        progressDialog.setOnKeyListener(dialogKeyListener);
        setTitleText("账户充值");
        chargeMoneyView = (TextView) findViewById(R.id.tv_chargemoney_ctopup);
        topupButton = (Button) findViewById(R.id.btn_charge_ctopup);
        chargeMoneyView.setText("50元");
        payTypeListView = (ListView) findViewById(R.id.lv_paytype_ctopup);
        initPayTypeList();
    }

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so a later getIntent returns the newest one rather than the
        // launch intent.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("====>>onCreate");
        setContentView(R.layout.activity_confirm_topup);
        readIntentExtras();
        // initBaseViews must run before bindClickListener, because it assigns topupButton;
        // swapping them would dereference null.
        initBaseViews();
        bindClickListener();
    }

    // 创建充值订单
    View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When nobody is logged in, the user id stays null and is passed on as null in both
            // the parameters and the request.
            LoginResult loginResult = AppUtils.loginResult;
            String loginUserid = null;
            if (loginResult != null) {
                loginUserid = loginResult.getUserid();
            }
            // Type prefix plus a random UUID gives every request a distinct ID.
            String requestID = Common.RequestType.FLAG_PAYOFACCOUNT
                    + UUID.randomUUID().toString();
            String loginToken = AppUtils.loginToken;

            requestUrl = Common.baseUrl + Common.UrlType.FLAG_PAYOFACCOUNT;
            requestParams = MapCreateUtil.createPayOfAccount(requestID, loginUserid, AppUtils.userPhone, "3", "4");
            // The what code 49 tags the reply so responseHandler can route it. The returned
            // Cancelable is kept so the back key can cancel it.
            requestCall = http.requestHttpAfterLogin(49,
                    requestUrl, requestParams, loginUserid, requestID, loginToken);
            progressDialog.show();
        }
    };

    private NanJingHTTP http;
    NanJingHTTP.NanJingHttpCallback httpCallback = new NanJingHTTP.NanJingHttpCallback() {

        @Override
        public void onSuccess(int what, String result) {
            LogUtil.d("Recharge50Activity", "网络请求返回：" + result);
            // A non-zero status shows the server's description and stops here, so responseHandler
            // never sees the reply. Closing the dialog is left to onFinished or onError.
            if (FastJsonUtils.getstatus(result) != 0) {
                DialogUtil.showToast(Recharge50Activity.this, FastJsonUtils.getDesc(result));
                return;
            }
            // Moves handling onto responseHandler, which was created with no Looper argument and
            // so is bound to the thread that built the activity.
            Message msg = responseHandler.obtainMessage();
            msg.what = what;
            msg.obj = result;
            msg.sendToTarget();
        }

        @Override
        public void onFinished(int what) {
            progressDialog.dismiss();
        }

        @Override
        public void onError(int what, Throwable t, boolean b) {
            progressDialog.dismiss();
        }

        @Override
        public void onCancelled(int what, Callback.CancelledException e) {
        }
    };


    private CustomProgressDialog progressDialog;
    private Map<String, Object> requestParams;
    private String requestUrl;
    @SuppressLint("HandlerLeak")
    Handler responseHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {


            switch (msg.what) {

                case 49: {// 充值订单创建成功，确认支付

                    String result = (String) msg.obj;
                    // The reply is parsed twice: once as a whole, then its chargeOrderInfo field
                    // again as a ChargeOrderInfo.
                    JSONObject jsonObject = JSON.parseObject(result);
                    ChargeOrderInfo chargeOrderInfo = JSON.parseObject(jsonObject.getString("chargeOrderInfo"), ChargeOrderInfo.class);
                    if (chargeOrderInfo != null && chargeOrderInfo.getChargeOrderNo() != null) {

                        // The pay type is fixed at this point, so a selection changed after
                        // confirmation does not affect the payment branch in case 50.
                        selectedPayType = payTypes.get(selectPayTyep).getPayType();

                        LoginResult loginResult = AppUtils.loginResult;
                        String loginUserid = null;
                        if (loginResult != null) {
                            loginUserid = loginResult.getUserid();
                        }

                        String requestID = Common.RequestType.FLAG_PAYOFACCOUNTCONFIRM
                                + UUID.randomUUID().toString();
                        String loginToken = AppUtils.loginToken;

                        requestUrl = Common.baseUrl + Common.UrlType.FLAG_PAYOFACCOUNTCONFIRM;
                        requestParams = MapCreateUtil.createPayOfAccountConfirm(requestID, loginUserid, AppUtils.userPhone, chargeOrderInfo.getChargeOrderNo(), selectedPayType);
                        // The second request reuses the same progress dialog, which is not
                        // dismissed between requests 49 and 50.
                        requestCall = http.requestHttpAfterLogin(50,
                                requestUrl, requestParams, loginUserid, requestID, loginToken);
                        break;
                    } else {
                        // A missing order or order number ends the flow here and closes the dialog
                        // that the click opened.
                        Toast.makeText(Recharge50Activity.this, "获取支付信息异常", Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                        return;
                    }

                }
                case 50: {
                    progressDialog.dismiss();
                    String result = (String) msg.obj;
                    // Only code "0" leads to Alipay: orderString is stored in the static field
                    // that payV2 reads. Any other code just closes the dialog.
                    if (selectedPayType.equals("0")) {
                        JSONObject jsonObject = JSON.parseObject(result);
                        orderString = jsonObject.getString("orderString");
                        payV2();
                    } else if (selectedPayType.equals("1")) {

                    }
                    break;
                }
            }
        }

    };


    /**
     * Message codes for payResultHandler: SDK_PAY_FLAG carries the SDK's result map, and
     * SDK_CHECK_FLAG carries an Integer status.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * PayTask.payV2 blocks until the user leaves the Alipay screen, so it runs on a new thread.
     * Its result map is then posted back to payResultHandler on the main thread.
     */
    public void payV2() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(Recharge50Activity.this);
                Map<String, String> result = alipay.payV2(orderString, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payResultHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler payResultHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(Recharge50Activity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Bundle bundle = new Bundle();
                        bundle.putInt("busState", BusinessResultActivity.STATE_TOPUP_SUCCESS);
                        bundle.putBoolean("isAccount", true);
                        setBundle(bundle);
                        // On success, the result bundle is stored with setBundle before either
                        // branch, so it is ready when BusinessResultActivity opens.
                        if (fromEventBus) {
                            EventBus.getDefault().post(2);
                        } else {
                            toActivity(BusinessResultActivity.class);
                            finish();
                        }
                    } else {
                        // 6001 为用户取消，其他值视为支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(Recharge50Activity.this, "支付取消", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(Recharge50Activity.this, "支付失败,请重试", Toast.LENGTH_SHORT).show();
                        }

                    }
                    // The activity finishes after every SDK result, whether success, cancel or
                    // failure, so a retry needs a fresh start.
                    finish();
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Status 0 is treated as success, -1 as failure and -2 as cancel. Any other
                    // value returns without finishing the activity.
                    int status = (int) msg.obj;
                    switch (status) {
                        case 0:
                            //业务成功
                            Bundle bundle = new Bundle();
                            bundle.putInt("busState", BusinessResultActivity.STATE_TOPUP_SUCCESS);
                            bundle.putBoolean("isAccount", true);
                            setBundle(bundle);
                            if (fromEventBus) {
                                EventBus.getDefault().post(2);
                            } else {
                                toActivity(BusinessResultActivity.class);
                                finish();
                            }
                            break;
                        case -1:
                            Toast.makeText(Recharge50Activity.this, "支付失败,请重试", Toast.LENGTH_SHORT).show();
                            break;
                        case -2:
                            Toast.makeText(Recharge50Activity.this, "取消支付", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            return;
                    }
                    finish();
                }
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onCehcked(int selectedPos) {
        // Stores the tapped row index, and the confirm step reads it later. The adapter is the
        // only caller shown.
        Recharge50Activity.selectPayTyep = selectedPos;
    }

    /**
     * Holds the most recent request, 49 or 50, so the dialog's back handler cancels whichever one
     * is pending.
     */
    Callback.Cancelable requestCall = null;
    private DialogInterface.OnKeyListener dialogKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Acts only on the back key's down event. With the dialog open it cancels the request
            // and closes the dialog; otherwise it finishes the activity. Returning false leaves
            // the event unconsumed.
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                if (progressDialog.isShowing()) {
                    requestCall.cancel();
                    dialog.dismiss();
                } else {
                    finish();
                }
            }

            return false;
        }
    };
}
