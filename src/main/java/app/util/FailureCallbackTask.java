/*
 * Main-thread runnable that the HTTP tasks post on failure; it calls the callback's onError only
 * when a callback was given.
 */
package app.util;

/**
 * APP => HTTP失败访问
 */

public final class FailureCallbackTask implements Runnable {
    public final SessionUtils.Callback callback;

    public FailureCallbackTask(SessionUtils.Callback callback, Exception exception) {
        this.callback = callback;
    }

    /**
     * 执行
     */
    @Override
    public final void run() {
        if (callback != null) {
            callback.onError();
        }
    }
}
