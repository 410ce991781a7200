/*
 * Robolectric tests of the cycling screens against the server held by the Backend rule. They cover
 * recording a ride from faked GPS locations and uploading it, listing ride records page by page,
 * opening a ride's picture, and the ranking list. logIn signs a user in, and HomeApi gives the
 * rides the server has stored, which tests read and also seed. ride drives TestCycling through
 * start, movement, pause and end, waiting on the screen's text at each step. The tests then check
 * what reached the server and what the record and ranking activities show.
 */
package com.talvatro.cxnj.njzxc.fragment.home;

import static com.talvatro.cxnj.njzxc.fragment.home.HomeTilesTest.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.Backend;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.Rent;
import com.talvatro.cxnj.njzxc.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.HomeApi;
import backend.Users;

/** Recording a ride and uploading it, the ride records, the ranking. */
@RunWith(RobolectricTestRunner.class)
public class RideTest {

    @Rule
    public Backend backend = new Backend();
    /**
     * The server's ride store, read after uploads and filled directly by the list and ranking
     * tests.
     */
    private HomeApi home;
    /**
     * Set by ride to the duration on screen, just before the ride is ended.
     */
    private String shown;
    private Users.User user;

    @Before
    public void logIn() {
        home = HomeApi.of(backend.server);
        user = Rent.login(backend, "13900000001");
    }

    @After
    public void logOut() {
        // loginResult is static, so without this the login would carry into the next test.
        AppUtils.loginResult = null;
    }

    private static void deviceAt(double lat, double lng) {
        // A speed of 3 is the normal riding case; ride waits for it to show as 3.00.
        deviceAt(lat, lng, 3f);
    }

    private static void deviceAt(double lat, double lng, float speed) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setSpeed(speed);
        l.setTime(System.currentTimeMillis());
        Context app = RuntimeEnvironment.getApplication();
        // The fine-location permission is granted before the location is set, and the location
        // becomes the shadow LocationManager's last known GPS position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Start, ride (a fix at each point), pause, end. */
    private TestCycling ride(double[]... points) {
        // The first point is in place before the activity is built, so tracking starts from it.
        deviceAt(points[0][0], points[0][1]);
        TestCycling t = Robolectric.buildActivity(TestCycling.class).setup().get();
        t.findViewById(R.id.track_btn_start).performClick();
        // After start, the button reads 暂停 (pause) and the speed field reads 3.00, from the
        // location's speed of 3.
        Backend.waitFor(() -> text(t, R.id.track_tv_start).equals("暂停"));
        Backend.waitFor(() -> text(t, R.id.track_tv_speed).equals("3.00"));
        for (int i = 1; i < points.length; i++) {
            deviceAt(points[i][0], points[i][1]);
            final String before = text(t, R.id.track_tv_distance);
            // The loop moves on once the distance text changes, so each point is taken up before
            // the next one replaces it.
            Backend.waitFor(() -> !text(t, R.id.track_tv_distance).equals(before));
        }
        // Idling three seconds of main-looper time gives the ride a duration above zero.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The second click on start pauses the ride, and the record button then reads 結束 (end);
        // clicking it ends the ride and starts the upload.
        t.findViewById(R.id.track_btn_start).performClick();
        assertEquals("结束", text(t, R.id.track_tv_record));
        // Captured before the end click, so the uploaded duration can be compared with what the
        // screen showed.
        shown = text(t, R.id.track_tv_hh) + text(t, R.id.track_tv_mm) + text(t, R.id.track_tv_ss);
        t.findViewById(R.id.track_btn_record).performClick();
        return t;
    }

