/*
 * Binds the invoice apply screen: a scroll view holding a container with a title view and an
 * included invoice-info layout, whose own binding is kept as a child. Setters store the invoice
 * data and the click handler and mark dirty bits. executeBindings pushes the invoice into the
 * child, wires the title click on a full rebind, and then runs the child's pending bindings in the
 * same pass. invalidateAll and hasPendingBindings also reach into the child, so parent and child
 * stay in step.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;
import com.dalnezo.makefont.commbean.InvoiceInfoResp;

public class InvoiceApplyBinding2 extends InvoiceInfoBinding implements IndexedClickListener.ClickCallback {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes;

  @Nullable
  private static final SparseIntArray viewsWithIds;
  static {
    includes = new ViewDataBinding.IncludedLayouts(4);
    // The layout at slot 1 includes view_normal_invoice_apply_info, and mapBindings stores that
    // include's binding at slot 3 of the four-slot array.
    includes.setIncludes(1
        , new String[] {"view_normal_invoice_apply_info"}
        , new int[] {3}
        , new int[] {R.layout.view_normal_invoice_apply_info});
    viewsWithIds = null;
  }
  @NonNull
  private final ScrollView scrollView;
  @NonNull
  private final LinearLayout infoContainer;
  @NonNull
  private final InvoiceInfoBinding2 invoiceApplyInfo;
  @Nullable
  private final android.view.View.OnClickListener clickCallback;
  // bit 0x1: click handler changed, bit 0x2: invoice info changed, bit 0x4: full rebind requested
  private  long dirtyFlags = -1;

  public InvoiceApplyBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
  }
  private InvoiceApplyBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        );
    this.scrollView = (ScrollView) bindings[0];
    this.scrollView.setTag(null);
    this.infoContainer = (LinearLayout) bindings[1];
    this.infoContainer.setTag(null);
    this.invoiceApplyInfo = (InvoiceInfoBinding2) bindings[3];
    // Registering the child makes its rebind requests go through this binding instead of being
    // scheduled separately.
    setContainedBinding(this.invoiceApplyInfo);
    this.titleView.setTag(null);
    setRootTag(root);
    this.clickCallback = new IndexedClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x4L;
    }
    // The child is invalidated as well, so a full rebind also refreshes the included layout.
    this.invoiceApplyInfo.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the child alone still counts as pending for this binding.
    if (invoiceApplyInfo.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setInvoiceInfo(@Nullable InvoiceInfoResp InvoiceInfo) {
    this.mInvoiceInfo = InvoiceInfo;
    synchronized(this) {
        dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.invoiceInfo);
    super.requestRebind();
  }
  @Override
  public void setClickHandler(@Nullable ViewClickHandler ClickHandler) {
    this.mClickHandler = ClickHandler;
    synchronized(this) {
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
        ViewClickHandler mClickHandler = this.mClickHandler;
        if (mClickHandler != null) {
            mClickHandler.onViewClicked(view);
        }
    }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    InvoiceInfoResp mInvoiceInfo = this.mInvoiceInfo;
    // Mask 0x6 passes the data on an invoice change or a full rebind. For example, setInvoiceInfo
    // alone leaves 0x2, which enters this branch but not the 0x4 listener branch below.
    if ((dirtyFlags & 0x6L) != 0) {
        this.invoiceApplyInfo.setInvoiceInfo(mInvoiceInfo);
    }
    if ((dirtyFlags & 0x4L) != 0) {
            this.titleView.setOnClickListener(this.clickCallback);
        }
    // This runs after the data is handed over, so the child binds the new invoice in this same
    // pass.
    executeBindingsOn(invoiceApplyInfo);
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BR.invoiceInfo == variableId) {
      setInvoiceInfo((InvoiceInfoResp) variable);
    }
    else if (BR.presenter == variableId) {
      setClickHandler((ViewClickHandler) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}
