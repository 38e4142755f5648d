/*
 * Turns the app's UMENG_CHANNEL manifest meta-data into a numeric channel code. getUmengChannel
 * reads the value, and getChannelCode looks it up in CHANNEL_KEYWORDS and returns the entry at the
 * same index in CHANNEL_CODES.
 */
package com.dalnezo.makefont.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dalnezo.makefont.MainApplication;

public class ChannelHelper {
    private static final String[] CHANNEL_KEYWORDS = new String[]{
            "Tencent", "_360", "BaiDu", "UC", "WanDouJia", "XiaoMi", "HuaWei", "VIVO", "Oppo", "MeiZu", "YingYongHui", "AnZhi", "Lenovo",
            "MuMaYi", "JiFeng", "ZhuoYi", "SouGou", "PP", "JinLi", "_3GMarket", "MM", "LeShi", "Samsung", "Nduo", "WoShangDian",
            "umeng", "Founder", "UIchina", "SJZT", "SJX", "SheQun", "ALiYun", "JM", "_10086", "Huaweiac", "PMTG",
            "PureText", "VerticalLayout", "ShortEssay", "LongText", "jiubang","innermarket"
    };

    /**
     * Runs parallel to CHANNEL_KEYWORDS, with 42 entries in each. The keyword at index i maps to
     * code i + 1, so the first keyword gives "1".
     */
    private static final String[] CHANNEL_CODES = new String[]{
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23",
            "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "40", "41", "42"};

    public static String getChannelCode() {
        String channel = getUmengChannel();
        for (int i = 0; i < CHANNEL_KEYWORDS.length; ++i) {
            // The match is exact and case-sensitive. A value that matches no keyword, including an
            // empty one, returns an empty string.
            if (CHANNEL_KEYWORDS[i].equals(channel + "")) {
                return CHANNEL_CODES[i];
            }
        }
        return "";
    }

    public static String getUmengChannel() {
        String channel = "";
        try {
            ApplicationInfo appInfo = MainApplication.getInstance2().getPackageManager().
                    getApplicationInfo(MainApplication.getInstance2().getPackageName(), PackageManager.GET_META_DATA);

            String umengChannel = "";
            try {
                // If the manifest has no meta-data bundle, this throws and is caught. The empty
                // value then reaches the integer read below, which throws again and is caught
                // outside, so the result is "".
                umengChannel = appInfo.metaData.getString("UMENG_CHANNEL");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 字符串渠道为空时按整型读取
            if (umengChannel == null || umengChannel.equals("")) {
                // Covers channels declared as numbers. A missing key reads as 0, which gives "0".
                umengChannel = appInfo.metaData.getInt("UMENG_CHANNEL") + "";
            }

            channel += umengChannel;
        } catch (Exception e) {
            e.printStackTrace();

        }

        return channel;
    }
}
