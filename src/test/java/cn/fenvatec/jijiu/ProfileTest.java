package cn.fenvatec.jijiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.fenvatec.jijiu.base.SP;
import cn.fenvatec.jijiu.main.MainActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    final Start host = new Start();

    @BeforeClass
    public static void serve() throws Exception {
        Start.serve();
    }

    @Test
    public void startsOnTheLoggedOutProfile() throws Exception {
        host.launch(MainActivity.class, null);
        String screen = host.screen("");
        assertTrue(screen, screen.contains("fragment: UserCenterFragment\n") && screen.contains("texts: 点击登录 |"));
        assertFalse(screen.contains("logout_action"));
    }

    @Test
    public void logsInWithWechatAndOut() throws Exception {
        host.launch(MainActivity.class, null);
        host.step("login_desc");
        host.step("login_desc");
        assertEquals(1, host.screen("").split("dialog: LoginSelectorDialog").length - 1);
        host.step("login_wechat");
        String screen = host.screen("");
        assertTrue(screen, screen.contains("toast: 请先安装微信") && screen.contains("login_wechat"));

        host.step("wx:wx-code-1");
        screen = host.screen("");
        assertTrue(screen, screen.contains("texts: 张三 | 退出登录") && !screen.contains("dialog:"));
        assertEquals("https://app.vendor.example/avatar/zhangsan.png", SP.getInstance().getUserAuthInfo().getHeadImage());
        SimpleDraweeView icon = host.current().findViewById(R.id.login_icon);
        assertTrue(icon.getController().toString().contains("zhangsan.png"));

        host.step("logout_action");
        assertEquals(1, host.screen("").split("dialog: LogoutConfirmDialog").length - 1);
        host.step("cancel");
        assertTrue(SP.getInstance().isLoggedIn());
        host.step("logout_action");
        host.step("confirm");
        screen = host.screen("");
        assertTrue(screen, screen.contains("texts: 点击登录 |") && !screen.contains("logout_action"));
        assertFalse(SP.getInstance().isLoggedIn());
    }

    @Test
    public void cancelledOrFailedWechatAnswerShowsTheSelectorAgain() throws Exception {
        host.launch(MainActivity.class, null);
        host.step("wx:cancel");
        assertTrue(host.screen("").contains("activity: MainActivity\nfragment: UserCenterFragment\ndialog: LoginSelectorDialog"));
        host.step("back");
        host.step("wx:bad-code");
        assertTrue(host.screen("").contains("dialog: LoginSelectorDialog"));
        assertFalse(SP.getInstance().isLoggedIn());
    }
}
