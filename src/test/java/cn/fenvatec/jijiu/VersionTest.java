/*
 * Tests the update path. A server version answer sets the profile's version status, and the update
 * dialog downloads the package and opens the installer. A failed download is reported both in the
 * dialog and in My downloads, and MyLoadActivity follows a task to completion.
 */
package cn.fenvatec.jijiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.widget.TextView;

import cn.fenvatec.jijiu.base.SP;
import cn.fenvatec.jijiu.main.MainActivity;
import cn.fenvatec.jijiu.usercenter.MyLoadActivity;

import com.google.gson.JsonObject;
import com.scliang.core.base.CoreManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import standin.Host;

public class VersionTest extends Host {

    /**
     * Queues a version answer for /jijiu/getappversion; version_name is 1.0. followed by the code,
     * so 74 gives 1.0.74.
     */
    static void serverVersion(int code, String file) {
        JsonObject version = new JsonObject();
        version.addProperty("version_code", code);
        version.addProperty("version_name", "1.0." + code);
        version.addProperty("url", "https://app.vendor.example/download/" + file);
        server.data.add("/jijiu/getappversion", version);
    }

    @Test
    public void newVersionDownloadsAndOpensTheInstaller() throws Exception {
        // 74 is above the installed 73, so the profile status reads 检测到新版本 in red with an
        // underline.
        serverVersion(74, "jijiu_1.0.74.apk");
        launch(MainActivity.class);
        TextView status = current().findViewById(R.id.tv_btn_check_version);
        assertEquals("检测到新版本", status.getText().toString());
        assertEquals(0xFFE01F1F, status.getCurrentTextColor());
        assertTrue((status.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);

        step("version_action");
        step("update");
        String screen = screen("");
        assertTrue(screen, screen.contains("dialog: NewVersionDialog") && screen.contains("新版本 1.0.74 | 已下载 100%"));
        // The saved file name gains the _web channel suffix, giving jijiu_1.0.74_web.apk.
        assertTrue(screen.contains("outside intent: android.intent.action.VIEW content://cn.fenvatec.jijiu.files/files/"
                + "jijiu_1.0.74_web.apk application/vnd.android.package-archive"));
        File apk = new File(current().getFilesDir(), "jijiu_1.0.74_web.apk");
        // The downloaded content lands in the app's files directory under that name.
        assertEquals("PK stand-in package of jijiu 1.0.74", Files.readString(apk.toPath()));
    }

    @Test
    public void sameVersionIsUpToDate() throws Exception {
        serverVersion(73, "jijiu_1.0.73.apk");
        // A stale true flag must be cleared when the server reports the same version.
        SP.getInstance().setNewVersion(true);
        launch(MainActivity.class);
        assertTrue(screen("").contains("最新版本"));
        assertFalse(SP.getInstance().isNewVersion());
    }

    @Test
    public void failedDownloadIsToldToDialogAndList() throws Exception {
        // The missing.apk download fails, so the dialog shows 下载失败 and no installer intent is
        // sent.
        serverVersion(75, "missing.apk");
        launch(MainActivity.class);
        step("version_action");
        step("update");
        String screen = screen("");
        assertTrue(screen, screen.contains("下载失败") && !screen.contains("outside intent"));
        // ll_load opens My downloads, which lists the failed task under its saved name.
        step("ll_load");
        assertTrue(screen("").contains("jijiu_1.0.75_web.apk 下载失败"));
    }

    @Test
    public void myDownloadsFollowsATask() throws Exception {
        // A created-then-destroyed instance must stop following tasks; its list ends up shorter
        // than the live one's.
        MyLoadActivity gone = Robolectric.buildActivity(MyLoadActivity.class).setup().destroy().get();
        launch(MyLoadActivity.class);
        CoreManager.getInstance().download("listed.apk", "https://app.vendor.example/download/jijiu_1.0.74.apk", null);
        // settle lets the download run to completion before the list is read.
        settle();
        assertTrue(screen("").contains("listed.apk 已完成"));
        assertTrue(gone.list.getChildCount() < ((MyLoadActivity) current()).list.getChildCount());
    }
}
