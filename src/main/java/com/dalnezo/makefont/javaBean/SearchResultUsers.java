/*
 * Holds user search results in two fields of the same element type, list and userList, along with
 * a total.
 */
package com.dalnezo.makefont.javaBean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索：结果-用户
 */
public class SearchResultUsers implements Serializable {
    private static final long serialVersionUID = -8530889428630220023L;

    public static class SearchResultUser implements Serializable {
        private static final long serialVersionUID = -8530859238630220023L;

        /**
         * 关注数
         */
        public int userFollowCount;
        /**
         * 1已关注，0未关注
         */
        public String followState;
        /**
         * 用户头像
         */
        public String userHeadImage;
        public String userId;
        /**
         * 用户昵称
         */
        public String userName;
        /**
         * 用户签名
         */
        public String userSign;
        public int fontCount;

        public String total;
        public String isHavePassword;

        /**
         * Plain flags; nothing in this class sets or reads them.
         */
        public boolean isNormalData;
        /**
         * 在搜索结果的模糊搜索中，显示无此用户提示
         */
        public boolean showNoFontTip;
    }

    public String total;
    public List<SearchResultUser> list;

    /**
     * Kept apart from list; this class never merges or copies between the two.
     */
    public List<SearchResultUser> userList;

}
