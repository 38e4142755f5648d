/*
 * Sends requests about a user's personal font set: creating it, fetching its upload path, editing
 * brush settings, setting the first-experience state, and a one-way sync call. Each method builds
 * name/value parameters and sends them through HttpApi inside a Runnable passed to
 * runOnWorkThread. It then parses a non-empty reply with Gson and reports through the matching
 * PersonalFontCallback method. Most requests carry a timestamp t from DateUtils and a token made
 * by hashing the OS version, t and ids with HashUtils, and the same t is also sent as its own
 * parameter. A failed connection reports requestSuccess false. An empty or unparsable body mostly
 * reports true with null data, except in updateExperience, where an empty body reports false.
 */
package com.dalnezo.makefont.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.commbean.CreatePersonalFontRequestResponse;
import com.dalnezo.makefont.commbean.FirstExperienceTTFCreateBean;
import com.dalnezo.makefont.commbean.HttpRequestResult;
import com.dalnezo.makefont.commbean.PersonalFontCreateAliyunUploadPath;
import com.dalnezo.makefont.thread.TaskExecutor;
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

public class PersonalFontLogic {

    private static PersonalFontLogic instance;

    /**
     * Creates the instance lazily on the first call and returns that same object on later calls.
     */
    public static PersonalFontLogic getInstance() {
        if (instance == null) {
            instance = new PersonalFontLogic();
        }
        return instance;
    }

    private PersonalFontLogic() {
    }

