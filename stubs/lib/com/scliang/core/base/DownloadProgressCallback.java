package com.scliang.core.base;

/** Stand-in for the core library's download progress callback: progress 0..100. */
public interface DownloadProgressCallback {
    void onProgress(long progress);
}
