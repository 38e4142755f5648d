/*
 * Keeps font-creation settings in a preference store named "font_config", reached through one
 * lazily created instance whose getContext override returns the application object. Most values
 * sit under keys built by joining ids, font names or subpaths with a fixed suffix, so each font,
 * template or user gets its own entry. Brush width, brush type and press mode instead take the
 * current session user id at every read and write. getWordNumThreshold turns a stored map string
 * into a threshold for a written-character count, and setFontCreateCurrentThreshold only ever
 * raises the stored threshold for a template and font.
 */
package com.dalnezo.makefont;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util.PreferenceStore;

import java.util.ArrayList;
import java.util.Collections;

public class PersonalFontConfig extends PreferenceStore {
    /**
     * The user id is appended with no separator, so uid "42" gives the key
     * "is_show_font_sale_tips42".
     */
    private static final String IS_SHOW_FONT_SALE_TIPS = "is_show_font_sale_tips";

    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static PersonalFontConfig instance;
    /**
     * These four key prefixes get the current user id appended at each use, so the keys follow
     * the session's user.
     */
    private static final String pressModeKey = "personalfont_press_mode";
    private static final String writeSettings = "personalfont_writeSettings";
    private static final String brushTypeKey = "personalfont_id_brushtype";
    private static final String brushWidthKey = "personalfont_brushwidth";

    public static PersonalFontConfig getInstance() {
        if (instance == null) {
            instance = new PersonalFontConfig();
        }
        return instance;
    }

    @Override
    protected Context getContext() {
        return MainApplication.getInstance2();
    }

    private PersonalFontConfig() {
        // Every key below shares the store name "font_config", apart from the store that UuConfig
        // uses.
        super("font_config");
    }


    /**
     * Key order is font id then template id, e.g. font 12 and template 3 give
     * "12_3_fontcreate_agreement_dlg_showed"; isAgreementDlgShown builds the same key and defaults
     * to false.
     */
    public void setAgreementDlgShown(int personalFontId, int templateId, boolean bShown) {
        putBoolean(personalFontId + "_" + templateId + "_fontcreate_agreement_dlg_showed", bShown);
    }

    public boolean isAgreementDlgShown(int personalFontId, int templateId) {
        return getBoolean(personalFontId + "_" + templateId + "_fontcreate_agreement_dlg_showed", false);
    }

    public void setSensitiveWordFilePath(String sensitiveWordFilePath) {
        putString("sensitive_word_file_path", sensitiveWordFilePath);
    }

    /**
     * Returns null when no path was ever stored.
     */
    public String getSensitiveWordFilePath() {
        return getString("sensitive_word_file_path", null);
    }

    /**
     * Replaces the map string read by getWordNumThreshold, which expects "count=threshold" pairs
     * joined by '&'.
     */
    public void setWordNumMapTime(String str) {
        putString("word_num_map_time", str);
    }

    // The stored map is "key=value" pairs joined by '&'; returns the value of the largest key not above writtenNum, or -1.
    public int getWordNumThreshold(int writtenNum) {
        // This default applies until a map is stored, e.g. 0 to 119 written chars give 50, 120
        // gives 70, 600 gives 90, and 899 or more give 120.
        String str = getString("word_num_map_time", "0=50&120=70&500=90&899=120");
        if (TextUtils.isEmpty(str)) return -1;

        String[] arr = str.split("&");
        // A string made only of '&' splits into an empty array, because split drops trailing empty
        // parts.
        if (arr.length <= 0) return -1;

        ArrayList<Integer> nums = new ArrayList<>();
        SparseIntArray thresholds = new SparseIntArray();

        for (int i = 0; i < arr.length; i++) {
            String s = arr[i];
            String[] pair = s.split("=");
            // Parts without exactly one '=', such as "120" or "1=2=3", are skipped.
            if (pair.length == 2) {
                int wordNum = NumberUtils.parseIntOrZero(pair[0]);
                int threshold = NumberUtils.parseIntOrZero(pair[1]);
                // With a duplicate key, nums holds it twice, but thresholds keeps only the last value put.
                nums.add(wordNum);
                thresholds.put(wordNum, threshold);
            }
        }

        // If no part was a valid pair, -1 is returned before any scan.
        if (thresholds.size() == 0) return -1;

        // Sorting ascending and then scanning from the end finds the largest key that is not above
        // writtenNum, whatever order the pairs were stored in.
        Collections.sort(nums);
        for (int i = nums.size() - 1; i >= 0; --i) {
            int num = nums.get(i);
            // Trace with the default map and writtenNum 600: sorted keys are 0, 120, 500, 899; 899
            // fails, 500 passes, so 90 is returned. A negative writtenNum passes no key and ends
            // at -1.
            if (writtenNum >= num) {
                return thresholds.get(num);
            }
        }
        return -1;
    }

