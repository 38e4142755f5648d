/*
 * Static title row for the letter paper recommendation list: it supplies only its layout, and
 * bindData leaves the view as inflated.
 */
package com.dalnezo.makefont.letter.paperlist;

import android.view.View;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.base.baseadapter.AdapterItem;

/**
 * 信纸推荐列表的标题item
 */
public class PaperRecommendTitleItem extends AdapterItem<SelectableItem> {

    @Override
    protected int getLayoutId() {
        return R.layout.item_paper_recommend_title;
    }

    @Override
    public void bindViewByQsPlugin(View rootView) {
        super.bindViewByQsPlugin(rootView);
    }

    @Override
    protected void bindData(SelectableItem data, int position, int type) {
    }

}
