/*
 * Sends six font and event requests to the font server and hands each parsed reply to a
 * FontEventCallback. Every public method builds a list of name-value POST fields and posts it
 * through the shared HttpApi instance inside a Runnable given to ThreadUtils.runOnWorkThread. The
 * reply arrives later through exactly one callback method. Some methods also add a time value t
 * and a token hashed from it with device and id values. Replies are handled the same way each
 * time: log, treat an empty body as success with no data, parse with Gson, and report a parse
 * exception or failed connection with isNetOk false.
 */
package com.dalnezo.makefont.main.social;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.commbean.EventBean;
import com.dalnezo.makefont.commbean.FontCreating;
import com.dalnezo.makefont.commbean.FontDetailBean;
import com.dalnezo.makefont.commbean.HttpRequestResult;
import com.dalnezo.makefont.commbean.IsEndingBean;
import com.dalnezo.makefont.commbean.RecommendFontsList;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.DeviceInfoUtil;
import com.dalnezo.makefont.util.HashUtils;
import com.dalnezo.makefont.util.HttpApi;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util2.BasicNameValue;
import com.dalnezo.makefont.util2.NameValue;
import com.dalnezo.makefont.javaBean.MainMyFontsWrittenList;

import java.util.ArrayList;
import java.util.List;

public class FontEventLogic {
    /**
     * Created by getInstance on first use and kept afterwards. The class holds no other state, so
     * requests never share data through it.
     */
    private static FontEventLogic instance;
    /**
     * RelationLogic and ShareCountLogic use the same tag, so their log lines show up together.
     */
    private static String TAG = "LogicMain";

    private FontEventLogic(){}

    public static FontEventLogic getInstance() {
        if (instance == null) {
            instance = new FontEventLogic();
        }
        return instance;
    }

