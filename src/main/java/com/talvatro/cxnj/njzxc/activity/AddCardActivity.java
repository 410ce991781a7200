package com.talvatro.cxnj.njzxc.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import java.util.Random;

/**
 * 添加银行卡
 */
public class AddCardActivity extends BaseActivity {

    /**
     * 随机字母数字串
     */
    public static String getCharAndNumr(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        initBaseViews();
        setTitleText("添加银行卡");
        TextView content = (TextView) findViewById(R.id.tv_plain_content);
        content.setText(R.string.add_card);
    }

    @Override
    protected void onBackListener() {
        finish();
    }
}
