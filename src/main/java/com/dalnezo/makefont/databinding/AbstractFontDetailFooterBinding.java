/*
 * Declares an abstract binding for a footer layout that exposes a tab scroller, a font list and
 * the footer container. inflate passes DataBindingUtil's default component to inflateWith, which
 * inflates the footer layout and casts the result to this type. A subclass implements setHandler
 * and keeps the click handler in clickHandler for its own bindings.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;

public abstract class AbstractFontDetailFooterBinding extends ViewDataBinding {
    // The same views under the names the screens use.
    public final RecyclerView letterPaperList;
    @Nullable
    protected com.dalnezo.makefont.base.ViewClickHandler clickHandler;
    @NonNull
    public final com.dalnezo.makefont.main.view.HorizontalScrollView tabScrollView;
    @NonNull
    public final RecyclerView fontList;
    @NonNull
    public final ConstraintLayout footerLayout;

    protected AbstractFontDetailFooterBinding(Object bindingComponent, View root, int localFieldCount, com.dalnezo.makefont.main.view.HorizontalScrollView tabScrollView, RecyclerView fontList, android.widget.TextView countText, ConstraintLayout footerLayout, android.widget.FrameLayout vipEanbleView) {
        // bindingComponent, root and localFieldCount go straight to ViewDataBinding, which uses
        // the count to size its table of observed fields.
        super(bindingComponent, root, localFieldCount);
        this.letterPaperList = fontList;
        this.tabScrollView = tabScrollView;
        this.fontList = fontList;
        this.footerLayout = footerLayout;
    }
    public abstract void setHandler(@Nullable com.dalnezo.makefont.base.ViewClickHandler Handler);

    @NonNull
    public static com.dalnezo.makefont.databinding.AbstractFontDetailFooterBinding inflate(@NonNull LayoutInflater inflater) {
        // getDefaultComponent returns whatever component the app registered with DataBindingUtil,
        // so this overload behaves like inflateWith called with that component.
        return inflateWith(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the footer layout using the given binding component.
     **/
    @NonNull
    @Deprecated
    public static com.dalnezo.makefont.databinding.AbstractFontDetailFooterBinding inflateWith(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // A null parent with attach set to false returns a root that is not yet in any hierarchy,
        // so the caller must add it. The cast holds only when the footer layout's binding class
        // extends this type.
        return (com.dalnezo.makefont.databinding.AbstractFontDetailFooterBinding) ViewDataBinding.<ViewDataBinding>inflateInternal(inflater, R.layout.activity_fontdetailpublic_footer, null, false, bindingComponent);
    }
}
