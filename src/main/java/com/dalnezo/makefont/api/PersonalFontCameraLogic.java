/*
 * Sends the camera-flow font requests to the font server and reports each outcome through a
 * PersonalFontCallback2. Every public method builds its Runnable for ThreadUtils.runOnWorkThread
 * and collects form fields plus the app version, build info and OS version. All but getAllPic also
 * add a timestamp t and a nested-hash token, then post through HttpApi and parse the body with
 * Gson. The outcomes are: no connection gives (false, null), an empty body gives (true, null), and
 * a body gives (true, object), or (true, null) if Gson fails. Callbacks are called from inside
 * that Runnable, not on the calling thread.
 */
package com.dalnezo.makefont.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.commbean.BigPicItem;
import com.dalnezo.makefont.commbean.CameraSplittedSmallPicNamesArr;
import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.commbean.CreatePersonalFontRequestResponse;
import com.dalnezo.makefont.commbean.HttpRequestResult;
import com.dalnezo.makefont.commbean.PersonalFontCameraSendAliyunUploadInfoResult;
import com.dalnezo.makefont.commbean.UploadCameraLocalFontnamePicInfo;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.thread.ThreadUtils;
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

public class PersonalFontCameraLogic {

    /**
     * Shared instance, created on the first getInstance call; the class has no other fields, so
     * each request depends only on its arguments, UserSession and device info.
     */
    private static PersonalFontCameraLogic instance = null;

    private PersonalFontCameraLogic() {}

    public static PersonalFontCameraLogic getInstance() {
        if (instance == null) {
            instance = new PersonalFontCameraLogic();
        }

        return instance;
    }

