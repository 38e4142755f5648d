/*
 * Binds a swipe-menu list row that exposes three clickable views. Its only bindable value is the
 * click handler, stored in the base class's mViewModel. The constructor looks up the views, hands
 * them to the base constructor and sets the full-rebind bit 0x2, so the first executeBindings
 * attaches the listeners. Clicks come back through onButtonClick with the listener's index and go
 * on to the handler; with no handler set, the click is dropped.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.commview.shadow.ShadowFrameLayout;
import com.dalnezo.makefont.commview.swipeDelMenu.SwipeMenuLayout;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class FontCheckItemBinding extends ItemMyFontsWrittenBinding implements IndexedClickListener.ClickCallback {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_check_state, 4);
    sViewsWithIds.put(R.id.tv_font_name, 5);
    sViewsWithIds.put(R.id.iv_font_name, 6);
  }
  private final View.OnClickListener clickListener2;
  private final View.OnClickListener clickListener3;
  private final View.OnClickListener clickListener1;

  public FontCheckItemBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private FontCheckItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes the looked-up views in the base constructor's parameter order, with slot 0 as the
    // SwipeMenuLayout.
    super(bindingComponent, root, 0
        , (ShadowFrameLayout) bindings[1]
        , (ImageView) bindings[4]
        , (ImageView) bindings[3]
        , (ImageView) bindings[2]
        , (ImageView) bindings[6]
        , (SwipeMenuLayout) bindings[0]
        , (TextView) bindings[5]
        );
    this.shadowFrame.setTag(null);
    this.imageView2.setTag(null);
    this.imageView3.setTag(null);
    this.swipeMenu.setTag(null);
    setRootTag(root);
    clickListener2 = new IndexedClickListener(this, 2);
    clickListener3 = new IndexedClickListener(this, 3);
    clickListener1 = new IndexedClickListener(this, 1);
    invalidateAll();
  }
  /**
   * 0x1 marks the view model and 0x2 a full rebind. The -1 start value is overwritten by
   * invalidateAll in the constructor.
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
      // No binding step tests 0x1, since the handler is read only when a click arrives.
      mDirtyFlags |= 0x1L;
    }
    // Reports the change under BR.presenter, the same id setVariable accepts for this setter.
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
    // shadowFrame gets index 1, imageView3 index 2 and imageView2 index 3. Listeners are set only
    // on a full rebind.
    if ((dirtyFlags & 0x2L) != 0) {
        this.shadowFrame.setOnClickListener(clickListener1);
        this.imageView2.setOnClickListener(clickListener3);
        this.imageView3.setOnClickListener(clickListener2);
    }
  }

  @Override
  public final void onButtonClick(int sourceId, View view) {
    switch (sourceId) {
      case 1:
      {
        // Only index 1 (shadowFrame) uses the two-argument onViewClicked, passing 0L; the other
        // two pass only the view.
        ViewClickHandler viewModel = mViewModel;
        if (viewModel != null) {
          viewModel.onViewClicked(view, 0L);
        }
        break;
      }
      case 2:
      {
        ViewClickHandler viewModel = mViewModel;
        if (viewModel != null) {
          viewModel.onViewClicked(view);
        }
        break;
      }
      case 3:
      {
        ViewClickHandler viewModel = mViewModel;
        if (viewModel != null) {
          viewModel.onViewClicked(view);
        }
        break;
      }
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only BR.presenter is accepted; any other id returns false.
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
