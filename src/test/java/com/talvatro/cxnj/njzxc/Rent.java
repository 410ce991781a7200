package com.talvatro.cxnj.njzxc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.talvatro.cxnj.njzxc.activity.MainActivity;
import com.talvatro.cxnj.njzxc.bean.LoginResult;
import com.talvatro.cxnj.njzxc.util.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import backend.CardApi;
import backend.RentApi;
import backend.Users;

/** Test support for the rental screens: a logged-in user, and following the screens they open. */
public final class Rent {

    public static final String CERT_NO = "32010219900307451X";

    /** The main screens opened, destroyed at logout so none stays subscribed to the EventBus. */
    private static final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    private Rent() {
    }

    /** The main screen with the home tab, as the launcher leaves it. */
    public static MainActivity main() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The controller is kept so logout can destroy the screen and end its EventBus
        // subscription.
        mains.add(controller);
        return controller.get();
    }

    /** A user made on the stand-in and logged in as LoginActivity leaves it: AppUtils and "userbean". */
    public static Users.User login(Backend backend, String phone) {
        Users.User user = backend.server.users.add(phone, "123456");
        // The name comes from the last four digits, e.g. "13900000031" gives "骑手0031". The phone
        // must therefore be at least seven characters long.
        user.username = "骑手" + phone.substring(7);
        String token = backend.server.users.login(user);
        LoginResult result = new LoginResult();
        result.setUserid(user.userid);
        result.setUserPhone(phone);
        result.setLoginToken(token);
        LoginResult.UserInfo info = new LoginResult.UserInfo();
        info.setUsername(user.username);
        result.setUserInfo(info);
        // The statics serve the screens already running. The preferences copy, written
        // synchronously by commit(), is what a later launch reads.
        AppUtils.loginResult = result;
        AppUtils.loginToken = token;
        AppUtils.userPhone = phone;
        RuntimeEnvironment.getApplication().getSharedPreferences("userbean", Context.MODE_PRIVATE).edit()
                .putString("phone", phone).putString("loginToken", token)
                .putString("loginResult", JSON.toJSONString(result)).commit();
        return user;
    }

    public static void logout() {
        AppUtils.loginResult = null;
        AppUtils.loginToken = null;
        AppUtils.userPhone = null;
        // These are statics that outlive the test, so the open rental order is cleared too, or it
        // would carry over into the next test.
        AppUtils.rentOrderno = null;
        for (ActivityController<MainActivity> main : mains) {
            // Each screen goes through pause and stop before destroy, the order the system uses.
            main.pause().stop().destroy();
        }
        // The list is emptied so a later logout does not destroy the same screens twice.
        mains.clear();
    }

    /** A user who may rent: real name, deposit and balance. */
    public static RentApi.Account ready(Backend backend, Users.User user) {
        RentApi.Account account = backend.server.rent.account(user.userid);
        account.certType = "111";
        account.certNo = CERT_NO;
        account.userName = "张三";
        account.deposit = RentApi.DEPOSIT;
        // A balance of 50 and the full deposit let a rental start. Tests that need otherwise
        // overwrite these fields.
        account.balance = 50;
        return account;
    }

    /** Binds the user a physical card, as BindingActivity would. */
    public static CardApi.Card bindCard(Users.User user) {
        CardApi.Card card = CardApi.issue("12345678", "3201000012345678", "畅行卡", "111", CERT_NO, 0, 0, "20301231");
        CardApi.bound.put(user.userid, card.faceId);
        return card;
    }

    public static Intent next() {
        // This removes the intent from Robolectric's queue and returns null when no screen has
        // been started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next screen that the app opens (replies arrive on xUtils' threads). */
    public static Intent awaitNext() {
        // A one-element array lets the lambda keep the intent that the polling call consumed.
        Intent[] next = new Intent[1];
        Backend.waitFor(() -> (next[0] = next()) != null);
        return next[0];
    }

    public static Intent awaitNext(Class<?> screen) {
        Intent intent = awaitNext();
        // Fails when the app opened any other screen first.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // Screens opened here are not added to mains, so logout does not destroy them.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The stand-in camera sees a QR code of the text from now on. */
    public static void cameraSees(String text) throws Exception {
        // The loop maps set modules to black (0) and clear ones to white (0xffffff) in a 240 by
        // 240 image.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        // The file has to outlive this method because the camera reads it later. deleteOnExit
        // removes it only when the JVM ends.
        File picture = File.createTempFile("bike", ".png");
        picture.deleteOnExit();
        ImageIO.write(image, "png", picture);
        // Nothing here clears the property, so later tests in the same JVM see this picture until
        // it is set again.
        System.setProperty("camera.picture", picture.getPath());
    }
}
