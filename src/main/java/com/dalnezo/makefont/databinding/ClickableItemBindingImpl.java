/*
 * Binds a three-view item layout to a click handler. mapBindings fills a four-slot array entirely
 * from view tags, the superclass receives the icon, title and subtitle, and three
 * IndexedClickListener objects with indexes 1 to 3 are created. invalidateAll writes dirty bit 0x2
 * and setHandler ORs in 0x1. executeBindings takes and clears the bits under lock and attaches the
 * listeners only on the 0x2 pass. Each click lands in onButtonClick, which passes the clicked view
 * to the handler current at that moment.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class ClickableItemBindingImpl extends ActionbarProductEditBinding2 implements IndexedClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // With no id table, every bound view must carry a binding tag for mapBindings to find it.
        sViewsWithIds = null;
    }
    // views
    private final android.widget.FrameLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;

    public ClickableItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots: the FrameLayout root in slot 0 and the three views in slots 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ClickableItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // The tags mapBindings used to find these views are cleared once read.
        this.ivIcon.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvTitle.setTag(null);
        this.tvSubtitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new IndexedClickListener(this, 1);
        mCallback2 = new IndexedClickListener(this, 2);
        mCallback3 = new IndexedClickListener(this, 3);
        // Called after the listeners are created so the first pass can attach them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment drops a pending 0x1 bit, which executeBindings ignores anyway.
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
            // executeBindings never tests this bit: the listeners read mHandler on each click, so
            // swapping handlers needs no rebinding.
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
            // Snapshot and reset inside the lock, so bits set afterwards wait for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x2L) != 0) {

            // ivIcon reports 1, tvTitle 2 and tvSubtitle 3.
            this.ivIcon.setOnClickListener(mCallback1);
            this.tvTitle.setOnClickListener(mCallback2);
            this.tvSubtitle.setOnClickListener(mCallback3);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onButtonClick(int id, View callbackArg) {
        Boolean handlerNeConstIntegerZeroViewOnViewClicked;
        // Read once so the null check and the call see the same handler.
        ViewClickHandler handler = mHandler;
        // All three cases behave alike, so the handler tells the views apart by the View argument.
        // With no handler, or an index outside 1 to 3, the click does nothing.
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
            case 3: {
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
        // Only the presenter variable is accepted; any other id returns false.
        if (BR.presenter == variableId) {
            setHandler((ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
