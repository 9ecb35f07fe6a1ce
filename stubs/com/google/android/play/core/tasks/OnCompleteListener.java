// Stand-in for Play Core's in-app review (not served here): the review flow completes at once.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
