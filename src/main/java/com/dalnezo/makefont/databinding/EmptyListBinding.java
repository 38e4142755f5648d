/*
 * Binds an empty-state layout: it maps the root, one tagged empty view and three views found by
 * id, passes them to the parent binding, and sends clicks on the empty view to the view model.
 * Clicks go through one IndexedClickListener into onButtonClick, which forwards the clicked view
 * to the current ViewClickHandler when one is set. mDirtyFlags is the state shared by
 * setViewModel, invalidateAll and executeBindings. The constructor calls invalidateAll, so the
 * first executeBindings pass attaches the listener.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.base.widget.recycler.HeaderFooterRecyclerView;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class EmptyListBinding extends AbstractOcrFilterBinding implements IndexedClickListener.ClickCallback {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.vg_content, 2);
    sViewsWithIds.put(android.R.id.list, 3);
    sViewsWithIds.put(R.id.tv_empty, 4);
  }
  private final FrameLayout root;
  private final View.OnClickListener mCallback;

  public EmptyListBinding(DataBindingComponent bindingComponent, View view) {
    // The array has five slots: slot 0 holds the root, slot 1 the tagged view, and slots 2 to 4
    // the views that sViewsWithIds finds by id.
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
  }

  private EmptyListBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    // Slot 1 is emptyView, the only tagged view besides the root in slot 0.
    super(bindingComponent, view, 0, (HeaderFooterRecyclerView) bindings[3], (TextView) bindings[4],
        (TextView) bindings[1], (FrameLayout) bindings[2]);
    root = (FrameLayout) bindings[0];
    // The tags that mapBindings read are cleared once the views are mapped, and setRootTag then
    // ties this binding to its root view.
    root.setTag(null);
    emptyView.setTag(null);
    setRootTag(view);
    mCallback = new IndexedClickListener(this, 1);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void setViewModel(ViewClickHandler viewModel) {
    // onButtonClick reads this field again on every click, so a new handler works without
    // re-attaching the listener. Bit 0x1 only keeps hasPendingBindings true until the next
    // executeBindings clears it.
    this.viewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.presenter);
    super.requestRebind();
  }

  @Override
  public final void onButtonClick(int index, View view) {
    ViewClickHandler viewModel = this.viewModel;
    boolean viewModelJavaLangObjectNull = false;
    // With no handler set, the click is ignored.
    viewModelJavaLangObjectNull = (viewModel) != (null);
    if (viewModelJavaLangObjectNull) {
      viewModel.onViewClicked(view);
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      // Flags are copied and reset under the lock, so a setter that runs during this pass sets
      // fresh bits and asks for another rebind.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    // the click listener is attached only on a full rebind
    if ((dirtyFlags & 0x2L) != 0L) {
      emptyView.setOnClickListener(mCallback);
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
      // This assigns rather than ORs, so a pending 0x1 is dropped; in this class either bit leads
      // to the same pass.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  // bit 0x1: view model changed, bit 0x2: full rebind
  private  long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BR.presenter == variableId) {
      // A value of another type fails the cast with ClassCastException, and any other variable id
      // returns false.
      setViewModel((ViewClickHandler) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}
