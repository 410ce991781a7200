/*
 * Logs a user in, prepares a rent account with no deposit and no balance, binds a card, then opens
 * the 50-yuan top-up from the home entry and pays it. The payment result is preset through
 * PayTask, and the test checks the business result screen and the account fields afterwards.
 */
package com.talvatro.cxnj.njzxc.activity;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talvatro.cxnj.njzxc.Backend;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.Rent;
import com.talvatro.cxnj.njzxc.rentalonline.BusinessResultActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.RentApi;
import backend.Users;

/** The first 50-yuan top-up of a user whose card stands in for the deposit. */
@RunWith(RobolectricTestRunner.class)
public class Recharge50Test {

    @Rule
    public Backend backend = new Backend();

    @After
    public void logout() {
        Rent.logout();
    }

    @Test
    public void theFirstTopUpIsPaidAndCredited() {
        Users.User user = Rent.login(backend, "13900000031");
        RentApi.Account account = Rent.ready(backend, user);
        // Deposit and balance are zeroed before the card is bound, so only the top-up can change
        // them.
        account.deposit = 0;
        account.balance = 0;
        Rent.bindCard(user);
        Rent.main().findViewById(R.id.cl_smzc).performClick();
        // awaitNext returns the started intent for the screen, and open builds that screen from
        // it.
        Recharge50Activity page = Rent.open(Rent.awaitNext(Recharge50Activity.class));
        assertEquals("50元", ((TextView) page.findViewById(R.id.tv_chargemoney_ctopup)).getText().toString());

        // Presets the result the next PayTask call returns, so no real payment runs.
        PayTask.setNextResultForTest("9000");
        page.findViewById(R.id.btn_charge_ctopup).performClick();
        // busState must be 1; the default of -1 makes a missing extra fail.
        assertEquals(1, Rent.awaitNext(BusinessResultActivity.class).getIntExtra("busState", -1));
        assertTrue(account.firstTopUpDone);
        // A delta of 0 requires exactly 50 after the top-up, while the deposit stays 0.
        assertEquals(50, account.balance, 0);
        assertEquals(0, account.deposit, 0);
    }
}
