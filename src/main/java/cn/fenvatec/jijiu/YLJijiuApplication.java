/*
 * Sets up process-wide services at app start: the preference store, Fresco image loading, then the
 * core manager pointed at the chosen server.
 */
package cn.fenvatec.jijiu;

import cn.fenvatec.jijiu.base.SP;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.scliang.core.base.BaseApplication;
import com.scliang.core.base.CoreManager;

public class YLJijiuApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        SP.getInstance().init(this);
        Fresco.initialize(this);
        // The third argument is true only when the jijiu.server property is set.
        CoreManager.getInstance().init(this, AppUrls.server(), System.getProperty(AppUrls.SERVER_SETTING) != null);
    }

    public static void logout() {
        SP.getInstance().clearLogin();
    }
}
