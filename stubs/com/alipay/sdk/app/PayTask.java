// Stand-in for the Alipay SDK's PayTask (a billing service): every payment answers unpaid
// (resultStatus 6001, the user cancelled) unless a test has called setNextResultForTest; not the
// real SDK.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class PayTask {

    private static final String CANCELLED = "6001";
    private static final String PAID = "9000";
    private static final AtomicReference<String> nextStatus = new AtomicReference<String>();

    public PayTask(Activity activity) {
    }

    /**
     * Test-only: the next pay or payV2 call answers with this resultStatus (e.g. "9000", paid);
     * the calls after it answer "6001" again.
     */
    public static void setNextResultForTest(String resultStatus) {
        nextStatus.set(resultStatus);
    }

    /** Keys resultStatus, result (the order string when paid, else empty) and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = nextStatus.getAndSet(null);
        if (status == null) {
            status = CANCELLED;
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("result", PAID.equals(status) && orderInfo != null ? orderInfo : "");
        result.put("memo", CANCELLED.equals(status) ? "用户中途取消" : "");
        return result;
    }

    /** The same answer as payV2, as resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean showLoading) {
        Map<String, String> result = payV2(orderInfo, showLoading);
        return "resultStatus={" + result.get("resultStatus") + "};memo={" + result.get("memo")
                + "};result={" + result.get("result") + "}";
    }
}
