/*
 * Collects a certificate type, certificate number and user name, checks them locally, and posts
 * them to one of three real-name check endpoints chosen by the launch extras. readIntentExtras
 * sets the flags, initBaseViews builds the spinner, the fields and the progress dialog, and
 * bindListeners then hooks the submit button. The submit handler shows the progress dialog and
 * keeps the request handle so the dialog's back key can cancel it. The HTTP callback dismisses the
 * dialog and, on a zero status, routes by busStatus to a follow-up screen before finishing.
 */
package com.talvatro.cxnj.njzxc.rentalonline;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.RealInfo;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.CommonUtil;
import com.talvatro.cxnj.njzxc.util.DialogMy;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.MapCreateUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.NanJingHTTP;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;

import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;

/**
 * 在线租车之填写实名信息
 */

public class EdRealInfoActivity extends BaseActivity {

    private Spinner certTypeSpinner;
    private EditText certNoEdit;
    private EditText userNameEdit;
    private Button submitButton;

    /**
     * Overwritten on every valid submit with the code at the selected spinner position, so this
     * initial value is not what the shown submit path sends.
     */
    private String certType = "111";

    /**
     * Read from the launch extras; sent with the UB and order requests and forwarded to the result
     * and top-up screens.
     */
    private String orderId = "";
    /**
     * Picks the account endpoint when isUb is false, and on success chooses between the
     * account-screen path and the order-result path.
     */
    private boolean fromMyAccount = false;
    private boolean isUb = false;
    /**
     * Only consulted after a successful account check: true posts an event and finishes instead of
     * opening MyAccountActivity.
     */
    private boolean fromHome = false;

    /**
     * Kept as a field so the success callback can hand the untrimmed name to MyAccountActivity.
     */
    private String userName;
    private CustomProgressDialog progressDialog;

