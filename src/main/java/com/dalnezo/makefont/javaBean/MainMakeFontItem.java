/*
 * Describes a font in progress on top of ModelBaseFont: its TTF build state, its writing method,
 * sign-sale review and shelf status. Snake-case accessors map onto camelCase fields, some of which
 * are inherited, such as fontName, fontId, isDelete and completeCount. updateLocalCompleteCount
 * compares completeCount with the number of written characters in a local database table. It picks
 * the table by type and the new-font flag, and needs a non-zero user id from UserConfig.
 */
package com.dalnezo.makefont.javaBean;

import android.text.TextUtils;

import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.createrttf.database.FontDbHelper3;
import com.dalnezo.makefont.createrttf.database.UserFontDatabase;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MainMakeFontItem extends ModelBaseFont {

    /**
     * TTF 合成状态："1" 合成中，"3" 合成失败
     */
    public String ttfState;
    public String getTtf_state() {
        return ttfState;
    }
    public void setTtf_state(String ttf_state) {
        this.ttfState = ttf_state;
    }
    public boolean isTTFGenerating() {
        return "1".equals(ttfState);
    }
    public boolean isTTFGenerateFailed() {
        return "3".equals(ttfState);
    }

    // 字体类型：0、2 手写，1 扫描，3 OCR
    public int type;
    /**
     * Type 2 counts as handwriting and is reported as 0, the same as setMethod stores it.
     */
    public int getMethod() {
        return (type == 2) ? 0 : type; // 类型 2 按 0 处理
    }
    public boolean isScreenWriteFont() {
        return isScreenWriteFontType(type);
    }
    public boolean isScanFont() {
        return isScanFontType(type);
    }
    public boolean isOcrFont() {
        return isOCRFontType(type);
    }
    /**
     * Returns type as a decimal string, so 3 gives "3".
     */
    public String getIs_alone() {
        return String.valueOf(type);
    }
    public void setIs_alone(String is_alone) {
        // Unlike setMethod, this keeps a 2 as 2. Example: "2" stores 2, getMethod then returns 0
        // and isScreenWriteFont is true.
        this.type = NumberUtils.parseIntOrZero(is_alone);
    }
    public void setMethod(int type) {
        this.type = ((type == 2) ? 0 : type);
    }
    /**
     * These static checks work on a raw type value with no instance; both 0 and 2 count as
     * handwriting.
     */
    public static boolean isScreenWriteFontType(int type) {
        return type == 0 || type == 2;
    }
    public static boolean isScanFontType(int type) {
        return type == 1;
    }
    public static boolean isOCRFontType(int type) {
        return type == 3;
    }

    public String getZiku_name() {
        return fontName;
    }
    public void setZiku_name(String ziku_name) {
        this.fontName = ziku_name;
    }

    /**
     * 是否为新字体，"1" 表示新字体
     */
    public String isNew;
    public String getNew_ziku() {
        return isNew;
    }
    public void setNew_ziku(String new_ziku) {
        this.isNew = new_ziku;
    }


    public String getZiku_id() {
        return fontId;
    }
    public void setZiku_id(String ziku_id) {
        this.fontId = ziku_id;
    }

    public String ttfLevel;
    public String getTtf_level() {
        return ttfLevel;
    }
    public void setTtf_level(String ttf_level) {
        this.ttfLevel = ttf_level;
    }

    public String tmPic;
    public String getTmpic() {
        // Prefers the path of the first image in showImageList whose fileType is "3". It falls
        // back to the tmPic field when the list is null or has no match, so setTmpic only sets
        // that fallback.
        if (showImageList != null) {
            for (FontImageItem imageItem : showImageList) {
                if ("3".equals(imageItem.getFileType())) {
                    return imageItem.getFilePath();
                }
            }
        }
        return tmPic;
    }
    public void setTmpic(String tmpic) {
        this.tmPic = tmpic;
    }

    public void setIs_delete(String is_delete) {
        this.isDelete = is_delete;
    }
////////////////////////////////////////////////////////////////////

    public ArrayList<FontImageItem> showImageList;
    public String imageCopyWrite;
    public String individualTtfParentPath;
    public List<String> individualImageTtfList;

    /**
     * 总数量
     */
    public String goalCount;
    public String getGoalNum() {
        return goalCount;
    }
    public void setGoalNum(String goalNum) {
        this.goalCount = goalNum;
    }

    public int getComplete_count() {
        return completeCount;
    }
    public void setComplete_count(int complete_count) {
        this.completeCount = complete_count;
    }
    /**
     * 可否签售，1：可以签售，其他：不可签售
     */
    public int isAllowSignSale;
    /**
     * Only 1 allows sign-sale; 0 and every other value deny it.
     */
    public boolean allowSign() {
        return isAllowSignSale == 1;
    }

    public int saleStatus;
    /**
     * reviewStatus：0正在审核，1：签售成功，2：签售失败，3：未签售
     */
    public int reviewStatus;
    public boolean isAudit() {
        return reviewStatus == 0;
    }
    public boolean isSigned() {
        return reviewStatus == 1;
    }
    public boolean isRefused() {
        return reviewStatus == 2;
    }
    public boolean isUnsigned() {
        return reviewStatus == 3;
    }
    /**
     * pushStatus：1字体上架，0字体下架。
     */
    public int pushStatus;
    /**
     * Only 0 counts as off shelf; any other value counts as on shelf.
     */
    public boolean isSoldOut() {
        return pushStatus == 0;
    }

    /**
     * The method and the field share one name, which Java allows; only the string "1" gives true.
     */
    public boolean canCreateFont() {
        return "1".equals(canCreateFont);
    }
    public String canCreateFont;

    public boolean isFontIdEmpty() {
        // True for a null or empty font id.
        return TextUtils.isEmpty(getZiku_id());
    }
    ////////////////////////////////////////////////////////////////////

    @Override
    public String toString() {
        // getTTFUpdateDate is inherited from ModelBaseFont.
        return "MainMakeFontItem{" +
                "fontId='" + fontId + '\'' +
                ", fontName='" + fontName + '\'' +
                ", ttfUpdateDate=" + getTTFUpdateDate() +
                ", isAllowSignSale=" + isAllowSignSale +
                ", reviewStatus=" + reviewStatus +
                '}';
    }


    public boolean updateLocalCompleteCount() {
        // A user id that parses to 0 makes the method stop below without touching completeCount.
        int userId = NumberUtils.parseIntOrZero(UserConfig.getInstance().userId);
        if (TextUtils.isEmpty(fontId) || userId == 0) {
            return false;
        }

        // This local int shadows the String field, which keeps its text.
        int fontId = StringUtils.parseIntOrZero(this.fontId);
        // OCR fonts never have their count reconciled.
        if (isOcrFont()) {
            return false;
        }

        // 扫描字体或类型 2 且为新字体时，从 TTF 字符表读取本地字个数
        boolean useTtfCharsTable = (type == 1 || type == 2) && "1".equals(getNew_ziku());

        int localCount;
        if (useTtfCharsTable) {
            // Table names join user and font ids, so user 12 and font 34 give
            // "tb_ttf_chars_info_12_34"; -1 marks a missing table.
            String tableName = "tb_ttf_chars_info_" + userId + "_" + fontId;
            if (FontDbHelper3.getInstance().tableExists(tableName)) {
                localCount = FontDbHelper3.getInstance().countWrittenChars(userId, fontId);
            } else {
                localCount = -1;
            }
        } else {
            String tableName = "tb_usercreatedfontcharsinfo_" + userId + "_" + fontId;
            if (UserFontDatabase.getInstance().tableExists(tableName)) {
                localCount = UserFontDatabase.getInstance().countWritten(userId, fontId);
            } else {
                localCount = -1;
            }
        }

        // A missing table leaves completeCount untouched. Example: completeCount 10 and 12 local
        // characters set it to 12 and return true; equal counts return false.
        if (localCount != -1 && localCount != completeCount) {
            // 本地和服务的不同，更新
            completeCount = localCount;
            return true;
        }
        return false;
    }
}
