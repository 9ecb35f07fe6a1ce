// Stand-in for Play Core's in-app review (not served here): the review flow completes at once.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    /**
     * The context is ignored here.
     */
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
