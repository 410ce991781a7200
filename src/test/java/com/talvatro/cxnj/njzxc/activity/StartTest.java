/*
 * Tests the start path: the privacy dialog and its policy link, declining, agreeing and the splash
 * countdown, skipping, the no-network exit, the main tabs, and leaving with two back presses.
 * launch() keeps each splash controller so @After can destroy it and no countdown outlives its
 * test. The helpers find the showing privacy dialog, agree and wait out the fade, consume the next
 * started intent, and return the visible main fragment. Login state is the static
 * AppUtils.loginResult, which is reset after each test.
 */
package com.talvatro.cxnj.njzxc.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.bean.LoginResult;
import com.talvatro.cxnj.njzxc.fragment.HomeV2Fragment;
import com.talvatro.cxnj.njzxc.fragment.PersonalV2Fragment;
import com.talvatro.cxnj.njzxc.service.NetworkService;
import com.talvatro.cxnj.njzxc.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

/** The start path: privacy dialog, splash countdown, main tabs, leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The splash screens launched; destroyed after each test so no countdown timer outlives it. */
    private final java.util.List<org.robolectric.android.controller.ActivityController<LoadingActivity>> launched =
            new java.util.ArrayList<>();

    /**
     * Destroys every splash launched during the test, then clears the login.
     */
    @After
    public void logout() {
        for (org.robolectric.android.controller.ActivityController<LoadingActivity> c : launched) {
            c.destroy();
        }
        AppUtils.loginResult = null;
    }

    /**
     * The controller is stored before the activity is returned, so even a test that fails later
     * gets it destroyed.
     */
    private LoadingActivity launch() {
        launched.add(Robolectric.buildActivity(LoadingActivity.class).setup());
        return launched.get(launched.size() - 1).get();
    }

    /**
     * The latest dialog must be a PrivacyDialog that is showing.
     */
    private Dialog privacyDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PrivacyDialog);
        assertTrue(d.isShowing());
        return d;
    }

    /** Agrees and lets the 2 s fade end. */
    private LoadingActivity agreeAndFade() {
        LoadingActivity a = launch();
        privacyDialog().findViewById(R.id.btn_enter).performClick();
        // 2100 ms is just past the 2 s fade.
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        return a;
    }

    /**
     * Consumes the recorded intent, or returns null if no activity was started.
     */
    private Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsPrivacyWithPolicyLink() {
        LoadingActivity a = launch();
        TextView tips = privacyDialog().findViewById(R.id.tv_privacy_tips);
        Spanned text = (Spanned) tips.getText();
        // The first clickable span must cover exactly 《隐私政策》; calling its onClick stands for a tap
        // and must open the privacy policy screen.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(tips);
        assertEquals(PrivacyPolicyActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void declineFinishesAndAsksAgainNextLaunch() {
        LoadingActivity a = launch();
        // Declining finishes the splash and starts nothing. A new launch shows the dialog again,
        // so a refusal is not remembered.
        privacyDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(a.isFinishing());
        assertNull(nextStarted(a));
        launch();
        privacyDialog();
    }

    @Test
    public void agreeCountsDownIntoMain() throws Exception {
        LoadingActivity a = agreeAndFade();
        // Agreeing stores the string "true" under isAgree in the "info" preferences.
        assertEquals("true", a.getSharedPreferences("info", Context.MODE_PRIVATE).getString("isAgree", null));
        assertEquals(NetworkService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
        Button skip = a.findViewById(R.id.btn_loading_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        Set<String> seen = new LinkedHashSet<>();
        // Waits up to 15 s of real time, idling the main looper every 50 ms and recording each
        // skip label until an activity is started. The LinkedHashSet keeps distinct labels in the
        // order seen, and prints them if the assertion fails.
        long end = System.currentTimeMillis() + 15000;
        Intent started = null;
        while (started == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            seen.add(skip.getText().toString());
            started = nextStarted(a);
        }
        assertTrue(seen.toString(), seen.containsAll(java.util.Arrays.asList("跳过5", "跳过4", "跳过3", "跳过2", "跳过1")));
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // the next launch goes straight to the splash
        int dialogs = ShadowDialog.getShownDialogs().size();
        launch();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void skipOpensMainAtOnce() {
        LoadingActivity a = agreeAndFade();
        a.findViewById(R.id.btn_loading_skip).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void noNetworkToastsAndFinishes() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means the device reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoadingActivity a = agreeAndFade();
        assertEquals("请检查你的网络设置", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertNull(nextStarted(a));
    }

    /**
     * Runs queued work first so pending fragment transactions are applied, then returns the first
     * fragment that is not hidden, or null if all are hidden.
     */
    private Fragment shown(MainActivity m) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchBetweenHomeServiceAndPersonal() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = shown(m);
        assertTrue(home instanceof HomeV2Fragment);
        // Each of the six home entries must have a click listener.
        for (int id : new int[]{R.id.cl_smzc, R.id.cl_lxnw, R.id.cl_zdcx, R.id.cl_faq, R.id.cl_cxgg, R.id.cl_fwwd}) {
            assertTrue(home.getView().findViewById(id).hasOnClickListeners());
        }
        m.findViewById(R.id.home_btn_card).performClick();
        assertTrue(shown(m) instanceof ServiceGuideFragment);

        // logged out: the personal tab takes the login path
        m.findViewById(R.id.home_btn_personal).performClick();
        // Logged out, the personal tab starts the login screen with FINISHTAG set to FINISH_MAIN.
        Intent login = nextStarted(m);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(MainActivity.FINISH_MAIN, login.getStringExtra(MainActivity.FINISHTAG));

        // logged in: the personal tab shows the user
        AppUtils.loginResult = new LoginResult();
        AppUtils.userPhone = "13800000000";
        // Switches to home first so the personal tab is selected anew.
        m.findViewById(R.id.home_btn_home).performClick();
        m.findViewById(R.id.home_btn_personal).performClick();
        Fragment personal = shown(m);
        assertTrue(personal instanceof PersonalV2Fragment);
        assertEquals("13800000000", ((TextView) personal.getView().findViewById(R.id.tv_personal_phone)).getText().toString());
        m.findViewById(R.id.home_btn_home).performClick();
        // Going back home must show the same fragment instance, not a new one.
        assertSame(home, shown(m));
    }

    @Test
    public void homeBroadcastWhileStoppedShowsHome() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        m.findViewById(R.id.home_btn_card).performClick();
        assertTrue(shown(m) instanceof ServiceGuideFragment);

        // the broadcast reaches the stopped screen after its state was saved
        c.pause().saveInstanceState(new Bundle()).stop();
        m.sendBroadcast(new Intent(MainActivity.SHOW_HOME_FRAGMENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.TAB_FIRST, m.tabTag);
        c.start().resume();
        assertTrue(shown(m) instanceof HomeV2Fragment);

        // recreated from its saved state, the screen holds one home fragment, not a restored one beside a new one
        c.recreate();
        int homes = 0;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            homes += f instanceof HomeV2Fragment ? 1 : 0;
        }
        assertEquals(1, homes);
        c.pause().stop().destroy();
    }

    @Test
    public void twoBackPressesLeaveTheApp() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same ACTION_DOWN back event is sent twice: the first shows the exit toast and keeps
        // the screen, the second finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        m.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(m.isFinishing());
        assertEquals("再点就退出了..", ShadowToast.getTextOfLatestToast());
        m.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(m.isFinishing());
    }
}
