// Stand-in for the JPush SDK's JPushInterface (a push service): the alias and tags are kept in
// memory. When the setting jpush.server.url names a push server (the backend stand-in's
// /jpush), init starts one background receiver that pulls the custom messages and notifications
// queued for the alias and hands each to the app as JPush would: a MESSAGE_RECEIVED broadcast to
// the app's own package with the message text under EXTRA_MESSAGE; a notification is shown in the
// status bar and broadcast as NOTIFICATION_RECEIVED, and tapping it broadcasts NOTIFICATION_OPENED,
// both with its id, title, alert and extras. Without the setting nothing is delivered; not the
// real SDK.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String SERVER_PROPERTY = "jpush.server.url";

    private static volatile String alias;
    private static volatile Set<String> tags = new HashSet<String>();
    private static volatile Context context;
    private static Thread receiver;

    private JPushInterface() {
    }

    /**
     * Does nothing in this stub; in JPush it turns on the SDK's debug log.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static synchronized void init(Context context) {
        JPushInterface.context = context.getApplicationContext();
        if (receiver == null && System.getProperty(SERVER_PROPERTY) != null) {
            receiver = new Thread(JPushInterface::receive, "jpush-receiver");
            receiver.setDaemon(true);
            receiver.start();
        }
    }

    public static void setAlias(Context context, int sequence, String alias) {
        // In this stub the sequence is ignored and no result is reported; JPush answers each alias
        // call, with its sequence, to the app's JPushMessageReceiver.
        JPushInterface.alias = alias;
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        // As with the alias, no result comes back for this sequence.
        JPushInterface.tags = tags == null ? new HashSet<String>() : new HashSet<String>(tags);
    }

    private static void receive() {
        Handler main = new Handler(Looper.getMainLooper());
        while (true) {
            try {
                Thread.sleep(300);
                final Context app = context;
                String to = alias;
                if (app == null || to == null) {
                    continue;
                }
                JSONArray messages = new JSONArray(pull(System.getProperty(SERVER_PROPERTY) + "/pull", to));
                for (int i = 0; i < messages.length(); i++) {
                    if (messages.get(i) instanceof JSONObject) {
                        JSONObject notification = messages.getJSONObject(i);
                        main.post(() -> showNotification(app, notification));
                        continue;
                    }
                    final Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
                    intent.setPackage(app.getPackageName());
                    intent.putExtra(EXTRA_MESSAGE, messages.getString(i));
                    // Custom messages here never carry extras, so this is always an empty JSON
                    // object.
                    intent.putExtra(EXTRA_EXTRA, "{}");
                    main.post(() -> app.sendBroadcast(intent));
                }
            } catch (Exception e) {
                // no push server reachable now: try again
            }
        }
    }

    /** Shows a notification in the status bar, tells the app it arrived, and tells it again when tapped. */
    private static void showNotification(Context app, JSONObject notification) {
        int id = notification.optInt("id");
        Intent received = new Intent(ACTION_NOTIFICATION_RECEIVED);
        received.setPackage(app.getPackageName());
        received.putExtra(EXTRA_NOTIFICATION_ID, id);
        received.putExtra(EXTRA_NOTIFICATION_TITLE, notification.optString("title"));
        received.putExtra(EXTRA_ALERT, notification.optString("alert"));
        received.putExtra(EXTRA_EXTRA, notification.optString("extras", "{}"));
        Intent opened = new Intent(received).setAction(ACTION_NOTIFICATION_OPENED);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("jpush", "JPush", NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(id, new Notification.Builder(app, "jpush")
                .setSmallIcon(app.getApplicationInfo().icon)
                .setContentTitle(notification.optString("title"))
                .setContentText(notification.optString("alert"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(app, id, opened, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .build());
        app.sendBroadcast(received);
    }

    private static String pull(String url, String alias) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        // a pull caught by a server stopping between tests must not hold the receiver for good
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(5000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("alias=" + URLEncoder.encode(alias, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            return "[]";
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                text.write(buf, 0, n);
            }
        }
        return new String(text.toByteArray(), StandardCharsets.UTF_8);
    }
}
