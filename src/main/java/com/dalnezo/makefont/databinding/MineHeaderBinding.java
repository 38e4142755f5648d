/*
 * Binds a header bar whose root FrameLayout doubles as the parent's actionContainer. Four tagged
 * views (back button, share icon, menu icon and content container) get click listeners, and two
 * views found by id are only passed to the parent. Each click goes through an IndexedClickListener
 * into onButtonClick, which forwards the view to the ViewClickHandler if one is set. The
 * constructor's invalidateAll marks a full rebind, so the first executeBindings attaches all four
 * listeners, and later setViewModel calls only mark the binding as pending.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class MineHeaderBinding extends AbstractActionbarFontDetailBinding implements IndexedClickListener.ClickCallback {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // These views take slots 5 and 6, after the root in slot 0 and the four tagged views in slots
    // 1 to 4.
    sViewsWithIds.put(R.id.head_name_text, 5);
    sViewsWithIds.put(R.id.iv_red_point_shopping, 6);
  }
  private final View.OnClickListener mCallback3;
  private final View.OnClickListener mCallback4;
  private final View.OnClickListener mCallback1;
  private final View.OnClickListener mCallback2;

  public MineHeaderBinding(DataBindingComponent bindingComponent, View view) {
    // Seven slots: the root, four tagged views and two views found by id.
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
  }

  private MineHeaderBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    // bindings[0] becomes actionContainer. Here the root is held in a parent-class field rather than a
    // local one.
    super(bindingComponent, view, 0, (ImageView) bindings[1], (TextView) bindings[5], (ImageView) bindings[3],
        (ImageView) bindings[2], (FrameLayout) bindings[4], (ImageView) bindings[6], (FrameLayout) bindings[0]);
    // Tags on the four tagged views and the root are cleared after mapping; the two id-found views
    // have none to clear.
    backButton.setTag(null);
    menuIcon.setTag(null);
    shareIcon.setTag(null);
    contentContainer.setTag(null);
    actionContainer.setTag(null);
    setRootTag(view);
    // Each listener's number matches the index onButtonClick switches on: backButton 1, shareIcon
    // 2, menuIcon 3, contentContainer 4.
    mCallback3 = new IndexedClickListener(this, 3);
    mCallback4 = new IndexedClickListener(this, 4);
    mCallback1 = new IndexedClickListener(this, 1);
    mCallback2 = new IndexedClickListener(this, 2);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void setViewModel(ViewClickHandler viewModel) {
    // Each case of onButtonClick reads this field when the click happens, so swapping the handler
    // needs no listener changes.
    this.viewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.presenter);
    super.requestRebind();
  }

  @Override
  public final void onButtonClick(int index, View view) {
    boolean viewModelJavaLangObjectNull = false;
    // There is no default case, so an index outside 1 to 4 simply does nothing.
    switch(index) {
      case 1: {
        ViewClickHandler viewModel = this.viewModel;
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.onViewClicked(view);
        }
        break;
      }
      case 2: {
        ViewClickHandler viewModel = this.viewModel;
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.onViewClicked(view);
        }
        break;
      }
      case 3: {
        ViewClickHandler viewModel = this.viewModel;
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.onViewClicked(view);
        }
        break;
      }
      case 4: {
        ViewClickHandler viewModel = this.viewModel;
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.onViewClicked(view);
        }
        break;
      }
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      // Copying and resetting under one lock keeps bits set during this pass for the next one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    // click listeners are attached only on a full rebind
    if ((dirtyFlags & 0x2L) != 0L) {
      backButton.setOnClickListener(mCallback1);
      menuIcon.setOnClickListener(mCallback3);
      shareIcon.setOnClickListener(mCallback2);
      contentContainer.setOnClickListener(mCallback4);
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
      // Overwrites any pending 0x1 with the full-rebind bit, which covers it.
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
      // Another variable id returns false; a value of the wrong type throws ClassCastException.
      setViewModel((ViewClickHandler) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}
