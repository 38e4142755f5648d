/*
 * A lazily created singleton that fetches recommendation data on a worker thread and delivers it
 * to a RecommendCallback. The icon request and the paged list request share one outcome scheme. A
 * failed or missing connection reports success=false with null data. A connected but empty body
 * reports success=true with null. Otherwise the body is parsed with Gson and reported as true with
 * the parsed object, or with null if parsing fails. Callbacks run on the worker thread, so a
 * receiver that updates views has to post to the main thread itself.
 */
package com.dalnezo.makefont.settings.recommend;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.commbean.HttpRequestResult;
import com.dalnezo.makefont.commbean.RecommendIcon;
import com.dalnezo.makefont.commbean.RecommendList;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.util.HttpApi;
import com.dalnezo.makefont.util2.BasicNameValue;
import com.dalnezo.makefont.util2.NameValue;

import java.util.ArrayList;
import java.util.List;

public class RecommendLogic {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static RecommendLogic instance;
    private static String logTag = "LogicRecommend";

    private RecommendLogic() {
    }

    public static RecommendLogic getInstance() {
        if (instance == null) {
            instance = new RecommendLogic();
        }
        return instance;
    }

    /**
     * Sends the request with an empty parameter list. With a null callback, the request is still
     * sent and logged, but nothing is reported.
     */
    public void getRecommendIcon(final RecommendCallback callback) {
        LogUtil.logError(logTag, "getRecommendIcon");
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<NameValue> list = new ArrayList<>();
                final HttpRequestResult result = HttpApi.getInstance().sendRequest(
                        "https://api.example/mobile.php/Recommend/geticon", list, false);
                if (result == null || !result.isConnectionOk()) {
                    LogUtil.logError(logTag, "getRecommendIcon  connection failed");
                    if (callback != null) {
                        callback.onRecommendIconResult(false, null);
                    }
                    return;
                }

                LogUtil.logError(logTag, "getRecommendIcon responseCode:" + result.responseCode);

                // An empty body counts as a successful request without data, which keeps it apart
                // from a connection failure.
                if (TextUtils.isEmpty(result.result)) {
                    LogUtil.logError(logTag, "getRecommendIcon response:" + "空");
                    if (callback != null) {
                        callback.onRecommendIconResult(true, null);
                    }
                    return;
                }

                LogUtil.logError(logTag, "getRecommendIcon response:" + result.result);
                // With no callback there is no one to deliver to, so parsing is skipped and the
                // response is only logged.
                if (callback == null) {
                    return;
                }

                RecommendIcon recommendIcon = null;
                Gson gson = new Gson();
                try {
                    // Malformed JSON makes Gson throw; the exception is printed and the result is
                    // reported as success=true with a null icon. Callers therefore see the same
                    // outcome for an empty body and an unparseable one.
                    recommendIcon = gson.fromJson(result.result, RecommendIcon.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (recommendIcon != null) {
                    callback.onRecommendIconResult(true, recommendIcon);
                } else {
                    callback.onRecommendIconResult(true, null);
                }
            }
        });
    }

    /**
     * The page number goes as the string form parameter "page". isRefresh is not sent to the
     * server; it is passed back with each result so the receiver can tell which kind of request
     * the result belongs to.
     */
    public void getRecommendList(final int page, final boolean isRefresh, final RecommendCallback callback) {
        LogUtil.logError(logTag, "getRecommendList");
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                List<NameValue> list = new ArrayList<NameValue>();
                list.add(new BasicNameValue("page", "" + page));
                final HttpRequestResult result = HttpApi.getInstance().sendRequest(
                        "https://api.example/mobile.php/Recommend/getreclist", list, false);
                if (result == null || !result.isConnectionOk()) {
                    LogUtil.logError(logTag, "getRecommendList  connection failed");
                    if (callback != null) {
                        callback.onRecommendListResult(false, null, isRefresh);
                    }
                    return;
                }

                LogUtil.logError(logTag, "getRecommendList responseCode:" + result.responseCode);

                // As with the icon request, an empty body reports success with a null list rather
                // than a failure.
                if (TextUtils.isEmpty(result.result)) {
                    LogUtil.logError(logTag, "getRecommendList response:" + "空");
                    if (callback != null) {
                        callback.onRecommendListResult(true, null, isRefresh);
                    }
                    return;
                }

                LogUtil.logError(logTag, "getRecommendList response:" + result.result);
                if (callback == null) {
                    return;
                }

                RecommendList recommendList = null;
                Gson gson = new Gson();
                try {
                    // A parse failure is printed and reported as success=true with a null list,
                    // the same outcome as an empty body.
                    recommendList = gson.fromJson(result.result, RecommendList.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (recommendList != null) {
                    callback.onRecommendListResult(true, recommendList, isRefresh);
                } else {
                    callback.onRecommendListResult(true, null, isRefresh);
                }
            }
        });
    }
}
