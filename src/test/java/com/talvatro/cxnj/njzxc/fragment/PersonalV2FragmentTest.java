/*
 * Drives MainActivity's personal tab under Robolectric against the Backend rule's server. A login
 * fills the static session in AppUtils. personalTab clicks the tab button and returns the visible
 * PersonalV2Fragment. open clicks one row and reads the class of the activity that click started.
 * The first test checks the summary and the target of each row it clicks, including the card row,
 * which changes with a shared-preference flag. The second ends the session and checks the tab's
 * logged-out state and its redirect to login.
 */
package com.talvatro.cxnj.njzxc.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvatro.cxnj.njzxc.Backend;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.Rent;
import com.talvatro.cxnj.njzxc.activity.LoginActivity;
import com.talvatro.cxnj.njzxc.activity.MainActivity;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.CommonUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The personal tab: the user's summary and one row to each personal screen. */
@RunWith(RobolectricTestRunner.class)
public class PersonalV2FragmentTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * The session lives in static fields of AppUtils, and building a new activity does not reset
     * them. Nulling all three gives the next test a logged-out start.
     */
    @After
    public void logout() {
        AppUtils.loginResult = null;
        AppUtils.loginToken = null;
        AppUtils.userPhone = null;
    }

    /** MainActivity with the personal tab shown. */
    public static Fragment personalTab(MainActivity main) {
        // Idling the main looper runs work the click posted, such as the tab's fragment
        // transaction, before the fragment list is scanned.
        main.findViewById(R.id.home_btn_personal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Fragments of other tabs may also be attached, so the isHidden check picks the one that
        // is actually shown.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalV2Fragment && !f.isHidden()) {
                return f;
            }
        }
        throw new AssertionError("personal tab not shown");
    }

    /** Clicks a row of the personal tab and returns the screen it starts. */
    public static String open(Activity main, Fragment tab, int row) {
        // getNextStartedActivity takes the intent off the queue. Each call therefore sees only
        // what this click started, and null means the click started nothing.
        tab.getView().findViewById(row).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The header the layout sets, which a user with no avatar (picPath "0") and a logged-out tab show. */
    private static void showsDefaultHeader(Fragment tab) {
        ImageView header = tab.getView().findViewById(R.id.iv_personal_header);
        // getCreatedFromResId matches only a drawable inflated from that resource id, so an avatar
        // set from any other source fails this assert.
        assertEquals(R.drawable.default_header, shadowOf(header.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void summaryAndRowsOpenThePersonalScreens() {
        Rent.login(backend, "13912345678");
        AppUtils.loginResult.getUserInfo().setPicPath("0"); // no avatar
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment tab = personalTab(main);
        View v = tab.getView();
        assertEquals("骑手5678", ((TextView) v.findViewById(R.id.tv_personal_name)).getText().toString());
        assertEquals("13912345678", ((TextView) v.findViewById(R.id.tv_personal_phone)).getText().toString());
        showsDefaultHeader(tab);

        String pkg = "com.talvatro.cxnj.njzxc.";
        assertEquals(pkg + "fragment.personal.PersonalDataActivity", open(main, tab, R.id.ll_personal_data));
        assertEquals(pkg + "rentalonline.MyAccountActivity", open(main, tab, R.id.ll_personal_account));
        assertEquals(pkg + "activity.RentRecordActivity", open(main, tab, R.id.ll_personal_rentrecord));
        assertEquals(pkg + "activity.MyCoinActivity", open(main, tab, R.id.ll_personal_coin));
        assertEquals(pkg + "fragment.personal.CouponActivity", open(main, tab, R.id.ll_personal_coupon));
        assertEquals(pkg + "redenvelope.MyRedEnvActivity", open(main, tab, R.id.ll_personal_redenv));
        assertEquals(pkg + "fragment.personal.ChangePwdActivity", open(main, tab, R.id.ll_personal_changepwd));
        assertEquals(pkg + "fragment.personal.AboutUsActivity", open(main, tab, R.id.ll_personal_aboutus));
        // the card row: binding until a card is bound, then the bound card
        assertEquals(pkg + "mycard.BindingActivity", open(main, tab, R.id.ll_personal_card));
        // The flag is committed synchronously before the second click, so the card row reads
        // isHaveCard as true when it chooses between BindingActivity and BoundCardActivity.
        main.getSharedPreferences("cardInfo", 0).edit().putBoolean("isHaveCard", true).commit();
        assertEquals(pkg + "mycard.BoundCardActivity", open(main, tab, R.id.ll_personal_card));
    }

    @Test
    public void afterTheSessionEndsARowTakesTheLoginPath() {
        Rent.login(backend, "13912340000");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        Fragment tab = personalTab(main);
        // Ends the session from the main screen. The next started activity must be LoginActivity.
        CommonUtil.setting2exit(main);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // back from the login screen: the tab shows the logged-out state, not the last user
        screen.pause().stop().restart().start().resume();
        assertEquals("", ((TextView) tab.getView().findViewById(R.id.tv_personal_name)).getText().toString());
        assertEquals("", ((TextView) tab.getView().findViewById(R.id.tv_personal_phone)).getText().toString());
        showsDefaultHeader(tab);
        tab.getView().findViewById(R.id.ll_personal_coupon).performClick();
        // The intent is read from the application's shadow, which also records starts made through
        // the application context.
        Intent next = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
