// Stand-in for the Alipay SDK's PayTask (a billing service): every payment answers unpaid
// (resultStatus 6001, the user cancelled) unless a test has called setNextResultForTest; not the
// real SDK. A paid order is reported to the merchant as Alipay would: a POST of out_trade_no,
// total_amount and trade_status=TRADE_SUCCESS to the notify_url that the order string names.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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
        // Answers at once with no payment page; Alipay's payV2 blocks until the user finishes.
        String status = nextStatus.getAndSet(null);
        if (status == null) {
            status = CANCELLED;
        }
        if (PAID.equals(status) && orderInfo != null) {
            notifyMerchant(orderInfo);
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        // When paid, Alipay returns its signed response JSON here; this stub returns the order
        // string unchanged.
        result.put("result", PAID.equals(status) && orderInfo != null ? orderInfo : "");
        result.put("memo", CANCELLED.equals(status) ? "用户中途取消" : "");
        return result;
    }

    /** Tells the notify_url of the order string that the order is paid; an unreachable merchant is not told. */
    private static void notifyMerchant(String orderInfo) {
        Map<String, String> order = new HashMap<String, String>();
        try {
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            if (order.get("notify_url") == null) {
                return;
            }
            String form = "trade_status=TRADE_SUCCESS&out_trade_no=" + URLEncoder.encode(String.valueOf(order.get("out_trade_no")), "UTF-8")
                    + "&total_amount=" + URLEncoder.encode(String.valueOf(order.get("total_amount")), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            // the merchant learns nothing, as when Alipay cannot reach it
        }
    }

    /** The same answer as payV2, as resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean showLoading) {
        Map<String, String> result = payV2(orderInfo, showLoading);
        return "resultStatus={" + result.get("resultStatus") + "};memo={" + result.get("memo")
                + "};result={" + result.get("result") + "}";
    }
}
