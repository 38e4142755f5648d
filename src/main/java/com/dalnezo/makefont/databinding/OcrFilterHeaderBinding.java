/*
 * Abstract data-binding base for the activity_ocr_filter_header layout, holding one TextView and a
 * ViewClickHandler that a concrete subclass binds through setClickHandler. The static inflate
 * methods create that subclass with no parent.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;

public abstract class OcrFilterHeaderBinding extends ViewDataBinding {
    protected ViewClickHandler clickHandler;
    public final android.widget.TextView titleText;

    protected OcrFilterHeaderBinding(Object component, View root, int localFieldCount
            , android.widget.TextView titleText) {
        super(component, root, localFieldCount);
        this.titleText = titleText;
    }

    public static OcrFilterHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static OcrFilterHeaderBinding inflate(LayoutInflater inflater, Object component) {
        // With a null parent and attachToRoot false, the view comes back detached and its layout
        // params are not resolved against any parent; the caller must add it to a container.
        return (OcrFilterHeaderBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_ocr_filter_header, null, false, component);
    }

    public abstract void setClickHandler(ViewClickHandler ClickHandler);

}
