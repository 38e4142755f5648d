/*
 * Abstract binding for a layout with a title and a subtitle TextView; subclasses implement the
 * three setters, which keep the click handler, title and subtitle in the protected fields below.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.base.ViewClickHandler;

public abstract class FontInfoBinding2 extends ViewDataBinding {

    public final TextView titleView;
    public final TextView subtitleView;

    protected ViewClickHandler mViewModel;
    protected CharSequence mTitle;

    protected CharSequence mSubtitle;

    /**
     * leftTitle is stored as titleView and leftSubtitle as subtitleView.
     */
    protected FontInfoBinding2(Object bindingComponent, View view, int localFieldCount, TextView leftTitle, TextView leftSubtitle) {
        super(bindingComponent, view, localFieldCount);
        this.titleView = leftTitle;
        this.subtitleView = leftSubtitle;
    }

    public abstract void setViewModel(@Nullable ViewClickHandler viewModel);

    public abstract void setTitle(@Nullable CharSequence title);

    public abstract void setSubtitle(@Nullable CharSequence subtitle);

}
