/*
 * Launcher activity. On a fresh start it adds the profile fragment with toolbar navigation turned
 * off, and on every creation it asks the server for the latest version. The version answer flows
 * from a Retrofit callback into SP, as the stored version data and the new-version flag, and out
 * as a "newVersion" message carrying the same flag for any screen that listens. versionCode gives
 * the installed build number for that comparison, and returnToMain empties the fragment back
 * stack.
 */
package cn.fenvatec.jijiu.main;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.fenvatec.jijiu.R;
import cn.fenvatec.jijiu.api.AppCBSApi;
import cn.fenvatec.jijiu.base.JjBaseActivity;
import cn.fenvatec.jijiu.base.SP;
import cn.fenvatec.jijiu.result.NewVersionResult;
import cn.fenvatec.jijiu.usercenter.UserCenterFragment;

import com.google.gson.Gson;
import com.scliang.core.base.CoreManager;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher: hosts the profile tab and asks the server for a newer version.
 */
public class MainActivity extends JjBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setBarVisibility(BarVisibility.HIDE);
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putBoolean("ShowToolbarNavigation", false);
            Fragment fragment = new UserCenterFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, fragment, "UserCenterFragment").commit();
        }
        // Runs on every creation, including recreation, so the check repeats each time.
        checkVersion();
    }

    public void checkVersion() {
        // form turns the map into three request values; PartsTest shows them posted as fields c, b
        // and sign, with b as {} for an empty map.
        String[] form = CoreManager.getInstance().form(new HashMap<String, String>());
        CoreManager.getInstance().create(AppCBSApi.class).getVersionUpdata(form[0], form[1], form[2])
                .enqueue(new Callback<NewVersionResult>() {
                    @Override
                    public void onResponse(Call<NewVersionResult> call, Response<NewVersionResult> response) {
                        NewVersionResult result = response.body();
                        // A missing body, a non-zero code or missing data returns without touching
                        // the stored flags or sending a message; onFailure likewise leaves
                        // everything as it was.
                        if (result == null || result.code != 0 || result.data == null) return;
                        // Strictly greater: a server code of 74 against an installed 73 counts as
                        // new, while 73 against 73 does not and clears a flag set earlier.
                        boolean isNewVersion = result.data.getVersion_code() > versionCode();
                        // Version data is saved only when the server build is newer, so an older
                        // stored JSON stays in place otherwise.
                        if (isNewVersion) SP.getInstance().setVersionData(new Gson().toJson(result.data));
                        SP.getInstance().setNewVersion(isNewVersion);
                        Bundle message = new Bundle();
                        message.putBoolean("isNewVersion", isNewVersion);
                        CoreManager.getInstance().sendMessage("newVersion", message);
                    }

                    @Override
                    public void onFailure(Call<NewVersionResult> call, Throwable t) {
                    }
                });
    }

    @SuppressWarnings("deprecation")
    public int versionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the running app's own package is not expected to fail; the checked
            // exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** Pops everything opened over the main page. */
    public void returnToMain() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry; the first
        // fragment was added without addToBackStack, so it stays.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
