package com.talvatro.cxnj.njzxc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseFragment;

/**
 * 消息Tab
 */
public class MessageFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initLayout(inflater.inflate(R.layout.fragment_message, container, false));
        initBaseViews();
        setTitleText("消息");
        return mView;
    }
}
