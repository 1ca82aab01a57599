/*
 * Update dialog. It reads the stored version JSON for its title, runs the caller's update action
 * when the button is pressed, and listens to the download manager from onCreateView until
 * onDestroyView. The caller gives the task id with setDownloadId and reports progress through
 * setProgress. At 100 the dialog looks up the task and opens the package installer through a
 * FileProvider URI. A failure of that same task shows 下载失败 in the progress text.
 */
package cn.fenvatec.jijiu.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.fenvatec.jijiu.R;
import cn.fenvatec.jijiu.base.SP;
import cn.fenvatec.jijiu.result.NewVersionResult;

import com.google.gson.Gson;
import com.scliang.core.base.DownloadListener;
import com.scliang.core.base.DownloadManager;
import com.scliang.core.base.DownloadTask;

/**
 * Offers the new version; shows the download's progress and opens the installer when it is done.
 */
public class NewVersionDialog extends DismissListenedDialog implements DownloadListener {
    public Runnable onUpdateAction;
    public long downloadId;
    public TextView progressView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_new_version, container, false);
        String data = SP.getInstance().getVersionData();
        // An empty stored value leaves the layout's own title text.
        if (!TextUtils.isEmpty(data)) {
            TextView name = view.findViewById(R.id.new_version_name);
            name.setText("新版本 " + new Gson().fromJson(data, NewVersionResult.DataBean.class).getVersion_name());
        }
        progressView = view.findViewById(R.id.download_progress);
        view.findViewById(R.id.update).setOnClickListener(v -> {
            // The button is disabled before the action runs, so a repeat tap cannot start a second
            // download.
            v.setEnabled(false);
            if (onUpdateAction != null) onUpdateAction.run();
        });
        // Registered here and removed in onDestroyView, so listening matches the view's lifetime.
        DownloadManager.getInstance().addListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        DownloadManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    public void setOnUpdateAction(Runnable action) {
        onUpdateAction = action;
    }

    public void setDownloadId(long id) {
        downloadId = id;
    }

    public void setProgress(long progress) {
        if (progressView != null) progressView.setText("已下载 " + progress + "%");
        DownloadTask task = DownloadManager.getInstance().find(downloadId);
        // All three must hold: progress of at least 100, a task still known for downloadId, and an
        // attached context; otherwise only the text changes.
        if (progress >= 100 && task != null && getContext() != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The authority must match the app's FileProvider; VersionTest sees a content URI
            // under files/ for the finished package.
            intent.setDataAndType(FileProvider.getUriForFile(getContext(), "cn.fenvatec.jijiu.files", task.file),
                    "application/vnd.android.package-archive");
            // The read grant lets the installer open the content URI, and NEW_TASK starts it in
            // its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
    }

    @Override
    public void onFailed(DownloadTask task) {
        // Events for other task ids are ignored, as is the case where the dialog has no view yet.
        if (task.id == downloadId && progressView != null) progressView.setText("下载失败");
    }
}
