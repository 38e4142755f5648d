/*
 * Abstract binding for a signing form with name and phone inputs, an agreement check box, action
 * texts, two side layouts, a view stub proxy and a SimpleWriteView. The constructor stores each
 * view under its layout name and again under a second name, so two fields can point to one view.
 * Subclasses fill a presenter slot through setPresenter.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class WriteSignBinding extends ViewDataBinding {
    // The same views under the names the screens use.
    public final com.dalnezo.makefont.commview.typefaceView.TypefaceTextView btnSubmit;
    public final com.dalnezo.makefont.commview.typefaceView.TypefaceEditText etIdNumber;
    public final com.dalnezo.makefont.commview.typefaceView.TypefaceEditText etRealName;
    public final LinearLayout layoutAgreement;
    public final androidx.databinding.ViewStubProxy layoutOcr;
    public final com.dalnezo.makefont.commview.typefaceView.TypefaceTextView layoutPhone;
    public final LinearLayout layoutScreenshot;
    public final com.dalnezo.makefont.commview.typefaceView.TypefaceTextView tvClearSign;
    public final com.dalnezo.makefont.commview.typefaceView.TypefaceTextView tvPhone;
    public final com.dalnezo.makefont.commview.typefaceView.TypefaceTextView tvSignHint;
    
    /**
     * Protected so that the subclass implementing setPresenter can store the value.
     */
    protected com.dalnezo.makefont.base.ViewClickHandler mPresenter;
    public final com.dalnezo.makefont.commview.typefaceView.TypefaceCheckBox cbAgree;
    public final com.dalnezo.makefont.commview.typefaceView.TypefaceEditText etName;
    public final com.dalnezo.makefont.commview.typefaceView.TypefaceEditText etPhone;
    public final androidx.databinding.ViewStubProxy bindingSpace;
    public final LinearLayout layoutLeft;
    public final LinearLayout layoutRight;
    public final com.dalnezo.makefont.applysign.view.SimpleWriteView signView;
    public final com.dalnezo.makefont.commview.typefaceView.TypefaceTextView tvClear;
    public final com.dalnezo.makefont.commview.typefaceView.TypefaceTextView tvConfirm;
    public final com.dalnezo.makefont.commview.typefaceView.TypefaceTextView tvRedo;
    public final com.dalnezo.makefont.commview.typefaceView.TypefaceTextView tvSave;
    public final com.dalnezo.makefont.commview.typefaceView.TypefaceTextView tvUndo;
    /**
     * Alias pairs: btnSubmit is tvConfirm, etIdNumber is etPhone, etRealName is etName,
     * layoutAgreement is layoutLeft, layoutOcr is bindingSpace, layoutPhone is tvRedo,
     * layoutScreenshot is layoutRight, tvClearSign is tvClear, tvPhone is tvSave and tvSignHint is
     * tvUndo. cbAgree and signView have no alias.
     */
    protected WriteSignBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.dalnezo.makefont.commview.typefaceView.TypefaceCheckBox cbAgree
        , com.dalnezo.makefont.commview.typefaceView.TypefaceEditText etName
        , com.dalnezo.makefont.commview.typefaceView.TypefaceEditText etPhone
        , com.dalnezo.makefont.commview.typefaceView.TypefaceTextView tvSave
        , com.dalnezo.makefont.commview.typefaceView.TypefaceTextView tvClear
        , com.dalnezo.makefont.commview.typefaceView.TypefaceTextView tvUndo
        , com.dalnezo.makefont.commview.typefaceView.TypefaceTextView tvRedo
        , com.dalnezo.makefont.commview.typefaceView.TypefaceTextView tvConfirm
        , LinearLayout layoutLeft
        , LinearLayout layoutRight
        , androidx.databinding.ViewStubProxy bindingSpace
        , com.dalnezo.makefont.applysign.view.SimpleWriteView signView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // An alias and its counterpart share one object, so a listener, text or visibility set
        // through one name shows through the other as well.
        this.btnSubmit = tvConfirm;
        this.etIdNumber = etPhone;
        this.etRealName = etName;
        this.layoutAgreement = layoutLeft;
        this.layoutOcr = bindingSpace;
        this.layoutPhone = tvRedo;
        this.layoutScreenshot = layoutRight;
        this.tvClearSign = tvClear;
        this.tvPhone = tvSave;
        this.tvSignHint = tvUndo;
        this.cbAgree = cbAgree;
        this.etName = etName;
        this.etPhone = etPhone;
        this.tvSave = tvSave;
        this.tvClear = tvClear;
        this.tvUndo = tvUndo;
        this.tvRedo = tvRedo;
        this.tvConfirm = tvConfirm;
        this.layoutLeft = layoutLeft;
        this.layoutRight = layoutRight;
        // bindingSpace and layoutOcr hold the same ViewStubProxy, so inflating the stub through
        // either name inflates it for both.
        this.bindingSpace = bindingSpace;
        this.signView = signView;
    }
    public abstract void setPresenter(com.dalnezo.makefont.base.ViewClickHandler Presenter);
}
