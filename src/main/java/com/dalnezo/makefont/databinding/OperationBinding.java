/*
 * Connects two views, ivCover and flContainer, to a ViewClickHandler presenter. The private
 * constructor maps six views, builds IndexedClickListener instances numbered 1 and 2, and calls
 * invalidateAll. The rebind that follows sees bit 0x2 and installs listener 1 on ivCover and
 * listener 2 on flContainer. A click comes back through onButtonClick with its number and is
 * handed, with the clicked view, to the presenter current at that moment. The click is dropped if
 * no presenter is set.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class OperationBinding extends FontNotSaleItemBinding implements IndexedClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * view_base, tv_operation and view_line fill slots 3, 4 and 5; slots 0 to 2 come from binding
     * tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.view_base, 3);
        sViewsWithIds.put(R.id.tv_operation, 4);
        sViewsWithIds.put(R.id.view_line, 5);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    @Nullable
    private final View.OnClickListener mOnClickListener2;
    @Nullable
    private final android.view.View.OnClickListener mOnClickListener1;

    public OperationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the holder size; the private constructor reads slots 0 to 5.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    @Override
    public void setPresenter(@Nullable com.dalnezo.makefont.base.ViewClickHandler Presenter) {
        // The presenter is read at click time, so storing it is enough; the 0x1 bit causes a
        // rebind that changes no view.
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    @Override
    public final void onButtonClick(int id, View v) {
        // Case 1 comes from ivCover and case 2 from flContainer; both call onViewClicked the same
        // way, so the presenter can only distinguish them by v. Other ids are ignored.
        switch (id) {
            case 1: {
                // localize variables for thread safety
                com.dalnezo.makefont.base.ViewClickHandler mPresenter = this.mPresenter;
                boolean PresenterJavaLangObjectNull = false;



                // Checking the local copy rather than the field keeps a concurrent
                // setPresenter(null) from causing a null dereference between test and call.
                PresenterJavaLangObjectNull = (mPresenter) != (null);
                if (PresenterJavaLangObjectNull) {




                    mPresenter.onViewClicked(v);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.dalnezo.makefont.base.ViewClickHandler mPresenter = this.mPresenter;
                boolean PresenterJavaLangObjectNull = false;



                PresenterJavaLangObjectNull = (mPresenter) != (null);
                if (PresenterJavaLangObjectNull) {




                    mPresenter.onViewClicked(v);
                }
                break;
            }
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // click listeners are attached only after invalidateAll
        if ((dirtyFlags & 0x2L) != 0) {
            // Update views
            this.ivCover.setOnClickListener(mOnClickListener1);
            this.flContainer.setOnClickListener(mOnClickListener2);
        }
    }
    /**
     * flag mapping
     *   flag 0 (0x1L): Presenter
     *   flag 1 (0x2L): null
     * flag mapping end*/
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
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x2, the only bit executeBindings acts on, replacing any pending 0x1.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    private OperationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] holder) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) holder[1]
            , (android.widget.TextView) holder[4]
            , (android.widget.FrameLayout) holder[2]
            , (com.dalnezo.makefont.commview.shadow.ShadowView) holder[3]
            , (android.view.View) holder[5]
        );
        // Only views located by binding tag, slots 0 to 2, have their tags cleared; slots 3 to 5
        // were located by id.
        this.ivCover.setTag(null);
        this.rootLayout = (ConstraintLayout) holder[0];
        this.rootLayout.setTag(null);
        this.flContainer.setTag(null);
        setRootTag(root);
        // listeners
        mOnClickListener2 = new IndexedClickListener(this, 2);
        // Created before invalidateAll, so they exist when the requested rebind installs them.
        mOnClickListener1 = new IndexedClickListener(this, 1);
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            // A wrong type throws ClassCastException; null clears the presenter, so later clicks
            // are dropped.
            setPresenter((com.dalnezo.makefont.base.ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
