/*
 * Robolectric tests of the red-envelope screens against the reward-task API that the Backend
 * rule's server runs. They cover the rules page, the task list with its tabs, paging and empty and
 * offline panels, grabbing, cancelling and expiry, the reward announcement, navigation to a stop,
 * the wallet, its history and withdrawal. login signs a user in and gets RedEnvApi, through which
 * tests add tasks, move the task clock and report returned bikes. grabFromList and earn chain the
 * view helpers, so a test can start from a grabbed or finished task. Amounts go to addTask in
 * hundredths: 600 shows as 6.00元.
 */
package com.talvatro.cxnj.njzxc.redenvelope;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import com.talvatro.cxnj.njzxc.Backend;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.Rent;
import com.talvatro.cxnj.njzxc.bean.RedEnvOrder;
import com.talvatro.cxnj.njzxc.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStandIn;
import backend.RedEnvApi;
import backend.RentApi;
import butterknife.internal.ButterKnifeClicks;
import backend.Users;

/** Red-envelope tasks against the reward-task stand-in: rules, list, grab, detail, cancel, navigation, wallet, history. */
@RunWith(RobolectricTestRunner.class)
public class RedEnvTest {

    @Rule
    public Backend backend = new Backend();

    Users.User user;
    /**
     * The server's task API, used to add tasks, pass minutes and report returned bikes.
     */
    RedEnvApi tasks;

    @Before
    public void login() {
        user = Rent.login(backend, "13800000001");
        tasks = RedEnvApi.of(backend.server);
        // Clicks on views bound by ButterKnife go through its debouncing listener; enable() is
        // called here, and again before repeated clicks in the withdraw test.
        ButterKnifeClicks.enable();
    }

    @After
    public void logout() {
        // These fields are static and would otherwise keep this user signed in for the next test.
        AppUtils.loginResult = null;
        AppUtils.loginToken = null;
        AppUtils.userPhone = null;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static Intent next(Activity a) {
        // Takes the activity's next started intent off its queue, so a second call sees a newer
        // intent or null.
        return shadowOf(a).getNextStartedActivity();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The text of the newest alert dialog (BaseActivity.showMessage) once it is up. */
    static String alert() {
        Backend.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A dialog counts only once it is showing and has the alert's content view, so other
            // dialogs are passed over.
            return d != null && d.isShowing() && d.findViewById(R.id.tv_alert_dialog_content) != null;
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_dialog_content)).getText().toString();
    }

