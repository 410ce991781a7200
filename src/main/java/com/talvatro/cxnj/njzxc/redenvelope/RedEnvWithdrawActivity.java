/*
 * Lets the user withdraw part of the red-envelope balance to WeChat. The amount is checked as it
 * is typed and again on tap, and then a WeChat sign-in is requested, whose result arrives as a
 * Weixin event on EventBus. onWxLogin passes the sign-in code to requestWithdraw, which swaps it
 * for an openid and sends the withdrawal. The reply comes back through httpCallback, is posted to
 * the handler and is handled in handleWithdrawResult, which opens the detail screen.
 * withdrawAmount, set on tap, is carried through this whole chain, and withdrawRequest holds the
 * latest request started so the back key can cancel it.
 */
package com.talvatro.cxnj.njzxc.redenvelope;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.RedEnvWithDrawInfo;
import com.talvatro.cxnj.njzxc.event.RefreshRedEnvBalance;
import com.talvatro.cxnj.njzxc.http.Api;
import com.talvatro.cxnj.njzxc.http.ParameterHelper;
import com.talvatro.cxnj.njzxc.util.DigitUtils;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.reqhttp.MapCreateUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.NanJingHTTP;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;
import com.talvatro.cxnj.njzxc.wxapi.WXEntryActivity;
import com.talvatro.cxnj.njzxc.wxapi.Weixin;
import com.talvatro.cxnj.njzxc.wxapi.WeixinToken;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 红包钱包提现
 */
public class RedEnvWithdrawActivity extends BaseActivity {
    @BindView(R.id.tv_red_env_withdraw_available_amount)
    TextView mTvRedEnvWithdrawAvailableAmount;
    @BindView(R.id.et_red_env_withdraw_amount)
    EditText mEtRedEnvWithdrawAmount;
    @BindView(R.id.tv_red_env_withdraw_ensure)
    TextView mTvRedEnvWithdrawEnsure;
    /**
     * Balance in fen, read from the launching intent; it is -1 when the extra is absent, which
     * makes every non-negative typed amount fail the check in mTextWatcher.
     */
    private int availableBalance;
    private CustomProgressDialog progressDialog;
    private NanJingHTTP http;

    /**
     * Holds the WeChat token request first, then is replaced by the withdrawal request once the
     * openid arrives; keyListener cancels whichever was stored last.
     */
    private Callback.Cancelable withdrawRequest;
    /**
     * Set from the typed yuan amount in onViewClicked and turned into fen there, then sent with
     * the request and copied into the result shown on the detail screen.
     */
    private int withdrawAmount;
    /**
     * 可用余额
     */
    public static final String RED_ENV_BALANCE = "red_env_balance";
    //请求回调
    private NanJingHTTP.NanJingHttpCallback httpCallback = new NanJingHTTP.NanJingHttpCallback() {

        @Override
        public void onSuccess(int flag, String result) {
            Logger.d("====>>onSuccess-->flag:" + flag + "-->result:" + result);
            // Only the withdrawal flag is acted on; the raw response is handed to the handler
            // rather than handled here.
            if (flag == ParameterHelper.FLAG_RED_ENV_WITHDRAW) {
                sendResultMessage(result);
            }
        }

        @Override
        public void onError(int flag, Throwable ex, boolean isOnCallback) {
            Logger.d("====>>onError-->flag:" + flag
                    + "-->message:" + ex.getMessage()
                    + "-->");
            if (flag == ParameterHelper.FLAG_RED_ENV_WITHDRAW) {
                showMessage("访问服务器失败");
            }
        }

        @Override
        public void onCancelled(int flag, Callback.CancelledException cex) {

        }

        @Override
        public void onFinished(int flag) {
            Logger.d("====>>onFinished-->flag:" + flag);
            // Closes the dialog opened in requestWithdraw once the withdrawal request reports that
            // it has finished.
            progressDialog.dismiss();
        }
    };

