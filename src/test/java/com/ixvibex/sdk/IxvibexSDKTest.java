/*
 * Drives the IxvibexSDK end to end under Robolectric against the shop server started by the
 * Backend rule. It covers registering the host app with init, opening the shop WebView, following
 * links, placing a phone call, and paying for orders with points and Alipay. Each test first
 * resets the SDK singleton by reflection. Helpers then play the WebView engine's part: they fetch
 * the current page over HTTP and feed its links to the screen's WebViewClient. Pay screens are
 * built from the intents the links start, and the tests wait until their order loads before
 * checking both the screens and the server's order and point records.
 */
package com.ixvibex.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixvibex.sdk.activity.IxvibexPayActivity;
import com.ixvibex.sdk.activity.IxvibexShopActivity;
import com.ixvibex.sdk.activity.OtherPointListActivity;
import com.ixvibex.sdk.interfaces.IxvibexSDKCallBack;
import com.ixvibex.sdk.widget.TelPhonePromptDialog;
import com.talvatro.cxnj.njzxc.Backend;
import com.talvatro.cxnj.njzxc.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.PersonalApi;
import backend.ShopApi;

/** The host app's part (init, startShopPage) and the shop, call and pay screens, against the shop stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IxvibexSDKTest {

    private static final String USER = "100001";
    /**
     * Captured once, so freshSdk can undo the change to Config.SHOP_URL that a successful init
     * makes, as in the app2 test.
     */
    private static final String HOME = Config.SHOP_URL;

    @Rule
    public Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();
    private final IxvibexSDK sdk = IxvibexSDK.getInstance();
    private ShopApi shop;
    private IxvibexShopActivity shopActivity;
    private WebView web;
    private String payLink;

    /** The SDK is a singleton: each test starts with a host that has not called init. */
    @Before
    public void freshSdk() throws Exception {
        // Clearing the private context field makes the SDK act as if init was never called.
        Field context = IxvibexSDK.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(sdk, null);
        // isAuth is static, so the field is set with a null target.
        Field auth = IxvibexSDK.class.getDeclaredField("isAuth");
        auth.setAccessible(true);
        auth.set(null, false);
        Config.SHOP_URL = HOME;
        // the token the app's server issued (FLAG_GETACCESSTOKEN)
        PersonalApi.of(backend.server).accessTokens.put(USER, "token-1");
        shop = backend.server.shop;
    }

    private String init(String appId, String appSecret) {
        // An array lets the anonymous callback store the outcome; it stays null until success or
        // fail runs.
        final String[] result = {null};
        sdk.init(app, appId, appSecret, new IxvibexSDKCallBack() {
            @Override
            public void success() {
                result[0] = "success";
            }

            @Override
            public void fail() {
                result[0] = "fail";
            }
        });
        // The outcome arrives through the callback, so the result is read only once waitFor's
        // condition, a non-null result, holds.
        Backend.waitFor(() -> result[0] != null);
        return result[0];
    }

    /** What the host does: register, then open the shop for its user. */
    private void openShop() {
        assertEquals("success", init("njzxc", "njzxc-secret"));
        sdk.startShopPage("13800000000", USER, "token-1");
        // startShopPage only starts an intent, which Robolectric records; the activity is then
        // built from that intent by hand.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(IxvibexShopActivity.class.getName(), intent.getComponent().getClassName());
        shopActivity = Robolectric.buildActivity(IxvibexShopActivity.class, intent).setup().get();
        web = shopActivity.findViewById(R.id.WEBVIEW);
        // The first page is committed by hand, the same way every later load is.
        visit();
    }

    /** What the WebView engine does when a load commits: a history entry, then the client's callback. */
    private void visit() {
        String url = shadowOf(web).getLastLoadedUrl();
        // The later canGoBack assertions and back presses read this pushed history entry.
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, url, false);
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Follows the current page's first link whose address holds `part`, as a tap on it would. */
    private String tapLink(String part) throws Exception {
        String page = get(shadowOf(web).getLastLoadedUrl());
        // Matches the first href whose quoted value contains part, taken literally through
        // Pattern.quote; for example, "goodsId=101" matches a link such as
        // .../touchSdk/buy.php?goodsId=101.
        Matcher m = Pattern.compile("href=\"([^\"]*" + Pattern.quote(part) + "[^\"]*)\"").matcher(page);
        assertTrue(part + " in " + page, m.find());
        String before = shadowOf(web).getLastLoadedUrl();
        // The client must claim every link: true means the app handled it, rather than the WebView
        // loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group(1)));
        // A link handled without a new load, for example by starting a screen or a dialog, leaves
        // the URL unchanged and needs no commit.
        if (!before.equals(shadowOf(web).getLastLoadedUrl())) {
            visit();
        }
        return m.group(1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Buys a goods in the shop and taps its pay link. */
    private IxvibexPayActivity buyAndOpenPay(String goodsId) throws Exception {
        tapLink("goodsId=" + goodsId);
        payLink = tapLink("glifesdk://pay");
        return payScreen();
    }

    /** The pay screen the link started, once its order has loaded (or failed to). */
    private IxvibexPayActivity payScreen() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        IxvibexPayActivity pay = Robolectric.buildActivity(IxvibexPayActivity.class, intent).setup().get();
        // A loaded order shows the SHOW_ALL view and a failed one shows
        // accessibility_custom_action_6, which the pay-twice test checks as the retry offer.
        Backend.waitFor(() -> pay.findViewById(R.id.SHOW_ALL).getVisibility() == View.VISIBLE
                || pay.findViewById(R.id.accessibility_custom_action_6).getVisibility() == View.VISIBLE);
        return pay;
    }

    private ShopApi.Order lastOrder() {
        // Order ids are numeric strings, so the newest order is the one with the largest parsed
        // id.
        return shop.orders.values().stream().max((a, b) -> Integer.parseInt(a.id) - Integer.parseInt(b.id)).get();
    }

    @Test
    public void registersTheAppAndUsesItsOwnShopUrl() throws Exception {
        // Registers a second app with its own shop path; a successful init must then point
        // Config.SHOP_URL at that path.
        shop.addApp("app2", "s2", "/touchSdk/app2/index.php");
        assertEquals("fail", init("app2", "wrong"));
        assertEquals("应用未注册或密钥错误", ShadowToast.getTextOfLatestToast());
        sdk.startShopPage("13800000000", USER, "token-1");
        // After a failed init the SDK refuses to open the shop and starts no activity.
        assertEquals("正在注册，请稍候", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        assertEquals("success", init("app2", "s2"));
        assertEquals("http://127.0.0.1:18089/touchSdk/app2/index.php", Config.SHOP_URL);
        sdk.startShopPage("13800000000", USER, "token-1");
        IxvibexShopActivity shopPage = Robolectric.buildActivity(IxvibexShopActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        String url = shadowOf((WebView) shopPage.findViewById(R.id.WEBVIEW)).getLastLoadedUrl();
        // The shop URL carries the app id, token, user code and phone number as query parameters,
        // in that order.
        assertEquals(Config.SHOP_URL + "?appId=app2&token=token-1&user_code=100001&phoneNum=13800000000", url);
        assertTrue(get(url).contains("骑行驿站便利店"));
        assertEquals("积生活商城", text(shopPage, R.id.TITLE));
    }

    @Test
    public void shopNeedsInitAndUserData() {
        sdk.startShopPage("13800000000", USER, "token-1");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("IxvibexSDK").stream().anyMatch(l -> l.msg.equals("IxvibexSDK未初始化")));

        assertEquals("success", init("njzxc", "njzxc-secret"));
        // A missing user id is refused with a toast even after a successful init.
        sdk.startShopPage(null, null, "token-1");
        assertEquals("用户唯一标示ID不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void browsesBackThroughPagesThenLeavesOnDoubleBack() throws Exception {
        openShop();
        tapLink("goodsId=101");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/touchSdk/buy.php"));
        // FUNCTION returns the WebView to a page under the shop home URL.
        shopActivity.findViewById(R.id.FUNCTION).performClick();
        assertTrue(web.getOriginalUrl().startsWith(Config.SHOP_URL));
        // Leaving from the home page takes two back presses: the first only shows a toast, and the
        // second finishes the screen.
        shopActivity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再按一次退出商城", ShadowToast.getTextOfLatestToast());
        assertFalse(shopActivity.isFinishing());
        shopActivity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(shopActivity.isFinishing());

        openShop();
        // END closes the shop straight away.
        shopActivity.findViewById(R.id.END).performClick();
        assertTrue(shopActivity.isFinishing());
    }

    @Test
    public void callsTheMerchantAfterAskingForThePermission() throws Exception {
        openShop();
        assertEquals("tel:025-8888-6666", tapLink("tel:"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TelPhonePromptDialog);
        assertEquals("025-8888-6666", ((TextView) dialog.findViewById(R.id.ixvibex_tel_message)).getText().toString());
        // Confirming the dialog asks for CALL_PHONE, and Robolectric records the request as a
        // started permission activity.
        dialog.findViewById(R.id.ixvibex_tel_positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(shopActivity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        shopActivity.onRequestPermissionsResult(101, new String[] {Manifest.permission.CALL_PHONE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dashes shown in the dialog are removed from the number that is dialled.
        assertEquals("tel:02588886666", call.getDataString());
    }

    /** Own points, two other merchants' points (one only in part) and Alipay for the rest. */
    @Test
    public void paysWithOwnAndOtherPointsAndAlipay() throws Exception {
        // Merchant 1 is the one the pay screen passes as its own, so its 300 points count as own
        // points; merchants 2 and 3 together hold 2200 other points.
        shop.givePoints(USER, "1", 300);
        shop.givePoints(USER, "2", 2000);
        shop.givePoints(USER, "3", 200);
        openShop();
        IxvibexPayActivity pay = buyAndOpenPay("102");
        ListView lines = pay.findViewById(R.id.aboutus_version);
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals("骑行手套", ((TextView) line.findViewById(R.id.accessibility_custom_action_30)).getText().toString());
        assertEquals("x1", ((TextView) line.findViewById(R.id.accessibility_custom_action_4)).getText().toString());
        assertEquals("骑行驿站便利店", text(pay, R.id.accessibility_action_clickable_span));
        // The 300 own points take 3.00 off and 27.00 is left to pay, so the goods cost 30.00 at
        // 100 points per 1.00.
        assertEquals("使用300积分抵扣3.00元", text(pay, R.id.accessibility_custom_action_10));
        // The other merchants' total: 2000 + 200.
        assertEquals("2200", text(pay, R.id.accessibility_custom_action_16));
        assertEquals("27.00", text(pay, R.id.aboutus_support));

        // The other-points list is opened with the own merchant id, and it then shows two rows,
        // one for each of the other merchants.
        pay.findViewById(R.id.accessibility_custom_action_12).performClick();
        Intent pick = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals("1", pick.getStringExtra("merchantId"));
        OtherPointListActivity others = Robolectric.buildActivity(OtherPointListActivity.class, pick).setup().get();
        ListView list = others.findViewById(R.id.SHIFT);
        Backend.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() == 2);
        // Selecting both rows uses all 2200 other points, which is 22.00, leaving 30.00 - 3.00 -
        // 22.00 = 5.00 to pay.
        for (int i = 0; i < 2; i++) {
            list.performItemClick(null, i, i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // every redraw binds the rows again: the deduction must not move
        for (int redraw = 0; redraw < 3; redraw++) {
            for (int i = 0; i < 2; i++) {
                list.getAdapter().getView(i, null, list);
            }
            assertEquals("5.00", IxvibexPayActivity.pointManager.needPay().toString());
        }
        others.findViewById(R.id.META).performClick();
        assertTrue(others.isFinishing());
        // Robolectric does not deliver the result by itself, so the list's result code is handed
        // to the pay screen by hand.
        shadowOf(pay).receiveResult(pick, shadowOf(others).getResultCode(), null);
        assertEquals("使用2200积分抵扣22.00元", text(pay, R.id.accessibility_custom_action_17));
        assertEquals("5.00", text(pay, R.id.aboutus_support));

        // The next PayTask call returns status 9000, Alipay's success code.
        PayTask.setNextResultForTest("9000");
        pay.findViewById(R.id.SHOW_PROGRESS).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The first item of the chooser starts the Alipay payment.
        shadowOf(chooser).clickOnItem(0);
        Backend.waitFor(pay::isFinishing);
        assertEquals("恭喜您，订购成功！", ShadowToast.getTextOfLatestToast());

        ShopApi.Order order = lastOrder();
        assertTrue(order.paid);
        assertEquals("5.00", order.moneyPaid.toString());
        for (String merchant : new String[] {"1", "2", "3"}) {
            // Every merchant's points are spent down to zero: 300, 2000 and 200.
            assertEquals(0, shop.account(USER, shop.merchants.get(merchant)).balance);
        }
        // Running the main looper lets the pay screen load the order detail page into the shop
        // WebView.
        shadowOf(Looper.getMainLooper()).idle();
        String detail = shadowOf(web).getLastLoadedUrl();
        assertTrue(detail.startsWith(Config.ORDER_DETAIL_URL + "?") && detail.endsWith("&orderId=" + order.id));
        visit();
        // After paying, the detail page is the only history entry, so back cannot return to the
        // pay link.
        assertFalse(web.canGoBack());
        assertTrue(get(detail).contains("已支付：积分 2500，金额 ¥5.00"));
    }

    @Test
    public void paysWithPointsAloneAndRefusesToPayTwice() throws Exception {
        shop.givePoints(USER, "1", 300);
        openShop();
        IxvibexPayActivity pay = buyAndOpenPay("101");
        // Goods 101 costs 2.00, so only 200 of the 300 points are used and nothing is left to pay.
        assertEquals("使用200积分抵扣2.00元", text(pay, R.id.accessibility_custom_action_10));
        assertEquals("0.00", text(pay, R.id.aboutus_support));
        // aboutus_zg toggles the own-points deduction: switched off it shows the full 2.00, and
        // switched on again it brings the amount back to 0.00.
        pay.findViewById(R.id.aboutus_zg).performClick();
        assertEquals("2.00", text(pay, R.id.aboutus_support));
        pay.findViewById(R.id.aboutus_zg).performClick();
        assertEquals("0.00", text(pay, R.id.aboutus_support));

        // With nothing left to pay, no chooser is opened here; the order is paid with points
        // alone.
        pay.findViewById(R.id.SHOW_PROGRESS).performClick();
        Backend.waitFor(pay::isFinishing);
        assertTrue(lastOrder().paid);
        // 300 - 200 = 100 points remain.
        assertEquals(100, shop.account(USER, shop.merchants.get("1")).balance);

        // the same pay link again: the server refuses, the screen offers a retry
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, payLink);
        IxvibexPayActivity again = payScreen();
        assertEquals(View.VISIBLE, again.findViewById(R.id.accessibility_custom_action_6).getVisibility());
        assertEquals("订单已支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledAlipayLeavesTheOrderUnpaidAndBackShowsTheShopHome() throws Exception {
        openShop();
        IxvibexPayActivity pay = buyAndOpenPay("101");
        // The user has no points in this test, so the full 2.00 goes to Alipay.
        assertEquals("暂无积分", text(pay, R.id.accessibility_custom_action_11).trim());
        assertEquals("2.00", text(pay, R.id.aboutus_support));
        pay.findViewById(R.id.SHOW_PROGRESS).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The cancel shows up first as a failed payment record on the server, then as the toast.
        Backend.waitFor(() -> shop.payments.values().stream().anyMatch(p -> "failed".equals(p.status)));
        Backend.waitFor(() -> "你已取消了本次订单的支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(lastOrder().paid);
        assertFalse(pay.isFinishing());

        // FUNCTION on the pay screen sends the WebView back to the shop home with query
        // parameters, leaving no page to go back to.
        pay.findViewById(R.id.FUNCTION).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(Config.SHOP_URL + "?"));
        visit();
        assertFalse(web.canGoBack());
    }
}
