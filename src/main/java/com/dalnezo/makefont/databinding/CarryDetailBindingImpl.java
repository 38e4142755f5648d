/*
 * Concrete binding for the carry detail screen that only resolves views and binds no data. The
 * static table assigns fifteen view ids to slots 1–15 of the bindings array. mapBindings fills
 * that array from the inflated tree, and the constructor hands the views to
 * ActivityCarryDetailBinding. A binding pass therefore does nothing but clear the dirty flags. The
 * presenter is stored without scheduling any rebind.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dalnezo.makefont.BR;

public class CarryDetailBindingImpl extends ActivityCarryDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray VIEW_ID_INDEX;
    static {
        INCLUDES = null;
        // Slot 0 of the bindings array is always the root, so id slots start at 1. Fifteen ids
        // plus the root give the 16 slots passed to mapBindings.
        VIEW_ID_INDEX = new SparseIntArray();
        VIEW_ID_INDEX.put(com.dalnezo.makefont.R.id.tv_carry_title, 1);
        VIEW_ID_INDEX.put(com.dalnezo.makefont.R.id.tv_amount, 2);
        VIEW_ID_INDEX.put(com.dalnezo.makefont.R.id.tv_shui_title, 3);
        VIEW_ID_INDEX.put(com.dalnezo.makefont.R.id.tv_shui, 4);
        VIEW_ID_INDEX.put(com.dalnezo.makefont.R.id.tv_real_title, 5);
        VIEW_ID_INDEX.put(com.dalnezo.makefont.R.id.tv_real_amount, 6);
        VIEW_ID_INDEX.put(com.dalnezo.makefont.R.id.tv_bank_name_title, 7);
        VIEW_ID_INDEX.put(com.dalnezo.makefont.R.id.tv_bank_name, 8);
        // line4 is a plain View rather than a TextView, and it is the first view handed to the
        // superclass constructor.
        VIEW_ID_INDEX.put(com.dalnezo.makefont.R.id.line4, 9);
        VIEW_ID_INDEX.put(com.dalnezo.makefont.R.id.tv_apply_time_title, 10);
        VIEW_ID_INDEX.put(com.dalnezo.makefont.R.id.tv_apply_time, 11);
        VIEW_ID_INDEX.put(com.dalnezo.makefont.R.id.tv_process_title, 12);
        VIEW_ID_INDEX.put(com.dalnezo.makefont.R.id.tv_process_status, 13);
        VIEW_ID_INDEX.put(com.dalnezo.makefont.R.id.tv_failed_title, 14);
        VIEW_ID_INDEX.put(com.dalnezo.makefont.R.id.tv_failed_msg, 15);
    }
    // 0x2: everything invalidated
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mRoot;

    public CarryDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, INCLUDES, VIEW_ID_INDEX));
    }
    private CarryDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's parameter order, not slot order. Slot 9
        // (line4) comes first, then slot 2 (tv_amount), then slots 11 and 10, and so on.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Slot 0 is the root ConstraintLayout. Its tag is cleared before setRootTag attaches this
        // binding to the root view.
        this.mRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        // Replaces the initial -1, which has every bit set, with 0x2 and requests a rebind.
        // hasPendingBindings therefore reports true from construction until the first pass runs.
        invalidateAll();
    }

    @Override
    public void setPresenter(@Nullable com.dalnezo.makefont.base.ViewClickHandler presenter) {
        // Only stored. No dirty bit, property notification or rebind follows, and executeBindings
        // never reads the presenter.
        this.presenter = presenter;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, including the -1 the flags hold before
            // invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass is given a local field count of 0, so there are no observed fields and
        // every change is reported as unhandled.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view gets updated. The pass only marks the binding clean, so hasPendingBindings
            // turns false afterward.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only BR.presenter is accepted. Any other id returns false and changes nothing.
        if (BR.presenter == variableId) {
            setPresenter((com.dalnezo.makefont.base.ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
