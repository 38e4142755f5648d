/*
 * Routes clicks from ten views of a 27-slot production detail layout to one ViewClickHandler
 * presenter. The constructor lets mapBindings fill the slots, passes all 27 typed views to the
 * base class, builds ten IndexedClickListener objects with ids 1 to 10 and marks the binding
 * dirty. The first executeBindings pass then attaches one listener to each of those ten views.
 * Each click reaches onButtonClick, which hands the clicked view to the current presenter.
 * setPresenter, hasPendingBindings and executeBindings share the presenter field and mDirtyFlags,
 * with the flags guarded by synchronized(this).
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;

public class ProductionDetailBindingImpl extends ActivityProductionDetailBinding implements com.dalnezo.makefont.generated.callback.IndexedClickListener.ClickCallback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts need bindings of their own.
        sIncludes = null;
        // Sixteen ids map to slots 11 to 26. Slots 1 to 10 are found by binding tags, and slot 0
        // is the root FrameLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rl_title, 11);
        sViewsWithIds.put(R.id.tv_production_user_name, 12);
        sViewsWithIds.put(R.id.ll_content, 13);
        sViewsWithIds.put(R.id.iv_production_pic, 14);
        sViewsWithIds.put(R.id.space_placeholder, 15);
        sViewsWithIds.put(R.id.tv_release_time, 16);
        sViewsWithIds.put(R.id.tv_browse_num, 17);
        sViewsWithIds.put(R.id.tv_font_name, 18);
        sViewsWithIds.put(R.id.iv_font_show, 19);
        sViewsWithIds.put(R.id.vg_recommend, 20);
        sViewsWithIds.put(R.id.hsr_header, 21);
        sViewsWithIds.put(R.id.rv_recomend_list, 22);
        sViewsWithIds.put(R.id.iv_dian_zan_production, 23);
        sViewsWithIds.put(R.id.tv_dian_zan_num_production, 24);
        sViewsWithIds.put(R.id.rl_product_deleted, 25);
        sViewsWithIds.put(R.id.iv_nothing, 26);
    }
    /**
     * Starts as -1L so hasPendingBindings is true before the first pass; invalidateAll reduces it
     * to 0x2.
     */
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener mClickListener10;
    private final android.view.View.OnClickListener mClickListener8;
    private final android.view.View.OnClickListener mClickListener7;
    private final android.view.View.OnClickListener mClickListener5;
    private final android.view.View.OnClickListener mClickListener3;
    private final android.view.View.OnClickListener mClickListener1;
    private final android.view.View.OnClickListener mClickListener9;
    private final android.view.View.OnClickListener mClickListener6;
    private final android.view.View.OnClickListener mClickListener4;
    private final android.view.View.OnClickListener mClickListener2;

    public ProductionDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a 27-element array, indices 0 to 26, before the private
        // constructor casts the entries.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private ProductionDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast in this order, which must follow the base constructor's parameter
        // order. A wrong type throws ClassCastException, and a wrong position puts a view in the
        // wrong field.
        super(bindingComponent, root, 0
            , (com.dalnezo.makefont.main.view.HorizontalScrollView) bindings[21]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[26]
            , (com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView) bindings[14]
            , (com.dalnezo.makefont.commview.CircleImageView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[22]
            , (android.widget.Space) bindings[15]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[20]
            );
        // Clears the binding tags on eleven views once mapBindings has found them.
        this.imageFirst.setTag(null);
        this.imageSecond.setTag(null);
        this.imageThird.setTag(null);
        this.ivNothing.setTag(null);
        this.avatarImage.setTag(null);
        this.imageFourth.setTag(null);
        this.textSixth.setTag(null);
        this.textFourth.setTag(null);
        this.textFirst.setTag(null);
        this.textEighth.setTag(null);
        this.textSecond.setTag(null);
        // Registers this binding on root so it can later be looked up from the view.
        setRootTag(root);
        // listeners
        mClickListener10 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 10);
        mClickListener8 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 8);
        mClickListener7 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 7);
        mClickListener5 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 5);
        mClickListener3 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 3);
        mClickListener1 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 1);
        mClickListener9 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 9);
        mClickListener6 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 6);
        mClickListener4 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 4);
        mClickListener2 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 2);
        // Must come after the listener fields are set, because the pass it schedules attaches
        // them.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all bits with 0x2, the only bit executeBindings tests.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, so a pending presenter change alone (0x1) also reports true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields, no observable field ever triggers a rebind.
        return false;
    }



    @Override
    public void setPresenter(@Nullable ViewClickHandler Presenter) {
        // Clicks read this field when they happen, so the new presenter handles the next tap
        // without reattaching listeners.
        this.presenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers registered on this binding hear about the change under BR.presenter.
        notifyPropertyChanged(BR.presenter);
        // The pass this requests only clears 0x1 and leaves the listeners as they are.
        super.requestRebind();
    }
    @Override
    public final void onButtonClick(int sourceId , android.view.View callbackArg_0) {
        // Each case forwards the clicked view to presenter.onViewClicked. The sourceId is not
        // passed on, so the presenter must identify the view from the View argument. For example,
        // textFifth carries mClickListener10, which was created with id 10, so its tap goes
        // through case 10.
        switch(sourceId) {
            // Id 1 comes from imageFirst.
            case 1: {
                // presenter
                com.dalnezo.makefont.base.ViewClickHandler presenter = this.presenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;



                // The presenter is read once into a local, so the check and the call use the same
                // reference. With a null presenter the tap is dropped.
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.onViewClicked(callbackArg_0);
                }
                break;
            }
            // Id 2 comes from avatarImage.
            case 2: {
                // presenter
                com.dalnezo.makefont.base.ViewClickHandler presenter = this.presenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.onViewClicked(callbackArg_0);
                }
                break;
            }
            // Id 3 comes from fontLayout.
            case 3: {
                // presenter
                com.dalnezo.makefont.base.ViewClickHandler presenter = this.presenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.onViewClicked(callbackArg_0);
                }
                break;
            }
            // Id 4 comes from imageFifth.
            case 4: {
                // presenter
                com.dalnezo.makefont.base.ViewClickHandler presenter = this.presenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.onViewClicked(callbackArg_0);
                }
                break;
            }
            // Id 5 comes from imageFourth.
            case 5: {
                // presenter
                com.dalnezo.makefont.base.ViewClickHandler presenter = this.presenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.onViewClicked(callbackArg_0);
                }
                break;
            }
            // Id 6 comes from layoutFourth.
            case 6: {
                // presenter
                com.dalnezo.makefont.base.ViewClickHandler presenter = this.presenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.onViewClicked(callbackArg_0);
                }
                break;
            }
            // Id 7 comes from layoutFirst.
            case 7: {
                // presenter
                com.dalnezo.makefont.base.ViewClickHandler presenter = this.presenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.onViewClicked(callbackArg_0);
                }
                break;
            }
            // Id 8 comes from textNinth.
            case 8: {
                // presenter
                com.dalnezo.makefont.base.ViewClickHandler presenter = this.presenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.onViewClicked(callbackArg_0);
                }
                break;
            }
            // Id 9 comes from textThird.
            case 9: {
                // presenter
                com.dalnezo.makefont.base.ViewClickHandler presenter = this.presenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.onViewClicked(callbackArg_0);
                }
                break;
            }
            // Id 10 comes from textFifth.
            case 10: {
                // presenter
                com.dalnezo.makefont.base.ViewClickHandler presenter = this.presenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;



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
        // The flags are copied and zeroed under the lock, so a setPresenter during this pass sets
        // a new bit and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Trace: after construction the flags are 0x2, and 0x2 & 0x2 is nonzero, so all ten
        // listeners attach. After setPresenter alone the flags are 0x1, and the block is skipped.
        if ((dirtyFlags & 0x2L) != 0) {
                // Every view here gets a different listener, so each of the ten ids has exactly
                // one source view.
                this.imageFirst.setOnClickListener(mClickListener1);
                this.avatarImage.setOnClickListener(mClickListener2);
                this.imageFourth.setOnClickListener(mClickListener5);
                this.imageFifth.setOnClickListener(mClickListener4);
                this.layoutFirst.setOnClickListener(mClickListener7);
                this.textThird.setOnClickListener(mClickListener9);
                this.textFifth.setOnClickListener(mClickListener10);
                this.fontLayout.setOnClickListener(mClickListener3);
                this.textNinth.setOnClickListener(mClickListener8);
                this.layoutFourth.setOnClickListener(mClickListener6);
        }
    }
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): null
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only BR.presenter is handled and other ids return false. A value that is not a
        // ViewClickHandler throws ClassCastException.
        if (BR.presenter == variableId) {
            setPresenter((ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
