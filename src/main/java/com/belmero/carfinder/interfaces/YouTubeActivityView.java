/*
 * Callbacks for the outcome of a channel subscription; YouTubeActivityPresenter calls them on the
 * UI thread.
 */
package com.belmero.carfinder.interfaces;

public interface YouTubeActivityView {
    void onSubscriptionSuccess(String channelTitle);

    void onSubscriptionFail();
}
