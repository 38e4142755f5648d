/*
 * Request for creating an authorization order. It holds the authorizing party, the recipient's
 * contact details, the chosen commodity ids and, for each business authorization type, a list of
 * custom field values. findTypeItemById finds the entry for one type. generateRequestText turns
 * the whole object into Gson JSON and then Base64 text for sending.
 */
package com.dalnezo.makefont.authorize.model;

import android.util.Base64;

import com.google.gson.Gson;

import java.util.List;

public class AuthorizeOrderCreateReq {

    /**
     * 授权方名称
     */
    public String authorizedParty;
    /**
     * 收件人名称
     */
    public String userName;
    /**
     * 收件人手机
     */
    public String userPhone;
    /**
     * 收件人邮箱
     */
    public String userEmail;

    /**
     * The commodity ids being ordered; businessAuthTypeItemList holds the custom data for them.
     */
    public List<String> commodityIdList;

    /**
     * commodityId对应的自定义信息
     */
    public List<AuthTypeItem> businessAuthTypeItemList;

    /**
     * Groups the custom field values that belong to one business authorization type id.
     */
    public static class AuthTypeItem {

        public String businessAuthTypeId;

        public List<CustomData> customDataList;

        @Override
        public String toString() {
            return "{" + businessAuthTypeId + ", " + customDataList + "}";
        }
    }

    /**
     * One custom field id and the value entered for it.
     */
    public static class CustomData {
        public String customFieldId;
        public String value;

        @Override
        public String toString() {
            return "{" + customFieldId + ":" + value + "}";
        }
    }

    /**
     * Linear search that returns the first entry whose id matches. It returns null when the id is
     * null, when the list is null or empty, or when nothing matches, and it skips null entries
     * without failing.
     */
    public AuthTypeItem findTypeItemById(String businessAuthTypeId) {
        if (businessAuthTypeId != null && businessAuthTypeItemList != null && !businessAuthTypeItemList.isEmpty()) {
            for (AuthTypeItem authTypeItem : businessAuthTypeItemList) {
                if (authTypeItem != null && businessAuthTypeId.equals(authTypeItem.businessAuthTypeId)) {
                    return authTypeItem;
                }
            }
        }
        return null;
    }

    public String generateRequestText() {
        // Gson serializes the public fields, including the nested lists, and by default leaves out
        // fields that are null.
        String json = new Gson().toJson(this);

        // getBytes uses the platform default charset, which is UTF-8 on Android; NO_WRAP keeps the
        // Base64 output on one line with no line breaks.
        byte[] encode = Base64.encode(json.getBytes(), Base64.NO_WRAP);
        // Base64 output is plain ASCII, so building the String with the default charset keeps
        // every character.
        return new String(encode);
    }

    @Override
    public String toString() {
        return "AuthorizeOrderCreateReq{" +
                "authorizedParty='" + authorizedParty + '\'' +
                ", userName='" + userName + '\'' +
                ", userPhone='" + userPhone + '\'' +
                ", userEmail='" + userEmail + '\'' +
                ", commodityIdList=" + commodityIdList +
                ", businessAuthTypeItemList=" + businessAuthTypeItemList +
                '}';
    }
}
