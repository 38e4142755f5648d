/*
 * Binds an InvoiceInfoResp to five text views of an invoice info card. setInvoiceInfo stores the
 * bean, marks bit 0x1 and requests a rebind, while invalidateAll marks bit 0x2. executeBindings
 * takes and clears the bits under the lock and, when either bit is set, copies five string fields
 * into the texts. A null bean clears all five texts.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.InvoiceInfoResp;
import com.dalnezo.makefont.commview.shadow.ShadowConstraintLayout;

public class InvoiceInfoBinding3 extends InvoiceInfoBinding2 {

    private static final IncludedLayouts sIncludes = null;

    /**
     * Slots 6 to 12 are the title and content views found by id; the five bound texts sit at 1 to
     * 5 and are found by their layout tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_title_1, 6);
        sViewsWithIds.put(R.id.tv_content_1, 7);
        sViewsWithIds.put(R.id.tv_title_2, 8);
        sViewsWithIds.put(R.id.tv_title_3, 9);
        sViewsWithIds.put(R.id.tv_title_4, 10);
        sViewsWithIds.put(R.id.tv_title_5, 11);
        sViewsWithIds.put(R.id.tv_title_6, 12);
    }

    private final ShadowConstraintLayout rootLayout;
    /**
     * Starts with all bits set, so work counts as pending until the first pass.
     */
    private long mDirtyFlags = -1L;
    public InvoiceInfoBinding3(DataBindingComponent bindingComponent, View root) {
        // There are 13 slots: the root at 0, the five bound texts at 1 to 5 and seven id-mapped
        // views at 6 to 12.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private InvoiceInfoBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[7] comes first because the superclass takes the content view before the five
        // bound texts; any other order would put the wrong views in the fields.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            );
        this.rootLayout = (com.dalnezo.makefont.commview.shadow.ShadowConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.taxNumberText.setTag(null);
        this.titleText.setTag(null);
        this.amountText.setTag(null);
        this.dateText.setTag(null);
        this.typeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with the full-invalidation bit, which the 0x3 mask in
                // executeBindings also covers.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setInvoiceInfo(InvoiceInfoResp InvoiceInfo) {
        // A null bean is accepted and clears all five texts on the next pass.
        this.invoiceInfo = InvoiceInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.invoiceInfo);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String invoiceInfoAddress = null;
        java.lang.String invoiceInfoRecipient = null;
        com.dalnezo.makefont.commbean.InvoiceInfoResp invoiceInfo = this.invoiceInfo;
        java.lang.String invoiceInfoTaxpayerNumber = null;
        java.lang.String invoiceInfoPhoneNumber = null;
        java.lang.String invoiceInfoInvoiceHeader = null;

        // 0x3 combines the setter bit and the full-invalidation bit, so either kind of change
        // rereads every field.
        if ((dirtyFlags & 0x3L) != 0) {



                if (invoiceInfo != null) {
                    // read invoiceInfo.address
                    invoiceInfoAddress = invoiceInfo.address;
                    // read invoiceInfo.recipient
                    invoiceInfoRecipient = invoiceInfo.recipient;
                    // read invoiceInfo.taxpayerNumber
                    invoiceInfoTaxpayerNumber = invoiceInfo.taxpayerNumber;
                    // read invoiceInfo.phoneNumber
                    invoiceInfoPhoneNumber = invoiceInfo.phoneNumber;
                    // read invoiceInfo.invoiceHeader
                    invoiceInfoInvoiceHeader = invoiceInfo.invoiceHeader;
                }
        }
        // Each field lands in this view: invoiceHeader in taxNumberText, taxpayerNumber in
        // titleText, recipient in amountText, phoneNumber in dateText and address in typeText.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.taxNumberText, invoiceInfoInvoiceHeader);
            TextViewBindingAdapter.setText(this.titleText, invoiceInfoTaxpayerNumber);
            TextViewBindingAdapter.setText(this.amountText, invoiceInfoRecipient);
            TextViewBindingAdapter.setText(this.dateText, invoiceInfoPhoneNumber);
            TextViewBindingAdapter.setText(this.typeText, invoiceInfoAddress);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only BR.invoiceInfo is accepted; any other id returns false without touching any state.
        if (BR.invoiceInfo == variableId) {
            setInvoiceInfo((InvoiceInfoResp) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