    /**
     * Parameter order is template id then font id, the reverse of setAgreementDlgShown; the key
     * follows the same order.
     */
    public void setFontCreateCurrentThreshold(int templateId, int personalFontId, int currentThreshold) {
        int storedThreshold = getFontCreateCurrentThreshold(templateId, personalFontId);
        // The stored value only rises: anything not above the current value (0 when unset) is
        // ignored, so zero or negative values are never written and no call here can lower it.
        if (currentThreshold <= storedThreshold) return;

        putInt("fontcreate_current_threshold_" + templateId + "_" + personalFontId, currentThreshold);
    }

    public int getFontCreateCurrentThreshold(int templateId, int personalFontId) {
        return getInt("fontcreate_current_threshold_" + templateId + "_" + personalFontId, 0);
    }

    /**
     * Paths are kept under "<fontname>_<alisubpath>_..." keys, and each matching getter returns ""
     * when nothing is stored; the setters below follow the same pattern.
     */
    public void setWritingConfAliyunPath(String fontname, String alisubpath, String alipath) {

        putString(fontname + "_" + alisubpath + "_fontcreate_writing_conf_aliyun_path", alipath);

    }

    public String getWritingConfAliyunPath(String fontname, String alisubpath) {

        return getString(fontname + "_" + alisubpath + "_fontcreate_writing_conf_aliyun_path", "");

    }

    public void setWritingPicAliyunPath(String fontname, String alisubpath, String alipath) {

        putString(fontname + "_" + alisubpath + "_fontcreate_writing_pic_aliyun_path", alipath);

    }

    public String getWritingPicAliyunPath(String fontname, String alisubpath) {

        return getString(fontname + "_" + alisubpath + "_fontcreate_writing_pic_aliyun_path", "");

    }

    /**
     * Writes the same key that getHandWritingAliyunPath reads, although the method names differ.
     */
    public void setWritingHandWritingAliyunPath(String fontname, String alisubpath, String alipath) {

        putString(fontname + "_" + alisubpath + "_fontcreate_writing_hand_writing_aliyun_path", alipath);

    }

    public String getHandWritingAliyunPath(String fontname, String alisubpath) {

        return getString(fontname + "_" + alisubpath + "_fontcreate_writing_hand_writing_aliyun_path", "");

    }

    /**
     * Failure times are kept as strings keyed by font id and type; the getters return "0" when
     * nothing is stored.
     */
    public void setWritingSmallPicFailureTime(int fontid, int type, String time) {
        putString(fontid + "_" + type + "_fontcreate_writing_small_pic_url_failure_time", time);
    }

    public String getWritingSmallPicFailureTime(int fontid, int type) {
        return getString(fontid + "_" + type + "_fontcreate_writing_small_pic_url_failure_time", "0");
    }

    public void setCameraSmallPicFailureTime(int fontid, int type, String time) {
        putString(fontid + "_" + type + "_fontcreate_camera_small_pic_url_failure_time", time);
    }

    public String getCameraSmallPicFailureTime(int fontid, int type) {
        return getString(fontid + "_" + type + "_fontcreate_camera_small_pic_url_failure_time", "0");
    }

    /**
     * Each call also logs the new value as a warning; getUpdateTime reads the same key and returns
     * "0" when unset.
     */
    public void setUpdateTime(String fontname, String alisubpath, String time) {

        putString(fontname + "_" + alisubpath + "_fontcreate_update_time_3_7_0", time);

        LogUtil.logWarning("", "setPersonalFontCreateUpdateTime=" + time);
    }

