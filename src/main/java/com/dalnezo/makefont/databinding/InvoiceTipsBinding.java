/*
 * Binds an invoice tips page. The title is shown after an order-number label, the subtitle as a
 * remark and a fixed tips string in its own view, and two clickable views forward to the handler.
 * Setters store values in base class fields, set a dirty bit and schedule a rebind.
 * executeBindings then updates only the views whose bits, or the full-rebind bit 0x8 set by
 * invalidateAll, are pending.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;
import com.dalnezo.makefont.util.StringUtils;

public class InvoiceTipsBinding extends FontInfoBinding2 implements IndexedClickListener.ClickCallback {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // No views are looked up by id, so every slot read below comes from mapBindings alone.
    sViewsWithIds = null;
  }
  private final ScrollView scrollView;
  private final TextView orderNumberView;
  private final TextView remarkView;
  private final TextView tipsView;
  private final View.OnClickListener clickListener2;
  private final View.OnClickListener clickListener1;

  public InvoiceTipsBinding(DataBindingComponent bindingComponent, View root) {
    // 6 is the size of the bindings array, covering slots 0 to 5.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private InvoiceTipsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots 3 and 4 are handed to the base class in its parameter order.
    super(bindingComponent, root, 0
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        );
    this.scrollView = (ScrollView) bindings[0];
    this.scrollView.setTag(null);
    this.orderNumberView = (TextView) bindings[1];
    this.orderNumberView.setTag(null);
    this.remarkView = (TextView) bindings[2];
    this.remarkView.setTag(null);
    this.tipsView = (TextView) bindings[5];
    this.tipsView.setTag(null);
    this.titleView.setTag(null);
    this.subtitleView.setTag(null);
    setRootTag(root);
    clickListener2 = new IndexedClickListener(this, 2);
    clickListener1 = new IndexedClickListener(this, 1);
    invalidateAll();
  }
  /**
   * 0x1 marks the handler, 0x2 the title, 0x4 the subtitle and 0x8 a full rebind. The -1 start
   * value is replaced by invalidateAll in the constructor.
   */
  private long mDirtyFlags = -1L;
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x8L;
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
  public void setTitle(CharSequence title) {
    this.mTitle = title;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.title);
    super.requestRebind();
  }

  @Override
  public void setViewModel(ViewClickHandler viewModel) {

    this.mViewModel = viewModel;
    synchronized (this) {
      // The handler bit 0x1 is in no mask, because onButtonClick reads mViewModel at click time.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.presenter);
    super.requestRebind();
  }

  @Override
  public void setSubtitle(CharSequence subtitle) {
    this.mSubtitle = subtitle;
    synchronized(this) {
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.subtitle);
    super.requestRebind();
  }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String orderNumberText = null;
    CharSequence title = mTitle;
    CharSequence subtitle = mSubtitle;
    // Mask 0xa is title (0x2) or full rebind (0x8). Example: setTitle alone leaves 0x2, so the
    // label is rebuilt while the remark and tips are untouched. A null title is appended as the
    // text null by string concatenation.
    if ((dirtyFlags & 0xaL) != 0) {
        orderNumberText = this.orderNumberView.getResources().getString(R.string.order_number) + title;
    }
    if ((dirtyFlags & 0xaL) != 0) {
        TextViewBindingAdapter.setText(this.orderNumberView, orderNumberText);
    }
    // Mask 0xc is subtitle (0x4) or full rebind (0x8). The remark shows the subtitle as given,
    // with no prefix.
    if ((dirtyFlags & 0xcL) != 0) {
        TextViewBindingAdapter.setText(this.remarkView, subtitle);
    }
    // The tips text comes from a fixed string resource and the listeners never change, so both are
    // set on a full rebind only.
    if ((dirtyFlags & 0x8L) != 0) {
        TextViewBindingAdapter.setText(this.tipsView, StringUtils.fromHtmlCompat(
            this.tipsView.getResources().getString(R.string.invoice_apply_tips)));
        this.titleView.setOnClickListener(clickListener1);
        this.subtitleView.setOnClickListener(clickListener2);
    }
  }

  @Override
  public final void onButtonClick(int sourceId, View view) {
    // Both cases forward the view to the same handler method, so the handler must tell titleView
    // (index 1) and subtitleView (index 2) apart by the view. A null handler drops the click.
    switch (sourceId) {
      case 1:
      {
        ViewClickHandler viewModel = mViewModel;
        if (viewModel != null) {
          viewModel.onViewClicked(view);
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
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Title and subtitle must be a CharSequence or null, or the cast throws ClassCastException.
    // Unknown ids return false.
    boolean variableSet = true;
    if (BR.title == variableId) {
      setTitle((CharSequence) variable);
    }
    else if (BR.presenter == variableId) {
      setViewModel((ViewClickHandler) variable);
    }
    else if (BR.subtitle == variableId) {
      setSubtitle((CharSequence) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}
