/*
 * Declares the shadow card of one authorized-font list row and slots for its font info and
 * presenter; a concrete subclass implements both setters.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.commview.shadow.ShadowLinearLayout;
import com.dalnezo.makefont.javaBean.FontDetailInfo;

public abstract class ItemAuthorizeFontListBinding extends ViewDataBinding {

    public final ShadowLinearLayout shadowLayout;

    /**
     * Neither field is assigned here; both stay null unless a subclass sets them.
     */
    protected ViewClickHandler presenter;
    protected FontDetailInfo fontInfo;

    protected ItemAuthorizeFontListBinding(Object _bindingComponent, View _root,
                                     int _localFieldCount, ShadowLinearLayout shadowLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.shadowLayout = shadowLayout;
    }

    public abstract void setFontInfo(FontDetailInfo fontInfo);

    public abstract void setPresenter(ViewClickHandler presenter);

}
