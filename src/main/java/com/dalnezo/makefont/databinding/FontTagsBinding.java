/*
 * Binds a tag row with a wrapping line layout, where one text view shows the bound text and
 * another forwards clicks to the handler. Setters store values in base class fields, set a dirty
 * bit and schedule a rebind. executeBindings then writes the text when it or the full-rebind bit
 * changed. It attaches the listener on a full rebind only.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.commview.AutoChangeLineLayout;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class FontTagsBinding extends AutoChangeLineBinding implements IndexedClickListener.ClickCallback {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Only auto_change_line_view is looked up by id, into slot 3; slots 1 and 2 are the two text
    // views passed to the base class.
    sViewsWithIds.put(R.id.auto_change_line_view, 3);
  }
  private final LinearLayout flowLayout2;
  private final View.OnClickListener clickListener1;

  public FontTagsBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private FontTagsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (AutoChangeLineLayout) bindings[3]
        , (TextView) bindings[2]
        , (TextView) bindings[1]
        );
    // Slot 0 is the root LinearLayout, kept to clear its tag.
    this.flowLayout2 = (LinearLayout) bindings[0];
    this.flowLayout2.setTag(null);
    this.textView1.setTag(null);
    this.textView2.setTag(null);
    setRootTag(root);
    clickListener1 = new IndexedClickListener(this, 1);
    invalidateAll();
  }
  /**
   * 0x1 marks text, 0x2 the handler and 0x4 a full rebind set by invalidateAll.
   */
  private long mDirtyFlags = -1L;
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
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
      // The handler bit 0x2 is in no mask, because onButtonClick reads mViewModel at click time.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.presenter);
    super.requestRebind();
  }

  @Override
  public void setText(CharSequence text) {
    this.mText = text;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    // 29 is the same id that setVariable maps to setText.
    notifyPropertyChanged(29);
    super.requestRebind();
  }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    CharSequence text = mText;
    if ((dirtyFlags & 0x4L) != 0) {
        this.textView1.setOnClickListener(clickListener1);
    }
    // Example: setText alone leaves dirtyFlags at 0x1. 0x1 & 0x5 is nonzero, so textView2 updates,
    // while 0x1 & 0x4 is zero, so the listener is left as it is.
    if ((dirtyFlags & 0x5L) != 0) {
        TextViewBindingAdapter.setText(this.textView2, text);
    }
  }

  @Override
  public final void onButtonClick(int sourceId, View view) {
    // Only one listener exists, so sourceId is not checked. A null handler drops the click.
    ViewClickHandler viewModel = mViewModel;
    if (viewModel != null) {
      viewModel.onViewClicked(view);
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Accepts BR.presenter and 29 only. A non-CharSequence value for 29 throws ClassCastException.
    boolean variableSet = true;
    if (BR.presenter == variableId) {
      setViewModel((ViewClickHandler) variable);
    }
    else if (29 == variableId) {
      setText((CharSequence) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}
