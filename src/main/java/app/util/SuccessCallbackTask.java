/*
 * Main-thread runnable that the HTTP tasks post with response text; run passes that text to
 * onResponse and does nothing when the callback is null.
 */
package app.util;

/**
 * APP => HTTP成功访问
 */

public final class SuccessCallbackTask implements Runnable {
    public final SessionUtils.Callback callback;
    public final String response;

    public SuccessCallbackTask(SessionUtils.Callback callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    /**
     * 执行
     */
    @Override
    public final void run() {
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
