/*
 * Builds the personal-centre tab. onCreateView attaches one shared click listener to each row id
 * in ROWS. That listener opens the matching screen only after isLogined() returns true. showUser
 * fills in the name, phone and avatar from the static AppUtils.loginResult. It runs when the tab
 * is shown again after being hidden and on every resume, so the header follows login, logout and
 * profile edits made on other screens.
 */
package com.talvatro.cxnj.njzxc.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.activity.MyCoinActivity;
import com.talvatro.cxnj.njzxc.activity.RentRecordActivity;
import com.talvatro.cxnj.njzxc.base.BaseFragment;
import com.talvatro.cxnj.njzxc.bean.LoginResult;
import com.talvatro.cxnj.njzxc.fragment.personal.AboutUsActivity;
import com.talvatro.cxnj.njzxc.fragment.personal.ChangePwdActivity;
import com.talvatro.cxnj.njzxc.fragment.personal.CouponActivity;
import com.talvatro.cxnj.njzxc.fragment.personal.PersonalDataActivity;
import com.talvatro.cxnj.njzxc.mycard.BindingActivity;
import com.talvatro.cxnj.njzxc.mycard.BoundCardActivity;
import com.talvatro.cxnj.njzxc.redenvelope.MyRedEnvActivity;
import com.talvatro.cxnj.njzxc.rentalonline.MyAccountActivity;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.CommonUtil;

/**
 * 个人中心Tab
 */
public class PersonalV2Fragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initLayout(inflater.inflate(R.layout.fragment_personal_v2, container, false));
        initBaseViews();
        setTitleText("个人中心");
        // Every id in ROWS must exist in fragment_personal_v2; otherwise findViewById returns null
        // and this loop throws a NullPointerException.
        for (int id : ROWS) {
            mView.findViewById(id).setOnClickListener(rowListener);
        }
        return mView;
    }

    /** 个人中心的各行: each opens one screen. */
    private static final int[] ROWS = {R.id.ll_personal_data, R.id.ll_personal_account, R.id.ll_personal_rentrecord,
            R.id.ll_personal_coin, R.id.ll_personal_coupon, R.id.ll_personal_redenv, R.id.ll_personal_card,
            R.id.ll_personal_changepwd, R.id.ll_personal_aboutus};

    /**
     * One listener serves all rows: the switch on the clicked view's id picks the screen, and an
     * id not listed in the switch does nothing.
     */
    private View.OnClickListener rowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A false result from isLogined ends the tap here without opening any screen.
            if (!isLogined()) {
                return;
            }
            switch (v.getId()) {
                case R.id.ll_personal_data: // 个人资料
                    toActivity(PersonalDataActivity.class);
                    break;
                case R.id.ll_personal_account: // 我的账户
                    toActivity(MyAccountActivity.class);
                    break;
                case R.id.ll_personal_rentrecord: // 租车记录
                    toActivity(RentRecordActivity.class);
                    break;
                case R.id.ll_personal_coin: // 我的碳币
                    toActivity(MyCoinActivity.class);
                    break;
                case R.id.ll_personal_coupon: // 我的卡券
                    toActivity(CouponActivity.class);
                    break;
                case R.id.ll_personal_redenv: // 我的红包
                    toActivity(MyRedEnvActivity.class);
                    break;
                case R.id.ll_personal_card: // 我的卡片: 已绑卡时看卡片, 否则去绑卡
                    // The card flag is read at tap time from the "cardInfo" preferences and
                    // defaults to false, so a user with no stored flag goes to the binding screen.
                    boolean haveCard = getContext().getSharedPreferences("cardInfo", Context.MODE_PRIVATE).getBoolean("isHaveCard", false);
                    toActivity(haveCard ? BoundCardActivity.class : BindingActivity.class);
                    break;
                case R.id.ll_personal_changepwd: // 修改密码
                    toActivity(ChangePwdActivity.class);
                    break;
                case R.id.ll_personal_aboutus: // 关于我们
                    toActivity(AboutUsActivity.class);
                    break;
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Switching tabs by hide and show does not call onResume, so the refresh is repeated here
        // when the tab becomes visible.
        if (!hidden) {
            showUser();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 显示时和从其他页面返回时刷新 (e.g. back from the login screen after status 66, or from 个人资料)
        showUser();
    }

    private void showUser() {
        LoginResult loginResult = AppUtils.loginResult;
        ImageView header = (ImageView) mView.findViewById(R.id.iv_personal_header);
        // A null login result clears the name and phone and restores the default avatar, so after
        // a logout the previous user's details are not left on screen.
        if (loginResult == null) { // 未登录: the layout's state
            ((TextView) mView.findViewById(R.id.tv_personal_name)).setText("");
            ((TextView) mView.findViewById(R.id.tv_personal_phone)).setText("");
            header.setImageResource(R.drawable.default_header);
            return;
        }
        LoginResult.UserInfo userInfo = loginResult.getUserInfo();
        ((TextView) mView.findViewById(R.id.tv_personal_phone)).setText(AppUtils.userPhone);
        if (userInfo != null) {
            ((TextView) mView.findViewById(R.id.tv_personal_name)).setText(userInfo.getUsername());
            // A picPath of "0" means no avatar. A null picPath leaves the current image unchanged,
            // and any other value is loaded through the header image cache.
            if ("0".equals(userInfo.getPicPath())) { // 没有头像
                header.setImageResource(R.drawable.default_header);
            } else if (userInfo.getPicPath() != null) {
                CommonUtil.showHeaderImageCache(userInfo.getPicPath(), header);
            }
        }
    }
}
