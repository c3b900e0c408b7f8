/*
 * Handles each feedback-notice HTTP reply scheduled by FeedbackPoller. On success it forwards the
 * new feedback count to the registered feedback callback, and when resetTimer is set it also
 * restarts the poller's schedule.
 */
package sdk.core;

import app.response.model.RetryModel;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.response.KPFeedbackResponse;
import com.kp.sdk.response.KPResponse;
import com.kp.sdk.utils.log.KPLog;

/**
 * 反馈通知回调
 */
public final class FeedbackNoticeCallback extends KPHttpResultCallback {

    public final FeedbackPoller poller;
    public final boolean resetTimer;

    public FeedbackNoticeCallback(FeedbackPoller poller) {
        this.poller = poller;
        this.resetTimer = false;
    }

    @Override
    public final void result(HttpBaseModel result) {
        super.result(result);
        if (result.success) {
            // A successful result is assumed to be a RetryModel whose count field carries the
            // number of new feedback items.
            RetryModel model = (RetryModel) result;
            CallbackRegistry registry = CallbackRegistry.getInstance();
            int count = model.count;
            // 仅在有新反馈时通知回调
            if (registry.feedbackCallback != null && count > 0) {
                KPFeedbackResponse response = new KPFeedbackResponse();
                response.count = count;
                response.setStatus(KPResponse.SUCCESS);
                registry.feedbackCallback.result(response);
            }
            if (this.resetTimer) {
                KPLog.i("KP-反馈-定时器重置");
                this.poller.startPolling(true);
            }
        }
    }
}