    /**
     * Native graphics mode makes Robolectric decode and draw real bitmaps, which the row image and
     * the picture viewer need here.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rideIsUploadedAndListedWithItsPicture() {
        // The two points are 0.009 degrees of latitude apart, about 1.0 km, which is uploaded and
        // shown as 1.00.
        TestCycling t = ride(new double[]{32.0400, 118.7800}, new double[]{32.0490, 118.7800});
        // 骑行轨迹上传成功 is the toast for a successful upload.
        Backend.waitFor(() -> "骑行轨迹上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, home.rides.size());
        HomeApi.Ride r = home.rides.get(0);
        assertEquals(user.userid, r.userid);
        assertEquals("1.00", r.course);
        assertEquals(shown, r.hourlong);
        assertNotEquals("00:00:00", r.hourlong);
        assertTrue(r.picture.length > 0);
        // After the upload, the record button reads 记录 (records) again and now opens the record
        // list.
        Backend.waitFor(() -> text(t, R.id.track_tv_record).equals("记录"));

        t.findViewById(R.id.track_btn_record).performClick();
        TrackRecordActivity records = next(TrackRecordActivity.class);
        ListView list = records.findViewById(R.id.tr_listview);
        Backend.waitFor(() -> list.getAdapter().getCount() == 3); // header, the ride, footer
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("骑行里程：1.00 公里", ((TextView) row.findViewById(R.id.item_track_distance)).getText().toString());
        ImageView rowPic = row.findViewById(R.id.item_track_img);
        Backend.waitFor(() -> rowPic.getDrawable() instanceof BitmapDrawable); // the row shows the ride's picture
        // Clicking the ride's row starts TrecordPicActivity with the ride's trailPath as picPath.
        shadowOf(list).performItemClick(1);
        Intent pic = shadowOf(records).getNextStartedActivity();
        assertEquals(TrecordPicActivity.class.getName(), pic.getComponent().getClassName());
        assertEquals(r.trailPath, pic.getStringExtra("picPath"));
        // the viewer shows the uploaded picture
        ImageView shownPic = Robolectric.buildActivity(TrecordPicActivity.class, pic).setup().get().findViewById(R.id.trecord_img);
        Backend.waitForPicture(shownPic, r.picture);
    }

    @Test
    public void refusedUploadSaysWhy() {
        // loginResult was set by logIn; giving it a userid the server does not know makes the
        // upload fail, and the toast asks the user to log in again (请重新登录).
        AppUtils.loginResult.setUserid("424242"); // a user the server does not know
        // With a single point the movement loop in ride does not run, and the ride is ended at
        // once.
        ride(new double[]{32.0400, 118.7800});
        Backend.waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(home.rides.isEmpty());
    }

    @Test
    public void tooFastStopsTheRideWithoutUpload() {
        // A speed of 20 at start trips the speed warning toast, tracking stops, the buttons go
        // back to 开始 (start) and 记录, and nothing is uploaded.
        deviceAt(32.04, 118.78, 20f);
        TestCycling t = Robolectric.buildActivity(TestCycling.class).setup().get();
        t.findViewById(R.id.track_btn_start).performClick();
        Backend.waitFor(() -> "骑行速度异常，正在停止服务".equals(ShadowToast.getTextOfLatestToast()));
        Backend.waitFor(() -> text(t, R.id.track_tv_start).equals("开始") && text(t, R.id.track_tv_record).equals("记录"));
        assertTrue(home.rides.isEmpty());
    }

    @Test
    public void recordsLoadPageByPage() {
        for (int i = 1; i <= 11; i++) {
            // Rides are added oldest first, with courses 1.00 to 11.00.
            addRide(user.userid, i + ".00").trailPath = "p" + i;
        }
        TrackRecordActivity t = Robolectric.buildActivity(TrackRecordActivity.class).setup().get();
        ListView list = t.findViewById(R.id.tr_listview);
        // 12 rows are the header, the footer and a first page of 10 rides, newest first, so row 1
        // shows 11.00.
        Backend.waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals("骑行里程：11.00 公里", row(list, 1, R.id.item_track_distance));
        t.onLoadMore();
        // The second page adds the one ride left, 1.00, as row 11; a third request finds none and
        // toasts 没有更多记录了 (no more records).
        Backend.waitFor(() -> list.getAdapter().getCount() == 13);
        assertEquals("骑行里程：1.00 公里", row(list, 11, R.id.item_track_distance));
        t.onLoadMore();
        assertEquals("没有更多记录了", ShadowToast.getTextOfLatestToast());
    }

    private HomeApi.Ride addRide(String userid, String course) {
        HomeApi.Ride r = new HomeApi.Ride();
        r.userid = userid;
        r.course = course;
        home.rides.add(r);
        return r;
    }

    private static String row(ListView list, int i, int id) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void rankingShowsTheTopThreeWithIconsAndTheSortsUnit() {
        addRide(user.userid, "1.0");
        for (int i = 2; i <= 4; i++) {
            // Three more users, 13900000002 to 13900000004, get one ride each, so four riders tie
            // at one ride of 1.0.
            addRide(backend.server.users.add("1390000000" + i, "pwd").userid, "1.0");
        }
        RankingListActivity a = Robolectric.buildActivity(RankingListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.rankinglist_lv);
        // The ranking list has no header or footer: four rows for four riders.
        Backend.waitFor(() -> list.getAdapter().getCount() == 4);
        View first = list.getAdapter().getView(0, null, list);
        // The first three rows show a medal image with the number hidden; from the fourth row the
        // rank shows as text, here 4.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_ranking).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_ranking).getVisibility());
        assertEquals(R.drawable.runner_up_img, shadowOf(((ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.iv_ranking)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.bronze_img, shadowOf(((ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.iv_ranking)).getDrawable()).getCreatedFromResId());
        View fourth = list.getAdapter().getView(3, null, list);
        assertEquals(View.GONE, fourth.findViewById(R.id.iv_ranking).getVisibility());
        assertEquals("4", ((TextView) fourth.findViewById(R.id.tv_ranking)).getText().toString());
        // The default sort counts rides, shown as 1次 (one time).
        assertEquals("1次", row(list, 3, R.id.mileage_tv));

        // Switching to mileage reloads the list, with distances ending in 公里 (km).
        a.findViewById(R.id.rb_mileage).performClick();
        Backend.waitFor(() -> list.getAdapter().getCount() == 4 && row(list, 0, R.id.mileage_tv).endsWith("公里"));
        assertEquals("1.0公里", row(list, 3, R.id.mileage_tv));
    }

    @Test
    public void noRidesYet() {
        RankingListActivity a = Robolectric.buildActivity(RankingListActivity.class).setup().get();
        // With no rides, the ranking shows its hint panel and the record list shows 暂无数据 (no
        // data).
        Backend.waitFor(() -> a.findViewById(R.id.ll_rank_hint).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.go_for_experience), text(a, R.id.tv_hint));
        TrackRecordActivity t = Robolectric.buildActivity(TrackRecordActivity.class).setup().get();
        Backend.waitFor(() -> "暂无数据".equals(text(t, R.id.tr_tv_hint)));
    }
}
