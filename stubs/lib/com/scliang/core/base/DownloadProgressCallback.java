package unnamed;

/** Stand-in for the download library's progress callback: progress 0..100. */
public interface DownloadProgressCallback {
    void onProgress(long progress);
}
