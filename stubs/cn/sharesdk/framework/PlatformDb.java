/* Stand-in for ShareSDK (cn.sharesdk.framework.PlatformDb), which no registry serves: a platform's stored login; nothing is ever authorised here, so it is empty. */
package cn.sharesdk.framework;

public class PlatformDb {

    public String getToken() {
        return "";
    }

    public String getUserId() {
        return "";
    }

    public String getUserName() {
        return "";
    }

    public String getUserIcon() {
        return "";
    }

    public String exportData() {
        return "{}";
    }
}
