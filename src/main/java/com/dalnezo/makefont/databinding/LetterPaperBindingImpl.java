/*
 * Concrete binding for a five-slot layout: the root is in slot 0 and slots 1 to 4 are found by id.
 * It binds no expressions and attaches no listeners. The handler passed through setHandler or
 * setVariable is only stored in clickHandler, and executeBindings just clears the dirty flags.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;

public class LetterPaperBindingImpl extends AbstractFontDetailFooterBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 4 come from these ids. Slot 0 is the root, passed to the base as a
        // ConstraintLayout.
        sViewsWithIds.put(R.id.vg_letter_paper, 1);
        sViewsWithIds.put(R.id.tv_letter_paper_more, 2);
        sViewsWithIds.put(R.id.hsv_letter_paper, 3);
        sViewsWithIds.put(R.id.rv_letter_paper, 4);
    }
    private long mDirtyFlags = -1L;

    public LetterPaperBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LetterPaperBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.dalnezo.makefont.main.view.HorizontalScrollView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[1]
            );
        // Clears the binding tag on footerLayout once mapBindings has located it.
        this.footerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



    @Override
    public void setHandler(@Nullable ViewClickHandler Handler) {
        // Stores the handler without setting a dirty bit or requesting a rebind, since
        // executeBindings does nothing with it.
        this.clickHandler = Handler;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flags, so hasPendingBindings turns false after the first pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // BR.presenter is routed to setHandler, so setting the presenter variable fills
        // clickHandler.
        if (BR.presenter == variableId) {
            setHandler((ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
