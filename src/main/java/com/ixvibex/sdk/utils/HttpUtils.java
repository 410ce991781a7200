package com.ixvibex.sdk.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvibex.sdk.Config;
import com.ixvibex.sdk.IxvibexSDK;
import com.ixvibex.sdk.response.BaseResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Talks to server.php: a form POST (the action in ac, plus the common params), the JSON reply
 * parsed with Gson, since the replies hold non-static inner classes.
 */
public class HttpUtils {

	/** Blocking; null on any network or parse error. */
	public static <T extends BaseResponse> T httpPost(String url, Map<String, String> params, Class<T> clazz) {
		HttpURLConnection connection = null;
		try {
			// The body is encoded first, so an encoding failure throws before any connection is
			// opened.
			byte[] body = getParams(params).getBytes("UTF-8");
			connection = (HttpURLConnection) new URL(Config.local(url)).openConnection();
			// Each limit is 15 s; a timeout lands in the catch and gives null.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body);
			// The body must be written and closed before getResponseCode, which sends the request.
			out.close();
			// Any status but 200 counts as no reply, so httpResult shows the network message.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				DebugUtils.log(url + " ---> HTTP " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Stops at end of stream, when read returns -1.
			while ((n = in.read(buffer)) > 0) {
				text.write(buffer, 0, n);
			}
			in.close();
			// Always decoded as UTF-8, whatever charset the response header names.
			String json = text.toString("UTF-8");
			DebugUtils.log(url + " ---> " + json);
			// Malformed JSON throws into the catch; an empty body gives null.
			return new Gson().fromJson(json, clazz);
		} catch (Exception e) {
			DebugUtils.log(url + " ---> " + e);
			return null;
		} finally {
			// Runs on every path, including the early returns.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** 1 when the server answered with error_code 0; otherwise says why and returns 0 (no reply) or -1. */
	public static int httpResult(BaseResponse response) {
		// 0 and -1 let callers tell a lost connection from a refused request; both have already
		// shown a toast.
		if (response == null) {
			AndroidUtils.toast("网络连接失败，请稍后重试");
			return 0;
		}
		if (response.getError_code() != 0) {
			AndroidUtils.toast(TextUtils.isEmpty(response.getError_msg()) ? "服务器错误" : response.getError_msg());
			return -1;
		}
		return 1;
	}

	/** appId, token (or appSecret when there is no token), user_code and phoneNum. */
	public static Map<String, String> getCommonParams() {
		IxvibexSDK sdk = IxvibexSDK.getInstance();
		Map<String, String> params = new LinkedHashMap<>();
		params.put("appId", sdk.getAppId());
		// Once a token is set, it replaces appSecret in every request.
		if (!TextUtils.isEmpty(sdk.getToken())) {
			params.put("token", sdk.getToken());
		} else {
			params.put("appSecret", sdk.getAppSecret());
		}
		// A null user id or phone number is dropped later by getParams.
		params.put("user_code", sdk.getUserId());
		params.put("phoneNum", sdk.getPhoneNum());
		return params;
	}

	/** The common params and these (which win), URL-encoded as k=v&k=v; null values are left out. */
	public static String getParams(Map<String, String> params) throws UnsupportedEncodingException {
		Map<String, String> all = getCommonParams();
		if (params != null) {
			// putAll overwrites, so a caller's key beats a common one; LinkedHashMap keeps the
			// common keys first.
			all.putAll(params);
		}
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> entry : all.entrySet()) {
			// Skipped because URLEncoder.encode throws on null.
			if (entry.getValue() == null) {
				continue;
			}
			if (query.length() > 0) {
				query.append("&");
			}
			// Each pair is encoded apart, e.g. {a="x y", b="1"} gives a=x+y&b=1.
			query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return query.toString();
	}

}