    /** The text of the newest toast that blankj's ToastUtils showed (it posts it, in a layout of its own). */
    static String blankjToast() {
        // Idling first runs the posted show, so the latest toast is the new one.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Task rows shown (the list's header and footer rows aside). */
    static int rows(Activity a, int listId) {
        // A list holding only its header and footer gives 0 here.
        return ((ListView) a.findViewById(listId)).getAdapter().getCount() - 2;
    }

    static View row(Activity a, int index) {
        ListView list = a.findViewById(R.id.lv_red_env_order);
        // Measuring and laying out the list at 480 by 4000 pixels gives it a size before rows are
        // built from its adapter.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // index + 1 skips the header row.
        return list.getAdapter().getView(index + 1, null, list);
    }

    /** Opens the task list and waits for its first page (or the empty panel). */
    static RedEnvOrderListActivity openList() {
        RedEnvOrderListActivity a = open(RedEnvOrderListActivity.class);
        // Either condition ends the wait, so this also returns for a list with no tasks.
        Backend.waitFor(() -> rows(a, R.id.lv_red_env_order) > 0 || shown(a, R.id.ll_no_red_env_bike));
        return a;
    }

    /** Grabs the first task in the list with its "抢单" button and opens the detail screen it leads to. */
    static RedEnvOrderDetailActivity grabFromList() {
        RedEnvOrderListActivity list = openList();
        row(list, 0).findViewById(R.id.tv_loot_order).performClick();
        // The detail screen is started only after the grab is answered, hence the wait for a
        // started activity.
        Backend.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        return open(RedEnvOrderDetailActivity.class, next(list));
    }

    /** A task at stop S1 grabbed through the list and finished by a bike returned there. */
    void earn(int amount) {
        // The last argument is the span that passMinutes counts against: in
        // expiredTaskCannotBeGrabbedNorFinished, 61 minutes make a task with 60 refuse a grab.
        tasks.addTask("S1", "新街口站", "32.0470", "118.7900", amount, 60);
        grabFromList();
        returnBikeAt("新街口站");
    }

    /** The user returns a bike at the dock of this name (the dock's event, which finishes a grab at that stop). */
    void returnBikeAt(String station) {
        // A rental of bike 10000001 in RENTING state is put in the user's account first;
        // returnBike then gets the same bike number and the dock's name.
        RentApi.Rental ride = new RentApi.Rental();
        ride.orderId = "R1";
        ride.userid = user.userid;
        ride.bikeNo = "10000001";
        ride.status = RentApi.RENTING;
        ride.rentTime = System.currentTimeMillis();
        backend.server.rent.account(user.userid).rentals.add(ride);
        backend.server.rent.returnBike(ride.bikeNo, station, System.currentTimeMillis());
    }

    @Test
    public void rulesOpenTheTaskList() {
        RedEnvSpecificationActivity rules = open(RedEnvSpecificationActivity.class);
        rules.findViewById(R.id.btn_red_env_go_list).performClick();
        assertEquals(RedEnvOrderListActivity.class.getName(), next(rules).getComponent().getClassName());
        // The rules screen finishes itself when it starts the list.
        assertTrue(rules.isFinishing());
    }

    @Test
    public void taskListPagesSwitchesTabsAndShowsEmptyAndOfflinePanels() {
        for (int i = 1; i <= 11; i++) {
            // Eleven tasks, one more than the ten rows of a first page.
            tasks.addTask("S" + i, "站点" + i, "32.04", "118.79", 300, 60);
        }
        RedEnvOrderListActivity a = openList();
        // Tasks are listed in the order added, so row 0 is 站点1 (stop 1).
        assertEquals(10, rows(a, R.id.lv_red_env_order));
        assertEquals("站点1", ((TextView) row(a, 0).findViewById(R.id.tv_drop_off_stop_can_loot)).getText().toString());
        ListView list = a.findViewById(R.id.lv_red_env_order);
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // The footer loads the next page, the eleventh task; a second click finds no more, toasts
        // 没有更多记录了 (no more records) and leaves 11 rows.
        footer.performClick();
        Backend.waitFor(() -> rows(a, R.id.lv_red_env_order) == 11);
        footer.performClick();
        Backend.waitFor(() -> "没有更多记录了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, rows(a, R.id.lv_red_env_order));

        // The other tab lists finished tasks; there are none, so its empty panel replaces the
        // list.
        a.findViewById(R.id.rb_order_can_not_loot).performClick();
        Backend.waitFor(() -> shown(a, R.id.ll_no_red_env_bike));
        assertFalse(shown(a, R.id.lv_red_env_order));

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, switching tabs shows the offline panel at once, with no wait,
        // and hides the list.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.findViewById(R.id.rb_order_can_loot).performClick();
        assertTrue(shown(a, R.id.ll_network_unconnected));
        assertFalse(shown(a, R.id.lv_red_env_order));
    }

    @Test
    public void grabFromListShowsTheOrderInProgressOnTheMap() {
        tasks.addTask("S7", "鼓楼站", "32.0600", "118.7800", 500, 60);
        RedEnvOrderListActivity list = openList();
        row(list, 0).findViewById(R.id.tv_loot_order).performClick();
        Backend.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        RedEnvOrderDetailActivity detail = open(RedEnvOrderDetailActivity.class, next(list));
        assertTrue(shown(detail, R.id.ll_red_env_order_detail_in_progress));
        assertFalse(shown(detail, R.id.ll_red_env_order_detail_can_loot));
        assertEquals("鼓楼站", text(detail, R.id.tv_red_env_order_detail_in_progress_stop));
        assertEquals("5.00元", text(detail, R.id.tv_red_env_order_detail_in_progress_amount));
        assertTrue(text(detail, R.id.tv_red_env_order_detail_in_progress_order_no).startsWith("RT"));
        com.baidu.mapapi.map.MapStatus status = ((com.baidu.mapapi.map.MapView) detail.findViewById(R.id.mapView)).getMap().getMapStatus();
        // The map is centred on the task's stop, 32.06 and 118.78, to within 1e-9.
        assertEquals(32.06, status.target.latitude, 1e-9);
        assertEquals(118.78, status.target.longitude, 1e-9);
        // pulled down, the list no longer offers the task
        ListView lv = list.findViewById(R.id.lv_red_env_order);
        // A touch down at y 10 and up at y 400, 50 ms later, drags the list 390 pixels down and
        // reloads it; the grabbed task is gone, so the empty panel shows.
        lv.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        lv.onTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 10, 400, 0));
        Backend.waitFor(() -> shown(list, R.id.ll_no_red_env_bike));
    }

