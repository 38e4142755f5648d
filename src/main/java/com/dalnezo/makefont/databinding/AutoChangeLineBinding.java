/*
 * Abstract binding for a layout holding an AutoChangeLineLayout and two TextViews; a concrete
 * subclass supplies the views and implements the two setters, which keep the click handler and the
 * text in the protected fields below.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.commview.AutoChangeLineLayout;

public abstract class AutoChangeLineBinding extends ViewDataBinding {

    public final AutoChangeLineLayout flowLayout;
    public final TextView textView1;
    public final TextView textView2;

    protected ViewClickHandler mViewModel;
    protected CharSequence mText;

    /**
     * Parameter order differs from the field names: textViewEmpty is stored as textView1 and
     * textView as textView2.
     */
    protected AutoChangeLineBinding(Object bindingComponent, View view, int localFieldCount, AutoChangeLineLayout flowLayout, TextView textViewEmpty, TextView textView) {
        super(bindingComponent, view, localFieldCount);
        this.flowLayout = flowLayout;
        this.textView1 = textViewEmpty;
        this.textView2 = textView;
    }

    public abstract void setViewModel(@Nullable ViewClickHandler viewModel);

    public abstract void setText(@Nullable CharSequence text);

}
