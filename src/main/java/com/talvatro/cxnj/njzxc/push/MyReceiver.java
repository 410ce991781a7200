/*
 * Handles JPush broadcasts in one receiver: onReceive logs each bundle through bundleToString and
 * then branches on the intent action. A custom message with an order status of 3 or 4 opens the
 * rent-success or bike-return screen, with fields copied from the message JSON; any other status
 * opens nothing. A received notification is stored in the xUtils database by saveNotification and
 * then announced with the ADDMESSAGE broadcast. An opened notification sends the OPEN status and
 * launches TestActivity, which reads the stored record back by notification id.
 * showNotifictionIcon is a separate static helper that posts a local notification leading to
 * MainActivity.
 */
package com.talvatro.cxnj.njzxc.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.activity.RebackBikeActivity;
import com.talvatro.cxnj.njzxc.bean.NotificationInfo;
import com.talvatro.cxnj.njzxc.activity.MainActivity;
import com.talvatro.cxnj.njzxc.fragment.HomeV2Fragment;
import com.talvatro.cxnj.njzxc.rentalonline.BusinessResultActivity;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    public static final int NOTIFICATIONCOMING = 0;
    public static final int NOTIFICATIONOPENED = 1;
    /**
     * Action broadcast right after a received notification has been passed to saveNotification, so
     * listeners learn that a new record may be in the database.
     */
    public static final String ADDMESSAGE = "com.talvatro.addmessage";
    /**
     * Extra key read from the status broadcast; OPEN is the value sent when the user taps a
     * notification.
     */
    public static final String STATUS = "notification_status";
    public static final String OPEN = "notification_open";
    public static final String RECEIVED = "notification_received";

    /**
     * Builds a multi-line log text with one "key:..., value:..." line per bundle entry, reading
     * each entry with the getter that matches its type: the notification id as int, the connection
     * flag as boolean, and everything else as String. The EXTRA entry is expanded into one line
     * per JSON key, so {"phone":"1"} yields "key:cn.jpush.android.EXTRA, value: [phone - 1]".
     */
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA is only logged, and continue moves on to the next bundle key.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i("MyReceiver", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A malformed EXTRA only loses its own lines; the loop carries on with the
                    // remaining keys.
                    Log.e("MyReceiver", "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * 发送通知栏的状态，打开或接收
     */
    private void sendNotificationStatus(Context context, String status) {
        // Tells HomeV2Fragment's listener whether a notification was opened or received, using the
        // STATUS key.
        Intent intent = new Intent(HomeV2Fragment.NOTIFICATION_RECEIVED_ACTION);
        intent.putExtra(STATUS, status);
        context.sendBroadcast(intent);
    }

    /**
     * 存储通知栏信息的数据库
     */
    private void saveNotification(Bundle bundle) {
        try {
            int id = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            String alert = bundle.getString("cn.jpush.android.ALERT");
            String extra = bundle.getString("cn.jpush.android.EXTRA");
            LogUtil.d("MyReceiver", "====notificationId:" + id + "==title:" + title + "==content" + alert);
            LogUtil.d("MyReceiver", "====" + extra);
            // Only an EXTRA other than the literal "{}" is stored, and it must then hold sendTime
            // and phone. If either is missing, getString throws JSONException, the catch below
            // takes it and no record is written.
            if (!extra.equals("{}")) {
                JSONObject json = new JSONObject(extra);
                String sendTime = json.getString("sendTime");
                String phone = json.getString("phone");
                // The record keeps the JPush notification id so TestActivity can find it again
                // with findById. The 0 passed in fifth position is what TestActivity later
                // replaces through setIsOpened(1).
                NotificationInfo info = new NotificationInfo(id, title, alert, sendTime, 0, phone);
                // saveOrUpdate is used so that the same id arriving twice updates the row instead
                // of inserting a second one.
                x.getDb(AppUtils.getConfig()).saveOrUpdate(info);
            } else {
                LogUtil.d("MyReceiver", "====没有附加字段，extra为空。");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建通知栏提示信息
     */
    public static void showNotifictionIcon(Context context, String notifictionContent, String timeDisplay) {
        // Posts a local notification whose title is timeDisplay and whose text is
        // notifictionContent; tapping it opens MainActivity.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification must name an existing channel, so the high-importance
        // channel is created first and its id is set on the builder further down; creating a
        // channel that already exists does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("notificationId", "notificationName", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
        }
        //点击通知栏需要跳转的页面
        Intent contentIntent = new Intent(context, MainActivity.class);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setAutoCancel(true);//点击通知栏，通知栏自动消失掉。
        mBuilder.setSmallIcon(R.drawable.jpush_notification_icon);//必须的
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);//设置声音
        mBuilder.setTicker("状态栏显示的文字");//状态栏上显示的提示文字
        mBuilder.setContentTitle(timeDisplay);//显示在通知的标题
        mBuilder.setContentText(notifictionContent);//内容
        // Request code 0 with FLAG_CANCEL_CURRENT discards any earlier matching PendingIntent
        // before the new one is made.
        PendingIntent contentItent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_CANCEL_CURRENT);//0:请求码
        mBuilder.setContentIntent(contentItent);//设置点击后的Intent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId("notificationId");
        }
        // The fixed id 1 means each call replaces the notification from the previous call instead
        // of adding another.
        notificationManager.notify(1, mBuilder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("MyReceiver", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
        Log.d("MyReceiver", "[MyReceiver] onReceive22 - " + "cn.jpush.android.intent.REGISTRATION");

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Log.d("MyReceiver", "[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            LogUtil.d("MyReceiver", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            String msg = bundle.getString("cn.jpush.android.MESSAGE");

            // When parsing gives null, orderStatus stays null and no screen is opened.
            com.alibaba.fastjson.JSONObject jsonobject= JSON.parseObject(msg);

            String orderStatus = jsonobject == null ? null : jsonobject.getString("orderStatus");
            LogUtil.d("MyReceiver","orderstatus:"+orderStatus);

            Intent tempIntent = null;
            Bundle bundlePost = new Bundle();

            // The status is compared as a string. "3" opens the rent-success result with the order
            // id and bike firm. "4" opens the return screen with rentAmount as money, rentTime,
            // and carAlsoTime as repayTime. The message is parsed again for each field it reads.
            if("3".equals(orderStatus)){
                tempIntent  = new Intent(context, BusinessResultActivity.class);
                bundlePost.putInt("busState",BusinessResultActivity.STATE_RENT_SUCCESS);
                bundlePost.putString("orderno", JSON.parseObject(msg).getString("orderId"));
                bundlePost.putString("bikeFirm", JSON.parseObject(msg).getString("bikeFirm"));
            } else if("4".equals(orderStatus)){
                tempIntent  = new Intent(context, RebackBikeActivity.class);
                LogUtil.d("MyReceiver","amount:" + JSON.parseObject(msg).getString("rentAmount"));
                bundlePost.putString("money",JSON.parseObject(msg).getString("rentAmount"));
                bundlePost.putString("rentTime",JSON.parseObject(msg).getString("rentTime"));
                bundlePost.putString("repayTime",JSON.parseObject(msg).getString("carAlsoTime"));

            }

            // 其他订单状态没有对应的页面
            if (tempIntent != null) {
                tempIntent.putExtras(bundlePost);
                // NEW_TASK is needed because the activity is started from a receiver context
                // rather than an activity; CLEAR_TOP removes any activities above an existing
                // instance of the target.
                tempIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                context.startActivity(tempIntent);
            }

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d("MyReceiver", "[MyReceiver] 接收到推送下来的通知");
            LogUtil.d("MyReceiver", "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            LogUtil.d("MyReceiver", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            // The record is saved before ADDMESSAGE goes out, so receivers of that broadcast can
            // already find the new row.
            saveNotification(bundle);
            Intent messageIntent = new Intent(ADDMESSAGE);
            context.sendBroadcast(messageIntent);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d("MyReceiver", "[MyReceiver] 用户点击打开了通知");
            //打开自定义的Activity

            sendNotificationStatus(context, OPEN);
            // The whole JPush bundle is forwarded so TestActivity can read the title, alert and
            // notification id directly.
            Intent i = new Intent(context, TestActivity.class);
            i.putExtras(bundle);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d("MyReceiver", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // A missing CONNECTION_CHANGE extra counts as disconnected.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w("MyReceiver", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d("MyReceiver", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }
}
