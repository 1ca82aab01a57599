/*
 * Login response; its data carries the user's name and head image.
 */
package cn.fenvatec.jijiu.result;

import com.scliang.core.base.result.BaseResult;

public class LoginResult extends BaseResult {
    public UserInfoResult.UserAuthInfo data;
}
