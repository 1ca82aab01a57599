/*
 * Robolectric tests built on Host, which provides launch, step, screen, settle and a test server
 * that records the last posted form. Each test drives real app classes and checks what becomes
 * visible: stored preferences and what the SharedPreferences content provider reports, the fields
 * an API call posts and how MessageAdapter binds rows, base activity styling, and whether
 * developer tools appear depending on the debuggable flag.
 */
package cn.fenvatec.jijiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvatec.jijiu.adapter.MessageAdapter;
import cn.fenvatec.jijiu.api.AppCBSApi;
import cn.fenvatec.jijiu.base.SP;
import cn.fenvatec.jijiu.main.MainActivity;
import cn.fenvatec.jijiu.result.MessageResult;
import cn.fenvatec.jijiu.usercenter.UserCenterFragment;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.scliang.core.base.CoreManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Set;

import standin.Host;

public class PartsTest extends Host {

    @Test
    public void preferencesAndTheLoginProvider() {
        SP sp = SP.getInstance();
        sp.addPraisedVideo("12");
        sp.addPraisedVideo("7");
        // Two ids are praised, and id 2 must not match, so lookup is by whole id rather than by a
        // substring of 12.
        assertTrue(sp.isVideoPraised("12") && sp.isVideoPraised("7"));
        assertFalse(sp.isVideoPraised("2"));
        // The channel under test is web.
        assertEquals("web", sp.getChannel());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri isLogin = Uri.parse("content://cn.fenvatec.jijiu.SharedPreferences/isLogin");
        // The provider answers the isLogin path through getType with the string false or true.
        assertEquals("false", resolver.getType(isLogin));
        // saveLogin accepts null info, still flips isLogin, and leaves getUserAuthInfo non-null.
        sp.saveLogin(null, 2);
        assertEquals("true", resolver.getType(isLogin));
        // An extra path segment gives null, so only the exact isLogin path is answered.
        assertNull(resolver.getType(Uri.parse("content://cn.fenvatec.jijiu.SharedPreferences/isLogin/x")));
        assertNotNull(sp.getUserAuthInfo());
        // Malformed JSON written straight into the YLJijiuSP file must make getUserAuthInfo return
        // null rather than throw.
        RuntimeEnvironment.getApplication().getSharedPreferences("YLJijiuSP", Context.MODE_PRIVATE).edit().putString("user_auth_info", "{bad").commit();
        assertNull(sp.getUserAuthInfo());
    }

    @Test
    public void apiCallsAndMessageRows() throws Exception {
        AppCBSApi api = CoreManager.getInstance().create(AppCBSApi.class);
        String[] form = CoreManager.getInstance().form(new HashMap<String, String>());
        MessageResult result = api.getMessageList(form[0], form[1], form[2]).execute().body();
        // An empty map still posts exactly c, b and sign, with b as {}.
        assertEquals(Set.of("c", "b", "sign"), server.lastForm.keySet());
        assertEquals("{}", server.lastForm.get("b"));
        // The test server answers code wx-code-1 with openid openid-1.
        assertEquals("openid-1", api.getWXAccessToken("id", "", "authorization_code", "wx-code-1").execute().body().openid);

        // The launched activity only supplies a context for the list.
        RecyclerView list = new RecyclerView(launch(MainActivity.class));
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        MessageAdapter adapter = new MessageAdapter();
        adapter.setList(result.data.list);
        list.setAdapter(adapter);
        int size = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        // Measuring and laying out at 1080 by 1080 makes the RecyclerView create and bind its
        // first rows.
        list.measure(size, size);
        list.layout(0, 0, 1080, 1080);
        BaseViewHolder reply = (BaseViewHolder) list.findViewHolderForAdapterPosition(0);
        BaseViewHolder like = (BaseViewHolder) list.findViewHolderForAdapterPosition(1);
        // Row 0 is a reply: its title puts 回复了你的评论： before the comment, and the author and tips
        // views are shown.
        assertEquals("回复了你的评论：止血要按压伤口", reply.<TextView>getView(R.id.msg_title).getText().toString());
        assertEquals(View.VISIBLE, reply.getView(R.id.tv_comment_author).getVisibility());
        assertEquals(View.VISIBLE, reply.getView(R.id.tv_tips).getVisibility());
        assertTrue(reply.<SimpleDraweeView>getView(R.id.icon).getController().toString().contains("a.png"));
        // Row 1 is a like: no author or tips, and its content is capped at two lines.
        assertEquals("点赞了你的评论", like.<TextView>getView(R.id.msg_title).getText().toString());
        assertEquals(View.GONE, like.getView(R.id.tv_comment_author).getVisibility());
        assertEquals(View.GONE, like.getView(R.id.tv_tips).getVisibility());
        assertEquals(2, like.<TextView>getView(R.id.msg_content).getMaxLines());
        // Rebinding the like holder with row 0's data shows the full reply text and lifts the line
        // cap, so binding resets both.
        adapter.onBindViewHolder(like, 0);
        assertEquals("谢谢，已学会", like.<TextView>getView(R.id.msg_content).getText().toString());
        assertEquals(Integer.MAX_VALUE, like.<TextView>getView(R.id.msg_content).getMaxLines());
    }

    @Test
    public void baseStyling() throws Exception {
        MainActivity activity = (MainActivity) launch(MainActivity.class);
        // The root uses the base background colour, and the toolbar starts with the black back
        // icon.
        assertEquals(activity.getColor(R.color.base_background_color), ((ColorDrawable) activity.findViewById(R.id.root).getBackground()).getColor());
        assertEquals(R.drawable.nav_back_black, shadowOf(activity.getToolbar().getNavigationIcon()).getCreatedFromResId());
        assertNotNull(activity.loading.getComposition());
        UserCenterFragment profile = (UserCenterFragment) activity.getSupportFragmentManager().findFragmentByTag("UserCenterFragment");
        // applyWhiteNavigation swaps in the white icon, and showToolbarNavigation brings the black
        // one back.
        profile.applyWhiteNavigation();
        assertEquals(R.drawable.nav_icon_white, shadowOf(activity.getToolbar().getNavigationIcon()).getCreatedFromResId());
        profile.showToolbarNavigation();
        assertEquals(R.drawable.nav_back_black, shadowOf(activity.getToolbar().getNavigationIcon()).getCreatedFromResId());
    }

    @Test
    public void devToolsInDebuggableBuildsOnly() throws Exception {
        launch(MainActivity.class);
        // dev_action opens the developer tools; in a debuggable build the version line carries a
        // build time and the tool text shows the test server's address.
        step("dev_action");
        String screen = screen("");
        assertTrue(screen, screen.contains("| 1.0.73 (2024.01.15 14:30) |") && screen.contains("渠道：web 版本：1.0.73 服务器：" + server.url()));
        ((MainActivity) current()).returnToMain();
        // settle lets the back-stack pop finish before the screen is read.
        settle();
        assertFalse(screen("").contains("DevToolFragment"));
    }

    @Test
    public void releaseBuildHidesDevTools() throws Exception {
        // Clearing FLAG_DEBUGGABLE before launch makes isRelease true, so the version shows alone
        // and the 开发者工具 entry is absent.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        launch(MainActivity.class);
        String screen = screen("");
        assertTrue(screen, screen.contains("| 1.0.73 |") && !screen.contains("开发者工具"));
    }
}
