// Stand-in for the UpdateManager library over Play Core's in-app updates (not served here): the store's
// version code is the app's own unless a test sets another; a flexible update downloads at once.
package com.sanojpunchihewa.updatemanager;

import android.app.Activity;
import android.content.pm.PackageManager;

public class UpdateManager {

    public interface UpdateInfoListener {
        void onReceiveVersionCode(int versionCode);

        void onReceiveStalenessDays(int staleDays);
    }

    public interface FlexibleUpdateDownloadListener {
        void onDownloadProgress(long bytesDownloaded, long totalSize);
    }

    private static Integer storeVersionCode;
    private final Activity activity;
    private FlexibleUpdateDownloadListener downloadListener;

    private UpdateManager(Activity activity) {
        this.activity = activity;
    }

    public static UpdateManager Builder(Activity activity) {
        return new UpdateManager(activity);
    }

    /** A test's own call: the version code that the store offers, or null for the app's own. */
    public static void setStoreVersionCode(Integer versionCode) {
        storeVersionCode = versionCode;
    }

    /**
     * The mode is ignored.
     */
    public UpdateManager mode(int mode) {
        return this;
    }

    /**
     * Nothing is downloaded or installed, and a listener added after start hears nothing.
     */
    public void start() {
        if (downloadListener != null) {
            downloadListener.onDownloadProgress(100, 100);
        }
    }

    public void addUpdateInfoListener(UpdateInfoListener listener) {
        int versionCode;
        try {
            versionCode = storeVersionCode != null ? storeVersionCode
                    : (int) activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        listener.onReceiveVersionCode(versionCode);
        // Staleness is always zero days.
        listener.onReceiveStalenessDays(0);
    }

    public void addFlexibleUpdateDownloadListener(FlexibleUpdateDownloadListener listener) {
        downloadListener = listener;
    }
}
