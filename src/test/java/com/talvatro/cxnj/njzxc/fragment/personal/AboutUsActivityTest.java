/*
 * Walks from the personal tab into AboutUsActivity and follows its rows under Robolectric. These
 * lead to the image guide that changes on each tap, the user agreement loaded from an asset, the
 * privacy policy WebView, and the personal-info list with its detail screens. follow clicks a
 * view, checks the activity its intent names, and builds that activity with the same intent so the
 * extras carry over. The logged-in user has sexual set to 2, which feeds the gender detail. The
 * after-hook clears the static login result.
 */
package com.talvatro.cxnj.njzxc.fragment.personal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvatro.cxnj.njzxc.Backend;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.Rent;
import com.talvatro.cxnj.njzxc.activity.MainActivity;
import com.talvatro.cxnj.njzxc.activity.PersonalInfoCollectionActivity;
import com.talvatro.cxnj.njzxc.activity.PersonalInfoDetailActivity;
import com.talvatro.cxnj.njzxc.activity.PrivacyPolicyActivity;
import com.talvatro.cxnj.njzxc.fragment.PersonalV2FragmentTest;
import com.talvatro.cxnj.njzxc.util.AppUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 关于我们 and the screens its rows open: the guide images, the agreements, the personal-info list. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Rule
    public Backend backend = new Backend();

    @After
    public void logout() {
        // Rent.login fills this static field, and clearing it gives the next test a null start.
        AppUtils.loginResult = null;
    }

    /** Clicks a view and builds the screen it starts. */
    private static <T extends Activity> T follow(Activity from, int id, Class<T> cls) {
        from.findViewById(id).performClick();
        // Reads the clicked activity's own shadow, so the start must come from that activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void aboutRowsOpenGuideAgreementPolicyAndInfoList() {
        Rent.login(backend, "13922220001");
        // Sexual "2" must show as 女 on the gender detail further down.
        AppUtils.loginResult.getUserInfo().setSexual("2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment tab = PersonalV2FragmentTest.personalTab(main);
        tab.getView().findViewById(R.id.ll_personal_aboutus).performClick();
        // Built with the intent the row started, so AboutUsActivity gets whatever extras the tab
        // passed.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // 功能说明: one image per tap, closed after the fourth
        DFuncationActivity guide = follow(about, R.id.ll_gnsm, DFuncationActivity.class);
        ImageView image = guide.findViewById(R.id.dfun_img);
        // Taps map to images as follows: the 1st shows explain2, the 3rd shows explain4, and the
        // 4th finishes the screen. The background's resource id is what changes.
        image.performClick();
        assertEquals(R.drawable.explain2, shadowOf(image.getBackground()).getCreatedFromResId());
        image.performClick();
        image.performClick();
        assertEquals(R.drawable.explain4, shadowOf(image.getBackground()).getCreatedFromResId());
        assertFalse(guide.isFinishing());
        image.performClick();
        assertTrue(guide.isFinishing());

        // 用户协议 from the shipped asset
        DisclaimerActivity agreement = follow(about, R.id.ll_yhxy, DisclaimerActivity.class);
        WebView web = agreement.findViewById(R.id.disclaimer_webview);
        // The agreement comes from the app's assets, not from the server.
        assertEquals("file:///android_asset/html54.html", shadowOf(web).getLastLoadedUrl());

        // 隐私政策: the URL and title from AboutUs
        PrivacyPolicyActivity policy = follow(about, R.id.ll_yszc, PrivacyPolicyActivity.class);
        assertEquals("隐私政策", ((TextView) policy.findViewById(R.id.title_name)).getText().toString());
        WebView policyWeb = (WebView) ((ViewGroup) policy.findViewById(R.id.web_view_container)).getChildAt(0);
        assertEquals("http://www.bike-app.example/userinfo.html", shadowOf(policyWeb).getLastLoadedUrl());

        // 个人信息收集清单 → each item's purpose and the user's value
        PersonalInfoCollectionActivity list = follow(about, R.id.ll_grxx, PersonalInfoCollectionActivity.class);
        // The list screen comes from follow too, so its row clicks are read from its own shadow.
        PersonalInfoDetailActivity nickname = follow(list, R.id.ll_nickname, PersonalInfoDetailActivity.class);
        String detail = ((TextView) nickname.findViewById(R.id.tv_info_detail)).getText().toString();
        // The detail holds the purpose text and ends with the user's own value, which is 骑手0001
        // for this phone.
        assertTrue(detail, detail.contains("用户身份标识") && detail.endsWith("骑手0001"));
        PersonalInfoDetailActivity gender = follow(list, R.id.ll_gender, PersonalInfoDetailActivity.class);
        assertTrue(((TextView) gender.findViewById(R.id.tv_info_detail)).getText().toString().endsWith("女"));
    }
}
