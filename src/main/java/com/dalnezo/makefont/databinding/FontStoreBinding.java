/*
 * Binds the font store header: three banner images and a title text each get a click listener that
 * forwards the tapped view to the handler held by BannerHeaderBinding. There are no bound
 * variables, so only a full invalidation (bit 0x2) attaches the listeners. The handler is read at
 * click time rather than at binding time. Each listener carries an index, and onButtonClick picks
 * its case by that index.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class FontStoreBinding extends BannerHeaderBinding implements IndexedClickListener.ClickCallback {

    private static final IncludedLayouts sIncludes = null;

    /**
     * Slots 5 to 16 are views found by id; slots 1 to 4 are the banner images and the title, found
     * by their layout tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.img_bg, 5);
        sViewsWithIds.put(R.id.vg_banner, 6);
        sViewsWithIds.put(R.id.asvp_header, 7);
        sViewsWithIds.put(R.id.cpi_header, 8);
        sViewsWithIds.put(R.id.tv_ad_title, 9);
        sViewsWithIds.put(R.id.group_ad, 10);
        sViewsWithIds.put(R.id.group_theme, 11);
        sViewsWithIds.put(R.id.hsr_header, 12);
        sViewsWithIds.put(R.id.rv_font_list, 13);
        sViewsWithIds.put(R.id.vg_recommend_h5, 14);
        sViewsWithIds.put(R.id.tv_recommend_h5, 15);
        sViewsWithIds.put(R.id.vg_font_store_container, 16);
    }
    private final FrameLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback4;

    /**
     * All bits are set at first, so hasPendingBindings is true until the constructor's
     * invalidateAll sets the flags to 0x2.
     */
    private long mDirtyFlags = -1L;
    public FontStoreBinding(DataBindingComponent bindingComponent, View root) {
        // There are 17 slots: the root at 0, four tagged views at 1 to 4 and twelve id-mapped
        // views at 5 to 16.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FontStoreBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.dalnezo.makefont.base.widget.banner.AutoScrollViewPager) bindings[7]
            , (com.dalnezo.makefont.base.widget.banner.CirclePageIndicator) bindings[8]
            , (com.dalnezo.makefont.commview.shadow.ShadowFrameLayout) bindings[10]
            , (com.dalnezo.makefont.commview.shadow.ShadowFrameLayout) bindings[11]
            , (com.dalnezo.makefont.main.view.HorizontalScrollView) bindings[12]
            , (android.widget.ImageView) bindings[5]
            , (com.youth.banner.view.RounderCornerImageView) bindings[1]
            , (com.youth.banner.view.RounderCornerImageView) bindings[2]
            , (com.youth.banner.view.RounderCornerImageView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            );
        this.bannerOne.setTag(null);
        this.bannerTwo.setTag(null);
        this.bannerThree.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new IndexedClickListener(this, 3);
        mCallback1 = new IndexedClickListener(this, 1);
        mCallback2 = new IndexedClickListener(this, 2);
        mCallback4 = new IndexedClickListener(this, 4);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit this class ever sets, since it has no variable setter.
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
        // No observable fields are bound, so nothing here triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are attached only on a full invalidation, so after the first pass nothing here
        // changes.
        if ((dirtyFlags & 0x2L) != 0) {

            this.bannerOne.setOnClickListener(mCallback1);
            this.bannerTwo.setOnClickListener(mCallback2);
            this.bannerThree.setOnClickListener(mCallback4);
            this.titleText.setOnClickListener(mCallback3);
        }
    }
    @Override
    public final void onButtonClick(int sourceId, android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // Copied into a local so the null check and the call use the same reference.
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
            default: {
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Always returns false: this layout declares no variables, so every id is rejected.
        boolean variableSet = false;
        return variableSet;
    }
}
