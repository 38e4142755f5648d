/*
 * Binds a downloadable-font item: it maps a ConstraintLayout root, one tagged FrameLayout
 * container and three views found by id (two images and a ring progress bar), and passes them to
 * the parent binding. Clicks on the container go through a single IndexedClickListener into
 * onButtonClick, which hands the view to the current ViewClickHandler if there is one. The
 * constructor's invalidateAll sets bit 0x2, so the first executeBindings pass attaches that
 * listener. Later setViewModel calls only set bit 0x1 and do not re-attach anything.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

public class FontDownloadBinding extends AbstractTypefaceItemBinding implements IndexedClickListener.ClickCallback {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.iv_font_image, 2);
    sViewsWithIds.put(R.id.iv_download_state, 3);
    sViewsWithIds.put(R.id.pb_download, 4);
  }
  private final ConstraintLayout root;
  private final View.OnClickListener mCallback;

  public FontDownloadBinding(DataBindingComponent bindingComponent, View view) {
    // The array has five slots: slot 0 is the root, slot 1 the tagged container, and slots 2 to 4
    // come from sViewsWithIds.
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
  }

  private FontDownloadBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    super(bindingComponent, view, 0, (ImageView) bindings[3], (ImageView) bindings[2],
        (RingProgressBar) bindings[4], (FrameLayout) bindings[1]);
    root = (ConstraintLayout) bindings[0];
    // Binding tags on the root and the container are cleared after mapping, and setRootTag links
    // this binding to the view.
    root.setTag(null);
    container.setTag(null);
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
    this.viewModel = viewModel;
    synchronized(this) {
      // The listener looks up viewModel at click time, so this bit only marks the binding as
      // pending; executeBindings does no work for it.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.presenter);
    super.requestRebind();
  }

  @Override
  public final void onButtonClick(int index, View view) {
    ViewClickHandler viewModel = this.viewModel;
    boolean viewModelJavaLangObjectNull = false;
    // A click that arrives before any handler is set does nothing.
    viewModelJavaLangObjectNull = (viewModel) != (null);
    if (viewModelJavaLangObjectNull) {
      viewModel.onViewClicked(view);
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      // The lock makes the read and the reset one step, so bits set during the pass are not lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    // the click listener is attached only on a full rebind
    if ((dirtyFlags & 0x2L) != 0L) {
      container.setOnClickListener(mCallback);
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
      // Replaces all bits with the full-rebind bit, so the next pass re-attaches the listener.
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
      // A value of another type fails the cast with ClassCastException; any other id returns
      // false.
      setViewModel((ViewClickHandler) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}
