/*
 * Exercises the profile screens under Robolectric against the Backend rule's server: the password
 * change, the profile editor with an avatar picked through the album and crop intents, the version
 * check on AboutUsActivity, and the logout a stale token causes. The helpers fill text fields,
 * wait for a given toast, and expect LoginActivity to start. chooseFromAlbum plays both picker and
 * cropper: it answers their intents with results and writes the cropped JPEG to the file the crop
 * intent names. The assertions read the server's user record, the static AppUtils session and the
 * userbean preferences. The after-hook clears the session fields.
 */
package com.talvatro.cxnj.njzxc.fragment.personal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.Backend;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.Rent;
import com.talvatro.cxnj.njzxc.activity.LoginActivity;
import com.talvatro.cxnj.njzxc.activity.MainActivity;
import com.talvatro.cxnj.njzxc.fragment.PersonalV2FragmentTest;
import com.talvatro.cxnj.njzxc.util.AppUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import backend.Users;

/** Change the password, view and edit the profile with its avatar, check the version, log out on status 66. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * One phone number serves every test here, and the profile screen must show it back.
     */
    static final String PHONE = "13712345678";

    @Rule
    public Backend backend = new Backend();

    private Users.User user;

    @After
    public void logout() {
        AppUtils.loginResult = null;
        AppUtils.loginToken = null;
        AppUtils.userPhone = null;
    }

    /**
     * The app keeps loginToken and loginResult in this preferences file, and the status 66 test
     * checks that both are gone.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userbean", Context.MODE_PRIVATE);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void toast(String text) {
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void startsLogin(Activity a) {
        // Peeking first keeps the intent in the queue while waiting. getNext then takes it for the
        // class check.
        Backend.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** The album: pick a picture, the cropper writes the crop (one colour) where it is told. */
    private static void chooseFromAlbum(PersonalDataActivity a, int colour) throws Exception {
        a.findViewById(R.id.perdata_header).performClick();
        // popupWindow is private, so reflection reads it to reach the album button inside the
        // popup.
        java.lang.reflect.Field field = PersonalDataActivity.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        PopupWindow popup = (PopupWindow) field.get(a);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.pop_header_album).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answering the pick with an image content URI makes the screen start the crop intent
        // next.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        // The crop intent's output extra is a file URI. Writing a single-colour 300×300 JPEG there
        // does the cropper's part.
        try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra("output")).getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // Handling the crop result closes the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void changePassword() {
        user = Rent.login(backend, PHONE);
        ChangePwdActivity a = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        // A wrong old password comes first. The server refuses it and the stored password stays
        // 123456.
        type(a, R.id.change_old_pwd, "654321");
        type(a, R.id.change_new_pwd, "abcdef12");
        type(a, R.id.change_cpwd, "abcdef12");
        a.findViewById(R.id.change_btn_ok).performClick();
        toast("原密码错误");
        assertEquals("123456", user.password);

        type(a, R.id.change_old_pwd, "123456");
        // Only the old field changes. The new and confirm fields still hold abcdef12.
        a.findViewById(R.id.change_btn_ok).performClick();
        startsLogin(a);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("abcdef12", user.password);
        // A successful change also ends the session: the static login result is cleared and
        // LoginActivity starts.
        assertNull(AppUtils.loginResult);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editProfileWithAnAvatarFromTheAlbum() throws Exception {
        user = Rent.login(backend, PHONE);
        // These fields change on the server's record after the login, so the screen can show them
        // only by fetching the profile.
        user.username = "老王";
        user.signature = "慢慢骑";
        user.sexual = "2";
        PersonalDataActivity a = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        Backend.waitFor(() -> "老王".equals(((TextView) a.findViewById(R.id.perdata_ed_alias)).getText().toString()));
        assertEquals("慢慢骑", ((TextView) a.findViewById(R.id.perdata_ed_signature)).getText().toString());
        assertTrue(((RadioButton) a.findViewById(R.id.perdata_rb_girl)).isChecked());
        assertEquals(PHONE, ((TextView) a.findViewById(R.id.perdata_tv_phone)).getText().toString());

        chooseFromAlbum(a, Color.RED);

        type(a, R.id.perdata_ed_alias, "小王");
        ((RadioButton) a.findViewById(R.id.perdata_rb_boy)).setChecked(true);
        a.findViewById(R.id.perdata_btn_submit).performClick();
        toast("编辑个人信息成功");
        assertTrue(a.isFinishing());
        assertEquals("小王", user.username);
        assertEquals("1", user.sexual);
        // The saved picPath is a URL. Reading it back must yield exactly the bytes of the
        // header.png the screen wrote.
        String picPath = AppUtils.loginResult.getUserInfo().getPicPath();
        byte[] sent = Files.readAllBytes(new File(a.getExternalFilesDir("") + "/files/header.png").toPath());
        try (InputStream in = new URL(picPath).openStream()) {
            assertArrayEquals(sent, in.readAllBytes());
        }
        // the personal tab shows the uploaded avatar
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ImageView header = PersonalV2FragmentTest.personalTab(main.get()).getView().findViewById(R.id.iv_personal_header);
        Backend.waitForPicture(header, sent);

        // a second avatar: the profile screen again, another picture, save; back on the main screen the tab shows it
        main.pause().stop();
        PersonalDataActivity again = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        Backend.waitFor(() -> "小王".equals(((TextView) again.findViewById(R.id.perdata_ed_alias)).getText().toString()));
        chooseFromAlbum(again, Color.BLUE);
        again.findViewById(R.id.perdata_btn_submit).performClick();
        Backend.waitFor(again::isFinishing);
        // Read after the finish, when the file holds the second, blue picture.
        byte[] second = Files.readAllBytes(new File(again.getExternalFilesDir("") + "/files/header.png").toPath());
        main.restart().resume();
        Backend.waitForPicture(header, second);
    }

    @Test
    public void versionCheckSaysLatestOrOffersTheUpdate() {
        user = Rent.login(backend, PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Before the server's release fields change, the check must report the latest version.
        assertEquals("V1.0", ((TextView) a.findViewById(R.id.aboutus_version)).getText().toString());
        a.findViewById(R.id.ll_jcxbb).performClick();
        toast("已是最新版本");

        // Raising the release to 1.1 with forced set makes the check offer a dialog showing
        // releaseContent.
        backend.server.account.releaseVersion = "1.1";
        backend.server.account.releaseContent = "修复还车问题";
        backend.server.account.releaseForced = true;
        a.findViewById(R.id.ll_jcxbb).performClick();
        toast("获取成功");
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("修复还车问题", ((TextView) update.findViewById(R.id.dialog_content)).getText().toString());
        // Cancelling a forced update finishes AboutUsActivity at once, and MainActivity finishes
        // later.
        update.findViewById(R.id.dialog_cancel).performClick();
        assertTrue(a.isFinishing());
        Backend.waitFor(main::isFinishing); // the app exits: the main screen closes too
    }

    @Test
    public void status66LogsOutAndReturnsToLogin() {
        user = Rent.login(backend, PHONE);
        backend.server.users.login(user); // a newer session elsewhere: this token is stale
        // The screen's first request carries the stale token, and the reply's status 66 logs the
        // user out.
        PersonalDataActivity a = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        startsLogin(a);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The session must be gone both from the static fields and from the userbean preferences.
        assertNull(AppUtils.loginResult);
        assertNull(AppUtils.loginToken);
        assertNull(prefs().getString("loginToken", null));
        assertNull(prefs().getString("loginResult", null));
    }
}
