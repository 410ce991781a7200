/*
 * Shows the result of one withdrawal: onCreate reads the RedEnvWithDrawInfo that
 * RedEnvWithdrawActivity put in the intent under RED_ENV_WITHDRAW_DETAIL_INFO, and fillDetailViews
 * copies its order number, times, account, amount and status into the bound text views.
 */
package com.talvatro.cxnj.njzxc.redenvelope;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.RedEnvWithDrawInfo;
import com.talvatro.cxnj.njzxc.util.DigitUtils;

/**
 * 红包钱包提现详情
 */
public class RedEnvWithdrawDetailActivity extends BaseActivity {
    @BindView(R.id.ll_base_title_right)
    LinearLayout llBaseTitleRight;
    @BindView(R.id.tv_red_env_withdraw_detail_no)
    TextView mTvRedEnvWithdrawDetailNo;
    @BindView(R.id.tv_red_env_withdraw_detail_order_time)
    TextView mTvRedEnvWithdrawDetailOrderTime;
    @BindView(R.id.tv_red_env_withdraw_detail_account)
    TextView mTvRedEnvWithdrawDetailAccount;
    @BindView(R.id.tv_red_env_withdraw_detail_amount)
    TextView mTvRedEnvWithdrawDetailAmount;
    @BindView(R.id.tv_red_env_withdraw_detail_arrival_time)
    TextView mTvRedEnvWithdrawDetailArrivalTime;
    @BindView(R.id.tv_red_env_withdraw_detail_status)
    TextView mTvRedEnvWithdrawDetailStatus;

    private RedEnvWithDrawInfo withdrawInfo;
    /**
     * Key shared with RedEnvWithdrawActivity, which stores the info under it before opening this
     * screen.
     */
    public static final String RED_ENV_WITHDRAW_DETAIL_INFO = "red_env_withdraw_detail_info";


    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }

    @Override
    public void initBaseViews() {
        super.initBaseViews();
        setTitleId(R.string.title_red_env_withdraw_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_env_withdraw_detail);
        initBaseViews();
        withdrawInfo = (RedEnvWithDrawInfo) getIntent().getSerializableExtra(RED_ENV_WITHDRAW_DETAIL_INFO);
        // Without the info the views keep their layout text, and only the title is set.
        if (withdrawInfo == null) {
            return;
        }
        fillDetailViews();
    }

    private void fillDetailViews() {
        //订单号
        mTvRedEnvWithdrawDetailNo.setText(withdrawInfo.getOrderNo());
        //下单时间
        mTvRedEnvWithdrawDetailOrderTime.setText(withdrawInfo.getOrderTime());
        //帐号
        if (withdrawInfo.getChannel() == 1) {
            mTvRedEnvWithdrawDetailAccount.setText("微信");
        }
        //金额
        mTvRedEnvWithdrawDetailAmount.setText(String.format(getResources().getString(R.string.red_env_order_detail_amount), DigitUtils.fenToYuanString(withdrawInfo.getAmount())));
        //到账时间
        mTvRedEnvWithdrawDetailArrivalTime.setText(withdrawInfo.getAccountTime());
        //状态
        mTvRedEnvWithdrawDetailStatus.setText(withdrawInfo.getWithDrawStatusDesc());
    }


}
