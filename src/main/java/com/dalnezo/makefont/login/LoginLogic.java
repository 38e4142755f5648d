/*
 * Sends login-related form requests to the font app's server and to QQ's OAuth service, each
 * wrapped in a Runnable that ThreadUtils.runOnWorkThread runs instead of the calling code. Every
 * public method follows the same path: build a NameValue parameter list, call HttpApi.sendRequest,
 * then report through one LoginCallback method. For the three server calls the success flag is
 * false only when no connection result came back; an empty body or a body that fails to parse
 * still reports true with a null response. Third-party login also records the decrypted user id in
 * UserConfig before its callback fires.
 */
package com.dalnezo.makefont.login;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.commbean.HttpRequestResult;
import com.dalnezo.makefont.commbean.LoginResponse;
import com.dalnezo.makefont.commbean.LoginThirdResponse;
import com.dalnezo.makefont.commbean.PhoneBindingResponse;
import com.dalnezo.makefont.commbean.PhoneRegisterResponse;
import com.dalnezo.makefont.commbean.QQunionIDBean;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.util.AesDecryptor;
import com.dalnezo.makefont.util.DeviceInfoUtil;
import com.dalnezo.makefont.util.HttpApi;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util2.BasicNameValue;
import com.dalnezo.makefont.util2.NameValue;

import java.util.ArrayList;
import java.util.List;

public class LoginLogic {
    /**
     * Lazily created single instance; the class keeps no other state, so each method call is
     * independent of the others.
     */
    private static LoginLogic instance = null;
    private static String TAG = "LogicLogin";

    private LoginLogic() {
    }

    public static LoginLogic getInstance() {
        if (instance == null) {
            instance = new LoginLogic();
        }
        return instance;
    }

    /**
     * Reports a third-party account to the server and, when the reply parses, logs the user in
     * locally. Returns at once; the result arrives through callback.onThirdLoginResult with type
     * echoed back as loginType. type must be non-null, since the task calls equals on it.
     */
    public void checkThirdAccountLogin(final String type, final String userId, final String userName, final String userImg,
                                       final String unionId, final LoginCallback callback) {
        LogUtil.logError(TAG, "checkThirdAccountLogin");
        Runnable task = new Runnable() {
            @Override
            public void run() {
                List<NameValue> parameters = new ArrayList<NameValue>();
                // Prefixing with "" turns a null argument into the text "null" rather than a null
                // value, so every one of these fields is always sent.
                parameters.add(new BasicNameValue("other_type", "" + type));
                parameters.add(new BasicNameValue("other_user_id", "" + userId));
                parameters.add(new BasicNameValue("user_name", "" + userName));
                parameters.add(new BasicNameValue("user_img_url", "" + userImg));
                parameters.add(new BasicNameValue("deviceID", "" + DeviceInfoUtil.getDeviceId(MainApplication.getInstance2())));
                parameters.add(new BasicNameValue("is_appnew", "1"));
                // Only login types "1" and "2" carry the union id; WeChatAuthListener reports its
                // logins as type "2".
                if (type.equals("2") || type.equals("1")) {
                    parameters.add(new BasicNameValue("unionid", "" + unionId));
                }
                parameters.add(new BasicNameValue("sys", "" + DeviceInfoUtil.getOsVersion()));
                parameters.add(new BasicNameValue("clientSW", "" + SystemUtil.getVersionName(MainApplication.getInstance2())));
                parameters.add(new BasicNameValue("ptype", "" + DeviceInfoUtil.getBuildInfo()));

                String url = "https://api.fontapp.example/mobile.php?c=Users&a=encode_otherlogin_new";
                HttpRequestResult result = HttpApi.getInstance().sendRequest(url, parameters, true);
                // A null result or a failed connection is the only case this method reports with
                // success false.
                if (result == null || !result.isConnectionOk()) {
                    LogUtil.logError(TAG, "checkThirdAccountLogin  connection failed");
                    if (callback != null) {
                        callback.onThirdLoginResult(false, null, type);
                    }
                    return;
                } else {
                    LogUtil.logError(TAG, "checkThirdAccountLogin responseCode:" + result.responseCode);
                    // An empty body still counts as a completed exchange: success true, response
                    // null, so callers must null-check response even when success is true.
                    if (TextUtils.isEmpty(result.result)) {
                        LogUtil.logError(TAG, "checkThirdAccountLogin response:空");
                        if (callback != null) {
                            callback.onThirdLoginResult(true, null, type);
                        }
                        return;
                    } else {
                        LogUtil.logError(TAG, "checkThirdAccountLogin response:" + result.result);
                        LoginThirdResponse response = null;
                        // Parsing happens only when there is a callback; with a null callback the
                        // reply is logged and UserConfig.login is never called.
                        if (callback != null) {
                            try {
                                response = new Gson().fromJson(result.result, LoginThirdResponse.class);
                                // An exception here leaves response null.
                                response.user_id = AesDecryptor.decrypt(response.user_id);
                            } catch (Exception e) {
                                e.printStackTrace();
                                response = null;
                            }
                            // UserConfig.login receives the decrypted user id and runs before the
                            // callback is invoked.
                            if (response != null) {
                                UserConfig.login(response.user_id);
                                callback.onThirdLoginResult(true, response, type);
                            } else {
                                callback.onThirdLoginResult(true, null, type);
                            }
                            return;
                        }
                    }
                }
            }
        };
        ThreadUtils.runOnWorkThread(task);
    }

