/*
 * Abstract binding for the activity_ocr_filter layout. It keeps two TextViews and a FrameLayout
 * container, plus a nullable ViewClickHandler for subclasses. The two inflate methods chain: the
 * three-argument form supplies the default binding component, and the four-argument form has
 * ViewDataBinding.inflateInternal inflate the layout and build the matching binding.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.base.widget.recycler.HeaderFooterRecyclerView;

public abstract class AbstractOcrFilterBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView emptyView;
    @NonNull
    public final FrameLayout containerLayout;

    protected AbstractOcrFilterBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
            , HeaderFooterRecyclerView recyclerView
            , TextView titleView
            , TextView emptyView
            , FrameLayout containerLayout
    ) {
        // ViewDataBinding must be set up first; it stores the root and the observable field count
        // before the view fields are assigned.
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
        this.emptyView = emptyView;
        this.containerLayout = containerLayout;
    }
    /**
     * Protected so the concrete subclass can use the handler in its bindings; nothing in this
     * class touches it.
     */
    @Nullable
    protected ViewClickHandler viewModel;
    public abstract void setViewModel(@Nullable ViewClickHandler ViewModel);


    @NonNull
    public static AbstractOcrFilterBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component, which is null unless one was installed, and
        // delegates to the four-argument form.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AbstractOcrFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast requires the binding built for activity_ocr_filter to extend this class;
        // otherwise it throws ClassCastException.
        return (AbstractOcrFilterBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.activity_ocr_filter, root, attachToRoot, bindingComponent);
    }
}
