package com.talvatro.cxnj.njzxc.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;

/**
 * 骑行轨迹
 */
public class OnLineActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        initBaseViews();
        setTitleText("骑行轨迹");
        TextView content = (TextView) findViewById(R.id.tv_plain_content);
        content.setText(R.string.track_record);
    }

    @Override
    protected void onBackListener() {
        finish();
    }
}
