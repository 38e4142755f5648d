/*
 * Sends a change of relation state between two users to the server. updateRelationShip builds
 * user_id, target_id and state fields plus a time-based token. It posts them through HttpApi
 * inside a Runnable given to ThreadUtils.runOnWorkThread and reports the parsed FavorStateBean to
 * a RelationCallback. An empty body gives true with null. A failed connection or a parse exception
 * gives false with null.
 */
package com.dalnezo.makefont.main.social;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.commbean.FavorStateBean;
import com.dalnezo.makefont.commbean.HttpRequestResult;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.HashUtils;
import com.dalnezo.makefont.util.HttpApi;
import com.dalnezo.makefont.util2.BasicNameValue;
import com.dalnezo.makefont.util2.NameValue;

import java.util.ArrayList;
import java.util.List;

public class RelationLogic {
    /**
     * Created on the first getInstance call and reused afterwards. The class keeps no per-request
     * state.
     */
    private static RelationLogic instance;
    private static String TAG = "LogicMain";

    private RelationLogic(){}

    public static RelationLogic getInstance() {
        if (instance == null) {
            instance = new RelationLogic();
        }
        return instance;
    }

    /**
     * All three strings are sent exactly as given. state is not checked here, so whatever value
     * the caller passes reaches the request unchanged.
     */
    public void updateRelationShip(String useId,String target_id,String state,final RelationCallback callback) {
        LogUtil.logError(TAG,"updateRelationShip");
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                List<NameValue> postParams = new ArrayList<>();
                postParams.add(new BasicNameValue("user_id",useId));
                postParams.add(new BasicNameValue("target_id",target_id));
                postParams.add(new BasicNameValue("state",state));
                //加密步骤
                long current = DateUtils.getCurrentSecondsMillis();
                // The time value is read once, so t and the token are built from the same number.
                String secret = "" + current;
                // The token is hash(target_id + hash(useId + t)), and unlike the font requests it
                // uses no OS version. For example, user "7", target "9" and t "1000" give hash("9"
                // + hash("71000")), so swapping user and target changes the token.
                String hashed_pass = HashUtils.hash(useId + secret);
                String token = HashUtils.hash(target_id + hashed_pass);
                postParams.add(new BasicNameValue("t",secret));
                postParams.add(new BasicNameValue("token",token));

                HttpRequestResult httpRequestResult = HttpApi.getInstance().sendRequest("https://api.fontmaker.example/mobile.php/Friend/follow",postParams,true);
                if(httpRequestResult != null && httpRequestResult.isConnectionOk()) {
                    LogUtil.logError(TAG,"updateRelationShip responseCode:"+httpRequestResult.responseCode);
                    if(TextUtils.isEmpty(httpRequestResult.result)) {
                        LogUtil.logError(TAG,"updateRelationShip response:"+"空");
                        if(callback != null) {
                            callback.onFavorState(true,null);
                        }
                    } else {
                        LogUtil.logError(TAG,"updateRelationShip response:"+httpRequestResult.result);
                        // Parsing is skipped when no callback was given. The response is only
                        // logged.
                        if (callback != null) {
                            FavorStateBean bean = null;
                            try {
                                bean = new Gson().fromJson(httpRequestResult.result,FavorStateBean.class);
                            } catch (Exception e) {
                                // Returning right after reporting false keeps the callback to a
                                // single call.
                                e.printStackTrace();
                                callback.onFavorState(false,null);
                                return;
                            }
                            if(bean != null) {
                                callback.onFavorState(true,bean);
                            } else {
                                callback.onFavorState(true,null);
                            }
                        }
                    }
                } else {
                    // A null result or failed connection is reported as false with no bean.
                    LogUtil.logError(TAG,"updateRelationShip  connection failed");
                    if(callback != null) callback.onFavorState(false,null);
                }

            }
        });
    }
}
