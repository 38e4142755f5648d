package com.dalnezo.makefont.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置文件存储器
 */
public abstract class PreferenceStore {

    private SharedPreferences mPreferences;

    /**
     * 获取上下文
     *
     * @return 上下文对象
     */
    protected abstract Context getContext();

    /**
     * 初始化配置文件存储器
     *
     * @param name 配置文件名称
     */
    public PreferenceStore(String name) {
        // The constructor calls the abstract getContext() before a subclass constructor body runs,
        // so an override must not rely on fields the subclass sets in its own constructor.
        // MODE_PRIVATE keeps the file to this app.
        mPreferences = getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 将布尔值存入配置文件
     *
     * @param key      配置文件的key值
     * @param paramVal 待存入的布尔值
     */
    protected void putBoolean(String key, boolean paramVal) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(key, paramVal);
        // apply() updates memory at once and writes to disk later, so a read straight after sees
        // the value. Each put uses its own editor, so several values are never written as one
        // batch.
        editor.apply();
    }

    /**
     * 将整型值存入配置文件
     *
     * @param key      配置文件的key值
     * @param paramVal 待存入的整型值
     */
    protected void putInt(String key, int paramVal) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(key, paramVal);
        editor.apply();
    }

    /**
     * 将Long型值存入配置文件
     *
     * @param key      配置文件的key值
     * @param paramVal 待存入的Long型值
     */
    protected void putLong(String key, long paramVal) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(key, paramVal);
        editor.apply();
    }

    /**
     * 将String型值存入配置文件
     *
     * @param key      配置文件的key值
     * @param paramVal 待存入的String型值
     */
    protected void putString(String key, String paramVal) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, paramVal);
        editor.apply();
    }

    /**
     * 从配置文件中读取boolean值，如果未读取到，则返回默认值
     *
     * @param key      配置文件的key
     * @param defValue 未读取到时的默认值
     * @return 返回从配置文件读取的boolean值
     */
    protected boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    /**
     * 从配置文件中读取int值，如果未读取到，则返回默认值
     *
     * @param key      配置文件的key
     * @param defValue 未读取到时的默认值
     * @return 返回从配置文件读取的int值
     */
    protected int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    /**
     * 从配置文件中读取 long值，如果未读取到，则返回默认值
     *
     * @param key      配置文件的key
     * @param defValue 未读取到时的默认值
     * @return 返回从配置文件读取的long值
     */
    protected long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    /**
     * 从配置文件中读取 String值，如果未读取到，则返回默认值
     *
     * @param key      配置文件的key
     * @param defValue 未读取到时的默认值
     * @return 返回从配置文件读取的String值
     */
    protected String getString(String key, String defValue) {
        // A key stored under another type makes SharedPreferences throw ClassCastException instead
        // of returning defValue. The same holds for the other getters.
        return mPreferences.getString(key, defValue);
    }
}
