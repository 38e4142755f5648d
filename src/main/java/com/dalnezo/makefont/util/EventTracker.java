/*
 * Reports click events to the MobclickAgent analytics library, using the event code's name as the
 * event id and its index as the numeric event value. Both entry points end in
 * trackEventWithParams.
 */
package com.dalnezo.makefont.util;

import com.dalnezo.makefont.MainApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {
    public static void trackEvent(ClickEventCode clickEventCode) {
        trackEventWithParams(clickEventCode, null);
    }

    /**
     * 点击事件上报
     *
     * @param params         参数map<String,String>
     */
    public static void trackEventWithParams(ClickEventCode clickEventCode, Map<String, String> params) {
        MainApplication context = MainApplication.getInstance2();
        // Without caller parameters, a one-entry map is sent whose key is the event name and whose
        // value is the literal Click.
        if (params == null) {
            Map<String, String> map = new HashMap<>();
            map.put(clickEventCode.getName(), "Click");
            MobclickAgent.onEventValue(context, clickEventCode.getName(), map, clickEventCode.getIndex());
        } else {
            MobclickAgent.onEventValue(context, clickEventCode.getName(), params, clickEventCode.getIndex());
        }
    }
}
