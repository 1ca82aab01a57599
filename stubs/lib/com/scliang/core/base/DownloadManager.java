package unnamed;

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
 * Stand-in for the download library's manager: downloads over HTTP
 * on a worker thread and tells the task's callback and every listener, on the main thread.
 */
public final class mt0 {
    private static final mt0 instance = new mt0();
    private final List<qi> listeners = new CopyOnWriteArrayList<>();
    private final List<gu0> tasks = new CopyOnWriteArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private long lastId;

    public static mt0 x() {
        return instance;
    }

    public void c0(qi listener) {
        listeners.add(listener);
    }

    public void removeListener(qi listener) {
        listeners.remove(listener);
    }

    public List<gu0> getTasks() {
        return tasks;
    }

    public gu0 find(long id) {
        for (gu0 task : tasks) {
            if (task.id == id) return task;
        }
        return null;
    }

    public boolean isIdle() {
        for (gu0 task : tasks) {
            if (task.state == gu0.WAITING || task.state == gu0.STARTED) return false;
        }
        return true;
    }

    public long start(Call.Factory client, String name, String url, File file, DownloadProgressCallback callback) {
        gu0 task = new gu0(++lastId, name, url, file, callback);
        tasks.add(task);
        report(task, gu0.WAITING, 0);
        worker.execute(() -> {
            report(task, gu0.STARTED, 0);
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
                        if (progress > last && progress < 100) report(task, gu0.STARTED, last = progress);
                    }
                }
                report(task, gu0.COMPLETED, 100);
            } catch (IOException | RuntimeException e) {
                report(task, gu0.FAILED, -1);
            }
        });
        return task.id;
    }

    private void report(gu0 task, int state, int progress) {
        main.post(() -> {
            boolean moved = progress >= 0 && progress != task.progress;
            task.state = state;
            if (moved) task.progress = progress;
            if (moved && task.callback != null) task.callback.onProgress(progress);
            for (qi listener : listeners) {
                if (state == gu0.WAITING) listener.a(task);
                else if (state == gu0.COMPLETED) listener.e(task);
                else if (state == gu0.FAILED) listener.f(task);
                else if (moved) listener.c(task);
                else listener.b(task);
            }
        });
    }
}