    /**
     * Creates a new font set on the server from the given name, description, goal count and brush
     * settings. A sensitive-word rejection happens on the calling thread before anything is
     * queued. In that case the callback gets onCreateResult(false, null), a toast is shown, and no
     * request is sent. Otherwise the request and its result are handled inside the Runnable.
     */
    public void createPersonalFont(final String goalNum, final String num, final String desc,
                                   final String actId, final String zikuName, final int userId, final String brushWidth,
                                   final String brushType, final String styleId, final String mode, final String zikuType, final PersonalFontCallback callback) {
        LogUtil.logError("LogicPersonalFont", "createPersonalFont");

        // The sensitive-word check runs only when initFromCurrent() returns true; if it returns
        // false, the name and description reach the server unchecked.
        if (SensitiveWordChecker.getInstance().initFromCurrent()) {
            // The name is checked before the description. When both contain sensitive words, only
            // the name failure is reported and shown, once.
            if (SensitiveWordChecker.getInstance().containsSensitive(zikuName)) {
                if (callback != null) {
                    // The callback runs before the toast and the early return, so it fires even
                    // though no request is made.
                    callback.onCreateResult(false,null);
                }
                com.dalnezo.makefont.commview.ToastUtils.showText("字库名称包含敏感词");
                return;
            } else {
                if (SensitiveWordChecker.getInstance().containsSensitive(desc)) {
                    if (callback != null) {
                        callback.onCreateResult(false,null);
                    }
                    com.dalnezo.makefont.commview.ToastUtils.showText("字库描述包含敏感词");
                    return;
                }
            }
        }
        TaskExecutor.ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                List<NameValue> params = new ArrayList<>();
                // An actId of "-1" leaves act_id out of the request entirely rather than sending
                // -1; any other value is sent as given.
                if (!"-1".equalsIgnoreCase(actId)) {
                    params.add(new BasicNameValue("act_id", actId));
                }
                params.add(new BasicNameValue("ziku_name", zikuName));
                params.add(new BasicNameValue("user_id", "" + userId));
                params.add(new BasicNameValue("goal_num", goalNum));
                params.add(new BasicNameValue("ziku_type", zikuType));
                params.add(new BasicNameValue("brush_width", brushWidth));
                params.add(new BasicNameValue("brush_type", brushType));
                params.add(new BasicNameValue("style_id", styleId));
                params.add(new BasicNameValue("mode", mode));
                // type is fixed at "2" for every font set created through this method.
                params.add(new BasicNameValue("type", "2"));
                params.add(new BasicNameValue("desc", desc));
                params.add(new BasicNameValue("num", num));
                params.add(new BasicNameValue("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2())));
                params.add(new BasicNameValue("ptype", DeviceInfoUtil.getBuildInfo()));
                params.add(new BasicNameValue("sys", DeviceInfoUtil.getOsVersion()));
                // t is read once and used both inside the token and as the t parameter, so the two
                // always agree within one request.
                long t = DateUtils.getCurrentSecondsMillis();
                // The token takes two rounds of HashUtils.hash: first over the OS version followed
                // by t, then over userId, that hash and styleId joined as text. For example,
                // userId 42 and styleId "5" hash the string "42" + hash(os + t) + "5".
                String sys = DeviceInfoUtil.getOsVersion() + t;
                sys = HashUtils.hash(sys);
                String token = userId + sys + styleId;
                token = HashUtils.hash(token);
                params.add(new BasicNameValue("t", "" + t));
                params.add(new BasicNameValue("token", token));
                HttpRequestResult httpRequestResult = HttpApi.getInstance().sendRequest("https://api.fontservice.example/mobile.php?c=Handziku&a=s_ziku", params, true);
                if (httpRequestResult != null && httpRequestResult.isConnectionOk()) {
                    LogUtil.logError("LogicPersonalFont", "createPersonalFont responseCode:" + httpRequestResult.responseCode);
                    // An empty or null body still reports requestSuccess true, with a null result.
                    if (TextUtils.isEmpty(httpRequestResult.result)) {
                        LogUtil.logError("LogicPersonalFont", "createPersonalFont response:空");
                        if (callback != null) {
                            callback.onCreateResult(true,null);
                        }
                    } else {
                        if (callback != null) {
                            LogUtil.logError("LogicPersonalFont", "createPersonalFont response:" + httpRequestResult.result );
                            CreatePersonalFontRequestResponse result = null;
                            // Malformed JSON is caught here and leaves result null, so it reaches
                            // the callback like an empty body. A null callback skips this parse
                            // altogether.
                            try {
                                Gson gson = new Gson();
                                result = gson.fromJson(httpRequestResult.result, CreatePersonalFontRequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (result != null) {
                                callback.onCreateResult(true,result );
                            } else {
                                callback.onCreateResult(true,null );
                            }
                        }
                    }
                } else {
                    // Only a null or failed connection reaches this branch and reports
                    // requestSuccess false.
                    if (callback != null) {
                        callback.onCreateResult(false,null);
                    }
                }
            }
        });
    }

    /**
     * Asks the server for the upload directory of font set fontSet. uploadRef is not sent; it is
     * only handed back as the third argument of onUploadPathResult in every outcome, so the caller
     * gets its own flag back with the reply.
     */
    public void getAliyunUploadPath(final int userId, final int fontSet, final boolean uploadRef, final PersonalFontCallback callback) {
        LogUtil.logError("LogicPersonalFont", "getAliyunUploadPathFromServer");
        TaskExecutor.ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                List<NameValue> params = new ArrayList<>();
                params.add(new BasicNameValue("ziku_id", "" + fontSet));
                params.add(new BasicNameValue("user_id", "" + userId));
                params.add(new BasicNameValue("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2())));
                params.add(new BasicNameValue("ptype", DeviceInfoUtil.getBuildInfo()));
                params.add(new BasicNameValue("sys", DeviceInfoUtil.getOsVersion()));
                // The token is built the same way as in createPersonalFont, with fontSet in place
                // of styleId. userId 42 and fontSet 7 hash "42" + hash(os + t) + "7".
                long t = DateUtils.getCurrentSecondsMillis();
                String sys = DeviceInfoUtil.getOsVersion() + t;
                sys = HashUtils.hash(sys);
                String token = userId + sys + fontSet;
                token = HashUtils.hash(token);
                params.add(new BasicNameValue("t", "" + t));
                params.add(new BasicNameValue("token", token));
                HttpRequestResult httpRequestResult = HttpApi.getInstance().sendRequest("https://api.fontservice.example/mobile.php?c=Handziku&a=g_dir", params, true);
                if (httpRequestResult != null && httpRequestResult.isConnectionOk()) {
                    LogUtil.logError("LogicPersonalFont", "getAliyunUploadPathFromServer responseCode:" + httpRequestResult.responseCode);
                    // An empty body gives true with a null path. The uploadRef flag is still
                    // echoed.
                    if (TextUtils.isEmpty(httpRequestResult.result)) {
                        LogUtil.logError("LogicPersonalFont", "getAliyunUploadPathFromServer response:空");
                        if (callback != null) {
                            callback.onUploadPathResult(true,null, uploadRef);
                        }
                    } else {
                        LogUtil.logError("LogicPersonalFont", "getAliyunUploadPathFromServer response:" + httpRequestResult.result);
                        if (callback != null) {
                            PersonalFontCreateAliyunUploadPath aliyunUploadPath = null;
                            // A parse failure is caught and reported as true with a null path, the
                            // same as an empty body.
                            try {
                                Gson gson = new Gson();
                                aliyunUploadPath = gson.fromJson(httpRequestResult.result, PersonalFontCreateAliyunUploadPath.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (aliyunUploadPath != null) {
                                callback.onUploadPathResult(true,aliyunUploadPath, uploadRef);
                            } else {
                                callback.onUploadPathResult(true,null, uploadRef);
                            }
                        }
                    }
                } else {
                    // A connection failure reports false with a null path, still passing uploadRef
                    // back.
                    if (callback != null) {
                        callback.onUploadPathResult(false,null, uploadRef);
                    }
                }
            }
        });
    }

    /**
     * Updates the brush type, width and density of font set font_set_id. Any of the three passed
     * as -1 is left out of the request, so only the fields the caller sets are sent. brushDensity
     * travels under the name mode. The controller and action go as ordinary c and a parameters
     * against the bare mobile.php URL, with false as sendRequest's third argument.
     */
    public void postBrushInfo(final int font_set_id, final int brushType,
                              final int brushWidth, final int brushDensity, final PersonalFontCallback callback) {
        LogUtil.logError("LogicPersonalFont", "postPersonalFontBrushInfo");

        TaskExecutor.ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                List<NameValue> params = new ArrayList<>();
                params.add(new BasicNameValue("c", "Handziku"));
                params.add(new BasicNameValue("a", "edit_brushinfo"));
                params.add(new BasicNameValue("ziku_id", "" + font_set_id));
                // For example, postBrushInfo(7, -1, 3, -1, cb) sends only ziku_id 7 and
                // brush_width 3 besides the fixed and token fields.
                if (brushType != -1) {
                    params.add(new BasicNameValue("brush_type", "" + brushType));
                }
                if (brushWidth != -1) {
                    params.add(new BasicNameValue("brush_width", "" + brushWidth));
                }
                if (brushDensity != -1) {
                    params.add(new BasicNameValue("mode", "" + brushDensity));
                }
                // This token follows a different order from the other methods. First font_set_id
                // followed by the OS version is hashed, then t is prepended to that hash and
                // hashed again. With font_set_id 7, OS version "10" and t 123, the token is
                // hash("123" + hash("710")).
                long t = DateUtils.getCurrentSecondsMillis();
                params.add(new BasicNameValue("t", "" + t));
                params.add(new BasicNameValue("sys", DeviceInfoUtil.getOsVersion()));
                String token = "" + font_set_id + DeviceInfoUtil.getOsVersion();
                token = HashUtils.hash(token);
                token = t + token;
                token = HashUtils.hash(token);
                params.add(new BasicNameValue("token", token));
                HttpRequestResult httpRequestResult = HttpApi.getInstance().sendRequest("https://api.fontservice.example/mobile.php", params, false);
                if (httpRequestResult != null && httpRequestResult.isConnectionOk()) {
                    LogUtil.logError("LogicPersonalFont", "postPersonalFontBrushInfo responseCode:" + httpRequestResult.responseCode);
                    // An empty body gives true with a null response.
                    if (TextUtils.isEmpty(httpRequestResult.result)) {
                        LogUtil.logError("LogicPersonalFont", "postPersonalFontBrushInfo response:空");
                        if (callback != null) {
                            callback.onBrushInfoResult(true,null);
                        }
                    } else {
                        LogUtil.logError("LogicPersonalFont", "postPersonalFontBrushInfo response:" + httpRequestResult.result);
                        if (callback != null) {
                            CommRequestResponse response = null;
                            // A parse failure is caught and reported as true with a null response.
                            try {
                                Gson gson = new Gson();
                                response = gson.fromJson(httpRequestResult.result, CommRequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response != null) {
                                callback.onBrushInfoResult(true,response);
                            } else {
                                callback.onBrushInfoResult(true,null);
                            }
                        }
                    }
                } else {
                    // A connection failure is the only false report from this method.
                    if (callback != null) {
                        callback.onBrushInfoResult(false,null);
                    }
                }
            }
        });
    }

