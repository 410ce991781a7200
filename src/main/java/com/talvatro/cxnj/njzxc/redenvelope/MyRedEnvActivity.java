/*
 * Shows the user's red-envelope balance and allows withdrawal only once the balance reaches
 * RED_ENV_BALANCE_VALID_WITHDRAW_AMOUNT. requestBalance runs on each onResume and on each
 * RefreshRedEnvBalance event; it shows a progress dialog and sends the balance request through
 * NanJingHTTP. A successful reply is posted to the handler, which parses the amount, updates the
 * text and sets the withdraw button state, while onFinished dismisses the dialog. Tapping withdraw
 * passes the balance to RedEnvWithdrawActivity, and the right-side title text opens the detail
 * list.
 */
package com.talvatro.cxnj.njzxc.redenvelope;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.NetworkUtils;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.event.RefreshRedEnvBalance;
import com.talvatro.cxnj.njzxc.http.Api;
import com.talvatro.cxnj.njzxc.http.ParameterHelper;
import com.talvatro.cxnj.njzxc.util.DigitUtils;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.reqhttp.MapCreateUtil;
import com.talvatro.cxnj.njzxc.util.reqhttp.NanJingHTTP;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;

/**
 * 我的红包
 */
public class MyRedEnvActivity extends BaseActivity {

    @BindView(R.id.tv_my_red_env_balance)
    TextView mTvMyRedEnvBalance;
    @BindView(R.id.tv_my_red_env_withdraw)
    TextView mTvMyRedEnvWithdraw;

    /**
     * Minimum raw balance at which withdrawal is allowed; 1000 divides to 10.0 for display.
     */
    public static final int RED_ENV_BALANCE_VALID_WITHDRAW_AMOUNT = 1000;

    /**
     * Last balance from the server as the raw integer amount: shown divided by 100 and handed
     * unchanged to the withdraw screen.
     */
    private int redEnvBalance;

    private CustomProgressDialog progressDialog;
    /**
     * Handle of the balance request in flight, which the dialog's back-key listener cancels.
     */
    private Callback.Cancelable requestCancelable;

    private NanJingHTTP http;
    private NanJingHTTP.NanJingHttpCallback httpCallback = new NanJingHTTP.NanJingHttpCallback() {
        @Override
        public void onSuccess(int flag, String result) {
            Logger.d("====>>onSuccess-->flag:" + flag + "-->result:" + result);
            // Only the balance flag is handled, and its reply is passed to the handler instead of
            // being processed here.
            switch (flag) {
                case ParameterHelper.FLAG_RED_ENV_BALANCE:
                    postBalanceResponse(result);
                    break;
            }
        }

        @Override
        public void onError(int flag, Throwable ex, boolean isOnCallback) {
            Logger.d("====>>onError-->flag:" + flag + "-->message:" + ex.getMessage() + "-->");
            switch (flag) {
                case ParameterHelper.FLAG_RED_ENV_BALANCE:
                    showMessage(ex.getMessage());
                    break;
            }
        }

        @Override
        public void onCancelled(int flag, Callback.CancelledException cex) {

        }

        @Override
        public void onFinished(int flag) {
            Logger.d("====>>onFinished-->flag:" + flag);
            // Runs after success and after error alike, closing the dialog shown by
            // requestBalance.
            progressDialog.dismiss();
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    handleBalanceResponse((String) msg.obj);
                    break;
            }
        }
    };

    private void handleBalanceResponse(String result) {
        // A reply that fails FastJsonUtils.isSuccess shows its description and leaves the previous
        // balance and button state unchanged.
        if (!FastJsonUtils.isSuccess(result)) {
            showMessage(FastJsonUtils.getDesc(result));
            return;
        }
        redEnvBalance = JSON.parseObject(result).getInteger("amount");
        showRedEnvBalance();
        // For example, an amount of 999 keeps the button unclickable with the disabled background,
        // while 1000 or more makes it clickable with the active style.
        if (redEnvBalance >= RED_ENV_BALANCE_VALID_WITHDRAW_AMOUNT) {
            mTvMyRedEnvWithdraw.setClickable(true);
            mTvMyRedEnvWithdraw.setBackgroundResource(R.drawable.shape_four_edges_rounded_corners_style_three);
        } else {
            mTvMyRedEnvWithdraw.setClickable(false);
            mTvMyRedEnvWithdraw.setBackgroundResource(R.drawable.shape_four_edges_rounded_corners_style_unable);
        }
    }

    private void requestBalance() {
        // Without a connection, no dialog is shown and no request is made.
        if (!NetworkUtils.isConnected()) {
            showMessage("请检查网络");
            return;
        }
        progressDialog.show();
        requestCancelable = http.requestHttpAfterLogin(
                ParameterHelper.FLAG_RED_ENV_BALANCE, Api.URL_RED_ENV_BALANCE,
                MapCreateUtil.createRedEnvBalanceParameter());
    }

    private void postBalanceResponse(String result) {
        Message msg = handler.obtainMessage();
        msg.what = 100;
        msg.obj = result;
        msg.sendToTarget();
    }

    @Override
    public void initBaseViews() {
        super.initBaseViews();

        setTitleId(R.string.title_my_red_env);
        setRightSideText("明细");
    }

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useEventBus(true);
        setContentView(R.layout.activity_my_red_env);

        initBaseViews();

        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setOnKeyListener(keyListener);
        http = new NanJingHTTP(this, httpCallback);
        // The button stays unclickable until a balance reply reaches the threshold.
        mTvMyRedEnvWithdraw.setClickable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Disabled again on each resume, so the old balance cannot be withdrawn while the refresh
        // is pending.
        mTvMyRedEnvWithdraw.setClickable(false);
        requestBalance();
    }

    @Override
    protected void onRightListener() {
        super.onRightListener();
        toActivity(MyRedEnvDetailListActivity.class);
    }

    @SuppressLint("DefaultLocale")
    public void showRedEnvBalance() {
        // The integer balance is divided by 100.00, so 1234 becomes 12.34 before it is formatted.
        mTvMyRedEnvBalance.setText(String.format(
                getResources().getString(R.string.my_red_env_balance),
                DigitUtils.doubleToString(redEnvBalance / 100.00)));
    }

    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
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

    @OnClick(R.id.tv_my_red_env_withdraw)
    public void onViewClicked() {
        Bundle bundle = new Bundle();
        // The raw integer balance goes to the withdraw screen under the key red_env_balance.
        bundle.putInt("red_env_balance", redEnvBalance);
        setBundle(bundle);
        toActivity(RedEnvWithdrawActivity.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshRedEnvBalance(RefreshRedEnvBalance refreshRedEnvBalance) {
        Logger.d("====>>refreshRedEnvBalance");
        requestBalance();
    }
}
