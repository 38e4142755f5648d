/*
 * Keeps who is logged in, that user's one-time tip flags and their server tab in the "user_config"
 * store, and builds the per-user folders under the app root. Every per-user key is prefixed with
 * the user id, so each account, and the logged-out user "0", keeps its own set. Fields are plain
 * memory: load() fills them from the store for the current userId, and nothing is saved until
 * commit().
 */
package com.dalnezo.makefont;

import android.content.Context;
import android.text.TextUtils;

import com.dalnezo.makefont.javaBean.UserItem;
import com.dalnezo.makefont.util.PreferenceStore;

import java.io.File;

/**
 * The logged-in user (id "0" when nobody is) and the per-user flags and folders, kept in the
 * "user_config" preference store. Flags are fields; commit() stores them.
 */
public class UserConfig extends PreferenceStore {
    private static final String NO_USER = "0";
    private static UserConfig instance;

    public String userId;
    /**
     * "0" when the server has no agreement on record for the user.
     */
    public String userTab;
    public boolean isUserServerAgreementChecked;
    public boolean hasShowFontCreateTips;
    public boolean hasShowFontSaleTips;
    public boolean isShowOcrFontCreateTip;
    public boolean isShowOcrFontDeleteTip;
    public boolean isShowProductEditImportFontTips;
    public boolean isShowWritingPreviewTips0;
    public boolean isShowWritingPreviewTips1;
    public boolean isShowWritingPreviewTips2;
    public boolean isShowWritingPreviewTips3;

    public static UserConfig getInstance() {
        if (instance == null) {
            instance = new UserConfig();
        }
        return instance;
    }

    private UserConfig() {
        super("user_config");
        // The last logged-in id is restored first, since load() builds its keys from it.
        userId = getString("user_id", NO_USER);
        load();
    }

    @Override
    protected Context getContext() {
        return MainApplication.getInstance2();
    }

    public static boolean isLogin() {
        String id = getInstance().userId;
        // False for a null, empty or "0" id.
        return !TextUtils.isEmpty(id) && !NO_USER.equals(id);
    }

    /**
     * Makes userId the current user and loads that user's flags.
     */
    public static void login(String userId) {
        UserConfig config = getInstance();
        // An empty id is stored as "0", which amounts to a logout.
        config.userId = TextUtils.isEmpty(userId) ? NO_USER : userId;
        config.putString("user_id", config.userId);
        // load() overwrites every flag with the new user's stored values, so changes the previous
        // user had not committed are dropped; commit() has to come before switching.
        config.load();
    }

    public static void logout() {
        login(NO_USER);
    }

    /**
     * Takes the user fields the server sent.
     */
    public void update(UserItem item) {
        // A null item changes nothing; otherwise commit() saves every flag held in memory, not
        // only userTab.
        if (item == null) return;
        userTab = item.userTab;
        commit();
    }

    private void load() {
        // Key prefix: user "42" reads "42_user_tab", "42_font_create_tips" and so on; commit()
        // must build the same keys.
        String p = userId + "_";
        userTab = getString(p + "user_tab", null);
        isUserServerAgreementChecked = getBoolean(p + "agreement_checked", false);
        hasShowFontCreateTips = getBoolean(p + "font_create_tips", false);
        hasShowFontSaleTips = getBoolean(p + "font_sale_tips", false);
        isShowOcrFontCreateTip = getBoolean(p + "ocr_create_tip", false);
        isShowOcrFontDeleteTip = getBoolean(p + "ocr_delete_tip", false);
        isShowProductEditImportFontTips = getBoolean(p + "product_import_font_tips", false);
        isShowWritingPreviewTips0 = getBoolean(p + "writing_preview_tips0", false);
        isShowWritingPreviewTips1 = getBoolean(p + "writing_preview_tips1", false);
        isShowWritingPreviewTips2 = getBoolean(p + "writing_preview_tips2", false);
        isShowWritingPreviewTips3 = getBoolean(p + "writing_preview_tips3", false);
    }

    public void commit() {
        String p = userId + "_";
        putString(p + "user_tab", userTab);
        putBoolean(p + "agreement_checked", isUserServerAgreementChecked);
        putBoolean(p + "font_create_tips", hasShowFontCreateTips);
        putBoolean(p + "font_sale_tips", hasShowFontSaleTips);
        putBoolean(p + "ocr_create_tip", isShowOcrFontCreateTip);
        putBoolean(p + "ocr_delete_tip", isShowOcrFontDeleteTip);
        putBoolean(p + "product_import_font_tips", isShowProductEditImportFontTips);
        putBoolean(p + "writing_preview_tips0", isShowWritingPreviewTips0);
        putBoolean(p + "writing_preview_tips1", isShowWritingPreviewTips1);
        putBoolean(p + "writing_preview_tips2", isShowWritingPreviewTips2);
        putBoolean(p + "writing_preview_tips3", isShowWritingPreviewTips3);
    }

    private static String dir(String path) {
        // Creates the folder and its parents on each call; the path is returned whether or not
        // that succeeded.
        new File(path).mkdirs();
        return path;
    }

    /**
     * This user's folder; the other per-user folders lie in it.
     */
    public String getUserRootPath() {
        // Folders go by the current userId, so they change after login or logout; user "0" has a
        // folder of its own too.
        return dir(AppConfig.getAppRootPath() + "/users/" + userId);
    }

    public String getCreatedFontsDirPath() {
        return dir(getUserRootPath() + "/CreatedFonts");
    }

    public String getProductDirPath() {
        return dir(getUserRootPath() + "/Products");
    }

    /**
     * Downloaded fonts, shared by all users; ends with "/".
     */
    public String getDownloadTTFDirPath() {
        return dir(AppConfig.getAppRootPath() + "/fonts") + "/";
    }

    /**
     * The download folder of earlier versions, removed at start.
     */
    public String getDownloadTTFDirPathOLD() {
        // Only a path: unlike the other getters, this one does not create the folder.
        return AppConfig.getAppRootPath() + "/ttf/";
    }

    public String getImportTTFDirPath() {
        return dir(getUserRootPath() + "/ImportFonts") + "/";
    }
}
