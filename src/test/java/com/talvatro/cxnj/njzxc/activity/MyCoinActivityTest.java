/*
 * Logs a user in through the Rent helper, seeds coin records with PersonalApi, then opens the coin
 * screen from the personal tab and the detail list from the coin screen. Robolectric only records
 * started intents, so build() turns each captured intent into the next activity. The first test
 * checks that the balance equals the sum of the listed records. The second checks the empty detail
 * for a user with no records.
 */
package com.talvatro.cxnj.njzxc.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvatro.cxnj.njzxc.Backend;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.Rent;
import com.talvatro.cxnj.njzxc.fragment.PersonalV2FragmentTest;
import com.talvatro.cxnj.njzxc.util.AppUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.PersonalApi;
import backend.Users;

/**
 * 碳币余额 and its 明细.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCoinActivityTest {

    @Rule
    public Backend backend = new Backend();

    @After
    public void logout() {
        AppUtils.loginResult = null;
    }

    /**
     * The target class comes from the intent's class name, so the cast is unchecked; an unknown
     * name throws ClassNotFoundException.
     */
    @SuppressWarnings("unchecked")
    private static Activity build(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void balanceIsTheSumOfTheRecordsTheDetailLists() throws Exception {
        Users.User user = Rent.login(backend, "13933330001");
        PersonalApi personal = PersonalApi.of(backend.server);
        // Two records, 12 and 5, so the balance shown must be 17.
        personal.earnCoins(user.userid, 12, "绿色骑行");
        personal.earnCoins(user.userid, 5, "签到");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment tab = PersonalV2FragmentTest.personalTab(main);
        tab.getView().findViewById(R.id.ll_personal_coin).performClick();
        Activity coin = build(shadowOf(main).getNextStartedActivity());

        TextView total = coin.findViewById(R.id.tv_totalcoin_mycoin);
        // The total arrives after a server reply, so the test waits for the text instead of
        // reading it at once.
        Backend.waitFor(() -> total.getText().toString().equals("17"));
        assertEquals("13933330001", ((TextView) coin.findViewById(R.id.tv_phone_mycoin)).getText().toString());
        assertEquals(View.GONE, coin.findViewById(R.id.btn_coinconvert_mycoin).getVisibility());

        coin.findViewById(R.id.tv_godetail_mycoin).performClick();
        Activity detail = build(shadowOf(coin).getNextStartedActivity());
        ListView list = detail.findViewById(R.id.lv_coindetail);
        // The later record comes first: the 签到 record, earned second, sits at index 0 ahead of
        // 绿色骑行. Each item's text starts with the name, four spaces, a plus sign, the amount and a
        // newline.
        Backend.waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("签到    +5\n"));
        assertTrue(list.getAdapter().getItem(1).toString().startsWith("绿色骑行    +12\n"));
    }

    @Test
    public void noRecordsShowTheEmptyDetail() {
        Rent.login(backend, "13933330002");
        Activity detail = Robolectric.buildActivity(CoinDetailActivity.class).setup().get();
        ListView list = detail.findViewById(R.id.lv_coindetail);
        // The detail screen shows a progress dialog while it loads; its closing marks the end of
        // the load.
        Dialog progress = ShadowDialog.getLatestDialog();
        Backend.waitFor(() -> !progress.isShowing());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_empty_coindetail).getVisibility());
    }
}
