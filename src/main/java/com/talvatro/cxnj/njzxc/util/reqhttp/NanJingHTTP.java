/*
 * Sends JSON POST requests through XUtil and routes each reply to one shared NanJingHttpCallback,
 * tagged with the request code the caller passed in. Each request gets its own ReplyCallback that
 * holds that code, so one callback can tell concurrent replies apart. Requests made before login
 * send only the parameters. Requests made after login also pass a user id, a request id and a
 * login token, and the short overload reads these from the login state stored in AppUtils.
 */
package com.talvatro.cxnj.njzxc.util.reqhttp;

import android.content.Context;

import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.XUtil;

import org.xutils.common.Callback;

import java.util.Map;
import java.util.UUID;

/**
 * 服务器请求: each reply comes back on the main thread with the request code it was sent with.
 */
public class NanJingHTTP {

    private final Context context;
    private final NanJingHttpCallback callback;

    public NanJingHTTP(Context context, NanJingHttpCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 登录前请求
     */
    public Callback.Cancelable requestHttp(int reqCode, String url, Map<String, Object> params, String reqId) {
        LogUtil.i("NanJingHTTP", reqCode + " " + url);
        return XUtil.jsonPost(url, params, new ReplyCallback(reqCode));
    }

    /**
     * 登录后请求
     */
    public Callback.Cancelable requestHttpAfterLogin(int reqCode, String url, Map<String, Object> params,
                                                     String userId, String reqId, String loginToken) {
        LogUtil.i("NanJingHTTP", reqCode + " " + url);
        return XUtil.jsonPost(url, params, userId, reqId, loginToken, new ReplyCallback(reqCode));
    }

    /**
     * 登录后请求, with the logged-in user's id and token.
     */
    public Callback.Cancelable requestHttpAfterLogin(int reqCode, String url, Map<String, Object> params) {
        // Before login, or when loginResult is null, the user id is null, but the token is still
        // read from AppUtils.loginToken.
        String userId = AppUtils.loginResult == null ? null : AppUtils.loginResult.getUserid();
        // Every call gets a fresh random UUID as its request id, so no two requests share one.
        return requestHttpAfterLogin(reqCode, url, params, userId, UUID.randomUUID().toString(), AppUtils.loginToken);
    }

    /**
     * One instance exists per request. It only forwards each xUtils event to the outer callback
     * with its stored reqCode, because the xUtils events do not carry that code.
     */
    private class ReplyCallback implements Callback.CommonCallback<String> {
        private final int reqCode;

        ReplyCallback(int reqCode) {
            this.reqCode = reqCode;
        }

        @Override
        public void onSuccess(String result) {
            callback.onSuccess(reqCode, result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            callback.onError(reqCode, ex, isOnCallback);
        }

        @Override
        public void onCancelled(CancelledException cex) {
            callback.onCancelled(reqCode, cex);
        }

        @Override
        public void onFinished() {
            callback.onFinished(reqCode);
        }
    }

    public interface NanJingHttpCallback {
        void onSuccess(int reqCode, String result);

        void onError(int reqCode, Throwable ex, boolean isOnCallback);

        void onCancelled(int reqCode, Callback.CancelledException cex);

        void onFinished(int reqCode);
    }
}
