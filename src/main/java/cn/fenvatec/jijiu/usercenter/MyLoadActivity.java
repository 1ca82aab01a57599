package cn.fenvatec.jijiu.usercenter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.fenvatec.jijiu.R;
import cn.fenvatec.jijiu.base.JjDownloadBaseActivity;

import unnamed.gu0;
import unnamed.mt0;

/**
 * My downloads: every task of the download manager with its progress or state.
 */
public class MyLoadActivity extends JjDownloadBaseActivity {
    public ViewGroup list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_load);
        J.setTitle("我的下载");
        list = findViewById(R.id.download_list);
        refresh();
    }

    public void refresh() {
        list.removeAllViews();
        for (gu0 task : mt0.x().getTasks()) {
            TextView row = new TextView(this);
            row.setPadding(48, 24, 48, 24);
            row.setText(task.name + "\n" + status(task));
            list.addView(row);
        }
        findViewById(R.id.download_empty).setVisibility(list.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public static String status(gu0 task) {
        switch (task.state) {
            case gu0.WAITING:
                return "等待下载";
            case gu0.COMPLETED:
                return "已完成";
            case gu0.FAILED:
                return "下载失败";
            default:
                return "下载中 " + task.progress + "%";
        }
    }

    @Override
    public void onDownloadWaiting(gu0 task) {
        refresh();
    }

    @Override
    public void onDownloadStarted(gu0 task) {
        refresh();
    }

    @Override
    public void onDownloadProgress(gu0 task) {
        refresh();
    }

    @Override
    public void onDownloadCompleted(gu0 task) {
        refresh();
    }

    @Override
    public void onDownloadFailed(gu0 task) {
        refresh();
    }
}
