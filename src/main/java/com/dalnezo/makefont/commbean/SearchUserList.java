/*
 * Pairs a search count string with a list of SearchUserBean results.
 */
package com.dalnezo.makefont.commbean;

import java.util.List;

public class SearchUserList {
    public String search_count;
    public List<SearchUserBean> userdata;
}
