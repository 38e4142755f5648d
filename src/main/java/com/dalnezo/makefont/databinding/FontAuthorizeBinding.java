/*
 * Binds the authorize-font screen. Setters store values into the base class fields, mark a dirty
 * bit and schedule a rebind. executeBindings later takes the pending bits and pushes only the
 * changed values into the views. Bit 0x40 means everything; invalidateAll sets it from the
 * constructor, so the first pass fills all views and attaches the five click listeners. Each
 * listener carries its own index and calls back onButtonClick, which forwards the clicked view to
 * the presenter if one is set.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.binding.ViewBinder;
import com.dalnezo.makefont.commbean.ModelAuthorizeCategory;
import com.dalnezo.makefont.commview.shadow.ShadowFrameLayout;
import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

import java.util.List;

public class FontAuthorizeBinding extends AuthorizeFontBaseBinding implements IndexedClickListener.ClickCallback {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_font_title, 9);
    sViewsWithIds.put(R.id.view_line, 10);
    sViewsWithIds.put(R.id.tv_authorize_title, 11);
    sViewsWithIds.put(R.id.view_line_1, 12);
  }
  private final ScrollView scrollView;
  private final TextView unitView;
  private final TextView titleView2;
  private final TextView hiddenContainer;
  private final View.OnClickListener clickListener4;
  private final View.OnClickListener clickListener2;
  private final View.OnClickListener clickListener5;
  private final View.OnClickListener clickListener3;
  private final View.OnClickListener clickListener1;

  public FontAuthorizeBinding(DataBindingComponent bindingComponent, View root) {
    // 13 is the size of the bindings array, covering the slots 0 to 12 read below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private FontAuthorizeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // localFieldCount is 0 because no observable fields are watched; see onFieldChange. Each index
    // here must agree with sViewsWithIds.
    super(bindingComponent, root, 0
        , (TextView) bindings[11]
        , (TextView) bindings[9]
        , (TextView) bindings[2]
        , (TextView) bindings[8]
        , (ShadowFrameLayout) bindings[4]
        , (LinearLayout) bindings[3]
        , (LinearLayout) bindings[1]
        , (View) bindings[10]
        , (View) bindings[12]
        );
    this.scrollView = (ScrollView) bindings[0];
    // Clears each view's tag after lookup, so no lookup marker stays on the view.
    this.scrollView.setTag(null);
    this.unitView = (TextView) bindings[5];
    this.unitView.setTag(null);
    this.titleView2 = (TextView) bindings[6];
    this.titleView2.setTag(null);
    this.hiddenContainer = (TextView) bindings[7];
    this.hiddenContainer.setTag(null);
    this.titleView.setTag(null);
    this.subtitleView.setTag(null);
    this.shadowLayout.setTag(null);
    this.contentLayout.setTag(null);
    this.footerLayout.setTag(null);
    setRootTag(root);
    // Each listener is tied to this object with a fixed index, which onButtonClick receives as
    // sourceId.
    clickListener4 = new IndexedClickListener(this, 4);
    clickListener2 = new IndexedClickListener(this, 2);
    clickListener5 = new IndexedClickListener(this, 5);
    clickListener3 = new IndexedClickListener(this, 3);
    clickListener1 = new IndexedClickListener(this, 1);
    // Sets the full-rebind bit, so the first executeBindings pass fills every view and attaches
    // the listeners.
    invalidateAll();
  }
  /**
   * Bits: 0x1 authorizeItems, 0x2 editable, 0x4 title, 0x8 presenter, 0x10 subtitle, 0x20
   * fontDetails, 0x40 full rebind. The -1 start value is replaced by invalidateAll in the
   * constructor, and every access holds this object's lock.
   */
  private long mDirtyFlags = -1L;
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, because 0x40 alone already matches every mask tested in
        // executeBindings.
        mDirtyFlags = 0x40L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // This is true from construction until the first executeBindings clears the flags, and
        // again after any setter.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so there is nothing to react to.
    return false;
  }


  @Override
  public void setAuthorizeItems(List<ModelAuthorizeCategory.ItemInfo> authorizeItems) {
    this.mAuthorizeItems = authorizeItems;
    synchronized(this) {
        // 0x1 is tested by the 0x41 mask, which rebinds contentLayout from the item list.
        mDirtyFlags |= 0x1L;
    }
    // 3 is the same id that setVariable routes to this setter. Observers of this binding hear of
    // the change before the scheduled rebind runs.
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  public void setEditable(boolean editable) {
    this.mEditable = editable;
    synchronized(this) {
        // editable affects only hiddenContainer's visibility, through the 0x42 mask.
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(27);
    super.requestRebind();
  }

  @Override
  public void setTitle(String title) {
    this.mTitle = title;
    synchronized(this) {
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(28);
    super.requestRebind();
  }

  @Override
  public void setFontDetails(List<FontDetailInfo> fontDetails) {
    this.mFontDetails = fontDetails;
    synchronized(this) {
        mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(BR.fontDetails);
    super.requestRebind();
  }

  @Override
  public void setPresenter(ViewClickHandler presenter) {

    this.mPresenter = presenter;
    synchronized (this) {
      // The presenter bit 0x8 is in no mask. The listeners read mPresenter when a click arrives,
      // so a new presenter takes effect without a view update.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.presenter);
    super.requestRebind();
  }

  @Override
  public void setSubtitle(String subtitle) {
    this.mSubtitle = subtitle;
    synchronized(this) {
        // 0x10 feeds the 0x50 mask, which rebuilds unitView's text from subtitle.
        mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(30);
    super.requestRebind();
  }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Takes and clears the pending bits under the lock. A setter called during this pass then
      // marks a bit for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    List<ModelAuthorizeCategory.ItemInfo> authorizeItems = mAuthorizeItems;
    boolean editable = mEditable;
    String title = mTitle;
    String unitText = null;
    String subtitle = mSubtitle;
    List<FontDetailInfo> fontDetails = mFontDetails;

    int editableViewGONEViewVISIBLE = 0;

    // Example: after setEditable(false) alone, dirtyFlags is 0x2. 0x2 & 0x42 is nonzero, so
    // hiddenContainer becomes GONE, while 0x2 & 0x40 is zero, so the listeners are not set again.
    // With editable true the value stays 0, which equals View.VISIBLE.
    if ((dirtyFlags & 0x42L) != 0) {
        dirtyFlags |= editable ? 0x100L : 0x80L;
        if (!editable) {
            editableViewGONEViewVISIBLE = View.GONE;
        }
    }
    if ((dirtyFlags & 0x50L) != 0) {
        // Prefixes the be_authorize_unit string to subtitle. A null subtitle is appended as the
        // text null by Java string concatenation.
        unitText = this.unitView.getResources().getString(R.string.be_authorize_unit) + subtitle;
    }
    if ((dirtyFlags & 0x50L) != 0) {
        TextViewBindingAdapter.setText(this.unitView, unitText);
    }
    if ((dirtyFlags & 0x44L) != 0) {
        TextViewBindingAdapter.setText(this.titleView2, title);
    }
    if ((dirtyFlags & 0x42L) != 0) {
        this.hiddenContainer.setVisibility(editableViewGONEViewVISIBLE);
    }
    // Listeners are attached only on a full rebind because they never change. The presenter is
    // looked up only when a click arrives.
    if ((dirtyFlags & 0x40L) != 0) {
        this.titleView.setOnClickListener(clickListener2);
        this.subtitleView.setOnClickListener(clickListener5);
        this.shadowLayout.setOnClickListener(clickListener4);
        this.contentLayout.setOnClickListener(clickListener3);
        this.footerLayout.setOnClickListener(clickListener1);
    }
    // With mask 0x41 this also runs on the first pass, passing null if no list was set yet.
    if ((dirtyFlags & 0x41L) != 0) {
        ViewBinder.bindAuthorizeCategories(this.contentLayout, authorizeItems);
    }
    if ((dirtyFlags & 0x60L) != 0) {
        // The 0x60 mask rebuilds footerLayout when fontDetails changes or on a full rebind.
        ViewBinder.bindFontDetails(this.footerLayout, fontDetails);
    }
  }

  @Override
  public final void onButtonClick(int sourceId, View view) {
    // All five cases forward the clicked view to the same onViewClicked, so the presenter must
    // tell the sources apart by the view. A null presenter drops the click.
    switch (sourceId) {
      case 1:
      {
        ViewClickHandler viewModel = mPresenter;
        if (viewModel != null) {
          viewModel.onViewClicked(view);
        }
        break;
      }
      case 2:
      {
        ViewClickHandler viewModel = mPresenter;
        if (viewModel != null) {
          viewModel.onViewClicked(view);
        }
        break;
      }
      case 3:
      {
        ViewClickHandler viewModel = mPresenter;
        if (viewModel != null) {
          viewModel.onViewClicked(view);
        }
        break;
      }
      case 4:
      {
        ViewClickHandler viewModel = mPresenter;
        if (viewModel != null) {
          viewModel.onViewClicked(view);
        }
        break;
      }
      case 5:
      {
        ViewClickHandler viewModel = mPresenter;
        if (viewModel != null) {
          viewModel.onViewClicked(view);
        }
        break;
      }
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Unknown ids leave variableSet false, so the caller knows the value was not taken. A null for
    // id 27 throws when unboxed to boolean, and a value of the wrong type throws
    // ClassCastException.
    boolean variableSet = true;
    if (3 == variableId) {
      setAuthorizeItems((List<ModelAuthorizeCategory.ItemInfo>) variable);
    }
    else if (27 == variableId) {
      setEditable((boolean) variable);
    }
    else if (28 == variableId) {
      setTitle((String) variable);
    }
    else if (BR.fontDetails == variableId) {
      setFontDetails((List<FontDetailInfo>) variable);
    }
    else if (BR.presenter == variableId) {
      setPresenter((ViewClickHandler) variable);
    }
    else if (30 == variableId) {
      setSubtitle((String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}
