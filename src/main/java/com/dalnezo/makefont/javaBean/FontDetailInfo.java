/*
 * Describes one font in detail, extending ModelBaseFont. It carries author, sale, signing-review
 * and push state as string flags, plus image, template, hot-font and per-channel theme lists. The
 * flag getters compare against literal codes and treat null or empty as "0", so unset fields read
 * as not for sale, not paid or a plain commodity. Display helpers combine these flags to choose
 * button visibility and text, the checkbox drawable, the list thumbnail and the theme download URL
 * for the device's manufacturer type.
 */
package com.dalnezo.makefont.javaBean;

import android.text.TextUtils;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.commbean.ModelLetterPaperInfo;
import com.dalnezo.makefont.util.SystemUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FontDetailInfo extends ModelBaseFont implements Serializable {


    //    字体的描述
    public String description;
    //    点赞量
    public int zanCount;
    //    剩余信息
    public String userId;
    public String userName;
    public String userImageUrl;

    public String userFollowState;

    public String namePic;

    public String type;

    public long ttfDownloadTime;

    //0:未推送，1：已推送
    public String pushStatus;
    public String reviewStatus;

    public String coverPicture;

    public String h5Url;

    public String ttfPath;

    /**
     * A UI-only selection flag. It affects the checkbox icon only while the font is not off sale.
     */
    public boolean isSelected;

    //模版列表
    public List<ModelLetterPaperInfo> templateList;
//0 不允许 1允许
    public String isAllowSignSale;

    public String saleStatus;

//    头部图片
    public ArrayList<String> headerImages;

//0:不支持，1:已支持
    public String businessAuth;

    /**
     * price and isPay stay private so every read goes through getters that turn empty values into
     * "0".
     */
    private String price;

    private String isPay;

    public ArrayList<FontThemeChannelPath> fontChannelList;

//    最低授权转授权费用
    public String businessAuthTypeLowestPrice;

    /**
     * Unlike the string flags elsewhere, this is an int, and isCollectedFont treats only 1 as
     * collected.
     */
    public int isZan;

    //是否需要播放点赞动画
    public boolean playCollectionAnim;

//    commodityType: 字体商品类型: 1:授权 2:转授权 0:普通商品
    private String commodityType;


    //所有字体的大图
    public ArrayList<FontDetailInfoImage> fontFileList;

//    选定的字体的相关展示信息
    public String showImage;

    public ArrayList<FontDetailInfoImage> showImageList;


    //    热转字体列表
    public ArrayList<FontDetailInfoHotFont> hotFontList;
    public ArrayList<FontDetailInfoHotFont[]> hotFontListCouple;

    @Override
    public String toString() {
        // Shows only the id, name, show image and raw price, not the formatted value from
        // getPrice.
        return "FontDetailInfo{" +
                "fontId='" + fontId + '\'' +
                ", fontName='" + fontName + '\'' +
                ", showImage='" + showImage + '\'' +
                ", price='" + price + '\'' +
                '}';
    }

    public String getPrice() {
        // Null or empty becomes "0". Otherwise every ".00" is removed, so "12.00" gives "12" while
        // "12.50" stays unchanged.
        return TextUtils.isEmpty(price) ? "0" : price.contains(".00") ? price.replace(".00", "") : price;
    }
    public String getAuthLessPrice() {
        // Formats the lowest authorization price the same way getPrice formats the price.
        return TextUtils.isEmpty(businessAuthTypeLowestPrice) ?  "0" : businessAuthTypeLowestPrice.contains(".00") ? businessAuthTypeLowestPrice.replace(".00", "") : businessAuthTypeLowestPrice;
    }

    public boolean isForSaled(){
        // Reads through getSaleStatus, so a missing saleStatus counts as not for sale.
        return  "1".equals(getSaleStatus());
    }

    public boolean isOffSale(){
        // Only pushStatus "0" counts as off sale; null or any other value counts as on sale.
        return "0".equals(pushStatus);
    }
    public boolean isForAuthSaled(){
        return  "1".equals(businessAuth);
    }

    public String getPayProductType(){
        // Commodity type "1" maps to pay product type "0". Every other type, including the default
        // "0", maps to "4".
        return "1".equals(getCommodityType())  ? "0" : "4";
    }

    public String getCommodityType() {
        return TextUtils.isEmpty(commodityType) ? "0" : commodityType;
    }

    private String getSaleStatus() {
        return TextUtils.isEmpty(saleStatus) ? "0" : saleStatus;
    }

    public String getIsPay() {
        return TextUtils.isEmpty(isPay) ? "0" : isPay;
    }


    /**
     * These setters only change the local flag to "1"; they store nothing anywhere else.
     */
    public void setForSaled(){
        this.saleStatus = "1";
    }
    public void setForAuthSaled(){
        this.businessAuth = "1";
    }
    public void setIsPay(){
        this.isPay = "1";
    }
    /**
     * Searches fontFileList first and uses showImageList only when fontFileList is null or empty.
     * If fontFileList has entries but none of type 25, the method returns null without looking at
     * showImageList.
     */
    public String getShowImageUrlInList() {
        if (fontFileList != null && fontFileList.size() > 0) {
            for (FontDetailInfoImage temp : fontFileList) {
                if (25 == temp.fileType) {
                    return temp.filePath;
                }
            }
        } else if (showImageList != null && showImageList.size() > 0) {
            for (FontDetailInfoImage temp : showImageList) {
                if (25 == temp.fileType) {
                    return temp.filePath;
                }
            }
        }
        return null;
    }

    public static class FontDetailInfoImage implements Serializable {
//      文件所在位置
        public String filePath;
//          文件类型
        public int fileType;
//25------表示显示在列表中的文件
        private static final long serialVersionUID = -4552630246911125008L;
    }

    public static class FontDetailInfoHotFont implements Serializable {
        public String fontName;
        public String fontId;
        public String showImagePath;
        private static final long serialVersionUID = -4552630246919125008L;
    }
    /**
     * getFontThemeUrl keys on channelId, and getFontThemeChannels joins the channelName values.
     */
    public static class FontThemeChannelPath implements Serializable {
        public String channelId;
        public String channelName;
        public String channelFontUrl;
    }

    /**
     * Shown when signing is allowed, or when reviewStatus is "0" or "1". For example,
     * isAllowSignSale "0" with reviewStatus "3" hides the button.
     */
    public boolean showSignBtn() {
        if ("1".equals(isAllowSignSale)) {
            return true;
        }
        return "0".equals(reviewStatus) || "1".equals(reviewStatus);
    }

    /**
     * Disabled only when signing is not allowed and reviewStatus is "0". That is the case
     * getSignBtnShowText labels as under review.
     */
    public boolean getSignBtnEnableStatus() {
        if ("1".equals(isAllowSignSale)) {
            return true;
        }
        return !"0".equals(reviewStatus);
    }

    /**
     * Checks in the same order as showSignBtn: allowed gives sign-and-sell, review "0" gives under
     * review, review "1" gives sale status. Any other case gives an empty string, matching the
     * hidden button.
     */
    public String getSignBtnShowText() {
        if ("1".equals(isAllowSignSale)) {
            return "签约售卖";
        }
        if ("0".equals(reviewStatus)) {
            return "签约审核中";
        }
        if ("1".equals(reviewStatus)) {
            return "在售情况";
        }
        return "";
    }

    public boolean isCollectedFont(){
          return 1 ==  isZan;
    }

    public int getCheckStateRes() {
        // Off sale takes priority over selection, so an off-sale font shows the disabled icon even
        // when isSelected is true.
        return isOffSale() ? R.drawable.ic_check_disable : isSelected ? R.drawable.ic_check_on : R.drawable.ic_check_off;
    }

    public boolean isMyFont() {
        // Compares the session user id string with userId; a null userId gives false.
        return UserSession.getInstance().getUserIdString().equals(userId);
    }

    public boolean isOffShellButSigned() {
        // True when the font is signed (reviewStatus "1") but not pushed (pushStatus "0").
        return "1".equals(reviewStatus) && "0".equals(pushStatus);
    }

    public boolean isSignCanceled() {
        return "3".equals(reviewStatus);
    }

    public boolean isOcrFont() {
        return "3".equals(type);
    }

    public boolean showCanOnlyBuyPersonal() {
        // True unless the font is sold with business authorization or is off sale.
        if (isForAuthSaled()  || isOffSale()) {
            return false;
        }
        return true;
    }

    /**
     * Each channel name is prefixed with a space, so channels A and B give " A B". No channels
     * give an empty string.
     */
    public String getFontThemeChannels(){
        String channels = "";
        if(fontChannelList != null && fontChannelList.size() > 0){
            for (FontThemeChannelPath temp : fontChannelList) {
                channels += " " + temp.channelName;
            }
        }
        return channels;
    }

    /**
     * Builds a map from channel id to font URL, where a later duplicate id overwrites an earlier
     * one. It then picks the id tied to the device's manufacturer type; the four recognised types
     * map to ids "1", "2", "4" and "7". Any other manufacturer type, or an id missing from the
     * list, yields null.
     */
    public String getFontThemeUrl(){
        String url = null;
        HashMap<String ,String> filePathMap = new HashMap<>();
        if(fontChannelList != null && fontChannelList.size() > 0){
            for (FontThemeChannelPath temp : fontChannelList) {
                filePathMap.put(temp.channelId ,temp.channelFontUrl);
            }
        }
        switch (SystemUtil.getManufacturerType()){
            case Vivo:{
                url = filePathMap.get("1");
            }break;
            case Oppo:{
                url = filePathMap.get("2");
            }break;
            case HuaWei:{
                url = filePathMap.get("4");
            }break;
            case XiaoMi:{
                url = filePathMap.get("7");
            }break;
        }
        return url;
    }
}
