/*
 * Shows the service guide menu with three rows. The outlet row opens WebsiteListActivity, and the
 * other two put an index and a title into a Bundle and open ServiceGuideDetailActivity, which uses
 * the index to pick a page URL. initBaseViews must run after setContentView so the rows can be
 * found.
 */
package com.talvatro.cxnj.njzxc.fragment.home;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseWebView;

/***
 * 
 * <p>Description: 服务指南</p>
 *
 */
public class ServiceGuideActivity extends BaseWebView {
	private LinearLayout websiteLayout=null;//网点分布
	private LinearLayout travelCardLayout=null;//畅行卡规定
	private LinearLayout cardHandlingLayout=null;//办卡须知

	@Override
	public void initBaseViews() {
		super.initBaseViews();
		setTitleText("服务指南");
		websiteLayout=(LinearLayout)findViewById(R.id.ll_fwwdylb);
		travelCardLayout=(LinearLayout)findViewById(R.id.ll_cxkgy);
		cardHandlingLayout=(LinearLayout)findViewById(R.id.ll_bkxz);
		
		websiteLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toActivity(WebsiteListActivity.class);
			}
		});
		travelCardLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        // Index 1 and index 2 select entries of ConfigUtil.H5URL.SERVICE_GUIDE in the
		        // detail screen, and the title becomes that screen's title.
		        Bundle bundle=new Bundle();
		        bundle.putInt("index", 1);
		        bundle.putString("title", "畅行卡公约");
		        setBundle(bundle);
		        toActivity(ServiceGuideDetailActivity.class);								
			}
		});
		cardHandlingLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        Bundle bundle=new Bundle();
		        bundle.putInt("index", 2);
		        bundle.putString("title", "办卡须知");
		        setBundle(bundle);
		        toActivity(ServiceGuideDetailActivity.class);								
			}
		});
	}

	@Override
	protected void onBackListener() {
		super.onBackListener();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_guide_v2);
		initBaseViews();
	}
}
