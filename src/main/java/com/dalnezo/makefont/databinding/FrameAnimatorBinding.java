/*
 * Declares the binding base for a layout with four FrameAnimatorView views and a text view.
 * Implementations bind two variables, a text and a click handler, through the abstract setters.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.commview.image.FrameAnimatorView;

public abstract class FrameAnimatorBinding extends ViewDataBinding {
    public final FrameAnimatorView animatorFirst;
    public final FrameAnimatorView animatorSecond;
    public final FrameAnimatorView animatorThird;
    public final FrameAnimatorView animatorFourth;
    public final TextView textView;

    /**
     * Written by the implementation's setters and read when it binds its views.
     */
    protected String mText;
    protected ViewClickHandler mClickHandler;

    protected FrameAnimatorBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   FrameAnimatorView animatorFirst, FrameAnimatorView animatorSecond, FrameAnimatorView animatorThird, FrameAnimatorView animatorFourth, TextView textView, TextView tipsView, View tipsIndicatorView, View tipsButtonLine) {
        super(_bindingComponent, _root, _localFieldCount);
        this.animatorFirst = animatorFirst;
        this.animatorSecond = animatorSecond;
        this.animatorThird = animatorThird;
        this.animatorFourth = animatorFourth;
        this.textView = textView;
    }

    public abstract void setText(String text);

    /**
     * Implementations store and bind the handler. setPresenter only forwards here, so both names
     * set the same variable.
     */
    public abstract void setClickHandler(ViewClickHandler clickHandler);

    /** setClickHandler under the name the pay-success screen uses. */
    public void setPresenter(ViewClickHandler presenter) {
        setClickHandler(presenter);
    }

}
