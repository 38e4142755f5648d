/*
 * Binds a titled category block: the root LinearLayout, a title text view and an inner category
 * LinearLayout, mapped into a three-slot array and passed to the title-list base. A click on the
 * title is wired on a full rebind to an IndexedClickListener whose callback is onButtonClick,
 * which forwards the view to the current click handler if one is set. setVariable takes only the
 * presenter id.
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

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class CategoryContainerBinding extends TitleListBinding implements IndexedClickListener.ClickCallback {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    // Only the inner container is found by id, at slot 2. The root at slot 0 and the title at slot
    // 1 come from their binding tags.
    viewsWithIds.put(R.id.vg_category_container, 2);
  }
  @NonNull
  private final LinearLayout categoryContainer;
  @Nullable
  private final android.view.View.OnClickListener clickCallback;
  // bit 0x1: click handler changed, bit 0x2: full rebind requested
  private  long dirtyFlags = -1;

  public CategoryContainerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
  }
  private CategoryContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (LinearLayout) bindings[2]
        );
    this.categoryContainer = (LinearLayout) bindings[0];
    this.categoryContainer.setTag(null);
    this.titleView.setTag(null);
    setRootTag(root);
    this.clickCallback = new IndexedClickListener(this, 1);
    // The constructor ends with a full rebind so that the title listener is attached on the first
    // pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x2L;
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
  public void setClickHandler(@Nullable ViewClickHandler ClickHandler) {
    this.mClickHandler = ClickHandler;
    synchronized(this) {
        // Handler changes set only bit 0x1, which executeBindings never tests, because clicks read
        // the handler field at click time.
        dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.presenter);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

    @Override
    public final void onButtonClick(int index, View view) {
        ViewClickHandler mClickHandler = this.mClickHandler;
        if (mClickHandler != null) {
            mClickHandler.onViewClicked(view);
        }
    }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Snapshot and clear the flags under the lock, so flags set while binding schedule a new
        // pass.
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    if ((dirtyFlags & 0x2L) != 0) {
            this.titleView.setOnClickListener(this.clickCallback);
        }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BR.presenter == variableId) {
      setClickHandler((ViewClickHandler) variable);
    }
    else {
      // Any other id returns false, so the caller can tell the variable was not taken.
      variableSet = false;
    }
    return variableSet;
  }
}
