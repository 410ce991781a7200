/*
 * Runs the partner-bike rental through its waiting screen against the backend and checks where
 * each account state leads: no real name leads to the name form, no balance to top-up and Alipay,
 * and a distant bike or no location fix to a failed result. Setup logs in, gives the device a
 * network fix and parks bike 86200001 0.0003° of longitude east of it, about 28 m at 32°N. Each
 * test then changes only the account, the bike or the fix before calling rent.
 */
package com.talvatro.cxnj.njzxc.rentalonline;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.model.LatLng;
import com.talvatro.cxnj.njzxc.Backend;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.Rent;
import com.talvatro.cxnj.njzxc.ubycicle.UBicycleHomeTest;
import com.talvatro.cxnj.njzxc.util.CommonUtil;
import com.talvatro.cxnj.njzxc.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.RentApi;
import backend.UbApi;
import backend.Users;
import cn.jpush.android.api.JPushInterface;

/** The partner-bike (UB) branches of the rental flow: the order by position, real name, top-up. */
@RunWith(RobolectricTestRunner.class)
public class UbRentTest {

    @Rule
    public Backend backend = new Backend();
    /**
     * Set in aBikeBesideTheUser; tests change account and bike directly and assert on the same
     * objects, so the state checked is the backend's own.
     */
    private Users.User user;
    private RentApi.Account account;
    private UbApi.Bike bike;

    @Before
    public void aBikeBesideTheUser() {
        user = Rent.login(backend, "13900000095");
        account = backend.server.rent.account(user.userid);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LatLng me = UBicycleHomeTest.deviceAt(LocationManager.NETWORK_PROVIDER, 32.0440, 118.7790);
        // Parked in the BD-09 coordinates that deviceAt returns, so the 28 m offset is measured in
        // the frame the app looks in.
        bike = UbApi.of(backend.server).park("86200001", me.latitude, me.longitude + 0.0003);
    }

    @After
    public void logout() {
        JPushInterface.setAlias(RuntimeEnvironment.getApplication(), 3, null);
        Rent.logout();
        // A null answer is the default, which the top-up test shows the app reports as a cancelled
        // payment.
        PayTask.setNextResultForTest(null);
    }

    /** The waiting screen as the bike-number screen opens it for a partner bike; the screen it leads to. */
    private static Intent rent(String bikeNo) {
        Intent waiting = new Intent(RuntimeEnvironment.getApplication(), WattingActivity.class);
        waiting.putExtra("bikeNumber", bikeNo);
        waiting.putExtra("bikeType", "1");
        waiting.putExtra("isUB", true);
        // The extras match what the bike-number screen sends; isUB selects the partner branch of
        // the waiting screen.
        WattingActivity page = Rent.open(waiting);
        Intent next = Rent.awaitNext();
        // The waiting screen must finish itself after starting its successor, and that successor's
        // intent is what the tests inspect.
        assertTrue(page.isFinishing());
        return next;
    }

    private static String message(BusinessResultActivity page) {
        return ((TextView) page.findViewById(R.id.tv_result_msg_business_result)).getText().toString();
    }

    @Test
    public void theRealNameInAPartnerOrderUnlocksIt() {
        account.deposit = RentApi.DEPOSIT;
        // Deposit and balance are both in place, so the missing real name is the only thing that
        // blocks the order.
        account.balance = 20;
        Intent realName = rent("86200001");
        assertEquals(EdRealInfoActivity.class.getName(), realName.getComponent().getClassName());
        // The form keeps the partner flag, and submitting it is expected to complete the order,
        // not merely save the name.
        assertTrue(realName.getBooleanExtra("isUB", false));
        EdRealInfoActivity page = Rent.open(realName);
        ((EditText) page.findViewById(R.id.ed_realinfo_certno)).setText(Rent.CERT_NO);
        ((EditText) page.findViewById(R.id.ed_realinfo_username)).setText("孙七");
        page.findViewById(R.id.btn_realinfo_submit).performClick();

        Intent result = Rent.awaitNext(BusinessResultActivity.class);
        // busState 0 is the started rental; its order number must match the account's current
        // rental, and bike.out shows that the lock was opened on the server.
        assertEquals(0, result.getIntExtra("busState", -1));
        assertEquals(account.current().orderId, result.getStringExtra("orderno"));
        assertEquals("车锁已打开，锁上车锁即可结束租车", message(Rent.open(result)));
        assertEquals("孙七", account.userName);
        assertTrue(bike.out);
    }

    @Test
    public void aTopUpPaidStartsThePartnerRental() {
        Application app = RuntimeEnvironment.getApplication();
        JPushInterface.init(app);
        // Push is set up because here the started rental also arrives by push, beside the
        // payment's own result page.
        CommonUtil.setAliasAndTags(app);
        // A zero balance is what sends the partner order to top-up.
        Rent.ready(backend, user).balance = 0;
        Intent topup = rent("86200001");
        assertEquals(TopupActivity.class.getName(), topup.getComponent().getClassName());
        assertTrue(topup.getBooleanExtra("isUB", false));
        Rent.open(topup).findViewById(R.id.btn_charge_topup).performClick();
        Intent confirm = Rent.awaitNext(WXPayEntryActivity.class);
        assertEquals("50.00", confirm.getStringExtra("chargeAmount"));
        WXPayEntryActivity pay = Rent.open(confirm);
        pay.findViewById(R.id.btn_charge_ctopup).performClick(); // Alipay answers unpaid
        // With no scripted answer the payment counts as cancelled: the toast shows and the bike
        // stays locked.
        Backend.waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bike.out);

        PayTask.setNextResultForTest("9000");
        pay.findViewById(R.id.btn_charge_ctopup).performClick();
        // the payment's result page and the push of the started rental, in whichever order they come
        Intent first = Rent.awaitNext(BusinessResultActivity.class);
        Intent second = Rent.awaitNext(BusinessResultActivity.class);
        // The busState 0 intent is taken as the rental start, and the other must be the payment
        // result with busState 1, so either arrival order passes.
        Intent started = first.getIntExtra("busState", -1) == 0 ? first : second;
        assertEquals(1, (started == first ? second : first).getIntExtra("busState", -1));
        assertEquals(0, started.getIntExtra("busState", -1));
        assertEquals(account.current().orderId, started.getStringExtra("orderno"));
        assertEquals("车锁已打开，锁上车锁即可结束租车", message(Rent.open(started)));
        assertEquals(RentApi.RENTING, account.current().status);
        // The full 50 remains, so starting the rental took nothing from the new balance.
        assertEquals(50, account.balance, 0);
        assertTrue(bike.out);
    }

    @Test
    public void withoutAFixOrAwayFromTheBikeTheRentalFails() {
        Rent.ready(backend, user);
        bike.lat += 0.01; // about 1.1 km north of the user
        // busState 4 is the failed result, and no rental is created.
        assertEquals(4, rent("86200001").getIntExtra("busState", -1));
        assertNull(account.current());

        LocationManager device = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(device).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null); // no fix
        // Now the user has no location at all; the failure is the same, but it carries the
        // location toast.
        assertEquals(4, rent("86200001").getIntExtra("busState", -1));
        assertEquals("获取当前位置失败，请确保GPS打开", ShadowToast.getTextOfLatestToast());
        // The bike stayed locked through both failed attempts.
        assertFalse(bike.out);
    }
}
