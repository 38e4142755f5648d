/*
 * Concrete binding for a footer whose root LinearLayout holds two clickable TextViews and an inner
 * LinearLayout found by id; its only variable is the presenter, a ViewClickHandler. mapBindings
 * builds a four-slot array, the private constructor passes three views to FontTraceFooterBinding,
 * and two IndexedClickListeners send taps through onButtonClick to the handler. mDirtyFlags,
 * guarded by synchronized(this), records a handler change in bit 0 and a full rebind in bit 1;
 * listeners are attached only on the full rebind.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;

public class FooterItemBinding extends FontTraceFooterBinding implements com.dalnezo.makefont.generated.callback.IndexedClickListener.ClickCallback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // lv_footer lands at index 3 of the mapped array and is passed first to the superclass.
        sViewsWithIds.put(R.id.lv_footer, 3);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * mCallback1 serves leftText and mCallback2 serves rightText, as wired in executeBindings.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    // bit 0: view model changed, bit 1: rebind everything
    private long mDirtyFlags = -1L;

    public FooterItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the root, 3 is lv_footer, and 1 and 2 are the tagged TextViews.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    @Override
    public void setClickHandler(@Nullable com.dalnezo.makefont.base.ViewClickHandler ViewModel) {
        // Marks bit 0 only, so the listeners stay as they are; they read mClickHandler when
        // tapped, so the new value is used from the next tap on.
        this.mClickHandler = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public final void onButtonClick(int sourceId, android.view.View view) {
        boolean handlerNotNull;
        switch (sourceId) {
            case 1: {
                handlerNotNull = (mClickHandler != null);
                if (handlerNotNull) {
                    mClickHandler.onViewClicked(view);
                }
                break;
            }
            case 2: {
                handlerNotNull = (mClickHandler != null);
                if (handlerNotNull) {
                    mClickHandler.onViewClicked(view);
                }
                break;
            }
        }


    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and zeroing the flags under one lock means a setter racing with this pass sets
        // its bit again for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs after invalidateAll or on the first pass, when -1L includes bit 1. A handler change
        // alone (0x1) skips it.
        if ((dirtyFlags & 0x2L) != 0) {
            this.leftText.setOnClickListener(mCallback1);
            this.rightText.setOnClickListener(mCallback2);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Leaves only the full-rebind bit, discarding the initial -1L, so the next pass
            // attaches both listeners.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    private FooterItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments are the inner LinearLayout from slot 3, then the TextViews from slots 1
        // and 2. The order must match FontTraceFooterBinding's constructor.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[2]
        );
        // Clears the layout's marker tags now that the views are held in fields.
        this.leftText.setTag(null);
        // The root is not passed to the superclass, so it is kept here only to clear its tag.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rightText.setTag(null);
        // Stores this binding on the root so DataBindingUtil can find it from the view.
        setRootTag(root);
        // listeners
        mCallback1 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 1);
        // Ids 1 and 2 must match the cases in onButtonClick.
        mCallback2 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 2);
        // binding invalidate
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so this never triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.presenter is accepted; any other id returns false, and a wrong value type throws
        // ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setClickHandler((com.dalnezo.makefont.base.ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
