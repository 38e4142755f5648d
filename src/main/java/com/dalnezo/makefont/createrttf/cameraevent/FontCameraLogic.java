/*
 * Sends five requests with name-value parameters for templates and font data, each inside a
 * Runnable given to ThreadUtils.runOnWorkThread, and turns the JSON reply into a bean with Gson.
 * Every method follows one path: build params, send, then report through the matching
 * FontCameraCallback method. A missing or failed connection, or any exception, gives (false,
 * null). An empty body, or one Gson cannot turn into a bean, gives (true, null); otherwise the
 * result is (true, bean). Methods return at once, and the callback is called from inside the
 * Runnable, not posted to any other thread here.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.commbean.HttpRequestResult;
import com.dalnezo.makefont.commbean.ModelFontStateBean;
import com.dalnezo.makefont.commbean.ModelUrlBean;
import com.dalnezo.makefont.commbean.MovableActiveList;
import com.dalnezo.makefont.commbean.MovableCodePageList;
import com.dalnezo.makefont.commbean.MovableTemplateList;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.util.HttpApi;
import com.dalnezo.makefont.util2.BasicNameValue;
import com.dalnezo.makefont.util2.NameValue;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe :相机页面逻辑
 */

public class FontCameraLogic {

    /**
     * Created lazily by the first getInstance call and then kept in this static field.
     */
    private static FontCameraLogic instance = null;