    /**
     * Logs in with phone number and password; results go through onRegisterResult and follow the
     * same false versus true-with-null rules as checkThirdAccountLogin. Values are added as given,
     * without the "" prefix, so null arguments reach BasicNameValue as null.
     */
    public void loginByPhone(final String loginName, final String password, final String countryCode,
                             final LoginCallback callback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                List<NameValue> parameters = new ArrayList<NameValue>();
                parameters.add(new BasicNameValue("login_name", loginName));
                parameters.add(new BasicNameValue("user_pwd", password));
                parameters.add(new BasicNameValue("country_code", countryCode));

                String url = "https://api.fontapp.example/mobile.php?c=Users&a=encode_plogin_new";
                HttpRequestResult result = HttpApi.getInstance().sendRequest(url, parameters, true);
                LogUtil.logError(TAG, url);
                if (result == null || !result.isConnectionOk()) {
                    LogUtil.logError(TAG, "doRegister  connection failed");
                    if (callback != null) {
                        callback.onRegisterResult(false, null);
                    }
                    return;
                } else {
                    LogUtil.logError(TAG, "doRegister responseCode:" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        LogUtil.logError(TAG, "doRegister response:空");
                        if (callback != null) {
                            callback.onRegisterResult(true, null);
                        }
                        return;
                    } else {
                        LogUtil.logError(TAG, "doRegister response:" + result.result);
                        PhoneRegisterResponse response = null;
                        if (callback != null) {
                            try {
                                // Gson fills PhoneRegisterResponse, then its data is replaced by a
                                // new LoginResponse constructed from the decrypted user_id.
                                response = new Gson().fromJson(result.result, PhoneRegisterResponse.class);
                                // If data is missing or cannot be decrypted, an exception is thrown
                                // and the catch clears response.
                                response.setData(new LoginResponse(AesDecryptor.decrypt(response.getData().user_id)));
                            } catch (Exception e) {
                                e.printStackTrace();
                                response = null;
                            }
                            // Any failure above, in Gson or in the data step, leaves response
                            // null; the data check is kept as well.
                            if (response != null && response.getData() != null) {
                                // This path does not call UserConfig.login, unlike
                                // checkThirdAccountLogin.
                                callback.onRegisterResult(true, response);
                            } else {
                                callback.onRegisterResult(true, null);
                            }
                        }
                    }
                }
            }
        };
        ThreadUtils.runOnWorkThread(task);
    }

    /**
     * Binds a phone number to an existing user id, forwarding act_type and pwd as given. The
     * result goes to onBindResult under the same success rules as the other server calls.
     */
    public void bindPhoneNumber(final String userPhone, final String pwd, final String userId, final String actType,
                                final String countryCode, final LoginCallback callback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                List<NameValue> parameters = new ArrayList<NameValue>();
                parameters.add(new BasicNameValue("user_id", userId));
                parameters.add(new BasicNameValue("user_phone", userPhone));
                parameters.add(new BasicNameValue("country_code", countryCode));
                parameters.add(new BasicNameValue("act_type", actType));
                parameters.add(new BasicNameValue("pwd", pwd));
                String url = "https://api.fontapp.example/mobile.php?c=Users&a=s_binding_new";
                HttpRequestResult result = HttpApi.getInstance().sendRequest(url, parameters, true);
                if (result == null || !result.isConnectionOk()) {
                    LogUtil.logError(TAG, "doRegister  connection failed");
                    if (callback != null) {
                        callback.onBindResult(false, null);
                    }
                    return;
                } else {
                    LogUtil.logError(TAG, "doRegister responseCode:" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        LogUtil.logError(TAG, "doRegister response:空");
                        if (callback != null) {
                            callback.onBindResult(true, null);
                        }
                        return;

                    } else {
                        LogUtil.logError(TAG, "doRegister response:" + result.result);
                        PhoneBindingResponse response = null;
                        if (callback != null) {
                            try {
                                // No decryption step here; a parse failure is caught and leaves
                                // response null, which is reported as success true with a null
                                // response.
                                response = new Gson().fromJson(result.result, PhoneBindingResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response != null) {
                                callback.onBindResult(true, response);
                            } else {
                                callback.onBindResult(true, null);
                            }
                        }
                        return;
                    }
                }
            }
        };
        ThreadUtils.runOnWorkThread(task);
    }


    /**
     * 根据QQ的access token获取unionid
     *
     * @param accessToken QQ access token
     * @param callback    结果回调
     */
    public void updateNickAndMail(final String accessToken, final LoginCallback callback) {
        // Queries QQ's graph endpoint instead of the app server, with an empty parameter list
        // because the token and the unionid=1 flag travel in the query string.
        LogUtil.logError(TAG, "updateNickAndMail");
        Runnable task = new Runnable() {
            @Override
            public void run() {
                List<NameValue> parameters = new ArrayList<NameValue>();
                // The token is concatenated without URL encoding, so it must already be URL-safe.
                String getauth = "https://graph.qq.com/oauth2.0/me?access_token=" + accessToken + "&unionid=1";
                HttpRequestResult result = HttpApi.getInstance().sendRequest(getauth, parameters, false);
                // Unlike the server calls, isConnectionOk is not consulted: any non-null body goes
                // on, and only a missing body is reported as failure.
                if (result == null || result.result == null) {
                    if (callback != null) {
                        callback.onQQUnionIdResult(false, null);
                    }
                    return;
                }
                // A body without the text unionid is reported as success false.
                if (!result.result.contains("unionid")) {
                    if (callback != null) {
                        callback.onQQUnionIdResult(false, null);
                    }
                    return;
                }
                // With a null callback nothing is parsed and the task simply ends.
                if (callback != null) {
                    QQunionIDBean phoneResponse = null;
                    try {
                        Gson gson = new Gson();
                        String json = result.result;
                        // 响应为 callback( {...} ) 形式，取括号内的JSON
                        int begin = json.indexOf("(");
                        // Both indexes take the first occurrence. For "callback( {...} );" begin
                        // is 8, so the slice starts at 9 and stops before the first ')', giving "
                        // {...} ", whose surrounding spaces JSON allows. With no '(' begin is -1
                        // and the slice starts at 0; with no ')' end is -1, substring throws, and
                        // the catch leaves the bean null.
                        int end = json.indexOf(")");
                        json = result.result.substring(begin + 1, end);
                        phoneResponse = gson.fromJson(json, QQunionIDBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A parse failure still reports success true with a null bean, matching the
                    // server methods.
                    if (phoneResponse != null) {
                        callback.onQQUnionIdResult(true, phoneResponse);
                    } else {
                        callback.onQQUnionIdResult(true, null);
                    }
                    return;
                }
            }
        };
        ThreadUtils.runOnWorkThread(task);
    }

}
