/*
 * Inflates the service guide layout, sets its title and wires three rows. The first row opens
 * WebsiteListActivity. The other two use GuideClick to open ServiceGuideDetailActivity, passing a
 * Bundle built from that row's index and title.
 */
package com.talvatro.cxnj.njzxc.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseFragment;
import com.talvatro.cxnj.njzxc.fragment.home.ServiceGuideDetailActivity;
import com.talvatro.cxnj.njzxc.fragment.home.WebsiteListActivity;

/**
 * 服务指南Tab: the rows of ServiceGuideActivity.
 */
public class ServiceGuideFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initLayout(inflater.inflate(R.layout.activity_service_guide_v2, container, false));
        initBaseViews();
        setTitleText("服务指南");
        mView.findViewById(R.id.ll_fwwdylb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivity(WebsiteListActivity.class);
            }
        });
        // Each row gets its own GuideClick. Here index 1 goes with the title 畅行卡公约, and 办卡须知 below
        // uses index 2.
        mView.findViewById(R.id.ll_cxkgy).setOnClickListener(new GuideClick(1, "畅行卡公约"));
        mView.findViewById(R.id.ll_bkxz).setOnClickListener(new GuideClick(2, "办卡须知"));
        return mView;
    }

    /**
     * One listener class serves both detail rows. Only the index and the title differ between
     * them.
     */
    private class GuideClick implements View.OnClickListener {
        private final int index;
        private final String title;

        GuideClick(int index, String title) {
            this.index = index;
            this.title = title;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", index);
            bundle.putString("title", title);
            // The bundle is handed to setBundle before toActivity is called. Keep that order when
            // adding rows.
            setBundle(bundle);
            toActivity(ServiceGuideDetailActivity.class);
        }
    }
}
