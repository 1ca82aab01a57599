/*
 * Holds UserAuthInfo, the name and head image record that login answers carry and that SP stores
 * for the logged-in user.
 */
package cn.fenvatec.jijiu.result;

import com.scliang.core.base.result.BaseResult;

public class UserInfoResult extends BaseResult {

    public static class UserAuthInfo {
        public String name;
        public String headImage;

        public String getName() {
            return name;
        }

        public String getHeadImage() {
            return headImage;
        }
    }
}
