// Stand-in for Play Core's com.google.android.play.core.review.ReviewManagerFactory: the request
// grants a flow for this app; the launch opens the app's rating page in the Play Store app from the
// given activity, and fails when nothing can open it.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {
    public static ReviewManager create(final Context context) {
        final Context app = context.getApplicationContext();
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Task.forResult(new ReviewInfo(app.getPackageName()));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                try {
                    // The real flow shows an in-app dialog; this stub opens the store page.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + reviewInfo.packageName)).setPackage("com.android.vending"));
                    return Task.forResult(null);
                } catch (Exception e) {
                    return Task.forException(e);
                }
            }
        };
    }
}
