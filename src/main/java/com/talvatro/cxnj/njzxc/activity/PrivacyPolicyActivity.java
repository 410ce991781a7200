/*
 * Displays a web page, by default the privacy policy, in a WebView created in code and placed
 * inside a container from the layout. The caller may pass "title" and "url" extras, and each falls
 * back to a default when absent or empty. onDestroy detaches and destroys the WebView that
 * initViews created, so it relies on initViews having run in onCreate.
 */
package com.talvatro.cxnj.njzxc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.R;

public class PrivacyPolicyActivity extends Activity {
    private static final String TAG = PrivacyPolicyActivity.class.getSimpleName();

    private TextView titleName;
    private WebView webView;
    private ImageView titleBack;
    private FrameLayout webViewContainer;

    private void initViews() {
        // 获取标题栏组件引用
        titleName = (TextView) findViewById(R.id.title_name);
        titleBack = (ImageView) findViewById(R.id.title_back);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webViewContainer = (FrameLayout) findViewById(R.id.web_view_container);
        // 初始化 WebView
        webView = new WebView(getApplicationContext());  // 动态创建 WebView 实例
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        webView.setLayoutParams(layoutParams);  // 设置 WebView 的布局参数
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());  // 可以自定义 WebViewClient 来处理页面事件
        // 将 WebView 添加到容器中
        webViewContainer.addView(webView);  // 将 WebView 添加到 FrameLayout 中
        // 获取当前语言
        String language = AppUtil.getLanguage(this);
        Log.i(TAG, "当前语言：" + language);
        // 获取传递的参数
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // 设置标题
            String title = bundle.getString("title");
            if(!TextUtils.isEmpty(title)){
                titleName.setText(title);

            } else {
                titleName.setText("隐私政策");
            }

            // 加载对应的远程文件
            String url = bundle.getString("url");
            // A null or empty url falls back to the default policy page.
            if(url==null || TextUtils.isEmpty(url)){
                url = "http://www.bike-service.example/userinfo.html";
            }
            webView.loadUrl(url);
        } else {
            // With no extras at all, both the title and the URL take their defaults.
            titleName.setText("隐私政策");
            String url;
            url = "http://www.bike-service.example/userinfo.html";

            webView.loadUrl(url);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        // 初始化界面元素
        initViews();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 页面销毁时移除 WebView 并释放资源
        webViewContainer.removeAllViews();  // 移除容器中的所有视图
        webView.destroy();  // 释放 WebView 资源
    }
}
