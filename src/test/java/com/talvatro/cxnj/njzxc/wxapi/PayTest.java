/*
 * Covers the money path from TopupActivity through the confirm page of WXPayEntryActivity to
 * Alipay, with PayTask answering from a scripted result: 9000 credits the account, null cancels
 * and 4000 fails. The tests check a first deposit started from the home screen, that cancelled or
 * failed attempts credit nothing while a paid one credits once and cannot be repeated, and that a
 * card binding can stand in for the deposit. Each test logs out and resets the scripted answer
 * afterwards.
 */
package com.talvatro.cxnj.njzxc.wxapi;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talvatro.cxnj.njzxc.Backend;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.Rent;
import com.talvatro.cxnj.njzxc.activity.AddCardActivity;
import com.talvatro.cxnj.njzxc.mycard.BindingActivity;
import com.talvatro.cxnj.njzxc.rentalonline.BusinessResultActivity;
import com.talvatro.cxnj.njzxc.rentalonline.TopupActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.RentApi;
import backend.Users;

/** Top-up and payment: TopupActivity, then the confirm-payment page and Alipay. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Rule
    public Backend backend = new Backend();

    @After
    public void logout() {
        Rent.logout();
        PayTask.setNextResultForTest(null);
    }

    /**
     * The confirm page's list of payment methods; its count shows which methods the charge type
     * offers.
     */
    private static ListView payTypes(WXPayEntryActivity page) {
        return page.findViewById(R.id.lv_paytype_ctopup);
    }

    @Test
    public void theDepositPaidFromHomeIsCredited() {
        Users.User user = Rent.login(backend, "13900000021");
        RentApi.Account account = backend.server.rent.account(user.userid);
        // With a certificate number already on the account, only the deposit is missing, so the
        // home button leads to top-up.
        account.certNo = Rent.CERT_NO;
        Rent.main().findViewById(R.id.cl_smzc).performClick();
        TopupActivity topup = Rent.open(Rent.awaitNext(TopupActivity.class));
        // The first-charge section is shown and the second hidden: the screen asks for the
        // deposit, not a balance top-up.
        assertEquals(View.VISIBLE, topup.findViewById(R.id.ll_firstcharge_topup).getVisibility());
        assertEquals(View.GONE, topup.findViewById(R.id.ll_secondcharge_topup).getVisibility());
        topup.findViewById(R.id.btn_charge_topup).performClick();

        Intent confirm = Rent.awaitNext(WXPayEntryActivity.class);
        assertTrue(confirm.getBooleanExtra("isRecharge", false));
        WXPayEntryActivity page = Rent.open(confirm);
        assertEquals("300.00元", ((TextView) page.findViewById(R.id.tv_chargemoney_ctopup)).getText().toString());
        assertEquals(2, payTypes(page).getAdapter().getCount()); // Alipay, or a card instead

        PayTask.setNextResultForTest("9000");
        page.findViewById(R.id.btn_charge_ctopup).performClick();
        Backend.waitFor(() -> "您已充值成功，请继续租车".equals(ShadowToast.getTextOfLatestToast()));
        // After payment the confirm page finishes, and the server account holds the deposit plus a
        // balance of 50.
        assertTrue(page.isFinishing());
        assertEquals(RentApi.DEPOSIT, account.deposit, 0);
        assertEquals(50, account.balance, 0);
    }

    @Test
    public void aCancelledOrFailedPaymentCreditsNothing() {
        Users.User user = Rent.login(backend, "13900000022");
        // The account is made ready and then its balance zeroed, so any credit shows as a nonzero
        // balance.
        RentApi.Account account = Rent.ready(backend, user);
        account.balance = 0;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopupActivity.class);
        intent.putExtra("chargeType", "2");
        intent.putExtra("chargeAmountType", "4");
        TopupActivity topup = Rent.open(intent);
        // Choosing the 20 option is what makes the confirm intent carry 20.00.
        topup.findViewById(R.id.rd_20_topup).performClick();
        topup.findViewById(R.id.btn_charge_topup).performClick();
        Intent confirm = Rent.awaitNext(WXPayEntryActivity.class);
        assertEquals("20.00", confirm.getStringExtra("chargeAmount"));

        String[][] outcomes = {{null, "支付取消"}, {"4000", "支付失败，请重试"}};
        for (String[] outcome : outcomes) {
            // Each outcome reopens the same confirm intent, so every attempt refers to one order,
            // and the balance must stay 0 after each.
            WXPayEntryActivity page = Rent.open(confirm);
            assertEquals(1, payTypes(page).getAdapter().getCount()); // Alipay only
            PayTask.setNextResultForTest(outcome[0]);
            page.findViewById(R.id.btn_charge_ctopup).performClick();
            Backend.waitFor(() -> outcome[1].equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, account.balance, 0);
        }

        WXPayEntryActivity page = Rent.open(confirm);
        PayTask.setNextResultForTest("9000");
        page.findViewById(R.id.btn_charge_ctopup).performClick();
        // busState 1 is the payment result page, which opens only for the paid attempt.
        assertEquals(1, Rent.awaitNext(BusinessResultActivity.class).getIntExtra("busState", -1));
        assertEquals(20, account.balance, 0);

        PayTask.setNextResultForTest("9000"); // the same order cannot be paid twice
        // Reusing the intent resubmits the paid order; it is refused with an already-paid toast,
        // and the balance stays 20.
        Rent.open(confirm).findViewById(R.id.btn_charge_ctopup).performClick();
        Backend.waitFor(() -> "该订单已支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, account.balance, 0);
    }

    @Test
    public void aCardCanBeBoundInsteadOfTheDeposit() {
        Rent.login(backend, "13900000023");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        // Opened directly with a 300.00 charge of type 1, under which the list has the card option
        // at index 1.
        intent.putExtra("chargeType", "1");
        intent.putExtra("chargeAmount", "300.00");
        intent.putExtra("chargeOrderNo", "C1");
        WXPayEntryActivity page = Rent.open(intent);
        ListView list = payTypes(page);
        View card = list.getAdapter().getView(1, null, list);
        assertEquals("畅行卡绑卡（免250元押金）", ((TextView) card.findViewById(R.id.item_pay_type)).getText().toString());
        // Clicking the row chooses card binding, so the charge button then opens the binding
        // screen instead of paying.
        card.performClick();
        page.findViewById(R.id.btn_charge_ctopup).performClick();
        // the binding screen, with its certificate types to pick from
        AddCardActivity binding = Rent.open(Rent.awaitNext(AddCardActivity.class));
        // The opened screen is a BindingActivity, and its certificate-type spinner offers more
        // than one choice.
        assertTrue(binding instanceof BindingActivity);
        assertTrue(((android.widget.Spinner) binding.findViewById(R.id.binding_idType)).getCount() > 1);
    }
}
