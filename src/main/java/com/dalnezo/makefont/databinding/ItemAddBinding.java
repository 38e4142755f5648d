/*
 * Binds a three-column image row: each column has a tagged FrameLayout container and a tagged
 * image, plus an image, a plain view and an add icon found by id. All of these are passed to the
 * parent binding. Six IndexedClickListeners, numbered 1 to 6, are attached to the six tagged views
 * during the full-rebind pass that the constructor's invalidateAll sets up. Each listener leads to
 * onButtonClick, and every index forwards the clicked view to the same ViewClickHandler, so the
 * handler tells the views apart only by the View it receives.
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

public class ItemAddBinding extends AbstractImageGridBinding implements IndexedClickListener.ClickCallback {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // The views found by id take slots 7 to 15, three per column, after the root in slot 0 and the
    // six tagged views in slots 1 to 6.
    sViewsWithIds.put(R.id.iv_0, 7);
    sViewsWithIds.put(R.id.v_0, 8);
    sViewsWithIds.put(R.id.iv_add_0, 9);
    sViewsWithIds.put(R.id.iv_1, 10);
    sViewsWithIds.put(R.id.v_1, 11);
    sViewsWithIds.put(R.id.iv_add_1, 12);
    sViewsWithIds.put(R.id.iv_2, 13);
    sViewsWithIds.put(R.id.v_2, 14);
    sViewsWithIds.put(R.id.iv_add_2, 15);
  }
  private final ConstraintLayout root;
  private final View.OnClickListener mCallback5;
  private final View.OnClickListener mCallback6;
  private final View.OnClickListener mCallback3;
  private final View.OnClickListener mCallback4;
  private final View.OnClickListener mCallback1;
  private final View.OnClickListener mCallback2;

  public ItemAddBinding(DataBindingComponent bindingComponent, View view) {
    // Sixteen slots: the root, six tagged views and nine id views; a wrong count would put views
    // in the wrong slots passed to the parent.
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 16, sIncludes, sViewsWithIds));
  }

  private ItemAddBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    // Views are passed by slot: 7, 10 and 13 are the first column images; 9, 12 and 15 the add
    // icons; 2, 4 and 6 and 1, 3 and 5 the tagged views; 8, 11 and 14 the plain views.
    super(bindingComponent, view, 0, (ImageView) bindings[7], (ImageView) bindings[10], (ImageView) bindings[13],
        (ImageView) bindings[9], (ImageView) bindings[12], (ImageView) bindings[15], (ImageView) bindings[2],
        (ImageView) bindings[4], (ImageView) bindings[6], (View) bindings[8], (View) bindings[11],
        (View) bindings[14], (FrameLayout) bindings[1], (FrameLayout) bindings[3], (FrameLayout) bindings[5]);
    // Only the six tagged views and the root have their binding tags cleared; the id-found views
    // carry none.
    badgeView.setTag(null);
    arrowView.setTag(null);
    shadowView.setTag(null);
    root = (ConstraintLayout) bindings[0];
    root.setTag(null);
    leftContainer.setTag(null);
    centerContainer.setTag(null);
    rightContainer.setTag(null);
    setRootTag(view);
    // The number given to each listener is the index onButtonClick receives. executeBindings
    // attaches 1 to leftContainer, 2 to badgeView, 3 to centerContainer, 4 to arrowView, 5 to
    // rightContainer and 6 to shadowView.
    mCallback5 = new IndexedClickListener(this, 5);
    mCallback6 = new IndexedClickListener(this, 6);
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
    // A new handler takes effect on the next click without re-attaching listeners, because each
    // case reads this field when the click arrives.
    this.viewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.presenter);
    super.requestRebind();
  }

  @Override
  public final void onButtonClick(int index, View view) {
    // The six cases do the same thing, so adding a seventh clickable view needs both a listener
    // with a new index and a matching case here; other indices fall to default and are dropped.
    switch(index) {
      case 1: {
        ViewClickHandler viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.onViewClicked(view);
        }
        break;
      }
      case 2: {
        ViewClickHandler viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.onViewClicked(view);
        }
        break;
      }
      case 3: {
        ViewClickHandler viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.onViewClicked(view);
        }
        break;
      }
      case 4: {
        ViewClickHandler viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.onViewClicked(view);
        }
        break;
      }
      case 5: {
        ViewClickHandler viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.onViewClicked(view);
        }
        break;
      }
      case 6: {
        ViewClickHandler viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.onViewClicked(view);
        }
        break;
      }
      default:
        break;
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      // The copy and reset happen together under the lock, so a setter running during the pass
      // sets new bits instead of being wiped.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    // click listeners are attached only on a full rebind
    if ((dirtyFlags & 0x4L) != 0L) {
      badgeView.setOnClickListener(mCallback2);
      arrowView.setOnClickListener(mCallback4);
      shadowView.setOnClickListener(mCallback6);
      leftContainer.setOnClickListener(mCallback1);
      centerContainer.setOnClickListener(mCallback3);
      rightContainer.setOnClickListener(mCallback5);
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
      // Sets exactly the full-rebind bit, which is the only bit executeBindings acts on.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  // bit 0x1: view model changed, bit 0x4: full rebind
  private  long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BR.presenter == variableId) {
      // A value that is not a ViewClickHandler throws ClassCastException; other ids report false.
      setViewModel((ViewClickHandler) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}
