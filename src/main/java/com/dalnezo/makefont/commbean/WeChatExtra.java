/*
 * Plain field holder for a WeChat login profile: access and refresh tokens, expiry values, openid
 * and unionid, and user details such as nickname, gender and location.
 */
package com.dalnezo.makefont.commbean;

public class WeChatExtra {
    public long expiresTime;
    public long expiresIn;
    public String gender;
    public String icon;
    public String unionid;
    public String nickname;
    public String token;
    public String openid;
    public String country;
    public String province;
    public String city;
    public String weibo;
    public String refresh_token;
}
