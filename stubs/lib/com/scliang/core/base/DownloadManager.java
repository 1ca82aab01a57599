package com.scliang.core.base;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the core library's download manager: downloads over HTTP
 * on a worker thread and tells the task's callback and every listener, on the main thread.
 */
public final class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final List<DownloadTask> tasks = new CopyOnWriteArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private long lastId;

    public static DownloadManager getInstance() {
        return instance;
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public List<DownloadTask> getTasks() {
        return tasks;
    }

    public DownloadTask find(long id) {
        for (DownloadTask task : tasks) {
            if (task.id == id) return task;
        }
        return null;
    }

    public boolean isIdle() {
        for (DownloadTask task : tasks) {
            if (task.state == DownloadTask.WAITING || task.state == DownloadTask.STARTED) return false;
        }
        return true;
    }

    public long start(Call.Factory client, String name, String url, File file, DownloadProgressCallback callback) {
        DownloadTask task = new DownloadTask(++lastId, name, url, file, callback);
        tasks.add(task);
        report(task, DownloadTask.WAITING, 0);
        worker.execute(() -> {
            report(task, DownloadTask.STARTED, 0);
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                long length = response.body().contentLength();
                long done = 0;
                int last = 0;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        int progress = length > 0 ? (int) (done * 100 / length) : 0;
                        if (progress > last && progress < 100) report(task, DownloadTask.STARTED, last = progress);
                    }
                }
                report(task, DownloadTask.COMPLETED, 100);
            } catch (IOException | RuntimeException e) {
                report(task, DownloadTask.FAILED, -1);
            }
        });
        return task.id;
    }

    private void report(DownloadTask task, int state, int progress) {
        main.post(() -> {
            boolean moved = progress >= 0 && progress != task.progress;
            task.state = state;
            if (moved) task.progress = progress;
            if (moved && task.callback != null) task.callback.onProgress(progress);
            for (DownloadListener listener : listeners) {
                if (state == DownloadTask.WAITING) listener.onWaiting(task);
                else if (state == DownloadTask.COMPLETED) listener.onCompleted(task);
                else if (state == DownloadTask.FAILED) listener.onFailed(task);
                else if (moved) listener.onProgress(task);
                else listener.onStarted(task);
            }
        });
    }
}
