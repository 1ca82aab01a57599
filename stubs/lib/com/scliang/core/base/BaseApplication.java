package com.scliang.core.base;

import android.app.Application;

/** Stand-in for the core library's application base: keeps the running application. */
public class BaseApplication extends Application {
    private static BaseApplication app;

    public static BaseApplication getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }
}
