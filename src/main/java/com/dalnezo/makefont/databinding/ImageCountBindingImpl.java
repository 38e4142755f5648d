/*
 * Concrete binding for an item header that forwards taps on two text views to a ViewClickHandler.
 * Index 1 belongs to tvSubtitle and index 2 to tvAction. Each IndexedClickListener calls
 * onButtonClick with its index, which passes the tapped view to the presenter if one is set.
 * Listeners are attached only on a pass after invalidateAll, and the presenter is read on each
 * click.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class ImageCountBindingImpl extends ItemHeaderBinding implements IndexedClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray VIEW_ID_INDEX;
    static {
        INCLUDES = null;
        VIEW_ID_INDEX = new SparseIntArray();
        // Three views are found by id into slots 3–5. With the root in slot 0 and slots 1–2,
        // mapBindings gets 6 slots.
        VIEW_ID_INDEX.put(com.dalnezo.makefont.R.id.iv_bg, 3);
        VIEW_ID_INDEX.put(com.dalnezo.makefont.R.id.tv_count_info, 4);
        VIEW_ID_INDEX.put(com.dalnezo.makefont.R.id.iv_show, 5);
    }
    // 0x1: presenter changed, 0x2: everything invalidated
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.FrameLayout mRoot;
    // listeners
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;

    public ImageCountBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, INCLUDES, VIEW_ID_INDEX));
    }
    private ImageCountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Superclass order: the images from slots 3 and 5, the count text from slot 4, then slots
        // 1 and 2.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // The root and the two clickable text views have their tags cleared, and setRootTag then
        // records this binding on the root view.
        this.mRoot = (android.widget.FrameLayout) bindings[0];
        this.mRoot.setTag(null);
        this.tvSubtitle.setTag(null);
        this.tvAction.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new IndexedClickListener(this, 1);
        mCallback2 = new IndexedClickListener(this, 2);
        // Replaces the initial -1 with 0x2, so the first pass attaches both listeners.
        invalidateAll();
    }

    @Override
    public void setPresenter(@Nullable com.dalnezo.makefont.base.ViewClickHandler presenter) {
        this.presenter = presenter;
        synchronized(this) {
            // Sets only 0x1, which executeBindings ignores. The new presenter takes effect on the
            // next click without rebinding any view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any leftover bit means a pass is pending, including the -1 the flags hold before the
            // constructor's invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so there are no observed fields to react to.
        return false;
    }

    @Override
    public final void onButtonClick(int button, View callbackArg_0) {
        // presenter
        boolean presenterJavaLangObjectNull = false;
        com.dalnezo.makefont.base.ViewClickHandler presenter = null;

        // Cases 1 and 2 are identical, and a null presenter drops the click. Any index outside 1–2
        // matches no case and is ignored.
        switch (button) {
            case 1: {

                presenter = this.presenter;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.onViewClicked(callbackArg_0);
                }
                break;
            }
            case 2: {

                presenter = this.presenter;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.onViewClicked(callbackArg_0);
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy-and-clear under the lock. A bit that a concurrent setter sets after this point
            // triggers another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Example: after construction the flags are 0x2, so both listeners attach. After
        // setPresenter the flags are 0x1, and 0x1 & 0x2 is 0, so this block is skipped.
        if ((dirtyFlags & 0x2L) != 0) {
                    this.tvSubtitle.setOnClickListener(mCallback1);
                    this.tvAction.setOnClickListener(mCallback2);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Other variable ids return false.
        if (BR.presenter == variableId) {
            setPresenter((com.dalnezo.makefont.base.ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
