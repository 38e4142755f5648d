/*
 * Gives the app's storage folders and one stored setting. Each folder getter creates the folder it
 * returns (mkdirs) and, through getAppRootPath, prefers the app's external files folder, then its
 * internal one. Only when the application context is not there yet does it fall back to a bare
 * external-storage path. The single AppConfig object reads writtenPreviewScale from the
 * "app_config" store once, when first asked for, and writes it back only on commit().
 */
package com.dalnezo.makefont;

import android.content.Context;
import android.os.Environment;

import com.dalnezo.makefont.util.PreferenceStore;

import java.io.File;

/**
 * The app's folders and app-wide settings kept in the "app_config" preference store.
 */
public class AppConfig extends PreferenceStore {
    private static AppConfig instance;
    /**
     * Worked out once, when the class is first used; if that happens before the application
     * context exists, it keeps the external-storage fallback path.
     */
    public static final String beautyTempPath = getAppRootPath() + "/beautyTemp";

    /**
     * Zoom level of the written-characters preview.
     */
    public int writtenPreviewScale;

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private AppConfig() {
        super("app_config");
        // Reads 0 until a value has been committed.
        writtenPreviewScale = getInt("written_preview_scale", 0);
    }

    @Override
    protected Context getContext() {
        return MainApplication.getInstance2();
    }

    /**
     * Changes to writtenPreviewScale stay in memory until this is called.
     */
    public void commit() {
        putInt("written_preview_scale", writtenPreviewScale);
    }

    private static String path(File dir) {
        // A null folder (no storage) gives null rather than a path.
        if (dir == null) return null;
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getSdcardRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The app's own folder on external storage (internal files when there is none).
     */
    public static String getAppRootPath() {
        Context context = MainApplication.getAppContext();
        // This fallback path is not created here, unlike the ones that go through path().
        if (context == null) return getSdcardRootPath() + "/makefont";
        File dir = context.getExternalFilesDir(null);
        return path(dir != null ? dir : context.getFilesDir());
    }

    public static String getDownloadPath() {
        return path(new File(getAppRootPath(), "download"));
    }

    public static String getCacheDir() {
        return path(MainApplication.getAppContext().getCacheDir());
    }

    public static String getExternalCacheDir() {
        File dir = MainApplication.getAppContext().getExternalCacheDir();
        // When there is no external cache folder, the internal cache folder is used instead.
        return dir != null ? path(dir) : getCacheDir();
    }

    public static String getDCIMPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    }

    public static String getPicturePath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }
}
