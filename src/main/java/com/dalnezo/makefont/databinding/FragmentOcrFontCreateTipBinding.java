/*
 * Declares the views and presenter slot of the OCR font-create tip binding; a concrete subclass
 * implements the presenter setter.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentOcrFontCreateTipBinding extends ViewDataBinding {
    
    /**
     * Never assigned in this class, so it stays null unless a subclass sets it.
     */
    protected com.dalnezo.makefont.base.ViewClickHandler mPresenter;
    public final CheckBox cbSelect;
    public final LinearLayout layoutEnd;
    public final LinearLayout layoutStart;
    public final TextView tvSubtitle;
    public final TextView tvTitle;
    /**
     * Takes the checkbox, title, subtitle, start layout and end layout in that order, which
     * differs from the order the fields are declared in.
     */
    protected FragmentOcrFontCreateTipBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CheckBox cbSelect
        , TextView tvTitle
        , TextView tvSubtitle
        , LinearLayout layoutStart
        , LinearLayout layoutEnd
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cbSelect = cbSelect;
        this.tvTitle = tvTitle;
        this.tvSubtitle = tvSubtitle;
        this.layoutStart = layoutStart;
        this.layoutEnd = layoutEnd;
    }
    public abstract void setPresenter(com.dalnezo.makefont.base.ViewClickHandler Presenter);
}
