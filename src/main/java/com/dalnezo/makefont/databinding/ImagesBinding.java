/*
 * Data binding for a layout whose root LinearLayout holds an indicator TextView and an images
 * LinearLayout, both handed to the superclass. No expressions are bound, so executeBindings only
 * clears the pending flags. The presenter is stored but never read by this class.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;

public class ImagesBinding extends OcrFilterItemBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags;
    private final LinearLayout rootLayout;

    static {
        // Slot numbers for the two views that have ids. Slot 0 is the root, which gives the 3
        // slots passed to mapBindings.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tv_indicator, 1);
        viewsWithIds.put(R.id.vg_images, 2);
    }

    public ImagesBinding(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 3, includes, viewsWithIds));
    }

    @Override // com.dalnezo.makefont.databinding.OcrFilterItemBinding
    public void setPresenter(ViewClickHandler viewClickHandler) {
        // Stores the handler without setting a dirty bit or requesting a rebind, since no binding
        // here reads it.
        this.mPresenter = viewClickHandler;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flags is the whole rebind, and it makes hasPendingBindings return false
            // again.
            this.dirtyFlags = 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // 2 is the only value ever written besides 0 and the constructor's -1, so any nonzero
            // value just means a rebind is pending.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    private ImagesBinding(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, 0, (TextView) bindings[1], (LinearLayout) bindings[2]);
        // All bits are set first; invalidateAll then narrows the flags to 2 and requests the first
        // rebind.
        this.dirtyFlags = -1;
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // True only for BR.presenter; any other id returns false. A wrong value type fails the
        // cast.
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setPresenter((ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
