/*
 * Binds an invoice edit form both ways. Three EditTexts show the address, recipient and phone
 * number of the current InvoiceInfoResp, and text the user types is written back into that object.
 * executeBindings reads the three fields on an invoice change or a full rebind and puts them in
 * the inputs. On a full rebind it also attaches one InverseBindingListener per input, and each
 * listener copies its input's text into the matching field of whatever invoice is set when the
 * edit happens.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.InvoiceInfoResp;
import com.dalnezo.makefont.commview.shadow.ShadowConstraintLayout;

public class InvoiceEditBinding extends InvoiceFormBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.tv_title_0, 4);
    viewsWithIds.put(R.id.view_line_a, 5);
    viewsWithIds.put(R.id.tv_title_1, 6);
    viewsWithIds.put(R.id.tv_title_2, 7);
    // The title views and the divider line are found by id at slots 4 to 8. The two base-class
    // inputs are slots 1 and 2, the address input is slot 3 and the root is slot 0.
    viewsWithIds.put(R.id.tv_title_3, 8);
  }
  @NonNull
  private final ShadowConstraintLayout rootLayout;
  @NonNull
  private final EditText addressInput;
  // bit 0x1: invoice info changed, bit 0x2: full rebind requested
  private  long dirtyFlags = -1;

  public InvoiceEditBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
  }
  private InvoiceEditBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (EditText) bindings[1]
        , (EditText) bindings[2]
        , (TextView) bindings[4]
        , (TextView) bindings[6]
        , (TextView) bindings[7]
        , (TextView) bindings[8]
        , (View) bindings[5]
        );
    this.rootLayout = (ShadowConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.addressInput = (EditText) bindings[3];
    this.addressInput.setTag(null);
    this.firstEdit.setTag(null);
    this.secondEdit.setTag(null);
    setRootTag(root);
    // The watcher fields below are initialisers, which run right after the super call and before
    // this body, so they exist by the time a rebind attaches them.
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
  public void setInvoiceInfo(@Nullable InvoiceInfoResp InvoiceInfo) {
    this.mInvoiceInfo = InvoiceInfo;
    synchronized(this) {
        // Only bit 0x1 is set, so the inputs are refilled from the new invoice but the watchers
        // are not attached again.
        dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.invoiceInfo);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

    // Writes the edited address back into invoiceInfo.address
    private InverseBindingListener addressWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // getTextString gives the input's current text as a String for the write below.
            String addressGet = TextViewBindingAdapter.getTextString(addressInput);
            boolean invoiceInfoJavaLangObjectNull = false;
            InvoiceInfoResp mInvoiceInfo = InvoiceEditBinding.this.mInvoiceInfo;

            // With no invoice set, the typed text stays only in the input and nothing is written.
            invoiceInfoJavaLangObjectNull = (mInvoiceInfo) != (null);
            if (invoiceInfoJavaLangObjectNull) {
                mInvoiceInfo.address = addressGet;
            }
        }
    };
    // Writes the edited recipient back into invoiceInfo.recipient
    private InverseBindingListener recipientWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String recipientGet = TextViewBindingAdapter.getTextString(firstEdit);
            boolean invoiceInfoJavaLangObjectNull = false;
            InvoiceInfoResp mInvoiceInfo = InvoiceEditBinding.this.mInvoiceInfo;

            invoiceInfoJavaLangObjectNull = (mInvoiceInfo) != (null);
            if (invoiceInfoJavaLangObjectNull) {
                mInvoiceInfo.recipient = recipientGet;
            }
        }
    };
    // Writes the edited phone number back into invoiceInfo.phoneNumber
    private InverseBindingListener phoneWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String phoneNumberGet = TextViewBindingAdapter.getTextString(secondEdit);
            boolean invoiceInfoJavaLangObjectNull = false;
            InvoiceInfoResp mInvoiceInfo = InvoiceEditBinding.this.mInvoiceInfo;

            invoiceInfoJavaLangObjectNull = (mInvoiceInfo) != (null);
            if (invoiceInfoJavaLangObjectNull) {
                mInvoiceInfo.phoneNumber = phoneNumberGet;
            }
        }
    };
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    java.lang.String invoiceInfoAddress = null;
    java.lang.String invoiceInfoRecipient = null;
    com.dalnezo.makefont.commbean.InvoiceInfoResp mInvoiceInfo = this.mInvoiceInfo;
    java.lang.String invoiceInfoPhoneNumber = null;

    // Mask 0x3 covers an invoice change and a full rebind. With a null invoice all three values
    // stay null, so the inputs are cleared.
    if ((dirtyFlags & 0x3L) != 0) {
            if (mInvoiceInfo != null) {
                invoiceInfoAddress = mInvoiceInfo.address;
                invoiceInfoRecipient = mInvoiceInfo.recipient;
                invoiceInfoPhoneNumber = mInvoiceInfo.phoneNumber;
            }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        // TextViewBindingAdapter.setText leaves a view alone when the new text matches what it
        // already shows, which keeps the cursor where it is.
        TextViewBindingAdapter.setText(this.addressInput, invoiceInfoAddress);
        TextViewBindingAdapter.setText(this.firstEdit, invoiceInfoRecipient);
        TextViewBindingAdapter.setText(this.secondEdit, invoiceInfoPhoneNumber);
    }
    if ((dirtyFlags & 0x2L) != 0) {
        // Watchers are attached only on a full rebind, and the constructor requests one, so each
        // input gets its listener once. The null arguments leave the before, on and after text
        // callbacks unset.
        TextViewBindingAdapter.setTextWatcher(this.addressInput, null, null, null, addressWatcher);
        TextViewBindingAdapter.setTextWatcher(this.firstEdit, null, null, null, recipientWatcher);
        TextViewBindingAdapter.setTextWatcher(this.secondEdit, null, null, null, phoneWatcher);
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BR.invoiceInfo == variableId) {
      setInvoiceInfo((InvoiceInfoResp) variable);
    }
    else {
      // Any id other than invoiceInfo is refused with false.
      variableSet = false;
    }
    return variableSet;
  }
}
