/*
 * Drives the account page under Robolectric against a fake backend held by a JUnit rule. It checks
 * the real-name detour, the deposit and balance display, the refusal to refund during an open
 * rental, and the card refund. Each test logs in with its own phone number and seeds the
 * server-side account through the RentApi objects. It then opens the page and polls with
 * Backend.waitFor until the asynchronous reply reaches the screen. Assertions read the same seeded
 * account instance the page changed, and every test ends with Rent.logout.
 */
package com.talvatro.cxnj.njzxc.rentalonline;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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

/** The account page (deposit, balance or the card) and the refunds it leads to. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * JUnit creates a new test instance per test, so each test gets its own Backend;
     * backend.server is read directly to see what the page sent.
     */
    @Rule
    public Backend backend = new Backend();

    @After
    public void logout() {
        Rent.logout();
    }

    private static MyAccountActivity account() {
        MyAccountActivity page = Rent.open(new Intent(RuntimeEnvironment.getApplication(), MyAccountActivity.class));
        return page;
    }

    /**
     * The view is cast to TextView, so the id must name a TextView or subclass; buttons qualify,
     * as the refund button check shows.
     */
    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theAccountAsksForTheRealNameThenOffersTheDeposit() {
        Users.User user = Rent.login(backend, "13900000051");
        MyAccountActivity first = account();
        // A user with no real name is sent to EdRealInfoActivity and the first account page
        // finishes itself.
        EdRealInfoActivity realName = Rent.open(Rent.awaitNext(EdRealInfoActivity.class));
        assertTrue(first.isFinishing());
        ((EditText) realName.findViewById(R.id.ed_realinfo_certno)).setText(Rent.CERT_NO);
        ((EditText) realName.findViewById(R.id.ed_realinfo_username)).setText("赵六");
        realName.findViewById(R.id.btn_realinfo_submit).performClick();

        // Submitting reopens a new account page instance, so the earlier reference must not be
        // reused.
        MyAccountActivity page = Rent.open(Rent.awaitNext(MyAccountActivity.class));
        assertEquals("赵六", text(page, R.id.tv_name_myaccount));
        // the layout already reads 押金金额: the reply shows in the refund button turning off
        Backend.waitFor(() -> !page.findViewById(R.id.btn_refund_myaccount).isClickable());
        assertEquals("押金金额", text(page, R.id.tv_account));
        assertEquals("0.00元", text(page, R.id.tv_pledge_myaccount));
        assertEquals("0.00元", text(page, R.id.tv_balance_myaccount));

        page.findViewById(R.id.btn_charge_myaccount).performClick();
        Intent topup = Rent.awaitNext(TopupActivity.class);
        // Both extras are read with getStringExtra, so they must be put as Strings; an int extra
        // would read as null and fail.
        assertEquals("1", topup.getStringExtra("chargeType"));
        assertEquals("1", topup.getStringExtra("chargeAmountType"));
        // Confirms the entered name reached the server record, not only the screen.
        assertEquals("赵六", backend.server.rent.account(user.userid).userName);
    }

    @Test
    public void theDepositAndBalanceAreRefundedButNotWhileRenting() {
        Users.User user = Rent.login(backend, "13900000052");
        RentApi.Account account = Rent.ready(backend, user);
        RentApi.Rental open = new RentApi.Rental();
        open.orderId = "R1";
        open.bikeNo = "10000001";
        open.status = RentApi.RENTING;
        account.rentals.add(open);
        MyAccountActivity page = account();
        // Only the deposit is polled; once it shows, the same reply has filled the balance too.
        Backend.waitFor(() -> "250.00元".equals(text(page, R.id.tv_pledge_myaccount)));
        assertEquals("50.00元", text(page, R.id.tv_balance_myaccount));
        assertEquals("我要退款", text(page, R.id.btn_refund_myaccount));
        page.findViewById(R.id.btn_refund_myaccount).performClick();
        // The RENTING rental blocks the refund: a toast appears and no activity is started.
        Backend.waitFor(() -> "您有未结束的租车订单，暂不能退款".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Rent.next());

        // Ending the rental on the seeded object changes the next server reply without reloading
        // the page.
        open.returnTime = System.currentTimeMillis();
        open.status = RentApi.ENDED;
        page.findViewById(R.id.btn_refund_myaccount).performClick();
        RefundActivity refund = Rent.open(Rent.awaitNext(RefundActivity.class));
        assertEquals("在线租车押金", text(refund, R.id.tv_project_name));
        // The refund total is deposit plus balance: 250.00 + 50.00 = 300.00元.
        assertEquals("300.00元", text(refund, R.id.tv_summoney_refund));
        refund.findViewById(R.id.btn_refund_refund).performClick();
        // The -1 default makes a missing busState extra fail the check.
        assertEquals(2, Rent.awaitNext(BusinessResultActivity.class).getIntExtra("busState", -1));
        assertEquals(0, account.deposit, 0);
        assertEquals(0, account.balance, 0);
    }

    @Test
    public void aCardIsRefundedAndUnbound() {
        Users.User user = Rent.login(backend, "13900000053");
        RentApi.Account account = Rent.ready(backend, user);
        account.deposit = 0;
        account.balance = 12.5;
        Rent.bindCard(user);
        account.firstTopUpDone = true;
        MyAccountActivity page = account();
        // With a bound card the label reads 实体卡号 and the pledge field shows the card number
        // instead of an amount.
        Backend.waitFor(() -> "实体卡号".equals(text(page, R.id.tv_account)));
        assertEquals("12345678", text(page, R.id.tv_pledge_myaccount));
        assertEquals("12.50元", text(page, R.id.tv_balance_myaccount));
        assertEquals("畅行卡", text(page, R.id.tv_name_myaccount));
        page.findViewById(R.id.btn_refund_myaccount).performClick();

        RefundActivity refund = Rent.open(Rent.awaitNext(RefundActivity.class));
        assertEquals("实体卡免押金", text(refund, R.id.tv_project_name));
        // With zero deposit the refund covers only the balance: 0 + 12.50 = 12.50元.
        assertEquals("12.50元", text(refund, R.id.tv_summoney_refund));
        refund.findViewById(R.id.btn_refund_refund).performClick();
        assertEquals(2, Rent.awaitNext(BusinessResultActivity.class).getIntExtra("busState", -1));
        // A successful card refund also unbinds the card and empties the balance.
        assertNull(account.card());
        assertEquals(0, account.balance, 0);
    }
}
