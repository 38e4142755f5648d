/*
 * Binds a header made of one TextView and holds a ViewClickHandler variable that no binding in
 * this class reads. With no expressions to evaluate, executeBindings only clears the dirty flag.
 * As a result, hasPendingBindings reports true from construction or invalidateAll until the next
 * pass.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.base.ViewClickHandler;

public class SingleTextBinding extends OcrFilterHeaderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // variables
    private long mDirtyFlags = -1L;

    public SingleTextBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot: the TextView at index 0 is the whole layout and is passed up as titleText.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private SingleTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[0]
        );
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Unlike the other setters in these bindings, this one only stores the handler. It sets no
     * dirty bit, sends no change notification and requests no rebind, since nothing bound here
     * depends on it.
     */
    @Override
    public void setClickHandler(@Nullable ViewClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true only for BR.presenter, and a value of the wrong type throws
        // ClassCastException.
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setClickHandler((ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
