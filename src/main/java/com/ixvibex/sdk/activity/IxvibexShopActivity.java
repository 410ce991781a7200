/*
 * Shows the shop in a WebView, starting from Config.SHOP_URL plus HttpUtils' query params. The
 * client handles each link it is asked about: pay-scheme links open the pay page through the SDK,
 * tel links ask before dialing with the CALL_PHONE permission, and all other links load in the
 * same view. The back key and back button step through WebView history. At the first page they
 * either need a second press within 2 seconds to close, or they reload the shop home and clear
 * history. The WebView, the flags and the Handler are static, which lets pay results from
 * IxvibexPayActivity load the order-detail or home page. mNeedClearHistory is used once, by the
 * next history update.
 */
package com.ixvibex.sdk.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.R;
import com.ixvibex.sdk.Config;
import com.ixvibex.sdk.IxvibexSDK;
import com.ixvibex.sdk.base.BaseActivity;
import com.ixvibex.sdk.utils.AndroidUtils;
import com.ixvibex.sdk.utils.DebugUtils;
import com.ixvibex.sdk.utils.HttpUtils;
import com.ixvibex.sdk.widget.TelPhonePromptDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class IxvibexShopActivity extends BaseActivity {
	
	private TextView mTvBack, mTvClose, mTvTitle;
	private ProgressBar mProgressBar;
	/**
	 * Static so the static handler can reach it; set to null in onDestroy.
	 */
	private static WebView mWebView;
	/**
	 * Kept so the number is still available in onRequestPermissionsResult once the dialog has
	 * gone.
	 */
	private String phone;
	
	/**
	 * Recorded from the first URL that shouldOverrideUrlLoading sees, and reset in control().
	 * webViewGoBack treats it as the home page.
	 */
	private static String HOME_PAGE = "";
	
	/**
	 * Set before a load so that doUpdateVisitedHistory wipes the back stack once that page is
	 * recorded, which makes it the first page.
	 */
	private static boolean mNeedClearHistory = false;
	/**
	 * True only during the 2-second window after the first back press on the home page.
	 */
	private static boolean mCancelImmediately = false;
	
	/* WebView进入首页时,第一次点击退出会重置标志2s,第二次(2s内)点击退出则退出WebView */
	private static final int CANCEL_FLAG_RESET = 10001;
	
	@Override
	public void findViewById() {
		mTvBack = (TextView) findViewById(R.id.FUNCTION);
		mTvClose = (TextView) findViewById(R.id.END);
		mTvTitle = (TextView) findViewById(R.id.TITLE);
		mProgressBar = (ProgressBar) findViewById(R.id.PB);
		mWebView = (WebView) findViewById(R.id.WEBVIEW);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.ixvibex_activity_shop);
	}

	@Override
	public void control() {
		// These statics outlive any single activity instance, so each new screen starts them
		// fresh.
		mNeedClearHistory = false;
		mCancelImmediately = false;
		HOME_PAGE = "";
		mTvTitle.setText("积生活商城");
		
		initWebView();
		
		mTvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webViewGoBack();
			}
		});
		
		mTvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
	}

	@SuppressLint("NewApi")
	private void initWebView() {
		WebSettings webSettings = mWebView.getSettings();
		//支持js
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);	//支持访问文件
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		
		// 设置Client相关监听
		mWebView.setWebViewClient(new WebViewClient() {
						
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (TextUtils.isEmpty(HOME_PAGE)) {
					HOME_PAGE = url;
				}
				
				Uri uri = Uri.parse(url);
				DebugUtils.log("uri ---> " + uri);
				if (uri != null) {
					String scheme = uri.getScheme();
					DebugUtils.log("scheme ---> " + scheme);
					
					if (TextUtils.equals(Config.PAY_SCHEME, scheme) && url.contains("pay")) {
						String orderId = uri.getQueryParameter("orderId");
						IxvibexSDK.getInstance().startPayPage(orderId);
						return true;
					}
					
					if (TextUtils.equals(Config.MAKE_CALL_SCHEME, scheme)) {
						// "tel:010-123 45" gives "010-123 45". Dashes and spaces are stripped only
						// when dialing, which yields "01012345".
						phone = url.replace(Config.MAKE_CALL_SCHEME + ":", "");
						TelPhonePromptDialog.Builder builder = new TelPhonePromptDialog.Builder(IxvibexShopActivity.this);
						builder.setTitle("提示");
						builder.setMessage(phone);
						builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									// 检查是否有权限
									int hasCallPhonePermission = checkSelfPermission(Manifest.permission.CALL_PHONE);
									if (hasCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
										// Request code 101 is matched in
										// onRequestPermissionsResult, which dials once the
										// permission is granted.
										requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 101);
									} else {
										Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone.replace("-", "").replace(" ", "")));
										startActivity(intent);
									}
								} else {
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone.replace("-", "").replace(" ", "")));
									startActivity(intent);
								}
								// Dismissed straight after the request, so any dialing after a
								// permission grant happens later, from the permission callback.
								dialog.dismiss();
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						
						builder.create().show();
						return true;
					}
				}
				
				// Every other link loads in this WebView. true is returned because the load has
				// already been started here.
				view.loadUrl(url);
				/*
				 * 返回值是false的时候由webview加载网址
				 * 返回值是true的时候APP自己处理，webview就不会加载这个网址了
				 */
				return true;
			}
			
			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
				// The flag is cleared first, so only the page that was just recorded becomes the
				// start of history.
				if (mNeedClearHistory) {
					mNeedClearHistory = false;
					view.clearHistory();
				}
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load.
				handler.cancel();
			}
		});
		
		// WebView最上面的标题内容进度条
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					// 如果当前ProgressBar不显示，则设为显示状态
					if (mProgressBar.getVisibility() == View.GONE) {
						mProgressBar.setVisibility(View.VISIBLE);
					}
					mProgressBar.setProgress(newProgress);
				}
			}
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				//pop alert
				return false;
			}
			
			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
					JsPromptResult result) {
				//pop editText
				return false;
			}
			
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				//pop confirm
				return false;
			}
		});
		
		String url = "";
		try {
			// No extra params are passed. If encoding throws, the exception is only printed and
			// the address stays empty.
			url = new StringBuilder(String.valueOf(Config.SHOP_URL)).append("?").append(HttpUtils.getParams(null)).toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        DebugUtils.log("商城地址 ---> " + url);
        mWebView.loadUrl(url);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWebView = null;
		// Drops a pending flag reset so it cannot fire after this screen is gone.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			webViewGoBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// Denial, an empty result, or any other request code shows the toast.
		if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone.replace("-", "").replace(" ", "")));
			startActivity(intent);
		} else {
			AndroidUtils.toast("无电话权限，请允许拨打或到权限管理中打开权限!");
		}
	}
	
	/**
	 * Same steps as IxvibexSDK.setCookies but using this activity as the context. It also removes
	 * every stored cookie first.
	 */
	public void setCookies(String url, Map<String, String> params) {
		if (params == null) {
			return;
		}
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			cookieManager.setCookie(url, entry.getKey() + "=" + entry.getValue());
		}
		CookieSyncManager.getInstance().sync();
	}
	
	/**
	 * Shared by the back key and the back button.
	 */
	public void webViewGoBack() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			
			// Empty means nothing has loaded yet, so the press is ignored.
			final String firstPage = mWebView.getOriginalUrl();
			if (TextUtils.isEmpty(firstPage)) {
				return;
			}
			
			String homeUrl = "";
			try {
				homeUrl = new StringBuilder(String.valueOf(Config.SHOP_URL)).append("?").append(HttpUtils.getParams(null)).toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// A first page that contains SHOP_URL also counts, so the home address with its query
			// matches. The first press sets the flag and schedules a reset after 2000 ms; a second
			// press inside that window closes the screen.
			if (firstPage.equals(HOME_PAGE) || firstPage.contains(Config.SHOP_URL)) {
				if (mCancelImmediately) {
					finish();
				} else {
					mCancelImmediately = true;
					handler.sendEmptyMessageDelayed(CANCEL_FLAG_RESET, 2000);
					AndroidUtils.toast("再按一次退出商城");
				}
			} else if (!TextUtils.isEmpty(homeUrl)) {
				mNeedClearHistory = true;
				mWebView.loadUrl(homeUrl);
			}
		}
	}
	
	/**
	 * Handles the flag reset and pay results posted by IxvibexPayActivity. It reaches the page
	 * only through the static mWebView.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CANCEL_FLAG_RESET:
				mCancelImmediately = false;
				break;
			// msg.obj must be the order id String, since it is cast and sent as orderId in the
			// order-detail query.
			case IxvibexPayActivity.PAY_RESULT_SUCCESS: // 订单详情
				mNeedClearHistory = true;
				 
				Map<String, String> params = new HashMap<>();
				params.put("orderId", (String) msg.obj);
				
				String url = null;
				try {
					url = new StringBuilder(String.valueOf(Config.ORDER_DETAIL_URL)).append("?").append(HttpUtils.getParams(params)).toString();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				mWebView.loadUrl(url);
				
				break;

			// A failed payment reloads the shop home and clears history, the same way the back
			// button does on a non-home first page.
			case IxvibexPayActivity.PAY_RESULT_FAILED:
				mNeedClearHistory = true;
				String homeUrl = "";
				try {
					homeUrl = new StringBuilder(String.valueOf(Config.SHOP_URL)).append("?").append(HttpUtils.getParams(null)).toString();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				mWebView.loadUrl(homeUrl);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
}
