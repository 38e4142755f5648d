/*
 * Sends the requests for the personal page and the homepage, and reports each outcome through one
 * PersonalCallback method. getUserDetailInfo hands off to UserApiClient. Every other request
 * method runs on ThreadUtils.runOnWorkThread, builds a list of name/value form fields, posts it
 * with HttpApi.sendRequest and decodes the reply with Gson. Most of them also add the client
 * version, device model, OS version, a timestamp t and a token hashed from some of those values.
 * The flag passed back is false only on a failed connection, a UserApiClient failure or a
 * sensitive word in updateUserInfo. An empty or undecodable reply gives true with a null result.
 */
package com.dalnezo.makefont.personal;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserApiClient;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.commbean.FullInfoBean;
import com.dalnezo.makefont.commbean.HttpRequestResult;
import com.dalnezo.makefont.commbean.MyProductionList;
import com.dalnezo.makefont.commbean.PersonalDetailInfo;
import com.dalnezo.makefont.commbean.ProductionBeanList;
import com.dalnezo.makefont.commbean.TypefaceBeanList;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.javaBean.UserItem;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.DeviceInfoUtil;
import com.dalnezo.makefont.util.HashUtils;
import com.dalnezo.makefont.util.HttpApi;
import com.dalnezo.makefont.util.SensitiveWordChecker;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util2.BasicNameValue;
import com.dalnezo.makefont.util2.NameValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Network requests for the personal and homepage screens.
 */
public class PersonalRequests {

    /**
     * Log tag used by every log call here except the extra OS-version warning in
     * getHomePageDetailInfo.
     */
    private static String TAG = "LogicPersonal";
    /**
     * Instances hold no state. Each request's data lives only in its arguments and the locals of
     * its Runnable.
     */
    private static PersonalRequests instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static PersonalRequests getInstance() {
        if (instance == null) {
            instance = new PersonalRequests();
        }
        return instance;
    }

    /**
     * Fetches the logged-in user's profile through UserApiClient, passing UserSession's numeric
     * user id as a string, and copies the returned UserItem into a PersonalDetailInfo.
     */
    public void getUserDetailInfo(PersonalCallback callback) {
        UserApiClient.getInstance().fetchUserInfo(UserSession.getInstance().getUserId() + "",
                new ResultCallback<UserItem>() {
                    @Override
                    public void onSuccess(UserItem user) {
                        // With a null callback the fetched user is dropped and no
                        // PersonalDetailInfo is built.
                        if (callback != null) {
                            PersonalDetailInfo item = new PersonalDetailInfo();
                            item.user_id = user.userId;
                            item.user_gender = user.gender;
                            item.user_phone = user.userPhone;
                            item.user_name = user.userName;
                            item.user_email = user.userEmail;
                            item.user_img_url = user.userHeadImage;
                            item.user_tab = user.userTab;
                            item.user_sign = user.userSign;
                            item.is_set_pwd = user.isHavePassword;
                            // The follow count goes to follow_count and the followed count to
                            // fensi_count. fontCount and productionCount fill the two total
                            // counts.
                            item.follow_count = user.userFollowCount;
                            item.fensi_count = user.userFollowedCount;
                            item.common_count = user.commonCount;
                            item.ziku_totalcount = user.fontCount;
                            item.pro_totalcount = user.productionCount;
                            // An empty, null or "0" country code falls back to "86". For example,
                            // "" becomes "86", "0" becomes "86" and "44" stays "44".
                            item.country_code = TextUtils.isEmpty(user.countryCode) || "0"
                                    .equals(user.countryCode) ? "86" : user.countryCode;

                            // Address and birth are normalised so that a null or empty value
                            // becomes "", because TextUtils.isEmpty is true for both.
                            item.user_address =
                                    TextUtils.isEmpty(user.userAddress) ? "" : user.userAddress;
                            item.user_birth =
                                    TextUtils.isEmpty(user.userBirth) ? "" : user.userBirth;
                            item.login_name = user.loginName;
                            callback.onPersonalDetailInfo(true, item);
                        }
                    }

                    // The failure message is ignored. The callback gets false and null, the same
                    // shape the worker-thread methods use when a connection fails.
                    @Override
                    public void onFailure(String msg) {
                        if (callback != null) {
                            callback.onPersonalDetailInfo(false, null);
                        }
                    }
                });
    }

