/*
 * Rents a bike through WattingActivity, opens the rent-success page and uses its title button to
 * report a fault. The report ends the order without charge: AppUtils.rentOrderno is cleared, a
 * popup names the bike, and the account has no current rental. A second report then fails because
 * no open order remains, and the same bike can no longer be rented.
 */
package com.talvatro.cxnj.njzxc.rentalonline;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.Backend;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.Rent;
import com.talvatro.cxnj.njzxc.util.AppUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowToast;

import backend.RentApi;
import backend.Users;

/** Reporting a broken bike from the rent-success page. */
@RunWith(RobolectricTestRunner.class)
public class BusinessResultTest {

    @Rule
    public Backend backend = new Backend();

    @After
    public void logout() {
        Rent.logout();
    }

    /**
     * Waits specifically for a BusinessResultActivity intent and returns it.
     */
    private static Intent rent(String bikeNo) {
        Intent waiting = new Intent(RuntimeEnvironment.getApplication(), WattingActivity.class);
        waiting.putExtra("bikeNumber", bikeNo);
        waiting.putExtra("bikeType", "1");
        Rent.open(waiting);
        return Rent.awaitNext(BusinessResultActivity.class);
    }

    @Test
    public void aFaultReportEndsTheRentalFreeOfCharge() {
        Users.User user = Rent.login(backend, "13900000041");
        RentApi.Account account = Rent.ready(backend, user);
        Intent success = rent("10000007");
        RentApi.Rental rental = account.current();
        BusinessResultActivity page = Rent.open(success);
        // Opening the success page records the account's current order id in AppUtils.rentOrderno.
        assertEquals(rental.orderId, AppUtils.rentOrderno);
        TextView report = page.findViewById(R.id.title_right_textpic);
        assertEquals("故障上报", report.getText().toString());

        report.performClick();
        // rentOrderno turning null marks that the report's reply was handled, so the popup is read
        // only after it.
        Backend.waitFor(() -> AppUtils.rentOrderno == null);
        TextView popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_reqresult_progress);
        assertEquals("故障已上报，本次租车不计费，车辆10000007将由工作人员回收", popup.getText().toString());
        assertEquals(RentApi.ENDED, rental.status);
        assertNull(account.current());

        report.performClick(); // the order has ended
        Backend.waitFor(() -> "没有该租车订单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, rent("10000007").getIntExtra("busState", -1)); // the bike is out of service
    }
}
