/*
 * Binds a scrolling screen that has a clickable title view and an included layout for invoice
 * details. The include sits in the LinearLayout at slot 1, and its own binding is slot 3. This
 * binding passes the invoice object down to the included binding, runs the child's bindings within
 * its own pass and counts the child's pending work as its own. Clicks on the title view go to the
 * presenter.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;
import com.dalnezo.makefont.commbean.InvoiceInfoResp;

public class SpecialInvoiceApplyBinding3 extends InvoiceBinding implements IndexedClickListener.ClickCallback {

	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;
	// views
	private final LinearLayout containerLayout;
	/**
	 * Bit 0x1 marks a new presenter, 0x2 a new invoice object and 0x4 a full invalidation.
	 */
	private long mDirtyFlags = -1;
	private final ScrollView scrollView;

	static {
		// There are four slots in all. setIncludes records that the view in slot 1 includes
		// view_special_invoice_apply_info, whose binding fills slot 3. No views are looked up by
		// id alone, so the map is null.
		sIncludes = new ViewDataBinding.IncludedLayouts(4);
		sIncludes.setIncludes(1, new String[]{"view_special_invoice_apply_info"}, new int[]{3},
				new int[]{R.layout.view_special_invoice_apply_info});
		sViewsWithIds = null;
	}

	private final InvoiceDetailBase includedInvoiceInfo;

	private final android.view.View.OnClickListener mCallback;

	public SpecialInvoiceApplyBinding3(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}

	@Override
	public void setInvoiceInfo(InvoiceInfoResp invoiceInfo) {
		this.invoiceInfo = invoiceInfo;
		synchronized (this) {
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(BR.invoiceInfo);
		super.requestRebind();
	}

	@Override
	public void setPresenter(ViewClickHandler presenter) {
		this.presenter = presenter;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(BR.presenter);
		super.requestRebind();
	}

	@Override
	public final void onButtonClick(int buttonId, View view) {
		ViewClickHandler presenter = this.presenter;
		if (presenter != null) {
			presenter.onViewClicked(view);
		}
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		InvoiceInfoResp invoiceInfo = this.invoiceInfo;
		// Mask 0x6 means a new object or a full invalidation hands the object to the included
		// binding. For example, after setInvoiceInfo the flags are 0x2, so the child gets the
		// object while the 0x4 listener branch is skipped.
		if ((dirtyFlags & 0x6L) != 0) {
			this.includedInvoiceInfo.setInvoiceInfo(invoiceInfo);
		}
		if ((dirtyFlags & 0x4L) != 0) {
			this.titleView.setOnClickListener(mCallback);
		}
		// This runs the child's pending bindings now, so its views update in the same pass even
		// when nothing in this binding was dirty.
		executeBindingsOn(includedInvoiceInfo);
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		// The child's pending work counts too, so anything waiting on this binding also waits for
		// the included one.
		if (includedInvoiceInfo.hasPendingBindings()) {
			return true;
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 0x4L;
		}
		// The child is invalidated as well, so a full rebind also redraws the included views.
		includedInvoiceInfo.invalidateAll();
		requestRebind();
	}

	@Override
	protected boolean onFieldChange( int localFieldId , Object object , int fieldId ) {
		return false;
	}

	private SpecialInvoiceApplyBinding3(DataBindingComponent bindingComponent, View root,
			Object[] bindings) {
		super(bindingComponent, root, 0
				, (TextView) bindings[2]
				);
		this.scrollView = (ScrollView) bindings[0];
		this.scrollView.setTag(null);
		this.containerLayout = (LinearLayout) bindings[1];
		this.containerLayout.setTag(null);
		this.includedInvoiceInfo = (InvoiceDetailBase) bindings[3];
		// Registers the included binding as contained in this one.
		setContainedBinding(this.includedInvoiceInfo);
		this.titleView.setTag(null);
		setRootTag(root);
		// listeners
		mCallback = new IndexedClickListener(this, 1);
		invalidateAll();
	}

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.invoiceInfo == variableId) {
            setInvoiceInfo((InvoiceInfoResp) variable);
        }
        else if (BR.presenter == variableId) {
            setPresenter((ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
