/*
 * Shows an agreement page bundled in the app's assets in a WebView, with a title and pinch zoom
 * enabled.
 */
package com.talvatro.cxnj.njzxc.fragment.personal;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseWebView;

/**免责声明*/
public class DisclaimerActivity extends BaseWebView {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        setStatusColor(getResources().getColor(R.color.bg_other_title));

        initBaseViews();
        // initWebView uses the webView field, so initBaseViews must have assigned it first.
        initWebView(webView);
        loadAgreement();
    }

    private void loadAgreement() {
        setTitleText("用户协议");
        // Loaded from the APK's assets folder, so no network is needed.
        webView.loadUrl("file:///android_asset/html54.html");
    }

    @Override
    public void initBaseViews() {
        super.initBaseViews();
        webView = (WebView) findViewById(R.id.disclaimer_webview);

        WebSettings settings = webView.getSettings();
        // Single-column layout together with overview mode fits the page to the screen width;
        // pinch zoom stays on while the on-screen zoom buttons are hidden.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
    }

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }
}
