// Stand-in for Play Core's in-app review (not served here): the review flow completes at once.
package com.google.android.play.core.review;

public class ReviewInfo {
}