    /**
     * Posts act_id, page and ziku_id exactly as given, with no time value or token, and reports
     * through onEventList.
     */
    public void getEventList(String actId,String page,String zikuId,final FontEventCallback callback) {
        LogUtil.logError(TAG,"getEventList");
        // Everything below runs inside this Runnable, including the callback. The callback
        // therefore runs on whatever thread ThreadUtils uses for the Runnable.
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                List<NameValue> postParams = new ArrayList<>();
                postParams.add(new BasicNameValue("act_id",actId));
                postParams.add(new BasicNameValue("page",page));
                postParams.add(new BasicNameValue("ziku_id",zikuId));
                HttpRequestResult httpRequestResult = HttpApi.getInstance().sendRequest("https://api.fontmaker.example/mobile.php/Handziku/g_activity",postParams,true);
                // A null result, or one whose isConnectionOk is false, goes to the else branch and
                // is reported as a network failure with a null bean.
                if(httpRequestResult != null && httpRequestResult.isConnectionOk()) {
                    LogUtil.logError(TAG,"getEventList responseCode:"+httpRequestResult.responseCode);
                    // TextUtils.isEmpty is true for a null or zero-length body. That case counts
                    // as a working network with no data, so the callback gets true and null.
                    if(TextUtils.isEmpty(httpRequestResult.result)) {
                        LogUtil.logError(TAG,"getEventList response:"+"空");
                        if(callback != null) {
                            callback.onEventList(true,null);
                        }
                    } else {
                        LogUtil.logError(TAG,"getEventList response:"+httpRequestResult.result);
                        // Parsing runs only when a callback exists. With no callback the response
                        // is logged and then dropped.
                        if (callback != null) {
                            EventBean bean = null;
                            // A malformed body makes Gson throw. The catch reports false and
                            // returns, so the callback is not called a second time below.
                            try {
                                bean = new Gson().fromJson(httpRequestResult.result,EventBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onEventList(false,null);
                                return;
                            }
                            // Gson can return null for a body that holds only the JSON literal
                            // null. That is reported as success without data, the same as an empty
                            // body.
                            if(bean != null) {
                                callback.onEventList(true,bean);
                            } else {
                                callback.onEventList(true,null);
                            }
                        }
                    }
                } else {
                    LogUtil.logError(TAG,"getEventList  connection failed");
                    if(callback != null) callback.onEventList(false,null);
                }

            }
        });
    }

    /**
     * Requests details of font zikuId for user uid. It adds the app version, device model and OS
     * version, then a time-based token, and reports through onFontDetail.
     */
    public void getFontDetailInfo(String uid,String zikuId,final FontEventCallback callback) {
        LogUtil.logError(TAG,"getFontDetailInfo");
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                List<NameValue> postParams = new ArrayList<>();
                postParams.add(new BasicNameValue("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2())));
                postParams.add(new BasicNameValue("ptype", DeviceInfoUtil.getDeviceModel()));
                postParams.add(new BasicNameValue("sys",  DeviceInfoUtil.getOsVersion()));
                //加密步骤
                String current = DeviceInfoUtil.getOsVersion();
                // The current value from DateUtils.getCurrentSecondsMillis becomes decimal text
                // and is also sent as t, so the token changes whenever that value changes.
                String secret = "" + DateUtils.getCurrentSecondsMillis();
                // The token is two nested hashes of plain concatenations with no separators: first
                // OS version plus t, then uid plus that hash plus zikuId. For example, sys "11", t
                // "1000", uid "7" and zikuId "42" give hash("7" + hash("111000") + "42"). Every
                // input also travels in this request as sys, t, user_id or ziku_id, so reordering
                // the parts changes the token.
                String hashed_pass = HashUtils.hash(current+secret);
                String token = HashUtils.hash(uid+hashed_pass+zikuId);
                postParams.add(new BasicNameValue("t",""+secret));
                postParams.add(new BasicNameValue("token",token));

                // A null uid or zikuId becomes the text null here, the same way it entered the
                // token above.
                postParams.add(new BasicNameValue("user_id",""+uid));
                postParams.add(new BasicNameValue("ziku_id",""+zikuId));
                postParams.add(new BasicNameValue("is_new","1"));

                // Controller and action are named in the URL query here, while
                // getMainFontMakingList sends them as the c and a fields.
                HttpRequestResult httpRequestResult = HttpApi.getInstance().sendRequest("https://api.fontmaker.example/mobile.php?c=Handziku&a=g_ziku_info",postParams,true);
                if(httpRequestResult != null && httpRequestResult.isConnectionOk()) {
                    LogUtil.logError(TAG,"getFontDetailInfo responseCode:"+httpRequestResult.responseCode);
                    if(TextUtils.isEmpty(httpRequestResult.result)) {
                        LogUtil.logError(TAG,"getFontDetailInfo response:"+"空");
                        if(callback != null) {
                            callback.onFontDetail(true,null);
                        }
                    } else {
                        LogUtil.logError(TAG,"getFontDetailInfo response:"+httpRequestResult.result);
                        if (callback != null) {
                            FontDetailBean bean = null;
                            try {
                                bean = new Gson().fromJson(httpRequestResult.result,FontDetailBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onFontDetail(false,null);
                                return;
                            }
                            if(bean != null) {
                                callback.onFontDetail(true,bean);
                            } else {
                                callback.onFontDetail(true,null);
                            }
                        }
                    }
                } else {
                    LogUtil.logError(TAG,"getFontDetailInfo  connection failed");
                    if(callback != null) callback.onFontDetail(false,null);
                }

            }
        });
    }


    /**
     * Asks for one page of the fonts that user useId is making and reports through onFontMaking.
     * useCache is not read here. It is handed back unchanged in every callback, so the receiver
     * can tell which kind of load the reply belongs to.
     */
    public void getMainFontMakingList(int useId, int page, final boolean useCache, final FontEventCallback callback){
        LogUtil.logError(TAG,"getMainFontMakingList");
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                List<NameValue> postParams = new ArrayList<>();
                // c and a select the controller and action as POST fields, because the URL below
                // is the bare script path.
                postParams.add(new BasicNameValue("c", "Handziku"));
                postParams.add(new BasicNameValue("a", "g_userziku"));
                postParams.add(new BasicNameValue("page",""+page));
                postParams.add(new BasicNameValue("user_id",""+useId));
                postParams.add(new BasicNameValue("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2())));
                postParams.add(new BasicNameValue("ptype", DeviceInfoUtil.getDeviceModel()));
                postParams.add(new BasicNameValue("sys",  DeviceInfoUtil.getOsVersion()));

                //加密步骤
                String current = DeviceInfoUtil.getOsVersion();
                String secret = "" + DateUtils.getCurrentSecondsMillis();
                String hashed_pass = HashUtils.hash(current+secret);
                // This token leaves out any font id: hash(useId + hash(OS version + t)). The int
                // useId joins as its decimal text, so useId 7, sys "11" and t "1000" give hash("7"
                // + hash("111000")).
                String token = HashUtils.hash(useId+hashed_pass);
                postParams.add(new BasicNameValue("t",""+secret));
                postParams.add(new BasicNameValue("token",token));
                postParams.add(new BasicNameValue("new_level","1"));

                HttpRequestResult httpRequestResult = HttpApi.getInstance().sendRequest("https://api.fontmaker.example/mobile.php",postParams,false);
                if(httpRequestResult != null && httpRequestResult.isConnectionOk()) {
                    LogUtil.logError(TAG,"getMainFontMakingList responseCode:"+httpRequestResult.responseCode);
                    if(TextUtils.isEmpty(httpRequestResult.result)) {
                        LogUtil.logError(TAG,"getMainFontMakingList response:"+"空");
                        if(callback != null) {
                            callback.onFontMaking(true,null,useCache);
                        }
                    } else {
                        LogUtil.logError(TAG,"getMainFontMakingList response:"+httpRequestResult.result);
                        if (callback != null) {
                            FontCreating bean = null;
                            try {
                                bean = new Gson().fromJson(httpRequestResult.result,FontCreating.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onFontMaking(false,null,useCache);
                                return;
                            }
                            if(bean != null) {
                                callback.onFontMaking(true,bean,useCache);
                            } else {
                                callback.onFontMaking(true,null,useCache);
                            }
                        }
                    }
                } else {
                    LogUtil.logError(TAG,"getMainFontMakingList  connection failed");
                    if(callback != null) callback.onFontMaking(false,null,useCache);
                }

            }
        });

    }

    /**
     * Fetches the font list for user useId with device fields but no t or token. It reports
     * through onMyFontsWritten and passes useCache straight through.
     */
    public void getFontsByUid(final int useId, final boolean useCache, final FontEventCallback callback){
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                List<NameValue> postParams = new ArrayList<>();
                postParams.add(new BasicNameValue("c", "Handziku"));
                postParams.add(new BasicNameValue("a", "g_getttfbyuid"));
                postParams.add(new BasicNameValue("user_id",""+useId));
                postParams.add(new BasicNameValue("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2())));
                postParams.add(new BasicNameValue("ptype", DeviceInfoUtil.getDeviceModel()));
                postParams.add(new BasicNameValue("sys",  DeviceInfoUtil.getOsVersion()));
                postParams.add(new BasicNameValue("is_new","1"));

                HttpRequestResult httpRequestResult = HttpApi.getInstance().sendRequest("https://api.fontmaker.example/mobile.php",postParams,false);
                if(httpRequestResult != null && httpRequestResult.isConnectionOk()) {
                    // Log lines in this method and in getRecommendFonts use the
                    // getMainFontMakingList label, so search for that text when tracing either
                    // call.
                    LogUtil.logError(TAG,"getMainFontMakingList responseCode:"+httpRequestResult.responseCode);
                    if(TextUtils.isEmpty(httpRequestResult.result)) {
                        LogUtil.logError(TAG,"getMainFontMakingList response:"+"空");
                        if(callback != null) {
                            callback.onMyFontsWritten(true,null,useCache);
                        }
                    } else {
                        LogUtil.logError(TAG,"getMainFontMakingList response:"+httpRequestResult.result);
                        if (callback != null) {
                            MainMyFontsWrittenList bean = null;
                            try {
                                bean = new Gson().fromJson(httpRequestResult.result,MainMyFontsWrittenList.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onMyFontsWritten(false,null,useCache);
                                return;
                            }
                            if(bean != null) {
                                callback.onMyFontsWritten(true,bean,useCache);
                            } else {
                                callback.onMyFontsWritten(true,null,useCache);
                            }
                        }
                    }
                } else {
                    LogUtil.logError(TAG,"getMainFontMakingList  connection failed");
                    if(callback != null) callback.onMyFontsWritten(false,null,useCache);
                }

            }
        });

    }

    /**
     * Fetches the public recommended font list. The request carries only the c and a routing
     * fields, with no user, device or token field. It reports through onRecommendFonts with
     * useCache echoed back.
     */
    public void getRecommendFonts(int useId, final boolean useCache, final FontEventCallback callback){
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                List<NameValue> postParams = new ArrayList<>();
                postParams.add(new BasicNameValue("c", "Handziku"));
                postParams.add(new BasicNameValue("a", "g_publicttf"));
                HttpRequestResult httpRequestResult = HttpApi.getInstance().sendRequest("https://api.fontmaker.example/mobile.php",postParams,false);
                if(httpRequestResult != null && httpRequestResult.isConnectionOk()) {
                    LogUtil.logError(TAG,"getMainFontMakingList responseCode:"+httpRequestResult.responseCode);
                    if(TextUtils.isEmpty(httpRequestResult.result)) {
                        LogUtil.logError(TAG,"getMainFontMakingList response:"+"空");
                        if(callback != null) {
                            callback.onRecommendFonts(true,null,useCache);
                        }
                    } else {
                        LogUtil.logError(TAG,"getMainFontMakingList response:"+httpRequestResult.result);
                        if (callback != null) {
                            RecommendFontsList bean = null;
                            try {
                                bean = new Gson().fromJson(httpRequestResult.result,RecommendFontsList.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onRecommendFonts(false,null,useCache);
                                return;
                            }
                            if(bean != null) {
                                callback.onRecommendFonts(true,bean,useCache);
                            } else {
                                callback.onRecommendFonts(true,null,useCache);
                            }
                        }
                    }
                } else {
                    LogUtil.logError(TAG,"getMainFontMakingList  connection failed");
                    if(callback != null) callback.onRecommendFonts(false,null,useCache);
                }

            }
        });

    }

    /**
     * Asks for the state of activity actId and reports through onEndingBanner. It posts only
     * act_id, with no time value or token.
     */
    public void isEndingBannerEvent(String actId,final FontEventCallback callback) {
        LogUtil.logError(TAG,"isEndingBannerEvent");
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                List<NameValue> postParams = new ArrayList<>();
                postParams.add(new BasicNameValue("act_id",actId));

                HttpRequestResult httpRequestResult = HttpApi.getInstance().sendRequest("https://api.fontmaker.example/mobile.php/Handziku/g_activitystate",postParams,true);
                if(httpRequestResult != null && httpRequestResult.isConnectionOk()) {
                    LogUtil.logError(TAG,"isEndingBannerEvent responseCode:"+httpRequestResult.responseCode);
                    if(TextUtils.isEmpty(httpRequestResult.result)) {
                        LogUtil.logError(TAG,"isEndingBannerEvent response:"+"空");
                        if(callback != null) {
                            callback.onEndingBanner(true,null);
                        }
                    } else {
                        LogUtil.logError(TAG,"isEndingBannerEvent response:"+httpRequestResult.result);
                        // As in the other methods, Gson runs only when a callback was given, and
                        // the result goes to onEndingBanner only.
                        if (callback != null) {
                            IsEndingBean bean = null;
                            try {
                                bean = new Gson().fromJson(httpRequestResult.result,IsEndingBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onEndingBanner(false,null);
                                return;
                            }
                            if(bean != null) {
                                callback.onEndingBanner(true,bean);
                            } else {
                                callback.onEndingBanner(true,null);
                            }
                        }
                    }
                } else {
                    // Reached when sendRequest returns null or reports a failed connection. The
                    // callback is told false with no bean.
                    LogUtil.logError(TAG,"isEndingBannerEvent  connection failed");
                    if(callback != null) callback.onEndingBanner(false,null);
                }

            }
        });
    }
}
