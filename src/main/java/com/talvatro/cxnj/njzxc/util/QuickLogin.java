/*
 * Tries carrier one-tap login and falls back to the login screen. check must run first: its async
 * callback sets hasPhoneInfo and reports to the one static listener that all instances share.
 * login opens the carrier page only when both the number was fetched and the page opens; otherwise
 * it starts LoginActivity.
 */
package com.talvatro.cxnj.njzxc.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talvatro.cxnj.njzxc.activity.LoginActivity;

import carrierlogin.OneKeyLoginService;

/**
 * 一键登录: uses the carrier service when it has the phone number, else the login screen.
 */
public class QuickLogin {

    /**
     * Static, so a later onListener call replaces the listener for every instance.
     */
    private static QuickLoginLinstner listener;
    private final Context context;
    private final View authView;
    private final OneKeyLoginService service;
    private boolean hasPhoneInfo;

    public QuickLogin(Context context, View authView) {
        this.context = context;
        this.authView = authView;
        this.service = new OneKeyLoginService(context);
    }

    public static void onListener(QuickLoginLinstner quickLoginLinstner) {
        listener = quickLoginLinstner;
    }

    /**
     * 预取号
     */
    public void check() {
        service.getPhoneInfo(new OneKeyLoginService.PhoneInfoListener() {
            @Override
            public void onResult(boolean ok) {
                hasPhoneInfo = ok;
                if (listener != null) {
                    listener.onGetPhoneInfoResult(ok);
                }
            }
        });
    }

    /**
     * 登录
     */
    public void login() {
        // A login before check's callback sees false and goes straight to the login screen.
        if (hasPhoneInfo && service.openAuthPage()) {
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-activity context start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public interface QuickLoginLinstner {
        void onGetPhoneInfoResult(boolean ok);
    }
}
