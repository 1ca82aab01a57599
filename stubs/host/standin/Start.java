package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.fenvatec.jijiu.main.MainActivity;

import com.scliang.core.base.CoreManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import unnamed.AppUrls;

/**
 * Starts the app under Robolectric (its host here) against the server stand-in, runs the steps of
 * -Dsteps (comma-separated: a view's id name to tap, back, wx:CODE or wx:cancel for WeChat's auth
 * answer) and prints the screen after each. -Ddata names the stand-in's data file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static StandInServer server;
    public final Deque<Activity> activities = new ArrayDeque<>();
    public Intent outside;
    public int screens;
    public int toasts;

    @BeforeClass
    public static void serve() throws IOException {
        if (server == null) server = StandInServer.start(System.getProperty("data", "stubs/host/data.json"));
        System.setProperty(AppUrls.SERVER_SETTING, server.url());
    }

    @Test
    public void run() {
        launch(MainActivity.class, null);
        print("start");
        String steps = System.getProperty("steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            step(step.trim());
            print(step.trim());
        }
    }

    /** Starts an activity of the app on a host that, like a phone, has the system installer and no WeChat. */
    public Activity launch(Class<? extends Activity> type, Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        try {
            filter.addDataType("application/vnd.android.package-archive");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(installer, filter);
        activities.push(Robolectric.buildActivity(type, intent).setup().get());
        settle();
        return activities.peek();
    }

    public Activity current() {
        return activities.peek();
    }

    public void step(String step) {
        Dialog dialog = dialog();
        if (step.equals("back")) {
            if (dialog != null) dialog.onBackPressed();
            else current().onBackPressed();
        } else if (step.startsWith("wx:")) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = step.equals("wx:cancel") ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
            resp.code = step.substring(3);
            resp.state = "jijiu_login";
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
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
    public void settle() {
        long deadline = System.currentTimeMillis() + 30_000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < deadline; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(current().getPackageName())) {
                    outside = intent;
                    continue;
                }
                try {
                    activities.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class), intent).setup().get());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            while (activities.size() > 1 && current().isFinishing()) activities.pop();
            quiet = CoreManager.getInstance().isIdle() ? quiet + 1 : 0;
            if (quiet == 0) sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The top dialog shown, or null. */
    public static Dialog dialog() {
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    public void print(String step) {
        Activity activity = current();
        StringBuilder out = new StringBuilder("== ").append(step).append('\n');
        out.append("activity: ").append(activity.getClass().getSimpleName()).append(activity.isFinishing() ? " (finished)" : "").append('\n');
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                boolean isDialog = fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null;
                out.append(isDialog ? "dialog: " : "fragment: ").append(fragment.getClass().getSimpleName()).append('\n');
                if (isDialog && ((DialogFragment) fragment).getDialog().isShowing()) {
                    roots.add(((DialogFragment) fragment).getDialog().getWindow().getDecorView());
                }
            }
        }
        List<String> texts = new ArrayList<>();
        List<String> clickable = new ArrayList<>();
        for (View root : roots) walk(root, out, texts, clickable);
        out.append("texts: ").append(String.join(" | ", texts)).append('\n');
        out.append("clickable: ").append(String.join(" ", clickable)).append('\n');
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        if (outside != null) {
            out.append("outside intent: ").append(outside.getAction()).append(' ').append(outside.getData())
                    .append(' ').append(outside.getType()).append('\n');
        }
        out.append(screenshot(roots, step));
        System.out.println(out);
    }

    private void walk(View view, StringBuilder out, List<String> texts, List<String> clickable) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof WebView) out.append("web page: ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
        if (view.isClickable() && view.getId() != View.NO_ID) {
            try {
                clickable.add(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                // an id made at run time has no name
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i), out, texts, clickable);
            }
        }
    }

    private String screenshot(List<View> roots, String step) {
        try {
            View decor = roots.get(0);
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            for (View root : roots) {
                canvas.save();
                canvas.translate((decor.getWidth() - root.getWidth()) / 2F, (decor.getHeight() - root.getHeight()) / 2F);
                root.draw(canvas);
                canvas.restore();
            }
            File file = new File("target/screens", ++screens + "-" + step.replaceAll("\\W", "_") + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream png = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            return "screen: " + file + "\n";
        } catch (Throwable e) {
            return "screen: not drawn here (" + e + ")\n";
        }
    }
}
