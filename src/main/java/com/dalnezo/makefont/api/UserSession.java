/*
 * Holds the signed-in user's profile as a process-wide singleton backed by UuConfig storage.
 * getInstance creates it on first use and copies thirteen fields from UuConfig. Most setters
 * update the field and write the matching UuConfig key at once, while setAuthorized,
 * setVerifyStatus, setUserType and setHeadImage change memory only. setUserId also starts push
 * alias registration on a worker thread. clear removes that alias, resets the identity fields to
 * the guest id and writes the thirteen persisted fields back. City, province, loginName, cardNo
 * and area are written by their setters, but loadFromPrefs does not read them, so a new process
 * starts with them null.
 */
package com.dalnezo.makefont.api;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.UuConfig;
import com.dalnezo.makefont.thread.TaskExecutor;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

/**
 * 用户session信息
 */
public class UserSession {

    private static UserSession instance;

    /**
     * clear assigns this id to the signed-out user. It stays 0 unless other code sets it, and
     * registerPushAlias skips any id of 0 or below.
     */
    public static int guestUserId;

    private String userName;
    private String sessionToken;
    private String realName;
    private String nickname;
    private int userId;
    private String shopId;
    private String mobile;
    private String email;
    private String pushToken;
    private String loginName;
    private String verifyStatus;
    private String city;
    private String province;
    private String headImage;
    private String cardNo;
    private String area;
    private int userType;
    private String address;
    private String wechatId;
    private boolean pushEnabled;
    private boolean authorized;

    private UserSession() {
    }

    /**
     * Creates the one instance lazily. loadFromPrefs has to run after the assignment because it
     * writes through the static instance field, which would otherwise still be null.
     */
    public static UserSession getInstance() {
        // only load prefs when needed
        if (instance == null) {
            instance = new UserSession();
            loadFromPrefs();
        }
        return instance;
    }