    private NanJingHTTP nanJingHttp;
    /**
     * Set by the last submit; the progress dialog's back key cancels it.
     */
    private Callback.Cancelable requestHandle = null;
    private String requestUrl;
    private Map<String, Object> requestParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ed_real_info);
        readIntentExtras();
        initBaseViews();
        // Must follow initBaseViews, because submitButton is only found there.
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void readIntentExtras() {
        // Missing booleans read as false and a missing orderId as null.
        Bundle bundle = getIntent().getExtras();
        orderId = bundle.getString("orderId");
        fromMyAccount = bundle.getBoolean("isMyaccount");
        isUb = bundle.getBoolean("isUB");
        fromHome = bundle.getBoolean("isHome");
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void initBaseViews() {
        super.initBaseViews();
        progressDialog = CustomProgressDialog.createDialog(this);
        // Attached here so a back press while a request is loading reaches dialogKeyListener.
        progressDialog.setOnKeyListener(dialogKeyListener);

        // One callback object handles the responses of every request this activity sends.
        nanJingHttp = new NanJingHTTP(this, httpCallback);
        setTitleBackgroundColor(getResources().getColor(R.color.bg_home_title));
        setTitleText("填写实名信息");
        certTypeSpinner = (Spinner) findViewById(R.id.sp_realinfo_certtype);
        // Labels come from certtype while the submit handler indexes certtype_code by the same
        // position, so both arrays must keep the same order and length.
        ArrayAdapter<String> certTypeAdapter = new ArrayAdapter<String>(this,
                R.layout.item_spinner_edit,
                getResources().getStringArray(R.array.certtype));
        certTypeAdapter
                .setDropDownViewResource(R.layout.item_spinner_simple);
        certTypeSpinner.setAdapter(certTypeAdapter);
        certNoEdit = (EditText) findViewById(R.id.ed_realinfo_certno);
        userNameEdit = (EditText) findViewById(R.id.ed_realinfo_username);

        submitButton = (Button) findViewById(R.id.btn_realinfo_submit);

    }

    private void bindListeners() {
        submitButton.setOnClickListener(submitClickListener);
    }

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }

    View.OnClickListener submitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_realinfo_submit:
                    userName = userNameEdit.getText().toString();
                    String certNo = certNoEdit.getText().toString();
                    // The number is upper-cased and the name trimmed only for this check; for
                    // example "ab12" is validated and sent as "AB12". A false result sends nothing
                    // and leaves the dialog hidden.
                    boolean isValid = CommonUtil.isValid2RealAuth(
                            EdRealInfoActivity.this, certNo.toUpperCase(),
                            userName.trim());
                    if (isValid) {
                        RealInfo realInfo = new RealInfo();
                        realInfo.setCertNo(certNo.toUpperCase());
                        // The code of the certificate type picked in the spinner.
                        certType = getResources().getStringArray(R.array.certtype_code)[certTypeSpinner.getSelectedItemPosition()];
                        realInfo.setCertType(certType);
                        // The untrimmed name is stored, unlike the trimmed value validated above.
                        realInfo.setUserName(userName);

                        // With no login result userId stays null and is passed as null to the
                        // parameter builder and the HTTP call.
                        String userId = null;
                        if (AppUtils.loginResult != null)
                            userId = AppUtils.loginResult.getUserid();
                        // The random UUID suffix gives each submission its own tag, which goes
                        // both into the parameters and to the HTTP call.
                        String tag = Common.RequestType.FLAG_REALINFOCHECK
                                + UUID.randomUUID().toString();
                        String loginToken = AppUtils.loginToken;
                        // isUb is tested first, so when both isUb and fromMyAccount are set the UB
                        // endpoint is used.
                        if (isUb) {
                            requestUrl = Common.baseUrl
                                    + Common.UrlType.FLAG_UBREALINFOCHECK;
                            requestParams = MapCreateUtil
                                    .createRealInfoCheckOFUB(tag, userId,
                                            AppUtils.userPhone, orderId, realInfo);
                            // requestHandle is assigned before the dialog is shown, so a back
                            // press on the dialog always has this request to cancel.
                            requestHandle = nanJingHttp.requestHttpAfterLogin(
                                    71, requestUrl,
                                    requestParams, userId, tag, loginToken);
                            progressDialog.show();
                        } else {
                            if (fromMyAccount) {
                                // Unlike the other two requests, the account request carries no
                                // orderId.
                                requestUrl = Common.baseUrl
                                        + Common.UrlType.FLAG_REALINFOCHECKOFACCOUNT;
                                requestParams = MapCreateUtil
                                        .createRealInfoCheckOFAccount(tag, userId,
                                                AppUtils.userPhone, realInfo);
                                requestHandle = nanJingHttp.requestHttpAfterLogin(
                                        38, requestUrl,
                                        requestParams, userId, tag, loginToken);
                                progressDialog.show();
                            } else {
                                requestUrl = Common.baseUrl
                                        + Common.UrlType.FLAG_REALINFOCHECK;
                                requestParams = MapCreateUtil
                                        .createRealInfoCheck(tag, userId,
                                                AppUtils.userPhone, orderId, realInfo);
                                requestHandle = nanJingHttp.requestHttpAfterLogin(
                                        38, requestUrl,
                                        requestParams, userId, tag, loginToken);
                                progressDialog.show();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    NanJingHTTP.NanJingHttpCallback httpCallback = new NanJingHTTP.NanJingHttpCallback() {

        @Override
        public void onCancelled(int flag, Callback.CancelledException arg0) {
        }

        @Override
        public void onError(int flag, Throwable arg0, boolean arg1) {
            // Errors only close the dialog; no message is shown and the form stays open for
            // another try.
            progressDialog.dismiss();
        }

        @Override
        public void onFinished(int flag) {
            // Dismisses as well, so the dialog closes whichever of success or error ran.
            progressDialog.dismiss();
        }

        @Override
        public void onSuccess(int flag, String results) {
            LogUtil.d("EdRealInfoActivity", "请求服务器返回：" + results);
            progressDialog.dismiss();
            int status = FastJsonUtils.getstatus(results);
            // A non-zero status shows the server's description and keeps this screen open.
            if (status != 0) {
                DialogUtil.showToast(EdRealInfoActivity.this,
                        FastJsonUtils.getDesc(results));
                return;
            }
            JSONObject jsonObject = JSON.parseObject(results);
            String busStatus = jsonObject.getString("busStatus");
            // busStatus "0" ends the flow: the account path either returns through the event bus
            // or opens MyAccountActivity, and the order path opens BusinessResultActivity in the
            // rent-success state.
            if (busStatus.equals("0")) {
                if (fromMyAccount) {
                    if (fromHome) {
                        // 推送事件
                        EventBus.getDefault().post(1);
                        finish();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("userName", userName);
                        setBundle(bundle);
                        toActivity(MyAccountActivity.class);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("busState", BusinessResultActivity.STATE_RENT_SUCCESS);
                    bundle.putString("orderno", orderId);
                    bundle.putBoolean("isUB", isUb);
                    setBundle(bundle);
                    toActivity(BusinessResultActivity.class);
                }
            } else if (busStatus.equals("2")) {
                Bundle bundle = new Bundle();
                bundle.putString("chargeAmountType", TopupActivity.CHARGEAMOUNTTYPE_300);
                bundle.putString("orderId", orderId);
                bundle.putString("chargeType", "1");
                bundle.putBoolean("isOrder", true);
                bundle.putBoolean("isUB", isUb);
                setBundle(bundle);
                toActivity(TopupActivity.class);
            } else if (busStatus.equals("3")) {
                Bundle bundle = new Bundle();
                bundle.putString("chargeAmountType", TopupActivity.CHARGEAMOUNTTYPE_50);
                bundle.putString("orderId", orderId);
                bundle.putString("chargeType", "2");
                bundle.putBoolean("isOrder", true);
                bundle.putBoolean("isUB", isUb);
                setBundle(bundle);
                toActivity(TopupActivity.class);
            } else {
                // Any other busStatus shows the description and returns before finish, leaving the
                // form open for editing and resubmitting.
                DialogMy.showToast(EdRealInfoActivity.this,
                        FastJsonUtils.getDesc(results));
                return;
            }
            // Reached only by branches that opened another screen or posted the event, so this
            // form leaves the back stack.
            finish();
        }
    };

    private DialogInterface.OnKeyListener dialogKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the back key's down event acts; returning false lets the dialog's own key
            // handling run as well.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // While loading, back cancels the request and closes the dialog; with the
                    // dialog not showing it closes the activity instead.
                    if (progressDialog.isShowing()) {
                        requestHandle.cancel();
                        dialog.dismiss();
                    } else {
                        finish();
                    }
                }
            }
            return false;
        }
    };

}
