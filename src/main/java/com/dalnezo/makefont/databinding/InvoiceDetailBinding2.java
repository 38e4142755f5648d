/*
 * Shows nine String fields of an invoice object, such as address, company name and taxpayer
 * number, in nine TextViews. setInvoiceInfo stores the object, marks bit 0x1 dirty and requests a
 * rebind. executeBindings then copies the object's public fields straight into the views.
 * mapBindings fills a 21-slot array: slots 0 to 9 hold the root and the nine bound views, and
 * slots 10 to 20 hold the views found by id. The private constructor passes these slots on to the
 * superclass.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.InvoiceInfoResp;
import com.dalnezo.makefont.commview.shadow.ShadowConstraintLayout;

public class InvoiceDetailBinding2 extends InvoiceDetailBase  {

	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;
	// views
	private final ShadowConstraintLayout rootLayout;
	/**
	 * Bit 0x1 marks a new invoice object and 0x2 a full invalidation. All bits start set until the
	 * constructor's invalidateAll leaves only 0x2.
	 */
	private long mDirtyFlags = -1;

	static {
		sIncludes = null;
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.tv_title_1, 10);
		sViewsWithIds.put(R.id.tv_content_1, 11);
		sViewsWithIds.put(R.id.tv_title_2, 12);
		sViewsWithIds.put(R.id.tv_title_3, 13);
		sViewsWithIds.put(R.id.tv_title_4, 14);
		sViewsWithIds.put(R.id.tv_title_5, 15);
		sViewsWithIds.put(R.id.tv_title_6, 16);
		sViewsWithIds.put(R.id.tv_title_7, 17);
		sViewsWithIds.put(R.id.tv_title_8, 18);
		sViewsWithIds.put(R.id.tv_title_9, 19);
		sViewsWithIds.put(R.id.tv_title_10, 20);
	}

	public InvoiceDetailBinding2(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
	}

	@Override
	public void setInvoiceInfo(InvoiceInfoResp invoiceInfo) {
		mInvoiceInfo = invoiceInfo;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(BR.invoiceInfo);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		// The flags are copied and cleared under the lock. A setter called while the views are
		// being written therefore sets a fresh bit and requests another pass instead of being
		// lost.
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		InvoiceInfoResp invoiceInfo = mInvoiceInfo;
		java.lang.String invoiceInfoAddress = null;
		java.lang.String invoiceInfoCompanyName = null;
		java.lang.String invoiceInfoTaxpayerNumber = null;
		java.lang.String invoiceInfoRegisterAddress = null;
		java.lang.String invoiceInfoRegisterPhone = null;
		java.lang.String invoiceInfoBankName = null;
		java.lang.String invoiceInfoBankNumber = null;
		java.lang.String invoiceInfoRecipient = null;
		java.lang.String invoiceInfoPhoneNumber = null;

		// Mask 0x3 covers both bits, so either a new object or a full invalidation rereads every
		// field. For example, right after construction the flags are 0x2, 0x2 & 0x3 is nonzero,
		// and with no object set yet all nine strings stay null.
		if ((dirtyFlags & 0x3L) != 0) {
			// With a null object the locals keep their null defaults, so every view is given null
			// text and the method does not fail.
			if (invoiceInfo != null) {
				// read invoiceInfo.address
				invoiceInfoAddress = invoiceInfo.address;
				// read invoiceInfo.companyName
				invoiceInfoCompanyName = invoiceInfo.companyName;
				// read invoiceInfo.taxpayerNumber
				invoiceInfoTaxpayerNumber = invoiceInfo.taxpayerNumber;
				// read invoiceInfo.registerAddress
				invoiceInfoRegisterAddress = invoiceInfo.registerAddress;
				// read invoiceInfo.registerPhone
				invoiceInfoRegisterPhone = invoiceInfo.registerPhone;
				// read invoiceInfo.bankName
				invoiceInfoBankName = invoiceInfo.bankName;
				// read invoiceInfo.bankNumber
				invoiceInfoBankNumber = invoiceInfo.bankNumber;
				// read invoiceInfo.recipient
				invoiceInfoRecipient = invoiceInfo.recipient;
				// read invoiceInfo.phoneNumber
				invoiceInfoPhoneNumber = invoiceInfo.phoneNumber;
			}
		}
		// This uses the same mask as the read step, so the views are written only on the passes
		// that reread the values.
		if ((dirtyFlags & 0x3L) != 0) {
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.addressView, invoiceInfoAddress);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.companyNameView, invoiceInfoCompanyName);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.taxpayerNumberView, invoiceInfoTaxpayerNumber);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registerAddressView, invoiceInfoRegisterAddress);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registerPhoneView, invoiceInfoRegisterPhone);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bankNameView, invoiceInfoBankName);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bankNumberView, invoiceInfoBankNumber);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.recipientView, invoiceInfoRecipient);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneNumberView, invoiceInfoPhoneNumber);
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 0x2L;
		}
		requestRebind();
	}

	@Override
	protected boolean onFieldChange( int localFieldId , Object object , int fieldId ) {
		return false;
	}

	private InvoiceDetailBinding2(DataBindingComponent bindingComponent, View root,
			Object[] bindings) {
		// The arguments are positional, so this slot order must match the superclass constructor's
		// parameters. The tv_content_1 slot (11) comes first, and the tv_title slots fill the
		// tail.
		super(bindingComponent, root, 0
				, (TextView) bindings[11]
				, (TextView) bindings[9]
				, (TextView) bindings[1]
				, (TextView) bindings[2]
				, (TextView) bindings[3]
				, (TextView) bindings[4]
				, (TextView) bindings[5]
				, (TextView) bindings[6]
				, (TextView) bindings[7]
				, (TextView) bindings[8]
				, (TextView) bindings[10]
				, (TextView) bindings[20]
				, (TextView) bindings[12]
				, (TextView) bindings[13]
				, (TextView) bindings[14]
				, (TextView) bindings[15]
				, (TextView) bindings[16]
				, (TextView) bindings[17]
				, (TextView) bindings[18]
				, (TextView) bindings[19]
				);
		// Tags on the root and the nine bound views are cleared once the views are captured.
		// setRootTag then links the root view to this binding.
		this.rootLayout = (ShadowConstraintLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.addressView.setTag(null);
		this.companyNameView.setTag(null);
		this.taxpayerNumberView.setTag(null);
		this.registerAddressView.setTag(null);
		this.registerPhoneView.setTag(null);
		this.bankNameView.setTag(null);
		this.bankNumberView.setTag(null);
		this.recipientView.setTag(null);
		this.phoneNumberView.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the invoiceInfo id is accepted.
        if (BR.invoiceInfo == variableId) {
            setInvoiceInfo((InvoiceInfoResp) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
