/*
 * Binds a layout with a RelativeLayout root and no variables: mapBindings fills one slot with the
 * root, which goes to the parent as rootContainer, and no views are looked up by id. The
 * constructor's invalidateAll sets a dirty bit, and executeBindings only clears it, since nothing
 * is bound.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SimpleRelativeBinding extends AbstractRelativeBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = null;

  public SimpleRelativeBinding(DataBindingComponent bindingComponent, View view) {
    // One slot, slot 0 for the root; sViewsWithIds is null because no view is looked up by id.
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 1, sIncludes, sViewsWithIds));
  }

  private SimpleRelativeBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    super(bindingComponent, view, 0, (RelativeLayout) bindings[0]);
    rootContainer.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // With nothing to bind, a pass just clears the flags, so hasPendingBindings turns false
      // afterwards.
      mDirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0L) {
        return true;
      }
      return false;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  private  long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // This layout declares no variables, so every id is reported as not set.
    boolean variableSet = false;
    return variableSet;
  }
}