    @Test
    public void grabFromDetailThenCancelAfterConfirm() {
        tasks.addTask("S2", "珠江路站", "32.05", "118.78", 400, 60);
        RedEnvOrderListActivity list = openList();
        ListView lv = list.findViewById(R.id.lv_red_env_order);
        // Position 1 is the first task after the header; an item click opens the detail without
        // grabbing, so the can-loot panel shows.
        lv.performItemClick(row(list, 0), 1, 0);
        RedEnvOrderDetailActivity detail = open(RedEnvOrderDetailActivity.class, next(list));
        assertTrue(shown(detail, R.id.ll_red_env_order_detail_can_loot));
        assertEquals("珠江路站", text(detail, R.id.tv_red_env_order_detail_can_loot_stop));

        detail.findViewById(R.id.tv_red_env_order_detail_can_loot_loot).performClick();
        Backend.waitFor(() -> shown(detail, R.id.ll_red_env_order_detail_in_progress));

        detail.findViewById(R.id.tv_red_env_order_detail_in_progress_cancel).performClick();
        // 确定要取消订单吗？ asks to confirm the cancel, and the left button confirms it.
        assertEquals("确定要取消订单吗？", alert());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_dialog_left).performClick();
        Backend.waitFor(() -> shown(detail, R.id.ll_red_env_order_detail_finished));
        // 已取消 means cancelled.
        assertEquals("已取消", text(detail, R.id.tv_red_env_order_detail_finished_order_statust));
        // the stop is offered again
        assertEquals(1, rows(openList(), R.id.lv_red_env_order));
    }

    @Test
    public void returnedBikeFinishesTheTaskAndTheRewardIsAnnounced() {
        earn(600);
        RedEnvOrderListActivity list = openList();
        // Opening the list while a reward is unannounced starts GetARedEnvActivity at once; next
        // takes that intent, and a second list starts nothing.
        Intent got = next(list);
        assertEquals(GetARedEnvActivity.class.getName(), got.getComponent().getClassName());
        assertEquals("6.00元", text(open(GetARedEnvActivity.class, got), R.id.tv_get_a_red_env_amount));
        assertNull("announced once", next(openList()));

        list.findViewById(R.id.rb_order_can_not_loot).performClick();
        Backend.waitFor(() -> rows(list, R.id.lv_red_env_order) == 1);
        View r = row(list, 0);
        // The finished task is listed in the other tab, with 还车时间 (return time) as its time title.
        assertEquals("还车时间：", ((TextView) r.findViewById(R.id.tv_red_env_order_time_title)).getText().toString());
    }

    @Test
    public void expiredTaskCannotBeGrabbedNorFinished() {
        tasks.addTask("S3", "大行宫站", "32.04", "118.79", 300, 60);
        RedEnvOrderListActivity list = openList();
        ((ListView) list.findViewById(R.id.lv_red_env_order)).performItemClick(row(list, 0), 1, 0);
        ActivityController<RedEnvOrderDetailActivity> c = Robolectric.buildActivity(RedEnvOrderDetailActivity.class, next(list)).setup();
        // 61 minutes pass while the detail screen is open, so its grab meets an expired task, and
        // the alert 该任务已被抢或已过期 (grabbed or expired) shows.
        tasks.passMinutes(61);
        c.get().findViewById(R.id.tv_red_env_order_detail_can_loot_loot).performClick();
        assertEquals("该任务已被抢或已过期", alert());
        c.recreate();   // the device turned: the message stays
        assertEquals("该任务已被抢或已过期", alert());

        tasks.addTask("S4", "张府园站", "32.03", "118.78", 300, 60);
        grabFromList();
        // 31 minutes let the grab run out before the bike comes back, so the log row shows 有效时间
        // (valid time), not the return time of a finished task.
        tasks.passMinutes(31);
        returnBikeAt("张府园站");
        RedEnvOrderListActivity log = openList();
        log.findViewById(R.id.rb_order_can_not_loot).performClick();
        Backend.waitFor(() -> rows(log, R.id.lv_red_env_order) == 1);
        assertEquals("有效时间：", ((TextView) row(log, 0).findViewById(R.id.tv_red_env_order_time_title)).getText().toString());
    }

    /** The endpoint the server runs at this path, for a test to route around it and back. */
    @SuppressWarnings("unchecked")
    BackendStandIn.Endpoint endpoint(String path) throws Exception {
        // The server class keeps its handlers in a private map named routes; reading it by
        // reflection lets a test keep a handler, replace it and put it back.
        java.lang.reflect.Field routes = BackendStandIn.class.getDeclaredField("routes");
        routes.setAccessible(true);
        return ((Map<String, BackendStandIn.Endpoint>) routes.get(backend.server)).get(path);
    }

    @Test
    public void theLogRetriesAFailedPageAndReloadsFromItsFirstPageAfterACancel() throws Exception {
        // Each pass adds a task and grabs it; all grabs but the last run out, so the log holds ten
        // expired grabs and one in progress.
        for (int i = 1; i <= 11; i++) {
            tasks.addTask("S" + i, "站点" + i, "32.04", "118.79", 300, 60);
            grabFromList();
            if (i < 11) {
                tasks.passMinutes(31);   // the grab runs out, so the next one can be made
            }
        }
        RedEnvOrderListActivity list = openList();
        list.findViewById(R.id.rb_order_can_not_loot).performClick();
        // The log's first page holds 10 of the 11.
        Backend.waitFor(() -> rows(list, R.id.lv_red_env_order) == 10);
        ListView lv = list.findViewById(R.id.lv_red_env_order);
        View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        String path = "/rewardTaskServer/userFinishedTaskLog";
        BackendStandIn.Endpoint log = endpoint(path);
        // A handler that throws makes the page request fail, and the alert 访问服务器失败 (server access
        // failed) follows.
        backend.server.route(path, r -> {
            throw new IllegalStateException("down");
        });
        footer.performClick();
        assertEquals("访问服务器失败", alert());
        ShadowDialog.getLatestDialog().dismiss();
        // With the handler restored, the same footer fetches the failed page again and reaches 11
        // rows.
        backend.server.route(path, log);
        footer.performClick();
        Backend.waitFor(() -> rows(list, R.id.lv_red_env_order) == 11);

        // the grab in progress is the newest, at the top; cancelling it reloads the log
        lv.performItemClick(row(list, 0), 1, 0);
        RedEnvOrderDetailActivity detail = open(RedEnvOrderDetailActivity.class, next(list));
        detail.findViewById(R.id.tv_red_env_order_detail_in_progress_cancel).performClick();
        assertEquals("确定要取消订单吗？", alert());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_dialog_left).performClick();
        Backend.waitFor(() -> shown(detail, R.id.ll_red_env_order_detail_finished));
        // After the cancel, the log reloads from its first page, so it drops back to 10 rows
        // instead of keeping 11.
        Backend.waitFor(() -> rows(list, R.id.lv_red_env_order) != 11);
        assertEquals(10, rows(list, R.id.lv_red_env_order));
    }

    @Test
    public void leavingBeforeTheRewardCheckAnswersStartsNothing() throws Exception {
        earn(600);
        // Both the reward check and the task list answer 500 ms late.
        for (String path : new String[] {"/rewardTaskServer/noReceiveReward", "/rewardTaskServer/taskOrderList"}) {
            BackendStandIn.Endpoint answer = endpoint(path);
            backend.server.route(path, r -> {
                Thread.sleep(500);
                return answer.handle(r);
            });
        }
        // Only create runs before destroy, so the activity is gone before either answer arrives.
        ActivityController<RedEnvOrderListActivity> c = Robolectric.buildActivity(RedEnvOrderListActivity.class).create();
        c.destroy();
        // Sleeping past the 500 ms delay lets both answers arrive, and idling then runs whatever
        // they posted to the main thread.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        // The destroyed list must start no reward screen and leave no dialog showing.
        assertNull(next(c.get()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void navigationNeedsAMapAppAndHandsItTheStop() {
        tasks.addTask("S5", "夫子庙站", "32.0200", "118.7900", 300, 60);
        RedEnvOrderListActivity list = openList();
        row(list, 0).findViewById(R.id.tv_look_for).performClick();
        // The map chooser is a fragment dialog; running pending transactions shows it, so its
        // buttons can be found.
        list.getFragmentManager().executePendingTransactions();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_map_baidu).performClick();
        // 请先安装百度地图 asks the user to install the Baidu map app first, and no intent is started.
        assertEquals("请先安装百度地图", blankjToast());
        assertNull(next(list));

        PackageInfo tencent = new PackageInfo();
        tencent.packageName = "com.tencent.map";
        // Installing the com.tencent.map package makes that choice start an intent.
        shadowOf(list.getPackageManager()).installPackage(tencent);
        row(list, 0).findViewById(R.id.tv_look_for).performClick();
        list.getFragmentManager().executePendingTransactions();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_map_tencent).performClick();
        String uri = next(list).getData().toString();
        // The route plan is for a bike, with the stop in tocoord as latitude,longitude.
        assertTrue(uri, uri.startsWith("qqmap://map/routeplan?type=bike"));
        String[] gcj = android.net.Uri.parse(uri).getQueryParameter("tocoord").split(",");
        // Baidu's BD-09 lies about 0.006 north and 0.0065 east of GCJ-02
        assertEquals(32.0200 - 0.006, Double.parseDouble(gcj[0]), 0.001);
        assertEquals(118.7900 - 0.0065, Double.parseDouble(gcj[1]), 0.001);
    }

    @Test
    public void walletShowsBalanceAndAllowsWithdrawFromTenYuan() {
        earn(500);
        org.robolectric.android.controller.ActivityController<MyRedEnvActivity> c = Robolectric.buildActivity(MyRedEnvActivity.class).setup();
        MyRedEnvActivity wallet = c.get();
        Backend.waitFor(() -> text(wallet, R.id.tv_my_red_env_balance).equals("5.00"));
        // At 5.00, below ten yuan, the withdraw button is not clickable.
        assertFalse(wallet.findViewById(R.id.tv_my_red_env_withdraw).isClickable());

        tasks.addTask("S6", "汉中门站", "32.04", "118.76", 500, 60);
        grabFromList();
        // bikeReturned finishes the S6 grab directly, without a rental.
        tasks.bikeReturned(user.userid, "S6");
        // Pausing and resuming makes the wallet load its balance again: 5.00 + 5.00 = 10.00, which
        // makes withdrawal clickable.
        c.pause().resume();
        Backend.waitFor(() -> text(wallet, R.id.tv_my_red_env_balance).equals("10.00"));
        assertTrue(wallet.findViewById(R.id.tv_my_red_env_withdraw).isClickable());

        // The title bar's right item opens the reward history.
        wallet.findViewById(R.id.ll_base_title_right).performClick();
        assertEquals(MyRedEnvDetailListActivity.class.getName(), next(wallet).getComponent().getClassName());
    }

    @Test
    public void historyListsRewardsAndRefusesAStaleToken() {
        earn(800);
        MyRedEnvDetailListActivity history = open(MyRedEnvDetailListActivity.class);
        // One reward row: earn(800) shows as +8.00, with the type 抢车任务奖励 (bike-grab task reward).
        Backend.waitFor(() -> rows(history, R.id.lv_red_env_detail_list) == 1);
        ListView lv = history.findViewById(R.id.lv_red_env_detail_list);
        View r = lv.getAdapter().getView(1, null, lv);
        assertEquals("+8.00", ((TextView) r.findViewById(R.id.tv_red_env_detail_amount)).getText().toString());
        assertEquals("抢车任务奖励", ((TextView) r.findViewById(R.id.tv_red_env_detail_type_desc)).getText().toString());

        backend.server.users.login(user);   // signed in elsewhere: this token is stale
        MyRedEnvDetailListActivity stale = open(MyRedEnvDetailListActivity.class);
        // The stale token brings 登录已失效，请重新登录 (login expired, log in again), and the empty panel
        // stays hidden.
        Backend.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(stale, R.id.ll_no_red_env_bike));
    }

    @Test
    public void withdrawToWeChatAfterSignIn() {
        earn(3000);
        org.robolectric.android.controller.ActivityController<MyRedEnvActivity> c = Robolectric.buildActivity(MyRedEnvActivity.class).setup();
        MyRedEnvActivity wallet = c.get();
        Backend.waitFor(() -> text(wallet, R.id.tv_my_red_env_balance).equals("30.00"));
        wallet.findViewById(R.id.tv_my_red_env_withdraw).performClick();
        RedEnvWithdrawActivity w = open(RedEnvWithdrawActivity.class, next(wallet));
        // The whole 30.00 is offered as available.
        assertEquals("30.00元", text(w, R.id.tv_red_env_withdraw_available_amount));
        android.widget.EditText amount = w.findViewById(R.id.et_red_env_withdraw_amount);
        View ensure = w.findViewById(R.id.tv_red_env_withdraw_ensure);
        amount.setText("30");
        assertFalse("not the whole balance or more", ensure.isClickable());
        amount.setText("15");
        // 15 is below the balance, so the button is clickable, but clicking it brings the alert
        // 必须为10的倍数 (must be a multiple of 10).
        assertTrue(ensure.isClickable());
        ensure.performClick();
        assertEquals("必须为10的倍数", alert());
        ShadowDialog.getLatestDialog().dismiss();

        amount.setText("20");
        // ButterKnife's click listeners let one click through until a reset posted to the main
        // thread runs; enable() is called before each further click of ensure.
        ButterKnifeClicks.enable();
        ensure.performClick();
        // 请先安装微信 asks the user to install WeChat first.
        assertEquals("请先安装微信", alert());
        ShadowDialog.getLatestDialog().dismiss();

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = wechat.WeChatApp.PACKAGE;
        shadowOf(w.getPackageManager()).installPackage(weChat);
        ButterKnifeClicks.enable();
        ensure.performClick();
        // With the package installed, the click starts a sign-in intent aimed at that package.
        Intent signIn = next(w);
        assertEquals(wechat.WeChatApp.PACKAGE, signIn.getComponent().getPackageName());
        // answerSignIn plays the signed-in answer, which starts WXEntryActivity; setting that
        // activity up hands the result back to the withdrawal.
        assertTrue(wechat.WeChatApp.answerSignIn(w, signIn, "wechat-user-1"));
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.talvatro.cxnj.njzxc.wxapi.WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(com.talvatro.cxnj.njzxc.wxapi.WXEntryActivity.class, answer).setup();

        // The receipt screen is started once the withdrawal that follows sign-in is answered.
        Backend.waitFor(() -> shadowOf(w).peekNextStartedActivity() != null);
        RedEnvWithdrawDetailActivity receipt = open(RedEnvWithdrawDetailActivity.class, next(w));
        // The receipt shows 20.00元 to the 微信 (WeChat) account, with status 提现申请已受理 (withdrawal
        // accepted).
        assertEquals("20.00元", text(receipt, R.id.tv_red_env_withdraw_detail_amount));
        assertEquals("微信", text(receipt, R.id.tv_red_env_withdraw_detail_account));
        assertEquals("提现申请已受理", text(receipt, R.id.tv_red_env_withdraw_detail_status));
        assertTrue(w.isFinishing());
        // The wallet, still open, drops to 30.00 - 20.00 = 10.00.
        Backend.waitFor(() -> text(wallet, R.id.tv_my_red_env_balance).equals("10.00"));
    }
}
