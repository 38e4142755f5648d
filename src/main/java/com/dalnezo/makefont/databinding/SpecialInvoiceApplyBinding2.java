/*
 * Binds the special-invoice application form. Six EditTexts show fields of an InvoiceInfoResp and
 * write the user's edits back into it, and an included contact-info binding receives the same
 * object. A refusal notice is shown or hidden from the response's refused state, and imageSecond
 * loads the string held in the fragment's observable taxCertificateField. setInvoiceInfo,
 * setFragment and changes to that observable each set a bit in dirtyFlags and request a rebind;
 * executeBindings then refreshes only the views whose masks match. Clicks on two images and one
 * text arrive through IndexedClickListener ids and all go to the fragment's onViewClicked.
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
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.fragment.SuperFragment;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;
import com.dalnezo.makefont.commbean.InvoiceInfoResp;
import com.dalnezo.makefont.invoice.fragment.SpecialInvoiceApplyFragment;
import com.dalnezo.makefont.binding.ViewBinder;

public class SpecialInvoiceApplyBinding2 extends SpecialInvoiceApplyBinding implements IndexedClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;

    @Nullable
    private static final SparseIntArray SPARSE_VIEW_IDS;
    // views
    @NonNull
    private final ScrollView scrollRoot;
    @NonNull
    private final LinearLayout contentLayout;
    @NonNull
    private final InvoiceFormBinding contactInfoBinding;
    @NonNull
    private final TextView refusedText;
    // listeners
    @NonNull
    private final android.view.View.OnClickListener firstClickListener;
    @NonNull
    private final android.view.View.OnClickListener secondClickListener;
    @NonNull
    private final android.view.View.OnClickListener thirdClickListener;
    /**
     * Inverse binding for editFirst: when its text changes, the text is stored in
     * invoiceInfo.companyName. While no InvoiceInfoResp is bound, the edit is dropped. Writing the
     * field sets no dirty bit, so the EditText is not set again from the model on each keystroke.
     */
    private InverseBindingListener companyNameWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            //입력받은 text를 문자열의 형식으로 취득
            String companyNameText = TextViewBindingAdapter.getTextString(editFirst);
            InvoiceInfoResp invoiceInfoVar = invoiceInfo;
            if (invoiceInfoVar != null) {

                //입력받은 값으로 설정
                invoiceInfoVar.companyName = companyNameText;
            }
        }
    };
    /**
     * The same inverse binding for editSecond, writing into taxpayerNumber.
     */
    private InverseBindingListener taxpayerNumberWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            //입력받은 text를 문자열의 형식으로 취득
            String taxpayerNumberText = TextViewBindingAdapter.getTextString(editSecond);
            InvoiceInfoResp invoiceInfoVar = invoiceInfo;
            if (invoiceInfoVar != null) {

                //입력받은 값으로 설정
                invoiceInfoVar.taxpayerNumber = taxpayerNumberText;
            }
        }
    };
    /**
     * The same inverse binding for editThird, writing into registerAddress.
     */
    private InverseBindingListener registerAddressWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            //입력받은 text를 문자열의 형식으로 취득
            String registerAddressText = TextViewBindingAdapter.getTextString(editThird);
            InvoiceInfoResp invoiceInfoVar = invoiceInfo;
            if (invoiceInfoVar != null) {

                //입력받은 값으로 설정
                invoiceInfoVar.registerAddress = registerAddressText;
            }
        }
    };
    /**
     * The same inverse binding for editFourth, writing into registerPhone.
     */
    private InverseBindingListener registerPhoneWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            //입력받은 text를 문자열의 형식으로 취득
            String registerPhoneText = TextViewBindingAdapter.getTextString(editFourth);
            InvoiceInfoResp invoiceInfoVar = invoiceInfo;
            if (invoiceInfoVar != null) {

                //입력받은 값으로 설정
                invoiceInfoVar.registerPhone = registerPhoneText;
            }
        }
    };
    /**
     * The same inverse binding for editFifth, writing into bankName.
     */
    private InverseBindingListener bankNameWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            //입력받은 text를 문자열의 형식으로 취득
            String bankNameText = TextViewBindingAdapter.getTextString(editFifth);
            InvoiceInfoResp invoiceInfoVar = invoiceInfo;
            if (invoiceInfoVar != null) {

                //입력받은 값으로 설정
                invoiceInfoVar.bankName = bankNameText;
            }
        }
    };
    /**
     * The same inverse binding for editSixth, writing into bankNumber.
     */
    private InverseBindingListener bankNumberWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            //입력받은 text를 문자열의 형식으로 취득
            String bankNumberText = TextViewBindingAdapter.getTextString(editSixth);
            InvoiceInfoResp invoiceInfoVar = invoiceInfo;
            if (invoiceInfoVar != null) {

                //입력받은 값으로 설정
                invoiceInfoVar.bankNumber = bankNumberText;
            }
        }
    };
    // Dirty flag
    private long dirtyFlags = -1;

    static {
        // Slot 1, the contentLayout, includes view_invoice_apply_contact_info, and the included
        // layout's binding is placed in slot 12 of the 24-slot array, where the constructor reads
        // it as contactInfoBinding.
        INCLUDES = new ViewDataBinding.IncludedLayouts(24);
        INCLUDES.setIncludes(1, new String[]{"view_invoice_apply_contact_info"}, new int[]{12}, new int[]{R.layout.view_invoice_apply_contact_info});
        // Views without expressions take slots 13 to 23; for example, iv_tax_stroke goes to slot
        // 23 and is passed to the superclass as its third ImageView.
        SPARSE_VIEW_IDS = new SparseIntArray();
        SPARSE_VIEW_IDS.put(R.id.tv_title_1, 13);
        SPARSE_VIEW_IDS.put(R.id.view_line_1, 14);
        SPARSE_VIEW_IDS.put(R.id.tv_title_2, 15);
        SPARSE_VIEW_IDS.put(R.id.tv_title_3, 16);
        SPARSE_VIEW_IDS.put(R.id.tv_title_4, 17);
        SPARSE_VIEW_IDS.put(R.id.tv_title_5, 18);
        SPARSE_VIEW_IDS.put(R.id.tv_title_6, 19);
        SPARSE_VIEW_IDS.put(R.id.tv_title_7, 20);
        SPARSE_VIEW_IDS.put(R.id.tv_title_a, 21);
        SPARSE_VIEW_IDS.put(R.id.view_line_a, 22);
        SPARSE_VIEW_IDS.put(R.id.iv_tax_stroke, 23);
    }

    public SpecialInvoiceApplyBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 24 slots are: tagged views in 0 to 11, the included binding in 12, and the sparse-id
        // views in 13 to 23.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, INCLUDES, SPARSE_VIEW_IDS));
    }

    private SpecialInvoiceApplyBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 1 because one observable is watched, at local id 0. The slot order is
        // not the field order: bindings[10] becomes imageFirst and bindings[9] becomes
        // imageSecond.
        super(bindingComponent, root, 1, (android.widget.EditText) bindings[3], (android.widget.EditText) bindings[4], (android.widget.EditText) bindings[5], (android.widget.EditText) bindings[6], (android.widget.EditText) bindings[7], (android.widget.EditText) bindings[8], (android.widget.ImageView) bindings[10], (android.widget.ImageView) bindings[9], (android.widget.ImageView) bindings[23], (android.widget.TextView) bindings[11], (android.widget.TextView) bindings[13], (android.widget.TextView) bindings[15], (android.widget.TextView) bindings[16], (android.widget.TextView) bindings[17], (android.widget.TextView) bindings[18], (android.widget.TextView) bindings[19], (android.widget.TextView) bindings[20], (android.widget.TextView) bindings[21], (android.view.View) bindings[14], (android.view.View) bindings[22]
        );
        this.editFirst.setTag(null);
        this.editSecond.setTag(null);
        this.editThird.setTag(null);
        this.editFourth.setTag(null);
        this.editFifth.setTag(null);
        this.editSixth.setTag(null);
        this.imageFirst.setTag(null);
        this.imageSecond.setTag(null);
        this.scrollRoot = (android.widget.ScrollView) bindings[0];
        this.scrollRoot.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.contactInfoBinding = (com.dalnezo.makefont.databinding.InvoiceFormBinding) bindings[12];
        // setContainedBinding links the nested binding to this one, so a rebind the nested binding
        // requests runs through this binding's pass.
        setContainedBinding(this.contactInfoBinding);
        this.refusedText = (android.widget.TextView) bindings[2];
        this.refusedText.setTag(null);
        this.textFirst.setTag(null);
        setRootTag(root);
        // listeners
        this.firstClickListener = new IndexedClickListener(this, 1);
        this.secondClickListener = new IndexedClickListener(this, 2);
        this.thirdClickListener = new IndexedClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The form counts as pending while the included contact-info binding still has work, even
        // if this binding's own flags are clear.
        if (contactInfoBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x8 lies in both masks, 0xa and 0xd, so a full invalidation refreshes the texts,
            // the notice and the certificate image and also attaches the watchers and listeners;
            // the nested binding is invalidated as well.
            dirtyFlags = 0x8L;
        }
        contactInfoBinding.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local id 0 is the slot that executeBindings registers with updateRegistration(0,
                // ...), and only an ObservableField<String> is registered there, which is why the
                // unchecked cast holds.
                return onTaxCertificateChanged((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onTaxCertificateChanged(ObservableField<String> ObservableString, int fieldId) {
        // ObservableField.set reports the change with field id 0, meaning the whole value changed;
        // other ids are ignored here.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setInvoiceInfo(@Nullable com.dalnezo.makefont.commbean.InvoiceInfoResp InvoiceInfo) {
        this.invoiceInfo = InvoiceInfo;
        synchronized (this) {
            // Bit 0x2 falls under mask 0xa, so a new InvoiceInfoResp refreshes the six texts, the
            // contact binding and the notice but leaves the certificate image alone.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.invoiceInfo);
        super.requestRebind();
    }

    @Override
    public void setFragment(@Nullable com.dalnezo.makefont.invoice.fragment.SpecialInvoiceApplyFragment Fragment) {
        this.fragment = Fragment;
        synchronized (this) {
            // Bit 0x4 falls under mask 0xd, so a new fragment makes the next pass read its
            // taxCertificateField, move the observation to that field and reload the image.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing the flags under the lock lets a change that arrives during this
            // pass set new bits for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String invoiceInfoTaxpayerNumber = null;
        java.lang.String invoiceInfoRegisterPhone = null;
        java.lang.String invoiceInfoRegisterAddress = null;
        java.lang.String invoiceInfoBankName = null;
        java.lang.String invoiceInfoHintString = null;
        com.dalnezo.makefont.commbean.InvoiceInfoResp invoiceInfo = this.invoiceInfo;
        boolean invoiceInfoRefused = false;
        int RefusedTextVisibleVisibilityGone = 0;
        java.lang.String invoiceInfoBankNumber = null;
        com.dalnezo.makefont.invoice.fragment.SpecialInvoiceApplyFragment fragment = this.fragment;
        java.lang.String invoiceInfoCompanyName = null;
        ObservableField<String> fragmentTaxCertificateField = null;
        java.lang.String fragmentTaxCertificateFieldGet = null;

        // Mask 0xa is 0x2 or 0x8. For example, after only setInvoiceInfo the flags are 0x2; 0x2 &
        // 0xa is nonzero, so the texts refresh, while 0x2 & 0xd is 0, so the image is not
        // reloaded.
        if ((dirtyFlags & 0xaL) != 0) {


                // With a null invoiceInfo, every local keeps null or false, so the edits and the
                // notice receive null and the notice is set to GONE.
                if (invoiceInfo != null) {
                    // read invoiceInfo.taxpayerNumber
                    invoiceInfoTaxpayerNumber = invoiceInfo.taxpayerNumber;
                    // read invoiceInfo.refused
                    invoiceInfoRefused = invoiceInfo.isRefused();
                    // read invoiceInfo.registerPhone
                    invoiceInfoRegisterPhone = invoiceInfo.registerPhone;
                    // read invoiceInfo.registerAddress
                    invoiceInfoRegisterAddress = invoiceInfo.registerAddress;
                    // read invoiceInfo.bankName
                    invoiceInfoBankName = invoiceInfo.bankName;
                    // read invoiceInfo.bankNumber
                    invoiceInfoBankNumber = invoiceInfo.bankNumber;
                    // read invoiceInfo.companyName
                    invoiceInfoCompanyName = invoiceInfo.companyName;
                    // read invoiceInfo.getRefusedStr()
                    invoiceInfoHintString = invoiceInfo.getRefusedStr();
            }
            if((dirtyFlags & 0xaL) != 0) {
                if(invoiceInfoRefused) {
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }
            }


            // read invoiceInfo.refused == true ? View.VISIBLE:View.GONE
            RefusedTextVisibleVisibilityGone = ((invoiceInfoRefused) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0xd is 0x1, 0x4 or 0x8: the certificate value changed, a new fragment was set, or a
        // full rebind was requested.
        if ((dirtyFlags & 0xdL) != 0) {


                if (fragment != null) {
                    // read fragment.taxCertificateField
                    fragmentTaxCertificateField = fragment.taxCertificateField;
                }
                // Registering at local id 0 drops observation of any earlier field and observes
                // this one, or nothing when it is null; a later set() on it then reaches
                // onTaxCertificateChanged.
                updateRegistration(0, fragmentTaxCertificateField);


                if (fragmentTaxCertificateField != null) {
                    // read fragment.taxCertificateField.get()
                    fragmentTaxCertificateFieldGet = fragmentTaxCertificateField.get();
            }
        }
        if ((dirtyFlags & 0xaL) != 0) {

            TextViewBindingAdapter.setText(this.editFirst, invoiceInfoCompanyName);
            TextViewBindingAdapter.setText(this.editSecond, invoiceInfoTaxpayerNumber);
            TextViewBindingAdapter.setText(this.editThird, invoiceInfoRegisterAddress);
            TextViewBindingAdapter.setText(this.editFourth, invoiceInfoRegisterPhone);
            TextViewBindingAdapter.setText(this.editFifth, invoiceInfoBankName);
            TextViewBindingAdapter.setText(this.editSixth, invoiceInfoBankNumber);
            // The contact binding receives the same object; executeBindingsOn at the end of this
            // pass applies it right away.
            this.contactInfoBinding.setInvoiceInfo(invoiceInfo);
            TextViewBindingAdapter.setText(this.refusedText, invoiceInfoHintString);
            this.refusedText.setVisibility(RefusedTextVisibleVisibilityGone);
        }
        // These run only on a full invalidation, so the watchers and listeners are attached once
        // and not again on every data change.
        if ((dirtyFlags & 0x8L) != 0) {

            // The null before and during callbacks leave only the inverse listener, which copies
            // the typed text into invoiceInfo.
            TextViewBindingAdapter.setTextWatcher(this.editFirst, null, null, null, companyNameWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editSecond, null, null, null, taxpayerNumberWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editThird, null, null, null, registerAddressWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editFourth, null, null, null, registerPhoneWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editFifth, null, null, null, bankNameWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editSixth, null, null, null, bankNumberWatcher);
            // The ids follow from the listener mapping: imageFirst reports 2, imageSecond 1 and
            // textFirst 3.
            this.imageFirst.setOnClickListener(this.secondClickListener);
            this.imageSecond.setOnClickListener(this.firstClickListener);
            this.textFirst.setOnClickListener(this.thirdClickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // A null certificate value, from a missing fragment or field, is still passed to
            // loadImage.
            ViewBinder.loadImage(this.imageSecond, fragmentTaxCertificateFieldGet, null, true, true);
        }
        // The nested binding runs after this binding's own updates, so it sees the invoiceInfo set
        // above within the same pass.
        executeBindingsOn(contactInfoBinding);
    }

    @Override
    public final void onButtonClick(int sourceId, android.view.View callbackArg_0) {
        // All three ids end in the same fragment call, which tells the views apart by the view
        // argument.
        switch (sourceId) {
            case 1:
                {
                    // fragment != null
                    boolean fragmentJavaLangObjectNull = false;
                    // fragment
                    SuperFragment fragment = this.fragment;


                    fragmentJavaLangObjectNull = (fragment) != (null);
                    if (fragmentJavaLangObjectNull) {



                        fragment.onViewClicked(callbackArg_0);
                    }
                    break;
                }
            case 2:
                {
                    // fragment != null
                    boolean fragmentJavaLangObjectNull = false;
                    // fragment
                    SuperFragment fragment = this.fragment;


                    fragmentJavaLangObjectNull = (fragment) != (null);
                    if (fragmentJavaLangObjectNull) {



                        fragment.onViewClicked(callbackArg_0);
                    }
                    break;
                }
            case 3:
                {
                    // fragment != null
                    boolean fragmentJavaLangObjectNull = false;
                    // fragment
                    SuperFragment fragment = this.fragment;


                    fragmentJavaLangObjectNull = (fragment) != (null);
                    if (fragmentJavaLangObjectNull) {



                        fragment.onViewClicked(callbackArg_0);
                    }
                    break;
                }
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // BR.invoiceInfo goes to setInvoiceInfo and BR.presenter goes to setFragment, so the
        // fragment is bound under the presenter variable; any other id returns false.
        if (BR.invoiceInfo == variableId) {
            setInvoiceInfo((com.dalnezo.makefont.commbean.InvoiceInfoResp) variable);
        }
        else if (BR.presenter == variableId) {
            setFragment((com.dalnezo.makefont.invoice.fragment.SpecialInvoiceApplyFragment) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
