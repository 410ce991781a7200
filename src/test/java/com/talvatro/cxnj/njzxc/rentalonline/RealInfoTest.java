/*
 * Submits EdRealInfoActivity's certificate form in two places: inside a rental order started from
 * WattingActivity, where a valid entry lets the rental start, and from the home tile, where an
 * invalid ID number keeps the page open and a valid one moves on to the scanner. The fill helper
 * sets the spinner index, number and name and taps submit. Results are read from the RentApi
 * account and the user record.
 */
package com.talvatro.cxnj.njzxc.rentalonline;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.talvatro.cxnj.njzxc.Backend;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.Rent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.RentApi;
import backend.Users;

/** The real-name check: inside a rental order, and from the home tile. */
@RunWith(RobolectricTestRunner.class)
public class RealInfoTest {

    @Rule
    public Backend backend = new Backend();

    @After
    public void logout() {
        Rent.logout();
    }

    private static void fill(EdRealInfoActivity page, int certType, String certNo, String name) {
        ((Spinner) page.findViewById(R.id.sp_realinfo_certtype)).setSelection(certType);
        ((EditText) page.findViewById(R.id.ed_realinfo_certno)).setText(certNo);
        ((EditText) page.findViewById(R.id.ed_realinfo_username)).setText(name);
        page.findViewById(R.id.btn_realinfo_submit).performClick();
    }

    @Test
    public void theRealNameInAnOrderLetsTheRentalGoOn() {
        Users.User user = Rent.login(backend, "13900000011");
        RentApi.Account account = backend.server.rent.account(user.userid);
        // Deposit and a balance of 20 are set but no certificate, so the waiting screen sends the
        // user to the real-name page.
        account.deposit = RentApi.DEPOSIT;
        account.balance = 20;
        Intent waiting = new Intent(RuntimeEnvironment.getApplication(), WattingActivity.class);
        waiting.putExtra("bikeNumber", "10000005");
        waiting.putExtra("bikeType", "1");
        Rent.open(waiting);
        EdRealInfoActivity page = Rent.open(Rent.awaitNext(EdRealInfoActivity.class));

        // The number is typed in lower case yet stored equal to Rent.CERT_NO, and index 5 is
        // stored as type 116.
        fill(page, 5, Rent.CERT_NO.toLowerCase(), "李四"); // 居住证
        Intent result = Rent.awaitNext(BusinessResultActivity.class);
        assertEquals(0, result.getIntExtra("busState", -1));
        assertEquals(account.current().orderId, result.getStringExtra("orderno"));
        assertEquals("116", account.certType);
        assertEquals(Rent.CERT_NO, account.certNo);
        assertEquals("李四", user.certName);
        assertEquals(RentApi.RENTING, account.current().status);
    }

    @Test
    public void fromHomeAWrongNumberStaysAndARightOneRentsAgain() {
        Users.User user = Rent.login(backend, "13900000012");
        Rent.main().findViewById(R.id.cl_smzc).performClick();
        EdRealInfoActivity page = Rent.open(Rent.awaitNext(EdRealInfoActivity.class));
        // Rent.ready runs only after the tile has already routed here, and certNo is cleared
        // afterwards so the account holds whatever this page submits.
        RentApi.Account account = Rent.ready(backend, user);
        account.certNo = null;

        fill(page, 0, "320102199003074510", "王五");
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        fill(page, 0, Rent.CERT_NO, "王五");
        // With a valid number the home tile's check passes and the scanner opens; index 0 is
        // stored as type 111.
        Rent.awaitNext(CaptureActivity.class); // the home tile's check runs again
        assertTrue(page.isFinishing());
        assertEquals("111", account.certType);
    }
}
