/*
 * WeChat profile answer whose three fields are posted to the app's login.
 */
package cn.fenvatec.jijiu.result;

public class WXUserInfoResult {
    public String openid;
    public String nickname;
    public String headimgurl;
}
