// Stand-in for Play Core's com.google.android.play.core.review.ReviewInfo: the app a review flow
// was granted for.
package com.google.android.play.core.review;

public class ReviewInfo {
    final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }
}
