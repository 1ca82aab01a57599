/*
 * End-to-end profile tests on Host: a WeChat login through the selector and WXEntryActivity, a
 * logout behind its confirmation, and the selector coming back after a cancelled or failed WeChat
 * answer.
 */
package cn.fenvatec.jijiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.fenvatec.jijiu.base.SP;
import cn.fenvatec.jijiu.main.MainActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;

import standin.Host;

public class ProfileTest extends Host {

    @Test
    public void logsInWithWechatAndOut() throws Exception {
        launch(MainActivity.class);
        step("login_desc");
        // A second tap must not stack another selector, so exactly one is on screen.
        step("login_desc");
        assertEquals(1, screen("").split("dialog: LoginSelectorDialog").length - 1);
        // Here sendReq fails, so the toast appears and the WeChat button is visible again.
        step("login_wechat");
        String screen = screen("");
        assertTrue(screen, screen.contains("toast: 请先安装微信") && screen.contains("login_wechat"));

        // wx:wx-code-1 delivers a successful auth answer and drives the full login chain.
        step("wx:wx-code-1");
        screen = screen("");
        assertTrue(screen, screen.contains("texts: 张三 | 退出登录") && !screen.contains("dialog:"));
        assertEquals("https://app.vendor.example/avatar/zhangsan.png", SP.getInstance().getUserAuthInfo().getHeadImage());
        SimpleDraweeView icon = current().findViewById(R.id.login_icon);
        assertTrue(icon.getController().toString().contains("zhangsan.png"));

        step("logout_action");
        assertEquals(1, screen("").split("dialog: LogoutConfirmDialog").length - 1);
        // Cancel only closes the dialog, so the user stays logged in.
        step("cancel");
        assertTrue(SP.getInstance().isLoggedIn());
        step("logout_action");
        step("confirm");
        screen = screen("");
        assertTrue(screen, screen.contains("texts: 点击登录 |") && !screen.contains("logout_action"));
        assertFalse(SP.getInstance().isLoggedIn());
    }

    @Test
    public void cancelledOrFailedWechatAnswerShowsTheSelectorAgain() throws Exception {
        launch(MainActivity.class);
        // A cancelled answer reopens the selector over the profile.
        step("wx:cancel");
        assertTrue(screen("").contains("activity: MainActivity\nfragment: UserCenterFragment\ndialog: LoginSelectorDialog"));
        step("back");
        // A code the server rejects fails the chain the same way and leaves the user logged out.
        step("wx:bad-code");
        assertTrue(screen("").contains("dialog: LoginSelectorDialog"));
        assertFalse(SP.getInstance().isLoggedIn());
    }
}
