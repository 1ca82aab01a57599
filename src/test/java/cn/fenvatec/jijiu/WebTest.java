package cn.fenvatec.jijiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import cn.fenvatec.common.SimpleWebFragment;
import cn.fenvatec.jijiu.main.MainActivity;
import cn.fenvatec.jijiu.usercenter.UserPolicyActivity;
import cn.fenvatec.jijiu.usercenter.UserPolicyFragment;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Host;

public class WebTest extends Host {

    UserPolicyFragment policyPage(String link) throws Exception {
        launch(MainActivity.class);
        step(link);
        return (UserPolicyFragment) ((UserPolicyActivity) current()).getSupportFragmentManager().findFragmentByTag("UserPolicyFragment");
    }

    @Test
    public void policyPageShowsTitleAndClosesOnlyByClose() throws Exception {
        WebView web = policyPage("user_policy").getWebView();
        String screen = screen("");
        assertTrue(screen, screen.contains("web page: https://app.vendor.example/jijiu/policy\ntexts: 关闭\n"));
        assertFalse(web.getSettings().getJavaScriptEnabled());
        TextView title = current().findViewById(R.id.tv_title);
        for (String page : new String[]{"隐私政策", ""}) {
            shadowOf(web).getWebViewClient().onPageFinished(new WebView(current()) {
                @Override
                public String getTitle() {
                    return page;
                }
            }, "");
        }
        assertEquals("隐私政策", title.getText().toString());
        step("back");
        assertFalse(current().isFinishing());
        step("close");
        assertTrue(screen("").startsWith("== \nactivity: MainActivity\n"));
    }

    @Test
    public void icpRecordOpensOverTheProfileOnTheBackStack() throws Exception {
        launch(MainActivity.class);
        step("beian");
        String screen = screen("");
        assertTrue(screen, screen.contains("fragment: SimpleWebFragment\nweb page: https://beian.miit.gov.cn/#/Integrated/index"));
        SimpleWebFragment page = (SimpleWebFragment) ((MainActivity) current()).getSupportFragmentManager().findFragmentByTag("SimpleWebFragment");
        assertTrue(page.getWebView().getSettings().getJavaScriptEnabled());
        step("back");
        assertFalse(screen("").contains("SimpleWebFragment"));
    }

    @Test
    public void progressIsHeardAndPolledUntilPositive() throws Exception {
        UserPolicyFragment page = policyPage("user_about");
        List<Float> heard = new ArrayList<>();
        page.setOnWebFinishedListener((url, progress) -> heard.add(progress));
        WebView web = page.getWebView();
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of(0F), heard);
        assertEquals(0, page.retryCount);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(List.of(0F, 0F, 0.6F), heard);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of(0F, 0F, 0.6F, 0.6F), heard);
    }
}
