/*
 * Shows the fixed get_carbon_coin string resource in the shared plain-text layout under the title
 * 获取碳币. The back action just finishes the activity, and nothing is loaded from the network.
 */
package com.talvatro.cxnj.njzxc.fragment.home;

import android.os.Bundle;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;

/**
 * 获取碳币
 */
public class GetCarbonCoinActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        initBaseViews();
        setTitleText("获取碳币");
        TextView content = (TextView) findViewById(R.id.tv_plain_content);
        content.setText(R.string.get_carbon_coin);
    }

    @Override
    protected void onBackListener() {
        finish();
    }
}
