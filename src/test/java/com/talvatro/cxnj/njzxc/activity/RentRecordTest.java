/*
 * Fills a user's rent account with rentals and checks the paged record list: ten rows first, two
 * more after the footer is clicked, then a no-more toast. A user with no rentals sees the empty
 * message instead of the list. rows() subtracts the header and footer views from the adapter
 * count.
 */
package com.talvatro.cxnj.njzxc.activity;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.Backend;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.Rent;
import com.talvatro.cxnj.njzxc.view.XListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.RentApi;
import backend.Users;

/** The rental records, ten a page. */
@RunWith(RobolectricTestRunner.class)
public class RentRecordTest {

    @Rule
    public Backend backend = new Backend();

    @After
    public void logout() {
        Rent.logout();
    }

    /** The rows shown, without the header and the footer. */
    private static int rows(XListView list) {
        // The adapter counts header and footer views too, so with one of each, 10 records give a
        // count of 12.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theSecondPageLoadsAndThenNoMore() {
        Users.User user = Rent.login(backend, "13900000071");
        RentApi.Account account = backend.server.rent.account(user.userid);
        // Twelve ended rentals, each starting one hour after the previous one and lasting 30
        // minutes. Each is inserted at index 0, so the list ends up newest first with R11 at index
        // 0.
        for (int i = 0; i < 12; i++) {
            RentApi.Rental rental = new RentApi.Rental();
            rental.orderId = "R" + i;
            rental.bikeType = "1";
            rental.rentTime = 1700000000000L + i * 3600000L;
            rental.returnTime = rental.rentTime + 1800000L;
            rental.status = RentApi.ENDED;
            account.rentals.add(0, rental);
        }
        // The newest rental, R11, is marked paid with a fee of 1, so the first row shows 已支付 and
        // 消费金额：1.00.
        account.rentals.get(0).status = RentApi.PAID;
        account.rentals.get(0).fee = 1;
        RentRecordActivity page = Robolectric.buildActivity(RentRecordActivity.class).setup().get();
        XListView list = page.findViewById(R.id.lv_rentrecord);
        Backend.waitFor(() -> rows(list) == 10);
        ListAdapter adapter = list.getAdapter();
        // The first row sits right after the header views.
        View first = adapter.getView(list.getHeaderViewsCount(), null, list);
        assertEquals("已支付", ((TextView) first.findViewById(R.id.tv_orderstatus_item_lv_rentrecord)).getText().toString());
        assertEquals("消费金额：1.00", ((TextView) first.findViewById(R.id.tv_money_item_lv_rentrecord)).getText().toString());

        // The last adapter position is the footer, which loads the next page when clicked.
        View footer = adapter.getView(adapter.getCount() - 1, null, list);
        footer.performClick();
        // The second page adds the remaining 2 of the 12 records.
        Backend.waitFor(() -> rows(list) == 12);
        // A further click finds no more records, so it shows a toast and the row count stays 12.
        footer.performClick();
        assertEquals("没有更多记录了", ShadowToast.getTextOfLatestToast());
        assertEquals(12, rows(list));
    }

    @Test
    public void noRentalsShowTheEmptyMessage() {
        Rent.login(backend, "13900000072");
        RentRecordActivity page = Robolectric.buildActivity(RentRecordActivity.class).setup().get();
        // With no rentals the empty message becomes visible and the list is hidden.
        Backend.waitFor(() -> page.findViewById(R.id.ll_norecord_rentrecord).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.lv_rentrecord).getVisibility());
    }
}
