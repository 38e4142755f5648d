/*
 * Concrete two-way binding for a form of five LimitEditText fields bound to a PersonalCardInfo,
 * plus images and a text view whose clicks go to a ViewClickHandler. Setting the info registers it
 * as observed field 0, marks bit 0x1 and requests a rebind, after which executeBindings copies the
 * info's five strings into the edits. On the first pass it also installs five
 * InverseBindingListener watchers that write each edit's text back into the matching info field,
 * and attaches five IndexedClickListener objects routed through onButtonClick. Clicks read the
 * current handler when they happen, so a new handler needs no rebinding.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;
import com.dalnezo.makefont.javaBean.PersonalCardInfo;

public class PersonalCardBinding extends PersonalCardEditBinding implements IndexedClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * With no includes, mapBindings resolves views of this layout only; tv_intro is the one view
     * found by id, at slot 11, while slots 0 to 10 come from binding tags, giving the count 12.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tv_intro, 11);
    }
    /**
     * Root and four edit fields that the superclass does not take; slot 1, the email edit, is held
     * by the superclass as limitEditText.
     */
    private final FrameLayout mboundView0;
    private final com.dalnezo.makefont.base.widget.LimitEditText mboundView2;
    private final com.dalnezo.makefont.base.widget.LimitEditText mboundView3;
    private final com.dalnezo.makefont.base.widget.LimitEditText mboundView4;
    private final com.dalnezo.makefont.base.widget.LimitEditText mboundView5;
    private final View.OnClickListener clickCallback5;
    private final View.OnClickListener clickCallback3;
    private final View.OnClickListener clickCallback1;
    private final View.OnClickListener clickCallback4;
    private final View.OnClickListener clickCallback2;
    // Two-way bindings: copy the edited text back into personalCardInfo
    private InverseBindingListener emailWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Each watcher reads its own edit's current text and, when an info object is bound,
            // stores it in one field; with no info bound the typed text is not kept anywhere.
            java.lang.String emailInputJavaLangStringO = TextViewBindingAdapter.getTextString(limitEditText);
            com.dalnezo.makefont.javaBean.PersonalCardInfo mPersonalCardInfo = PersonalCardBinding.this.mPersonalCardInfo;
            boolean personalCardInfoJavaLangObjectNull = false;
            personalCardInfoJavaLangObjectNull = (mPersonalCardInfo) != (null);
            if (personalCardInfoJavaLangObjectNull) {

                // The field is assigned directly with no change notification here, so typing does
                // not reach onInfoChanged or cause a rebind.
                mPersonalCardInfo.email = emailInputJavaLangStringO;
            }
        }
    };
    private InverseBindingListener addressWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String addressInputJavaLangStringO = TextViewBindingAdapter.getTextString(mboundView2);
            com.dalnezo.makefont.javaBean.PersonalCardInfo mPersonalCardInfo = PersonalCardBinding.this.mPersonalCardInfo;
            boolean personalCardInfoJavaLangObjectNull = false;
            personalCardInfoJavaLangObjectNull = (mPersonalCardInfo) != (null);
            if (personalCardInfoJavaLangObjectNull) {

                mPersonalCardInfo.address = addressInputJavaLangStringO;
            }
        }
    };
    private InverseBindingListener bankUserNameWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String bankUserNameInputJavaLangStringO = TextViewBindingAdapter.getTextString(mboundView3);
            com.dalnezo.makefont.javaBean.PersonalCardInfo mPersonalCardInfo = PersonalCardBinding.this.mPersonalCardInfo;
            boolean personalCardInfoJavaLangObjectNull = false;
            personalCardInfoJavaLangObjectNull = (mPersonalCardInfo) != (null);
            if (personalCardInfoJavaLangObjectNull) {

                mPersonalCardInfo.bankUserName = bankUserNameInputJavaLangStringO;
            }
        }
    };
    private InverseBindingListener bankWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String bankInputJavaLangStringO = TextViewBindingAdapter.getTextString(mboundView4);
            com.dalnezo.makefont.javaBean.PersonalCardInfo mPersonalCardInfo = PersonalCardBinding.this.mPersonalCardInfo;
            boolean personalCardInfoJavaLangObjectNull = false;
            personalCardInfoJavaLangObjectNull = (mPersonalCardInfo) != (null);
            if (personalCardInfoJavaLangObjectNull) {

                mPersonalCardInfo.bank = bankInputJavaLangStringO;
            }
        }
    };
    private InverseBindingListener bankCardNumberWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String bankCardNumberInputJavaLangStringO = TextViewBindingAdapter.getTextString(mboundView5);
            com.dalnezo.makefont.javaBean.PersonalCardInfo mPersonalCardInfo = PersonalCardBinding.this.mPersonalCardInfo;
            boolean personalCardInfoJavaLangObjectNull = false;
            personalCardInfoJavaLangObjectNull = (mPersonalCardInfo) != (null);
            if (personalCardInfoJavaLangObjectNull) {

                mPersonalCardInfo.bankCardNumber = bankCardNumberInputJavaLangStringO;
            }
        }
    };
    // 0x1: personalCardInfo changed, 0x2: clickHandler changed, 0x4: listeners not yet bound
    private long mDirtyFlags = -1L;

    public PersonalCardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, includes, viewsWithIds));
    }

    /**
     * Passes 1 as the local field count because one observable, personalCardInfo, is tracked under
     * local id 0 through updateRegistration. The casts must follow the superclass parameter order;
     * slot 11, tv_intro, goes in as a plain TextView.
     */
    private PersonalCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (com.dalnezo.makefont.base.widget.LimitEditText) bindings[1]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[10]);
        // Clearing the binding tags frees them for other use; setRootTag then stores this binding
        // on the root for DataBindingUtil.getBinding.
        this.limitEditText.setTag(null);
        this.imageOne.setTag(null);
        this.imageTwo.setTag(null);
        this.imageThree.setTag(null);
        this.imageFour.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (com.dalnezo.makefont.base.widget.LimitEditText) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (com.dalnezo.makefont.base.widget.LimitEditText) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (com.dalnezo.makefont.base.widget.LimitEditText) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (com.dalnezo.makefont.base.widget.LimitEditText) bindings[5];
        this.mboundView5.setTag(null);
        this.textTwo.setTag(null);
        setRootTag(root);
        // The five click listeners are created once with ids 1 to 5 and only attached later, in
        // executeBindings.
        this.clickCallback5 = new IndexedClickListener(this, 5);
        this.clickCallback3 = new IndexedClickListener(this, 3);
        this.clickCallback1 = new IndexedClickListener(this, 1);
        this.clickCallback4 = new IndexedClickListener(this, 4);
        this.clickCallback2 = new IndexedClickListener(this, 2);
        // Schedules the first executeBindings, which fills the edits and installs watchers and
        // listeners.
        invalidateAll();
    }

    /**
     * Local id 0 is the personalCardInfo registration; a notification for any other local id is
     * ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onInfoChanged((com.dalnezo.makefont.javaBean.PersonalCardInfo) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0, the whole-object change notification, marks the info dirty; a notification
     * for one property returns false and causes no rebind, so the edits do not follow single-field
     * changes.
     */
    private boolean onInfoChanged(PersonalCardInfo PersonalCardInfo, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setPersonalCardInfo(PersonalCardInfo personalCardInfo) {
        // updateRegistration moves the change listener from the previous info to this one, so
        // notifications from an old object stop reaching this binding; passing null just
        // unregisters.
        this.updateRegistration(0, personalCardInfo);
        this.mPersonalCardInfo = personalCardInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies with id 12, the same literal id that setVariable matches for this variable.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Marks bit 0x2, which executeBindings never tests; the new handler still takes effect because
     * clicks read mClickHandler when they happen.
     */
    @Override
    public void setClickHandler(ViewClickHandler ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    /**
     * Ids 1 to 5 all forward the clicked view to the current handler and do nothing when it is
     * null; other ids match no case. With callback 3 on imageOne, 1 on imageTwo, 4 on imageThree,
     * 2 on imageFour and 5 on textTwo, the handler must tell sources apart by the View argument.
     */
    @Override
    public final void onButtonClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                // Read once into a local so the null check and the call see the same handler.
                com.dalnezo.makefont.base.ViewClickHandler mClickHandler = this.mClickHandler;

                boolean clickHandlerJavaLangObjectNull = false;

                // clickHandler != null
                clickHandlerJavaLangObjectNull = (mClickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    mClickHandler.onViewClicked(callbackArg_0);
                }
                break;
            }
            case 2: {
                com.dalnezo.makefont.base.ViewClickHandler mClickHandler = this.mClickHandler;

                boolean clickHandlerJavaLangObjectNull = false;

                // clickHandler != null
                clickHandlerJavaLangObjectNull = (mClickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    mClickHandler.onViewClicked(callbackArg_0);
                }
                break;
            }
            case 3: {
                com.dalnezo.makefont.base.ViewClickHandler mClickHandler = this.mClickHandler;

                boolean clickHandlerJavaLangObjectNull = false;

                // clickHandler != null
                clickHandlerJavaLangObjectNull = (mClickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    mClickHandler.onViewClicked(callbackArg_0);
                }
                break;
            }
            case 4: {
                com.dalnezo.makefont.base.ViewClickHandler mClickHandler = this.mClickHandler;

                boolean clickHandlerJavaLangObjectNull = false;

                // clickHandler != null
                clickHandlerJavaLangObjectNull = (mClickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    mClickHandler.onViewClicked(callbackArg_0);
                }
                break;
            }
            case 5: {
                com.dalnezo.makefont.base.ViewClickHandler mClickHandler = this.mClickHandler;

                boolean clickHandlerJavaLangObjectNull = false;

                // clickHandler != null
                clickHandlerJavaLangObjectNull = (mClickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    mClickHandler.onViewClicked(callbackArg_0);
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        // Flags are snapshotted and cleared under the lock, so changes made during this pass set
        // bits for the next one.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String personalCardInfoAddress = null;
        java.lang.String personalCardInfoEmail = null;
        java.lang.String personalCardInfoBankCardNumber = null;
        java.lang.String personalCardInfoBankUserName = null;
        java.lang.String personalCardInfoBank = null;
        com.dalnezo.makefont.javaBean.PersonalCardInfo mPersonalCardInfo = this.mPersonalCardInfo;

        // Mask 0x5 means info changed (0x1) or a full bind (0x4). With no info bound, all five
        // strings stay null and the edits are cleared.
        if ((dirtyFlags & 0x5L) != 0) {

                if (mPersonalCardInfo != null) {
                    // read personalCardInfo.address
                    personalCardInfoAddress = mPersonalCardInfo.address;
                    // read personalCardInfo.email
                    personalCardInfoEmail = mPersonalCardInfo.email;
                    // read personalCardInfo.bankCardNumber
                    personalCardInfoBankCardNumber = mPersonalCardInfo.bankCardNumber;
                    // read personalCardInfo.bankUserName
                    personalCardInfoBankUserName = mPersonalCardInfo.bankUserName;
                    // read personalCardInfo.bank
                    personalCardInfoBank = mPersonalCardInfo.bank;
                }
        }

        // Text is written before the watchers are installed in the same pass, so on the first bind
        // these setText calls cannot echo back into the info. On later passes
        // TextViewBindingAdapter.setText leaves a view alone when its text is unchanged, so
        // unchanged fields do not fire their watchers.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.limitEditText, personalCardInfoEmail);
            TextViewBindingAdapter.setText(this.mboundView2, personalCardInfoAddress);
            TextViewBindingAdapter.setText(this.mboundView3, personalCardInfoBankUserName);
            TextViewBindingAdapter.setText(this.mboundView4, personalCardInfoBank);
            TextViewBindingAdapter.setText(this.mboundView5, personalCardInfoBankCardNumber);
        }
        // After construction, bit 0x4 comes only from invalidateAll, so watchers and click
        // listeners are installed once and again only after a full invalidate.
        if ((dirtyFlags & 0x4L) != 0) {

            // The three null arguments leave the before, on and after text-change callbacks unset;
            // only the inverse listener receives each change.
            TextViewBindingAdapter.setTextWatcher(this.limitEditText, null, null, null, emailWatcher);
            this.imageOne.setOnClickListener(this.clickCallback3);
            this.imageTwo.setOnClickListener(this.clickCallback1);
            this.imageThree.setOnClickListener(this.clickCallback4);
            this.imageFour.setOnClickListener(this.clickCallback2);
            TextViewBindingAdapter.setTextWatcher(this.mboundView2, null, null, null, addressWatcher);
            TextViewBindingAdapter.setTextWatcher(this.mboundView3, null, null, null, bankUserNameWatcher);
            TextViewBindingAdapter.setTextWatcher(this.mboundView4, null, null, null, bankWatcher);
            TextViewBindingAdapter.setTextWatcher(this.mboundView5, null, null, null, bankCardNumberWatcher);
            this.textTwo.setOnClickListener(this.clickCallback5);
        }
    }

    /**
     * Any set bit, including a lone 0x2 from setClickHandler, reports pending work until
     * executeBindings clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the flags with 0x4; because mask 0x5 covers 0x4, the next pass both reloads text
     * from the info and reinstalls watchers and listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Accepts id 12 for the info and BR.presenter for the handler and returns false for any other
     * id; a value of the wrong type throws ClassCastException from the cast, while null passes
     * through.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (12 == variableId) {
            setPersonalCardInfo((PersonalCardInfo) variable);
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
