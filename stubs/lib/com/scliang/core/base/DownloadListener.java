package com.scliang.core.base;

/** Stand-in for the core library's download listener. */
public interface DownloadListener {
    default void onWaiting(DownloadTask task) {
    }

    default void onStarted(DownloadTask task) {
    }

    default void onProgress(DownloadTask task) {
    }

    default void onPaused(DownloadTask task) {
    }

    default void onCompleted(DownloadTask task) {
    }

    default void onFailed(DownloadTask task) {
    }

    default void onCancelled(DownloadTask task) {
    }

    default void onDeleted(DownloadTask task) {
    }
}
