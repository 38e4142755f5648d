/*
 * Binds one written-font row. The item body, the edit image and the delete image each get an
 * IndexedClickListener, and onButtonClick forwards their clicks to the ViewClickHandler. The item
 * body sends an extra 0L argument, while the other two send only the view. Click listeners are
 * attached once, in the first pass after invalidateAll. The handler is read at click time, so
 * setListener only raises a dirty bit.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class ItemMyFontsWritingNewBinding extends ItemMyFontsWritingNewBaseBinding implements IndexedClickListener.ClickCallback {

  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  private static final android.util.SparseIntArray viewIdMap;

  static {
    includedLayouts = null;
    viewIdMap = new android.util.SparseIntArray();
    // Slots 4 to 6 hold views found by id; slots 0 to 3 come from views tagged for binding, with
    // the SwipeMenuLayout root in slot 0.
    viewIdMap.put(R.id.iv_check_state, 4);
    viewIdMap.put(R.id.tv_font_name, 5);
    viewIdMap.put(R.id.text_item_type_level, 6);
  }
  // listeners
  private final android.view.View.OnClickListener checkClickListener;
  private final android.view.View.OnClickListener itemClickListener;
  private final android.view.View.OnClickListener editClickListener;

  /**
   * mapBindings fills a 7-slot array, indices 0 to 6, which the private constructor unpacks by
   * index.
   */
  public ItemMyFontsWritingNewBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts, viewIdMap));
  }
  private ItemMyFontsWritingNewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.dalnezo.makefont.commview.shadow.ShadowConstraintLayout) bindings[1]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[2]
        , (com.dalnezo.makefont.commview.swipeDelMenu.SwipeMenuLayout) bindings[0]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
        , (android.widget.TextView) bindings[5]
        );
    // Only the tagged views have their tags cleared; checkImage, from slot 4, was found by id and
    // gets no click listener below.
    this.itemLayout.setTag(null);
    this.deleteImage.setTag(null);
    this.editImage.setTag(null);
    this.swipeLayout.setTag(null);
    setRootTag(root);
    // listeners
    this.checkClickListener = new IndexedClickListener(this, 3);
    this.itemClickListener = new IndexedClickListener(this, 1);
    this.editClickListener = new IndexedClickListener(this, 2);
    invalidateAll();
  }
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
  public void setListener(com.dalnezo.makefont.base.ViewClickHandler listener) {
    this.mListener = listener;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.presenter);
    super.requestRebind();
  }

  @Override
  public final void onButtonClick(int sourceId, android.view.View view) {
    switch(sourceId) {
      case 1: {
        // localize variables for thread safety
        // listener
        com.dalnezo.makefont.base.ViewClickHandler listener = this.mListener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;

        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {
            listener.onViewClicked(view, 0L);
        }
        break;
      }
      case 2: {
        // localize variables for thread safety
        // listener
        com.dalnezo.makefont.base.ViewClickHandler listener = this.mListener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;

        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {
            listener.onViewClicked(view);
        }
        break;
      }
      case 3: {
        // localize variables for thread safety
        // listener
        com.dalnezo.makefont.base.ViewClickHandler listener = this.mListener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;

        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {
            listener.onViewClicked(view);
        }
        break;
      }
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x2L) != 0) {

        this.itemLayout.setOnClickListener(this.itemClickListener);
        this.deleteImage.setOnClickListener(this.checkClickListener);
        this.editImage.setOnClickListener(this.editClickListener);

    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BR.presenter == variableId) {
      setListener((com.dalnezo.makefont.base.ViewClickHandler) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}
