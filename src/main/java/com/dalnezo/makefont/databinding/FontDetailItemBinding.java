/*
 * Binds a swipeable font list row to a FontDetailInfo and a ViewClickHandler. Each setter stores
 * its variable, sets that variable's dirty bit and requests a rebind. executeBindings then
 * snapshots the bits, reads the name, check-state image, list image URL and two visibility flags
 * from the font detail, and pushes them into the views. On a full rebind, two IndexedClickListener
 * callbacks are attached to imageLeft and imageCenter; they route clicks through onButtonClick to
 * whichever handler is set when the click happens.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.binding.ViewBinder;
import com.dalnezo.makefont.commview.swipeDelMenu.SwipeMenuLayout;
import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;
import com.dalnezo.makefont.base.ViewClickHandler;

public class FontDetailItemBinding extends FontDetailBinding implements IndexedClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Views without binding expressions are found by id; slots 7 and 8 are where the
        // constructor reads the content LinearLayout and the delete FrameLayout.
        sViewsWithIds.put(R.id.content, 7);
        sViewsWithIds.put(R.id.vg_delete, 8);
    }

    // views
    @NonNull
    private final SwipeMenuLayout swipeMenuLayout;
    @NonNull
    private final ImageView offSaleBadge;
    // variables
    private long mDirtyFlags = -1L;
    /**
     * Each listener carries a fixed index that onButtonClick switches on; mCallback1 goes to
     * imageLeft and mCallback2 to imageCenter.
     */
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;

    public FontDetailItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots are requested so that the highest index in use, 8 for vg_delete, fits.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FontDetailItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[7]
                , (ImageView) bindings[1]
                , (ImageView) bindings[6]
                , (ImageView) bindings[4]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (FrameLayout) bindings[8]
        );
        this.imageLeft.setTag(null);
        this.imageCenter.setTag(null);
        this.imageRight.setTag(null);
        this.swipeMenuLayout = (SwipeMenuLayout) bindings[0];
        this.swipeMenuLayout.setTag(null);
        this.offSaleBadge = (ImageView) bindings[5];
        this.offSaleBadge.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new IndexedClickListener(this, 1);
        mCallback2 = new IndexedClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void setFontDetail(@Nullable FontDetailInfo fontDetail) {
        this.fontDetail = fontDetail;
        synchronized (this) {
            // Only bit 0x2 is added. The 0x6 mask in executeBindings picks it up, while the
            // 0x4-only listener step is skipped.
            mDirtyFlags |= 0x2L;
        }
        // Property id 7 is the same id that setVariable routes to this setter.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setClickHandler(@Nullable ViewClickHandler clickHandler) {
        this.clickHandler = clickHandler;
        synchronized (this) {
            // Bit 0x1 is outside both masks that executeBindings tests, so a new handler triggers
            // no view updates; the existing listeners read clickHandler when a click happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    /**
     * Both indices forward the clicked view to the same handler method, so the handler tells
     * imageLeft from imageCenter only by the view argument. Copying the field to a local keeps the
     * null check and the call on one object, and a null handler drops the click.
     */
    @Override
    public final void onButtonClick(int index, View view) {
        switch (index) {
            case 1: {
                // localize variables for thread safety
                // clickHandler
                ViewClickHandler clickHandler = this.clickHandler;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;
                // clickHandler != null
                clickHandlerJavaLangObjectNull = (clickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    clickHandler.onViewClicked(view);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // clickHandler
                ViewClickHandler clickHandler = this.clickHandler;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;
                // clickHandler != null
                clickHandlerJavaLangObjectNull = (clickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {
                    clickHandler.onViewClicked(view);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Dirty bits are 0x1 for the click handler, 0x2 for the font detail and 0x4 for a full rebind.
     * The field starts at -1, marking every bit, until the constructor's invalidateAll narrows it
     * to 0x4.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String fontName = null;
        boolean buyPersonalVisible = false;
        java.lang.String fontUrl = null;
        int centerImage = 0;
        int badgeVisible = 0;
        boolean offSale = false;
        int offSale1 = 0;
        com.dalnezo.makefont.javaBean.FontDetailInfo fontDetail = this.fontDetail;

        // Worked case: after only setFontDetail, dirtyFlags is 0x2, so 0x2 & 0x6 runs this block
        // and 0x2 & 0x4 is zero, which leaves the listeners alone. With a null fontDetail every
        // value keeps its default: null text and URL, image resource 0, and both booleans false,
        // which sets both views to GONE.
        if ((dirtyFlags & 0x6L) != 0) {

                if (fontDetail != null) {
                    // read fontDetail.fontName
                    fontName = fontDetail.fontName;
                    // read fontDetail.showCanOnlyBuyPersonal()
                    buyPersonalVisible = fontDetail.showCanOnlyBuyPersonal();
                    // read fontDetail.getShowImageUrlInList()
                    fontUrl = fontDetail.getShowImageUrlInList();
                    // read fontDetail.getCheckStateRes()
                    centerImage = fontDetail.getCheckStateRes();
                    // read fontDetail.isOffSale()
                    offSale = fontDetail.isOffSale();
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    if(buyPersonalVisible) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(offSale) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                // read (fontDetail.showCanOnlyBuyPersonal()) ? (View.VISIBLE) : (View.GONE)
                if(buyPersonalVisible) {
                    badgeVisible = android.view.View.VISIBLE;
                }
                else {
                    badgeVisible = android.view.View.GONE;
                }
                // read (fontDetail.isOffSale()) ? (View.VISIBLE) : (View.GONE)
                if(offSale) {
                        offSale1 = android.view.View.VISIBLE;
                    }
                    else {
                        offSale1 = android.view.View.GONE;
                    }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Listeners never change after construction, so they are attached only on a full
            // rebind.
            this.imageLeft.setOnClickListener(mCallback1);
            this.imageCenter.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The check-state resource goes to imageLeft and the list image URL to imageRight. The
            // off-sale flag drives the badge, and the personal-purchase flag drives the subtitle's
            // visibility.
            ViewBinder.setImageRes(this.imageLeft, centerImage);
            ViewBinder.loadImage(this.imageRight, fontUrl, null, false, false);
            this.offSaleBadge.setVisibility(offSale1);
            TextViewBindingAdapter.setText(this.titleText, fontName);
            this.subtitleText.setVisibility(badgeVisible);
        }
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
            // Resets the flags to the full-rebind bit alone, which both masks in executeBindings
            // include.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Returns true only for id 7 and BR.presenter. A value of the wrong type throws
     * ClassCastException, and null is passed through to the setter.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (7 == variableId) {
            setFontDetail((FontDetailInfo) variable);
        }
        else if (BR.presenter == variableId) {
            setClickHandler((ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
