/*
 * Drives the mycard screens through Robolectric against the Backend rule: BindingActivity's form
 * and agreement links, BoundCardActivity's display, its missing-card and lost-session redirects
 * and its unbind dialog, and RecordActivity's 30-day ride list. Each test logs a user in with
 * Rent.login, seeds cards and rides through CardApi's static calls, and starts real activities. It
 * then reads the CardApi.bound map, toasts, shared preferences and the next started intent. Work
 * that finishes after a server reply is awaited with Backend.waitFor before asserting, and the
 * static login state in AppUtils is cleared after every test so it cannot carry into the next.
 */
package com.talvatro.cxnj.njzxc.mycard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.Backend;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.Rent;
import com.talvatro.cxnj.njzxc.activity.LoginActivity;
import com.talvatro.cxnj.njzxc.activity.PrivacyPolicyActivity;
import com.talvatro.cxnj.njzxc.fragment.personal.DisclaimerActivity;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.DialogUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import backend.CardApi;
import backend.Users;

/** Physical cards: bind, see, unbind, rent records (mycard/), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {

    /**
     * The Backend rule is the server every activity here talks to, and backend.server is also
     * called directly to change its state partway through a test.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * A valid ID number for certificate index 0; bindingRefusals shows that the same digits ending
     * in 1 instead of X are refused.
     */
    private static final String ID_NO = "11010519491231002X";
    /**
     * Set by each test that logs in; its userid is the key the assertions look up in
     * CardApi.bound.
     */
    private Users.User user;

    @After
    public void logout() {
        // AppUtils keeps login state in static fields, which outlive a single test in the same
        // JVM, so they are reset here along with any pending toast.
        AppUtils.loginResult = null;
        AppUtils.loginToken = null;
        DialogUtil.cancelToast();
    }

    /** A logged-in user with a bound card. */
    private CardApi.Card loginWithCard(String cardNo) {
        // Binds the card by writing CardApi.bound directly, skipping the binding screen; the value
        // stored is the card's faceId, the same kind of value the binding screen stores for a
        // typed face number.
        user = Rent.login(backend, "13912345678");
        CardApi.Card card = CardApi.issue("31000123", cardNo, "张三", "111", ID_NO, 12345, 20000, "20281231");
        CardApi.bound.put(user.userid, card.faceId);
        return card;
    }

    private static <T extends Activity> T start(Class<T> cls) {
        // Starts the activity with an explicit intent naming its own class and takes it through
        // setup(), so its views exist and it is resumed before the test touches it.
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    private static Intent next(Activity activity) {
        // Robolectric hands out each started intent once, so a second call returns the following
        // one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertStarted(Class<?> cls, Intent intent) {
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    private static void fill(BindingActivity a, int idType, String idNo, String faceNo, boolean agree) {
        ((Spinner) a.findViewById(R.id.binding_idType)).setSelection(idType);
        // Spinner selection callbacks are delivered through the main looper, so it is drained here
        // to let the chosen certificate type apply before the number is typed and submitted.
        ShadowLooper.idleMainLooper();
        ((EditText) a.findViewById(R.id.binding_idNo)).setText(idNo);
        ((EditText) a.findViewById(R.id.binding_cardNo)).setText(faceNo);
        ((android.widget.CheckBox) a.findViewById(R.id.checkddd)).setChecked(agree);
        // Local checks run on submit; only a form that passes them leads to a server reply, which
        // callers then wait for.
        a.findViewById(R.id.binding_submit).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void bindsCardWithChosenCertificateType() {
        user = Rent.login(backend, "13912345678");
        CardApi.issue("31000777", "8888000011112222333", "李四", "414", "E12345678", 500, 20000, "20300101");
        BindingActivity a = start(BindingActivity.class);
        fill(a, 8, "E12345678", "31000777", true); // 普通护照 → 414
        // The bind reply is handled asynchronously; waiting for the screen to finish orders the
        // assertions after it.
        Backend.waitFor(() -> a.isFinishing());
        assertEquals("31000777", CardApi.bound.get(user.userid));
        assertEquals("卡片绑定成功", ShadowToast.getTextOfLatestToast());
        // The default passed here is false, so this passes only if the screen stored true under
        // isHaveCard.
        assertTrue(a.getSharedPreferences("cardInfo", Context.MODE_PRIVATE).getBoolean("isHaveCard", false));
        assertStarted(BoundCardActivity.class, next(a));
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        user = Rent.login(backend, "13912345678");
        BindingActivity a = start(BindingActivity.class);
        TextView agreement = a.findViewById(R.id.login_privacy_agreement);
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(agreement);
        assertStarted(PrivacyPolicyActivity.class, next(a));
        links[1].onClick(agreement);
        assertStarted(DisclaimerActivity.class, next(a));
    }

    @Test
    public void bindingRefusals() {
        user = Rent.login(backend, "13912345678");
        CardApi.issue("31000123", "310001230001", "张三", "111", ID_NO, 0, 20000, "20281231");
        BindingActivity a = start(BindingActivity.class);
        // With the agreement unchecked the form is refused even though both the ID number and the
        // face number are valid.
        fill(a, 0, ID_NO, "31000123", false);
        assertEquals("请先阅读并同意隐私协议", ShadowToast.getTextOfLatestToast());
        fill(a, 0, "110105194912310021", "31000123", true); // wrong check character
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        fill(a, 0, ID_NO, "31000A23", true);
        assertEquals("请输入正确的卡面号", ShadowToast.getTextOfLatestToast());
        // Pending work is drained so that a request sent by any of the three refusals above would
        // already show in CardApi.bound.
        ShadowLooper.idleMainLooper();
        assertTrue(CardApi.bound.isEmpty());
        // the server checks the certificate against the card's holder
        fill(a, 1, ID_NO, "31000123", true); // 临时居民身份证 → 112
        // The card was issued with type code 111 while index 1 sends 112, so the server refuses
        // the bind and the screen stays open for another try.
        Backend.waitFor(() -> "证件信息与卡片登记信息不符".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertTrue(CardApi.bound.isEmpty());
    }

    @Test
    public void showsDecryptedCardInfo() {
        loginWithCard("3200000012345678901");
        BoundCardActivity a = start(BoundCardActivity.class);
        // Card details arrive from the server after the screen starts, so the test waits for the
        // name to be filled before reading any field.
        Backend.waitFor(() -> text(a, R.id.bound_name).length() > 0);
        assertEquals("张三", text(a, R.id.bound_name));
        assertEquals("3200000012345678901", text(a, R.id.bound_cardId));
        // The balance issued as 12345 shows as 123.45 元 and the deposit 20000 as 200 元, so both
        // are held in hundredths of a yuan, and a whole amount shows without decimals.
        assertEquals("123.45 元", text(a, R.id.bound_cardBalance));
        assertEquals("200 元", text(a, R.id.bound_cardDeposit));
        // The expiry issued as 20281231 is shown split into year, month and day.
        assertEquals("2028年12月31日", text(a, R.id.bound_vailTime));
        // a 19-digit number is a 江苏 city card
        assertEquals(R.drawable.js_citycard, shadowOf(a.findViewById(R.id.bound_icon).getBackground()).getCreatedFromResId());
        assertEquals(Color.WHITE, ((TextView) a.findViewById(R.id.bound_cardId)).getCurrentTextColor());
    }

    @Test
    public void noCardGoesToBindingAndLostSessionToLogin() {
        user = Rent.login(backend, "13912345678");
        BoundCardActivity a = start(BoundCardActivity.class);
        Backend.waitFor(() -> a.isFinishing());
        assertEquals("用户卡信息不存在!", ShadowToast.getTextOfLatestToast());
        // The default passed here is true, so the assertion proves the screen wrote false instead
        // of leaving the key unset.
        assertFalse(a.getSharedPreferences("cardInfo", Context.MODE_PRIVATE).getBoolean("isHaveCard", true));
        assertStarted(BindingActivity.class, next(a));

        // With a card now bound, the second screen's only problem is the session.
        loginWithCard("310001230001");
        backend.server.users.login(user); // signed in elsewhere: this token is gone
        BoundCardActivity b = start(BoundCardActivity.class);
        Backend.waitFor(() -> b.isFinishing());
        assertStarted(LoginActivity.class, next(b));
        // Losing the session clears the stored login result as well as redirecting to
        // LoginActivity.
        assertNull(AppUtils.loginResult);
    }

    @Test
    public void unbindsAfterConfirming() {
        loginWithCard("310001230001");
        BoundCardActivity a = start(BoundCardActivity.class);
        Backend.waitFor(() -> text(a, R.id.bound_name).length() > 0);
        a.findViewById(R.id.bound_unbound).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认解绑？", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        // Cancelling must leave the binding in place; the looper is drained first so any request
        // sent on cancel would already have reached CardApi.bound.
        dialog.findViewById(R.id.dialog_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CardApi.bound.containsKey(user.userid));

        a.findViewById(R.id.bound_unbound).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        View unbound = a.findViewById(R.id.bound_unbound_layout);
        // After confirmation the unbind reply hides the card layout and shows the unbound one,
        // which the test waits for before checking the map.
        Backend.waitFor(() -> unbound.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.bound_layout).getVisibility());
        assertFalse(CardApi.bound.containsKey(user.userid));
        // The acknowledgement button opens the binding screen and closes this one.
        a.findViewById(R.id.bound_unbound_ok).performClick();
        assertStarted(BindingActivity.class, next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void showsRentRecordsOfLast30Days() {
        CardApi.Card card = loginWithCard("310001230001");
        // Rides made 40 days, 3 days and 1 day ago: the list shows only the last two, newest
        // first, so older rides fall outside a 30-day window, and the 3-day ride with a last
        // argument of 0 is still listed.
        long now = System.currentTimeMillis(), hour = 3600_000L, day = 24 * hour;
        CardApi.ride(card, "新街口", new Date(now - 40 * day), "鼓楼", new Date(now - 40 * day + hour), 100);
        CardApi.ride(card, "玄武门", new Date(now - 3 * day), "中华门", new Date(now - 3 * day + hour), 0);
        CardApi.ride(card, "大行宫", new Date(now - day), "珠江路", new Date(now - day + hour), 100);
        BoundCardActivity bound = start(BoundCardActivity.class);
        bound.findViewById(R.id.bound_queryRecord).performClick();
        Intent intent = next(bound);
        assertStarted(RecordActivity.class, intent);

        // The records screen is built from the intent BoundCardActivity sent, so any extras it
        // carries reach RecordActivity.
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.record_listview);
        Backend.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("大行宫", ((TextView) first.findViewById(R.id.item_record_lendpoint)).getText().toString());
        assertEquals("珠江路", ((TextView) first.findViewById(R.id.item_record_repaypoint)).getText().toString());
        assertEquals("玄武门", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.item_record_lendpoint)).getText().toString());
    }

    @Test
    public void noRecentRecordsShowsEmptyMessage() {
        CardApi.Card card = loginWithCard("310001230001");
        // 31 days before now falls just outside the 30-day window, so nothing qualifies.
        long old = System.currentTimeMillis() - 31L * 24 * 3600_000L;
        CardApi.ride(card, "新街口", new Date(old), "鼓楼", new Date(old + 3600_000L), 100);
        RecordActivity a = start(RecordActivity.class);
        Backend.waitFor(() -> "30天内无借还车记录".equals(ShadowToast.getTextOfLatestToast()));
        // With no rows the list is left without an adapter rather than given an empty one.
        assertNull(((ListView) a.findViewById(R.id.record_listview)).getAdapter());
    }
}
