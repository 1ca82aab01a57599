/*
 * Login choice dialog. Its WeChat button broadcasts HideLoginSelectorContextView, then sends an
 * authorization request with scope snsapi_userinfo through the WeChat SDK. When sendReq returns
 * false, the dialog shows its context view again and shows a toast asking the user to install
 * WeChat. showContextView and hideContextView switch the login_context view and do nothing once
 * the dialog has no view.
 */
package cn.fenvatec.jijiu.usercenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.fenvatec.jijiu.R;
import cn.fenvatec.jijiu.base.SP;

import com.scliang.core.base.CoreManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Login choices. Its context view is hidden while WeChat is asked for the user's consent.
 */
public class LoginSelectorDialog extends DismissListenedDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_login_selector, container, false);
        view.findViewById(R.id.login_wechat).setOnClickListener(v -> {
            CoreManager.getInstance().sendMessage("HideLoginSelectorContextView", null);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            IWXAPI api = WXAPIFactory.createWXAPI(requireContext(), SP.getInstance().getWXAppId(), false);
            // A false return means the request did not reach WeChat; ProfileTest sees the toast
            // while the login_wechat button is still on screen.
            if (!api.sendReq(req)) {
                showContextView();
                Toast.makeText(requireContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }

    public void showContextView() {
        setContextVisibility(View.VISIBLE);
    }

    public void hideContextView() {
        setContextVisibility(View.GONE);
    }

    private void setContextVisibility(int visibility) {
        View view = getView();
        // getView is null before onCreateView and after the view is destroyed, so a late show or
        // hide is ignored.
        if (view != null) view.findViewById(R.id.login_context).setVisibility(visibility);
    }
}
