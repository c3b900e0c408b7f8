/*
 * Runnable that calls callback.ok on each run and, while running is true, posts itself back to
 * handler after delayMillis, giving a repeating tick. running starts false, so it must be set true
 * before the first post for the run to repeat. Setting it false stops the repeats after the next
 * run.
 */
package com.kp.sdk.utils;

import android.os.Handler;

import com.kp.sdk.callback.KPCommonCallback;

public final class RepeatingCallbackRunnable implements Runnable {
    public final Handler handler;
    public final int delayMillis;

    public RepeatingCallbackRunnable(Handler handler, int delayMillis, KPCommonCallback callback) {
        this.handler = handler;
        this.delayMillis = delayMillis;
        this.callback = callback;
    }

    public final KPCommonCallback callback;

    public boolean running = false;

    @Override
    public final void run() {
        if (callback != null) {
            callback.ok();
        }
        if (running) {
            handler.postDelayed(this, delayMillis);
        }
    }
}
