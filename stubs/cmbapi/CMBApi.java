// Stand-in for the CMB (招商银行 一网通) payment SDK's CMBApi (a billing service): there is no CMB
// app or payment page here, so every request is answered unpaid (respCode 8, cancelled) to the
// handler last given to handleIntent, on the main thread; not the real SDK.
package cmbapi;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class CMBApi {

    private static final int CANCELLED = 8;

    private final String appId;
    private volatile CMBEventHandler eventHandler;

    CMBApi(String appId) {
        this.appId = appId;
    }

    /** No CMB app ever returns here, so an intent carries no answer; the handler is kept. */
    public void handleIntent(Intent intent, CMBEventHandler handler) {
        eventHandler = handler;
    }

    public void sendReq(CMBRequest request) {
        if (request == null || TextUtils.isEmpty(request.requestData)) {
            throw new IllegalArgumentException("requestData is empty");
        }
        if (TextUtils.isEmpty(request.CMBJumpAppUrl) && TextUtils.isEmpty(request.CMBH5Url)) {
            throw new IllegalArgumentException("CMBJumpAppUrl and CMBH5Url are both empty");
        }
        final CMBEventHandler handler = eventHandler;
        if (handler == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onResp(new CMBResponse(CANCELLED, "unpaid: no CMB app for " + appId));
            }
        });
    }
}