    /**
     * Wraps the response in a message so that handleWithdrawResult runs on the handler's thread,
     * the main thread that constructs the activity, whatever thread delivered the callback.
     */
    private void sendResultMessage(String result) {
        Message message = handler.obtainMessage();
        message.what = ParameterHelper.HandlerOperatorCode.RED_ENV_WITHDRAW;
        message.obj = result;
        message.sendToTarget();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ParameterHelper.HandlerOperatorCode.RED_ENV_WITHDRAW) {
                handleWithdrawResult((String) msg.obj);
            }
        }
    };

    private void handleWithdrawResult(String result) {
        // A failed response shows the server's description and leaves the user on this screen to
        // try again.
        if (!FastJsonUtils.isSuccess(result)) {
            showMessage(FastJsonUtils.getDesc(result));
            return;
        }
        RedEnvWithDrawInfo redEnvWithDrawInfo = null;
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            // The withdrawal details sit under one key of the response object; a parse error is
            // only printed and leaves the bean null, which the check below turns into a return
            // with just a log line.
            redEnvWithDrawInfo = FastJsonUtils.getSingleBean(jsonObject.getString(ParameterHelper.ResponseParameter.RED_ENV_WITHDRAW_INFO), RedEnvWithDrawInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (redEnvWithDrawInfo == null) {
            Logger.e("====>>redEnvWithDrawInfo is null");
            return;
        }
        // Channel 1 is the value the detail screen reads as WeChat, and the amount is the fen
        // value that was sent, e.g. 5000 when 50 yuan was typed.
        redEnvWithDrawInfo.setChannel(1);
        redEnvWithDrawInfo.setAmount(withdrawAmount);
        Bundle bundle = new Bundle();
        bundle.putSerializable(RedEnvWithdrawDetailActivity.RED_ENV_WITHDRAW_DETAIL_INFO, redEnvWithDrawInfo);
        setBundle(bundle);
        toActivity(RedEnvWithdrawDetailActivity.class);
        // Closing this screen and posting RefreshRedEnvBalance lets any subscriber reload the
        // balance that the withdrawal reduced.
        finish();
        //刷新可用余额
        EventBus.getDefault().post(new RefreshRedEnvBalance());
    }

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }

    @Override
    public void initBaseViews() {
        super.initBaseViews();
        setTitleId(R.string.title_red_env_withdraw);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册订阅者
        useEventBus(true);
        setContentView(R.layout.activity_red_env_withdraw);
        initBaseViews();
        availableBalance = getIntent().getIntExtra(RED_ENV_BALANCE, -1);
        // Converts fen to yuan for display: 1234 fen becomes 12.34 before it is formatted into the
        // balance text.
        double fenToYuan = availableBalance / 100d;
        String showText = DigitUtils.doubleToString(fenToYuan);
        mTvRedEnvWithdrawAvailableAmount.setText(String.format(getResources().getString(R.string.red_env_withdraw_valid_balance), showText));
        mEtRedEnvWithdrawAmount.addTextChangedListener(mTextWatcher);
        progressDialog = CustomProgressDialog.createDialog(this);
        // The key listener lets the back key cancel the running request while the dialog is
        // showing.
        progressDialog.setOnKeyListener(keyListener);
        http = new NanJingHTTP(this, httpCallback);
    }

    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Acts on key-down only, so one press does not fire twice; returning false leaves the
            // event unconsumed.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                //正在访问网络  可以取消
                if (progressDialog.isShowing()) {
                    withdrawRequest.cancel();
                    dialog.dismiss();
                } else {
                    finish();
                }
            }
            return false;
        }
    };

    public TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = mEtRedEnvWithdrawAmount.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                // The typed value is in whole yuan and is scaled by 100 to compare with the
                // balance in fen: with 1234 fen, 12 gives 1200 and enables the button, while 13
                // gives 1300 and disables it.
                int value = Integer.parseInt(text);
                if (value * 100 < availableBalance) {
                    updateEnsureButton(true);
                } else {
                    // Disabling is skipped when the button is already unclickable, so the
                    // background is reset only when the state changes.
                    if (mTvRedEnvWithdrawEnsure.isClickable()) {
                        updateEnsureButton(false);
                    }
                }
            } else {
                if (mTvRedEnvWithdrawEnsure.isClickable()) {
                    updateEnsureButton(false);
                }
            }
        }
    };

    private void updateEnsureButton(boolean clickable) {
        mTvRedEnvWithdrawEnsure.setClickable(clickable);
        mTvRedEnvWithdrawEnsure.setBackgroundResource(clickable ? R.drawable.shape_four_edges_rounded_corners_style_three : R.drawable.shape_four_edges_rounded_corners_style_unable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.tv_red_env_withdraw_ensure)
    public void onViewClicked() {
        // The text is trimmed here, unlike in mTextWatcher.
        String text = mEtRedEnvWithdrawAmount.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showMessage("请输入提现金额");
            return;
        }
        withdrawAmount = Integer.parseInt(text);
        //必须是10的倍数
        if ((withdrawAmount % 10) != 0) {
            showMessage("必须为10的倍数");
            return;
        }
        //单位  分
        withdrawAmount *= 100;
        //微信登录
        if (NetworkUtils.isConnected()) {
            loginByWeixin();
        } else {
            showMessage("请检查网络");
        }
    }

    public void loginByWeixin() {
        // Without the WeChat app installed no sign-in can start, so the flow stops with a prompt.
        IWXAPI api = WXEntryActivity.createApi(this);
        if (!api.isWXAppInstalled()) {
            showMessage("请先安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns this state value with its reply, which is delivered to onWxLogin.
        req.state = "red_env_withdraw";
        api.sendReq(req);
    }

    /**
     * Trades the sign-in code for the user's openid at WeChat's OAuth server, then asks for the
     * withdrawal to that WeChat account.
     */
    private void requestWithdraw(String code) {
        // The dialog stays up across both requests; each failure path below dismisses it, and
        // httpCallback.onFinished dismisses it after the withdrawal request.
        progressDialog.show();
        RequestParams params = new RequestParams(WXEntryActivity.API_URL + "/sns/oauth2/access_token");
        params.addQueryStringParameter("appid", WXEntryActivity.APP_ID);
        params.addQueryStringParameter("secret", WXEntryActivity.APP_SECRET);
        params.addQueryStringParameter("code", code);
        params.addQueryStringParameter("grant_type", "authorization_code");
        withdrawRequest = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                WeixinToken token = FastJsonUtils.getSingleBean(result, WeixinToken.class);
                // Without an openid there is no WeChat account to pay into, so the flow stops
                // here.
                if (token == null || TextUtils.isEmpty(token.getOpenid())) {
                    progressDialog.dismiss();
                    ToastUtils.showShort("微信授权失败");
                    return;
                }
                // Replacing withdrawRequest here makes the back key cancel the withdrawal rather
                // than the finished token request.
                withdrawRequest = http.requestHttpAfterLogin(ParameterHelper.FLAG_RED_ENV_WITHDRAW, Api.URL_RED_ENV_WITHDRAW, MapCreateUtil.createRedEnvWithdrawParameter(
                        token.getOpenid(), withdrawAmount, ParameterHelper.RequestParameter.WITHDRAW_CHANNEL_WECHAT));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
                showMessage("访问服务器失败");
            }

            // Reached when the back key cancels this token request through keyListener.
            @Override
            public void onCancelled(CancelledException cex) {
                progressDialog.dismiss();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 微信登录返回结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxLogin(Weixin weixin) {
        Logger.d("====>>onWxLogin-->weiXin:" + weixin.toString());
        // A failed or cancelled sign-in ends the flow with a toast, and nothing is sent.
        if (weixin.getErrorCode() != Weixin.OPERATOR_SUCCESS) {
            ToastUtils.showShort("微信授权失败");
            return;
        }
        // Only login-type results continue to the withdrawal.
        if (weixin.getType() == Weixin.TYPE_LOGIN) {
            requestWithdraw(weixin.getCode());
        }
    }
}
