/*
 * Checks CouponActivity's paged coupon list under Robolectric, opened from the coupon row of the
 * personal tab, against coupons given through PersonalApi on the Backend rule's server. rows
 * unwraps the XListView's HeaderViewListAdapter so it counts only coupon rows. loadMore clicks the
 * list's last view to ask for the next page. The tests cover paging up to an exhausted last page,
 * the expired filter, an empty reply, a refresh after the coupons are removed, and a stale
 * session.
 */
package com.talvatro.cxnj.njzxc.fragment.personal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.Backend;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.Rent;
import com.talvatro.cxnj.njzxc.activity.MainActivity;
import com.talvatro.cxnj.njzxc.fragment.PersonalV2FragmentTest;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.view.XListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import androidx.fragment.app.Fragment;

import backend.PersonalApi;
import backend.Users;

/** 我的卡券: unexpired / expired coupons, page by page, from the stand-in's coupons. */
@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    @Rule
    public Backend backend = new Backend();

    @After
    public void logout() {
        // Rent.login fills this static field, and clearing it keeps the next test logged out.
        AppUtils.loginResult = null;
    }

    /** The coupon screen as the personal tab opens it. */
    private CouponActivity openCoupons() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment tab = PersonalV2FragmentTest.personalTab(main);
        tab.getView().findViewById(R.id.ll_personal_coupon).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
    }

    private static ListAdapter rows(CouponActivity a) {
        // XListView wraps its data in a HeaderViewListAdapter that adds header and footer views.
        // The wrapped adapter counts coupons alone.
        return ((HeaderViewListAdapter) ((XListView) a.findViewById(R.id.lv_coupon)).getAdapter()).getWrappedAdapter();
    }

    private static void loadMore(CouponActivity a) {
        XListView list = a.findViewById(R.id.lv_coupon);
        // The last position of the wrapping adapter is a footer, and clicking the view built for
        // it asks for the next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    @Test
    public void pagesThroughUnexpiredThenShowsExpiredFromPageOne() {
        Users.User user = Rent.login(backend, "13911110001");
        PersonalApi personal = PersonalApi.of(backend.server);
        // Twelve unexpired coupons: page 1 shows 10, page 2 brings the total to 12, and a third
        // request has nothing left to add.
        for (int i = 1; i <= 12; i++) {
            personal.giveCoupon(user.userid, "骑行券" + i, "2", "2099-12-31");
        }
        // Dated 2000-01-01, this coupon belongs only under the expired filter.
        personal.giveCoupon(user.userid, "旧券", "5", "2000-01-01");

        CouponActivity a = openCoupons();
        // Page 1 holds 10 of the 12 unexpired coupons, in the order they were given.
        Backend.waitFor(() -> rows(a).getCount() == 10);
        TextView first = (TextView) rows(a).getView(0, null, null).findViewById(R.id.tv_name_coupon);
        assertEquals("骑行券1", first.getText().toString());

        loadMore(a);
        Backend.waitFor(() -> rows(a).getCount() == 12);
        // the last page: no further request
        loadMore(a);
        assertEquals("没有更多记录了", ShadowToast.getTextOfLatestToast());
        assertEquals(12, rows(a).getCount());

        // the expired filter starts again at page 1
        a.findViewById(R.id.rb_ygq_coupon).performClick();
        Backend.waitFor(() -> rows(a).getCount() == 1);
        TextView validate = (TextView) rows(a).getView(0, null, null).findViewById(R.id.tv_validate_coupon);
        // An expired row shows 已过期： followed by its date.
        assertEquals("已过期：2000-01-01", validate.getText().toString());
    }

    @Test
    public void noCouponsLeavesTheListEmpty() {
        Rent.login(backend, "13911110002");
        CouponActivity a = openCoupons();
        XListView list = a.findViewById(R.id.lv_coupon);
        // Position 0 of the wrapping adapter is the list header, read as a TextView.
        TextView header = (TextView) list.getAdapter().getView(0, null, list);
        // the reply has been handled once the list's loading state is stopped
        Backend.waitFor(() -> header.getText().toString().contains("最后更新"));
        assertEquals(0, rows(a).getCount());
        // An empty first page raises no toast, unlike asking past the last page.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefreshAfterTheCouponsAreGoneEmptiesTheList() {
        Users.User user = Rent.login(backend, "13911110004");
        PersonalApi personal = PersonalApi.of(backend.server);
        personal.giveCoupon(user.userid, "骑行券", "2", "2099-12-31");
        CouponActivity a = openCoupons();
        Backend.waitFor(() -> rows(a).getCount() == 1);

        // Removing the user's entry empties the server's coupons while the screen still shows its
        // old row.
        personal.coupons.remove(user.userid);
        // Calls the refresh listener directly, as a pull-to-refresh would. An empty reply must
        // then clear the old row.
        a.listViewListener.onRefresh();
        Backend.waitFor(() -> rows(a).getCount() == 0);
    }

    @Test
    public void anEndedSessionShowsTheServersWord() {
        Users.User user = Rent.login(backend, "13911110003");
        backend.server.users.login(user); // signed in elsewhere: the app's token is stale
        openCoupons();
        // Waits for any toast, then checks that it carries the server's message.
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
