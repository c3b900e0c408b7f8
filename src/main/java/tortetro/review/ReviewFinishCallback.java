/*
 * Logs whether the in-app review flow finished, after the base class handles the message.
 */
package tortetro.review;

import com.kp.sdk.callback.KPCommonCallback;
import com.kp.sdk.utils.log.KPLog;

/**
 * 应用内评论回调
 */
public final class ReviewFinishCallback extends KPCommonCallback {
    @Override
    public final void message(boolean isFinish) {
        super.message(isFinish);
        KPLog.i("isFinish = " + isFinish);
    }
}
