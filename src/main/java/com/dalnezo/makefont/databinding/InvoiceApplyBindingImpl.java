/*
 * Concrete two-way binding for the invoice form. Setting an invoice marks it dirty. The next pass
 * copies its taxpayer number and header into two LimitEditTexts and hands the invoice to the
 * included contact-info binding. Text watchers then write user edits straight back into that same
 * invoice object. The apply button forwards clicks to the handler, which is read at click time.
 * invalidateAll, hasPendingBindings and executeBindings all reach into the included binding as
 * well.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class InvoiceApplyBindingImpl extends InvoiceApplyBinding implements IndexedClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray VIEW_ID_INDEX;
    static {
        // Ten slots: the root in 0, the content layout in 1, constructor views in 2–4, the include
        // in 5 and id-found views in 6–9. setIncludes records that the layout in slot 1 contains
        // view_invoice_apply_contact_info, whose binding lands in slot 5.
        INCLUDES = new ViewDataBinding.IncludedLayouts(10);
        INCLUDES.setIncludes(1
            , new String[] {"view_invoice_apply_contact_info"}
            , new int[] {5}
            , new int[] {com.dalnezo.makefont.R.layout.view_invoice_apply_contact_info});
        VIEW_ID_INDEX = new SparseIntArray();
        VIEW_ID_INDEX.put(com.dalnezo.makefont.R.id.tv_title_1, 6);
        VIEW_ID_INDEX.put(com.dalnezo.makefont.R.id.view_line_1, 7);
        VIEW_ID_INDEX.put(com.dalnezo.makefont.R.id.tv_title_2, 8);
        VIEW_ID_INDEX.put(com.dalnezo.makefont.R.id.tv_title_3, 9);
    }
    // 0x1: handler changed, 0x2: invoice changed, 0x4: everything invalidated
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.ScrollView svRoot;
    @NonNull
    private final android.widget.LinearLayout llContent;
    @NonNull
    private final com.dalnezo.makefont.databinding.InvoiceFormBinding mIncludeContact;
    @NonNull
    private final com.dalnezo.makefont.base.widget.LimitEditText etTaxpayerNumber;
    // listeners
    private final android.view.View.OnClickListener mCallback1;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener mTaxpayerNumberListener = new androidx.databinding.InverseBindingListener() {
        // Runs on text changes of etTaxpayerNumber once executeBindings installs it. With no
        // invoice set, the typed text stays only in the view.
        @Override
        public void onChange() {
            // Inverse of invoice.taxpayerNumber

            String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etTaxpayerNumber);
            // invoice
            com.dalnezo.makefont.commbean.InvoiceInfoResp invoice = mInvoice;
            // invoice != null
            boolean invoiceJavaLangObjectNull = (invoice) != (null);
            // invoice.taxpayerNumber = callbackArg_0
            if (invoiceJavaLangObjectNull) {



                invoice.taxpayerNumber = callbackArg_0;
            }
        }
    };
    /**
     * Same write-back, from invoiceHeaderEdit into invoice.invoiceHeader.
     */
    private androidx.databinding.InverseBindingListener mInvoiceHeaderListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of invoice.invoiceHeader

            String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(invoiceHeaderEdit);
            // invoice
            com.dalnezo.makefont.commbean.InvoiceInfoResp invoice = mInvoice;
            // invoice != null
            boolean invoiceJavaLangObjectNull = (invoice) != (null);
            // invoice.invoiceHeader = callbackArg_0
            if (invoiceJavaLangObjectNull) {



                invoice.invoiceHeader = callbackArg_0;
            }
        }
    };

    public InvoiceApplyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, INCLUDES, VIEW_ID_INDEX));
    }
    private InvoiceApplyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Superclass order: the header edit from slot 2, the apply button from slot 4, the titles
        // from slots 6, 8 and 9, and the divider from slot 7.
        super(bindingComponent, root, 0
            , (com.dalnezo.makefont.base.widget.LimitEditText) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[7]
            );
        this.svRoot = (android.widget.ScrollView) bindings[0];
        this.svRoot.setTag(null);
        this.llContent = (android.widget.LinearLayout) bindings[1];
        this.llContent.setTag(null);
        this.mIncludeContact = (com.dalnezo.makefont.databinding.InvoiceFormBinding) bindings[5];
        setContainedBinding(this.mIncludeContact);
        this.etTaxpayerNumber = (com.dalnezo.makefont.base.widget.LimitEditText) bindings[3];
        this.etTaxpayerNumber.setTag(null);
        this.invoiceHeaderEdit.setTag(null);
        this.applyButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new IndexedClickListener(this, 1);
        // Replaces the initial -1 with 0x4 and invalidates the include. The first pass therefore
        // fills the fields and installs the watchers and the click listener.
        invalidateAll();
    }

    @Override
    public void setInvoice(@Nullable com.dalnezo.makefont.commbean.InvoiceInfoResp invoice) {
        this.mInvoice = invoice;
        synchronized(this) {
            // Bit 0x2 makes the next pass refresh both text fields and the include without
            // reinstalling the watchers.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.invoiceInfo);
        super.requestRebind();
    }
    @Override
    public void setHandler(@Nullable com.dalnezo.makefont.base.ViewClickHandler handler) {
        this.mHandler = handler;
        synchronized(this) {
            // Bit 0x1 is in no mask that executeBindings tests, so a handler change redraws
            // nothing. onButtonClick reads mHandler when the button is pressed.
            mDirtyFlags |= 0x1L;
        }
        // The notified id is BR.presenter, the same id that setVariable routes to this setter.
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending pass in the included contact binding also counts, even when this binding
        // itself is clean.
        if (mIncludeContact.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        mIncludeContact.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void onButtonClick(int button, View callbackArg_0) {
        // handler
        boolean handlerJavaLangObjectNull = false;
        com.dalnezo.makefont.base.ViewClickHandler handler = null;

        // There is one listener, so the index is not checked. Every click goes to the current
        // handler, or nowhere if the handler is null.
        handler = this.mHandler;

        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {




            handler.onViewClicked(callbackArg_0);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy-and-clear under the lock, so a setter firing during the pass leaves its bit for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String invoiceTaxpayerNumber = null;
        java.lang.String invoiceHeader = null;
        // Read once into a local, so the whole pass uses one invoice.
        com.dalnezo.makefont.commbean.InvoiceInfoResp invoice = mInvoice;

        // 0x6 means invoice changed (0x2) or full invalidation (0x4). Example: after setInvoice
        // the flags are 0x2, and 0x2 & 0x6 is 0x2, so the fields refresh. A null invoice leaves
        // both strings null.
        if ((dirtyFlags & 0x6L) != 0) {



                if (invoice != null) {
                    // read invoice.taxpayerNumber
                    invoiceTaxpayerNumber = invoice.taxpayerNumber;
                    // read invoice.invoiceHeader
                    invoiceHeader = invoice.invoiceHeader;
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.mIncludeContact.setInvoiceInfo(invoice);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etTaxpayerNumber, invoiceTaxpayerNumber);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.invoiceHeaderEdit, invoiceHeader);
        }
        // Only a full invalidation installs the watchers and the click listener, and they stay
        // through later invoice changes. Example: with flags 0x2, 0x2 & 0x4 is 0, so this block is
        // skipped.
        if ((dirtyFlags & 0x4L) != 0) {

            // The three nulls pass no before, on or after callbacks; only the inverse listener is
            // installed.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etTaxpayerNumber, null, null, null, mTaxpayerNumberListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.invoiceHeaderEdit, null, null, null, mInvoiceHeaderListener);
            this.applyButton.setOnClickListener(mCallback1);
        }
        // Runs the include's pending pass after this binding's own updates, so it sees the invoice
        // just handed to it.
        executeBindingsOn(mIncludeContact);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // BR.invoiceInfo maps to setInvoice and BR.presenter to setHandler. Any other id returns
        // false.
        if (BR.invoiceInfo == variableId) {
            setInvoice((com.dalnezo.makefont.commbean.InvoiceInfoResp) variable);
        }
        else if (BR.presenter == variableId) {
            setHandler((com.dalnezo.makefont.base.ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