    /**
     * Binds the current userId as a push alias of type "handwriting", and only for ids above 0.
     * Once the SDK answers, it enables or disables push from PersonalFontConfig. Exceptions are
     * printed and swallowed, so a failed registration changes nothing in the session.
     */
    private void registerPushAlias() {
        try {
            if (userId <= 0) {
                LogUtil.logWarning("AppInitHelper", "setCurrentUserId  -     UMRegistered" + "  user id <= 0 return");
                return;
            }
            LogUtil.logWarning("AppInitHelper", "setCurrentUserId  -     UMRegistered" + "  add Alias");
            // 注册推送服务
            PushAgent.getInstance(MainApplication.getInstance2()).addAlias(userId + "", "handwriting", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    LogUtil.logWarning("AppInitHelper " + "setCurrentUserId addAlias", message);
                    try {
                        // Push is turned on or off from the user setting whatever the alias result
                        // (isSuccess) was.
                        if (PersonalFontConfig.getInstance().isPushMsgsOn()) {
                            PushAgent.getInstance(MainApplication.getInstance2()).enable(null);
                        } else {
                            PushAgent.getInstance(MainApplication.getInstance2()).disable(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each field reads a fixed UuConfig accessor. saveToPrefs and the setters must use the same
     * accessor pairs, or values will not survive a restart.
     */
    private static void loadFromPrefs() {
        instance.userId = UuConfig.getInstance().getUid();
        instance.userName = UuConfig.getInstance().getUname();
        instance.mobile = UuConfig.getInstance().getUbirthday();
        instance.email = UuConfig.getInstance().getUhometown();
        instance.realName = UuConfig.getInstance().getUurl();
        instance.nickname = UuConfig.getInstance().getUlabels();
        instance.shopId = UuConfig.getInstance().getUtab();

        instance.sessionToken = UuConfig.getInstance().getNameLogin();
        instance.pushEnabled = UuConfig.getInstance().isPhoneReg();
        instance.headImage = UuConfig.getInstance().getUserDesc();
        instance.pushToken = UuConfig.getInstance().getCountryCode();
        instance.address = UuConfig.getInstance().getZikuTotalCount();
        instance.wechatId = UuConfig.getInstance().getProTotalCount();
    }

    /**
     * Writes back exactly the thirteen fields that loadFromPrefs reads, through the matching
     * setters.
     */
    private void saveToPrefs() {
        UuConfig.getInstance().setUid(userId);
        UuConfig.getInstance().setUname(userName);
        UuConfig.getInstance().setUbirthday(mobile);
        UuConfig.getInstance().setUhometown(email);
        UuConfig.getInstance().setUurl(realName);
        UuConfig.getInstance().setUlabels(nickname);
        UuConfig.getInstance().setUtab(shopId);

        UuConfig.getInstance().setNameLogin(sessionToken);
        UuConfig.getInstance().setIsPhoneReg(pushEnabled);
        UuConfig.getInstance().setUserDesc(headImage);
        UuConfig.getInstance().setCountryCode(pushToken);
        UuConfig.getInstance().setZikuTotalCount(address);
        UuConfig.getInstance().setProTotalCount(wechatId);
    }

    public void setUserName(String userName) {
        this.userName = userName;
        UuConfig.getInstance().setUname(userName);
    }

    public void setRealName(String realName) {
        this.realName = realName;
        UuConfig.getInstance().setUurl(realName);
    }

    public void setCity(String city) {
        this.city = city;
        UuConfig.getInstance().setFansCount(city);
    }

    public void setProvince(String province) {
        this.province = province;
        UuConfig.getInstance().setFollowCount(province);
    }

    /**
     * The Boolean argument is unboxed into a primitive field, so passing null throws
     * NullPointerException.
     */
    public void setPushEnabled(Boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
        UuConfig.getInstance().setIsPhoneReg(this.pushEnabled);
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
        UuConfig.getInstance().setProTotalCount(wechatId);
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
        UuConfig.getInstance().setContinueClockDayNum(loginName);
    }

    /**
     * The value is kept in memory only, although headImage is stored under the UserDesc key. The
     * stored copy changes only when clear calls saveToPrefs.
     */
    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
        UuConfig.getInstance().setTotalWrite(cardNo);
    }

    public void setArea(String area) {
        this.area = area;
        UuConfig.getInstance().setTotalZan(area);
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
        UuConfig.getInstance().setUtab(shopId);
    }

    public void setAddress(String address) {
        this.address = address;
        UuConfig.getInstance().setZikuTotalCount(address);
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public int getUserType() {
        return userType;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserIdString() {
        return String.valueOf(userId);
    }

    public String getUserName() {
        return userName;
    }

    public String getRealName() {
        return realName;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getArea() {
        return area;
    }

    /**
     * Returns true only for the exact string "1"; null, empty or any other status gives false.
     */
    public boolean isVerified() {
        return "1".equals(verifyStatus);
    }

    public void clear() {
        try {
            // This must run before userId is reset below, because the alias to delete is built
            // from the current id. The result of the call is ignored.
            PushAgent.getInstance(MainApplication.getInstance2()).deleteAlias(userId + "", "handwriting", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the identity fields are reset. Mobile, email, headImage and the other persisted
        // fields keep their values and are saved unchanged.
        userId = guestUserId;
        userName = "";
        realName = "";
        sessionToken = "";
        nickname = "";
        shopId = "";

        saveToPrefs();
    }

    /**
     * Registration runs off the calling thread, so this returns before the alias is added.
     */
    public void registerPushAsync() {
        TaskExecutor.ThreadUtils.runOnWorkThread(() -> registerPushAlias());
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
        UuConfig.getInstance().setCountryCode(pushToken);
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * The id is stored and persisted before the worker is started, so registration sees the new
     * value.
     */
    public void setUserId(int userId) {
        this.userId = userId;
        UuConfig.getInstance().setUid(userId);
        registerPushAsync();
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
        UuConfig.getInstance().setNameLogin(sessionToken);
    }
}
