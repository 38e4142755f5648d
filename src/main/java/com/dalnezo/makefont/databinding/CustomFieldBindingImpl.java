/*
 * Binds a labelled input row both ways: a CustomField supplies the title text and hint, and a
 * CustomData holds the value typed into the EditText. setCustomData sets dirty bit 0x1,
 * setCustomField sets 0x2 and invalidateAll sets 0x4. executeBindings takes and clears the bits
 * under lock, pushes field data to tvTitle and the hint on 0x6, and the data value to etInput on
 * 0x5. Only the 0x4 pass attaches the text watchers, whose inverse listeners copy view text back
 * into the current CustomData and CustomField objects.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.authorize.model.AuthorizeOrderCreateReq;
import com.dalnezo.makefont.commbean.ModelAuthorizeCategory;

public class CustomFieldBindingImpl extends AuthorizeInputItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    private final LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener customValueListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // etInput text -> customData.value
            String value = TextViewBindingAdapter.getTextString(etInput);
            AuthorizeOrderCreateReq.CustomData customData = mCustomData;
            if (customData != null) {
                customData.value = value;
            }
        }
    };
    /**
     * Works like the listener above but for tvTitle, writing into customFieldName of the current
     * CustomField.
     */
    private InverseBindingListener customFieldNameListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // tvTitle text -> customField.customFieldName
            String value = TextViewBindingAdapter.getTextString(tvTitle);
            ModelAuthorizeCategory.CustomField customField = mCustomField;
            if (customField != null) {
                customField.customFieldName = value;
            }
        }
    };

    public CustomFieldBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three slots: the LinearLayout root in slot 0, the title in slot 1 and the input in slot
        // 2, all found by tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CustomFieldBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.etInput.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside the 0x6, 0x5 and 0x4 checks, so a full invalidate updates every
                // view and reattaches the watchers.
                mDirtyFlags = 0x4L;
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
    public void setCustomData(AuthorizeOrderCreateReq.CustomData CustomData) {
        this.mCustomData = CustomData;
        synchronized(this) {
            // Example: with only this bit pending, 0x1 & 0x6 is 0 and 0x1 & 0x5 is 1, so only
            // etInput's text is rewritten.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.customData);
        super.requestRebind();
    }
    @Override
    public void setCustomField(ModelAuthorizeCategory.CustomField CustomField) {
        this.mCustomField = CustomField;
        synchronized(this) {
            // The field bit refreshes the title and hint but never the input text.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.customField);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AuthorizeOrderCreateReq.CustomData CustomData = mCustomData;
        ModelAuthorizeCategory.CustomField CustomField = mCustomField;
        java.lang.String customDataValue = null;
        java.lang.String customFieldCustomFieldName = null;
        java.lang.String customFieldHintText = null;

        if ((dirtyFlags & 0x6L) != 0) {

                // A null CustomField leaves both strings null, so the title and the hint are
                // cleared together.
                if (CustomField != null) {
                    // read customField.customFieldName
                    customFieldCustomFieldName = CustomField.customFieldName;
                    // read customField.getHintText()
                    customFieldHintText = CustomField.getHintText();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

                // A null CustomData leaves the value null, which clears etInput's text.
                if (CustomData != null) {
                    // read customData.value
                    customDataValue = CustomData.value;
                }
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

            this.etInput.setHint(customFieldHintText);
            TextViewBindingAdapter.setText(this.tvTitle, customFieldCustomFieldName);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.etInput, customDataValue);
        }
        // The watchers are attached only on an invalidateAll pass, including the one from the
        // constructor; the setters never reattach them.
        if ((dirtyFlags & 0x4L) != 0) {

            // With the three callbacks null, only the inverse listener is told about edits.
            TextViewBindingAdapter.setTextWatcher(this.etInput, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, customValueListener);
            TextViewBindingAdapter.setTextWatcher(this.tvTitle, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, customFieldNameListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): customData
        flag 1 (0x2L): customField
        flag 2 (0x4L): null
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // customData and customField are the only accepted ids. Each value is cast to its type, so
        // a mismatched object throws ClassCastException.
        if (BR.customData == variableId) {
            setCustomData((AuthorizeOrderCreateReq.CustomData) variable);
        }
        else if (BR.customField == variableId) {
            setCustomField((ModelAuthorizeCategory.CustomField) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
