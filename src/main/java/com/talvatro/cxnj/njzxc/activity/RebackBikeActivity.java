/*
 * Shows the result of a completed bike return: the charge, the rental time and the return time,
 * passed in as the "money", "rentTime" and "repayTime" extras. onCreate must read the extras
 * before initBaseViews, because initBaseViews writes these fields into the views. It also clears
 * the shared AppUtils.rentOrderno.
 */
package com.talvatro.cxnj.njzxc.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;

public class RebackBikeActivity extends BaseActivity{

    private TextView moneyText;
    private TextView rentTimeText;
    private TextView repayTimeText;

    private String money;
    private String rentTime;
    private String repayTime;

    private void readIntentExtras(){
        // This method assumes the launching intent carries an extras bundle.
        Bundle bundle = getIntent().getExtras();

        money = bundle.getString("money");
        LogUtil.d("", "money:" + money);
        rentTime = bundle.getString("rentTime");
        repayTime = bundle.getString("repayTime");

    }

      @Override
    public void initBaseViews() {
          super.initBaseViews();
          setTitleText("还车成功");
          setTitleBackgroundColor(getResources().getColor(R.color.bg_home_title));
          moneyText = (TextView) findViewById(R.id.tv_money_rebackbike);
          rentTimeText = (TextView) findViewById(R.id.tv_renttime_rebackbike);
          repayTimeText = (TextView) findViewById(R.id.tv_repaytime_rebackbike);
          // The amount is shown with 元 appended, so "3" is displayed as "3元".
          moneyText.setText( money + "元");
          rentTimeText.setText(rentTime);
          repayTimeText.setText(repayTime);

          // The shared order number is reset once the result screen has been built.
          AppUtils.rentOrderno = null;

      }

    @Override
    protected void onBackListener() {
          super.onBackListener();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reback_bike);
        // The extras must be read before initBaseViews so the fields are set when the views are
        // filled.
        readIntentExtras();
        initBaseViews();
    }
}
