/*
 * Receives WeChat SDK callbacks through handleIntent. For a successful auth answer it runs a chain
 * of three calls: the code for an access token, the token for the WeChat profile, and the profile
 * for the app's own login. Each call is wrapped in Step, so an empty body, a transport failure, a
 * missing openid or a non-zero login code all end in fail(), which asks for the login selector
 * again and closes the activity. Success stores the login, sends LoginSuccess and
 * CloseLoginSelector, then finishes. Other answers, such as share results, just finish.
 */
package cn.fenvatec.jijiu.wxapi;

import android.os.Bundle;

import cn.fenvatec.jijiu.api.AppCBSApi;
import cn.fenvatec.jijiu.base.JjBaseActivity;
import cn.fenvatec.jijiu.base.SP;
import cn.fenvatec.jijiu.result.LoginResult;
import cn.fenvatec.jijiu.result.WXAccessTokenResult;
import cn.fenvatec.jijiu.result.WXUserInfoResult;

import com.scliang.core.base.BaseApplication;
import com.scliang.core.base.CoreManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * WeChat's answers: an auth code is exchanged for the user's WeChat profile, which logs the user
 * in on the app's server.
 */
public class WXEntryActivity extends JjBaseActivity implements IWXAPIEventHandler {
    /** Sends a share request to WeChat. */
    public static void shareToWX(SendMessageToWX.Req req) {
        // Uses the application object as context, so it can be called without an activity at hand.
        WXAPIFactory.createWXAPI(BaseApplication.getApp(), SP.getInstance().getWXAppId(), false).sendReq(req);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent passes the launching intent to onReq or onResp on this activity.
        WXAPIFactory.createWXAPI(this, SP.getInstance().getWXAppId(), false).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any answer that is not an auth answer closes quietly without reopening the selector.
        if (!(resp instanceof SendAuth.Resp)) {
            finish();
        } else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            // A cancelled or denied auth answer; ProfileTest's wx:cancel brings
            // LoginSelectorDialog back over the profile.
            fail();
        } else {
            // Loading shows before the first call, and every outcome of the chain ends in
            // finish().
            showLoading();
            login(((SendAuth.Resp) resp).code);
        }
    }

    public void login(String code) {
        AppCBSApi api = CoreManager.getInstance().create(AppCBSApi.class);
        api.getWXAccessToken(SP.getInstance().getWXAppId(), SP.getInstance().getWXAppSecret(), "authorization_code", code)
                .enqueue(new Step<WXAccessTokenResult>() {
                    @Override
                    public void ok(WXAccessTokenResult token) {
                        // A token answer without openid counts as failure even though it has a
                        // body.
                        if (token.openid == null) {
                            fail();
                            return;
                        }
                        api.getWXUserInfo(token.openid, token.access_token).enqueue(new Step<WXUserInfoResult>() {
                            @Override
                            public void ok(WXUserInfoResult user) {
                                if (user.openid == null) {
                                    fail();
                                    return;
                                }
                                // nickname and headimgurl go into the map as received, even when
                                // null.
                                Map<String, String> fields = new HashMap<>();
                                fields.put("openid", user.openid);
                                fields.put("nickname", user.nickname);
                                fields.put("headimgurl", user.headimgurl);
                                // The three profile fields go into the same three-value form used
                                // for other app calls.
                                String[] form = CoreManager.getInstance().form(fields);
                                api.login(form[0], form[1], form[2]).enqueue(new Step<LoginResult>() {
                                    @Override
                                    public void ok(LoginResult result) {
                                        if (result.code != 0) {
                                            fail();
                                            return;
                                        }
                                        // The second argument is 1 here; PartsTest calls saveLogin
                                        // with 2, and either way the user reads as logged in.
                                        SP.getInstance().saveLogin(result.data, 1);
                                        CoreManager.getInstance().sendMessage("LoginSuccess", null);
                                        // Both messages go out before finish; ProfileTest then
                                        // sees the user's name on the profile and no dialog.
                                        CoreManager.getInstance().sendMessage("CloseLoginSelector", null);
                                        finish();
                                    }
                                });
                            }
                        });
                    }
                });
    }

    public void fail() {
        // Both cancelled answers and any failed step of the chain arrive here.
        CoreManager.getInstance().sendMessage("ShowLoginSelector", null);
        finish();
    }

    /** One call of the login chain: a failed call or an empty answer fails the login. */
    public abstract class Step<T> implements Callback<T> {
        /**
         * Called only with a non-null body; Retrofit gives a null body for non-2xx replies, so
         * those fail too.
         */
        public abstract void ok(T body);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (response.body() == null) {
                fail();
            } else {
                ok(response.body());
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // Network and conversion errors fail the login the same way.
            fail();
        }
    }
}
