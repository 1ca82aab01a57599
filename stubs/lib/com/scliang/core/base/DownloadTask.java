package com.scliang.core.base;

import java.io.File;

/** Stand-in for the core library's download task. */
public class DownloadTask {
    public static final int WAITING = 0, STARTED = 1, COMPLETED = 2, FAILED = 3;

    public final long id;
    public final String name;
    public final String url;
    public final File file;
    public final DownloadProgressCallback callback;
    public int progress;
    public int state = WAITING;

    public DownloadTask(long id, String name, String url, File file, DownloadProgressCallback callback) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.file = file;
        this.callback = callback;
    }
}
