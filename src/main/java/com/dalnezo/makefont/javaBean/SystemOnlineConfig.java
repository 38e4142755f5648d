/*
 * Holds server-supplied key/value configuration and keeps one instance in a static slot. setConfig
 * must run before getRandomFontShowText can use that instance. getRandomFontShowText parses a JSON
 * array from one entry, caches it and picks an item at random. getBackViewBucket instead scans the
 * entries on every call.
 */
package com.dalnezo.makefont.javaBean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SystemOnlineConfig implements Serializable {
    private static final long serialVersionUID = 5012728227854351236L;
    public ArrayList<SystemOnlineConfigItem> systemConfigList;
    public String currentTimeMillis;
    public String userBasePath;
    public String commonBasePath;

    public static class SystemOnlineConfigItem implements Serializable {
        private static final long serialVersionUID = 5012728226854351236L;
        public String key;
        public String name;
        public String value;
    }

    @Override
    public String toString() {
        return "SystemOnlineConfig{" +
                '}' + "'" ;
    }

    public String getBackViewBucket() {
        if (systemConfigList == null) {
            return null;
        }
        // Returns the first entry whose key matches; later entries with the same key are ignored.
        for (SystemOnlineConfigItem item : systemConfigList) {
            if ("back_view_bucket".equals(item.key)) {
                return item.value;
            }
        }
        return null;
    }


    private static List<String> fontShowTextList;//搜索字库字库的推荐字

    private static SystemOnlineConfig mConfig;
    private static Random random;
    /**
     * Replacing the config also discards the cached texts, so the next lookup parses again from
     * the new entries.
     */
    public static void setConfig(SystemOnlineConfig config) {
        mConfig = config;
        random=new Random();
        fontShowTextList=new ArrayList<>();

    }

    /**
     * 获取搜索字库，推荐的随机展示字
     */
    public static String getRandomFontShowText() {
            if (mConfig != null && mConfig.systemConfigList != null && !mConfig.systemConfigList.isEmpty()) {
                // Once the cache is filled, a random item is returned without scanning the config
                // again.
                if (fontShowTextList.size()>0) {
                    return fontShowTextList.get(random.nextInt(fontShowTextList.size()));
                }
                for (SystemOnlineConfig.SystemOnlineConfigItem item : mConfig.systemConfigList) {
                    if ("5.4.2_image_copy_write".equals(item.key)) {
                        // value 为 JSON 字符串数组
                        String text=item.value;
                        // Gson turns a JSON string array such as ["a","b"] into a list. The cache
                        // is replaced only when the parsed list is non-empty.
                        ArrayList<String> arrayList=new Gson().fromJson(text,ArrayList.class);
                        if (arrayList!=null&&!arrayList.isEmpty()) {
                                fontShowTextList=new ArrayList<>();
                                fontShowTextList.addAll(arrayList);
                        }
                        //有数组返回数组的顺序，没有就返回默认
                        if (fontShowTextList.isEmpty()) {
                            return "江枫渔火对愁眠";
                        }
                        return fontShowTextList.get(random.nextInt(fontShowTextList.size()));
                    }
                }
                return "江枫渔火对愁眠";
            }
        //万不得已
        return "二月春风似剪刀";
    }
}