    /**
     * 设置首次体验字库状态
     */
    public void updateExperience(final int userId, final int fontSetId, final int state, final PersonalFontCallback callback) {
        // Sends state as the count field for font set fontSetId and user userId. The token is
        // built the same way as in getAliyunUploadPath, with fontSetId as the trailing id. Unlike
        // the other methods here, an empty body reports false.
        TaskExecutor.ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                List<NameValue> params = new ArrayList<>();
                params.add(new BasicNameValue("ziku_id", "" + fontSetId));
                params.add(new BasicNameValue("user_id", "" + userId));
                params.add(new BasicNameValue("count", "" + state));
                long t = DateUtils.getCurrentSecondsMillis();
                String sys = DeviceInfoUtil.getOsVersion() + t;
                sys = HashUtils.hash(sys);
                String token = userId + sys + fontSetId;
                token = HashUtils.hash(token);
                params.add(new BasicNameValue("sys", DeviceInfoUtil.getOsVersion()));
                params.add(new BasicNameValue("t", "" + t));
                params.add(new BasicNameValue("token", token));
                HttpRequestResult httpRequestResult = HttpApi.getInstance().sendRequest("https://api.fontservice.example/mobile.php/Handziku/update_experience", params, false);
                if (httpRequestResult != null && httpRequestResult.isConnectionOk()) {
                    // An empty or null body reports onExperienceResult(false, null), which callers
                    // cannot tell apart from a failed connection.
                    if (TextUtils.isEmpty(httpRequestResult.result)) {
                        LogUtil.logWarning("LogicPersonalFont", "setFirstExperienceTTFCreateStart response: null" );
                        if (callback != null) {
                            callback.onExperienceResult(false,null);
                        }
                    } else {
                        LogUtil.logWarning("LogicPersonalFont", "setFirstExperienceTTFCreateStart response:" + httpRequestResult.result );
                        if (callback != null) {
                            FirstExperienceTTFCreateBean experienceTTFCreateBean = null;
                            // A non-empty body that fails to parse still reports true with null,
                            // unlike the empty-body case above.
                            try {
                                Gson gson = new Gson();
                                experienceTTFCreateBean = gson.fromJson(httpRequestResult.result, FirstExperienceTTFCreateBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (experienceTTFCreateBean != null) {
                                callback.onExperienceResult(true,experienceTTFCreateBean);
                            } else {
                                callback.onExperienceResult(true,null);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onExperienceResult(false,null);
                    }
                }
            }
        });
    }

    /**
     * Sends font set id fontSetId with client version and device info and takes no callback, so
     * the caller gets no signal of success or failure. fontSetId is a String here and is sent
     * exactly as given, with no t or token.
     */
    public void syncOssLocal(final String fontSetId) {
        TaskExecutor.ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                List<NameValue> params = new ArrayList<>();
                params.add(new BasicNameValue("ziku_id", fontSetId));
                params.add(new BasicNameValue("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2())));
                params.add(new BasicNameValue("ptype", DeviceInfoUtil.getBuildInfo()));
                params.add(new BasicNameValue("sys", DeviceInfoUtil.getOsVersion()));

                // 不处理返回结果
                HttpApi.getInstance().sendRequest("https://api.fontservice.example/mobile.php?c=Handziku&a=asyn_oss_local", params, true);
            }
        });
    }


}
