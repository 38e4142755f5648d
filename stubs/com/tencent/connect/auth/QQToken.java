/* Stand-in for Tencent QQ's open SDK (com.tencent.connect.auth.QQToken), which no registry serves: the app id and login of a QQ user. */
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private String openId;
    private String accessToken;
    private String expiresIn;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null;
    }
}
