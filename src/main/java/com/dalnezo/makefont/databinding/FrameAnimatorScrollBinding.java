/*
 * Concrete binding for a ScrollView layout with four clickable FrameAnimatorViews, a bound
 * TextView and some unbound title and divider views. It has two variables, a text String and the
 * presenter ViewClickHandler. mapBindings fills a nine-slot array that the private constructor
 * hands to FrameAnimatorBinding. Four IndexedClickListeners route taps through onButtonClick.
 * mDirtyFlags, guarded by synchronized(this), keeps three bits so that executeBindings can refresh
 * only what changed: setText sets bit 1, setClickHandler bit 0 and invalidateAll bit 2.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;

public class FrameAnimatorScrollBinding extends FrameAnimatorBinding implements com.dalnezo.makefont.generated.callback.IndexedClickListener.ClickCallback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // These three ids occupy slots 6, 7 and 8, and the private constructor reads the same
        // indices.
        sViewsWithIds.put(R.id.view_line_0, 6);
        sViewsWithIds.put(R.id.tv_title_2, 7);
        sViewsWithIds.put(R.id.view_line, 8);
    }

    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * Each listener carries a source id. executeBindings pairs animatorFirst with 1,
     * animatorSecond with 2, animatorThird with 4 and animatorFourth with 3. Every case in
     * onButtonClick does the same thing, so the pairing does not change behaviour.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    // bit 0: view model changed, bit 1: text changed, bit 2: rebind everything
    private long mDirtyFlags = -1L;

    public FrameAnimatorScrollBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: 0 is the ScrollView root, 6 to 8 come from sViewsWithIds, and 1 to 5 are the
        // tagged views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    @Override
    public void setText(@Nullable String Text) {
        // Bit 1 makes the next pass reapply the text without reattaching listeners; null is stored
        // as given and passed on to the TextView.
        this.mText = Text;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.text);
        super.requestRebind();
    }

    @Override
    public void setClickHandler(@Nullable com.dalnezo.makefont.base.ViewClickHandler ViewModel) {
        // Sets bit 0, which neither check in executeBindings tests, so the pass that follows
        // changes no view; the listeners read mClickHandler when tapped.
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
        }


    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are read and cleared under one lock, so a setter running concurrently sets its
        // bit again and is handled on the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read into a local after the lock is released; if setText runs after this line, its bit
        // triggers another pass that applies the newer text.
        String mText = this.mText;
        // Listeners are attached only on a full rebind: the constructor's invalidateAll, or the
        // first pass while the flags are still -1L.
        if ((dirtyFlags & 0x4L) != 0) {
            this.animatorFirst.setOnClickListener(mCallback1);
            this.animatorSecond.setOnClickListener(mCallback2);
            this.animatorThird.setOnClickListener(mCallback4);
            this.animatorFourth.setOnClickListener(mCallback3);
        }

        // Mask 0x6 is the text bit or the full-rebind bit. For example, dirty 0x2 from setText
        // skips the listener block (0x2 & 0x4 is 0) but enters here (0x2 & 0x6 is 2). Dirty 0x1
        // from setClickHandler enters neither block.
        if ((dirtyFlags & 0x6L) != 0) {
            // The adapter leaves the TextView alone when the new text matches what is already
            // shown.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, mText);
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
            // Overwrites the flags with the full-rebind bit alone. Because 0x4 also falls inside
            // the 0x6 mask, the next pass sets both the listeners and the text.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    private FrameAnimatorScrollBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The four animators come from slots 2, 3, 5 and 4, the bound TextView from 1, and the
        // unbound TextView and dividers from 7, 8 and 6. The order must match
        // FrameAnimatorBinding's constructor.
        super(bindingComponent, root, 0
                , (com.dalnezo.makefont.commview.image.FrameAnimatorView) bindings[2]
                , (com.dalnezo.makefont.commview.image.FrameAnimatorView) bindings[3]
                , (com.dalnezo.makefont.commview.image.FrameAnimatorView) bindings[5]
                , (com.dalnezo.makefont.commview.image.FrameAnimatorView) bindings[4]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[7]
                , (android.view.View) bindings[8]
                , (android.view.View) bindings[6]
        );
        this.animatorFirst.setTag(null);
        this.animatorSecond.setTag(null);
        this.animatorThird.setTag(null);
        this.animatorFourth.setTag(null);
        // The root ScrollView is not passed to the superclass, so it is kept here only to clear
        // its tag.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.textView.setTag(null);
        // Stores this binding on the root so DataBindingUtil can find it from the view.
        setRootTag(root);
        // listeners
        mCallback4 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 4);
        mCallback2 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 2);
        mCallback3 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 3);
        mCallback1 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 1);
        // binding invalidate
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (field count 0), so no field change leads to a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // BR.text and BR.presenter are the only ids accepted, each through its setter so the right
        // dirty bit is set. Any other id returns false, and a value of the wrong type throws
        // ClassCastException.
        boolean variableSet = true;
        if (BR.text == variableId) {
            setText((String) variable);
        }
        else if (BR.presenter == variableId) {
            setClickHandler((com.dalnezo.makefont.base.ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
