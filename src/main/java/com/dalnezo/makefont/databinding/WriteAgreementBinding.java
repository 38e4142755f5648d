/*
 * Wires four clickable text views and a nested stub layout to a ViewClickHandler presenter. The
 * private constructor maps thirteen views and wraps slot 12's ViewStub in a ViewStubProxy whose
 * containing binding is this object. It then creates IndexedClickListener objects numbered 1 to 3
 * and calls invalidateAll. The resulting rebind attaches the listeners, with number 3 on both
 * tvUndo and btnSubmit, and runs the stub's own binding once the stub has been inflated. Clicks go
 * through onButtonClick to the presenter held at click time.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class WriteAgreementBinding extends WriteSignBinding implements IndexedClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Nine ids fill slots 4 to 12; slots 0 to 3 come from binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.vg_main, 4);
        sViewsWithIds.put(R.id.vg_agreement, 5);
        sViewsWithIds.put(R.id.ck_agreement, 6);
        sViewsWithIds.put(R.id.et_user_name, 7);
        sViewsWithIds.put(R.id.et_user_secret, 8);
        sViewsWithIds.put(R.id.tv_user_phone, 9);
        sViewsWithIds.put(R.id.write_view, 10);
        sViewsWithIds.put(R.id.tv_written_tips, 11);
        sViewsWithIds.put(R.id.vs_ocr_verify, 12);
    }
    // views
    @NonNull
    private final FrameLayout rootLayout;
    @Nullable
    private final View.OnClickListener mOnClickListener2;
    @Nullable
    private final android.view.View.OnClickListener mOnClickListener3;
    @Nullable
    private final android.view.View.OnClickListener mOnClickListener1;

    public WriteAgreementBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the holder size; slot 12 holds the ViewStub, which the constructor wraps in a
        // proxy instead of passing it as a view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    @Override
    public void setPresenter(@Nullable com.dalnezo.makefont.base.ViewClickHandler Presenter) {
        // Storing the handler suffices because each click reads mPresenter; bit 0x1 triggers a
        // rebind that leaves the listeners as they are.
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    @Override
    public final void onButtonClick(int id, View v) {
        // The id is the index given to IndexedClickListener in the constructor: 1 clear, 2 save, 3
        // undo and submit. Any other id is ignored.
        switch (id) {
            case 1: {
                // localize variables for thread safety
                com.dalnezo.makefont.base.ViewClickHandler mPresenter = this.mPresenter;
                boolean PresenterJavaLangObjectNull = false;



                // All three cases forward identically; because tvUndo and btnSubmit share number
                // 3, the presenter has to inspect v to tell those two apart.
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
            case 3: {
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
            this.tvSave.setOnClickListener(mOnClickListener2);
            this.tvClear.setOnClickListener(mOnClickListener1);
            this.tvUndo.setOnClickListener(mOnClickListener3);
            this.btnSubmit.setOnClickListener(mOnClickListener3);
        }
        // getBinding stays null until the stub is inflated and a binding exists for its layout;
        // after that the nested binding is executed in the same pass, whichever dirty bits were
        // set.
        if (bindingSpace.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(bindingSpace.getBinding());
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
                // Assigns 0x2, replacing a pending 0x1, since only 0x2 leads to view changes.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    private WriteAgreementBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] holder) {
        // Arguments must follow WriteSignBinding's constructor order, not slot order; the five
        // TypefaceTextView arguments share a type, so a swap would compile and bind the wrong
        // view.
        super(bindingComponent, root, 0
            , (com.dalnezo.makefont.commview.typefaceView.TypefaceCheckBox) holder[6]
            , (com.dalnezo.makefont.commview.typefaceView.TypefaceEditText) holder[7]
            , (com.dalnezo.makefont.commview.typefaceView.TypefaceEditText) holder[8]
            , (com.dalnezo.makefont.commview.typefaceView.TypefaceTextView) holder[2]
            , (com.dalnezo.makefont.commview.typefaceView.TypefaceTextView) holder[1]
            , (com.dalnezo.makefont.commview.typefaceView.TypefaceTextView) holder[3]
            , (com.dalnezo.makefont.commview.typefaceView.TypefaceTextView) holder[9]
            , (com.dalnezo.makefont.commview.typefaceView.TypefaceTextView) holder[11]
            , (android.widget.LinearLayout) holder[5]
            , (android.widget.LinearLayout) holder[4]
            , new ViewStubProxy((ViewStub) holder[12])
            , (com.dalnezo.makefont.applysign.view.SimpleWriteView) holder[10]
        );
        this.rootLayout = (FrameLayout) holder[0];
        this.rootLayout.setTag(null);
        this.tvSave.setTag(null);
        this.tvClear.setTag(null);
        this.tvUndo.setTag(null);
        // The proxy uses this containing binding when the stub inflates to build the nested
        // binding that executeBindings later runs.
        bindingSpace.setContainingBinding(this);
        setRootTag(root);
        // listeners
        mOnClickListener2 = new IndexedClickListener(this, 2);
        // One instance serves both tvUndo and btnSubmit, so both report id 3.
        mOnClickListener3 = new IndexedClickListener(this, 3);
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
            // A value of another type throws ClassCastException; null clears the presenter, so
            // later clicks are ignored.
            setPresenter((com.dalnezo.makefont.base.ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
