/*
 * Declares the data-binding base for the bitmap edit screen. It exposes the back, rotate, flip and
 * confirm icons, a seek bar with its value label, and the edit view itself, plus a presenter
 * variable for clicks. Instances come from the static inflate methods using
 * R.layout.fragment_bitmap_edit.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.commview.bitmapProcess.BitmapEditView;
import com.dalnezo.makefont.commview.progress.CustomSeekBar;

public abstract class FragmentBitmapEditBinding extends ViewDataBinding {

    public final ImageView ivBack;

    public final ImageView ivRotate;

    public final ImageView ivFlip;

    public final ImageView ivConfirm;

    /**
     * A custom seek bar. The binding wires no listener to it, so the code that owns this binding
     * must attach one.
     */
    public final CustomSeekBar seekBar;

    public final TextView tvValue;

    /**
     * The view that draws and edits the bitmap. The binding only exposes it and pushes no data
     * into it.
     */
    public final BitmapEditView bitmapEditView;

    protected ViewClickHandler presenter;

    /**
     * The title view is accepted as a parameter but not kept as a field.
     */
    protected FragmentBitmapEditBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ImageView ivBack, ImageView ivRotate, ImageView ivFlip,
            ImageView ivConfirm, CustomSeekBar seekBar, TextView tvValue, TextView tvTitle,
            BitmapEditView bitmapEditView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.ivRotate = ivRotate;
        this.ivFlip = ivFlip;
        this.ivConfirm = ivConfirm;
        this.seekBar = seekBar;
        this.tvValue = tvValue;
        this.bitmapEditView = bitmapEditView;
    }

    /**
     * Implementations store the handler and request a rebind.
     */
    public abstract void setPresenter(ViewClickHandler presenter);

    /**
     * Uses the default binding component. The result is typed as this abstract class.
     */
    public static FragmentBitmapEditBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentBitmapEditBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot, Object component) {
        // Inflates the layout and returns its binding cast to this type.
        return inflateInternal(inflater, R.layout.fragment_bitmap_edit, root,
                attachToRoot, component);
    }
}
