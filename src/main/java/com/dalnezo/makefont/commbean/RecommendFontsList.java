/*
 * Wraps a list of RecommendFontsItem entries in a single public field named data.
 */
package com.dalnezo.makefont.commbean;

import java.util.List;

public class RecommendFontsList {

    public List<RecommendFontsItem> data;

}
