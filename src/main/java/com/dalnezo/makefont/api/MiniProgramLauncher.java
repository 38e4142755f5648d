/*
 * Opens a WeChat mini program at the given page path: it creates a WeChat API handle from the
 * application instance and a fixed app id, fills a launch request with a fixed mini program user
 * name, and sends it.
 */
package com.dalnezo.makefont.api;

import com.dalnezo.makefont.MainApplication;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MiniProgramLauncher {

    public static void launch(String path) {
        String appID = "YOUR_WECHAT_APP_ID";
        IWXAPI wxApi = WXAPIFactory.createWXAPI(MainApplication.getInstance2(), appID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";
        req.path = path;
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        wxApi.sendReq(req);
    }
}
