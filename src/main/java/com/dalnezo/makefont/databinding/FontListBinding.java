/*
 * Binds a list screen whose only bound clickable view is textView, with the click handler as its
 * single bindable value. The constructor maps the recycler list, an operation group and a mask
 * group by id, and passes them to the base class. It then sets the full-rebind bit, so the first
 * pass attaches the one listener. A click goes through IndexedClickListener to onButtonClick and
 * on to the handler, if one is set.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.base.widget.recycler.HeaderFooterRecyclerView;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class FontListBinding extends FragmentMyFontsWritingBinding implements IndexedClickListener.ClickCallback {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The platform list id and two layout ids map to slots 2 to 4, while slot 1 is passed as
    // textView.
    sViewsWithIds.put(android.R.id.list, 2);
    sViewsWithIds.put(R.id.vg_operation, 3);
    sViewsWithIds.put(R.id.vg_mask, 4);
  }
  private final FrameLayout rootLayout;
  private final View.OnClickListener clickListener1;

  public FontListBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private FontListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (HeaderFooterRecyclerView) bindings[2]
        , (TextView) bindings[1]
        , (RelativeLayout) bindings[4]
        , (FrameLayout) bindings[3]
        );
    // Slot 0 is the root FrameLayout, kept here only to clear its tag.
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.textView.setTag(null);
    setRootTag(root);
    clickListener1 = new IndexedClickListener(this, 1);
    invalidateAll();
  }
  /**
   * 0x1 marks the handler and 0x2 a full rebind. The -1 start value is replaced by invalidateAll
   * in the constructor.
   */
  private long mDirtyFlags = -1L;
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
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
  public void setViewModel(ViewClickHandler viewModel) {

    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.presenter);
    super.requestRebind();
  }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Only a full rebind attaches the listener. Setting the handler later needs no view update,
    // because onButtonClick reads mViewModel when clicked.
    if ((dirtyFlags & 0x2L) != 0) {
        this.textView.setOnClickListener(clickListener1);
    }
  }

  @Override
  public final void onButtonClick(int sourceId, View view) {
    // sourceId is not checked because only one listener (index 1) exists. A null handler drops the
    // click.
    ViewClickHandler viewModel = mViewModel;
    if (viewModel != null) {
      viewModel.onViewClicked(view);
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BR.presenter == variableId) {
      setViewModel((ViewClickHandler) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}
