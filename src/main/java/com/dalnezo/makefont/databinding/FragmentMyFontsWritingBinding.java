/*
 * Abstract binding for the fragment_main_my_fonts_writing layout that exposes its TextView,
 * RelativeLayout and FrameLayout. The three-argument inflate fetches the default binding component
 * and passes it to the four-argument form. That form inflates the layout through
 * ViewDataBinding.inflateInternal and casts the result to this type.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.base.widget.recycler.HeaderFooterRecyclerView;

public abstract class FragmentMyFontsWritingBinding extends ViewDataBinding {

    public final TextView textView;
    public final RelativeLayout relativeLayout;
    public final FrameLayout frameLayout;
    protected ViewClickHandler mViewModel;
    /**
     * textViewEmpty is stored as the field textView.
     */
    protected FragmentMyFontsWritingBinding(Object bindingComponent, View view, int localFieldCount, HeaderFooterRecyclerView headerFooterRecyclerView, TextView textViewEmpty, RelativeLayout relativeLayout, FrameLayout frameLayout) {
        super(bindingComponent, view, localFieldCount);
        this.textView = textViewEmpty;
        this.relativeLayout = relativeLayout;
        this.frameLayout = frameLayout;
    }

    @NonNull
    public static FragmentMyFontsWritingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is null unless one was set through DataBindingUtil, and the
        // four-argument form accepts null.
        DataBindingComponent component = DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, component);
    }

    public abstract void setViewModel(@Nullable ViewClickHandler viewModel);

    @NonNull
    @Deprecated
    public static FragmentMyFontsWritingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast succeeds only if the layout's binding class extends this one; otherwise it
        // throws ClassCastException.
        return (FragmentMyFontsWritingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_main_my_fonts_writing, root, attachToRoot, bindingComponent);
    }

}
