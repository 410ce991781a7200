/*
 * Checks how rental events the backend sends as JPush custom messages move the app: a bike docked
 * during a rental opens the return page with its charge, a message without orderStatus opens
 * nothing, and a payment made while a rental waits for funds leads to two result pages. Each test
 * logs in a fixed phone and registers the push alias and tags. It reads the pages the app starts
 * through Rent.awaitNext and Rent.next, then checks balances and rental states straight on the
 * RentApi account.
 */
package com.talvatro.cxnj.njzxc.push;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.talvatro.cxnj.njzxc.Backend;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.Rent;
import com.talvatro.cxnj.njzxc.activity.RebackBikeActivity;
import com.talvatro.cxnj.njzxc.rentalonline.BusinessResultActivity;
import com.talvatro.cxnj.njzxc.rentalonline.TopupActivity;
import com.talvatro.cxnj.njzxc.rentalonline.WattingActivity;
import com.talvatro.cxnj.njzxc.util.CommonUtil;
import com.talvatro.cxnj.njzxc.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.RentApi;
import backend.Users;
import cn.jpush.android.api.JPushInterface;

/** The rental events that reach the app as JPush custom messages. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public Backend backend = new Backend();
    private Users.User user;

    @Before
    public void loginWithPush() {
        user = Rent.login(backend, "13900000061");
        Application app = RuntimeEnvironment.getApplication();
        JPushInterface.init(app);
        CommonUtil.setAliasAndTags(app);
    }

    @After
    public void logout() {
        JPushInterface.setAlias(RuntimeEnvironment.getApplication(), 3, null);
        Rent.logout();
    }

    /**
     * Opens the waiting screen for the bike with bikeType 1 and returns the next started intent
     * whatever its class, so callers check busState or the component themselves.
     */
    private static Intent rent(String bikeNo) {
        Intent waiting = new Intent(RuntimeEnvironment.getApplication(), WattingActivity.class);
        waiting.putExtra("bikeNumber", bikeNo);
        waiting.putExtra("bikeType", "1");
        Rent.open(waiting);
        return Rent.awaitNext();
    }

    @Test
    public void aBikeReturnedAtADockIsChargedByTimeAndTold() {
        RentApi.Account account = Rent.ready(backend, user);
        // busState 0 on the page that follows means the rental started.
        assertEquals(0, rent("10000004").getIntExtra("busState", -1));
        RentApi.Rental rental = account.current();

        // The server docks the bike 150 × 60000 ms, that is 150 minutes, after the rental began.
        backend.server.rent.returnBike("10000004", "鼓楼站", rental.rentTime + 150 * 60000L);
        Intent back = Rent.awaitNext(RebackBikeActivity.class);
        RebackBikeActivity page = Rent.open(back);
        // 150 minutes shows as 2小时30分钟 and is charged 2.00元; afterwards the balance is 48 and the
        // rental is marked paid.
        assertEquals("2.00元", ((TextView) page.findViewById(R.id.tv_money_rebackbike)).getText().toString());
        assertEquals("2小时30分钟", ((TextView) page.findViewById(R.id.tv_renttime_rebackbike)).getText().toString());
        assertEquals(48, account.balance, 0);
        assertEquals(RentApi.PAID, rental.status);
        // docked maps a bike number to the station it was returned at.
        assertEquals("鼓楼站", backend.server.rent.docked.get("10000004"));
    }

    @Test
    public void aMessageWithoutAnOrderStatusIsIgnored() {
        JSONObject unknown = new JSONObject();
        unknown.put("orderId", "R0001");
        backend.server.rent.push(user.phone, unknown);
        JSONObject started = new JSONObject();
        started.put("orderStatus", "3");
        started.put("orderId", "R0002");
        backend.server.rent.push(user.phone, started);
        // only the second one opens a page
        assertEquals("R0002", Rent.awaitNext(BusinessResultActivity.class).getStringExtra("orderno"));
        // Finding nothing after the R0002 page shows the first message, which had no orderStatus,
        // opened no page of its own.
        assertNull(Rent.next());
    }

    @Test
    public void aRentalWaitingForPaymentIsStartedByTheStandIn() {
        RentApi.Account account = Rent.ready(backend, user);
        // With a zero balance the waiting screen leads to TopupActivity instead of starting the
        // rental.
        account.balance = 0;
        Intent topup = rent("10000006");
        assertEquals(TopupActivity.class.getName(), topup.getComponent().getClassName());
        Rent.open(topup).findViewById(R.id.btn_charge_topup).performClick();
        WXPayEntryActivity pay = Rent.open(Rent.awaitNext(WXPayEntryActivity.class));
        // Sets the result the next PayTask call reports, so the payment completes inside the test.
        PayTask.setNextResultForTest("9000");
        pay.findViewById(R.id.btn_charge_ctopup).performClick();
        // the payment's result page and the push of the started rental, in whichever order they come
        Intent first = Rent.awaitNext(BusinessResultActivity.class);
        Intent second = Rent.awaitNext(BusinessResultActivity.class);
        // busState tells the two pages apart: 0 marks the rental started by the push and 1 the
        // payment's result.
        Intent started = first.getIntExtra("busState", -1) == 0 ? first : second;
        assertEquals(1, (started == first ? second : first).getIntExtra("busState", -1));
        assertEquals(0, started.getIntExtra("busState", -1));
        assertEquals(account.current().orderId, started.getStringExtra("orderno"));
        assertEquals(RentApi.RENTING, account.current().status);
        // The balance went from 0 to 50 while the rental stayed open.
        assertEquals(50, account.balance, 0);
    }
}
