/*
 * Binds a special-invoice application screen from an InvoiceInfoResp. It shows the status text,
 * the courier name and the sent time, and the visibility of the courier row and time follows
 * isSent(). An included info layout's own binding receives the same invoice. That included binding
 * is registered as contained, and invalidation, pending checks and execution are passed down to
 * it. A single IndexedClickListener on textView forwards clicks to the presenter, which is read at
 * click time.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class SpecialInvoiceApplyBinding4 extends InvoiceBaseBinding implements IndexedClickListener.ClickCallback {

  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  private static final android.util.SparseIntArray viewIdMap;

  static {
    // Declares 8 slots. Slot 6, the FrameLayout, includes view_special_invoice_apply_info, and the
    // binding for that included layout is placed in slot 7.
    includedLayouts = new ViewDataBinding.IncludedLayouts(8);
    includedLayouts.setIncludes(6, 
            new String[] {"view_special_invoice_apply_info"},
            new int[] {7},
            new int[] {R.layout.view_special_invoice_apply_info});
    // There are no id-mapped views; every slot comes from a tagged view or the include.
    viewIdMap = null;
  }
  // views
  private final android.widget.ScrollView scrollView;
  private final android.widget.TextView statusText;
  private final android.widget.LinearLayout expressLayout;
  private final android.widget.TextView expressNameText;
  private final android.widget.TextView sentTimeText;
  private final android.widget.FrameLayout containerLayout;
  private final com.dalnezo.makefont.databinding.InvoiceDetailBase applyInfoBinding;
  // listeners
  private final android.view.View.OnClickListener clickListener;

  public SpecialInvoiceApplyBinding4(DataBindingComponent bindingComponent, View root) {
    // mapBindings builds the 8-slot array, with the included layout's binding object in slot 7.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includedLayouts, viewIdMap));
  }
  private SpecialInvoiceApplyBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[4]
        );
    this.scrollView = (android.widget.ScrollView) bindings[0];
    this.scrollView.setTag(null);
    this.statusText = (android.widget.TextView) bindings[1];
    this.statusText.setTag(null);
    this.expressLayout = (android.widget.LinearLayout) bindings[2];
    this.expressLayout.setTag(null);
    this.expressNameText = (android.widget.TextView) bindings[3];
    this.expressNameText.setTag(null);
    this.sentTimeText = (android.widget.TextView) bindings[5];
    this.sentTimeText.setTag(null);
    this.containerLayout = (android.widget.FrameLayout) bindings[6];
    this.containerLayout.setTag(null);
    // Slot 7 holds a binding, not a view. setContainedBinding registers it as a child of this
    // binding.
    this.applyInfoBinding = (com.dalnezo.makefont.databinding.InvoiceDetailBase) bindings[7];
    setContainedBinding(this.applyInfoBinding);
    this.textView.setTag(null);
    setRootTag(root);
    // listeners
    this.clickListener = new IndexedClickListener(this, 1);
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
    }
    applyInfoBinding.invalidateAll();
    requestRebind();
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (applyInfoBinding.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setInvoiceInfo(com.dalnezo.makefont.commbean.InvoiceInfoResp InvoiceInfo) {
    this.mInvoiceInfo = InvoiceInfo;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.invoiceInfo);
    super.requestRebind();
  }
  @Override
  public void setPresenter(com.dalnezo.makefont.base.ViewClickHandler Presenter) {
    this.mListener = Presenter;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.presenter);
    super.requestRebind();
  }

  @Override
  public final void onButtonClick(int sourceId, android.view.View view) {
    // localize variables for thread safety
    // presenter
    com.dalnezo.makefont.base.ViewClickHandler presenter = mListener;
    // presenter != null
    boolean presenterJavaLangObjectNull = false;

    presenterJavaLangObjectNull = (presenter) != (null);
    if (presenterJavaLangObjectNull) {
      presenter.onViewClicked(view);
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    com.dalnezo.makefont.commbean.InvoiceInfoResp invoiceInfo = mInvoiceInfo;
    java.lang.String expressNameAndNumber = null;
    java.lang.String sentTimeStr = null;
    int sentVisibility = 0;
    java.lang.String appliedStateText = null;
    boolean sent = false;

    if ((dirtyFlags & 0x6L) != 0) {
        if (invoiceInfo != null) {
            // read invoiceInfo.getExpressNameAndNumber()
            expressNameAndNumber = invoiceInfo.getExpressNameAndNumber();
            // read invoiceInfo.getSentTimeStr()
            sentTimeStr = invoiceInfo.getSentTimeStr();
            // read invoiceInfo.getAppliedStateText()
            appliedStateText = invoiceInfo.getAppliedStateText();
            // read invoiceInfo.isSent()
            sent = invoiceInfo.isSent();
        }
        if((dirtyFlags & 0x6L) != 0) {
            if(sent) {
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
        }

        // read invoiceInfo.isSent() ? View.VISIBLE : View.GONE
        sentVisibility = ((sent) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    if ((dirtyFlags & 0x6L) != 0) {
        TextViewBindingAdapter.setText(this.statusText, appliedStateText);
        this.expressLayout.setVisibility(sentVisibility);
        TextViewBindingAdapter.setText(this.expressNameText, expressNameAndNumber);
        TextViewBindingAdapter.setText(this.sentTimeText, sentTimeStr);
        this.sentTimeText.setVisibility(sentVisibility);

        // The child receives the invoice before executeBindingsOn runs below, so it binds the new
        // value within this same pass.
        applyInfoBinding.setInvoiceInfo(invoiceInfo);
    }
    if ((dirtyFlags & 0x4L) != 0) {
        this.textView.setOnClickListener(this.clickListener);
    }
    // Runs on every pass, even when this binding had no bits set, so the child's own pending
    // changes are applied too.
    executeBindingsOn(applyInfoBinding);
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
    if (BR.invoiceInfo == variableId) {
      setInvoiceInfo((com.dalnezo.makefont.commbean.InvoiceInfoResp) variable);
    }
    else if (BR.presenter == variableId) {
      setPresenter((com.dalnezo.makefont.base.ViewClickHandler) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}
