/*
 * Provides the base binding for the item_ocr_preview layout, exposing a BeautifyPreviewImageView,
 * a title view, a LinearLayout and a SquareFrameLayout. It holds one click-handler variable that
 * subclasses bind. The static inflate helpers inflate that layout and return its binding, and
 * setPresenter forwards to the abstract setClickHandler.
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
import com.dalnezo.makefont.commview.container.SquareFrameLayout;
import com.dalnezo.makefont.createrttf.write.beautify.BeautifyPreviewImageView;

public abstract class OcrPreviewItemBinding extends ViewDataBinding {
    public final BeautifyPreviewImageView previewImage;
    public final TextView titleView;
    public final LinearLayout container;
    public final SquareFrameLayout squareContainer;

    /**
     * Written by the implementation's setClickHandler and read when that implementation binds or
     * handles clicks.
     */
    protected ViewClickHandler mClickHandler;

    protected OcrPreviewItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  BeautifyPreviewImageView previewImage, TextView titleView, TextView previewText,
                                  LinearLayout container, SquareFrameLayout squareContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.previewImage = previewImage;
        this.titleView = titleView;
        this.container = container;
        this.squareContainer = squareContainer;
    }

    public static OcrPreviewItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Forwards to the four-argument overload with DataBindingUtil's default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static OcrPreviewItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // inflateInternal inflates item_ocr_preview and returns the binding created for it. The
        // cast holds as long as that layout's binding class extends this one, and root and
        // attachToRoot keep their LayoutInflater meaning.
        return (OcrPreviewItemBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.item_ocr_preview, root, attachToRoot, bindingComponent);
    }

    public abstract void setClickHandler(ViewClickHandler clickHandler);

    /** setClickHandler under the name the character list uses. */
    public void setPresenter(ViewClickHandler presenter) {
        setClickHandler(presenter);
    }
}
