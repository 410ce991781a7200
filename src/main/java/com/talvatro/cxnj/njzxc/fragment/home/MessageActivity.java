/*
 * Shows one message's date and content in the plain-text layout. startActivity copies the caller's
 * Bundle into the Intent. onCreate expects that Bundle to hold a SerializableMap under the key
 * "sm", whose map has "date" and "content" entries.
 */
package com.talvatro.cxnj.njzxc.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.util.SerializableMap;

/**
 * 消息详情
 */
public class MessageActivity extends BaseActivity {

    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        initBaseViews();
        setTitleText("消息详情");
        TextView content = (TextView) findViewById(R.id.tv_plain_content);
        SerializableMap sm = (SerializableMap) getIntent().getSerializableExtra("sm");
        // With no "sm" extra or no map the text stays empty; a missing key shows as "null" through
        // string concatenation.
        if (sm != null && sm.getMap() != null) {
            content.setText(sm.getMap().get("date") + "\n" + sm.getMap().get("content"));
        }
    }

    @Override
    protected void onBackListener() {
        finish();
    }
}
