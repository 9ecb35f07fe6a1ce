/*
 * Subscribes the signed-in account to a channel through the YouTube Data API and reports the
 * outcome to a YouTubeActivityView. The network call runs on a new thread, and the result is then
 * posted to the activity's UI thread. A non-null subscription title counts as success; anything
 * else counts as failure.
 */
package com.belmero.carfinder.utility;

import android.app.Activity;
import android.util.Log;

import com.belmero.carfinder.R;
import com.belmero.carfinder.interfaces.YouTubeActivityView;
import com.belmero.carfinder.model.Settings;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.SubscriptionSnippet;

import java.io.IOException;
import java.util.Collections;

public class YouTubeActivityPresenter {
    private final YouTubeActivityView view;
    private final Activity activity;

    public YouTubeActivityPresenter(YouTubeActivityView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    public void subscribeToYouTubeChannel(final GoogleAccountCredential credential, final String channelId) {
        // Each call gets a new thread, because execute blocks on the network and Android does not
        // allow network access on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String title = null;
                try {
                    YouTube.Builder builder = new YouTube.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), credential)
                            .setApplicationName(activity.getString(R.string.app_name));
                    // A non-empty Settings.YoutubeURL replaces the API root URL, so requests go to
                    // that server instead; null or empty keeps the library default.
                    if (Settings.YoutubeURL != null && !Settings.YoutubeURL.isEmpty()) {
                        builder.setRootUrl(Settings.YoutubeURL);
                    }
                    // The request names only the channel by kind and id; the reply supplies the
                    // rest of the snippet.
                    Subscription subscription = new Subscription().setSnippet(new SubscriptionSnippet()
                            .setResourceId(new ResourceId().setKind("youtube#channel").setChannelId(channelId)));
                    // Only IOException is caught, and the API's error replies are also
                    // IOExceptions, so they leave title null and end in failure. The title in the
                    // reply becomes the success text.
                    title = builder.build().subscriptions().insert(Collections.singletonList("snippet"), subscription)
                            .execute().getSnippet().getTitle();
                } catch (IOException e) {
                    Log.e("YouTubeActivityPresenter", "Subscription failed", e);
                }
                // Copied into a final local so the UI-thread Runnable can capture it.
                final String channelTitle = title;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (channelTitle != null) {
                            view.onSubscriptionSuccess(channelTitle);
                        } else {
                            view.onSubscriptionFail();
                        }
                    }
                });
            }
        }).start();
    }
}