    public String getUpdateTime(String fontname, String alisubpath) {

        return getString(fontname + "_" + alisubpath + "_fontcreate_update_time_3_7_0", "0");

    }

    public void setOcrWritingConfAliyunPath(String fontname, String alisubpath, String alipath) {

        putString(fontname + "_" + alisubpath + "_fontcreate_ocr_writing_conf_aliyun_path", alipath);

    }

    public String getOcrWritingConfAliyunPath(String fontname, String alisubpath) {

        return getString(fontname + "_" + alisubpath + "_fontcreate_ocr_writing_conf_aliyun_path", "");

    }

    public void setOcrWritingPicAliyunPath(String fontname, String alisubpath, String alipath) {

        putString(fontname + "_" + alisubpath + "_fontcreate_ocr_writing_pic_aliyun_path", alipath);

    }

    public String getOcrWritingPicAliyunPath(String fontname, String alisubpath) {

        return getString(fontname + "_" + alisubpath + "_fontcreate_ocr_writing_pic_aliyun_path", "");

    }


    public void setCopyWriting2(boolean bCopyWriting) {

        putBoolean("copy_writing_2", bCopyWriting);

    }

    public boolean isCopyWriting2() {
        return getBoolean("copy_writing_2", false);
    }

    public void setCopyWriting11(boolean bCopyWriting) {

        putBoolean("copy_writing_11", bCopyWriting);

    }

    public boolean isCopyWriting11() {
        return getBoolean("copy_writing_11", false);
    }

    public void setCopyWritingMi(boolean bCopyWriting) {
        putBoolean("copy_writing_mi", bCopyWriting);
    }

    public boolean isCopyWritingMi() {
        return getBoolean("copy_writing_mi", true);
    } // 小米机先默认为临摹字帖

    /**
     * Can only set the flag to true; isCameraTakeTipShown reads false until then.
     */
    public void setCameraTakeTipShown() {
        putBoolean("camera_taketip_show", true);
    }

    public boolean isCameraTakeTipShown() {
        return getBoolean("camera_taketip_show", false);
    }

    /**
     * A one-way flag per type string, e.g. type "ocr" uses "fontcreate_first_dlg_showed_ocr".
     */
    public void setFontCreateFirstDlgShown(String type) {
        putBoolean("fontcreate_first_dlg_showed_" + type, true);
    }

    public boolean isFontCreateFirstDlgShown(String type) {
        return getBoolean("fontcreate_first_dlg_showed_" + type, false);
    }

    public void setOcrCharsEnoughTipShown(String fontId) {
        putBoolean("ocr_chars_enough_tip_shown_" + fontId, true);
    }

    public boolean isOcrCharsEnoughTipShown(String fontId) {
        return getBoolean("ocr_chars_enough_tip_shown_" + fontId, false);
    }

    /**
     * The tip count and tip time are kept per uid string and both read 0 until set.
     */
    public void setUpdateTipNum(String uid, int num) {
        putInt("update_tip_num_" + uid, num);
    }

    public int getUpdateTipNum(String uid) {
        return getInt("update_tip_num_" + uid, 0);
    }

    public void setUpdateTipTime(String uid, long time) {
        putLong("update_tip_time_" + uid, time);
    }

    public long getUpdateTipTime(String uid) {
        return getLong("update_tip_time_" + uid, 0l);
    }

    public void setShowFontSaleTips(String uid, boolean show) {
        putBoolean(IS_SHOW_FONT_SALE_TIPS + uid, show);
    }

    public boolean isShowFontSaleTips(String uid) {
        return getBoolean(IS_SHOW_FONT_SALE_TIPS + uid, false);
    }

    /**
     * Only one font is marked at a time: a later call replaces the single "camera_font_first"
     * value, e.g. font 5 with subpath "a" stores "5_a".
     */
    public void setCameraFontFirst(int fontid, String alisubpath) {
        String autoId = fontid + "_" + alisubpath;
        putString("camera_font_first", autoId);
    }

