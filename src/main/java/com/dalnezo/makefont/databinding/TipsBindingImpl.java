/*
 * Binds a tips layout with an image view and a message view. Its only variable, the presenter, is
 * stored without marking a bit or requesting a rebind, and each pass only clears the dirty bits.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;

public class TipsBindingImpl extends ColorFontDisabledTipsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // iv_tips fills slot 1 and tv_message fills slot 2. Slot 0 is the root LinearLayout, so
        // mapBindings is asked for 3 slots.
        sViewsWithIds.put(R.id.iv_tips, 1);
        sViewsWithIds.put(R.id.tv_message, 2);
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    @Override
    public void setPresenter(com.dalnezo.makefont.base.ViewClickHandler Presenter) {
        // Only stores the value: no bit is set, no property change is notified and no rebind is
        // requested. executeBindings here does not read it.
        this.mPresenter = Presenter;
    }

    public TipsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TipsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 and 2 are handed to ColorFontDisabledTipsBinding's constructor in that order, as
        // the image view and the message view.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is written. Clearing the bits makes hasPendingBindings false once the pass
            // is done.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 only marks a pass as pending, since executeBindings has no block for it to
            // select.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // BR.presenter is the only id accepted, and any other id returns false.
        if (BR.presenter == variableId) {
            setPresenter((com.dalnezo.makefont.base.ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
