/*
 * Drives renting from the home screen. The rent tile routes by the account's real-name, deposit,
 * balance, card and open-rental state, the scanner turns a QR code into BikeNumberActivity, and
 * the typed-number path and a foreign code are checked. WattingActivity's reply then decides
 * between the real-name page, a top-up, a failure and a started rental. Robolectric runs with
 * native graphics, and the scanner's preview surface callbacks are triggered by hand. Account
 * fields are set directly between taps to step through each routing case.
 */
package com.talvatro.cxnj.njzxc.rentalonline;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.Backend;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.Rent;
import com.talvatro.cxnj.njzxc.activity.Recharge50Activity;
import com.talvatro.cxnj.njzxc.util.AppUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;



import backend.RentApi;
import backend.Users;

/** Renting a bike from the home tile: the scan, the typed number, and where each reply leads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RentByScanTest {

    @Rule
    public Backend backend = new Backend();

    @After
    public void logout() {
        Rent.logout();
        // The camera.picture property is cleared after each test so no value set during one test
        // reaches another.
        System.clearProperty("camera.picture");
    }

    /** The QR text of a bike: 40 characters, then its 8-digit number. */
    private static String qr(String bikeNo) {
        return "https://njggzxc.example/bike?code=000000" + bikeNo;
    }


    private static void tapRentTile() {
        // Taps the rent tile on Rent.main()'s home screen; the page it leads to is read with
        // Rent.awaitNext.
        Rent.main().findViewById(R.id.cl_smzc).performClick();
    }

    @Test
    public void scanRentsTheBike() throws Exception {
        Users.User user = Rent.login(backend, "13900000001");
        RentApi.Account account = Rent.ready(backend, user);
        tapRentTile();
        Intent capture = Rent.awaitNext(CaptureActivity.class);

        // The camera is given the QR text and the permission granted before the scanner opens.
        Rent.cameraSees(qr("10000003"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity scanner = Rent.open(capture);
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric never creates the preview surface, so each callback registered on the fake
        // holder is told it exists, after which the scanner moves on to BikeNumberActivity.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Intent number = Rent.awaitNext(BikeNumberActivity.class);
        assertTrue(scanner.isFinishing());

        BikeNumberActivity confirm = Rent.open(number);
        EditText box = confirm.findViewById(R.id.ed_bikeno_bikenumber);
        // A scanned number fills the box and locks it, while the typed path below leaves it
        // enabled.
        assertEquals("10000003", box.getText().toString());
        assertFalse(box.isEnabled());
        confirm.findViewById(R.id.btn_submit_bikenumber).performClick();

        Rent.open(Rent.awaitNext(WattingActivity.class));
        Intent result = Rent.awaitNext(BusinessResultActivity.class);
        assertEquals(0, result.getIntExtra("busState", -1));
        RentApi.Rental rental = account.current();
        assertEquals(rental.orderId, result.getStringExtra("orderno"));
        assertEquals(RentApi.RENTING, rental.status);
        // A started rental removes the bike from docked.
        assertFalse(backend.server.rent.docked.containsKey("10000003"));
        BusinessResultActivity page = Rent.open(result);
        assertEquals("租车成功", ((TextView) page.findViewById(R.id.tv_result_business_result)).getText().toString());
    }

    @Test
    public void typedNumberGoesToTheWaitingScreen() {
        Rent.login(backend, "13900000002");
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        scanner.findViewById(R.id.capture_btn_inputbikenumber).performClick();
        BikeNumberActivity input = Rent.open(Rent.awaitNext(BikeNumberActivity.class));
        EditText box = input.findViewById(R.id.ed_bikeno_bikenumber);
        assertTrue(box.isEnabled());
        input.findViewById(R.id.btn_submit_bikenumber).performClick();
        // An empty box is refused with a toast and no page is started.
        assertEquals("车桩编号不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(Rent.next());

        box.setText("10000012");
        input.findViewById(R.id.btn_submit_bikenumber).performClick();
        Intent waiting = Rent.awaitNext(WattingActivity.class);
        assertEquals("10000012", waiting.getStringExtra("bikeNumber"));
        // The waiting screen receives the typed number along with bikeType 1.
        assertEquals("1", waiting.getStringExtra("bikeType"));
    }

    @Test
    public void aCodeOfAnotherSystemIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BikeNumberActivity.class);
        intent.putExtra("codedContent", "https://example.com/not-a-bike");
        BikeNumberActivity page = Rent.open(intent);
        // A code that does not match the bike QR format is refused and the box stays empty.
        assertEquals("请检查二维码是否属于畅行南京二维码", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) page.findViewById(R.id.ed_bikeno_bikenumber)).getText().toString());
    }

    @Test
    public void theHomeTileRoutesByTheAccountsState() {
        Users.User user = Rent.login(backend, "13900000003");
        RentApi.Account account = backend.server.rent.account(user.userid);

        tapRentTile(); // no real name
        Intent realName = Rent.awaitNext(EdRealInfoActivity.class);
        assertTrue(realName.getBooleanExtra("isMyaccount", false));
        assertTrue(realName.getBooleanExtra("isHome", false));

        account.certNo = Rent.CERT_NO; // no deposit: the pay type is the deposit
        tapRentTile();
        Intent topup = Rent.awaitNext(TopupActivity.class);
        // A deposit is requested with chargeType 1 and chargeAmountType 1, and the flags mark the
        // top-up as part of renting.
        assertEquals("1", topup.getStringExtra("chargeType"));
        assertEquals("1", topup.getStringExtra("chargeAmountType"));
        assertTrue(topup.getBooleanExtra("isRentBike", false));
        assertTrue(topup.getBooleanExtra("isRecharge", false));

        account.deposit = RentApi.DEPOSIT; // no balance: a top-up
        tapRentTile();
        topup = Rent.awaitNext(TopupActivity.class);
        // A balance top-up uses chargeType 2 and chargeAmountType 4.
        assertEquals("2", topup.getStringExtra("chargeType"));
        assertEquals("4", topup.getStringExtra("chargeAmountType"));

        Rent.bindCard(user); // a card, never topped up
        tapRentTile();
        Rent.awaitNext(Recharge50Activity.class);

        // Once the first top-up is marked done, a balance of 5 is enough to reach the scanner.
        account.firstTopUpDone = true;
        account.balance = 5;
        tapRentTile();
        Rent.awaitNext(CaptureActivity.class);

        RentApi.Rental open = new RentApi.Rental(); // a rental already open
        open.orderId = "R1";
        open.bikeNo = "10000009";
        open.status = RentApi.RENTING;
        account.rentals.add(open);
        tapRentTile();
        // With a rental open, the tile records its order id and shows a toast naming the bike,
        // starting no page.
        Backend.waitFor(() -> "R1".equals(AppUtils.rentOrderno));
        assertEquals("您有未结束的租车订单，车辆：10000009", ShadowToast.getTextOfLatestToast());
        assertNull(Rent.next());

        backend.server.users.login(user); // the session is gone
        tapRentTile();
        // A lost session clears AppUtils.loginResult and tells the user to log in again.
        Backend.waitFor(() -> AppUtils.loginResult == null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    private Intent waitFor(String bikeNo) {
        // Opens WattingActivity for the bike, returns the intent it starts next and checks that it
        // finished, so each call is one complete trip through the waiting screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WattingActivity.class);
        intent.putExtra("bikeNumber", bikeNo);
        intent.putExtra("bikeType", "1");
        WattingActivity waiting = Rent.open(intent);
        Intent next = Rent.awaitNext();
        assertTrue(waiting.isFinishing());
        return next;
    }

    @Test
    public void theWaitingScreenRoutesByTheOrdersState() {
        Users.User user = Rent.login(backend, "13900000004");
        RentApi.Account account = backend.server.rent.account(user.userid);

        Intent next = waitFor("10000001"); // no real name
        assertEquals(EdRealInfoActivity.class.getName(), next.getComponent().getClassName());
        // The real-name page carries the id of the account's current order.
        assertEquals(account.current().orderId, next.getStringExtra("orderId"));

        account.certNo = Rent.CERT_NO;
        next = waitFor("10000001"); // no deposit: 300 yuan
        assertEquals(TopupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("chargeAmountType"));
        assertEquals("1", next.getStringExtra("chargeType"));
        assertTrue(next.getBooleanExtra("isOrder", false));
        assertEquals(account.current().orderId, next.getStringExtra("orderId"));

        account.deposit = RentApi.DEPOSIT;
        next = waitFor("10000001"); // no balance: 50 yuan
        assertEquals("4", next.getStringExtra("chargeAmountType"));
        assertEquals("2", next.getStringExtra("chargeType"));
        // Three trips leave a single rental on the account, so repeated waits do not each add an
        // order.
        assertEquals(1, account.rentals.size());

        account.balance = 50;
        next = waitFor("99999999"); // no such bike at a dock
        // An unknown bike number yields busState 4, shown as a failed rental.
        assertEquals(4, next.getIntExtra("busState", -1));
        BusinessResultActivity failed = Rent.open(next);
        assertEquals("租车失败，请重新扫码租车。给您造成不便，请谅解！",
                ((TextView) failed.findViewById(R.id.tv_result_msg_business_result)).getText().toString());

        // The same bike now rents with busState 0, and a second bike is refused with busState 4
        // while that rental is open.
        next = waitFor("10000001");
        assertEquals(0, next.getIntExtra("busState", -1));
        next = waitFor("10000002"); // one rental at a time
        assertEquals(4, next.getIntExtra("busState", -1));
    }
}
