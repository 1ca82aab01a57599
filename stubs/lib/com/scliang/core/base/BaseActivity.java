package com.scliang.core.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.scliang.core.R;

/**
 * Stand-in for the core library's activity base: a frame with the
 * content container, a toolbar and a loading animation over them.
 */
public class BaseActivity<API> extends FragmentActivity {
    public enum BarVisibility { HIDE, SHOW }

    public Toolbar toolbar;
    public ViewGroup content;
    public LottieAnimationView loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.core_base_frame);
        toolbar = findViewById(R.id.core_toolbar);
        content = findViewById(R.id.core_content);
        loading = findViewById(R.id.core_loading);
        if (getToolbarMode() != 0) {
            ((RelativeLayout.LayoutParams) content.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.core_toolbar);
        }
        setupLoading();
        if (isToolbarEnabled()) setupToolbar();
    }

    @Override
    public void setContentView(int layoutResID) {
        getLayoutInflater().inflate(layoutResID, content, true);
    }

    public void setContentBackground(Drawable drawable) {
        content.setBackground(drawable);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setupLoading() {
    }

    public void setLoadingAnimation(String asset) {
        loading.setAnimation(asset);
        loading.setRepeatCount(LottieDrawable.INFINITE);
    }

    public void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.core_nav_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    /** 0: the content lies under the toolbar; otherwise below it. */
    public int getToolbarMode() {
        return 1;
    }

    public boolean isToolbarEnabled() {
        return true;
    }

    public void setBarVisibility(BarVisibility visibility) {
        toolbar.setVisibility(visibility == BarVisibility.HIDE ? View.GONE : View.VISIBLE);
    }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
        loading.playAnimation();
    }

    public void hideLoading() {
        loading.cancelAnimation();
        loading.setVisibility(View.GONE);
    }
}
