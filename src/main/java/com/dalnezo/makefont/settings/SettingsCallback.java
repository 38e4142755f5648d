/*
 * Empty hooks that SettingsLogic calls from its worker-thread Runnable with a network-reached flag
 * and a parsed response or null; only overrides react.
 */
package com.dalnezo.makefont.settings;

import com.dalnezo.makefont.commbean.CheckUpdateResponse;
import com.dalnezo.makefont.commbean.CommRequestResponse;

/**
 * 设置模块逻辑回调处理类
 */

public class SettingsCallback {
    public void onCheckUpdateResult(boolean hasNetWork, CheckUpdateResponse checkUpdateResponse) {
    }

    public void onDeleteResult(boolean hasNetWork, CommRequestResponse commResponse) {
    }
}
