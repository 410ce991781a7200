/*
 * Shows one service guide page in a WebView. onCreate sets the layout, configures the view for
 * zoom and single-column layout, lets the base class set it up, and then loads the URL chosen by
 * the caller's index.
 */
package com.talvatro.cxnj.njzxc.fragment.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseWebView;
import com.talvatro.cxnj.njzxc.util.ConfigUtil;

/***
 * 
 * <p>Description: 服务指南详情</p>
 *
 */
public class ServiceGuideDetailActivity extends BaseWebView {

	private WebView webView;

	/**
	 * 加载服务指南
	 */
	private void loadGuideContent(){
		// Without extras, the index stays 0 and the title is not changed. With extras but no
		// "index" key, the index is also 0, and a missing "title" is passed to setTitleText as
		// null.
		String title="";
		int index=0;
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			 title=bundle.getString("title");
			 index=bundle.getInt("index",0);
			 setTitleText(title);
		}
		String url=ConfigUtil.H5URL.SERVICE_GUIDE[index];
		webView.loadUrl(url);
	}

	@SuppressLint("NewApi")
	@Override
	public void initBaseViews() {
		super.initBaseViews();
		webView = (WebView) findViewById(R.id.service_webview);
		WebSettings setting=webView.getSettings();
		setting.setSupportZoom(true);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		setting.setLoadWithOverviewMode(true);
		setting.setDisplayZoomControls(false);//--设为false隐藏缩放按钮
		setting.setSupportZoom(true);// 支持缩放
		setting.setBuiltInZoomControls(true);// 启用内置缩放
		setting.setDefaultTextEncodingName("UTF-8");
	}

	@Override
	protected void onBackListener() {
		super.onBackListener();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_guide_detail);
		initBaseViews();
		// webView is only assigned in initBaseViews, so these two calls must follow it.
		initWebView(webView);
		loadGuideContent();
	}
}
