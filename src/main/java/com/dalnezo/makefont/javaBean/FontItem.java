/*
 * Holds one font work as it comes from the server and as it is kept on the device, adding like,
 * sale, price, download and image data to the inherited base font fields. Many string flags are
 * read through getters that turn an empty value into "0" or test for "1", so callers get a default
 * instead of null. Identity rests on the inherited fontId, used by both equals and hashCode, so
 * hash sets treat two items with the same id as one font. Image paths are picked from
 * showImageList by file type, and the TTF path is built from the download directory, the name and
 * the id.
 */
package com.dalnezo.makefont.javaBean;

import android.text.TextUtils;
import android.util.Log;

import com.dalnezo.makefont.UserConfig;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class FontItem extends ModelBaseFont implements Serializable,
        Comparable<FontItem> {
    public int progress;

    // 点赞数
    public String zanCount;

    /** 联网请求的点赞状态 1已点赞 0 未点赞 */
    public String isZan;

    public String upSc;

    /**
     * 积分(评分)
     */
    public String score;

    /** 上查字库的状态 1-已上传字库 0-未上传字库 */
    public String ziku_state;

    /** 作品版本 */
    public String createVersion;

    /** 作品级别 1-普通字体 2-5级字体 3-10级字体 4-20级字体 5-60级字体表 */
    public String ttf_level;

    /** 是否能输入 0不能输入,1能输入 */
    public String ttfIsInput;

    public String fontDesc;

    /** 下载次数 */
    public String downloadCount;

    public int downloadFileSize;

    /** 字体文件大小 */
    public long fontFileSize;

    /** 加密压缩字体文件大小 */
    public long fontZipSize;

    public String fontFileUrl;

    /** TTF是否已生成 0未生成 1生成中 2已生成 */
    public String isHaveTtf;

    /** 所属活动id */
    public int actId;

    /**
     * 所属活动名称
     */
    public String actName;

    /** 活动有效期 */
    public String createTime;

    /** 活动报名id */
    public String parentId;

    public String downloadUserId;

    public String userId;

    public String userName;

    public String userImageUrl;

    // 图片在手机中的存放路径,本地路径
    public String ocrSmallImagePath;

    public String smallImagePath;

    // 配置文件在手机中的存放路径,本地路径
    public String configPath;

    public String userFollowState;

    /** 新字体标示 1-是 0否 */
    public String isNewFont;

    /** 轮廓路径 */
    public String contourpath;

    /** 1-折扣，0-无折扣 */
    public String isShowChannel;

    /** 1-无滤镜，0-有滤镜 */
    public String mode;

    /** 基本参数 J;k;l;m;n;o;p;q;r;s 各个参数用;隔开 */
    public String zoom;

    /** 单价 (设置0.01则是限免) */
    public String price;

    /** 横杠粗细 */
    public String brushWidth;

    /** 笔锋类型（1：默认。2：毛笔。3：钢笔。4：硬笔。5：高毛笔。6：低钢笔） */
    public String brushType;

    /** 目标数 */
    public String goalCount;

    /** 完成数 */
    public String fontCount;

    /** 底纹是否选中 */
    public boolean isEdit;

    /** 是否拿去卖 */
    public String saleStatus;

    public String isPay;

    public String iosPrice;

    public String modelId;

    public String modelName;

    public String styleName;

    public long orderTime;

    /** 配置文件路径 */
    public String ocrConfigPath;
    /** 用来标记字体是新作品还是旧作品 1-新作品（需要下载ttf和字度文件） 0-旧作品（只下载ttf即可） */
    public String status;

    /** 下载配置文件出错进行标记不在进行请求 */
    public int statusDownload = 1;

    /** 判断字体的状态 可通过多点触控事件移动或拖动 */
    public String stateFont;

    public String want_count;

    /** 是否所有字体完毕 */
    public boolean isSelected;

    /** 如果选中， 就显示对勾 */
    public boolean isSelectMode;

    /** 默认下载 或者编辑 */
    public boolean isSelf = false;

    /** 商品类型，0：字体 1：模板中字体 */
    public String commodityType;

    /** 可下载情况 1-可下载 2-不可下载 */
    public String fontType;

    /** 本地字体时间 主要是拿去排序用 */
    public long dateLocal;

    /** 该字体下载时间 到服务器取字库列表才有这页接口才有 */
    public long fontDownloadTime;

    /** 字体展示图，在列表中显示 */
    public String fontImageShowInList;

    public String ttfPath;

    /**
     * Server images for this font: entries of file type "3" give the name picture and entries of
     * type "25" give the list picture.
     */
    public ArrayList<FontImageItem> showImageList;

    /**
     * Fallback name picture, returned by getNamePic and getShowNamePic only when showImageList has
     * no type "3" entry.
     */
    private String namePic;

    /**
     * Every item with an empty fontId hashes to 0, and any other item uses its id's hash, so items
     * that equals matches share a hash.
     */
    @Override
    public int hashCode() {
        if (TextUtils.isEmpty(fontId)){
            return 0;
        }else {
            return fontId.hashCode();
        }

    }

    @Override
    public boolean equals(Object object) {
        // The identity check comes first, so an item still equals itself when its fontId is empty.
        if (this == object) {
            return true;
        }
        if (!(object instanceof FontItem)) {
            return false;
        }

        FontItem targetFont = (FontItem) object;
        // Two distinct items with empty ids are never equal. Otherwise only fontId is compared, so
        // all other fields may differ.
        if (TextUtils.isEmpty(this.fontId)) {
            return false;
        } else {
            return this.fontId.equals(targetFont.fontId);
        }
    }

    /**
     * Returns the inherited count as text, e.g. 12 gives "12".
     */
    public String getCompleteCount() {
        return String.valueOf(completeCount);
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }

    /**
     * Like getIsPay, getPrice, getIsZan, getCommodityType and getIsShowChannel, this reports an
     * empty or null value as "0", so callers can compare strings without a null check.
     */
    public String getParentId() {
	    return TextUtils.isEmpty(parentId) ? "0" : parentId;
    }

    public String getConfigPath() {
        return configPath;
    }

    public String getDocType() {
        return super.docType;
    }

    public String getFontId() {
        return super.fontId;

    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getIsPay() {
        return TextUtils.isEmpty(isPay) ? "0" : isPay;
    }

    public String getPrice() {
        return TextUtils.isEmpty(price) ? "0" : price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIosPrice() {
        return iosPrice;

    }

    public String getSmallImagePath() {
        return smallImagePath;
    }

    public String getTtfPath() {
        return ttfPath;
    }

    public void setTtfPath(String ttfPath) {
        this.ttfPath = ttfPath;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    private String getSaleStatus() {
        return TextUtils.isEmpty(saleStatus) ? "0" : saleStatus;
    }

    /**
     * Only exactly "1" means for sale; an empty status becomes "0" through getSaleStatus and reads
     * as not for sale.
     */
    public boolean isForSaled() {
        return "1".equals(getSaleStatus());
    }

    public boolean isHaveTTF() {
        return "1".equals(isHaveTtf);
    }

    /**
     * The compare ignores case, and setTTFInput writes "1" or "0", so a value set there reads back
     * the same.
     */
    public boolean isTTFInput() {
        return "1".equalsIgnoreCase(ttfIsInput);
    }

    /**
     * 整型切换各个状态
     *
     * @param state
     */
    private int switchState(int state) {
        int tempState = -1;
        switch (state) {
            // 默认初始状态
            case 0:
                tempState = 2;
                break;
            // 下载中
            case 1:
                tempState = 3;
                break;
            // 启用 停用
            case 2:
                tempState = 0;
                break;
            // 下载完毕
            case 3:
                tempState = 1;
                break;
            // 下载失败
            case 4:
                tempState = 4;
                break;
        }

        return tempState;
    }

    /**
     * Reports every pair as equal, so a stable sort by natural order, such as Collections.sort,
     * keeps the incoming order.
     */
    @Override
    public int compareTo(FontItem another) {
        return 0;
    }

    /**
     * Checks all three fields without stopping at the first failure and logs each missing one, so
     * one call reports every problem. A download time of 0 counts as missing.
     */
    public boolean checkRecordData() {
        boolean valid = true;

        if (TextUtils.isEmpty(this.downloadUserId)) {
            valid = false;
            Log.e("cyl", "downloadUserId empty");
        }

        if (TextUtils.isEmpty(this.userId)) {
            valid = false;
            Log.e("cyl", "createUserId empty");
        }

        if (fontDownloadTime == 0) {
            valid = false;
            Log.e("cyl", "fontDownloadTime = 0");
        }

        return valid;
    }

    @Override
    public String toString() {
        // The typeface, name-picture and update-date parts come from inherited getters, so the
        // text shows what they compute at call time.
        return "FontItem{" + "typefacePath='" + getTypefacePath() + '\''
                + ", namePic='" + getTypefaceNamePicPath() + '\''
                + ", fontId='" + fontId
                + '\'' + ", fontName='" + fontName + '\'' + ", ttfType='"
                + ttfType + '\'' + ", statusDownload='" + statusDownload
                + '\'' + ", ttfUpdateDate='" + getTTFUpdateDate() + '\'' + '}';
    }

    /**
     * Starts from namePic and replaces it with the path of the first image of type "3", skipping
     * entries with an empty type. Example: images of types "25", "3", "3" give the first "3" path;
     * with no "3" entry, namePic is returned, possibly null.
     */
    public String getNamePic() {
        String path = namePic;
        if (showImageList != null) {
            for (FontImageItem imageItem :
                    showImageList) {
                if (!TextUtils.isEmpty(imageItem.getFileType())){
                    if (imageItem.getFileType().equalsIgnoreCase("3")){
                        path = imageItem.getFilePath();
                        break;
                    }
                }
            }
        }
        return path;
    }

    public void setNamePic(String namePic) {
        this.namePic = namePic;
    }

    public void setFontId(String fontId) {
        this.fontId = fontId;
    }

    /**
     * Copies the path of the first type "25" image into fontImageShowInList and stops. With a null
     * or empty list, or no match, the field keeps its previous value, so getFontListShowImagePath
     * may return an older path or null.
     */
    public void resetShowImageUrl(){
        if (showImageList != null && showImageList.size() > 0){
            for (FontImageItem item : showImageList){
                if ("25".equals(item.getFileType())){
                    fontImageShowInList = item.getFilePath();
                    return;
                }
            }
        }
    }

    public String getFontListShowImagePath(){
        return fontImageShowInList;
    }

    public boolean hasZan() {
        return "1".equals(this.isZan);
    }

    public void setIsZan(String isZan) {
        this.isZan = isZan;
    }

    public String getZanCount() {
        return zanCount;
    }

    public String getIsZan() {
        return TextUtils.isEmpty(this.isZan) ? "0" : this.isZan;
    }

    public void setTTFInput(boolean isInput) {
        this.ttfIsInput = (isInput ? "1" : "0");
    }

    public ArrayList<FontImageItem> getShowImageList() {
        return showImageList;
    }

    /**
     * Joins the download directory, the name, "-", the id and ".ttf" with no separator added. E.g.
     * name "Kai" and id "42" give the directory path followed by "Kai-42.ttf", so the directory
     * path must end with a separator for the file to land inside it.
     */
    public String getTTFFilePath() {
        StringBuilder sb = new StringBuilder(100);
        sb.append(UserConfig.getInstance().getDownloadTTFDirPath()).append
                (fontName).append("-").append(fontId).append(".ttf");
        return sb.toString();
    }

    public String getScore() {
        return score;
    }

    public String getCommodityType() {
        return TextUtils.isEmpty(this.commodityType) ? "0" : this.commodityType;
    }

    public String getIsShowChannel() {
        return TextUtils.isEmpty(this.isShowChannel) ? "0" : this
                .isShowChannel;
    }

    /**
     * Prefers the name picture already saved on the device and returns that path if the file
     * exists. Otherwise it falls back to the same type "3" search as getNamePic.
     */
    public String getShowNamePic() {
        File downloadTypface = new File(getDownloadTypefaceNamePicPath());
        if (downloadTypface.exists()){
            return getDownloadTypefaceNamePicPath();
        }

        String path = namePic;
        if (showImageList != null) {
            for (FontImageItem imageItem :
                    showImageList) {
                if (!TextUtils.isEmpty(imageItem.getFileType())){
                    if (imageItem.getFileType().equalsIgnoreCase("3")){
                        path = imageItem.getFilePath();
                        break;
                    }
                }
            }
        }
        return path;
    }
}
