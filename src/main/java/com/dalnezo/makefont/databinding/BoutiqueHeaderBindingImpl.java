/*
 * Binds a header layout that has no variables. The constructor maps the root RelativeLayout and
 * one ImageView, then invalidateAll schedules a single rebind pass. executeBindings only clears
 * the dirty flags, so after that pass hasPendingBindings reports false until invalidateAll is
 * called again.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;

public class BoutiqueHeaderBindingImpl extends BoutiqueHeaderBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // The ImageView is found by its id and lands in slot 1 of the array mapBindings fills,
        // while slot 0 is cast to the root RelativeLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_boutique_header, 1);
    }

    private final RelativeLayout mRootLayout;
    private long mDirtyFlags = -1L;

    public BoutiqueHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 2 is the array size, one slot each for the root and the ImageView.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private BoutiqueHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects) {
        super(bindingComponent, root, 0
                , (ImageView) objects[1]);
        this.mRootLayout = (RelativeLayout) objects[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 2 instead of OR-ing replaces any earlier flags; any nonzero value is
            // enough to make hasPendingBindings true.
            this.mDirtyFlags = 2L;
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
        // There are no variables here, so every id is reported as not set and the value is
        // ignored.
        boolean variableSet = false;
        return variableSet;
    }
}
