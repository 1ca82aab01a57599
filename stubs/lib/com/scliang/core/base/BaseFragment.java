package com.scliang.core.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toolbar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.scliang.core.R;

/**
 * Stand-in for the core library's fragment base. Every live
 * fragment hears the messages sent through CoreManager in onFragmentResult.
 */
public abstract class BaseFragment<API> extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoreManager.getInstance().receivers.add(this);
    }

    @Override
    public void onDestroy() {
        CoreManager.getInstance().receivers.remove(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
    }

    public void initView(View v, Bundle savedInstanceState) {
    }

    public void onFragmentResult(String requestKey, Bundle result) {
    }

    public void showToolbarNavigation() {
        setupNavigation();
    }

    public void setupNavigation() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            Toolbar toolbar = ((BaseActivity<?>) activity).getToolbar();
            toolbar.setNavigationIcon(R.drawable.core_nav_back);
            toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
        }
    }

    public void hideToolbar() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity<?>) getActivity()).setBarVisibility(BaseActivity.BarVisibility.HIDE);
        }
    }

    public View findViewById(int id) {
        View view = getView();
        return view == null ? null : view.findViewById(id);
    }

    public void openFragment(Class<? extends Fragment> fragmentClass) {
        openFragment(fragmentClass, null);
    }

    /** Adds the fragment over the host's content, on the back stack. */
    public void openFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        requireActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.core_content, fragmentClass, args, fragmentClass.getSimpleName())
                .addToBackStack(fragmentClass.getSimpleName())
                .commit();
    }

    public void sendMessage(String key, Bundle result) {
        CoreManager.getInstance().sendMessage(key, result);
    }

    /** Analytics stand-in: the event is only logged. */
    public void trackEvent(String name) {
        Log.i("Analytics", name);
    }

    public int dp2px(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
