// Stand-in for the Play in-app review manager; requests succeed on the main looper and launches are only counted.
package com.google.android.play.core.review;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {

    public static int launchCount = 0;

    public Task<ReviewInfo> requestReviewFlow() {
        Task<ReviewInfo> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(() -> task.setResult(new ReviewInfo()));
        return task;
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        launchCount++;
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }
}
