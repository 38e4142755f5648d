/*
 * Binds the written-progress header on top of the OCR preview header base. mapBindings fills ten
 * slots, the base stores the views, and a click on the title text is forwarded to the current view
 * handler. setViewHandler stores the handler, and executeBindings attaches the title listener only
 * on a full rebind, which the constructor requests. The listener is an IndexedClickListener built
 * with this binding as its callback, and onButtonClick passes the view and 0L to onViewClicked.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class WrittenProgressHeaderBinding extends OcrPreviewHeaderBinding implements IndexedClickListener.ClickCallback {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.v_bg, 2);
    viewsWithIds.put(R.id.v_bg2, 3);
    viewsWithIds.put(R.id.vg_header, 4);
    viewsWithIds.put(R.id.tv_count, 5);
    viewsWithIds.put(R.id.tv_written_count, 6);
    viewsWithIds.put(R.id.tv_need_count, 7);
    viewsWithIds.put(R.id.header_progress, 8);
    // Slots 2 to 9 are found by id. Slot 1, the title text, and slot 0, the root frame, are not
    // listed and are found by binding tags, and only those two have their tags cleared below.
    viewsWithIds.put(R.id.v_bottom, 9);
  }
  @Nullable
  private final android.view.View.OnClickListener clickCallback;
  // bit 0x1: view handler changed, bit 0x2: full rebind requested
  private  long dirtyFlags = -1;

  public WrittenProgressHeaderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includes, viewsWithIds));
  }
  private WrittenProgressHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The arguments follow the base constructor's order: the progress bar from slot 8, the count
    // from 5, the title from 1, the need count from 7 and the written count from 6, then the
    // backgrounds, the bottom view, the header row and the root.
    super(bindingComponent, root, 0
        , (ProgressBar) bindings[8]
        , (TextView) bindings[5]
        , (TextView) bindings[1]
        , (TextView) bindings[7]
        , (TextView) bindings[6]
        , (View) bindings[2]
        , (View) bindings[3]
        , (View) bindings[9]
        , (LinearLayout) bindings[4]
        , (FrameLayout) bindings[0]
        );
    this.titleText.setTag(null);
    this.rootLayout.setTag(null);
    setRootTag(root);
    this.clickCallback = new IndexedClickListener(this, 1);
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
  public void setViewHandler(@Nullable ViewClickHandler ViewHandler) {
    this.viewHandler = ViewHandler;
    synchronized(this) {
        // Only bit 0x1 is set, which executeBindings does not test. The listener already in place
        // reads viewHandler on each click.
        dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.presenter);
    super.requestRebind();
  }

    @Override
    public final void onButtonClick(int index, View view) {
        ViewClickHandler viewHandler = this.viewHandler;
        if (viewHandler != null) {
            // This header always passes a fixed 0L as the second argument of the two-argument
            // onViewClicked.
            viewHandler.onViewClicked(view, 0L);
        }
    }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    if ((dirtyFlags & 0x2L) != 0) {
            this.titleText.setOnClickListener(this.clickCallback);
        }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BR.presenter == variableId) {
      setViewHandler((ViewClickHandler) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}
