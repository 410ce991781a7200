/*
 * Shows the red-envelope rules page; a click handler opens the order list and closes this screen,
 * so pressing back from the list does not return here.
 */
package com.talvatro.cxnj.njzxc.redenvelope;

import android.os.Bundle;
import android.view.View;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;

/**
 * 红包规则Activity
 */
public class RedEnvSpecificationActivity extends BaseActivity{

    @Override
    public void initBaseViews() {
        super.initBaseViews();
        setTitleId(R.string.title_red_env_specification);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_red_env_specification);

        initBaseViews();

    }

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }

    /**
     * Takes a View so it can serve as a click handler; finish runs right after starting the list.
     */
    public void goRedEnvList(View view) {
        toActivity(RedEnvOrderListActivity.class);
        finish();
    }
}
