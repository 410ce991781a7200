/*
 * Shows the signed-in user's account and starts top-up or refund from it. Each resume sends an
 * account request with flag 41, and the HTTP callback passes only status-0 replies to the Handler,
 * which fills the views and sets isCard and isFirstTopUp. Those two flags then steer the buttons:
 * charge opens the first top-up screen or fetches pay types (flag 48), and refund opens
 * RefundActivity directly for a card or asks the server first (flag 51). Each integer flag is used
 * as the request flag, Message.what and Handler case at once, so all three must change together.
 */
package com.talvatro.cxnj.njzxc.rentalonline;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.activity.Recharge50Activity;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.AccountInfo;
import com.talvatro.cxnj.njzxc.bean.LoginResult;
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
import com.google.gson.Gson;

import org.xutils.common.Callback;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.UUID;

public class MyAccountActivity extends BaseActivity {        //展示个人账户信息界面

    private CustomProgressDialog progressDialog;
    private NanJingHTTP http;
    private TextView nameView;
    private TextView pledgeView;
    private TextView balanceView;
    private ImageView headerImageView;
    private TextView accountLabelView;
    private Button chargeButton;
    private Button refundButton;

    /**
     * Set by the Handler only for a non-card reply, as two-decimal strings such as "12.50"; null
     * until then, so the first layout shows "0.00元".
     */
    private String depositBalance;
    private String consumeBalance;
    /**
     * Two-decimal card balance from the last card reply, passed to RefundActivity as
     * accountBalance.
     */
    private String cardBalance;
    /**
     * Set only when the reply describes a physical card; when true, the charge button skips the
     * pay-type request.
     */
    private boolean isFirstTopUp;             //是否首充
    private boolean isCard;                 //是否实体卡
    /**
     * Card number from the last card reply, forwarded to RefundActivity for unbinding.
     */
    private String cardNo;
    //请求参数
    private Map<String,Object> payTypeParams;
    /**
     * URL built by the click listener for whichever button was pressed last.
     */
    private String requestUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_my_account_v2 );
        // Must run before bindClickListeners, because the buttons are looked up here.
        initBaseViews();
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume refreshes balances each time the user comes back to this screen,
        // not only on first creation.
        loadAccount();
    }

    @Override
    public void initBaseViews() {
        super.initBaseViews();
        // httpCallback is a field initializer, so it is already assigned when onCreate reaches
        // this line.
        http = new NanJingHTTP( this, httpCallback );
        progressDialog = CustomProgressDialog.createDialog( this );
        // Lets the back key cancel the running request while the dialog is up.
        progressDialog.setOnKeyListener( dialogKeyListener );
        setTitleText( "个人账户" );
        nameView = (TextView) findViewById( R.id.tv_name_myaccount );
        headerImageView = (ImageView) findViewById( R.id.iv_header_myaccount );

        pledgeView = (TextView) findViewById( R.id.tv_pledge_myaccount );
        balanceView = (TextView) findViewById( R.id.tv_balance_myaccount );
        accountLabelView = (TextView) findViewById( R.id.tv_account );
        chargeButton = (Button) findViewById( R.id.btn_charge_myaccount );
        refundButton = (Button) findViewById( R.id.btn_refund_myaccount );

        pledgeView.setText( depositBalance != null ?
                depositBalance + "元" : "0.00元" );
        balanceView.setText( consumeBalance != null ?
                consumeBalance + "元" : "0.00元" );

        // A "userName" extra takes priority; if extras exist without a non-empty name, the
        // layout's default name stays and no header image is loaded.
        if(getIntent() != null){
            Bundle bundle = getIntent().getExtras(); //获取intent里面的bundle对象
            if( bundle != null ) {
                String name = (String) bundle.get("userName");
                if( name != null && !name.equals("") )
                    nameView.setText( name );
            }
            else {

                if( AppUtils.loginResult != null) {

                    String name = AppUtils.loginResult.getUserInfo().getCertName();

                    // Falls back to the phone number when no certified name is set.
                    if( name == null )
                        nameView.setText( AppUtils.userPhone );
                    else
                        nameView.setText( name );

                    CommonUtil.showHeaderImageCache(AppUtils.loginResult.getUserInfo().getPicPath(), headerImageView);
                }

            }
        }
    }

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }

    private void loadAccount() { //请求账户信息
        String url = Common.baseUrl + Common.UrlType.FLAG_MYACCOUNT;

        LogUtil.d("MyAccountActivity", "手机号码："+AppUtils.userPhone);

        LoginResult loginResult = AppUtils.loginResult;

        String userid = null;
        if( loginResult != null )
            userid = loginResult.getUserid();

        // Request-type prefix plus a random UUID, so every account request gets its own id.
        String reqid = Common.RequestType.FLAG_MYACCOUNT + UUID.randomUUID().toString();

        Map<String,Object> params = MapCreateUtil.createMyAccount(reqid,userid,AppUtils.userPhone);
        String token = AppUtils.loginToken;

        // Flag 41 routes the reply to the account branch of httpCallback and the Handler; userid
        // is sent as null when nobody is logged in.
        requestCancelable = http.requestHttpAfterLogin( 41,
                url,
                params,
                userid,
                reqid,
                token );

        // Dismissed by onSuccess, onError or onFinished, or by the back key through
        // dialogKeyListener.
        progressDialog.show();
    }

    private void bindClickListeners() {
        chargeButton.setOnClickListener( clickListener );
        refundButton.setOnClickListener( clickListener );
    }

    //个人账户监听器
    View.OnClickListener clickListener = new View.OnClickListener() {
        // Charge and refund each have a shortcut decided by the last account reply; otherwise they
        // send a request whose successful reply the Handler turns into navigation.
        @Override
        public void onClick(View view) {

            String userid = null;
            String reqid = null;
            String token = AppUtils.loginToken;

            switch (view.getId()) {
                case R.id.btn_charge_myaccount:     //点击充值按钮

                     //首充跳转
                    if(isFirstTopUp){
                        // The first top-up screen opens without any pay-type request.
                        toActivity(Recharge50Activity.class);
                        return;
                    }

                    requestUrl = Common.baseUrl + Common.UrlType.FLAG_MYACCOUNTPAYTYPE;

                    if( AppUtils.loginResult != null )
                        userid = AppUtils.loginResult.getUserid();


                    reqid = Common.RequestType.FLAG_MYACCOUNTPAYTYPE + UUID.randomUUID().toString();

                    LogUtil.d( "MyAccountActivity", "userid:" + userid);

                    //连接网络
                   payTypeParams = MapCreateUtil.createMyAccountPayType(reqid,userid,AppUtils.userPhone);

                    // Flag 48 makes the Handler forward chargeType and chargeAmountType to
                    // TopupActivity.
                    requestCancelable = http.requestHttpAfterLogin( 48,
                            requestUrl,
                            payTypeParams,
                            userid,
                            reqid,
                            token );

                    break;
                case R.id.btn_refund_myaccount:     //点击退款按钮

                    // isCard is only true after a card reply, which also set cardBalance and
                    // cardNo. Cards go straight to RefundActivity with deposit "0" and no server
                    // check, and this screen closes.
                    if(isCard){ //如果是卡申请解绑
                        Bundle mbundle = new Bundle();
                        mbundle.putString( "pledgeBalance", "0" );
                        mbundle.putString( "accountBalance", cardBalance+"" );
                        mbundle.putBoolean( "isCard", true );
                        mbundle.putString( "cardNo", cardNo );
                        setBundle(mbundle);
                        toActivity(RefundActivity.class);
                        finish();
                        return;
                    }

                    requestUrl = Common.baseUrl + Common.UrlType.FLAG_BACKMONEY;

                    if( AppUtils.loginResult != null )
                        userid = AppUtils.loginResult.getUserid();

                    reqid = Common.RequestType.FLAG_BACKMONEY + UUID.randomUUID().toString();

                    Map<String,Object> params = MapCreateUtil.createBackMoney(reqid,userid,AppUtils.userPhone);

                    // Flag 51 asks the server whether a refund is allowed; the Handler opens
                    // RefundActivity only when busStatus is "0".
                    requestCancelable = http.requestHttpAfterLogin( 51,
                            requestUrl,
                            params,
                            userid,
                            reqid,
                            token );

                    break;

            }
        }
    };

    NanJingHTTP.NanJingHttpCallback httpCallback =  new NanJingHTTP.NanJingHttpCallback() {
        // Runs for every reply. The message is prepared first but sent to the Handler only for
        // status 0, so the Handler never sees failed replies.
        @Override
        public void onSuccess(int flag, String result) {

            LogUtil.d( "MyAccountActivity", "请求服务器返回数据：" + result );

            Message msg = handler.obtainMessage();
            msg.what = flag;
            msg.obj = result;

            progressDialog.dismiss();

            // 远程错误
            if( flag == 41 ) {

                // Status 0 fills the screen. Status 2 opens EdRealInfoActivity with isMyaccount
                // set. Status 66 shows the desc, calls setting2exit and closes. Any other status
                // only shows the desc.
                if( FastJsonUtils.getstatus( result ) == 0 ) {
                    msg.sendToTarget();
                }else if(FastJsonUtils.getstatus(result) == 2) {
                    Bundle mbundle = new Bundle();
                    mbundle.putBoolean("isMyaccount", true);
                    setBundle(mbundle);
                    toActivity(EdRealInfoActivity.class);
                    finish();
                } else if( FastJsonUtils.getstatus( result ) == 66 ) {
                    DialogUtil.showToast(MyAccountActivity.this,FastJsonUtils.getDesc(result));
                    CommonUtil.setting2exit(MyAccountActivity.this);
                    finish();
                } else {
                    DialogUtil.showToast(MyAccountActivity.this,FastJsonUtils.getDesc(result));
                }
            }else {
                // Flags 48 and 51 have no special statuses: status 0 goes to the Handler, anything
                // else shows the server's desc.
                if( FastJsonUtils.getstatus( result ) == 0 ) {
                    msg.sendToTarget();
                }else {
                    DialogUtil.showToast(MyAccountActivity.this, FastJsonUtils.getDesc(result));
                }
            }
        }
        @Override
        public void onError(int flag, Throwable ex, boolean isOnCallback) {
            // Errors only close the progress dialog; the user sees no message.
            progressDialog.dismiss();
        }
        @Override
        public void onCancelled(int flag, Callback.CancelledException cex) {
        }
        @Override
        public void onFinished(int flag) {
            progressDialog.dismiss();
        }
    };

    /**
     * Handles status-0 replies by flag. Only flags 48 and 51 with busStatus "0" reach the finish()
     * at the end; flag 41 and the other cases return early, so the account screen stays open.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            String json = (String) msg.obj;

            switch (msg.what){
                case 41:
                    Gson gson;
                    gson = new Gson();

                    // The nested "accountInfo" object is taken out as a JSON string with fastjson
                    // and then mapped to AccountInfo with Gson.
                    String accountInfoJson  = JSON.parseObject(json).getString("accountInfo");
                    AccountInfo accountInfo = gson.fromJson(accountInfoJson,AccountInfo.class);
                    LogUtil.d( "MyAccountActivity", "accountinfo:" + accountInfoJson.toString() );

                    if( accountInfo != null ) {
                        // An isCard of "1" reuses the deposit row for the engraved card number and
                        // the balance row for the card balance, and relabels the refund button for
                        // unbinding.
                        if( accountInfo.getIsCard() != null && accountInfo.getIsCard().equals("1") ){
                            cardNo = accountInfo.getCardNo();
                            accountLabelView.setText("实体卡号");
                            pledgeView.setText(accountInfo.getEngravedNo()+"");
                            DecimalFormat moneyFormat=new DecimalFormat("#0.00");
                            // Card balance "12.5" is shown as "12.50"; a null balance gives
                            // "0.00".
                            cardBalance = accountInfo.getCardBalance() != null ?
                                    moneyFormat.format(Double.parseDouble(accountInfo.getCardBalance())):
                                    moneyFormat.format(Double.parseDouble("0.00"));
                            balanceView.setText(cardBalance + "元");
                            refundButton.setText("退款解绑");
                            if( accountInfo.getCardName() != null &&! accountInfo.getCardName().equals("") )
                            nameView.setText(accountInfo.getCardName()+"");
                            isCard = true;

                            // Only the exact string "1" marks a first top-up; null, empty or any
                            // other value clears the flag.
                            if(accountInfo.getIsFirstTopUp() != null &&! accountInfo.getIsFirstTopUp().equals("")
                                    &&  accountInfo.getIsFirstTopUp().equals("1")  )
                                isFirstTopUp = true;
                            else
                                isFirstTopUp = false;

                        }else {
                            isCard = false;

                            DecimalFormat decimal = new DecimalFormat("#0.00");
                            // Same formatting as the card balance: "3" becomes "3.00", and null
                            // becomes "0.00".
                            depositBalance = accountInfo.getDepositBalance() != null ?
                                    decimal.format(Double.parseDouble(accountInfo.getDepositBalance())):
                                    decimal.format(Double.parseDouble("0.00"));

                            consumeBalance = accountInfo.getConsumeBalance() != null ?
                                    decimal.format(Double.parseDouble(accountInfo.getConsumeBalance())):
                                    decimal.format(Double.parseDouble("0.00"));
                            accountLabelView.setText("押金金额");
                            refundButton.setText("我要退款");
                            pledgeView.setText(depositBalance != null ?
                                    depositBalance + "元" : "0.00元" );
                            balanceView.setText(consumeBalance != null ?
                                    consumeBalance + "元" : "0.00元");

                            // The refund button is disabled and dimmed to alpha 102 of 255 only
                            // when both balances are present and parse to zero, for example "0.00"
                            // and "0". If either is missing or empty, the button stays enabled.
                            if( accountInfo.getDepositBalance() != null &&! accountInfo.getDepositBalance().equals("")
                                    && accountInfo.getConsumeBalance() != null &&! accountInfo.getConsumeBalance().equals("")){

                                float deposit = Float.parseFloat(accountInfo.getDepositBalance());
                                float consume = Float.parseFloat(accountInfo.getConsumeBalance());

                                if(deposit == 0 && consume == 0){
                                    refundButton.setClickable(false);
                                    refundButton.getBackground().setAlpha(102);
                                }else{
                                    refundButton.setClickable(true);
                                    refundButton.getBackground().setAlpha(255);
                                }

                            }else {
                                refundButton.setClickable(true);
                                refundButton.getBackground().setAlpha(255);
                            }
                        }
                    }
                    // Return, not break, so the account screen is not finished after it has been
                    // filled.
                    return;
                case 48:

                    // Both values are passed through unchanged to TopupActivity; this screen then
                    // closes at the finish() below.
                    String chargeType = JSON.parseObject(json).getString( "chargeType" );
                    String chargeAmountType = JSON.parseObject(json).getString( "chargeAmountType" );

                    //获取到充值方式
                    Bundle mbundle = new Bundle();
                    mbundle.putString( "chargeType",chargeType );
                    mbundle.putString( "chargeAmountType",chargeAmountType );
                    setBundle(mbundle);
                    toActivity(TopupActivity.class);

                    break;
                case 51:
                    // busStatus "0" opens RefundActivity with the formatted balances and closes
                    // this screen; any other value shows desc and keeps the screen open.
                    if (JSON.parseObject(json).getString("busStatus").equals("0")) {

                        Bundle bundle = new Bundle();
                        bundle.putString("pledgeBalance", depositBalance);
                        bundle.putString("accountBalance", consumeBalance);
                        setBundle(bundle);
                        toActivity(RefundActivity.class);

                    } else {

                        DialogMy.showToast(MyAccountActivity.this, JSON.parseObject(json).getString("desc"));
                        return;
                    }

                    break;
                default:
                    return;
            }

            finish();
        }
    };

    /**
     * Holds the latest request from loadAccount or a button, so the back key can cancel it.
     */
    Callback.Cancelable requestCancelable = null;

    /**
     * 监听返回键
     */
    private DialogInterface.OnKeyListener dialogKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            // Reacts only to the back key's ACTION_DOWN, so one press acts once. With the dialog
            // showing, it cancels the stored request and dismisses the dialog; otherwise it closes
            // the activity. Returning false leaves the key event unconsumed.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if( event.getAction() == KeyEvent.ACTION_DOWN ) {

                    if (progressDialog.isShowing()) {
                        requestCancelable.cancel();
                        dialog.dismiss();
                    }else {
                        finish();
                    }
                }
            }
            return false;
        }
    };
}
