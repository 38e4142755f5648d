/*
 * Binds a layout with no variables that exposes a root RelativeLayout and two views found by id.
 * The constructor fills four slots, hands three to RelativeLayoutContentBinding and keeps the
 * inner RelativeLayout in this class. It then schedules a pass that only clears the dirty flag.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;

public class TitleLayoutBindingImpl2 extends RelativeLayoutContentBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 2 and 3 are found by id; slots 0 and 1, both cast to RelativeLayout, come from the
        // layout's binding tags.
        sViewsWithIds.put(R.id.layout_exception, 3);
        sViewsWithIds.put(R.id.title_layout, 2);
    }

    private final RelativeLayout mRootLayout;
    private long mDirtyFlags = -1L;

    public TitleLayoutBindingImpl2(DataBindingComponent bindingComponent, View root) {
        // 4 is the slot count, indexes 0 to 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private TitleLayoutBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] objects) {
        super(bindingComponent, root, 0
                , (RelativeLayout) objects[0]
                , (View) objects[3]
                , (View) objects[2]);
        this.rootLayout.setTag(null);
        // Slot 1 is a second RelativeLayout kept only in this class, unlike slot 0, which the
        // super class receives as rootLayout.
        this.mRootLayout = (RelativeLayout) objects[1];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value would do, since executeBindings has no view updates to choose
            // between; it only makes hasPendingBindings true until the next pass.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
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
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id returns false and the value is ignored.
        boolean variableSet = false;
        return variableSet;
    }
}
