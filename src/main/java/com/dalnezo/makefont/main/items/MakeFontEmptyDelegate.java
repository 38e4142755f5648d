/*
 * Binds the list's empty-state row by inflating the empty layout, finding the message view when
 * the root view is bound, and showing each item's text in it.
 */
package com.dalnezo.makefont.main.items;

import android.view.View;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.baseadapter.AdapterItem;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.javaBean.MainMakeFontItem;

public class MakeFontEmptyDelegate extends AdapterItem<SelectableItem<MainMakeFontItem>> {
    private TextView emptyMsgText;

    @Override
    protected int getLayoutId() {
        return R.layout.item_make_font_list_empty;
    }

    @Override
    public void bindViewByQsPlugin(View rootView) {
        super.bindViewByQsPlugin(rootView);
        // bindData writes to this field, so view binding must run before any data bind.
        emptyMsgText = rootView.findViewById(R.id.tv_empty_msg);
    }

    @Override
    protected void bindData(SelectableItem<MainMakeFontItem> item, int position, int viewType) {
        emptyMsgText.setText(item.text);
    }
}
