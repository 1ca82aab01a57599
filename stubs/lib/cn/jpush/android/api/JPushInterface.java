package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/** Stand-in for the JPush client: it only logs. */
public class JPushInterface {

    public static void deleteAlias(Context context, int sequence) {
        Log.i("JPush", "deleteAlias " + sequence);
    }
}
