/*
 * Gives web-page activities one setup step: initWebView turns on JavaScript and DOM storage,
 * allows pinch zoom without showing the on-screen zoom buttons, and uses wide-viewport overview
 * layout. It then keeps link navigation inside the given WebView.
 */
package com.talvatro.cxnj.njzxc.base;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页Activity基类
 */
public class BaseWebView extends BaseActivity {

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Wide viewport together with overview mode makes a page wider than the screen open zoomed
        // out to fit its width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 在本页面内打开链接
        webView.setWebViewClient(new WebViewClient());
    }
}
