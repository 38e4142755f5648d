/*
 * Exposes the two text views of the footer layout and declares the click-handler setter. A
 * concrete subclass supplies the views through the constructor, and the static inflate methods
 * build the binding from the layout resource.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;

/**
 * Abstract binding for fragment_main_use_fonts_footer. inflate throws ClassCastException if the
 * binding made for that layout is not this type. rootLayout is not stored.
 */
public abstract class FontTraceFooterBinding extends ViewDataBinding {
    /**
     * Final and set once in the constructor, so this reference stays the same for the life of the
     * binding.
     */
    public final TextView leftText;
    public final TextView rightText;

    /**
     * Stays null until a subclass assigns it in its setClickHandler implementation.
     */
    protected ViewClickHandler mClickHandler;

    protected FontTraceFooterBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    LinearLayout rootLayout, TextView leftText, TextView rightText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftText = leftText;
        this.rightText = rightText;
    }

    /**
     * Inflates with the default binding component.
     */
    public static FontTraceFooterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Routes through the four-argument overload with the default component, so both entry
        // points share one inflate path.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FontTraceFooterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The layout resource is fixed, so the caller only picks the parent and whether to attach.
        // With attachToRoot true, the inflated view is added to root.
        return (FontTraceFooterBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_main_use_fonts_footer, root, attachToRoot, bindingComponent);
    }

    public abstract void setClickHandler(ViewClickHandler clickHandler);
}
