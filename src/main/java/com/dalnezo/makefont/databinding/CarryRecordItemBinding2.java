/*
 * Binds one carry record row. mapBindings pulls the root frame, a shadowed card and four text
 * views for type, time, money and state out of the inflated tree and hands them to the base class.
 * The only bound behaviour is a click on the card. It is wired on a full rebind to an
 * IndexedClickListener built with this binding as its callback, and onButtonClick forwards the
 * click to whatever handler is set at that moment.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;
import com.dalnezo.makefont.commview.shadow.ShadowConstraintLayout;

public class CarryRecordItemBinding2 extends CarryRecordItemBinding implements IndexedClickListener.ClickCallback {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    // Views with ids get fixed slots 2 to 5 in the six-slot bindings array. Slot 0, the root, and
    // slot 1, the card, are not listed here and are found through their binding tags.
    viewsWithIds.put(R.id.tv_carry_type, 2);
    viewsWithIds.put(R.id.tv_time, 3);
    viewsWithIds.put(R.id.tv_money, 4);
    viewsWithIds.put(R.id.tv_state, 5);
  }
  @NonNull
  private final FrameLayout rootLayout;
  @Nullable
  private final android.view.View.OnClickListener clickCallback;
  // bit 0x1: click handler changed, bit 0x2: full rebind requested
  private  long dirtyFlags = -1;

  public CarryRecordItemBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
  }
  private CarryRecordItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (TextView) bindings[4]
        , (AppCompatTextView) bindings[5]
        , (TextView) bindings[3]
        , (ShadowConstraintLayout) bindings[1]
        );
    this.rootLayout = (FrameLayout) bindings[0];
    // Clearing the tags removes the markers mapBindings used to find these views, and setRootTag
    // then links the root view back to this binding.
    this.rootLayout.setTag(null);
    this.cardLayout.setTag(null);
    setRootTag(root);
    this.clickCallback = new IndexedClickListener(this, 1);
    // The full rebind requested here is what makes the first executeBindings attach the card
    // listener.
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
        // Only bit 0x1 is set, so no listener is attached again. The new handler still takes
        // effect because onButtonClick reads mClickHandler when each click arrives.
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
        // The index is not used, and with no handler set the click is dropped.
        ViewClickHandler mClickHandler = this.mClickHandler;
        if (mClickHandler != null) {
            mClickHandler.onViewClicked(view);
        }
    }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Copying and clearing the flags under the lock means a setter that runs during this pass
        // sets fresh bits and requests another pass instead of being lost.
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    if ((dirtyFlags & 0x2L) != 0) {
            this.cardLayout.setOnClickListener(this.clickCallback);
        }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BR.presenter == variableId) {
      setClickHandler((ViewClickHandler) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}
