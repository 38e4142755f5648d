/*
 * Receives the results of FontEventLogic requests. Each empty method matches one request, so a
 * caller subclasses this and overrides only what it needs. isNetOk is false after a failed
 * connection or parse, and the bean can be null even when isNetOk is true.
 */
package com.dalnezo.makefont.main.social;

import com.dalnezo.makefont.commbean.EventBean;
import com.dalnezo.makefont.commbean.FontCreating;
import com.dalnezo.makefont.commbean.FontDetailBean;
import com.dalnezo.makefont.commbean.IsEndingBean;
import com.dalnezo.makefont.commbean.RecommendFontsList;
import com.dalnezo.makefont.javaBean.MainMyFontsWrittenList;

public class FontEventCallback {
    public void onEventList(boolean isNetOk, EventBean bean){}
    public void onFontDetail(boolean isNetOk, FontDetailBean bean){}
    public void onFontMaking(boolean isNetOk, FontCreating bean,boolean useCache){}
    public void onMyFontsWritten(boolean isNetOk, MainMyFontsWrittenList bean,boolean useCache){}
    public void onRecommendFonts(boolean isNetOk, RecommendFontsList bean,boolean useCache){}
    public void onEndingBanner(boolean isNetOk,IsEndingBean bean){}
}
