/*
 * Follows JPush notifications for the logged-in phone from the backend into the app. Setup logs in
 * and registers the push alias and tags, MessageFragment is added to MainActivity's container to
 * list the stored messages, and the title badge shows the unread count. Notifications are queued
 * through backend.server.rent.pushNotification with extras giving a send time and a target phone.
 * Tapping the posted notification opens TestActivity, after which the message reads as read, and
 * the title icon opens MessageActivity. The alias is cleared and the user logged out after each
 * test.
 */
package com.talvatro.cxnj.njzxc.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talvatro.cxnj.njzxc.Backend;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.Rent;
import com.talvatro.cxnj.njzxc.activity.MainActivity;
import com.talvatro.cxnj.njzxc.fragment.MessageFragment;
import com.talvatro.cxnj.njzxc.fragment.home.MessageActivity;
import com.talvatro.cxnj.njzxc.util.CommonUtil;
import com.talvatro.cxnj.njzxc.view.BadgeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;

/** Push notifications queued on the backend: stored by MyReceiver, counted on the home title, listed, opened and read. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPushTest {

    @Rule
    public Backend backend = new Backend();
    /**
     * The application context is used for JPush calls, the notification service and reading
     * activities started outside an activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loginWithPush() {
        Rent.login(backend, "13700000000");
        JPushInterface.init(app);
        // Alias and tags are set only after login, so they belong to this user.
        CommonUtil.setAliasAndTags(app);
    }

    @After
    public void logOut() {
        JPushInterface.setAlias(app, 3, null);
        Rent.logout();
    }

    /**
     * Queues notification id under the title given; the content is the title followed by 的内容, and
     * the phone extra names whom it is meant for.
     */
    private void push(int id, String title, String phone) {
        JSONObject extras = new JSONObject();
        extras.put("sendTime", "2026-12-13 10:00");
        extras.put("phone", phone);
        backend.server.rent.pushNotification("13700000000", id, title, title + "的内容", extras);
    }

    private static BadgeView badge(MainActivity m) {
        View right = m.findViewById(R.id.ll_base_title_right);
        // The badge is found as the second child of the container that holds the title's
        // right-hand view.
        return (BadgeView) ((ViewGroup) right.getParent()).getChildAt(1);
    }

    /**
     * Each item's toString is followed by a '|', so an empty list gives "" and one item gives text
     * ending in a single '|'.
     */
    private static String rows(MessageFragment f) {
        ListView list = f.getView().findViewById(R.id.lv_message);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(list.getAdapter().getItem(i)).append('|');
        }
        return sb.toString();
    }

    @Test
    public void notificationIsStoredCountedListedAndReadWhenOpened() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        MessageFragment messages = new MessageFragment();
        m.getSupportFragmentManager().beginTransaction().add(R.id.container_home, messages).commitNow();
        // Before any push the badge is hidden and the list is empty.
        assertEquals(View.GONE, badge(m).getVisibility());
        assertEquals("", rows(messages));

        // Id 8 names another phone; only id 7 is listed afterwards, so a message whose phone extra
        // differs from the user's is not shown.
        push(8, "别人的", "13711111111");
        push(7, "还车提醒", "13700000000");
        Backend.waitFor(() -> !rows(messages).isEmpty());
        // An unread row starts with [未读] and puts title, content and send time on separate lines.
        assertEquals("[未读] 还车提醒\n还车提醒的内容\n2026-12-13 10:00|", rows(messages));
        c.pause().resume();
        // After the pause and resume the badge shows 1, so the other phone's message is not
        // counted.
        assertEquals(View.VISIBLE, badge(m).getVisibility());
        assertEquals("1", badge(m).getText().toString());

        // the user taps the notification in the status bar
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the pushed id 7, so its content intent can be fired as
        // a status-bar tap; idling the main looper delivers it.
        shadowOf(manager).getNotification(7).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), open.getComponent().getClassName());
        // Once TestActivity has run from that intent, the row loses its [未读] prefix and the badge
        // hides after the next resume.
        Robolectric.buildActivity(TestActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("还车提醒\n还车提醒的内容\n2026-12-13 10:00|", rows(messages));
        c.pause().resume();
        assertEquals(View.GONE, badge(m).getVisibility());

        // the title's message icon opens the message screen
        m.findViewById(R.id.title_right_textpic).performClick();
        Intent msg = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), msg.getComponent().getClassName());
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class, msg).setup().get();
        // The message screen's text ends with a fixed overdue-rental reminder, not the pushed
        // content.
        assertTrue(((TextView) a.findViewById(R.id.tv_plain_content)).getText().toString().endsWith("你已借车超时，请尽快还车，以免产生额外费用。"));
    }
}
