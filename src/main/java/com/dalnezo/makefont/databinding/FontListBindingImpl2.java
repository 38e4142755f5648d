/*
 * Connects the views of a 14-slot mapped layout to one ViewClickHandler. The constructor finds the
 * views, builds five IndexedClickListener objects and marks the binding dirty, and the first
 * executeBindings pass attaches those listeners to eight views. A click lands in onButtonClick,
 * which hands the clicked view to whatever presenter is set at that moment. The setters,
 * hasPendingBindings and executeBindings share mDirtyFlags, and each reads or writes it inside
 * synchronized(this).
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;

/**
 * Binds the pull-refresh list page. Its title bar views forward their clicks to the presenter.
 */
public class FontListBindingImpl2 extends FragmentFontTranceBinding implements com.dalnezo.makefont.generated.callback.IndexedClickListener.ClickCallback {

    /**
     * Null because the layout has no included layouts that need bindings of their own.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 6 to 13 are found by view id; slot 0 is the root and slots 1 to 5 are filled from
        // the views tagged in the layout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.swipe_container, 6);
        // This is the platform id android.R.id.list, not an app id; the constructor casts the view
        // in this slot to HeaderFooterRecyclerView.
        sViewsWithIds.put(android.R.id.list, 7);
        sViewsWithIds.put(R.id.layout_top2, 8);
        sViewsWithIds.put(R.id.tv_title, 9);
        sViewsWithIds.put(R.id.vg_search2, 10);
        sViewsWithIds.put(R.id.tab_actionbar2, 11);
        sViewsWithIds.put(R.id.iv_red_point_shopping2, 12);
        sViewsWithIds.put(R.id.iv_red_point_portrait2, 13);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mContainer;
    /**
     * -1L sets every bit, so hasPendingBindings is true from construction on; invalidateAll at the
     * end of the constructor narrows it to 0x2.
     */
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener mClickListener1;
    private final android.view.View.OnClickListener mClickListener5;
    private final android.view.View.OnClickListener mClickListener3;
    private final android.view.View.OnClickListener mClickListener4;
    private final android.view.View.OnClickListener mClickListener2;

    public FontListBindingImpl2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to the type the base constructor expects, in that order; if the layout
     * changes a view's type or slot, the cast throws ClassCastException.
     */
    private FontListBindingImpl2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.FrameLayout) bindings[8]
            , (com.dalnezo.makefont.base.widget.recycler.HeaderFooterRecyclerView) bindings[7]
            , (in.srain.cube.views.ptr.PtrClassicFrameLayout) bindings[6]
            , (com.dalnezo.makefont.commview.PagerSlidingTabStrip) bindings[11]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.FrameLayout) bindings[4]
            );
        // Removes the binding tags that mapBindings used to find these views.
        this.frameSecond.setTag(null);
        this.textFirst.setTag(null);
        this.mContainer = (android.widget.FrameLayout) bindings[0];
        this.mContainer.setTag(null);
        this.searchIcon.setTag(null);
        this.titleLogo.setTag(null);
        this.frameFourth.setTag(null);
        setRootTag(root);
        // listeners
        mClickListener1 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 1);
        mClickListener5 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 5);
        mClickListener3 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 3);
        mClickListener4 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 4);
        mClickListener2 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 2);
        // Must come after the listener fields are assigned, because the pass it schedules attaches
        // those fields to the views.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x2, the only bit that executeBindings tests.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the -1L start value and the presenter bit
            // 0x1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base is built with 0 local fields, so nothing observable is registered and no field
        // change triggers a rebind.
        return false;
    }



    @Override
    public void setPresenter(@Nullable ViewClickHandler Presenter) {
        // Clicks read this field when they happen, so a new presenter handles the next tap and no
        // listener has to be reattached.
        this.presenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        // The pass this schedules sees only 0x1. It clears the flags and attaches nothing.
        super.requestRebind();
    }
    @Override
    public final void onButtonClick(int sourceId , android.view.View callbackArg_0) {
        // Every case runs the same code, so the presenter gets only the clicked view and must tell
        // the views apart from it. For example, searchIcon carries mClickListener1, which was
        // created with id 1, so its tap goes through case 1.
        switch(sourceId) {
            case 1: {
                // presenter
                com.dalnezo.makefont.base.ViewClickHandler presenter = this.presenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;



                // The presenter is read once into a local, so the null check and the call use the
                // same reference. With no presenter set, the tap is dropped.
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.onViewClicked(callbackArg_0);
                }
                break;
            }
            // Id 5 comes from titleLogo.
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
            // Id 3 comes from frameSecond and from avatarImage, which share mClickListener3.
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
            // Id 4 comes from frameFourth and from searchBar.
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
            // Id 2 comes from textFirst and from cartIcon.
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
        }
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, so a setter that runs during this pass
        // sets a fresh bit and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Trace: after construction the flags are 0x2, and 0x2 & 0x2 is nonzero, so all eight
        // listeners attach. After a later setPresenter the flags are 0x1, and 0x1 & 0x2 is 0, so
        // this block is skipped.
        if ((dirtyFlags & 0x2L) != 0) {
                this.frameSecond.setOnClickListener(mClickListener3);
                this.textFirst.setOnClickListener(mClickListener2);
                this.searchIcon.setOnClickListener(mClickListener1);
                this.titleLogo.setOnClickListener(mClickListener5);
                this.frameFourth.setOnClickListener(mClickListener4);
                // avatarImage, cartIcon and searchBar reuse listeners 3, 2 and 4, so their taps
                // arrive under the same ids as frameSecond, textFirst and frameFourth.
                this.avatarImage.setOnClickListener(mClickListener3);
                this.cartIcon.setOnClickListener(mClickListener2);
                this.searchBar.setOnClickListener(mClickListener4);
        }
    }
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): null
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.presenter returns true. A value that is not a ViewClickHandler throws
        // ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setPresenter((ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
