/*
 * Lists every download manager task as a plain text row showing its name and state, and rebuilds
 * the whole list whenever any download callback fires. The empty-state view shows only when no
 * rows were added. status maps a task's state to a label and treats every other state as in
 * progress with its percentage.
 */
package cn.fenvatec.jijiu.usercenter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.fenvatec.jijiu.R;
import cn.fenvatec.jijiu.base.JjDownloadBaseActivity;

import com.scliang.core.base.DownloadManager;
import com.scliang.core.base.DownloadTask;

/**
 * My downloads: every task of the download manager with its progress or state.
 */
public class MyLoadActivity extends JjDownloadBaseActivity {
    public ViewGroup list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_load);
        toolbar.setTitle("我的下载");
        list = findViewById(R.id.download_list);
        refresh();
    }

    public void refresh() {
        // Rows are rebuilt from scratch on each call, so every progress tick creates one new view
        // per task and no row is reused.
        list.removeAllViews();
        for (DownloadTask task : DownloadManager.getInstance().getTasks()) {
            TextView row = new TextView(this);
            row.setPadding(48, 24, 48, 24);
            row.setText(task.name + "\n" + status(task));
            list.addView(row);
        }
        // Checked after the loop: zero tasks shows download_empty, and any task hides it.
        findViewById(R.id.download_empty).setVisibility(list.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public static String status(DownloadTask task) {
        switch (task.state) {
            case DownloadTask.WAITING:
                return "等待下载";
            case DownloadTask.COMPLETED:
                return "已完成";
            case DownloadTask.FAILED:
                return "下载失败";
            default:
                // Any state other than the three named lands here; for example, progress 40 gives
                // 下载中 40%.
                return "下载中 " + task.progress + "%";
        }
    }

    /**
     * All five callbacks only refresh and ignore which task changed.
     */
    @Override
    public void onDownloadWaiting(DownloadTask task) {
        refresh();
    }

    @Override
    public void onDownloadStarted(DownloadTask task) {
        refresh();
    }

    @Override
    public void onDownloadProgress(DownloadTask task) {
        refresh();
    }

    @Override
    public void onDownloadCompleted(DownloadTask task) {
        refresh();
    }

    @Override
    public void onDownloadFailed(DownloadTask task) {
        refresh();
    }
}
