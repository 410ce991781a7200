/*
 * Shown when a notification is opened. It displays the title and alert from the forwarded JPush
 * extras, marks the matching stored NotificationInfo as opened, and broadcasts INTENTOPEN so
 * listeners can update their opened state.
 */
package com.talvatro.cxnj.njzxc.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.bean.NotificationInfo;
import com.talvatro.cxnj.njzxc.util.AppUtils;

import org.xutils.ex.DbException;
import org.xutils.x;

public class TestActivity extends Activity {

    public static final String INTENTOPEN = "com.talvatro.intentopen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tv = new TextView(this);
        tv.setText("用户自定义打开的Activity");
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            tv.setText("Title : " + bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE") + "  " + "Content : " + bundle.getString("cn.jpush.android.ALERT"));
            try {
                // The record is looked up by the same JPush notification id that saveNotification
                // stored. If none was saved, for example because the extra was "{}", nothing is
                // updated.
                NotificationInfo info = x.getDb(AppUtils.getConfig()).findById(NotificationInfo.class,bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));
                if (info != null) {
                    info.setIsOpened(1);
                    x.getDb(AppUtils.getConfig()).saveOrUpdate(info);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        //发送广播，点击通知栏，变为已点击状态
        Intent intent = new Intent(INTENTOPEN);
        sendBroadcast(intent);

        addContentView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }
}