    public static FontCameraLogic getInstance() {
        if (instance == null) {
            instance = new FontCameraLogic();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private FontCameraLogic() {
        super();
    }

    /**
     * Asks for the code page list of one template, sent as model_id, and reports it through
     * onCodePageResult.
     */
    public void getModelCodeInfo(final String modelId, final FontCameraCallback callback) {
        LogUtil.logError("LogicFontCameraActive", "getModelCodeInfo");
        // Returns before the request is made; a caller sees the outcome only through the callback.
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Built inside the Runnable, so only the captured final arguments cross to the
                    // work thread.
                    List<NameValue> params = new ArrayList<>();
                    params.add(new BasicNameValue("model_id", modelId));
                    HttpRequestResult result = HttpApi.getInstance().sendRequest("https://api.fontapp.example/mobile.php/Templete/g_modelcode", params, true);
                    // A null result and a connection that is not ok are treated alike, as failure.
                    if (result == null || !result.isConnectionOk()) {
                        if (callback != null) {
                            callback.onCodePageResult(false, null);
                        }
                    } else {
                        // The whole response body is also logged below at error level, under the
                        // tag shared by all five methods.
                        LogUtil.logError("LogicFontCameraActive", "getModelCodeInfo responseCode:" + result.responseCode);
                        // TextUtils.isEmpty covers both a null and a zero-length body; this counts
                        // as success with no data.
                        if (TextUtils.isEmpty(result.result)) {
                            LogUtil.logError("LogicFontCameraActive", "getModelCodeInfo response:空");
                            if (callback != null) {
                                callback.onCodePageResult(true, null);
                            }
                        } else {
                            LogUtil.logError("LogicFontCameraActive", "getModelCodeInfo response:" + result.result);
                            // When callback is null the body is logged but never parsed, since
                            // nobody would receive the bean.
                            if (callback != null) {
                                MovableCodePageList codePageList = null;
                                try {
                                    // A malformed body makes Gson throw; the inner catch keeps
                                    // codePageList null, so the result is still reported as
                                    // success with null instead of failure.
                                    codePageList = new Gson().fromJson(result.result, MovableCodePageList.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // A null from Gson, as for a body holding only the JSON literal
                                // null, takes the same path as a parse failure.
                                if (codePageList != null) {
                                    callback.onCodePageResult(true, codePageList);
                                } else {
                                    callback.onCodePageResult(true, null);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the block above ends here, including one thrown from inside
                    // a callback method, and is reported as failure.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onCodePageResult(false, null);
                    }
                }
            }
        });
    }//end getModelCodeInfo

    /**
     * Asks for the state of one ziku, sent as ziku_id, with the same three outcomes as
     * getModelCodeInfo, through onFontStateResult.
     */
    public void getModelFontState(final String zikuId, final FontCameraCallback callback) {
        LogUtil.logError("LogicFontCameraActive", "getModelFontState");
        // The Runnable captures zikuId and callback, which is why they are final parameters.
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<NameValue> params = new ArrayList<>();
                    params.add(new BasicNameValue("ziku_id", zikuId));
                    HttpRequestResult result = HttpApi.getInstance().sendRequest("https://api.fontapp.example/mobile.php/Handziku/g_actziku_state", params, true);
                    // From here the method is getModelCodeInfo with ModelFontStateBean in place of
                    // MovableCodePageList.
                    if (result == null || !result.isConnectionOk()) {
                        if (callback != null) {
                            callback.onFontStateResult(false, null);
                        }
                    } else {
                        // The response code is logged only once the connection is ok; it is not
                        // checked and does not change the outcome.
                        LogUtil.logError("LogicFontCameraActive", "getModelFontState responseCode:" + result.responseCode);
                        if (TextUtils.isEmpty(result.result)) {
                            LogUtil.logError("LogicFontCameraActive", "getModelFontState response:空");
                            if (callback != null) {
                                callback.onFontStateResult(true, null);
                            }
                        } else {
                            LogUtil.logError("LogicFontCameraActive", "getModelFontState response:" + result.result);
                            if (callback != null) {
                                ModelFontStateBean fontState = null;
                                try {
                                    fontState = new Gson().fromJson(result.result, ModelFontStateBean.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (fontState != null) {
                                    callback.onFontStateResult(true, fontState);
                                } else {
                                    callback.onFontStateResult(true, null);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFontStateResult(false, null);
                    }
                }
            }
        });
    }//end getModelFontState

    /**
     * 网络操作
     **/
    public void getModelListInfo(final int actId, final FontCameraCallback callback) {
        LogUtil.logError("LogicFontCameraActive", "getModelListInfo");
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<NameValue> params = new ArrayList<>();
                    // The int id is sent as text by string concatenation, so 12 is sent as "12".
                    params.add(new BasicNameValue("act_id", actId + ""));
                    HttpRequestResult result = HttpApi.getInstance().sendRequest("https://api.fontapp.example/mobile.php/Templete/g_modelinfo", params, true);
                    // isSuccess true therefore means only that a body arrived, not that the server
                    // accepted the request; any status inside the bean is left to the caller.
                    if (result == null || !result.isConnectionOk()) {
                        if (callback != null) {
                            callback.onModelListResult(false, null);
                        }
                    } else {
                        LogUtil.logError("LogicFontCameraActive", "getModelListInfo responseCode:" + result.responseCode);
                        // An empty JSON list and an empty body differ: the list still parses to a
                        // bean, while the empty body gives null.
                        if (TextUtils.isEmpty(result.result)) {
                            LogUtil.logError("LogicFontCameraActive", "getModelListInfo response:空");
                            if (callback != null) {
                                callback.onModelListResult(true, null);
                            }
                        } else {
                            LogUtil.logError("LogicFontCameraActive", "getModelListInfo response:" + result.result);
                            if (callback != null) {
                                MovableTemplateList templateList = null;
                                try {
                                    templateList = new Gson().fromJson(result.result, MovableTemplateList.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (templateList != null) {
                                    // The bean is passed on as Gson built it, with no check of its
                                    // fields.
                                    callback.onModelListResult(true, templateList);
                                } else {
                                    callback.onModelListResult(true, null);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onModelListResult(false, null);
                    }
                }
            }
        });
    }//end getModelListInfo

    /**
     * 模板下载
     **/
    public void getModelURL(final String modelId, final FontCameraCallback callback) {
        LogUtil.logError("LogicFontCameraActive", "getModelURL");
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<NameValue> params = new ArrayList<>();
                    params.add(new BasicNameValue("model_id", modelId));
                    // Parsing is the same as in the other methods; only the endpoint and the bean
                    // type differ.
                    HttpRequestResult result = HttpApi.getInstance().sendRequest("https://api.fontapp.example/mobile.php/Handziku/g_getpdfurl", params, true);
                    if (result == null || !result.isConnectionOk()) {
                        if (callback != null) {
                            callback.onModelUrlResult(false, null);
                        }
                    } else {
                        LogUtil.logError("LogicFontCameraActive", "getModelURL responseCode:" + result.responseCode);
                        // Callers of getModelURL cannot tell an empty body from an unparsable one;
                        // both arrive as (true, null).
                        if (TextUtils.isEmpty(result.result)) {
                            LogUtil.logError("LogicFontCameraActive", "getModelURL response:空");
                            if (callback != null) {
                                callback.onModelUrlResult(true, null);
                            }
                        } else {
                            LogUtil.logError("LogicFontCameraActive", "getModelURL response:" + result.result);
                            if (callback != null) {
                                ModelUrlBean url = null;
                                try {
                                    url = new Gson().fromJson(result.result, ModelUrlBean.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (url != null) {
                                    callback.onModelUrlResult(true, url);
                                } else {
                                    callback.onModelUrlResult(true, null);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onModelUrlResult(false, null);
                    }
                }
            }
        });
    }//end getModelURL

    /**
     * Sends model_id, user_id and act_id together, all as strings, and reports the list through
     * onActiveFontsResult.
     */
    public void getOwnerActiveFonts(final String modelId, final String userId, final String actId, final FontCameraCallback callback) {
        LogUtil.logError("LogicFontCameraActive", "getOwnerActiveFonts");
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<NameValue> params = new ArrayList<>();
                    params.add(new BasicNameValue("model_id", modelId));
                    params.add(new BasicNameValue("user_id", userId));
                    // Unlike getModelListInfo, actId arrives here already as a String.
                    params.add(new BasicNameValue("act_id", actId));
                    // The third sendRequest argument is true for all five requests.
                    HttpRequestResult result = HttpApi.getInstance().sendRequest("https://api.fontapp.example/mobile.php/Templete/g_modelzikulist", params, true);
                    // With a null callback the request is still sent; only the log records what
                    // happened.
                    if (result == null || !result.isConnectionOk()) {
                        if (callback != null) {
                            callback.onActiveFontsResult(false, null);
                        }
                    } else {
                        LogUtil.logError("LogicFontCameraActive", "getOwnerActiveFonts responseCode:" + result.responseCode);
                        if (TextUtils.isEmpty(result.result)) {
                            LogUtil.logError("LogicFontCameraActive", "getOwnerActiveFonts response:空");
                            if (callback != null) {
                                callback.onActiveFontsResult(true, null);
                            }
                        } else {
                            LogUtil.logError("LogicFontCameraActive", "getOwnerActiveFonts response:" + result.result);
                            if (callback != null) {
                                // The variable holds a MovableActiveList despite its name.
                                MovableActiveList url = null;
                                try {
                                    url = new Gson().fromJson(result.result, MovableActiveList.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // As elsewhere, a body Gson cannot map leaves url null and still
                                // reports success.
                                if (url != null) {
                                    callback.onActiveFontsResult(true, url);
                                } else {
                                    callback.onActiveFontsResult(true, null);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A thrown exception is reported the same way as a connection failure, with no
                    // detail of the cause passed on.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onActiveFontsResult(false, null);
                    }
                }
            }
        });

    }
}
