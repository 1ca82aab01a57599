/*
 * Token exchange answer; a null openid makes WXEntryActivity fail the login.
 */
package cn.fenvatec.jijiu.result;

public class WXAccessTokenResult {
    public String access_token;
    public String openid;
}
