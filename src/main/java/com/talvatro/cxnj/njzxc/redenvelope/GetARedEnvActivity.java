/*
 * Shows the amount won from a red envelope. The caller passes the amount as an int extra under
 * RED_ENV_AMOUNT, and onCreate formats it with DigitUtils.fenToYuanString into the
 * red_env_withdraw_valid_balance string.
 */
package com.talvatro.cxnj.njzxc.redenvelope;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.util.DigitUtils;

/**
 * 抢到红包后显示金额
 */
public class GetARedEnvActivity extends BaseActivity {

    @BindView(R.id.tv_get_a_red_env_amount)
    TextView mTvGetARedEnvAmount;

    public static final String RED_ENV_AMOUNT = "red_env_amount";

    @Override
    public void initBaseViews() {
        super.initBaseViews();

        // The status bar and the title bar take the same colour resource.
        setStatusBarColor(R.color.get_a_red_evn_title_bg);
        setTitleBackgroundColor(getResources().getColor(R.color.get_a_red_evn_title_bg));
        setTitleId(R.string.title_get_a_red_env);
    }

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_a_red_env);

        initBaseViews();

        // -1 marks a missing extra, and in that case the amount text is left as the layout defines
        // it.
        int amount = getIntent().getIntExtra(RED_ENV_AMOUNT, -1);

        if (amount != -1) {
            mTvGetARedEnvAmount.setText(String.format(getResources().getString(R.string.red_env_withdraw_valid_balance), DigitUtils.fenToYuanString(amount)));
        }
    }
}
