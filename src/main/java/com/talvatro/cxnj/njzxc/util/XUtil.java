/*
 * Wraps xUtils POST calls. jsonParams builds a request with a 15-second connect timeout and a
 * fastjson body, and addLoginHeaders adds the userid, reqid and loginToken headers. The two
 * jsonPost forms are the plain and signed-in variants. UpLoadFile builds its own multipart request
 * and takes the token from AppUtils rather than a parameter. Each call returns xUtils' Cancelable,
 * so the caller can abort it.
 */
package com.talvatro.cxnj.njzxc.util;

import com.alibaba.fastjson.JSON;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;

/**
 * xUtils请求封装: POST with a JSON body.
 */
public class XUtil {

    private static final int TIMEOUT = 15000;

    /**
     * The map is serialized by fastjson as the whole request body, and setAsJsonContent sends it
     * as JSON.
     */
    static RequestParams jsonParams(String url, Map<String, ?> params) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setConnectTimeout(TIMEOUT);
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(JSON.toJSONString(params));
        return requestParams;
    }

    static void addLoginHeaders(RequestParams requestParams, String userid, String reqid, String loginToken) {
        requestParams.addHeader("userid", userid);
        requestParams.addHeader("reqid", reqid);
        requestParams.addHeader("loginToken", loginToken);
    }

    /**
     * Sends no login headers; used for calls made before login.
     */
    public static <T> Callback.Cancelable jsonPost(String url, Map<String, ?> params, Callback.CommonCallback<T> callback) {
        return x.http().post(jsonParams(url, params), callback);
    }

    /**
     * Argument order is userid then reqid, the reverse of UpLoadFile's reqid then userid.
     */
    public static <T> Callback.Cancelable jsonPost(String url, Map<String, ?> params, String userid, String reqid,
                                                   String loginToken, Callback.CommonCallback<T> callback) {
        RequestParams requestParams = jsonParams(url, params);
        addLoginHeaders(requestParams, userid, reqid, loginToken);
        return x.http().post(requestParams, callback);
    }

    /**
     * 上传文件: a multipart form; File values are sent as files, with the logged-in user's token.
     */
    public static <T> Callback.Cancelable UpLoadFile(String url, Map<String, Object> params, String reqid, String userid,
                                                     Callback.CommonCallback<T> callback) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setConnectTimeout(TIMEOUT);
        requestParams.setMultipart(true);
        requestParams.addHeader("reqid", reqid);
        requestParams.addHeader("userid", userid);
        requestParams.addHeader("loginToken", AppUtils.loginToken);
        // Non-File values go through String.valueOf, so a null value is sent as the text "null".
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                requestParams.addBodyParameter(entry.getKey(), (File) value);
            } else {
                requestParams.addBodyParameter(entry.getKey(), String.valueOf(value));
            }
        }
        return x.http().post(requestParams, callback);
    }
}
