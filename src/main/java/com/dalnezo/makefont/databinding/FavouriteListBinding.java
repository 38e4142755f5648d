/*
 * Binds a list screen made of a root LinearLayout, a total-count text view and an XRecyclerView,
 * all found through mapBindings and stored by the base class. No variables are bound, so
 * setVariable rejects every id and executeBindings only clears the dirty flag. invalidateAll and
 * hasPendingBindings keep the usual binding lifecycle working.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class FavouriteListBinding extends RecyclerListBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.tv_total_num, 1);
    // The count view and the list are found by id at slots 1 and 2, and the root takes slot 0.
    viewsWithIds.put(R.id.xrv_favourite_or_fans, 2);
  }
  // bit 0x1: full rebind requested
  private  long dirtyFlags = -1;

  public FavouriteListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
  }
  private FavouriteListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[0]
        , (TextView) bindings[1]
        , (XRecyclerView) bindings[2]
        );
    this.listContainer.setTag(null);
    setRootTag(root);
    // The first rebind does no view work. It only clears the flag set here, after which
    // hasPendingBindings returns false.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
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
    synchronized(this) {
        this.dirtyFlags = 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = false;
    return variableSet;
  }
}
