/*
 * Binds a list item built from a ShadowLinearLayout root and one TextView, showing the show name
 * of the itemInfo held by the superclass. The constructor maps two views that have no ids, clears
 * their tags and forces a full rebind. executeBindings then takes the dirty bits and clears them
 * under the lock, reads the name and sets the text.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dalnezo.makefont.commbean.ModelAuthorizeCategory;
import com.dalnezo.makefont.commview.shadow.ShadowLinearLayout;

public class AuthorizeCategoryItemBinding extends AuthorizeItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final ShadowLinearLayout shadowLayout;
    @NonNull
    private final TextView nameText;
    // variables
    private long mDirtyFlags = -1L;

    public AuthorizeCategoryItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private AuthorizeCategoryItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.shadowLayout = (ShadowLinearLayout) bindings[0];
        this.shadowLayout.setTag(null);
        this.nameText = (TextView) bindings[1];
        this.nameText.setTag(null);
        setRootTag(root);
        // Replaces the initial all-bits value of -1 with 0x2 and requests the first rebind, so the
        // name is written once even if nothing else changes.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String nameURI = null;
        ModelAuthorizeCategory.ItemInfo info = this.itemInfo;

        // Mask 0x3 covers the full-rebind bit 0x2 and bit 0x1, so an invalidateAll always
        // refreshes the name. When info is null, nameURI stays null and that null is what setText
        // receives.
        if ((dirtyFlags & 0x3L) != 0) {

                if (info != null) {
                    // read info.getShowName()
                    nameURI = info.getShowName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.nameText, nameURI);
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
            // Assigning rather than OR-ing is enough, because 0x2 alone already makes
            // executeBindings refresh everything.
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
        // No variables are accepted through this path, so every id yields false.
        boolean variableSet = false;
        return variableSet;
    }
}
