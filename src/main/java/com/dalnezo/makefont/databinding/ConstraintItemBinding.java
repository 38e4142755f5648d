/*
 * Concrete binding for an item whose root ConstraintLayout holds an ImageView, four TextViews and
 * a divider View; its only variable is the presenter, a ViewClickHandler. mapBindings fills a
 * seven-slot array, and the private constructor hands six of those views to ImageTextBinding and
 * keeps the root itself. Five IndexedClickListeners, one per clickable view, route every tap
 * through onButtonClick to the same handler call. mDirtyFlags, guarded by synchronized(this),
 * separates a handler change (bit 0) from a full rebind (bit 1), and only the full rebind attaches
 * listeners.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;

public class ConstraintItemBinding extends ImageTextBinding implements com.dalnezo.makefont.generated.callback.IndexedClickListener.ClickCallback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Slot 6 is the divider, the only view found by id; the others come from the layout's
        // binding tags.
        sViewsWithIds.put(R.id.view_line, 6);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Each listener carries its own source id, 1 to 5. The pairing with views is set in
     * executeBindings: imageView 1, contentView 2, actionView 3, secondaryView 4, titleView 5.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    // bit 0: view model changed, bit 1: rebind everything
    private long mDirtyFlags = -1L;

    public ConstraintItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: index 0 is the root ConstraintLayout, 6 is view_line, and 1 to 5 are the
        // tagged views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    @Override
    public void setClickHandler(@Nullable com.dalnezo.makefont.base.ViewClickHandler ViewModel) {
        // Only bit 0 is set, so the following pass leaves the listeners alone; they look up
        // mClickHandler at tap time, so the new handler takes effect on the next tap.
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
            case 3: {
                handlerNotNull = (mClickHandler != null);
                if (handlerNotNull) {
                    mClickHandler.onViewClicked(view);
                }
                break;
            }
            case 4: {
                handlerNotNull = (mClickHandler != null);
                if (handlerNotNull) {
                    mClickHandler.onViewClicked(view);
                }
                break;
            }
            case 5: {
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
        // Snapshot and reset happen under one lock, so a flag set by another thread after this
        // point survives for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // True after invalidateAll (0x2) or before the first pass (-1L); a plain setClickHandler
        // leaves 0x1, which fails this check.
        if ((dirtyFlags & 0x2L) != 0) {
            this.imageView.setOnClickListener(mCallback1);
            this.titleView.setOnClickListener(mCallback5);
            this.contentView.setOnClickListener(mCallback2);
            this.secondaryView.setOnClickListener(mCallback4);
            this.actionView.setOnClickListener(mCallback3);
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
            // Replaces, rather than adds to, the current flags, leaving only the full-rebind bit;
            // the next pass reattaches all five listeners.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    private ConstraintItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The ImageView comes from slot 1 and the divider from slot 6. Four TextViews arrive from
        // slots 5, 2, 4 and 3, so the order here must match the parameter order of
        // ImageTextBinding.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (android.view.View) bindings[6]
        );
        // Clears each marker tag from layout mapping now that the views are held in fields.
        this.imageView.setTag(null);
        // The root is not passed to the superclass, so it is kept here only to clear its tag.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleView.setTag(null);
        this.contentView.setTag(null);
        this.secondaryView.setTag(null);
        this.actionView.setTag(null);
        // Stores this binding on the root so DataBindingUtil can look it up from the view.
        setRootTag(root);
        // listeners
        mCallback5 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 5);
        mCallback3 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 3);
        mCallback4 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 4);
        mCallback1 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 1);
        mCallback2 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 2);
        // binding invalidate
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is tracked (field count 0), so this never asks for a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.presenter is handled; other ids return false. A non-ViewClickHandler value
        // throws ClassCastException.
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
