package cn.fenvatec.common;

import com.scliang.core.base.BaseActivity;

/** Stand-in for the common web library's client. */
public class CommonWebClient extends WebClient {

    public CommonWebClient(BaseActivity<?> activity) {
        super(activity);
    }
}
