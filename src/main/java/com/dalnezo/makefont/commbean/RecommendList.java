/*
 * Wraps a list of RecommendListItem entries in the public field recommendlist.
 */
package com.dalnezo.makefont.commbean;

import java.util.List;

public class RecommendList {
    public List<RecommendListItem> recommendlist;
}
