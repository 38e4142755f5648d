/*
 * Abstract data-binding base for the actionbar_main_font_store layout, whose two images and four
 * frames are handed in by a concrete subclass. The static inflate methods create that subclass by
 * inflating the layout, and callers then supply a ViewClickHandler and a scale float through the
 * abstract setters.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;

public abstract class FontStoreActionBarBinding extends ViewDataBinding {
    protected ViewClickHandler clickHandler;
    public final android.widget.FrameLayout frameFirst;
    public final android.widget.FrameLayout frameFourth;
    public final android.widget.FrameLayout frameSecond;
    public final android.widget.FrameLayout frameThird;
    public final android.widget.ImageView imageFirst;
    public final android.widget.ImageView imageSecond;
    protected float scale;

    protected FontStoreActionBarBinding(Object component, View root, int localFieldCount
            , android.widget.ImageView imageFirst
            , android.widget.ImageView imageSecond
            , android.widget.FrameLayout frameFirst
            , android.widget.FrameLayout frameSecond
            , android.widget.FrameLayout frameThird
            , android.widget.FrameLayout frameFourth) {
        super(component, root, localFieldCount);
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.frameFirst = frameFirst;
        this.frameSecond = frameSecond;
        this.frameThird = frameThird;
        this.frameFourth = frameFourth;
    }

    /**
     * Uses the app-wide default DataBindingComponent, which is null unless one was set through
     * DataBindingUtil.setDefaultComponent.
     */
    public static FontStoreActionBarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FontStoreActionBarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // inflateInternal inflates the layout into root, attaching it when attachToRoot is true,
        // and returns the binding class generated for that layout; the cast holds only while that
        // class is this type or a subclass.
        return (FontStoreActionBarBinding) ViewDataBinding.inflateInternal(inflater, R.layout.actionbar_main_font_store, root, attachToRoot, component);
    }

    public abstract void setScale(float Scale);

    public abstract void setClickHandler(ViewClickHandler ClickHandler);

}