    /**
     * Asks s_addfont to create a personal font and parses the reply as
     * CreatePersonalFontRequestResponse. If zikuName or desc contains a sensitive word, the call
     * ends with (false, null) and a toast, and no request is sent.
     */
    public void createPersonalFont(String goalNum, String modelId, String num, String desc,
                                                String actId, int pdfSize, String zikuName, int userId, String styleId,
                                                final PersonalFontCallback2 callback) {
        LogUtil.logError("LogicPersonalFontCamera","createPersonalFont");

        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {

                // The word check runs only when initFromCurrent returns true; otherwise both texts
                // are posted unchecked. The name is tested before the description, so when both
                // contain a sensitive word only the name toast is shown.
                if (SensitiveWordChecker.getInstance().initFromCurrent()) {
                    if (SensitiveWordChecker.getInstance().containsSensitive(zikuName)) {
                        if (callback != null) {
                            callback.onCreatePersonalFont(false,null);
                        }
                        ToastUtils.showText("字库名称包含敏感词");
                        return;
                    }

                    if (SensitiveWordChecker.getInstance().containsSensitive(desc)) {
                        if (callback != null) {
                            callback.onCreatePersonalFont(false,null);
                        }
                        ToastUtils.showText("字库描述包含敏感词");
                        return;
                    }
                }

                // isOk is assigned only in the empty-body branch; the other branches pass a
                // literal true or false.
                boolean isOk;
                String response = "";

                CreatePersonalFontRequestResponse responseObj = null;

                List<NameValue> params = new ArrayList<NameValue>();
                // act_id is left out only for the string "-1"; any other value, even a null actId
                // (equalsIgnoreCase(null) is false), is sent. Example: actId "-1" sends no act_id,
                // while actId "12" sends act_id=12.
                if (!"-1".equalsIgnoreCase(actId)) {
                    params.add(new BasicNameValue("act_id", actId));
                }
                params.add(new  BasicNameValue("ziku_name", zikuName));
                params.add(new BasicNameValue("desc", desc));
                params.add(new BasicNameValue("goal_num", goalNum));
                params.add(new BasicNameValue("num", num));

                params.add(new  BasicNameValue("user_id", "" + userId));
                params.add(new  BasicNameValue("styleid", styleId));
                params.add(new BasicNameValue("pdfsize", pdfSize + ""));
                params.add(new BasicNameValue("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2())));
                params.add(new BasicNameValue("ptype", DeviceInfoUtil.getBuildInfo()));
                // model_id is left out only for an empty modelId; a null modelId is still added,
                // because equalsIgnoreCase(null) returns false.
                if (!"".equalsIgnoreCase(modelId)) {
                    params.add(new BasicNameValue("model_id", modelId));
                }
                params.add(new BasicNameValue("sys", DeviceInfoUtil.getOsVersion()));
                // The same timestamp string goes into both the t field and the token, so the token
                // always matches the posted t; reading the clock twice could make them differ.
                String curTime = System.currentTimeMillis() + "";
                params.add(new BasicNameValue("t", curTime + ""));
                // token = hash(osVersion + hash(userId + t) + styleId), where + joins strings.
                // Example: userId 7, timestamp T and styleId "s1" give hash(osVersion + hash("7" +
                // T) + "s1"). Changing any part, or the order of the parts, changes the token.
                String token = HashUtils.hash(DeviceInfoUtil.getOsVersion() + HashUtils.hash(userId + curTime) + styleId);
                params.add(new BasicNameValue("token", token));

                HttpRequestResult result = HttpApi.getInstance().sendRequest("https://app.fontmaker.example/mobile.php?c=Handziku&a=s_addfont", params, true);
                // A null result and a result whose isConnectionOk() is false both go to the
                // failure branch.
                if (result != null && result.isConnectionOk()) {
                    LogUtil.logError("LogicPersonalFontCamera", "createCameraFont responseCode:" + result.responseCode);
                    // An empty body still counts as success, so a callback must null-check the
                    // object even when isOk is true.
                    if (TextUtils.isEmpty(result.result)) {
                        isOk = true;
                        LogUtil.logError("LogicPersonalFontCamera", "createCameraFont response:" + "空");
                        if (callback != null) {
                            callback.onCreatePersonalFont(isOk,null);
                        }
                    } else {
                        response = result.result;
                        LogUtil.logError("LogicPersonalFontCamera", "createCameraFont response:" + response);

                        // Parsing is skipped when there is no callback, since nothing would
                        // receive the object.
                        if (callback != null) {
                            try {
                                Gson gson = new Gson();
                                responseObj = gson.fromJson(response, CreatePersonalFontRequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                responseObj = null;
                            }

                            if (responseObj != null) {
                                callback.onCreatePersonalFont(true,responseObj);
                            } else {
                                callback.onCreatePersonalFont(true,null);
                            }
                        }
                    }
                } else {
                    LogUtil.logError("LogicPersonalFontCamera", "createCameraFont  connection failed");
                    if (callback != null) {
                        callback.onCreatePersonalFont(false,null);
                    }
                }

            }
        });
    }

    /**
     * Fetches big-picture data for userId and zikuId from g_getbigpic and parses it as BigPicItem,
     * using the same outcome rules. This Runnable has no outer catch, so an exception thrown
     * before a callback call leaves the callback uncalled.
     */
    public void getBigPic(String userId,String zikuId, final PersonalFontCallback2 callback) {

        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {

                boolean isOk;
                String response = "";

                BigPicItem responseObj = null;

                List<NameValue> params = new ArrayList<NameValue>();
                params.add(new BasicNameValue("user_id", userId));
                params.add(new  BasicNameValue("ziku_id", zikuId));
                params.add(new BasicNameValue("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2())));
                params.add(new BasicNameValue("ptype", DeviceInfoUtil.getBuildInfo()));
                params.add(new BasicNameValue("sys", DeviceInfoUtil.getOsVersion()));

                String curTime = System.currentTimeMillis() + "";
                params.add(new BasicNameValue("t", curTime + ""));
                // token = hash(zikuId + hash(t + osVersion) + userId); here the timestamp comes
                // first in the inner hash, unlike createPersonalFont. Example: zikuId "z" and
                // userId "u" give hash("z" + hash(T + osVersion) + "u").
                String token = HashUtils.hash(zikuId + HashUtils.hash(curTime + DeviceInfoUtil.getOsVersion()) + userId);
                params.add(new BasicNameValue("token", token));

                HttpRequestResult result = HttpApi.getInstance().sendRequest("https://app.fontmaker.example/mobile.php?c=Handziku&a=g_getbigpic", params, true);
                if (result != null && result.isConnectionOk()) {
                    LogUtil.logError("", "getBigPic responseCode:" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        isOk = true;
                        LogUtil.logError("", "getBigPic response:" + "空");
                        if (callback != null) {
                            callback.onBigPic(isOk,null);
                        }
                    } else {
                        response = result.result;
                        LogUtil.logError("", "getBigPic response:" + response);

                        if (callback != null) {
                            try {
                                Gson gson = new Gson();
                                responseObj = gson.fromJson(response, BigPicItem.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                responseObj = null;
                            }

                            if (responseObj != null) {
                                callback.onBigPic(true,responseObj);
                            } else {
                                callback.onBigPic(true,null);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onBigPic(false,null);
                    }
                }

            }
        });
    }


    /**
     * Requests a font's template from g_gettemplate and parses it as CommRequestResponse. Every
     * onTemplate call hands back the caller's email unchanged.
     */
    public void getCameraFontModelBigPic(int modelId, String zikuId, int userId, String email,
                                            String level, final PersonalFontCallback2 callback) {
        LogUtil.logError("LogicPersonalFontCamera","getCameraFontModelBigPic");

        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // Everything, including the callback calls, is inside this try. Any exception ends
                // with onTemplate(false, null, email), and an exception thrown by the callback
                // itself makes it run a second time with false.
                try {
                    boolean isOk;
                    String response = "";

                    CommRequestResponse responseObj = null;

                    List<NameValue> params = new ArrayList<NameValue>();
                    params.add(new BasicNameValue("ziku_id", zikuId));
                    // model_id is sent only for a positive modelId. With 0 or a negative value,
                    // the request is identified by ziku_id alone.
                    if (modelId > 0) {
                        params.add(new  BasicNameValue("model_id", modelId + ""));
                    }
                    params.add(new BasicNameValue("user_id", userId + ""));
                    params.add(new BasicNameValue("email", email));
                    params.add(new BasicNameValue("level", level));
                    params.add(new BasicNameValue("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2())));
                    params.add(new BasicNameValue("ptype", DeviceInfoUtil.getBuildInfo()));
                    params.add(new BasicNameValue("sys", DeviceInfoUtil.getOsVersion()));
                    params.add(new BasicNameValue("is_newapp", "1"));
                    String curTime = System.currentTimeMillis() + "";
                    params.add(new BasicNameValue("t", curTime + ""));
                    String token = null;
                    // The inner hash uses modelId when model_id is sent and zikuId otherwise,
                    // matching the id field present in the request. Example: modelId 3 and userId
                    // 7 give hash("7" + hash(T + "3") + email); modelId 0 gives hash("7" + hash(T
                    // + zikuId) + email).
                    if (modelId > 0) {
                        token = HashUtils.hash(userId + HashUtils.hash(curTime + modelId + "") + email);
                    } else {
                        token = HashUtils.hash(userId + HashUtils.hash(curTime + zikuId) + email);
                    }
                    params.add(new BasicNameValue("token", token));

                    HttpRequestResult result = HttpApi.getInstance().sendRequest("https://app.fontmaker.example/mobile.php?c=Handziku&a=g_gettemplate", params, true);
                    if (result != null && result.isConnectionOk()) {
                        LogUtil.logError("LogicPersonalFontCamera", "getCameraFontModelBigPic responseCode:" + result.responseCode);
                        if (TextUtils.isEmpty(result.result)) {
                            isOk = true;
                            LogUtil.logError("LogicPersonalFontCamera", "getCameraFontModelBigPic response:" + "空");
                            if (callback != null) {
                                callback.onTemplate(isOk, null, email);
                            }
                        } else {
                            response = result.result;
                            LogUtil.logError("LogicPersonalFontCamera", "getCameraFontModelBigPic response:" + response);

                            if (callback != null) {
                                try {
                                    Gson gson = new Gson();
                                    responseObj = gson.fromJson(response, CommRequestResponse.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    responseObj = null;
                                }

                                if (responseObj != null) {
                                    callback.onTemplate(true, responseObj, email);
                                } else {
                                    callback.onTemplate(true, null, email);
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onTemplate(false, null, email);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onTemplate(false, null, email);
                    }
                }
            }
        });
    }


    /**
     * Fetches the names of all split small pictures of a font from g_getallpic and parses them as
     * CameraSplittedSmallPicNamesArr. Only ziku_id and the device fields are sent, with no t or
     * token. The outer catch reports (false, null) for any exception, including one thrown by
     * onAllPic, which then runs a second time.
     */
    public void getAllPic(String zikuId, final PersonalFontCallback2 callback) {

        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isOk;
                    String response = "";

                    CameraSplittedSmallPicNamesArr responseObj = null;

                    List<NameValue> params = new ArrayList<NameValue>();
                    params.add(new  BasicNameValue("ziku_id", zikuId));
                    params.add(new BasicNameValue("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2())));
                    params.add(new BasicNameValue("ptype", DeviceInfoUtil.getBuildInfo()));
                    params.add(new BasicNameValue("sys", DeviceInfoUtil.getOsVersion()));

                    HttpRequestResult result = HttpApi.getInstance().sendRequest("https://app.fontmaker.example/mobile.php?c=Handziku&a=g_getallpic", params, true);
                    if (result != null && result.isConnectionOk()) {
                        LogUtil.logError("LogicPersonalFontCamera", "getCameraFontModelBigPic responseCode:" + result.responseCode);
                        if (TextUtils.isEmpty(result.result)) {
                            isOk = true;
                            LogUtil.logError("LogicPersonalFontCamera", "getCameraFontModelBigPic response:" + "空");
                            if (callback != null) {
                                callback.onAllPic(isOk,null);
                            }
                        } else {
                            response = result.result;
                            LogUtil.logError("LogicPersonalFontCamera", "getCameraFontModelBigPic response:" + response);

                            if (callback != null) {
                                try {
                                    Gson gson = new Gson();
                                    responseObj = gson.fromJson(response, CameraSplittedSmallPicNamesArr.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    responseObj = null;
                                }

                                if (responseObj != null) {
                                    callback.onAllPic(true,responseObj);
                                } else {
                                    callback.onAllPic(true,null);
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onAllPic(false,null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onAllPic(false,null);
                    }
                }

            }
        });
    }

    /**
     * Posts the progress of split-picture uploads for a font to save_localseparate. completeCount
     * must be a decimal integer string: Integer.parseInt throws otherwise, and since this Runnable
     * has no catch, the callback is then never called. isFinal must be non-null, because it is
     * unboxed into the boolean callback parameter.
     */
    public void postAliyunUploadSplitPicInfo(final String zikuId, final String completeCount,
                                          final String newCount, final String zikuNum,
                                          final String imgcontent, final Boolean isFinal,
                                          final PersonalFontCallback2 callback) {

        LogUtil.logWarning("Aliyun Upload", "postAliyunUploadSplitPicInfoToServer");
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {

                boolean isOk;
                String response = "";

                PersonalFontCameraSendAliyunUploadInfoResult personalFontCameraSendAliyunUploadInfoResult = null;

                List<NameValue> params = new ArrayList<NameValue>();
                // user_id is read from UserSession when the Runnable runs, not taken from an
                // argument; the same read feeds tokenv2 below.
                params.add(new BasicNameValue("user_id", UserSession.getInstance().getUserId() + ""));
                params.add(new  BasicNameValue("ziku_id", zikuId));

                // the server accepts at most 6886 completed characters
                if (Integer.parseInt(completeCount) > 6886) {
                    // Example: completeCount "7000" posts 6886, while "120" posts "120" unchanged.
                    params.add(new BasicNameValue("complete_count", 6886 + ""));
                } else {
                    params.add(new BasicNameValue("complete_count", completeCount + ""));
                }

                params.add(new  BasicNameValue("ziku_num", zikuNum));
                params.add(new BasicNameValue("imgcontent", imgcontent));

                params.add(new BasicNameValue("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2())));
                params.add(new BasicNameValue("ptype", DeviceInfoUtil.getBuildInfo()));
                params.add(new BasicNameValue("sys", DeviceInfoUtil.getOsVersion()));

                // newCount is posted as given, with no cap like the one on complete_count.
                params.add(new BasicNameValue("new_count", newCount));

                // The timestamp here comes from DateUtils.getCurrentSecondsMillis, not
                // System.currentTimeMillis as in the other methods.
                String curTimeStamp = "" + DateUtils.getCurrentSecondsMillis();
                // Only tokenv2 is posted: tokenv2 = hash(userId + hash(t + osVersion) + zikuNum);
                // the inner token is never sent. Example: user 7 and zikuNum "n" give hash("7" +
                // hash(T + osVersion) + "n").
                String token = HashUtils.hash(curTimeStamp + DeviceInfoUtil.getOsVersion());
                String tokenv2 = HashUtils.hash(UserSession.getInstance().getUserId() + token + zikuNum);

                params.add(new BasicNameValue("t", curTimeStamp));
                params.add(new BasicNameValue("token", tokenv2));

                HttpRequestResult result = HttpApi.getInstance().sendRequest("https://app.fontmaker.example/mobile.php?c=Handziku&a=save_localseparate", params, true);
                if (result != null && result.isConnectionOk()) {
                    LogUtil.logError("LogicPersonalFontCamera", "getEmailDownloadTTFInfoFromServer responseCode:" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        isOk = true;
                        LogUtil.logError("LogicPersonalFontCamera", "getEmailDownloadTTFInfoFromServer response:" + "空");
                        if (callback != null) {
                            // On every path isFinal is passed through unchanged, so the handler
                            // sees the same flag the caller sent.
                            callback.onAliyunUploadInfo(isOk,null,isFinal);
                        }
                    } else {
                        response = result.result;
                        LogUtil.logError("LogicPersonalFontCamera", "getEmailDownloadTTFInfoFromServer response:" + response);
                        if (callback != null) {
                            try {
                                Gson gson = new Gson();
                                personalFontCameraSendAliyunUploadInfoResult = gson.fromJson(response, PersonalFontCameraSendAliyunUploadInfoResult.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                personalFontCameraSendAliyunUploadInfoResult = null;
                            }
                            if (personalFontCameraSendAliyunUploadInfoResult != null) {
                                callback.onAliyunUploadInfo(true,personalFontCameraSendAliyunUploadInfoResult,isFinal);
                            } else {
                                callback.onAliyunUploadInfo(true,null,isFinal);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onAliyunUploadInfo(false,null,isFinal);
                    }
                }

            }
        });
    }

    /**
     * Posts to save_titlepic for a font's title picture and parses the reply as
     * UploadCameraLocalFontnamePicInfo. The request carries only the ids, device fields, t and
     * token; no image data is attached here.
     */
    public void uploadCameraLocalFontnamePic(String user_id, String ziku_id, final PersonalFontCallback2 callback) {
        LogUtil.logWarning("Aliyun Upload", "uploadCameraLocalFontnamePic");
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isOk;
                    String response = "";

                    UploadCameraLocalFontnamePicInfo uploadCameraLocalFontnamePicInfo = null;

                    List<NameValue> params = new ArrayList<NameValue>();
                    params.add(new BasicNameValue("ziku_id", ziku_id));
                    params.add(new BasicNameValue("user_id", user_id));
                    params.add(new BasicNameValue("clientSW", SystemUtil.getVersionName(MainApplication
                            .getInstance2())));
                    params.add(new BasicNameValue("ptype", DeviceInfoUtil.getBuildInfo()));
                    params.add(new BasicNameValue("sys", DeviceInfoUtil.getOsVersion()));

                    String curTime = System.currentTimeMillis() + "";
                    params.add(new BasicNameValue("t", curTime + ""));
                    // token = hash(t + hash(ziku_id + osVersion) + user_id). Example: ziku_id "z"
                    // and user_id "u" give hash(T + hash("z" + osVersion) + "u").
                    String token = HashUtils.hash(curTime + HashUtils.hash(ziku_id + DeviceInfoUtil.getOsVersion())
                            + user_id);
                    params.add(new BasicNameValue("token", token));

                    HttpRequestResult result = HttpApi.getInstance().sendRequest("https://app.fontmaker.example/mobile.php?c=Handziku&a=save_titlepic",
                            params, true);
                    if (result != null && result.isConnectionOk()) {
                        LogUtil.logError("LogicPersonalFontCamera", "uploadCameraZikuPic responseCode:" + result.responseCode);
                        if (TextUtils.isEmpty(result.result)) {
                            isOk = true;
                            LogUtil.logError("LogicPersonalFontCamera", "uploadCameraZikuPic response:" + "空");
                            if (callback != null) {
                                callback.onTitlePicUploaded(isOk, null);
                            }
                        } else {
                            response = result.result;
                            LogUtil.logError("LogicPersonalFontCamera", "uploadCameraZikuPic response:" + response);

                            if (callback != null) {
                                try {
                                    Gson gson = new Gson();
                                    uploadCameraLocalFontnamePicInfo = gson.fromJson(response,
                                            UploadCameraLocalFontnamePicInfo.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    uploadCameraLocalFontnamePicInfo = null;
                                }

                                if (uploadCameraLocalFontnamePicInfo != null) {
                                    callback.onTitlePicUploaded(true, uploadCameraLocalFontnamePicInfo);
                                } else {
                                    callback.onTitlePicUploaded(true, null);
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onTitlePicUploaded(false, null);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including one thrown by onTitlePicUploaded, is logged and
                    // reported as (false, null), so a callback that throws is called a second
                    // time.
                    e.printStackTrace();
                    LogUtil.logWarning("Aliyun Upload", "Exception:" + e.getMessage());
                    if (callback != null) {
                        callback.onTitlePicUploaded(false, null);
                    }
                }
            }
        });
    }

}
