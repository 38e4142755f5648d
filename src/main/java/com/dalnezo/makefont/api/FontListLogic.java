/*
 * Fetches two kinds of font list from the server and turns each reply into a FontList. Both public
 * methods build the same parameters: client version, device info, date, font id, the session's
 * user id and a fixed is_new flag. They differ only in the action named in the URL, and they do
 * all network, logging and parsing work inside a Runnable handed to TaskExecutor's
 * runOnWorkThread. Results come back only through FontListCallback.onFontListResult.
 * requestSuccess is false only when the connection fails, while an empty or unparsable body gives
 * true with a null list. The caller's isDown and isDownData are echoed back unchanged, index is
 * always 0 and isCache is always false.
 */
package com.dalnezo.makefont.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.commbean.FontList;
import com.dalnezo.makefont.commbean.HttpRequestResult;
import com.dalnezo.makefont.thread.TaskExecutor;
import com.dalnezo.makefont.util.DeviceInfoUtil;
import com.dalnezo.makefont.util.HttpApi;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util2.BasicNameValue;
import com.dalnezo.makefont.util2.NameValue;

import java.util.ArrayList;
import java.util.List;

public class FontListLogic {
    private static String logTag = "LogicFontList";
    private static FontListLogic instance;

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards; the
     * private constructor keeps other code from making more.
     */
    public static FontListLogic getInstance() {
        if (instance == null) {
            instance = new FontListLogic();
        }
        return instance;
    }

    private FontListLogic() {
    }

    /**
     * Requests the full font list for font id id on the given date. All work sits in the Runnable
     * passed to runOnWorkThread, so the caller gets the result only through callback, never as a
     * return value. A null callback still sends the request and logs the body, but skips parsing.
     */
    public void loadZikuAllList(final int id, final String date, final boolean isDown, final boolean isDownData, final FontListCallback callback) {
        LogUtil.logError(logTag, "getFontList");
        TaskExecutor.ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                List<NameValue> params = new ArrayList<>();
                // The user id is read when the Runnable runs, not when the method is called, so a
                // session change in between changes what is sent.
                int uid = UserSession.getInstance().getUserId();
                params.add(new BasicNameValue("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2())));
                params.add(new BasicNameValue("ptype", DeviceInfoUtil.getBuildInfo()));
                params.add(new BasicNameValue("sys", DeviceInfoUtil.getOsVersion()));
                params.add(new BasicNameValue("date", date));
                // id is sent as its decimal text; for example, 15 becomes "15".
                params.add(new BasicNameValue("ziku_id", "" + id));
                params.add(new BasicNameValue("user_id", "" + uid));
                params.add(new BasicNameValue("is_new", "1"));
                HttpRequestResult httpRequestResult = HttpApi.getInstance().sendRequest("https://api.fontservice.example/mobile.php?c=Handziku&a=g_zikualllist", params, true);
                // A null result and a result whose isConnectionOk() is false both take the final
                // branch, reporting requestSuccess false.
                if (httpRequestResult != null && httpRequestResult.isConnectionOk()) {
                    LogUtil.logError(logTag, "getFontList responseCode:" + httpRequestResult.responseCode);

                    // A connection that worked but returned an empty or null body still counts as
                    // a successful request: the callback gets true with a null list.
                    if (TextUtils.isEmpty(httpRequestResult.result)) {
                        LogUtil.logError(logTag, "getFontList response:空");
                        if (callback != null) {
                            callback.onFontListResult(true, null, isDown, 0, false, isDownData);
                        }
                    } else {
                        LogUtil.logError(logTag, "getFontList response:" + httpRequestResult.result);
                        if (callback != null) {
                            FontList list = null;
                            // Malformed JSON throws inside Gson and is caught here, leaving list
                            // null, so a bad body reaches the callback the same way as an empty
                            // one.
                            try {
                                Gson gson = new Gson();
                                list = gson.fromJson(httpRequestResult.result, FontList.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Both branches pass requestSuccess true and differ only in the list,
                            // so callers must null-check list rather than rely on requestSuccess.
                            if (list != null) {
                                callback.onFontListResult(true, list, isDown, 0, false, isDownData);
                            } else {
                                callback.onFontListResult(true, null, isDown, 0, false, isDownData);
                            }
                        }
                    }
                } else {
                    LogUtil.logError(logTag, "getFontList  connection failed");
                    if (callback != null) {
                        callback.onFontListResult(false, null, isDown, 0, false, isDownData);
                    }
                }
            }
        });
    }

    /**
     * Same flow, parameters and callback rules as loadZikuAllList. The two bodies match line for
     * line apart from the action in the URL, so a change to parameters or result handling in one
     * needs the same change in the other.
     */
    public void loadHotZikuList( final int id, final String date, final boolean isDown, final boolean isDownData, final FontListCallback callback) {
        LogUtil.logError(logTag, "getFontList");
        TaskExecutor.ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                List<NameValue> params = new ArrayList<>();
                // As in loadZikuAllList, the user id comes from UserSession when the Runnable
                // runs.
                int uid = UserSession.getInstance().getUserId();
                params.add(new BasicNameValue("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2())));
                params.add(new BasicNameValue("ptype", DeviceInfoUtil.getBuildInfo()));
                params.add(new BasicNameValue("sys", DeviceInfoUtil.getOsVersion()));
                params.add(new BasicNameValue("date", date));
                params.add(new BasicNameValue("ziku_id", "" + id));
                params.add(new BasicNameValue("user_id", "" + uid));
                params.add(new BasicNameValue("is_new", "1"));
                HttpRequestResult httpRequestResult = HttpApi.getInstance().sendRequest("https://api.fontservice.example/mobile.php?c=Handziku&a=g_hotzikulist", params, true);
                if (httpRequestResult != null && httpRequestResult.isConnectionOk()) {
                    LogUtil.logError(logTag, "getFontList responseCode:" + httpRequestResult.responseCode);

                    // An empty or null body gives requestSuccess true with a null list.
                    if (TextUtils.isEmpty(httpRequestResult.result)) {
                        LogUtil.logError(logTag, "getFontList response:空");
                        if (callback != null) {
                            callback.onFontListResult(true, null, isDown, 0, false, isDownData);
                        }
                    } else {
                        LogUtil.logError(logTag, "getFontList response:" + httpRequestResult.result);
                        if (callback != null) {
                            FontList list = null;
                            try {
                                Gson gson = new Gson();
                                // A parse exception is caught and leaves list null, which is then
                                // reported like an empty body.
                                list = gson.fromJson(httpRequestResult.result, FontList.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (list != null) {
                                callback.onFontListResult(true, list, isDown, 0, false, isDownData);
                            } else {
                                callback.onFontListResult(true, null, isDown, 0, false, isDownData);
                            }
                        }
                    }
                } else {
                    // Connection failure is the only case here that reports requestSuccess false.
                    LogUtil.logError(logTag, "getFontList  connection failed");
                    if (callback != null) {
                        callback.onFontListResult(false, null, isDown, 0, false, isDownData);
                    }
                }
            }
        });
    }

}
