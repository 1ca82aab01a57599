/*
 * Supplies the server base address, letting the jijiu.server system property replace the built-in
 * default.
 */
package cn.fenvatec.jijiu;

public class AppUrls {
    public static final String ABOUT = "https://app.vendor.example/jijiu/about";
    /** System property that points the app at another server. */
    public static final String SERVER_SETTING = "jijiu.server";

    public static String server() {
        return System.getProperty(SERVER_SETTING, "https://app.vendor.example");
    }
}
