/*
 * Posts a font share event for a user and a font to the server. updateShareCount sends user_id and
 * ziku_id with the OS version, a time value t and a token. It posts them through HttpApi inside a
 * Runnable given to ThreadUtils.runOnWorkThread and reports the parsed CommRequestResponse to a
 * ShareCountCallback. An empty body gives true with null. A failed connection or a parse exception
 * gives false with null.
 */
package com.dalnezo.makefont.main.social;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.commbean.HttpRequestResult;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.DeviceInfoUtil;
import com.dalnezo.makefont.util.HashUtils;
import com.dalnezo.makefont.util.HttpApi;
import com.dalnezo.makefont.util2.BasicNameValue;
import com.dalnezo.makefont.util2.NameValue;

import java.util.ArrayList;
import java.util.List;

public class ShareCountLogic {
    /**
     * Created on the first getInstance call and reused afterwards. No other state is kept.
     */
    private static ShareCountLogic instance;
    private static String TAG = "LogicMain";

    private ShareCountLogic(){}

    public static ShareCountLogic getInstance() {
        if (instance == null) {
            instance = new ShareCountLogic();
        }
        return instance;
    }

    public void updateShareCount(String useId,String zikuId,final ShareCountCallback callback) {
        LogUtil.logError(TAG,"updateShareCountData");
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                List<NameValue> postParams = new ArrayList<>();
                postParams.add(new BasicNameValue("user_id",useId));
                postParams.add(new BasicNameValue("ziku_id",zikuId));
                //加密步骤
                String current = DeviceInfoUtil.getOsVersion();
                String secret = "" + DateUtils.getCurrentSecondsMillis();
                // The order differs from the font detail token: hash(OS version + hash(zikuId +
                // t)), and user_id takes no part. For example, zikuId "42", t "1000" and sys "11"
                // give hash("11" + hash("421000")).
                String hashed_pass = HashUtils.hash(zikuId + secret);
                String token = HashUtils.hash(current + hashed_pass);
                postParams.add(new BasicNameValue("sys", current));
                postParams.add(new BasicNameValue("t",secret));
                postParams.add(new BasicNameValue("token",token));

                HttpRequestResult httpRequestResult = HttpApi.getInstance().sendRequest("https://api.fontmaker.example/mobile.php/Handziku/share_font",postParams,true);
                if(httpRequestResult != null && httpRequestResult.isConnectionOk()) {
                    LogUtil.logError(TAG,"updateShareCountData responseCode:"+httpRequestResult.responseCode);
                    if(TextUtils.isEmpty(httpRequestResult.result)) {
                        LogUtil.logError(TAG,"updateShareCountData response:"+"空");
                        if(callback != null) {
                            callback.onShareCount(true,null);
                        }
                    } else {
                        LogUtil.logError(TAG,"updateShareCountData response:"+httpRequestResult.result);
                        // Gson runs only when a callback exists. Otherwise the response is only
                        // logged.
                        if (callback != null) {
                            CommRequestResponse bean = null;
                            try {
                                bean = new Gson().fromJson(httpRequestResult.result,CommRequestResponse.class);
                            } catch (Exception e) {
                                // A malformed body is reported as false and the method returns, so
                                // the callback fires once.
                                e.printStackTrace();
                                callback.onShareCount(false,null);
                                return;
                            }
                            if(bean != null) {
                                callback.onShareCount(true,bean);
                            } else {
                                callback.onShareCount(true,null);
                            }
                        }
                    }
                } else {
                    // A null result or failed connection is reported as false with no bean.
                    LogUtil.logError(TAG,"updateShareCountData  connection failed");
                    if(callback != null) callback.onShareCount(false,null);
                }

            }
        });
    }
}
