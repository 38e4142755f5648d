/*
 * Turns ShareSDK WeChat authorization callbacks into ThirdLoginCallback calls. Each
 * PlatformActionListener method packs an outcome code into a Message and posts it to a Handler
 * built in the constructor, so handleMessage runs on the thread that created the listener.
 * handleMessage reads id, name and icon from the platform database and succeeds only when the
 * exported data parses to a WeChatExtra with a union id.
 */
package com.dalnezo.makefont.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.commbean.WeChatExtra;

import java.util.HashMap;

public class WeChatAuthListener implements Handler.Callback, PlatformActionListener {

    private ThirdLoginCallback callback;
    private String weixinId;
    private String weixinName;
    private String weixinIcon;
    private String exportedData;
    private Handler handler;

    public WeChatAuthListener(ThirdLoginCallback callback) {
        super();
        this.callback = callback;
        // Handler(Callback) binds to the current thread's Looper, so the listener must be
        // constructed on a thread that has one.
        this.handler = new Handler(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        Platform plat = (Platform) msg.obj;
        String text = null;
        // arg1 holds the outcome code set by the listener methods below: 1 complete, 2 error, 3
        // cancel.
        switch (msg.arg1) {
            case 1: {
                // 成功
                String token = plat.getDb().getToken();
                weixinId = plat.getDb().getUserId();
                weixinName = plat.getDb().getUserName();
                weixinIcon = plat.getDb().getUserIcon();
                // Exported platform data is kept here but not logged. It is exported again below and
                // parsed for the union id.
                exportedData = plat.getDb().exportData();
                text = " weixin_id=" + weixinId + "   weixin_name=" + weixinName + "  weixin_icon="
                        + weixinIcon;

                LogUtil.logWarning("", "" + text);

                String ex = plat.getDb().exportData();
                LogUtil.logWarning("", "ex present=" + !TextUtils.isEmpty(ex));

                WeChatExtra extra = null;
                try {
                    Gson gson = new Gson();
                    extra = gson.fromJson("" + ex, WeChatExtra.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A union id is required for success; without it the error callback receives the
                // id, name and icon text built above instead of a failure message.
                if (extra != null && !TextUtils.isEmpty(extra.unionid)) {

                    if (callback != null) {
                        // "2" is the login type reported for this platform.
                        callback.onLoginSuccess("2", weixinId, weixinName, weixinIcon
                                , extra.unionid);
                    }
                } else {
                    if (callback != null) {
                        callback.onLoginError(text);
                    }
                }

            }
            break;
            case 2: {
                // 失败
                text = "微信授权失败";
                if (callback != null) {
                    callback.onLoginError(text);
                }

            }
            break;
            case 3: {
                // 取消
                text = "微信授权取消";
                if (callback != null) {
                    callback.onLoginError(text);
                }
            }
            break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // 取消
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        handler.sendMessage(msg);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // 成功
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        handler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // 失败
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = platform;
        handler.sendMessage(msg);
        throwable.printStackTrace();
    }
}
