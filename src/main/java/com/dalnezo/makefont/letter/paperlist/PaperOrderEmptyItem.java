/*
 * Placeholder row for an empty paper order list: it supplies only its layout id, and bindData does
 * nothing, so every binding looks the same.
 */
package com.dalnezo.makefont.letter.paperlist;

import android.view.View;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.base.baseadapter.AdapterItem;

/**
 * 信纸订单列表的空item
 */
public class PaperOrderEmptyItem extends AdapterItem<SelectableItem> {

    @Override
    protected int getLayoutId() {
        return R.layout.item_my_letter_paper_order_list_empty;
    }

    @Override
    public void bindViewByQsPlugin(View rootView) {
        super.bindViewByQsPlugin(rootView);
    }

    @Override
    protected void bindData(SelectableItem data, int position, int type) {
    }

}
