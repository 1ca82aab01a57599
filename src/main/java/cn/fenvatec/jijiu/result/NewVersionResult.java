/*
 * Version-check response: data gives the latest build's number, display name and download address,
 * and MainActivity compares the number with the installed versionCode.
 */
package cn.fenvatec.jijiu.result;

import com.scliang.core.base.result.BaseResult;

public class NewVersionResult extends BaseResult {
    public DataBean data;

    public static class DataBean {
        public int version_code;
        public String version_name;
        public String url;

        public int getVersion_code() {
            return version_code;
        }

        public String getVersion_name() {
            return version_name;
        }

        public String getUrl() {
            return url;
        }
    }
}
