package com.scliang.core.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okio.ByteString;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Stand-in for the core library's manager: the HTTP client for the
 * server, the signed form fields of its calls, images, downloads and the message bus.
 */
public final class CoreManager {
    private static final CoreManager instance = new CoreManager();
    final List<BaseFragment<?>> receivers = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private Context context;
    private OkHttpClient client;
    private Retrofit retrofit;
    private String clientInfo;

    public static CoreManager getInstance() {
        return instance;
    }

    /** With redirectAll every request, absolute URLs too, goes to server, path and query kept. */
    public void init(Context context, String server, boolean redirectAll) {
        this.context = context.getApplicationContext();
        receivers.clear();
        Map<String, String> info = new HashMap<>();
        info.put("channel", BaseSP.instance.getChannel());
        try {
            info.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        clientInfo = gson.toJson(info);
        HttpUrl base = HttpUrl.get(server);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (redirectAll) {
            builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(chain.request().url()
                    .newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build()).build()));
        }
        client = builder.build();
        retrofit = new Retrofit.Builder().baseUrl(base).client(client).callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create(gson)).build();
    }

    public <T> T create(Class<T> api) {
        return retrofit.create(api);
    }

    /** The fields c (client info), b (the call's own fields) and sign of a signed call. */
    public String[] form(Object fields) {
        String b = gson.toJson(fields);
        return new String[]{clientInfo, b, ByteString.encodeUtf8(clientInfo + b).md5().hex()};
    }

    public void loadImage(SimpleDraweeView view, String url) {
        view.setImageURI(url == null ? null : Uri.parse(url));
    }

    /** Downloads url into the app's files as fileName; returns the task id. */
    public long download(String fileName, String url, DownloadProgressCallback callback) {
        return DownloadManager.getInstance().start(client, fileName, url, new File(context.getFilesDir(), fileName), callback);
    }

    /** Delivers onFragmentResult(key, result) to every live fragment, on the main thread. */
    public void sendMessage(String key, Bundle result) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main.post(() -> sendMessage(key, result));
            return;
        }
        for (BaseFragment<?> receiver : new ArrayList<>(receivers)) {
            receiver.onFragmentResult(key, result);
        }
    }

    /** True when no request or download is running. */
    public boolean isIdle() {
        return client.dispatcher().runningCallsCount() == 0 && DownloadManager.getInstance().isIdle();
    }
}
