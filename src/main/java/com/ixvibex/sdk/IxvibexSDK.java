/*
 * Keeps one shared SDK instance that holds the caller's context, app credentials and user info.
 * init stores the credentials and starts a background registration, which posts sdkVerify to
 * Config.API. That registration sets the static auth flag, may replace Config.SHOP_URL, and
 * reports back through the callback. startShopPage and startPayPage open their activities only
 * after checkInit passes, and checkInit needs init to have run and registration to have succeeded.
 * setDefaultCookies builds a query-string address from the stored credentials and writes
 * HttpUtils' common params as cookies on it.
 */
package com.ixvibex.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.ixvibex.sdk.activity.IxvibexPayActivity;
import com.ixvibex.sdk.activity.IxvibexShopActivity;
import com.ixvibex.sdk.interfaces.IxvibexSDKCallBack;
import com.ixvibex.sdk.response.VerifyResponse;
import com.ixvibex.sdk.utils.AndroidUtils;
import com.ixvibex.sdk.utils.DebugUtils;
import com.ixvibex.sdk.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class IxvibexSDK {
	
	/**
	 * Created eagerly, so every getInstance call shares this one object. isAuth and isDebug are
	 * static, while the other fields belong to the instance.
	 */
	private static IxvibexSDK sdk = new IxvibexSDK();
	private Context context;
	private String appId = "";
	private String appSecret = "";
	private String token = "";
	private String userId = "";
	private String phoneNum = "";
	private static boolean isAuth = false;
	private static boolean isDebug = false;
	
	/**
	 * Set to true in the task constructor and cleared at the end of onPostExecute. checkInit reads
	 * it so that it does not start a second registration while one is in flight.
	 */
	private boolean isRequest = false;
	
	private IxvibexSDK (){}
	
	
	/**
	 * The execute parameters are ignored; appId and appSecret are read from the singleton when the
	 * background step runs.
	 */
	private class RegisterAppTask extends AsyncTask<String, Integer, VerifyResponse> {
		private IxvibexSDKCallBack callBack;
		
		public RegisterAppTask(IxvibexSDKCallBack callBack) {
			this.callBack = callBack;
			isRequest = true;
		}
		
		@Override
		protected VerifyResponse doInBackground(String... params) {
			Map<String, String> paramsMap = new HashMap<>();
			paramsMap.put("ac", "sdkVerify");
			paramsMap.put("appId", getInstance().getAppId());
			paramsMap.put("appSecret", getInstance().getAppSecret());
			
			return HttpUtils.httpPost(Config.API, paramsMap, VerifyResponse.class);
		}
		
		@Override
		protected void onPostExecute(VerifyResponse verifyResponse) {
			// Only 1 counts as success. Any other result clears isAuth and calls fail.
			int httpResult = HttpUtils.httpResult(verifyResponse);
			if (httpResult == 1) {
				isAuth = true;
				// The server may verify the app without returning a shop address. In that case
				// SHOP_URL keeps its Config value and success is still reported.
				if (verifyResponse.getData().getResult() == 1) {
					// The returned address is stored as-is, without passing through Config.local.
					Config.SHOP_URL = verifyResponse.getData().getUrl();
				}
				
				if (callBack != null) {
					callBack.success();
				}
			} else {
				isAuth = false;
				if (callBack != null) {
					callBack.fail();
				}
			}
			
			isRequest = false;
		}
	}
	
	public static IxvibexSDK getInstance() {
		return sdk;
	}
	
	/** 获取授权 */
	public void init(Context context, String appId, String appSecret, IxvibexSDKCallBack callBack) {
		this.context = context;
		this.appId = appId;
		this.appSecret = appSecret;
		
		// Returns at once. The callback fires later on the main thread, and a page opened before
		// then finds isAuth still false.
		new RegisterAppTask(callBack).execute();
	}
	
	/** 检查初始化GlifeSDK */
	private boolean checkInit() {
		if (context == null) {
			AndroidUtils.toast("IxvibexSDK未初始化");
			return false;
		}
		
		if (TextUtils.isEmpty(appId)) {
			AndroidUtils.toast("应用ID不存在");
			return false;
		}
		
		// Either credential is enough. Because token is only set by startShopPage, a call to
		// startPayPage made before that needs a non-empty appSecret.
		if (TextUtils.isEmpty(appSecret) && TextUtils.isEmpty(token)) {
			AndroidUtils.toast("应用密钥或token不存在");
			return false;
		}
		
		// Returns false even while it starts a new registration, and that registration has no
		// callback, so the caller has to try again once it finishes.
		if (!getAuth()) {
			AndroidUtils.toast("正在注册，请稍候");
			if (!isRequest) {
				new RegisterAppTask(null).execute();
			}
			return false;
		}
		
		return true;
	}
	
	/** 检查用户信息 */
	private boolean checkUserInfo() {
		// Checks only for null, so empty strings pass.
		if (userId == null || phoneNum == null) {
			AndroidUtils.toast("用户唯一标示ID不存在");
			return false;
		}
		
		return true;
	}
	
	/** 开启商城页面 */
	public void startShopPage(String phoneNum, String userId, String token) {
		// These values are stored before the checks, so they are kept even when the page does not
		// open.
		this.phoneNum = phoneNum;
		this.userId = userId;
		this.token = token;
		
		if (!checkInit()) {
			return;
		}
		
		if (!checkUserInfo()) {
			return;
		}
		
		Intent intent = new Intent(context, IxvibexShopActivity.class);
		// Needed because the stored context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/** 开启支付页面 */
	public void startPayPage(String orderId) {
		// Unlike the shop page, this does not check the user info.
		if (!checkInit()) {
			return;
		}
		
		Intent intent = new Intent(context, IxvibexPayActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("orderId", orderId);
		context.startActivity(intent);
	}
	
	/** 是否开启debug */
	public void setDebug(boolean isDebug) {
		IxvibexSDK.isDebug = isDebug;
	}
	
	/** 获取appId */
	public String getAppId() {
		return appId;
	}
	
	/** 获取appSecret */
	public String getAppSecret() {
		return appSecret;
	}
	
	/** 是否已经获取认证 */
	public boolean getAuth() {
		return isAuth;
	}
	
	/** 是否开启debug */
	public boolean isDebug() {
		return isDebug;
	}
	
	/** 获取电话号码信息 */
	public String getPhoneNum() {
		return phoneNum;
	}
	
	/** 获取context */
	public Context getContext() {
		return context;
	}
	
	/** 获取token */
	public String getToken() {
		return token;
	}
	
	/** 获取用户ID */
	public String getUserId() {
		return userId;
	}
	
	/** 为Url地址设置Cookie值 */
	public void setCookies(String url, Map<String, String> params) {
		if (params == null) {
			return;
		}
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			cookieManager.setCookie(url, entry.getKey() + "=" + entry.getValue());
		}
		CookieSyncManager.getInstance().sync();
	}
	
	/** 设置Url地址默认Cookies */
	public void setDefaultCookies(String url) {
		String defaultUri = "";
		
		// 设置token认证
		if (!TextUtils.isEmpty(IxvibexSDK.getInstance().getToken())) {
			defaultUri = new StringBuilder(String.valueOf(url)).append("?appId=")
			.append(IxvibexSDK.getInstance().getAppId())
			.append("&token=")
			.append(IxvibexSDK.getInstance().getToken())
			.append("&user_code=")
			.append(IxvibexSDK.getInstance().getUserId())
			.append("&phoneNum=")
			.append(IxvibexSDK.getInstance().getPhoneNum())
			.toString();
		} 
		// 设置appSecret认证
		else if (!TextUtils.isEmpty(IxvibexSDK.getInstance().getAppSecret()) && TextUtils.isEmpty(IxvibexSDK.getInstance().getToken())) {
			defaultUri = new StringBuilder(String.valueOf(url)).append("?appId=")
					.append(IxvibexSDK.getInstance().getAppId())
					.append("&appSecret=")
					.append(IxvibexSDK.getInstance().getAppSecret())
					.append("&user_code=")
					.append(IxvibexSDK.getInstance().getUserId())
					.append("&phoneNum=")
					.append(IxvibexSDK.getInstance().getPhoneNum())
					.toString();
		}
		
		// 设置cookies
		DebugUtils.log("Url地址 ---> " + url);
		// The cookies are set on the built address with its query, not on the url that was passed
		// in.
		setCookies(defaultUri, HttpUtils.getCommonParams());
	}
}
