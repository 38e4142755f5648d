/*
 * Callback base class with empty handlers, so callers override only the recommendation results
 * they need.
 */
package com.dalnezo.makefont.settings.recommend;

import com.dalnezo.makefont.commbean.RecommendIcon;
import com.dalnezo.makefont.commbean.RecommendList;

public class RecommendCallback {

    public void onRecommendIconResult(boolean success, RecommendIcon icon) {
    }

    public void onRecommendListResult(boolean success, RecommendList list, boolean isRefresh) {
    }
}
