/*
 * Sends the settings page's two server requests, an update check and a font deletion, each inside
 * a Runnable handed to ThreadUtils.runOnWorkThread, and reports the outcome through a
 * SettingsCallback. Both methods share one shape: build a name/value list, send it with HttpApi,
 * then map the result to the callback's flag and response. The flag is false only when no result
 * or a failed connection came back; an empty body or one Gson cannot parse still gives true with a
 * null response. Callbacks are invoked from inside the Runnable, so on whatever thread runs it.
 */
package com.dalnezo.makefont.settings;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.commbean.CheckUpdateResponse;
import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.commbean.HttpRequestResult;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.util.ChannelHelper;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.DeviceInfoUtil;
import com.dalnezo.makefont.util.DeviceUtils;
import com.dalnezo.makefont.util.HashUtils;
import com.dalnezo.makefont.util.HttpApi;
import com.dalnezo.makefont.util2.BasicNameValue;
import com.dalnezo.makefont.util2.NameValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置页逻辑处理类
 */

public class SettingsLogic {
    /**
     * Created on first use by getInstance; the class keeps no other state, so the instance only
     * groups the two request methods.
     */
    private static SettingsLogic instance;
    private static String TAG = "LogicSettings";

    private SettingsLogic() {
    }

    /**
     * Lazily creates the shared instance on the first call and returns that same object
     * afterwards.
     */
    public static SettingsLogic getInstance() {
        if (instance == null) {
            instance = new SettingsLogic();
        }
        return instance;
    }

    //检测更新
    public void checkUpdate(final SettingsCallback callback) {
        LogUtil.logError(TAG, "checkUpdate");
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // Read inside the Runnable so the package lookup runs off the caller's thread; it
                // is sent as clientSW.
                String nowVerName = DeviceUtils.getVersionName(MainApplication.getInstance2());
                List<NameValue> nameValueList = new ArrayList<>();
                // Unlike deleteFontWithoutCheck, which carries c and a in its URL, this request
                // sends them in the parameter list.
                nameValueList.add(new BasicNameValue("c", "Client"));
                nameValueList.add(new BasicNameValue("a", "g_founderupdate"));
                nameValueList.add(new BasicNameValue("platform", "adr"));
                // Appending an empty string turns the channel code into its text form whatever its
                // type.
                nameValueList.add(new BasicNameValue("cpid", ChannelHelper.getChannelCode() + ""));
                nameValueList.add(new BasicNameValue("clientSW", nowVerName));
                nameValueList.add(new BasicNameValue("ptype", DeviceInfoUtil.getBuildInfo()));
                nameValueList.add(new BasicNameValue("sys", DeviceInfoUtil.getOsVersion()));
                HttpRequestResult httpRequestResult = HttpApi.getInstance().sendRequest(
                        "https://api.fontmaker.example/mobile.php", nameValueList, false);
                // A null result or a failed connection skips all body handling and reports
                // hasNetWork false.
                if (httpRequestResult != null && httpRequestResult.isConnectionOk()) {
                    LogUtil.logError(TAG, "checkUpdate responseCode:" + httpRequestResult.responseCode);
                    // An empty or null body still counts as reached, so the callback gets true
                    // with no response object.
                    if (TextUtils.isEmpty(httpRequestResult.result)) {
                        //response为空
                        LogUtil.logError(TAG, "checkUpdate response:空");
                        if (callback != null) {
                            callback.onCheckUpdateResult(true, null);
                        }
                    } else {
                        LogUtil.logError(TAG, "checkUpdate response:" + httpRequestResult.result);
                        if (callback != null) {
                            // The body is only parsed when someone will receive it; with a null
                            // callback the response is just logged.
                            CheckUpdateResponse checkUpdateResponse = null;
                            // Any parse failure, such as non-JSON text, is printed and swallowed,
                            // leaving the response null.
                            try {
                                checkUpdateResponse = new Gson().fromJson(httpRequestResult.result, CheckUpdateResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Both branches report true; a failed parse and a successful one
                            // differ only in whether the response is null.
                            if (checkUpdateResponse != null) {
                                callback.onCheckUpdateResult(true, checkUpdateResponse);
                            } else {
                                callback.onCheckUpdateResult(true, null);
                            }
                        }
                    }
                } else {
                    // Reached when the request failed to connect or returned no result at all.
                    if (callback != null) {
                        callback.onCheckUpdateResult(false, null);
                    }
                }
            }
        });
    }

    //删除字库
    public void deleteFontWithoutCheck(final String fontId, final SettingsCallback callback) {
        LogUtil.logError(TAG, "deleteFontWithoutCheck");
        // Same flow as checkUpdate, but the delete adds a time value and a derived token and sends
        // its action in the URL.
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                List<NameValue> nameValueList = new ArrayList<>();
                // The font id is passed as given; a null id goes into the list as is.
                nameValueList.add(new BasicNameValue("ziku_id", fontId));
                nameValueList.add(new BasicNameValue("sys", DeviceInfoUtil.getOsVersion()));
                // The current time from DateUtils as decimal text; the same string is both sent as
                // t and mixed into the token.
                String time = DateUtils.getCurrentSecondsMillis() + "";
                nameValueList.add(new BasicNameValue("t", time));
                // Nested hash: for fontId "12" and t "500" the inner hash is of "12500", then the
                // outer hash is of the OS version text followed by that digest. All three inputs
                // travel in the request as ziku_id, t and sys.
                String token = HashUtils.hash(DeviceInfoUtil.getOsVersion() + HashUtils.hash(fontId + time));
                nameValueList.add(new BasicNameValue("token", token));
                HttpRequestResult httpRequestResult = HttpApi.getInstance().sendRequest(
                        "https://api.fontmaker.example/mobile.php?c=Handziku&a=grzk_delete", nameValueList, true);
                if (httpRequestResult != null && httpRequestResult.isConnectionOk()) {
                    LogUtil.logError(TAG, "deleteFontWithoutCheck responseCode:" + httpRequestResult.responseCode);
                    // As in checkUpdate, an empty body reports true with a null response rather
                    // than a failure.
                    if (TextUtils.isEmpty(httpRequestResult.result)) {
                        //response为空
                        LogUtil.logError(TAG, "deleteFontWithoutCheck response:空");
                        if (callback != null) {
                            callback.onDeleteResult(true, null);
                        }
                    } else {
                        LogUtil.logError(TAG, "deleteFontWithoutCheck response:" + httpRequestResult.result);
                        if (callback != null) {
                            CommRequestResponse commResponse = null;
                            try {
                                // A body that Gson cannot map to CommRequestResponse is swallowed
                                // below and reported as true with null.
                                commResponse = new Gson().fromJson(httpRequestResult.result, CommRequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (commResponse != null) {
                                callback.onDeleteResult(true, commResponse);
                            } else {
                                callback.onDeleteResult(true, null);
                            }
                        }
                    }
                } else {
                    // No result or no connection: the delete outcome is unknown, so hasNetWork is
                    // false.
                    if (callback != null) {
                        callback.onDeleteResult(false, null);
                    }
                }
            }
        });
    }
}
