/*
 * Shows the logged-in user's coin balance and can open the IxvibexSDK shop page. initData sets up
 * the HTTP client, the progress dialog and the ids. onResume then requests the balance with
 * request code 66, and the convert button requests an access token with code 67. One callback
 * dispatches on that code, and every callback path dismisses the progress dialog opened before
 * each request.
 */
package com.talvatro.cxnj.njzxc.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.base.BaseApplication;
import com.talvatro.cxnj.njzxc.bean.LoginResult;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.MapCreateUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.NanJingHTTP;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;
import com.ixvibex.sdk.IxvibexSDK;

import org.xutils.common.Callback;

import java.util.Map;
import java.util.UUID;

/**
 * 描述：我的碳币页面
 */

public class MyCoinActivity extends BaseActivity{

    /**
     * Every response reaches httpCallback; the integer request code tells the balance and token
     * replies apart.
     */
    private NanJingHTTP httpClient;

    private Map<String, Object> requestParams;
    /**
     * Shared by both requests and overwritten just before each one is sent.
     */
    private String requestUrl = "";

    /**
    *@注释：显示界面的控件
    */
    private TextView usernameView; //用户名
    private TextView totalCoinView; //碳币总额
    private TextView phoneView; //手机号
    private TextView detailButton; // 查看碳币账户明细
    private Button convertButton; // 碳币兑换

    private CustomProgressDialog progressDialog;

    /**
     * userId is null when no login result exists. requestId is built once per activity and reused
     * by every request this screen sends.
     */
    private String userId = "";
    private String requestId = "";

    /**
    *@注释：所有按钮的点击事件
    */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_godetail_mycoin: //查看碳币账户明细
                    toActivity(CoinDetailActivity.class);
                    break;
                case R.id.btn_coinconvert_mycoin: // 碳币兑换
                    // The convert button is hidden in initBaseViews, so this branch only runs if
                    // that visibility is changed.
                    progressDialog.show();
                    requestUrl = Common.baseUrl + Common.UrlType.FLAG_GETACCESSTOKEN;
                    requestParams = MapCreateUtil.createGetTotalCoin(requestId, userId, AppUtils.userPhone);
                    httpClient.requestHttpAfterLogin(67, requestUrl, requestParams, userId, requestId, AppUtils.loginToken);
                    break;
            }
        }
    };
    Handler handler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Handle of the latest balance request; keyListener cancels it when back is pressed while the
     * dialog is showing.
     */
    private Callback.Cancelable httpCancelable = null;

    /**
    *@注释：网络请求回调接口
    */
    NanJingHTTP.NanJingHttpCallback httpCallback = new NanJingHTTP.NanJingHttpCallback() {
        @Override
        public void onCancelled(int requestCode, Callback.CancelledException cex) {
            progressDialog.dismiss();
        }

        @Override
        public void onError(int requestCode, Throwable ex, boolean isOnCallback) {
            progressDialog.dismiss();
        }

        @Override
        public void onFinished(int requestCode) {
            progressDialog.dismiss();
        }

        @Override
        public void onSuccess(int requestCode, String json) {
            progressDialog.dismiss();
            LogUtil.d("MyCoinActivity","碳币余额获取结果："+json);
            // A non-zero status leaves the screen unchanged, so the balance text keeps its
            // previous value.
            int status = FastJsonUtils.getstatus(json);
            if(status == 0){
                switch (requestCode){
                    case 66: // 碳币余额
                        JSONObject jsonObject = JSON.parseObject(json);
                        // fastjson's getIntValue yields 0 when the key is absent; a body
                        // containing "ccoinbalance":35 shows "35".
                        int coins = jsonObject.getIntValue("ccoinbalance");
                        totalCoinView.setText(coins + "");
                        break;
                    case 67: // 获取access_token
                        JSONObject jsonObject1 = JSON.parseObject(json);
                        String token = jsonObject1.getString("access_token");
                        LogUtil.d("MyCoinActivity","获取到的token："+(token != null));
                        LogUtil.d("MyCoinActivity","手机号码："+AppUtils.userPhone);
                        LogUtil.d("MyCoinActivity","userID："+userId);
                        // The shop page opens only when the reply carries an access_token; the
                        // phone number, user id and token are passed to it.
                        if(token != null){
                            IxvibexSDK.getInstance().startShopPage(AppUtils.userPhone, userId, token);
                        }
                        break;
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coin);
        // Views are found first, then the client and dialog are created, then listeners are bound;
        // onResume runs after this, so progressDialog exists when loadCoinBalance needs it.
        initBaseViews();
        initData();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the balance after returning, for example from
        // CoinDetailActivity.
        loadCoinBalance();
    }

    /**
    *@注释：获取碳币余额
    */
    private void loadCoinBalance(){
        progressDialog.show();
        requestUrl = Common.baseUrl + Common.UrlType.FLAG_PERSONALCCOINBALANCE;
        requestParams = MapCreateUtil.createGetTotalCoin(requestId, userId, AppUtils.userPhone);
        httpCancelable = httpClient.requestHttpAfterLogin(66, requestUrl, requestParams, userId, requestId, AppUtils.loginToken);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners(){
        /**
         * 查看碳币账户明细
         */
        detailButton.setOnClickListener(clickListener);

        /**
         * 碳币兑换
         */
        convertButton.setOnClickListener(clickListener);
    }

    /**
     * 初始化数据
     */
    private void initData(){
        httpClient = new NanJingHTTP(this,httpCallback);

        progressDialog =  CustomProgressDialog.createDialog(this);
        progressDialog.setOnKeyListener(keyListener); //监听返回键事件

        LoginResult loginResult = AppUtils.loginResult;
        userId = (loginResult != null ? loginResult.getUserid() :null);
        // Prefixed with FLAG_CREATERENTORDER plus a random UUID, so each opening of the screen
        // gets a new id.
        requestId = Common.RequestType.FLAG_CREATERENTORDER + UUID.randomUUID().toString();
    }

    /**
    *@注释：初始化控件
    */
    @Override
    public void initBaseViews() {
        super.initBaseViews();

        setTitleBackgroundColor(getResources().getColor(R.color.bg_home_title));
        setTitleText("碳币余额");
        BaseApplication baseApplication = (BaseApplication) this.getApplication();

        usernameView = (TextView) findViewById(R.id.tv_username_mycoin);
        phoneView = (TextView) findViewById(R.id.tv_phone_mycoin);
        totalCoinView = (TextView) findViewById(R.id.tv_totalcoin_mycoin);
        detailButton = (TextView) findViewById(R.id.tv_godetail_mycoin);
        convertButton = (Button) findViewById(R.id.btn_coinconvert_mycoin);

        usernameView.setText(getUserName());
        phoneView.setText(AppUtils.userPhone);

        // Hiding this button disables the token and shop path, leaving only the balance and the
        // detail link.
        convertButton.setVisibility(View.GONE);
    }

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }

    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener(){
        @Override
        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
            LogUtil.d("MyCoinActivity","===点击返回按钮===");
            // Only the back key-down is handled. While the dialog shows, the balance request is
            // cancelled and the dialog dismissed; otherwise the activity finishes. Returning false
            // lets the dialog's default key handling still run.
            if(i== keyEvent.KEYCODE_BACK&&keyEvent.getAction()== KeyEvent.ACTION_DOWN){
                if(progressDialog.isShowing()){
                    httpCancelable.cancel();
                    dialogInterface.dismiss();
                }else{
                    finish();
                }

            }
            return false;
        }
    };
}
