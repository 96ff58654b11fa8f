/*
 * Stand-in for Play Core's review manager (the store's review flow, not rebuilt here): a review
 * can always be requested, and a launched flow completes at once; it counts the launched flows.
 */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {

    private int mLaunchedFlows;

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo(), true);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        mLaunchedFlows++;
        return new Task<>(null, true);
    }

    public int getLaunchedFlowCount() {
        return mLaunchedFlows;
    }
}
