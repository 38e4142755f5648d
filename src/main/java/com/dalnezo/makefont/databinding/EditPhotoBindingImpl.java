/*
 * Concrete binding for the bitmap edit screen that wires five clickable views to a single
 * ViewClickHandler. Each view gets an IndexedClickListener carrying its own index. A click calls
 * onButtonClick, which forwards the clicked view to the current presenter. The listeners are
 * attached once, on the first pass after invalidateAll, and they read the presenter at click time,
 * so replacing the presenter needs no listener change. Dirty flags, guarded by synchronizing on
 * this, record what a pending pass must redo.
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

public class EditPhotoBindingImpl extends FragmentBitmapEditBinding implements IndexedClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray VIEW_ID_INDEX;
    static {
        INCLUDES = null;
        // Id-found views take slots 6–8, the root takes slot 0, and slots 1–5 hold the views not
        // listed in this table, giving the 9 slots passed to mapBindings.
        VIEW_ID_INDEX = new SparseIntArray();
        VIEW_ID_INDEX.put(com.dalnezo.makefont.R.id.tv_actionbar_title, 6);
        VIEW_ID_INDEX.put(com.dalnezo.makefont.R.id.view_edit, 7);
        VIEW_ID_INDEX.put(com.dalnezo.makefont.R.id.sb_eraser, 8);
    }
    // 0x1: presenter changed, 0x2: everything invalidated
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.LinearLayout mRoot;
    // listeners
    private final android.view.View.OnClickListener mCallback5;
    /**
     * Callback fields are named by index, not by view. Per executeBindings, index 1 goes to
     * ivBack, 2 to tvValue, 3 to ivRotate, 4 to ivConfirm and 5 to ivFlip.
     */
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;

    public EditPhotoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, INCLUDES, VIEW_ID_INDEX));
    }
    private EditPhotoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor order: the seek bar comes from slot 8 and
        // the BitmapEditView from slot 7.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (com.dalnezo.makefont.commview.progress.CustomSeekBar) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (com.dalnezo.makefont.commview.bitmapProcess.BitmapEditView) bindings[7]
            );
        // Tags on the clickable views and the root are cleared, and setRootTag then ties this
        // binding to the root view.
        this.ivBack.setTag(null);
        this.ivRotate.setTag(null);
        this.ivFlip.setTag(null);
        this.ivConfirm.setTag(null);
        this.mRoot = (android.widget.LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.tvValue.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new IndexedClickListener(this, 5);
        mCallback3 = new IndexedClickListener(this, 3);
        mCallback4 = new IndexedClickListener(this, 4);
        mCallback1 = new IndexedClickListener(this, 1);
        mCallback2 = new IndexedClickListener(this, 2);
        // Overwrites the initial -1 flags with 0x2, so the first pass attaches all five listeners.
        invalidateAll();
    }

    @Override
    public void setPresenter(@Nullable com.dalnezo.makefont.base.ViewClickHandler presenter) {
        this.presenter = presenter;
        synchronized(this) {
            // Only bit 0x1 is set, and executeBindings acts on 0x2 alone. The rebind therefore
            // attaches nothing, and the listeners simply see the new presenter on the next click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
        return false;
    }

    @Override
    public final void onButtonClick(int button, View callbackArg_0) {
        // presenter
        boolean presenterJavaLangObjectNull = false;
        com.dalnezo.makefont.base.ViewClickHandler presenter = null;

        // All five indices behave the same. Each reads the presenter and silently drops the click
        // if it is null. The presenter receives the clicked view, not the index.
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
            case 3: {

                presenter = this.presenter;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.onViewClicked(callbackArg_0);
                }
                break;
            }
            case 4: {

                presenter = this.presenter;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.onViewClicked(callbackArg_0);
                }
                break;
            }
            case 5: {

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
        // Flags are copied and cleared under the lock. A setter that runs during the pass sets its
        // bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Only a full invalidation attaches listeners. Example: after setPresenter the flags are
        // 0x1, and 0x1 & 0x2 is 0, so this block is skipped.
        if ((dirtyFlags & 0x2L) != 0) {
                    this.ivBack.setOnClickListener(mCallback1);
                    this.ivRotate.setOnClickListener(mCallback3);
                    this.ivFlip.setOnClickListener(mCallback5);
                    this.ivConfirm.setOnClickListener(mCallback4);
                    this.tvValue.setOnClickListener(mCallback2);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // BR.presenter is the only accepted variable. Other ids return false and leave the state
        // untouched.
        if (BR.presenter == variableId) {
            setPresenter((com.dalnezo.makefont.base.ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
