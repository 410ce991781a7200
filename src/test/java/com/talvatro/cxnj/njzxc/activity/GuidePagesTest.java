/*
 * Starts two screens that no other screen opens and checks that each works on its own: the
 * two-page guide pager leads into the main screen, and the activity fragment loads its URL.
 */
package com.talvatro.cxnj.njzxc.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.fragment.ActivityFragment;
import com.talvatro.cxnj.njzxc.util.ConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens nothing opens: the guide pages and the "活动" page work when started. */
@RunWith(RobolectricTestRunner.class)
public class GuidePagesTest {

    @Test
    public void guidePagesGoOnToMain() {
        LoadingvpActivity a = Robolectric.buildActivity(LoadingvpActivity.class).setup().get();
        // The guide pager must hold exactly two pages.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.loadingpager)).getAdapter().getCount());
        a.findViewById(R.id.btn_go).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void activityPageLoadsItsUrl() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityFragment f = new ActivityFragment();
        // commitNow attaches the fragment synchronously, so getView() is not null on the next
        // line.
        m.getSupportFragmentManager().beginTransaction().add(R.id.container_home, f).commitNow();
        // The WebView shadow records the last loadUrl call, which must be ConfigUtil.H5URL.hd.
        assertEquals(ConfigUtil.H5URL.hd, shadowOf((WebView) f.getView().findViewById(R.id.activity_webview)).getLastLoadedUrl());
    }
}
