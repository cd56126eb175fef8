/*
 * Wraps one CountDownTimer and forwards its tick and finish to abstract methods, so a screen
 * subclasses this rather than the platform class.
 */
package vip.lstVIP.www.utils;

import android.os.CountDownTimer;

/**
 * A countdown whose ticks and end come on the main thread.
 */
public abstract class CountDownHelper {
    private final CountDownTimer timer;

    /**
     * The timer is built but not started: call start; cancel stops further ticks and the finish
     * call.
     */
    public CountDownHelper(long millisInFuture, long countDownInterval) {
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                CountDownHelper.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                CountDownHelper.this.onFinish();
            }
        };
    }

    public abstract void onTick(long millisLeft);

    public abstract void onFinish();

    public void start() {
        timer.start();
    }

    public void cancel() {
        timer.cancel();
    }
}
