/*
 * Checks the partner-bike map of UBicycleHomeActivity by reading rendered pixels. A marker counts
 * as drawn when the pixel just above its point matches the centre colour of its drawable, and as
 * absent when that pixel shows BACKGROUND. deviceAt sets a fix in Robolectric's LocationManager
 * and converts it from GPS to the BD-09 coordinates the map uses, so bikes are parked by degree
 * offsets from the converted point. Setup empties the bike list and grants location and camera
 * permissions. The tests cover nearby bikes, relocating, waiting for a network fix, no bikes in
 * range, the logged-out redirect and renting by QR scan.
 */
package com.talvatro.cxnj.njzxc.ubycicle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.talvatro.cxnj.njzxc.Backend;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.Rent;
import com.talvatro.cxnj.njzxc.activity.LoginActivity;
import com.talvatro.cxnj.njzxc.rentalonline.BikeNumberActivity;
import com.talvatro.cxnj.njzxc.rentalonline.BusinessResultActivity;
import com.talvatro.cxnj.njzxc.rentalonline.CaptureActivity;
import com.talvatro.cxnj.njzxc.rentalonline.WattingActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


import backend.RentApi;
import backend.UbApi;

/** The partner-bike map: locating the user, the bikes near them, relocating, and renting one by scanning. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UBicycleHomeTest {

    /**
     * The map's plain fill where no marker stands; it is asserted wherever a bike or the user must
     * not be drawn.
     */
    private static final int BACKGROUND = 0xFFF2EFE9;

    @Rule
    public Backend backend = new Backend();
    private UbApi ub;

    @Before
    public void partnerBikes() {
        ub = UbApi.of(backend.server);
        // Cleared so that only bikes parked by the test itself can appear on the map.
        ub.bikes.clear();
        // Camera is granted for the scan test; the location permissions let the activity read the
        // fixes that deviceAt sets.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
    }

    @After
    public void logout() {
        Rent.logout();
        System.clearProperty("camera.picture");
    }

    /** Gives the device a fix (WGS-84) from a provider; returns where the app sees it (BD-09). */
    public static LatLng deviceAt(String provider, double lat, double lng) {
        Location fix = new Location(provider);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // Stamped with the current time, so the fix reads as taken now.
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(provider, fix);
        // The returned point is in BD-09, not the raw lat/lng given, so callers offset bikes and
        // sample pixels from it.
        return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(lat, lng)).convert();
    }

    private static UBicycleHomeActivity open() {
        // setup() runs create, start, resume and visible, so the activity is fully on screen when
        // it is returned.
        return Robolectric.buildActivity(UBicycleHomeActivity.class).setup().get();
    }

    /** The colour drawn on the map just above a point (where a marker's icon stands). */
    private static int colourAt(UBicycleHomeActivity page, LatLng point) {
        MapView map = page.findViewById(R.id.ubiy_home_mapView);
        // Centring the map on the point puts it in the middle of the snapshot; the sample sits 3
        // px higher because a marker's icon stands above its anchor.
        map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(point));
        int[] pixel = new int[1];
        map.getMap().snapshot(b -> pixel[0] = b.getPixel(b.getWidth() / 2, b.getHeight() / 2 - 3));
        // Idling the main looper lets the snapshot callback run before pixel[0] is read; until
        // then it still holds 0.
        shadowOf(Looper.getMainLooper()).idle();
        return pixel[0];
    }

    private static int colour(int drawable) {
        // Draws the icon into an 8×8 bitmap and samples (4,4), giving the colour a marker of that
        // drawable shows at its middle, so no icon colour has to be hard-coded.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Drawable d = RuntimeEnvironment.getApplication().getDrawable(drawable);
        d.setBounds(0, 0, 8, 8);
        d.draw(new Canvas(b));
        return b.getPixel(4, 4);
    }

    /**
     * Offsets are in degrees: at 32°N, 0.001° of latitude is about 111 m and 0.001° of longitude
     * about 94 m.
     */
    private static LatLng off(LatLng p, double dLat, double dLng) {
        return new LatLng(p.latitude + dLat, p.longitude + dLng);
    }

    @Test
    public void theMapShowsTheUserAndTheBikesNearThemAndRelocates() {
        Rent.login(backend, "13900000091");
        LatLng me = deviceAt(LocationManager.NETWORK_PROVIDER, 32.0440, 118.7790);
        // north is about 111 m away, east about 189 m (0.002 × 94 m) and far about 2.2 km; the
        // first two are expected on the map and the far one is not.
        LatLng north = off(me, 0.001, 0), east = off(me, 0, 0.002), far = off(me, 0.02, 0);
        ub.park("86100001", north.latitude, north.longitude);
        ub.park("86100002", east.latitude, east.longitude);
        ub.park("86100003", far.latitude, far.longitude);
        UBicycleHomeActivity page = open();
        int bike = colour(R.drawable.around_site), user = colour(R.drawable.mine_site);
        // Bikes arrive after the page opens, so the test waits on the first marker, then checks
        // the rest on the same map.
        Backend.waitFor(() -> colourAt(page, north) == bike);
        assertEquals(bike, colourAt(page, east));
        assertEquals(BACKGROUND, colourAt(page, far));
        assertEquals(user, colourAt(page, me));

        // 0.0200° north and 0.0005° east of the first fix, matching the far bike's latitude
        // offset.
        LatLng moved = deviceAt(LocationManager.NETWORK_PROVIDER, 32.0640, 118.7795); // next to the far bike
        // Relocating must redraw everything: the far bike appears, the user marker moves, and the
        // old position goes back to background.
        page.findViewById(R.id.ubiy_home_img_location).performClick();
        Backend.waitFor(() -> colourAt(page, far) == bike);
        assertEquals(user, colourAt(page, moved));
        assertEquals(BACKGROUND, colourAt(page, me));
    }

    @Test
    public void withoutANetworkFixTheMapWaitsForOne() {
        Rent.login(backend, "13900000092");
        LatLng gps = deviceAt(LocationManager.GPS_PROVIDER, 32.0440, 118.7790);
        ub.park("86100004", gps.latitude + 0.001, gps.longitude);
        UBicycleHomeActivity page = open();
        // Four seconds of main-looper time give the activity room to act on the GPS fix if it were
        // going to.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(BACKGROUND, colourAt(page, gps)); // a GPS fix is not used in battery-saving mode
        // Waiting for a fix is silent: no toast is shown.
        assertNull(ShadowToast.getTextOfLatestToast());

        LatLng me = deviceAt(LocationManager.NETWORK_PROVIDER, 32.0440, 118.7790);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The same bike, 0.001° north, appears once the network provider has a fix.
        Backend.waitFor(() -> colourAt(page, off(me, 0.001, 0)) == colour(R.drawable.around_site));
        assertEquals(colour(R.drawable.mine_site), colourAt(page, me));
    }

    @Test
    public void noBikesNearIsSaid() {
        Rent.login(backend, "13900000093");
        LatLng me = deviceAt(LocationManager.NETWORK_PROVIDER, 32.0440, 118.7790);
        // At about 1.1 km the bike is outside the range that the 111 m and 189 m bikes fall
        // within.
        ub.park("86100005", me.latitude + 0.01, me.longitude); // about 1.1 km away
        UBicycleHomeActivity page = open();
        Backend.waitFor(() -> "附近暂无可用车辆".equals(ShadowToast.getTextOfLatestToast()));
        // Even with no bikes, the user marker is drawn and the map stays open.
        assertEquals(colour(R.drawable.mine_site), colourAt(page, me));
        assertFalse(page.isFinishing());
    }

    @Test
    public void loggedOutTheLoginScreenOpensOnce() {
        // A fix is given, so leaving for login comes from the missing session, not from a missing
        // location.
        deviceAt(LocationManager.NETWORK_PROVIDER, 32.0440, 118.7790);
        UBicycleHomeActivity page = open();
        assertEquals(LoginActivity.class.getName(), Rent.awaitNext().getComponent().getClassName());
        // A null next start proves LoginActivity was started exactly once.
        assertNull(Rent.next());
        assertTrue(page.isFinishing());
    }


    @Test
    public void scanRentsTheBikeAndAnOpenRentalIsSaid() throws Exception {
        RentApi.Account account = Rent.ready(backend, Rent.login(backend, "13900000094"));
        LatLng me = deviceAt(LocationManager.NETWORK_PROVIDER, 32.0440, 118.7790);
        // 0.0002° north, about 22 m, well within range.
        UbApi.Bike bike = ub.park("86100006", me.latitude + 0.0002, me.longitude);
        UBicycleHomeActivity home = open();
        home.findViewById(R.id.ubiy_home_tv_scan).performClick();
        Intent capture = Rent.awaitNext(CaptureActivity.class);
        assertTrue(capture.getBooleanExtra("isUB", false));

        // The number parameter of this URL is what the bike-number screen is expected to show.
        Rent.cameraSees("https://ub.example/app?number=86100006");
        CaptureActivity scanner = Rent.open(capture);
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        // Robolectric's fake surface holder only records callbacks, so surfaceCreated is invoked
        // by hand to start the preview and the decoding.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        BikeNumberActivity confirm = Rent.open(Rent.awaitNext(BikeNumberActivity.class));
        EditText box = confirm.findViewById(R.id.ed_bikeno_bikenumber);
        assertEquals("86100006", box.getText().toString());
        // The scanned number is shown but cannot be edited.
        assertFalse(box.isEnabled());
        confirm.findViewById(R.id.btn_submit_bikenumber).performClick();

        // Opening the waiting screen sends the rental; its result must carry busState 0 and the
        // new order id.
        Rent.open(Rent.awaitNext(WattingActivity.class));
        Intent result = Rent.awaitNext(BusinessResultActivity.class);
        assertEquals(0, result.getIntExtra("busState", -1));
        RentApi.Rental rental = account.current();
        assertEquals(rental.orderId, result.getStringExtra("orderno"));
        assertEquals(RentApi.RENTING, rental.status);
        assertTrue(bike.out);
        BusinessResultActivity page = Rent.open(result);
        assertEquals("车锁已打开，锁上车锁即可结束租车",
                ((TextView) page.findViewById(R.id.tv_result_msg_business_result)).getText().toString());

        // Cleared so that the wait below passes only once the scan button has looked up the open
        // rental again.
        AppUtils.rentOrderno = null;
        home.findViewById(R.id.ubiy_home_tv_scan).performClick();
        Backend.waitFor(() -> rental.orderId.equals(AppUtils.rentOrderno));
        assertEquals("您有未结束的租车订单，车辆：86100006", ShadowToast.getTextOfLatestToast());
        // With a rental open, scanning shows the toast naming the bike and starts no screen.
        assertNull(Rent.next());
    }
}
