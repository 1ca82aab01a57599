package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.fenvatec.jijiu.AppUrls;

import com.scliang.core.base.CoreManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The app on the Robolectric host, against the server stand-in (-Ddata names its data file): starts
 * activities, taps views by id name, delivers WeChat's answers and tells what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    public static StandInServer server;
    public final Deque<Activity> activities = new ArrayDeque<>();
    public Intent outside;
    public int toasts;

    @BeforeClass
    public static void serve() throws IOException {
        if (server == null) server = StandInServer.start(System.getProperty("data", "stubs/host/data.json"));
        System.setProperty(AppUrls.SERVER_SETTING, server.url());
    }

    /** Starts an activity of the app on a host that, like a phone, has the system installer and no WeChat. */
    public Activity launch(Class<? extends Activity> type) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        IntentFilter filter = IntentFilter.create(Intent.ACTION_VIEW, "application/vnd.android.package-archive");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(installer, filter);
        activities.push(Robolectric.buildActivity(type).setup().get());
        settle();
        return activities.peek();
    }

    public Activity current() {
        return activities.peek();
    }

    public void step(String step) throws Exception {
        Dialog dialog = dialog();
        if (step.equals("back")) {
            if (dialog != null) dialog.onBackPressed();
            else current().onBackPressed();
        } else if (step.startsWith("wx:")) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = step.equals("wx:cancel") ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
            resp.code = step.substring(3);
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = current().getPackageName();
            args.bundle = bundle;
            MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        } else {
            int id = current().getResources().getIdentifier(step, "id", current().getPackageName());
            View view = dialog != null && dialog.findViewById(id) != null ? dialog.findViewById(id) : current().findViewById(id);
            if (view == null || !view.isShown()) throw new IllegalArgumentException("no view shown with id " + step);
            view.performClick();
        }
        settle();
    }

    /** Waits until no request or download runs and the main thread is idle; follows started activities. */
    public void settle() throws Exception {
        long deadline = System.currentTimeMillis() + 30_000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < deadline; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(current().getPackageName())) {
                    outside = intent;
                } else {
                    activities.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class), intent).setup().get());
                }
            }
            while (activities.size() > 1 && current().isFinishing()) activities.pop();
            quiet = CoreManager.getInstance().isIdle() ? quiet + 1 : 0;
            if (quiet == 0) Thread.sleep(20);
        }
    }

    /** The top dialog shown, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** What the screen shows now. */
    public String screen(String step) {
        Activity activity = current();
        StringBuilder out = new StringBuilder("== ").append(step).append("\nactivity: ")
                .append(activity.getClass().getSimpleName()).append(activity.isFinishing() ? " (finished)\n" : "\n");
        List<View> roots = new ArrayList<>(List.of(activity.getWindow().getDecorView()));
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
            out.append(dialog != null ? "dialog: " : "fragment: ").append(fragment.getClass().getSimpleName()).append('\n');
            if (dialog != null && dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        }
        List<String> texts = new ArrayList<>();
        List<String> clickable = new ArrayList<>();
        for (View root : roots) walk(root, out, texts, clickable);
        out.append("texts: ").append(String.join(" | ", texts)).append("\nclickable: ").append(String.join(" ", clickable)).append('\n');
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        if (outside != null) {
            out.append("outside intent: ").append(outside.getAction()).append(' ').append(outside.getData())
                    .append(' ').append(outside.getType()).append('\n');
        }
        return out.toString();
    }

    private void walk(View view, StringBuilder out, List<String> texts, List<String> clickable) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof WebView) out.append("web page: ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
        // only the app's own ids have names
        if (view.isClickable() && view.getId() >>> 24 == 0x7f) clickable.add(view.getResources().getResourceEntryName(view.getId()));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            walk(((ViewGroup) view).getChildAt(i), out, texts, clickable);
        }
    }
}
