package cn.fenvatec.common;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import com.scliang.core.base.BaseActivity;

/** Stand-in for the common web library's client: the JavaScript bridge of a page. */
public class WebClient {
    public final BaseActivity<?> activity;

    public WebClient(BaseActivity<?> activity) {
        this.activity = activity;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void setupWebView(WebView view, BaseActivity activity, String bridgeName) {
        view.getSettings().setJavaScriptEnabled(true);
        view.addJavascriptInterface(this, bridgeName);
    }
}
