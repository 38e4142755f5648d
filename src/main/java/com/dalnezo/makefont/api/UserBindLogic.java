/*
 * Sends two user-related requests: reading a user's tel bind state, and setting whether a font set
 * is shown. Each method does its request, logging and Gson parsing inside a Runnable given to
 * runOnWorkThread, and answers through the matching UserBindCallback method. requestSuccess is
 * false only when the connection fails. An empty or unparsable body gives true with a null result,
 * and a null callback skips parsing but still sends the request.
 */
package com.dalnezo.makefont.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.commbean.HttpRequestResult;
import com.dalnezo.makefont.commbean.IsBandingBean;
import com.dalnezo.makefont.commbean.UserTelBindStateResult;
import com.dalnezo.makefont.thread.TaskExecutor;
import com.dalnezo.makefont.util.DeviceInfoUtil;
import com.dalnezo.makefont.util.HttpApi;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util2.BasicNameValue;
import com.dalnezo.makefont.util2.NameValue;

import java.util.ArrayList;
import java.util.List;

public class UserBindLogic {

    public static UserBindLogic instance;

    /**
     * Creates the instance lazily on the first call and returns that same object on later calls;
     * the private constructor keeps other code from making more.
     */
    public static UserBindLogic getInstance() {
        if (instance == null) {
            instance = new UserBindLogic();
        }
        return instance;
    }

    private UserBindLogic() {
    }

    /**
     * Reads the tel bind state for userId, which is a String here and is sent exactly as given,
     * along with client version and device info. The parsed UserTelBindStateResult goes to
     * onUserTelBindState.
     */
    public void checkUserTelBind(final String userId, final UserBindCallback callback) {
        TaskExecutor.ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                List<NameValue> params = new ArrayList<>();
                params.add(new BasicNameValue("user_id", userId));
                params.add(new BasicNameValue("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2())));
                params.add(new BasicNameValue("ptype", DeviceInfoUtil.getBuildInfo()));
                params.add(new BasicNameValue("sys", DeviceInfoUtil.getOsVersion()));
                HttpRequestResult httpRequestResult = HttpApi.getInstance().sendRequest("https://api.fontservice.example/mobile.php?c=Users&a=g_userbind", params, true);
                // A null result or a failed connection goes to the last branch and reports false
                // with null.
                if (httpRequestResult != null && httpRequestResult.isConnectionOk()) {
                    LogUtil.logError("", "getUserIsBindedTel responseCode:" + httpRequestResult.responseCode);
                    // A connection that worked but returned an empty or null body reports true
                    // with a null result.
                    if (TextUtils.isEmpty(httpRequestResult.result)) {
                        LogUtil.logError("", "getUserIsBindedTel response:空");
                        if (callback != null) {
                            callback.onUserTelBindState(true, null);
                        }
                    } else {
                        LogUtil.logError("", "getUserIsBindedTel response:" + httpRequestResult.result);
                        if (callback != null) {
                            UserTelBindStateResult result = null;
                            // Malformed JSON is caught here and leaves result null, so the
                            // callback sees it the same way as an empty body.
                            try {
                                Gson gson = new Gson();
                                result = gson.fromJson(httpRequestResult.result, UserTelBindStateResult.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Both branches report requestSuccess true; callers must null-check
                            // the result itself.
                            if (result != null) {
                                callback.onUserTelBindState(true, result);
                            } else {
                                callback.onUserTelBindState(true, null);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onUserTelBindState(false, null);
                    }
                }
            }
        });
    }

    /**
     * Sets is_show for font set zikuId to the decimal text of show; for example, 1 becomes "1".
     * Unlike checkUserTelBind, this request sends no client version or device fields. The reply is
     * parsed as IsBandingBean and passed to onShowStateResult.
     */
    public void updateZikuShow(final String userId, final String zikuId, final int show, final UserBindCallback callback) {
        TaskExecutor.ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                List<NameValue> params = new ArrayList<>();
                params.add(new BasicNameValue("user_id", userId));
                params.add(new BasicNameValue("ziku_id", zikuId));
                params.add(new BasicNameValue("is_show", "" + show));
                HttpRequestResult httpRequestResult = HttpApi.getInstance().sendRequest("https://api.fontservice.example/mobile.php?c=Handziku&a=update_show", params, true);
                if (httpRequestResult != null && httpRequestResult.isConnectionOk()) {
                    LogUtil.logError("", "isShowAgreeOrNot responseCode:" + httpRequestResult.responseCode);
                    // An empty or null body reports onShowStateResult(true, null).
                    if (TextUtils.isEmpty(httpRequestResult.result)) {
                        LogUtil.logError("", "isShowAgreeOrNot response:空");
                        if (callback != null) {
                            callback.onShowStateResult(true, null);
                        }
                    } else {
                        LogUtil.logError("", "isShowAgreeOrNot response:" + httpRequestResult.result);
                        if (callback != null) {
                            IsBandingBean result = null;
                            // A parse failure is caught and reported as true with a null result,
                            // like an empty body.
                            try {
                                Gson gson = new Gson();
                                result = gson.fromJson(httpRequestResult.result, IsBandingBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (result != null) {
                                callback.onShowStateResult(true, result);
                            } else {
                                callback.onShowStateResult(true, null);
                            }
                        }
                    }
                } else {
                    // Only a null or failed connection reports requestSuccess false here.
                    if (callback != null) {
                        callback.onShowStateResult(false, null);
                    }
                }
            }
        });


    }


}
