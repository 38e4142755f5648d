/*
 * Sends font-library requests for a ziku_id and reports each outcome through a
 * FontOperationCallback. Four methods share one pattern: they post form pairs to a server endpoint
 * and call the matching callback. The callback gets false when no usable connection result came
 * back, and true with null when the body is empty or cannot be parsed into a CommRequestResponse.
 * Otherwise it gets true with the parsed response. These callbacks fire inside the Runnable given
 * to runOnWorkThread, not on the caller's thread. updateFontConfig instead delegates to
 * FontRepository and turns its success into a response whose result is "0".
 */
package com.dalnezo.makefont.createrttf;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.commbean.HttpRequestResult;
import com.dalnezo.makefont.thread.TaskExecutor;
import com.dalnezo.makefont.util.HttpApi;
import com.dalnezo.makefont.util2.BasicNameValue;
import com.dalnezo.makefont.util2.NameValue;

import java.util.ArrayList;
import java.util.List;

public class FontLogic {

    /**
     * Created lazily by getInstance. The class has no other fields, so all callers share one
     * stateless object.
     */
    private static FontLogic instance;

    public static FontLogic getInstance() {
        if (instance == null) {
            instance = new FontLogic();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private FontLogic() {
    }

    /** 上传字库的goal_num，结果回调onGoalNumResult */
    public void uploadGoalNum(final String zikuId, final String goalNum, final FontOperationCallback callback) {
        LogUtil.logError("LogicFont", "uploadGoalNum");
        // Returns at once. The request and the callback both happen later, inside this Runnable.
        TaskExecutor.ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // goalNum goes out exactly as the caller passed it, as a string, with no check
                // that it is numeric.
                List<NameValue> list = new ArrayList<>();
                list.add(new BasicNameValue("ziku_id", zikuId));
                list.add(new BasicNameValue("goal_num", goalNum));

                // sendRequest returns its result directly and so blocks until the request ends,
                // which is why it is called inside the Runnable.
                HttpRequestResult result = HttpApi.getInstance().sendRequest("https://api.fontapp.example/mobile.php/Handziku/up_goalnum", list, true);
                // Covers both a missing result object and a result whose isConnectionOk is false.
                // The callback then receives no response at all.
                if (result == null || !result.isConnectionOk()) {
                    if (callback != null) {
                        callback.onGoalNumResult(false,null);

                    }
                } else {
                    LogUtil.logError("LogicFont", "uploadGoalNum responseCode:" + result.responseCode);
                    // An empty body still means the server answered, so isSuccess is true but
                    // there is nothing to parse.
                    if (TextUtils.isEmpty(result.result)) {
                        LogUtil.logError("LogicFont", "uploadGoalNum response:空");
                        if (callback != null) {
                            callback.onGoalNumResult(true, null);
                        }
                    } else {
                        LogUtil.logError("LogicFont", "uploadGoalNum response:" + result.result);
                        // With no callback there is no reader for the response, so parsing is
                        // skipped entirely.
                        if (callback != null) {
                            CommRequestResponse response = null;
                            // Malformed JSON is caught and printed and falls through to the null
                            // branch. For example, a body of ok makes Gson throw, so the callback
                            // gets true and null.
                            try {
                                response = new Gson().fromJson(
                                        result.result, CommRequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Gson also returns null without throwing for a body that is the
                            // literal null, and this branch covers that case too.
                            if (response != null) {
                                callback.onGoalNumResult(true, response);
                            } else {
                                callback.onGoalNumResult(true, null);
                            }
                        }
                    }
                }
            }
        });
    }

    /** 请求input_ttf接口，结果回调onInputTtfResult */
    public void requestInputTtf(final String zikuId, final FontOperationCallback callback) {
        // The log tag text is inputTtfState, not the method name, so search logs for that string.
        LogUtil.logError("LogicFont", "inputTtfState");
        TaskExecutor.ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                List<NameValue> list = new ArrayList<>();
                list.add(new BasicNameValue("ziku_id", zikuId));

                // Only ziku_id is sent. From here on the handling mirrors uploadGoalNum and
                // differs only in calling onInputTtfResult.
                HttpRequestResult result = HttpApi.getInstance().sendRequest("https://api.fontapp.example/mobile.php/Handziku/input_ttf", list, true);
                if (result == null || !result.isConnectionOk()) {
                    if (callback != null) {
                        callback.onInputTtfResult(false,null);
                    }
                } else {
                    LogUtil.logError("LogicFont", "inputTtfState responseCode:" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        LogUtil.logError("LogicFont", "inputTtfState response:空");
                        if (callback != null) {
                            callback.onInputTtfResult(true, null);
                        }
                    } else {
                        LogUtil.logError("LogicFont", "inputTtfState response:" + result.result);
                        if (callback != null) {
                            CommRequestResponse response = null;
                            // Same fallback as uploadGoalNum: a parse error leaves response null,
                            // and the callback still receives true.
                            try {
                                response = new Gson().fromJson(
                                        result.result, CommRequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response != null) {
                                callback.onInputTtfResult(true, response);
                            } else {
                                callback.onInputTtfResult(true, null);
                            }
                        }
                    }
                }
            }
        });
    }

    /** 请求remember_sc接口，结果回调onGenStateResult */
    public void updateGenStateChoice(final String zikuId, final FontOperationCallback callback) {
        LogUtil.logError("LogicFont", "updateGenStateChoice");
        // Runs off the calling thread in the same way; results are reported to onGenStateResult.
        TaskExecutor.ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                List<NameValue> list = new ArrayList<>();
                list.add(new BasicNameValue("ziku_id", zikuId));

                // Sends only ziku_id to the remember_sc endpoint. The connection, empty-body and
                // parse cases are the same as in the other requests.
                HttpRequestResult result = HttpApi.getInstance().sendRequest("https://api.fontapp.example/mobile.php/Handziku/remember_sc", list, true);
                if (result == null || !result.isConnectionOk()) {
                    if (callback != null) {
                        callback.onGenStateResult(false,null);

                    }
                } else {
                    LogUtil.logError("LogicFont", "updateGenStateChoice responseCode:" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        LogUtil.logError("LogicFont", "updateGenStateChoice response:空");
                        if (callback != null) {
                            callback.onGenStateResult(true, null);
                        }
                    } else {
                        LogUtil.logError("LogicFont", "updateGenStateChoice response:" + result.result);
                        if (callback != null) {
                            // Parse failures are swallowed here as well, so onGenStateResult
                            // cannot tell a bad body from an empty one.
                            CommRequestResponse response = null;
                            try {
                                response = new Gson().fromJson(
                                        result.result, CommRequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response != null) {
                                callback.onGenStateResult(true, response);
                            } else {
                                callback.onGenStateResult(true, null);
                            }
                        }
                    }
                }
            }
        });
    }

    /** 请求input_ttf接口，结果回调onUploadInputTtfResult */
    public void uploadInputTtf(final String zikuId, final FontOperationCallback callback) {
        LogUtil.logError("LogicFont", "uploadInputTTFState");
        TaskExecutor.ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                List<NameValue> list = new ArrayList<>();
                list.add(new BasicNameValue("ziku_id", zikuId));

                // Sends the same ziku_id request to the same input_ttf endpoint as
                // requestInputTtf. The two differ only in the log tag and in reporting to
                // onUploadInputTtfResult, so a listener on onInputTtfResult hears nothing from
                // this method.
                HttpRequestResult result = HttpApi.getInstance().sendRequest("https://api.fontapp.example/mobile.php/Handziku/input_ttf", list, true);
                if (result == null || !result.isConnectionOk()) {
                    if (callback != null) {
                        callback.onUploadInputTtfResult(false,null);
                    }
                } else {
                    LogUtil.logError("LogicFont", "uploadInputTTFState responseCode:" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        LogUtil.logError("LogicFont", "uploadInputTTFState response:空");
                        if (callback != null) {
                            callback.onUploadInputTtfResult(true, null);
                        }
                    } else {
                        LogUtil.logError("LogicFont", "uploadInputTTFState response:" + result.result);
                        if (callback != null) {
                            CommRequestResponse response = null;
                            try {
                                // A parse error falls back to a true result with a null response,
                                // as in the other requests.
                                response = new Gson().fromJson(
                                        result.result, CommRequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response != null) {
                                callback.onUploadInputTtfResult(true, response);
                            } else {
                                callback.onUploadInputTtfResult(true, null);
                            }
                        }
                    }
                }
            }
        });
    }

    /** 失败时同样以true回调，但不带响应 */
    public void updateFontConfig(String zikuId, String unicode, final FontOperationCallback callback) {
        // No worker thread is started here, so FontRepository.submitReport decides which thread
        // its callbacks run on. zikuId and unicode are handed to it unchanged.
        FontRepository.getInstance().submitReport(zikuId, unicode, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // The repository's data object is discarded, and callers only ever see the
                // response built below.
                if (callback != null) {
                    CommRequestResponse response = new CommRequestResponse();
                    // The only field set; every other field of this response keeps its default
                    // value.
                    response.result = "0";
                    callback.onFontConfigResult(true, response);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // errorMessage is dropped, so callers can spot a failure only through the null
                // response.
                if (callback != null) {
                    callback.onFontConfigResult(true, null);
                }
            }
        });
    }

}