    public boolean isCameraFontFirst(int fontid, String alisubpath) {
        // The default "_" can never match, because the built id always has at least one character
        // before its underscore.
        String autoIdStr = getString("camera_font_first", "_");
        // If the stored value were null, this turns it into the text "null", so the equals call
        // below cannot throw.
        autoIdStr = autoIdStr + "";
        String autoId = fontid + "_" + alisubpath;
        return autoIdStr.equals(autoId);
    }

    public void setInstalled(boolean installed) {
        putBoolean("installed", installed);
    }

    public boolean isInstalled() {
        return getBoolean("installed", false);
    }

    public void setXiaoMi5sPress(boolean isxiaomi5s) {
        putBoolean("xiao_mi_5s_press", isxiaomi5s);
    }

    public boolean isXiaoMi5sPress() {
        return getBoolean("xiao_mi_5s_press", false);
    }

    /**
     * Logs the new value before storing it; isPushMsgsOn defaults to true, so the switch reads as
     * on until turned off.
     */
    public void setPushMsgsOn(boolean isOn) {
        LogUtil.logWarning("", "put bool" + isOn);
        putBoolean("push_msgs_switch", isOn);
    }

    public boolean isPushMsgsOn() {
        return getBoolean("push_msgs_switch", true);
    }

    /**
     * The default width is 20.
     */
    public void setBrushWidth(int width) {
        putInt(brushWidthKey + UserSession.getInstance().getUserId(), width);
    }

    public int getBrushWidth() {
        return getInt(brushWidthKey + UserSession.getInstance().getUserId(), 20);
    }

    /**
     * Not tied to a user, unlike press mode below; reads false until set.
     */
    public void setLocalPressEnabled(boolean enabled) {
        putBoolean("local_press_enabled", enabled);
    }

    public boolean isLocalPressEnabled() {
        return getBoolean("local_press_enabled", false);
    }

    /**
     * Stored per session user; a user with no stored mode reads 0.
     */
    public void setPressMode(int mode) {
        putInt(pressModeKey + UserSession.getInstance().getUserId(), mode);
    }

    public int getPressMode() {
        return getInt(pressModeKey + UserSession.getInstance().getUserId(), 0);
    }

    /**
     * Writes the key that getBrushTypeId reads; that getter returns 7 for a user with no stored
     * type.
     */
    public void setLastBrushTypeId(int id) {
        LogUtil.logDebug("", "set LastBrushTypeId=" + id);
        putInt(brushTypeKey + UserSession.getInstance().getUserId(), id);
    }

    public int getBrushTypeId() {
        return getInt(brushTypeKey + UserSession.getInstance().getUserId(), 7);
    }


    /**
     * The style is kept as a string per font id and reads "1" when none is stored.
     */
    public String getFontStyle(int fontid) {
        return getString(fontid + "_fontcreate_style", "1");
    }


    /**
     * The main-tip flags are kept per user id, while the navigation and privacy flags below are
     * single values shared by all users of this store.
     */
    public boolean isPersonalMainTipsShown(int userId) {
        return getBoolean("personal_main_tips_showed_" + userId, false);
    }

    public void setPersonalMainTipsShown(int userId, boolean shown) {
        putBoolean("personal_main_tips_showed_" + userId, shown);
    }

    public boolean isPersonalNavigationShown() {
        return getBoolean("personal_navigation_showed", false);
    }

    public void setPersonalNavigationShown(boolean shown) {
        putBoolean("personal_navigation_showed", shown);
    }

    public boolean isPersonalMainTipsTraceShown(int userId) {
        return getBoolean("personal_main_tips_trace_showed_" + userId, false);
    }

    public void setPersonalMainTipsTraceShown(int userId, boolean shown) {
        putBoolean("personal_main_tips_trace_showed_" + userId, shown);
    }

    public boolean isPersonalPrivacyPolicyShown() {
        return getBoolean("personal_privacy_policy_showed_new546", false);
    }

    public void setPersonalPrivacyPolicyShown(boolean shown) {
        putBoolean("personal_privacy_policy_showed_new546", shown);
    }

    public boolean isReloadDelayFragment() {
        return getBoolean("is_reload_delay_fragment", false);
    }

}
