/*
 * Opens each home tile of MainActivity under Robolectric and checks the screen it leads to against
 * data seeded through HomeApi on the Backend rule's server. homeTile builds MainActivity and
 * clicks a tile. next takes the intent that click started and builds that activity with it.
 * Backend.waitFor then polls until the server's replies have reached the views. The map tests
 * place the device with a last-known network fix and grant or withhold the three location
 * permissions. They read marker colours by snapshotting the MapView and comparing its centre pixel
 * with a drawable rendered into a small bitmap.
 */
package com.talvatro.cxnj.njzxc.fragment.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.talvatro.cxnj.njzxc.Backend;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.activity.MainActivity;
import com.talvatro.cxnj.njzxc.bean.Notice;
import com.talvatro.cxnj.njzxc.util.ConfigUtil;
import com.talvatro.cxnj.njzxc.util.SerializableMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import backend.HomeApi;

/** The home tiles: news, FAQ, outlets map, nearby map, contact, the service-guide tab, notices. */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {

    @Rule
    public Backend backend = new Backend();
    /**
     * The server's home data for this test, rebuilt in setUp from the rule's server.
     */
    private HomeApi home;
    private Application app;
    /**
     * The three permissions the location screens ask for. The denied-result calls hand back this
     * same array, and assertArrayEquals relies on this exact order.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};

    @Before
    public void setUp() {
        // Rules wrap @Before, so the rule's server already exists when HomeApi is bound to it
        // here.
        home = HomeApi.of(backend.server);
        app = RuntimeEnvironment.getApplication();
    }

    /** The activity the last click started, created as the system would. */
    static <T extends Activity> T next(Class<T> cls) {
        // Read from the application shadow so that a start from any activity or context is seen.
        // The intent is consumed, so the next call returns the following start.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // Building the activity with the started intent keeps every extra the click put on it.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private MainActivity homeTile(int tile) {
        // Each call builds a fresh MainActivity. The start caused by the tile click stays queued
        // for next().
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(tile).performClick();
        return m;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only the network provider gets a fix, and setTime stamps it with the current time.
     */
    private void deviceAt(double lat, double lng) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
    }

    @Test
    public void newsTileListsArticlesAndOpensOne() {
        home.addArticle("暑期运营通知", "七月起延长至23:00。");
        homeTile(R.id.cl_cxgg);
        NewsActivity news = next(NewsActivity.class);
        ListView list = news.findViewById(R.id.lv_notice);
        // Waits for two rows. The click at position 1 must open the article added above, as the
        // title check confirms.
        Backend.waitFor(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        NewsInformationActivity info = next(NewsInformationActivity.class);
        Backend.waitFor(() -> text(info, R.id.newsinfor_title).equals("暑期运营通知"));
        assertEquals("七月起延长至23:00。", text(info, R.id.newsinfor_content));
    }

    @Test
    public void emptyNewsListAndUnknownArticle() {
        // With every article removed, the list reply is empty and the hint view must appear in
        // place of rows.
        home.articles.clear();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        Backend.waitFor(() -> news.findViewById(R.id.ll_notice_hint).getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", text(news, R.id.tv_notice_hint));
        // The flag extra names an article the emptied server cannot return, so the screen must
        // toast instead of showing content.
        Robolectric.buildActivity(NewsInformationActivity.class, new Intent().putExtra("flag", "9")).setup();
        Backend.waitFor(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void faqTapOpensAnswer() {
        homeTile(R.id.cl_faq);
        QuestionActivity q = next(QuestionActivity.class);
        ListView list = q.findViewById(R.id.lv_question);
        // The adapter may still be null on the early polls, hence the null check.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        String[] answers = q.getResources().getStringArray(R.array.answer_array);
        // getView with a null convertView builds a fresh row from the adapter's current state.
        // That lets the expanded state be read before and after the click.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.ll_around_answer).getVisibility());
        shadowOf(list).performItemClick(0);
        row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_around_answer).getVisibility());
        // Row 0's answer must equal the first entry of the answer_array resource.
        assertEquals(answers[0], ((TextView) row.findViewById(R.id.tv_answer)).getText().toString());
    }

    @Test
    public void outletsMapShowsOutletOnTap() {
        // Granting first means no permission request interrupts the flow, and the map can use the
        // fix set next.
        shadowOf(app).grantPermissions(LOCATION);
        deviceAt(32.05, 118.79);
        homeTile(R.id.cl_fwwd);
        SaleNetworkActivity s = next(SaleNetworkActivity.class);
        MapView map = s.findViewById(R.id.network_mapview);
        View card = s.findViewById(R.id.network_markerview);
        // the outlet (decrypted with its gridId) is where the stand-in keeps it: tap it there
        HomeApi.Outlet o = home.outlets.get(0);
        // Each poll recentres the map on the outlet and taps 2 px above the centre, where the icon
        // stands over its anchor point. The poll repeats until the outlets have loaded and the
        // card appears.
        Backend.waitFor(() -> {
            map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(o.latitude, o.longitude)));
            tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 2);
            return card.getVisibility() == View.VISIBLE;
        });
        assertEquals("网点：新街口服务站", text(s, R.id.network_branch));
        assertEquals("办理业务：办卡、充值、退卡", text(s, R.id.network_business));
        // a tap on the bare map hides the card
        tap(map, 1, 1);
        assertEquals(View.GONE, card.getVisibility());
    }

    /** The colour of a drawable, as drawn. */
    private int colour(int drawable) {
        // Renders the drawable into an 8×8 bitmap and samples pixel (4, 4), its middle. The
        // comparison with iconAtCentre holds only where the icon is one colour around its middle.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        android.graphics.drawable.Drawable d = app.getDrawable(drawable);
        d.setBounds(0, 0, 8, 8);
        d.draw(new Canvas(b));
        return b.getPixel(4, 4);
    }

    /**
     * Native graphics make drawables and map snapshots produce real pixels, which the colour
     * comparisons need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void outletIconsFollowTheServiceKind() {
        // Clearing first leaves only the six outlets added here, so no other outlet can land under
        // the centre.
        home.outlets.clear();
        int[][] kinds = {{11, R.drawable.mine_site}, {12, R.drawable.js_site}, {13, R.drawable.citizencard_site},
                {14, R.drawable.js_site}, {2, R.drawable.com_site}, {3, R.drawable.com_site}};
        for (int i = 0; i < kinds.length; i++) {
            // Outlet i sits 0.01° further north than outlet i−1. For example, i = 3 is at 32.03.
            // Centring on 32.0 + i·0.01 therefore puts only outlet i under the centre.
            home.addOutlet("K" + i, "网点" + i, "", "", "", 32.0 + i * 0.01, 118.78, kinds[i][0]);
        }
        SaleNetworkActivity s = Robolectric.buildActivity(SaleNetworkActivity.class).setup().get();
        MapView map = s.findViewById(R.id.network_mapview);
        for (int i = 0; i < kinds.length; i++) {
            map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(32.0 + i * 0.01, 118.78)));
            // the icon stands on the map's centre once the outlets have arrived
            assertEquals("flag " + kinds[i][0], colour(kinds[i][1]), iconAtCentre(map));
        }
    }

    private static void tap(View v, float x, float y) {
        // DOWN and UP at the same point, 10 ms apart and sharing down time t, make a tap rather
        // than a drag or a long press.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void locationRefusedOnHomeAndOnTheMap() {
        MainActivity m = homeTile(R.id.cl_fwwd);
        // Without granted permissions, the outlets tile asks for them. The request shows up as a
        // started activity with the REQUEST_PERMISSIONS action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // The denial goes to every attached fragment, so the one that asked receives it with
        // request code 200.
        for (androidx.fragment.app.Fragment f : m.getSupportFragmentManager().getFragments()) {
            f.onRequestPermissionsResult(200, LOCATION, denied);
        }
        assertEquals("需要位置权限才能使用此功能", ShadowToast.getTextOfLatestToast());
        // After the refusal, nothing else may be started.
        assertNull(shadowOf(app).getNextStartedActivity());

        SaleNetworkActivity s = Robolectric.buildActivity(SaleNetworkActivity.class).setup().get();
        // SaleNetworkActivity built without permissions must request the same three, in the same
        // order. Its denial uses request code 100 and shows a different toast.
        assertArrayEquals(LOCATION, shadowOf(s).getLastRequestedPermission().requestedPermissions);
        s.onRequestPermissionsResult(100, LOCATION, denied);
        assertEquals("未拥有相应权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aroundSiteShowsYouAndTheOutlets() {
        shadowOf(app).grantPermissions(LOCATION);
        // Puts the device at 32.085, 118.79, so the map opens centred on the user's own marker.
        deviceAt(32.085, 118.79);
        homeTile(R.id.cl_zdcx);
        AroundSiteActivity a = next(AroundSiteActivity.class);
        MapView map = a.findViewById(R.id.around_mapview);
        // the map is centred on you
        assertEquals(colour(R.drawable.mine_state), iconAtCentre(map));
        HomeApi.Outlet o = home.outlets.get(2);
        map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(o.latitude, o.longitude)));
        assertEquals(colour(R.drawable.mine_site), iconAtCentre(map));
    }

    /** The colour of the icon standing on the map's centre, once one is drawn there. */
    private static int iconAtCentre(MapView map) {
        // A one-element array lets the snapshot lambda write the sampled pixel back.
        int[] pixel = new int[1];
        Backend.waitFor(() -> {
            // Samples 3 px above the centre, inside an icon that stands on its anchor point. The
            // looper idles in the same poll so the snapshot callback runs before the check.
            map.getMap().snapshot(b -> pixel[0] = b.getPixel(b.getWidth() / 2, b.getHeight() / 2 - 3));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // A pixel of 0 means no snapshot yet. 0xFFF2EFE9 is the other colour the wait treats
            // as no icon, so only a drawn icon ends the wait.
            return pixel[0] != 0 && pixel[0] != 0xFFF2EFE9;
        });
        return pixel[0];
    }

    @Test
    public void contactUsListsTheOutlets() {
        homeTile(R.id.cl_lxnw);
        ContactUsActivity c = next(ContactUsActivity.class);
        // Waits for the outlet text from the server. The contact_us string must come first in the
        // same view.
        Backend.waitFor(() -> text(c, R.id.tv_plain_content).contains("鼓楼广场东侧"));
        assertTrue(text(c, R.id.tv_plain_content).startsWith(c.getString(R.string.contact_us)));
    }

    @Test
    public void serviceGuideTabListsOutletsAndOpensGuides() {
        // home_btn_card switches tabs rather than opening a screen, and the idle lets that switch
        // finish before the tab's rows are clicked.
        MainActivity m = homeTile(R.id.home_btn_card);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        m.findViewById(R.id.ll_fwwdylb).performClick();
        WebsiteListActivity w = next(WebsiteListActivity.class);
        ListView list = w.findViewById(R.id.websitelistview);
        // The list must hold three rows, and row 1 must name the outlet checked below.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("鼓楼自助发售终端", ((TextView) row.findViewById(R.id.item_website_name)).getText().toString());

        m.findViewById(R.id.ll_bkxz).performClick();
        ServiceGuideDetailActivity d = next(ServiceGuideDetailActivity.class);
        assertEquals("办卡须知", text(d, R.id.title_name));
        // The guide row loads entry 2 of ConfigUtil.H5URL.SERVICE_GUIDE into the WebView.
        assertEquals(ConfigUtil.H5URL.SERVICE_GUIDE[2], shadowOf((WebView) d.findViewById(R.id.service_webview)).getLastLoadedUrl());
    }

    @Test
    public void noticeOpensItsDetail() {
        // Builds the bundle NoticeActivity takes: the notice list wrapped in a SerializableMap,
        // the chosen notice, and noticeOrNews set to notice.
        Notice n = new Notice();
        n.setTitle("停车场施工");
        n.setContent("鼓楼站暂停服务。");
        Bundle b = new Bundle();
        SerializableMap sm = new SerializableMap();
        Map<String, Object> map = new HashMap<>();
        map.put("list", Collections.singletonList(n));
        sm.setMap(map);
        b.putSerializable("serializableMap", sm);
        b.putSerializable("notice", n);
        b.putString("noticeOrNews", "notice");
        // as the home tab's notice case does
        NoticeActivity.startActivity(Robolectric.buildActivity(MainActivity.class).setup().get(), b);
        // Building NoticeActivity from its intent is what starts NoticeDetailActivity, which the
        // second next() call takes.
        next(NoticeActivity.class);
        NoticeDetailActivity d = next(NoticeDetailActivity.class);
        assertEquals("停车场施工", text(d, R.id.tv_notice_detail_title));
        assertEquals("鼓楼站暂停服务。", text(d, R.id.tv_notice_detail_content));
    }
}
