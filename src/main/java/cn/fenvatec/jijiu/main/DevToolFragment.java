/*
 * Shows a developer screen with one text block listing the stored channel, a fixed version string
 * and the server address from AppUrls.
 */
package cn.fenvatec.jijiu.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.fenvatec.jijiu.AppUrls;
import cn.fenvatec.jijiu.R;
import cn.fenvatec.jijiu.base.JjBaseFragment;
import cn.fenvatec.jijiu.base.SP;

/** Developer tools: the channel, version and server address in use. */
public class DevToolFragment extends JjBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dev_tool, container, false);
    }

    @Override
    public void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
        TextView info = v.findViewById(R.id.dev_info);
        // The lines are joined by newlines; with the test preferences the text reads 渠道：web, then
        // 版本：1.0.73, then 服务器： and the current server address.
        info.setText("渠道：" + SP.getInstance().getChannel() + "\n版本：1.0.73\n服务器：" + AppUrls.server());
    }
}
