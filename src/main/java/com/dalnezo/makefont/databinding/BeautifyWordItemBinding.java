/*
 * Concrete binding for a layout whose root LinearLayout holds a BeautifyPreviewImageView, two
 * TextViews and a SquareFrameLayout; its only variable is the presenter, a ViewClickHandler.
 * mapBindings collects the views into a five-slot array, and the private constructor passes them
 * up to OcrPreviewItemBinding. Two IndexedClickListeners then route taps back through
 * onButtonClick to the handler. mDirtyFlags, guarded by synchronized(this), records pending work;
 * invalidateAll sets the full-rebind bit, and the executeBindings pass that follows requestRebind
 * attaches the listeners.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;

public class BeautifyWordItemBinding extends OcrPreviewItemBinding implements com.dalnezo.makefont.generated.callback.IndexedClickListener.ClickCallback {

    /**
     * Null because the layout includes no other bound layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Ids placed at slots 3 and 4 of the mapped array; the private constructor reads the same
        // indices, so both places must change together.
        sViewsWithIds.put(R.id.tv_tag, 3);
        sViewsWithIds.put(R.id.iv_word, 4);
    }

    /**
     * Both listeners are created once in the constructor. Each carries a source id that
     * onButtonClick uses to tell them apart.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    // bit 0: view model changed, bit 1: rebind everything
    private long mDirtyFlags = -1L;

    public BeautifyWordItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is the root, 3 and 4 come from sViewsWithIds, and the remaining slots are
        // the layout's tagged views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    public void setClickHandler(@Nullable com.dalnezo.makefont.base.ViewClickHandler ViewModel) {
        // Sets bit 0 only. executeBindings acts on bit 1, so a new handler does not reattach
        // listeners; the existing listeners read mClickHandler at tap time and see the new value.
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
                    mClickHandler.onViewClicked(view, (long) 0);
                }
                break;
            }
        }


    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are read and cleared together under the lock, so a setter that runs during
        // this pass sets its bit again and is handled on the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are attached only on a full rebind. For example, the constructor's
        // invalidateAll leaves 0x2, so both are set; a later setClickHandler leaves 0x1, so the
        // check fails and nothing changes.
        if ((dirtyFlags & 0x2L) != 0) {
            this.titleView.setOnClickListener(mCallback1);
            this.squareContainer.setOnClickListener(mCallback2);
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
            // Replaces the initial -1L with just the full-rebind bit, so the following pass
            // attaches the listeners.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    private BeautifyWordItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 0 is the root LinearLayout; indices 3 and 4 are the ids registered in
        // sViewsWithIds. Passing 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
                , (com.dalnezo.makefont.createrttf.write.beautify.BeautifyPreviewImageView) bindings[4]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.LinearLayout) bindings[0]
                , (com.dalnezo.makefont.commview.container.SquareFrameLayout) bindings[2]
        );
        // Clears the tags the layout used to mark bound views, now that they are held in fields.
        this.titleView.setTag(null);
        this.container.setTag(null);
        this.squareContainer.setTag(null);
        // Stores this binding on the root view so DataBindingUtil can find it from the view later.
        setRootTag(root);
        // listeners
        mCallback2 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 2);
        mCallback1 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 1);
        // binding invalidate
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.presenter is accepted; any other id returns false. A value that is not a
        // ViewClickHandler throws ClassCastException at the cast.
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
