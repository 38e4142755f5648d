/*
 * Wires click handling for a payment type screen: five views get indexed listeners, and each click
 * is forwarded with its view to the ViewClickHandler set as the presenter variable. setHandler
 * stores the handler, marks bit 0x1 and requests a rebind. The listeners are attached only when
 * bit 0x2 from invalidateAll is set, because onButtonClick reads the handler at click time and
 * needs no rebinding. The text, price and check views are exposed through the superclass without
 * bound values.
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

public class PayTypeBinding extends OcrTimesPayBinding implements IndexedClickListener.ClickCallback {

    private static final IncludedLayouts sIncludes = null;

    /**
     * Slots 6 to 10 are found by id; slots 1 to 5 are the clickable views, found by their layout
     * tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_pay_type, 6);
        sViewsWithIds.put(R.id.tv_price, 7);
        sViewsWithIds.put(R.id.iv_check_wx, 8);
        sViewsWithIds.put(R.id.iv_check_ali, 9);
        sViewsWithIds.put(R.id.lv_agree, 10);
    }
    // listeners
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback1;

    /**
     * Starts with all bits set, so work counts as pending until the first pass.
     */
    private long mDirtyFlags = -1L;
    public PayTypeBinding(DataBindingComponent bindingComponent, View root) {
        // There are 11 slots: the root at 0, five clickable views at 1 to 5 and five id-mapped
        // views at 6 to 10.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private PayTypeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] is the root view, passed to the superclass as one of its layout fields; the
        // argument order must match the superclass constructor.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            );
        this.ivBack.setTag(null);
        this.layoutOne.setTag(null);
        this.layoutTwo.setTag(null);
        this.layoutThree.setTag(null);
        this.tvFirst.setTag(null);
        this.tvThird.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new IndexedClickListener(this, 4);
        mCallback5 = new IndexedClickListener(this, 5);
        mCallback2 = new IndexedClickListener(this, 2);
        mCallback3 = new IndexedClickListener(this, 3);
        mCallback1 = new IndexedClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x2, the only bit executeBindings tests.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setHandler(ViewClickHandler Handler) {
        // A new handler takes effect on the next click without a rebind, because onButtonClick
        // reads this field each time. The id notified is BR.presenter, the same id that
        // setVariable routes here.
        this.handler = Handler;
        synchronized(this) {
            // executeBindings never tests this bit, so setting a handler does not reattach the
            // listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Index mapping: ivBack is 4, layoutOne is 2, layoutThree is 1, tvFirst is 3 and tvThird
            // is 5. layoutTwo gets no listener here.
            this.ivBack.setOnClickListener(mCallback4);
            this.layoutOne.setOnClickListener(mCallback2);
            this.layoutThree.setOnClickListener(mCallback1);
            this.tvFirst.setOnClickListener(mCallback3);
            this.tvThird.setOnClickListener(mCallback5);
        }
    }
    @Override
    public final void onButtonClick(int sourceId, android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                com.dalnezo.makefont.base.ViewClickHandler handler = this.handler;
                boolean handlerJavaLangObjectNull = false;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {




                    handler.onViewClicked(callbackArg_0);
                }
                break;
            }
            case 2: {
                com.dalnezo.makefont.base.ViewClickHandler handler = this.handler;
                boolean handlerJavaLangObjectNull = false;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {




                    handler.onViewClicked(callbackArg_0);
                }
                break;
            }
            case 3: {
                com.dalnezo.makefont.base.ViewClickHandler handler = this.handler;
                boolean handlerJavaLangObjectNull = false;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {




                    handler.onViewClicked(callbackArg_0);
                }
                break;
            }
            case 4: {
                com.dalnezo.makefont.base.ViewClickHandler handler = this.handler;
                boolean handlerJavaLangObjectNull = false;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {




                    handler.onViewClicked(callbackArg_0);
                }
                break;
            }
            case 5: {
                com.dalnezo.makefont.base.ViewClickHandler handler = this.handler;
                boolean handlerJavaLangObjectNull = false;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {




                    handler.onViewClicked(callbackArg_0);
                }
                break;
            }
            default: {
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // The variable is registered under presenter while the setter is named setHandler; a value
        // of another type throws ClassCastException.
        if (BR.presenter == variableId) {
            setHandler((ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
