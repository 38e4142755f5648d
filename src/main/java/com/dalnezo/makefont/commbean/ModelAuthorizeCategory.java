/*
 * Lists the authorization categories of a template, each holding its item options. Every item
 * carries a price, a time limit in years, description texts and optional custom fields. Item
 * getters adapt raw server text for display: they turn escaped line breaks into real ones and
 * build a name from typeItemName plus the time limit written in Chinese numerals. CustomField
 * supplies the input hint for each extra field the authorizing party must fill in.
 */
package com.dalnezo.makefont.commbean;

import java.util.ArrayList;
import java.util.List;

/**模板授权类型**/
public class ModelAuthorizeCategory {
    public List<CategoryInfo> businessAuthType;

    public static class CategoryInfo{
        public String typeId;
        public String typeName;
        public List<ItemInfo> typeItem;
    }

    public static class ItemInfo{
        public String typeItemId;//别名typeItemValue
        public String price;//价格
        /**
         * A value of 0 or less counts as no time limit, as hasTimeLimit shows.
         */
        public int timeLimit;//授权时限
        public int isNeedAuthProof;//是否需要授权书
        public String authTypeDescription;
        public String authTypePurchaseNotes;
        public String authTypeUseDescription;
        public String limitDetail;
        public ArrayList<CustomField> customFieldList;//授权方

        private String typeItemName; //经典

        public String getTypeItemName() {
            return typeItemName;
        }

        /**
         * Null is returned unchanged. The first replacement turns the two characters backslash and
         * n into a real newline.
         */
        private String filterReturn(String raw){
            if(raw == null){
                return raw;
            }
            return raw.replaceAll("\\\\n", "\n").replaceAll("\\n", "\n");
        }

        public String getAuthTypeDescription() {
            return filterReturn(authTypeDescription);
        }

        public String getAuthTypePurchaseNotes() {
            return filterReturn(authTypePurchaseNotes);
        }

        public String getAuthTypeUseDescription() {
            return filterReturn(authTypeUseDescription);
        }

        /**
         * For example, a timeLimit of 3 gives the name followed by " · 三年". Without a time limit,
         * the bare typeItemName is returned.
         */
        public String getShowName(){
            if(hasTimeLimit()){
                return typeItemName + " · " + getChineseYearCount(timeLimit) + "年";
            }
            return typeItemName;
        }

        public String getYearCountStr(){
            if(hasTimeLimit()){
                return  timeLimit + "年";
            }
            // Any timeLimit of 0 or below is shown as the fixed 50-year permanent label.
            return "50年（永久）";
        }

        public boolean hasTimeLimit(){
            return timeLimit > 0;
        }

        /**
         * Only called after hasTimeLimit, so year is positive and the array index is never
         * negative.
         */
        private String getChineseYearCount(int year){
            String[] chs = new String[]{"零","一","二","三","四","五","六","七","八","九"};
            if(year < 10){
                return chs[year];
            }
            if(year < 100){
                // Here, 15 takes the "十" branch and gives "十五", while 25 gives "二十五".
                int floor = year / 10;
                if(floor == 1){
                    return "十" + chs[year % 10];
                }
                return chs[floor]  + "十"+ chs[year % 10];
            }
            if(year < 1000){
                // For 105 the tens digit is 0, so the result is "一百零五". For 123 it is "一百二十三".
                int floor = year % 100 / 10;
                if(floor == 0){
                    return chs[year / 100] + "百零" + chs[year % 10];
                }
                return chs[year / 100] + "百"+ chs[floor] + "十"+ chs[year % 10];
            }
            // Years of 1000 or more fall back to plain Arabic digits.
            return String.valueOf(year);
        }

        public boolean isHaveAuthorizedParty(){
            // Returns false for both a null list and an empty list.
            return customFieldList != null && !customFieldList.isEmpty();
        }

        @Override
        public String toString() {
            return "{" +
                    "" + typeItemName +
                    '}';
        }
    }

    public static class CustomField{
        public String customFieldName;//授权方接口返回-字段名称
        public int customType;//字段类型 0：其他 1：身份证 2：手机号 3：邮箱
        public String customFieldId;//字段id

        public String getHintText(){
            // For example, a customFieldName of "手机号" becomes "请输入手机号".
            return "请输入" + customFieldName;
        }
    }
}
