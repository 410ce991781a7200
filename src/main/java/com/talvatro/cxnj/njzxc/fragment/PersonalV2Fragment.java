package com.talvatro.cxnj.njzxc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseFragment;
import com.talvatro.cxnj.njzxc.bean.LoginResult;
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
        showUser();
        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showUser();
        }
    }

    private void showUser() {
        LoginResult loginResult = AppUtils.loginResult;
        if (loginResult == null) {
            return;
        }
        LoginResult.UserInfo userInfo = loginResult.getUserInfo();
        ((TextView) mView.findViewById(R.id.tv_personal_phone)).setText(AppUtils.userPhone);
        if (userInfo != null) {
            ((TextView) mView.findViewById(R.id.tv_personal_name)).setText(userInfo.getUsername());
            if (userInfo.getPicPath() != null) {
                CommonUtil.showHeaderImageCache(userInfo.getPicPath(), (ImageView) mView.findViewById(R.id.iv_personal_header));
            }
        }
    }
}