    /**
     * Loads one page of a user's productions. Everything, including the timestamp and the token,
     * is computed inside the Runnable, so the network call and the hashing stay off the calling
     * thread.
     */
    public void getMyProductionList(final int user_id, final int page,
            final PersonalCallback callback) {
        LogUtil.logError(TAG, "getMyProductionList");
        ThreadUtils.runOnWorkThread(new Runnable() {

            @Override
            public void run() {
                // Read once and reused for both the t field and the token, so the two always
                // agree.
                long currentTime = DateUtils.getCurrentSecondsMillis();

                List<NameValue> value = new ArrayList<NameValue>();
                // Numbers become strings by concatenation with "", e.g. user 7 and page 2 are sent
                // as "7" and "2".
                value.add(new BasicNameValue("user_id", user_id + ""));
                value.add(new BasicNameValue("page", page + ""));
                // clientSW, ptype, sys and t make up the device block that every tokened request
                // in this class repeats.
                value.add(new BasicNameValue("clientSW", SystemUtil.getVersionName(
                        MainApplication.getInstance())));
                value.add(new BasicNameValue("ptype", DeviceInfoUtil.getDeviceModel()));
                value.add(new BasicNameValue("sys", DeviceInfoUtil.getOsVersion()));
                value.add(new BasicNameValue("t", currentTime + ""));

                // The token is hash(user_id + hash(osVersion + t)). For example, user 7, OS "10"
                // and t 123 give hash("7" + hash("10123")). Changing the order or the set of parts
                // changes the token.
                String token = HashUtils.hash(
                        user_id + HashUtils.hash(
                                DeviceInfoUtil.getOsVersion() + currentTime));
                value.add(new BasicNameValue("token", token));

                // A blocking call on the worker thread. A null result and a failed connection are
                // handled alike in the next check.
                HttpRequestResult result = HttpApi.getInstance()
                        .sendRequest("https://api.fontapp.example/mobile.php?c=Sjproduction&a=g_production",
                                value, true);
                // There are three outcomes. A failed connection gives false and null. An empty
                // reply gives true and null. Otherwise the callback gets true with the decoded
                // list, or null if Gson threw.
                if (result != null && result.isConnectionOk()) {
                    LogUtil.logError(TAG,
                            "getMyProductionFinished responseCode:" + result.responseCode);
                    // TextUtils.isEmpty treats a null reply and an empty reply the same way.
                    if (TextUtils.isEmpty(result.result)) {
                        LogUtil.logError(TAG, "getMyProductionFinished response:空");
                        if (callback != null) {
                            callback.onMyProductionList(true, null);
                        }
                    } else {
                        LogUtil.logError(TAG,
                                "getMyProductionFinished response:" + result.result);
                        if (callback != null) {
                            // Malformed JSON makes Gson throw. The exception is only printed and
                            // data stays null.
                            MyProductionList data = null;
                            try {
                                data = new Gson().fromJson(result.result, MyProductionList.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Either branch reports success, so a caller must check the list for
                            // null and not rely on the flag alone.
                            if (data != null) {
                                callback.onMyProductionList(true, data);
                            } else {
                                callback.onMyProductionList(true, null);
                            }
                        }
                    }
                } else {
                    // Reports false so the caller can tell a network failure apart from an empty
                    // or unreadable reply, which both report true.
                    LogUtil.logError(TAG, "getMyProductionFinished  connection failed");
                    if (callback != null) {
                        callback.onMyProductionList(false, null);
                    }
                }
            }
        });
    }

    /**
     * Deletes one production of the given user. It sends the same device block as
     * getMyProductionList plus production_id, and it also folds productId into the token.
     */
    public void deleteProduction(final int user_id, final String productId,
            final PersonalCallback callback) {
        LogUtil.logError(TAG, "deleteProduction");
        ThreadUtils.runOnWorkThread(new Runnable() {

            @Override
            public void run() {
                List<NameValue> value = new ArrayList<NameValue>();
                value.add(new BasicNameValue("user_id", user_id + ""));
                value.add(new BasicNameValue("production_id", productId));
                value.add(new BasicNameValue("clientSW", SystemUtil.getVersionName(
                        MainApplication.getInstance())));
                value.add(new BasicNameValue("ptype", DeviceInfoUtil.getDeviceModel()));
                value.add(new BasicNameValue("sys", DeviceInfoUtil.getOsVersion()));
                // Timestamp read once here and shared by the t field and the token.
                long currentTime = DateUtils.getCurrentSecondsMillis();
                value.add(new BasicNameValue("t", currentTime + ""));
                // The token is hash(user_id + hash(osVersion + t) + productId). For example, user
                // 7, OS "10", t 123 and product "p1" give hash("7" + hash("10123") + "p1").
                String temp = DeviceInfoUtil.getOsVersion() + currentTime;
                String tmpToken = HashUtils.hash(temp);
                String token = HashUtils.hash(user_id + tmpToken + productId);
                value.add(new BasicNameValue("token", token));
                HttpRequestResult result = HttpApi.getInstance()
                        .sendRequest(
                                "https://api.fontapp.example/mobile.php?c=Sjproduction&a=delete_production",
                                value, true);
                // A null result or a failed connection gives false. An empty reply gives true and
                // null.
                if (result != null && result.isConnectionOk()) {
                    LogUtil.logError(TAG,
                            "deleteMyProductionFinished responseCode:" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        LogUtil.logError(TAG, "deleteMyProductionFinished response:空");
                        if (callback != null) {
                            callback.onProductionDeleted(true, null);
                        }
                    } else {
                        LogUtil.logError(TAG,
                                "deleteMyProductionFinished response:" + result.result);
                        if (callback != null) {
                            // info stays null when Gson throws on the reply.
                            CommRequestResponse info = null;
                            try {
                                info = new Gson()
                                        .fromJson(result.result, CommRequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (result.result != null) {
                                callback.onProductionDeleted(true, info);
                            } else {
                                callback.onProductionDeleted(true, null);
                            }
                        }
                    }
                } else {
                    // Connection failure is logged and reported as false with null.
                    LogUtil.logError(TAG, "deleteMyProductionFinished  connection failed");
                    if (callback != null) {
                        callback.onProductionDeleted(false, null);
                    }
                }
            }
        });
    }

    /**
     * Tells the server a production was shared. No user id is sent, only production_id and the
     * device block.
     */
    public void shareProduction(final String productId, final PersonalCallback callback) {
        LogUtil.logError(TAG, "setProductionFavor");
        ThreadUtils.runOnWorkThread(new Runnable() {

            @Override
            public void run() {
                List<NameValue> value = new ArrayList<NameValue>();
                value.add(new BasicNameValue("production_id", productId));
                value.add(new BasicNameValue("clientSW", SystemUtil.getVersionName(
                        MainApplication.getInstance())));
                value.add(new BasicNameValue("ptype", DeviceInfoUtil.getDeviceModel()));
                value.add(new BasicNameValue("sys", DeviceInfoUtil.getOsVersion()));
                // One timestamp feeds both t and the token.
                long currentTime = DateUtils.getCurrentSecondsMillis();
                value.add(new BasicNameValue("t", currentTime + ""));
                // The token is hash(osVersion + hash(productId + t)). For example, product "p1", t
                // 123 and OS "10" give hash("10" + hash("p1123")).
                String tmp = productId + currentTime;
                String tmpToken = HashUtils.hash(tmp);
                String token = HashUtils.hash(DeviceInfoUtil.getOsVersion() + tmpToken);
                value.add(new BasicNameValue("token", token));
                HttpRequestResult result = HttpApi.getInstance()
                        .sendRequest(
                                "https://api.fontapp.example/mobile.php?c=Sjproduction&a=share_production",
                                value, true);
                // Same three outcomes as the other requests: false on a failed connection, true
                // with null on an empty reply, otherwise true with the decoded response.
                if (result != null && result.isConnectionOk()) {
                    LogUtil.logError(TAG,
                            "shareProductionFinished responseCode:" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        LogUtil.logError(TAG, "shareProductionFinished response:空");
                        if (callback != null) {
                            callback.onProductionShared(true, null);
                        }
                    } else {
                        LogUtil.logError(TAG,
                                "shareProductionFinished response:" + result.result);
                        if (callback != null) {
                            // info stays null if the reply cannot be decoded.
                            CommRequestResponse info = null;
                            try {
                                info = new Gson()
                                        .fromJson(result.result, CommRequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (result.result != null) {
                                callback.onProductionShared(true, info);
                            } else {
                                callback.onProductionShared(true, null);
                            }
                        }
                    }
                } else {
                    LogUtil.logError(TAG, "shareProductionFinished  connection failed");
                    if (callback != null) {
                        callback.onProductionShared(false, null);
                    }
                }
            }
        });
    }

    /**
     * Loads a profile for the homepage. user_id and target_id are both sent as fields and both
     * feed the token. It reports through onPersonalDetailInfo, the same method getUserDetailInfo
     * uses, so a callback shared by both cannot tell the two apart.
     */
    public void getHomePageDetailInfo(final int user_id, final int target_id,
            final PersonalCallback callback) {
        LogUtil.logError(TAG, "getHomePagePersonalDetailInfo");
        ThreadUtils.runOnWorkThread(new Runnable() {

            @Override
            public void run() {
                List<NameValue> value = new ArrayList<NameValue>();
                value.add(new BasicNameValue("user_id", user_id + ""));
                value.add(new BasicNameValue("target_id", target_id + ""));
                value.add(new BasicNameValue("clientSW", SystemUtil.getVersionName(
                        MainApplication.getInstance())));
                value.add(new BasicNameValue("ptype", DeviceInfoUtil.getDeviceModel()));
                value.add(new BasicNameValue("sys", DeviceInfoUtil.getOsVersion()));
                long currentTime = DateUtils.getCurrentSecondsMillis();
                value.add(new BasicNameValue("t", currentTime + ""));
                // Extra warning log under its own tag, separate from TAG.
                LogUtil.logWarning("qHp", "PhoneUtil.getSystemVersion() = " + DeviceInfoUtil.getOsVersion());
                // The token is hash(target_id + hash(user_id + osVersion) + t). For example, user
                // 7, target 9, OS "10" and t 123 give hash("9" + hash("710") + "123").
                String temp = HashUtils.hash(
                        user_id + "" + DeviceInfoUtil.getOsVersion());
                String token = HashUtils.hash(target_id + "" + temp + currentTime);
                value.add(new BasicNameValue("token", token));
                HttpRequestResult result = HttpApi.getInstance().sendRequest(
                        "https://api.fontapp.example/mobile.php?c=Homepage&a=get_userdetail", value, true);
                // A failed connection gives false. An empty reply or a decoding error gives true
                // with null.
                if (result != null && result.isConnectionOk()) {
                    LogUtil.logError(TAG,
                            "getPersonalDetailInfo responseCode:" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        LogUtil.logError(TAG, "getPersonalDetailInfo response:空");
                        if (callback != null) {
                            callback.onPersonalDetailInfo(true, null);
                        }
                    } else {
                        LogUtil.logError(TAG,
                                "getPersonalDetailInfo response:" + result.result);
                        if (callback != null) {
                            // data stays null when Gson throws, and that null is then reported as
                            // a success.
                            PersonalDetailInfo data = null;
                            try {
                                data = new Gson()
                                        .fromJson(result.result, PersonalDetailInfo.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (data != null) {
                                callback.onPersonalDetailInfo(true, data);
                            } else {
                                callback.onPersonalDetailInfo(true, null);
                            }
                        }
                    }
                } else {
                    LogUtil.logError(TAG, "getPersonalDetailInfo  connection failed");
                    if (callback != null) {
                        callback.onPersonalDetailInfo(false, null);
                    }
                }
            }
        });
    }

    /**
     * Loads a target user's productions. production_id is sent in the last_proid field, and no
     * page field is sent.
     */
    public void getHomePageProductionList(final int user_id, final int target_id,
            final String production_id, final PersonalCallback callback) {
        LogUtil.logError(TAG, "getHomePageProductionList");
        ThreadUtils.runOnWorkThread(new Runnable() {

            @Override
            public void run() {
                List<NameValue> value = new ArrayList<NameValue>();
                value.add(new BasicNameValue("user_id", "" + user_id));
                value.add(new BasicNameValue("target_id", "" + target_id));
                value.add(new BasicNameValue("last_proid", production_id));
                value.add(new BasicNameValue("clientSW", SystemUtil.getVersionName(
                        MainApplication.getInstance())));
                value.add(new BasicNameValue("ptype", DeviceInfoUtil.getDeviceModel()));
                value.add(new BasicNameValue("sys", DeviceInfoUtil.getOsVersion()));
                // One timestamp for both t and the token.
                long currentTime = DateUtils.getCurrentSecondsMillis();
                value.add(new BasicNameValue("t", currentTime + ""));
                // The token is hash(t + hash(user_id + target_id) + osVersion). For example, user
                // 7, target 9, t 123 and OS "10" give hash("123" + hash("79") + "10").
                String temp = HashUtils.hash(user_id + "" + target_id);
                String token = HashUtils.hash(
                        currentTime + temp + DeviceInfoUtil.getOsVersion());
                value.add(new BasicNameValue("token", token));
                HttpRequestResult result = HttpApi.getInstance().sendRequest(
                        "https://api.fontapp.example/mobile.php?c=Homepage&a=get_production", value, true);
                // A failed connection gives false. An empty or undecodable reply gives true with a
                // null list.
                if (result != null && result.isConnectionOk()) {
                    LogUtil.logError(TAG,
                            "getProductionDataFinished responseCode:" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        LogUtil.logError(TAG, "getProductionDataFinished response:空");
                        if (callback != null) {
                            callback.onProductionList(true, null);
                        }
                    } else {
                        LogUtil.logError(TAG,
                                "getProductionDataFinished response:" + result.result);
                        if (callback != null) {
                            // data stays null on a decoding error.
                            ProductionBeanList data = null;
                            try {
                                data = new Gson()
                                        .fromJson(result.result, ProductionBeanList.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (data != null) {
                                callback.onProductionList(true, data);
                            } else {
                                callback.onProductionList(true, null);
                            }
                        }
                    }
                } else {
                    LogUtil.logError(TAG, "getProductionDataFinished  connection failed");
                    if (callback != null) {
                        callback.onProductionList(false, null);
                    }
                }
            }
        });
    }

    /**
     * Loads one page of a target user's typefaces, with paging switched on by the fixed field
     * is_page "1".
     */
    public void getHomePageTypefaceList(final int user_id, final int target_id, final int page,
            final PersonalCallback callback) {
        LogUtil.logError(TAG, "getHomePageTypefaceList");
        ThreadUtils.runOnWorkThread(new Runnable() {

            @Override
            public void run() {
                List<NameValue> value = new ArrayList<NameValue>();
                value.add(new BasicNameValue("user_id", "" + user_id));
                value.add(new BasicNameValue("target_id", "" + target_id));
                value.add(new BasicNameValue("is_page", "1"));
                value.add(new BasicNameValue("page", "" + page));
                value.add(new BasicNameValue("clientSW", SystemUtil.getVersionName(
                        MainApplication.getInstance())));
                value.add(new BasicNameValue("ptype", DeviceInfoUtil.getDeviceModel()));
                value.add(new BasicNameValue("sys", DeviceInfoUtil.getOsVersion()));
                // One timestamp for both t and the token.
                long currentTime = DateUtils.getCurrentSecondsMillis();
                value.add(new BasicNameValue("t", currentTime + ""));

                // The token is hash(user_id + hash(target_id + t) + osVersion). For example, user
                // 7, target 9, t 123 and OS "10" give hash("7" + hash("9123") + "10").
                String temp = HashUtils.hash(target_id + "" + currentTime);
                String token = HashUtils.hash(user_id + "" + temp + DeviceInfoUtil.getOsVersion());

                value.add(new BasicNameValue("token", token));
                HttpRequestResult result = HttpApi.getInstance().sendRequest(
                        "https://api.fontapp.example/mobile.php?c=Homepage&a=get_ttflist", value, true);
                // A failed connection gives false. An empty or undecodable reply gives true with a
                // null list.
                if (result != null && result.isConnectionOk()) {
                    LogUtil.logError(TAG,
                            "getTypefaceDataFinished responseCode:" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        LogUtil.logError(TAG, "getTypefaceDataFinished response:空");
                        if (callback != null) {
                            callback.onTypefaceList(true, null);
                        }
                    } else {
                        LogUtil.logError(TAG,
                                "getTypefaceDataFinished response:" + result.result);
                        if (callback != null) {
                            // data stays null if Gson throws.
                            TypefaceBeanList data = null;
                            try {
                                data = new Gson()
                                        .fromJson(result.result, TypefaceBeanList.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (data != null) {
                                callback.onTypefaceList(true, data);
                            } else {
                                callback.onTypefaceList(true, null);
                            }
                        }
                    }
                } else {
                    LogUtil.logError(TAG, "getTypefaceDataFinished  connection failed");
                    if (callback != null) {
                        callback.onTypefaceList(false, null);
                    }
                }
            }
        });
    }

    /**
     * Reports a production. Unlike the other methods, user_id arrives here as a String and
     * target_id as an int.
     */
    public void reportProduction(final String user_id, final int target_id,
            final String production_id,
            final PersonalCallback callback) {
        LogUtil.logError(TAG, "reportProductionPort");
        ThreadUtils.runOnWorkThread(new Runnable() {

            @Override
            public void run() {
                List<NameValue> value = new ArrayList<NameValue>();
                value.add(new BasicNameValue("target_id", "" + user_id));
                value.add(new BasicNameValue("user_id", "" + target_id));
                // production_id is concatenated with "", so a null id is sent as the text "null".
                value.add(new BasicNameValue("product_id", "" + production_id));
                value.add(new BasicNameValue("clientSW", SystemUtil.getVersionName(
                        MainApplication.getInstance())));
                value.add(new BasicNameValue("ptype", DeviceInfoUtil.getDeviceModel()));
                value.add(new BasicNameValue("sys", DeviceInfoUtil.getOsVersion()));
                long currentTime = DateUtils.getCurrentSecondsMillis();
                // One timestamp for both t and the token.
                value.add(new BasicNameValue("t", currentTime + ""));

                // The token is hash(t + production_id + hash(target_id + user_id) + osVersion),
                // with the int target_id first inside the inner hash. For example, user "7",
                // target 9, product "p1", t 123 and OS "10" give hash("123p1" + hash("97") +
                // "10").
                String temp = HashUtils.hash(target_id + "" + user_id);
                String token = HashUtils.hash(
                        currentTime + production_id + temp + DeviceInfoUtil.getOsVersion());

                value.add(new BasicNameValue("token", token));
                // The URL is split across two string literals, which Java joins into one constant
                // at compile time.
                HttpRequestResult result = HttpApi.getInstance()
                        .sendRequest("https://api.fontapp.example/"
                                + "mobile.php?c=Sjproduction&a=report_prodution", value, true);
                // A failed connection gives false. An empty reply gives true and null.
                if (result != null && result.isConnectionOk()) {
                    LogUtil.logError(TAG,
                            "reportProductionPort responseCode:" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        LogUtil.logError(TAG, "reportProductionPort response:空");
                        if (callback != null) {
                            callback.onProductionReported(true, null);
                        }
                    } else {
                        LogUtil.logError(TAG,
                                "reportProductionPort response:" + result.result);
                        // Here the reply is decoded even when callback is null, and the result is
                        // then thrown away.
                        CommRequestResponse info = null;
                        try {
                            info = new Gson()
                                    .fromJson(result.result, CommRequestResponse.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (callback != null) {
                            if (result.result != null) {
                                callback.onProductionReported(true, info);
                            } else {
                                callback.onProductionReported(true, null);
                            }
                        }
                    }
                } else {
                    // Connection failure is logged and reported as false with null.
                    LogUtil.logError(TAG, "reportProductionPort  connection failed");
                    if (callback != null) {
                        callback.onProductionReported(false, null);
                    }
                }
            }
        });
    }

    /**
     * Updates the profile fields after screening the name, address and description for sensitive
     * words. This request carries no device block, timestamp or token.
     */
    public void updateUserInfo(final String user_id, final String user_name,
            final String user_headimg, final String user_birth,
            final String user_address, final String user_desc,
            final PersonalCallback callback) {
        LogUtil.logError(TAG, "updateUserInfo");

        ThreadUtils.runOnWorkThread(new Runnable() {

            @Override
            public void run() {
                // Screening happens only when initFromCurrent returns true. Otherwise all fields
                // are sent without any check.
                if (SensitiveWordChecker.getInstance().initFromCurrent()) {
                    // Checks run in the order name, address, description and stop at the first
                    // hit. That hit shows a toast, reports false with null and returns before any
                    // request is sent.
                    if (SensitiveWordChecker.getInstance().containsSensitive(user_name)) {
                        ToastUtils.showText("用户名包含敏感词");
                        if (callback != null) {
                            callback.onUserInfoUpdated(false, null);
                        }
                        return;
                    }

                    if (SensitiveWordChecker.getInstance().containsSensitive(user_address)) {
                        ToastUtils.showText("用户地址包含敏感词");
                        if (callback != null) {
                            callback.onUserInfoUpdated(false, null);
                        }
                        return;
                    }

                    if (SensitiveWordChecker.getInstance().containsSensitive(user_desc)) {
                        ToastUtils.showText("用户介绍包含敏感词");
                        if (callback != null) {
                            callback.onUserInfoUpdated(false, null);
                        }
                        return;
                    }
                }

                // Only the six profile fields are sent, in this order.
                List<NameValue> params = new ArrayList<NameValue>();
                params.add(new BasicNameValue("user_name", user_name));
                params.add(new BasicNameValue("user_id", user_id));
                params.add(new BasicNameValue("user_img", user_headimg));
                params.add(new BasicNameValue("user_desc", user_desc));
                params.add(new BasicNameValue("user_birth", user_birth));
                params.add(new BasicNameValue("user_address", user_address));
                // The endpoint is a path-style URL, not the c=/a= query form used by the other
                // requests.
                HttpRequestResult result = HttpApi.getInstance()
                        .sendRequest("https://api.fontapp.example/mobile.php/Users/edit_info", params,
                                true);
                // An empty reply gives true and null. Otherwise the callback gets true with the
                // decoded FullInfoBean, or null if Gson threw.
                if (result != null && result.isConnectionOk()) {
                    LogUtil.logError(TAG,
                            "updateUserInfo responseCode:" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        LogUtil.logError(TAG, "updateUserInfo response:空");
                        if (callback != null) {
                            callback.onUserInfoUpdated(true, null);
                        }
                    } else {
                        LogUtil.logError(TAG, "updateUserInfo response:" + result.result);
                        if (callback != null) {
                            // bean stays null when the reply cannot be decoded.
                            FullInfoBean bean = null;
                            try {
                                bean = new Gson().fromJson(result.result, FullInfoBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (bean != null) {
                                callback.onUserInfoUpdated(true, bean);
                            } else {
                                callback.onUserInfoUpdated(true, null);
                            }
                        }
                    }
                } else {
                    // Connection failure is reported as false with null and, unlike the other
                    // requests, without a log line.
                    if (callback != null) {
                        callback.onUserInfoUpdated(false, null);
                    }
                }
            }
        });
    }
}
