/*
 * Connects two text views to a ViewClickHandler presenter. The private constructor maps six views,
 * creates two IndexedClickListener objects carrying indices 1 and 2, and calls invalidateAll. Its
 * bit 0x2 makes the first executeBindings attach the listeners to tvTitle and tvSubtitle. A click
 * returns through onButtonClick with that index and passes the clicked view to whichever presenter
 * is set at that moment. setPresenter therefore only stores the handler, raises bit 0x1 and
 * notifies observers.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class GuideBinding extends FragmentOcrFontCreateTipBinding implements IndexedClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids vg_guide, ic_check and vg_i_know fill slots 3, 4 and 5; the remaining slots come from
     * binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.vg_guide, 3);
        sViewsWithIds.put(R.id.ic_check, 4);
        sViewsWithIds.put(R.id.vg_i_know, 5);
    }
    // views
    @NonNull
    private final FrameLayout rootLayout;
    @Nullable
    private final View.OnClickListener mOnClickListener2;
    @Nullable
    private final android.view.View.OnClickListener mOnClickListener1;

    public GuideBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the holder size; the private constructor reads slots 0 to 5.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    @Override
    public void setPresenter(@Nullable com.dalnezo.makefont.base.ViewClickHandler Presenter) {
        // Storing the handler is enough, because onButtonClick reads mPresenter on every click;
        // bit 0x1 is raised, but executeBindings does nothing for it.
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    @Override
    public final void onButtonClick(int id, View v) {
        // Both cases forward the same way, so the index only records which listener fired, and the
        // presenter receives just the view. Ids other than 1 and 2 are ignored.
        switch (id) {
            case 1: {
                // localize variables for thread safety
                com.dalnezo.makefont.base.ViewClickHandler mPresenter = this.mPresenter;
                boolean PresenterJavaLangObjectNull = false;



                // Working from the local copy means a presenter cleared on another thread between
                // the check and the call cannot cause a null dereference.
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
            this.tvTitle.setOnClickListener(mOnClickListener2);
            // tvTitle gets listener 2 and tvSubtitle listener 1; since the presenter sees only v,
            // it must tell them apart by the view.
            this.tvSubtitle.setOnClickListener(mOnClickListener1);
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
                // Assigns 0x2 rather than ORing, dropping a pending 0x1 bit, which has no effect
                // in executeBindings anyway.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    private GuideBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] holder) {
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) holder[4]
            , (android.widget.TextView) holder[2]
            , (android.widget.TextView) holder[1]
            , (android.widget.LinearLayout) holder[3]
            , (android.widget.LinearLayout) holder[5]
        );
        this.rootLayout = (FrameLayout) holder[0];
        this.rootLayout.setTag(null);
        this.tvTitle.setTag(null);
        this.tvSubtitle.setTag(null);
        setRootTag(root);
        // listeners
        mOnClickListener2 = new IndexedClickListener(this, 2);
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
            // A value that is not a ViewClickHandler throws ClassCastException; null is accepted
            // and clears the presenter, after which clicks do nothing.
            setPresenter((com.dalnezo.makefont.base.ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
