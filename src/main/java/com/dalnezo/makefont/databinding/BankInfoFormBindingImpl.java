/*
 * Binds a bank-details form layout to a click handler. The public constructor has mapBindings fill
 * a 22-slot view array, taking slots 3 to 21 from the id table and slots 0 to 2 from view tags,
 * hands the views to the superclass and creates two IndexedClickListener objects with indexes 1
 * and 2. invalidateAll writes dirty bit 0x2 and setHandler ORs in 0x1. executeBindings takes and
 * clears the bits under the object's lock and attaches the listeners only when 0x2 was pending. A
 * click reaches onButtonClick with its listener index, which passes the view to whatever handler
 * is set at that moment.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class BankInfoFormBindingImpl extends CarryNextStepBinding implements IndexedClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a layout view id to the slot where mapBindings stores that view; views not listed are
     * found through their binding tags instead.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.tv_name_title, 4);
        sViewsWithIds.put(R.id.et_name, 5);
        sViewsWithIds.put(R.id.line1, 6);
        sViewsWithIds.put(R.id.tv_id_title, 7);
        sViewsWithIds.put(R.id.et_id, 8);
        sViewsWithIds.put(R.id.line2, 9);
        sViewsWithIds.put(R.id.tv_bank_num_title, 10);
        sViewsWithIds.put(R.id.et_bank_num, 11);
        sViewsWithIds.put(R.id.line3, 12);
        sViewsWithIds.put(R.id.tv_bank_name_title, 13);
        sViewsWithIds.put(R.id.et_bank_name, 14);
        sViewsWithIds.put(R.id.line4, 15);
        sViewsWithIds.put(R.id.tv_phone_title, 16);
        sViewsWithIds.put(R.id.et_phone, 17);
        sViewsWithIds.put(R.id.line5, 18);
        sViewsWithIds.put(R.id.tv_verify_code_title, 19);
        sViewsWithIds.put(R.id.et_verify, 20);
        sViewsWithIds.put(R.id.line6, 21);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;

    public BankInfoFormBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 22 is the array size: one more than the highest slot index, 21, in the table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private BankInfoFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields; none are registered, which matches
        // onFieldChange always returning false. Slots are passed in the superclass parameter
        // order, not in slot order.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[14]
            , (android.widget.EditText) bindings[11]
            , (android.widget.EditText) bindings[8]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[17]
            , (android.widget.EditText) bindings[20]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[18]
            , (android.view.View) bindings[21]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[19]
            );
        // The root and the two step text views were located by tag, and their tags are cleared
        // once read.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvStepTitle.setTag(null);
        this.tvStepHint.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new IndexedClickListener(this, 2);
        mCallback1 = new IndexedClickListener(this, 1);
        // Runs after the listeners exist, so the first bind pass can attach them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1 bit is dropped; executeBindings acts
                // only on 0x2 anyway.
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
    public void setHandler(ViewClickHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // executeBindings never tests 0x1: the listeners read mHandler at click time, so a new
            // handler works without reattaching anything.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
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
            // Copy and clear inside the lock, so bits set by a setter after this point stay
            // pending for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x2L) != 0) {

            // tvStepTitle reports index 2 and tvStepHint index 1.
            this.tvStepTitle.setOnClickListener(mCallback2);
            this.tvStepHint.setOnClickListener(mCallback1);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onButtonClick(int id, View callbackArg) {
        Boolean handlerNeConstIntegerZeroViewOnViewClicked;
        // Read once so the null check and the call see the same handler.
        ViewClickHandler handler = mHandler;
        // Both cases behave alike, so the handler must tell the clicks apart by the View argument.
        // With no handler, or any other index, the click does nothing.
        switch (id) {
            case 1: {
                handlerNeConstIntegerZeroViewOnViewClicked = ((handler) != (null));
                if (handlerNeConstIntegerZeroViewOnViewClicked) {
                    handler.onViewClicked(callbackArg);
                }
                break;
            }
            case 2: {
                handlerNeConstIntegerZeroViewOnViewClicked = ((handler) != (null));
                if (handlerNeConstIntegerZeroViewOnViewClicked) {
                    handler.onViewClicked(callbackArg);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): handler
        flag 1 (0x2L): null
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the presenter variable belongs to this layout; a value of another type throws
        // ClassCastException at the cast.
        if (BR.presenter == variableId) {
            setHandler((ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
