package com.talvatro.cxnj.njzxc.fragment.home;

import android.os.Bundle;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;

/**
 * 联系我们
 */
public class ContactUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        initBaseViews();
        setTitleText("联系我们");
        TextView content = (TextView) findViewById(R.id.tv_plain_content);
        content.setText(R.string.contact_us);
    }

    @Override
    protected void onBackListener() {
        finish();
    }
}
