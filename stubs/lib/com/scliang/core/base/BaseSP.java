package com.scliang.core.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/** Stand-in for the core library's preference base. */
public abstract class BaseSP {
    public static BaseSP instance;
    public SharedPreferences prefs;
    private String channel;

    public static void setInstance(BaseSP preferences) {
        instance = preferences;
    }

    /** Reads the channel from the manifest's meta-data CHANNEL. */
    public void readChannel(Context context) {
        try {
            channel = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getChannel() {
        return channel;
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("is_login", false);
    }

    public abstract String getWXAppId();

    public abstract String j();

    public abstract String getWXAppSecret();

    public abstract void n0();

    public abstract void shareToWX(SendMessageToWX.Req req);
}
