// Stand-in for Play in-app review: every review flow completes successfully; launches are counted for tests.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.atomic.AtomicInteger;

public class ReviewManager {
    /** How many review flows were launched in this process; tests read or reset it. */
    public static final AtomicInteger launchCount = new AtomicInteger();

    ReviewManager() {
    }

    /**
     * Always succeeds at once; Play's version queries the Play Store and can fail.
     */
    public Task<ReviewInfo> requestReviewFlow() {
        Task<ReviewInfo> task = new Task<>();
        task.setResult(new ReviewInfo());
        return task;
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        launchCount.incrementAndGet();
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }
}
