/*
 * Shows a web page in a fragment titled 活动. onCreateView inflates the layout, finds the WebView,
 * configures it in initWebView and then loads ConfigUtil.H5URL.hd. The setup enables JavaScript,
 * the wide viewport, zoom controls and plugins. Every link the page follows loads in the same
 * WebView.
 */
package com.talvatro.cxnj.njzxc.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseFragment;
import com.talvatro.cxnj.njzxc.util.ConfigUtil;

/**
 * 活动Fragment
 */

public class ActivityFragment extends BaseFragment {

    private View rootView;
    private WebView webView;

    //初始化WebView
    @SuppressLint("SetJavaScriptEnabled") private void initWebView() {
//声明WebSettings子类
        WebSettings webSettings = webView.getSettings();

    //如果访问的页面中有JavaScript，则webview必须设置支持JavaScript。
        webSettings.setJavaScriptEnabled(true);

    //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

    //缩放操作
        //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setBuiltInZoomControls(true);

        webView.getSettings().setBlockNetworkImage(false);
// 设置WebView的插件开启
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webSettings.setDefaultTextEncodingName("UTF-8");

        // On 4.4 and later, images load with the page. On older versions they stay off while the
        // page loads, and onPageFinished switches them on once loading ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 判断系统当前版本号是否是4.4或以上
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            // 重写shouldOverrideUrlLoading()方法：使得目标URL在当前 WebView 中加载而不是默认浏览器中
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigation is loaded in this WebView and returned as handled, so the link
                // never opens outside the app.
                webView.loadUrl(url); // 使用当前WebView处理跳转
                return true; // true表示此事件在此处被处理
            }
        });
    }

    @Override
    public void initBaseViews() {
        super.initBaseViews();
        setTitleText("活动");
        // rootView must already be inflated, since the WebView is looked up from it. initWebView
        // and the load in onCreateView both depend on this field being set.
        webView = rootView.findViewById(R.id.activity_webview);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_activity, container, false);
        initLayout(rootView);
        // Order matters: initBaseViews needs rootView, and initWebView needs the WebView that
        // initBaseViews finds, before the first loadUrl.
        initBaseViews();
        initWebView();

        webView.loadUrl(ConfigUtil.H5URL.hd);

        return rootView;
    }
}
