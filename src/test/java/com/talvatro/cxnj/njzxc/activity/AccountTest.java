/*
 * Tests registration, quick registration with a session restored on the next launch, and the
 * forgotten-password flow, each against the server held by the Backend rule. Each test drives the
 * screens through their views and then checks the server's own state: the users keyed by phone,
 * the last SMS sent to a number, and the outbox size. The helpers type into fields, wait for a
 * toast, and take the next started intent while checking its class. Login state lives in static
 * AppUtils fields, which logout() clears after each test.
 */
package com.talvatro.cxnj.njzxc.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.Backend;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.CodeUtils;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;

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

import java.util.concurrent.TimeUnit;

import backend.Users;

/** Register, quick registration with the session kept for the next launch, password reset; their refusals. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Every test uses this number, and smsCode() reads the last SMS sent to it.
     */
    static final String PHONE = "13912345678";

    @Rule
    public Backend backend = new Backend();

    /**
     * Runs after each test, and is also called directly in the middle of the quick-registration
     * test to simulate a logged-out relaunch.
     */
    @After
    public void logout() {
        AppUtils.loginResult = null;
        AppUtils.loginToken = null;
        AppUtils.userPhone = null;
            }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Only the latest toast is compared, and the wait covers toasts that appear after a network
     * reply rather than right after the click.
     */
    static void toast(String text) {
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The wait uses peek so nothing is consumed; getNextStartedActivity then consumes the intent,
     * so a later call only sees a later start.
     */
    static Intent started(Activity a, Class<?> screen) {
        Backend.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The code in the last SMS to the phone ("验证码 123456"). */
    private String smsCode() {
        // Drops the first four characters, so "验证码 123456" gives "123456".
        return backend.server.account.lastSms(PHONE).substring(4);
    }

    /**
     * Each screen has its own ids for the phone field, the picture-code field and the send button,
     * so the caller passes them in. The picture code is the one CodeUtils currently holds, so the
     * local check passes and the SMS is sent.
     */
    private void getCode(Activity a, int phone, int captcha, int button) {
        type(a, phone, PHONE);
        type(a, captcha, CodeUtils.getInstance().getCode());
        a.findViewById(button).performClick();
        toast("短信已下发，请注意查收");
    }

    @Test
    public void registerWithCodeThenLogin() {
        RegActivity a = Robolectric.buildActivity(RegActivity.class).setup().get();
        getCode(a, R.id.reg_username, R.id.reg_checkno_number, R.id.reg_tv_checkno);
        ((CheckBox) a.findViewById(R.id.reg_cb_agreement)).setChecked(true);
        // Picks a code that surely differs from the real one: 111111 if the SMS carried 000000,
        // otherwise 000000.
        type(a, R.id.reg_checkno, "000000".equals(smsCode()) ? "111111" : "000000");
        a.findViewById(R.id.reg_btn_reg).performClick();
        toast("验证码错误");
        // A refused code must not create the user.
        assertNull(backend.server.users.byPhone.get(PHONE));

        type(a, R.id.reg_checkno, smsCode());
        a.findViewById(R.id.reg_btn_reg).performClick();
        // The progress dialog shows right after the click, before the reply arrives, and must be
        // closed once the login screen starts.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof CustomProgressDialog && progress.isShowing());
        started(a, LoginActivity.class);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        assertNotNull(backend.server.users.byPhone.get(PHONE));
        assertTrue(backend.server.account.lastSms(PHONE).startsWith("注册成功"));
    }

    @Test
    public void quickRegistrationLogsInAndTheNextLaunchRestoresIt() {
        // The main screen is built first so the test can check that finishing quick registration
        // finishes this instance.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the login screen sends an unknown number here (its extra key is one of its hidden literals)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FastRegActivity.class).putExtra("msisdn", PHONE);
        FastRegActivity f = Robolectric.buildActivity(FastRegActivity.class, intent).setup().get();
        ((CheckBox) f.findViewById(R.id.cb_agreement_fastreg)).setChecked(true);
        f.findViewById(R.id.btn_reg_fastreg).performClick();
        // The returned intent carries the extras the check-code screen is built with.
        Intent next = started(f, FastRegCheckCodeActivity.class);

        FastRegCheckCodeActivity c = Robolectric.buildActivity(FastRegCheckCodeActivity.class, next).setup().get();
        type(c, R.id.ed_smscode_fastreg_checkcode, smsCode());
        c.findViewById(R.id.btn_reg_checkcode).performClick();
        started(c, MainActivity.class);
        assertTrue(main.isFinishing()); // the new main screen replaces the old one
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        Users.User user = backend.server.users.byPhone.get(PHONE);
        // The token the app keeps is the same one the server issued to the new user.
        assertEquals(user.loginToken, AppUtils.loginToken);

        logout();
        // Simulates a relaunch with no one logged in; commit() writes synchronously, so the value
        // is in place before the splash is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE).edit().putBoolean("isfirst", false).commit();
        LoadingActivity l = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Advances the clock 2100 ms, past the 2 s fade StartTest also waits for, so the skip
        // button can be used.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        l.findViewById(R.id.btn_loading_skip).performClick();
        started(l, MainActivity.class);
        assertEquals(PHONE, AppUtils.userPhone);
        // The restored user id and token must open a session that resolves to the very same server
        // user object.
        assertSame(user, backend.server.users.session(AppUtils.loginResult.getUserid(), AppUtils.loginToken));
    }

    @Test
    public void forgottenPasswordIsReissuedBySms() {
        // The known starting password lets the test check that the reset replaced it.
        Users.User user = backend.server.users.add(PHONE, "123456");
        ForgetPwdActivity a = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        getCode(a, R.id.forget_name, R.id.forget_checknumber, R.id.forget_get_checkno);
        type(a, R.id.forget_checkno, smsCode());
        a.findViewById(R.id.forget_submit).performClick();
        started(a, LoginActivity.class);
        assertEquals("密码已下发，请注意查收", ShadowToast.getTextOfLatestToast());
        // The new password sent by SMS must be the one the server now stores.
        assertEquals("新密码 " + user.password, backend.server.account.lastSms(PHONE));
        assertNotEquals("123456", user.password);
    }

    @Test
    public void anUnreachableServerTurnsTheCodeButtonBackOn() {
        RegActivity a = Robolectric.buildActivity(RegActivity.class).setup().get();
        type(a, R.id.reg_username, PHONE);
        type(a, R.id.reg_checkno_number, CodeUtils.getInstance().getCode());
        // With the server stopped the request fails. The button is disabled while the request runs
        // and must be enabled again after the failure toast.
        backend.server.stop();
        a.findViewById(R.id.reg_tv_checkno).performClick();
        assertFalse(a.findViewById(R.id.reg_tv_checkno).isEnabled());
        toast("操作失败，请稍后重试");
        assertTrue(a.findViewById(R.id.reg_tv_checkno).isEnabled());
    }

    @Test
    public void expiredCodeBadCheckvalueAndEmptyFieldsAreRefused() {
        // an expired code
        backend.server.account.codeLifeMillis = -1;
        FastRegActivity f = Robolectric.buildActivity(FastRegActivity.class, new Intent().putExtra("msisdn", PHONE)).setup().get();
        ((CheckBox) f.findViewById(R.id.cb_agreement_fastreg)).setChecked(true);
        f.findViewById(R.id.btn_reg_fastreg).performClick();
        FastRegCheckCodeActivity c = Robolectric.buildActivity(FastRegCheckCodeActivity.class, started(f, FastRegCheckCodeActivity.class)).setup().get();
        type(c, R.id.ed_smscode_fastreg_checkcode, smsCode());
        c.findViewById(R.id.btn_reg_checkcode).performClick();
        toast("验证码已过期，请重新获取");
        assertNull(AppUtils.loginResult);

        // a checkvalue made with another key
        System.setProperty("backend.checkval.key", "another key");
        try {
            ForgetPwdActivity a = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
            type(a, R.id.forget_name, PHONE);
            type(a, R.id.forget_checknumber, CodeUtils.getInstance().getCode());
            a.findViewById(R.id.forget_get_checkno).performClick();
            assertFalse(a.findViewById(R.id.forget_get_checkno).isEnabled());
            toast("校验值错误");
            assertTrue(a.findViewById(R.id.forget_get_checkno).isEnabled());
        } finally {
            System.clearProperty("backend.checkval.key");
        }

        // empty fields and a wrong picture code send nothing
        int sent = backend.server.account.outbox.size();
        RegActivity r = Robolectric.buildActivity(RegActivity.class).setup().get();
        r.findViewById(R.id.reg_tv_checkno).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(r, R.id.reg_username, PHONE);
        r.findViewById(R.id.reg_tv_checkno).performClick();
        assertEquals("请输入图形验证码", ShadowToast.getTextOfLatestToast());
        // A picture code the test treats as wrong.
        type(r, R.id.reg_checkno_number, "####");
        r.findViewById(R.id.reg_tv_checkno).performClick();
        assertEquals("图形验证码错误", ShadowToast.getTextOfLatestToast());
        // Reuses the check-code screen from the expired-code case, now with an empty field.
        type(c, R.id.ed_smscode_fastreg_checkcode, "");
        c.findViewById(R.id.btn_reg_checkcode).performClick();
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        // Advances 500 ms so any delayed send would already be in the outbox before the count is
        // compared.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(sent, backend.server.account.outbox.size());
    }
}
