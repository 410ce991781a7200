/*
 * A countdown that reports whole seconds left for a code-resend button.
 */
package com.talvatro.cxnj.njzxc.util;

import android.os.CountDownTimer;

/**
 * 验证码倒计时
 */
public class TimerCount extends CountDownTimer {

    private final TimerCountCallback callback;

    public TimerCount(long millisInFuture, long countDownInterval, TimerCountCallback callback) {
        super(millisInFuture, countDownInterval);
        this.callback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates: 59999 ms left shows "59s".
        callback.ONTICK(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        // Called once when the countdown ends; CountDownTimer usually gives no tick for 0 before
        // this.
        callback.ONFINISH();
    }

    public interface TimerCountCallback {
        void ONTICK(String text);

        void ONFINISH();
    }
}
