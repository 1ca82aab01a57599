package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/** Stand-in for the core library's preference base. */
public abstract class at {
    public static at instance;
    public SharedPreferences b_3;
    private String channel;

    public static void G(at preferences) {
        instance = preferences;
    }

    /** Reads the channel from the manifest's meta-data CHANNEL. */
    public void a(Context context) {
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
        return b_3.getBoolean("is_login", false);
    }

    /** WeChat app id. */
    public abstract String t();

    public abstract String j();

    /** WeChat app secret. */
    public abstract String A();

    public abstract void n0();

    public abstract void p0(SendMessageToWX.Req req);
}
