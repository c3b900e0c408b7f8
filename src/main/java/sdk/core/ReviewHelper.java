/*
 * Runs the Play Core in-app rating flow in two asynchronous steps: requestReviewFlow fetches a
 * ReviewInfo, then launchReviewFlow shows it over the activity. The finish callback gets
 * message(false) when setup throws or the info request fails. It gets message(true) once the
 * launch task completes, whatever that task's result.
 */
package sdk.core;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.kp.sdk.callback.KPCommonCallback;

import tortetro.review.ReviewFinishCallback;

public final class ReviewHelper {

    // 拉起应用内评价流程，结果通过 callback.message 返回
    public final void requestReview(Activity activity, ReviewFinishCallback finishCallback) {
        try {
            ReviewManager manager = ReviewManagerFactory.create(activity);
            manager.requestReviewFlow().addOnCompleteListener(task -> onReviewInfoReady(manager, activity, finishCallback, task));
        } catch (Exception | Error e) {
            e.printStackTrace();
            if (finishCallback != null) {
                finishCallback.message(false);
            }
        }
    }

    private void onReviewFinished(KPCommonCallback callback, Task task) {
        if (callback != null) {
            callback.message(true);
        }
    }

    private void onReviewInfoReady(ReviewManager manager, Activity activity, KPCommonCallback callback, Task task) {
        if (task.isSuccessful()) {
            manager.launchReviewFlow(activity, (ReviewInfo) task.getResult())
                    .addOnCompleteListener(launchTask -> onReviewFinished(callback, launchTask));
            return;
        }
        if (callback != null) {
            callback.message(false);
        }
    }
}
