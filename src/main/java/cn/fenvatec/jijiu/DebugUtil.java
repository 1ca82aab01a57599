/*
 * Tells debuggable builds from release builds by the application's FLAG_DEBUGGABLE bit, and writes
 * debug log lines only in debuggable builds.
 */
package cn.fenvatec.jijiu;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.scliang.core.base.BaseApplication;

public class DebugUtil {

    public static boolean isRelease() {
        return (BaseApplication.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public static void log(String tag, String msg) {
        if (!isRelease()) Log.d(tag, msg);
    }
}
