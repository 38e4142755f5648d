/*
 * Binds an OCR preview screen layout to a click handler. The public constructor has mapBindings
 * fill an 18-slot array, with nine views found by id from the table and the rest by tag. It hands
 * 17 views to the superclass and creates eight IndexedClickListener objects numbered 1 to 8.
 * invalidateAll writes dirty bit 0x2 and setHandler ORs in 0x1. executeBindings takes and clears
 * the bits under lock and, on the 0x2 pass, attaches listeners to nine views. onButtonClick passes
 * each click to the handler current at that moment, whatever its index.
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

public class RecyclerFragmentBindingImpl extends OcrPreviewBinding implements IndexedClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 9 to 17 come from this table; slots 0 to 8 are found by binding tag. The list uses
        // the platform id android.R.id.list rather than an app id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(android.R.id.list, 9);
        sViewsWithIds.put(R.id.tv_null, 10);
        sViewsWithIds.put(R.id.action_bar_translate, 11);
        sViewsWithIds.put(R.id.tv_title, 12);
        sViewsWithIds.put(R.id.action_bar_white, 13);
        sViewsWithIds.put(R.id.tv_title_white, 14);
        sViewsWithIds.put(R.id.vg_operation, 15);
        sViewsWithIds.put(R.id.tv_take, 16);
        sViewsWithIds.put(R.id.vg_operation_delete, 17);
    }
    // views
    private final android.widget.FrameLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback7;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback8;
    private final View.OnClickListener mCallback6;

    public RecyclerFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 18 slots, one more than the highest slot index, 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private RecyclerFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the superclass parameter order, not slot order; slot 9, for example,
        // goes in as a HeaderFooterRecyclerView.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (com.dalnezo.makefont.base.widget.recycler.HeaderFooterRecyclerView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[5]
            );
        // The root and the eight tag-found views have their tags cleared after mapBindings has
        // read them.
        this.ivOcrPreview.setTag(null);
        this.ivCrop.setTag(null);
        this.ivRotate.setTag(null);
        this.ivClose.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvTitle.setTag(null);
        this.llBottomBar.setTag(null);
        this.flPreview.setTag(null);
        this.llTop.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new IndexedClickListener(this, 4);
        mCallback2 = new IndexedClickListener(this, 2);
        mCallback7 = new IndexedClickListener(this, 7);
        mCallback5 = new IndexedClickListener(this, 5);
        mCallback3 = new IndexedClickListener(this, 3);
        mCallback1 = new IndexedClickListener(this, 1);
        mCallback8 = new IndexedClickListener(this, 8);
        mCallback6 = new IndexedClickListener(this, 6);
        // Called last so the first pass finds all eight listeners ready.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces a pending 0x1 bit, which executeBindings does not act
                // on.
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
            // executeBindings never checks this bit: the listeners read mHandler at click time, so
            // a new handler works without reattaching.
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
            // Snapshot then reset under the lock, so bits set by a later setter survive for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x2L) != 0) {

            // Indexes do not follow view order: ivOcrPreview gets 1, ivRotate 2, ivCrop 3, ivClose
            // 4, llTop 5, tvTitle 6, llBottomBar 7 and flPreview 8.
            this.ivOcrPreview.setOnClickListener(mCallback1);
            this.ivCrop.setOnClickListener(mCallback3);
            this.ivRotate.setOnClickListener(mCallback2);
            this.ivClose.setOnClickListener(mCallback4);
            this.tvTitle.setOnClickListener(mCallback6);
            this.llBottomBar.setOnClickListener(mCallback7);
            this.flPreview.setOnClickListener(mCallback8);
            this.llTop.setOnClickListener(mCallback5);
            // Shares listener 5 with llTop. Every index does the same thing, so the handler can
            // tell these two apart only by the View it receives.
            this.tvContinueAdd.setOnClickListener(mCallback5);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onButtonClick(int id, View callbackArg) {
        Boolean handlerNeConstIntegerZeroViewOnViewClicked;
        // Read once so the null test and the call use the same handler.
        ViewClickHandler handler = mHandler;
        // All eight cases are identical: a set handler gets the clicked view. A missing handler,
        // or an index outside 1 to 8, makes the click a no-op.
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
            case 4: {
                handlerNeConstIntegerZeroViewOnViewClicked = ((handler) != (null));
                if (handlerNeConstIntegerZeroViewOnViewClicked) {
                    handler.onViewClicked(callbackArg);
                }
                break;
            }
            case 5: {
                handlerNeConstIntegerZeroViewOnViewClicked = ((handler) != (null));
                if (handlerNeConstIntegerZeroViewOnViewClicked) {
                    handler.onViewClicked(callbackArg);
                }
                break;
            }
            case 6: {
                handlerNeConstIntegerZeroViewOnViewClicked = ((handler) != (null));
                if (handlerNeConstIntegerZeroViewOnViewClicked) {
                    handler.onViewClicked(callbackArg);
                }
                break;
            }
            case 7: {
                handlerNeConstIntegerZeroViewOnViewClicked = ((handler) != (null));
                if (handlerNeConstIntegerZeroViewOnViewClicked) {
                    handler.onViewClicked(callbackArg);
                }
                break;
            }
            case 8: {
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
        // Only the presenter id is accepted; a value of another type throws ClassCastException at
        // the cast.
        if (BR.presenter == variableId) {
            setHandler((ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
