/*
 * Binds one payment option row with four variables: a show-tools flag, a PayChannel, a name string
 * and a ViewClickHandler. Each setter stores its value in a FontInfoBaseBinding field, sets its
 * own dirty bit (1, 2, 4 or 8) and requests a rebind, while invalidateAll sets bit 16.
 * executeBindings then updates only the views whose bits are set: the preview background follows
 * the flag, the menu and arrow backgrounds follow the channel, and countText shows the name. The
 * five click callbacks are attached only on bit 16 and forward to whatever listener is current
 * when a view is tapped.
 */
package com.dalnezo.makefont.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;
import com.dalnezo.makefont.pay.PayChannel;

public class PaymentItemBindingImpl extends FontInfoBaseBinding implements IndexedClickListener.ClickCallback {

    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Five callbacks built with indexes 1 to 5, matching the cases in onButtonClick.
     */
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback5;
    private final LinearLayout mRootLayout;
    /**
     * Bits: 1 showTools, 2 fontInfo, 4 fontName, 8 listener, 16 full rebind; the initial -1 is
     * replaced by 16 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only these two views are found by id; slots 1 to 9 come from the layout's binding tags,
        // and slot 0 is taken as the root LinearLayout.
        sViewsWithIds.put(R.id.tv_price_title, 10);
        sViewsWithIds.put(R.id.tv_colon, 11);
    }

    public PaymentItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 12 slots, indexes 0 to 11, one per mapped view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private PaymentItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects) {
        super(bindingComponent, root, 0
                , (ImageView) objects[7]
                , (ImageView) objects[5]
                , (ImageView) objects[3]
                , (TextView) objects[8]
                , (TextView) objects[11]
                , (TextView) objects[9]
                , (TextView) objects[1]
                , (TextView) objects[10]
                , (LinearLayout) objects[6]
                , (FrameLayout) objects[4]
                , (FrameLayout) objects[2]);
        this.previewImage.setTag(null);
        this.menuImage.setTag(null);
        this.arrowImage.setTag(null);
        this.mRootLayout = (LinearLayout) objects[0];
        this.mRootLayout.setTag(null);
        this.nameText.setTag(null);
        this.priceText.setTag(null);
        this.countText.setTag(null);
        this.actionsLayout.setTag(null);
        this.leftLayout.setTag(null);
        this.rightLayout.setTag(null);
        setRootTag(root);
        this.mCallback2 = new IndexedClickListener(this, 2);
        this.mCallback4 = new IndexedClickListener(this, 4);
        this.mCallback3 = new IndexedClickListener(this, 3);
        this.mCallback1 = new IndexedClickListener(this, 1);
        this.mCallback5 = new IndexedClickListener(this, 5);
        // Runs after the callbacks are created, because the first pass attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 alone is enough, since every mask tested in executeBindings (17, 18, 20)
            // includes it, so this one bit refreshes all views and reattaches the listeners.
            this.mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Notifies with 11, the same id that setVariable routes to this setter.
     */
    @Override
    public void setShowTools(boolean showTools) {
        this.mShowTools = showTools;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    /**
     * Bit 8 is in no mask that executeBindings tests, so no view changes; the new handler applies
     * from the next click, because onButtonClick reads mListener at that point.
     */
    @Override
    public void setListener(@Nullable ViewClickHandler listener) {
        this.mListener = listener;
        synchronized (this) {
            this.mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    /**
     * Sets bit 2, which makes the next pass recompute both check backgrounds; null is accepted and
     * leaves both unchecked.
     */
    @Override
    public void setFontInfo(@Nullable PayChannel fontInfo) {

        this.mFontInfo = fontInfo;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BR.fontInfo);
        super.requestRebind();
    }

    /**
     * Sets bit 4, so only countText changes on the next pass; 19 is the id that setVariable routes
     * here.
     */
    @Override
    public void setFontName(@Nullable String fontName) {

        this.mFontName = fontName;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {

        long dirtyFlags;
        boolean btn_onDefaultX = false;
        boolean btn_onSelectX = false;
        Drawable previewImageBgDrawable = null;
        Drawable menuImageBgDrawable = null;
        Drawable arrowImageBgDrawable = null;
        boolean showTools;
        PayChannel fontInfo;
        String fontName;

        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Fields are read after the flags are cleared, so a setter that runs meanwhile leaves its
        // bit set and causes another pass.
        showTools = this.mShowTools;
        fontInfo = this.mFontInfo;
        fontName = this.mFontName;

        // bit 16 is the full rebind set by invalidateAll, lower bits follow the setters
        long maskedFlags = dirtyFlags & 17L;
        if (maskedFlags != 0L) {
            if (maskedFlags != 0L) {
                if (showTools) {
                    dirtyFlags |= 64L;
                } else {
                    dirtyFlags |= 32L;
                }
            }

            // Example: setShowTools(true) leaves flags 1; 1 & 17 is nonzero, so previewImage gets
            // ck_checked_yellow, while 1 & 18 and 1 & 20 are 0 and the other views are left alone.
            if (showTools) {
                previewImageBgDrawable = AppCompatResources.getDrawable(this.previewImage.getContext(), R.drawable.ck_checked_yellow);
            } else {
                previewImageBgDrawable = AppCompatResources.getDrawable(this.previewImage.getContext(), R.drawable.ck_unchecked_yellow);
            }
        }

        maskedFlags = dirtyFlags & 18L;
        if (maskedFlags != 0L) {
            // Channels are compared by identity: ALI_PAY turns menuImage on, WX_PAY turns
            // arrowImage on, and null or any other channel leaves both off.
            btn_onDefaultX = fontInfo == PayChannel.ALI_PAY;
            btn_onSelectX = fontInfo == PayChannel.WX_PAY;

            if (maskedFlags != 0L) {
                if (btn_onDefaultX) {
                    dirtyFlags |= 1024L;
                } else {
                    dirtyFlags |= 512L;
                }
            }

            if ((dirtyFlags & 18L) != 0L) {
                if (btn_onSelectX) {
                    dirtyFlags |= 256L;
                } else {
                    dirtyFlags |= 128L;
                }
            }

            // At most one of the two images is on, since fontInfo cannot equal two different enum
            // constants.
            if (btn_onDefaultX) {
                menuImageBgDrawable = AppCompatResources.getDrawable(this.menuImage.getContext(), R.drawable.ic_check_on);
            } else {
                menuImageBgDrawable = AppCompatResources.getDrawable(this.menuImage.getContext(), R.drawable.ic_check_off);
            }
            if (btn_onSelectX) {
                arrowImageBgDrawable = AppCompatResources.getDrawable(this.arrowImage.getContext(), R.drawable.ic_check_on);
            } else {
                arrowImageBgDrawable = AppCompatResources.getDrawable(this.arrowImage.getContext(), R.drawable.ic_check_off);
            }
        }

        // Mask 20 is bits 16 and 4, so countText is set on a full rebind or after setFontName.
        long fontNameFlags = dirtyFlags & 20L;
        if ((dirtyFlags & 16L) != 0L) {
            // Index 1 goes to rightLayout, 2 to leftLayout, 3 to actionsLayout, 4 to nameText and
            // 5 to priceText.
            this.nameText.setOnClickListener(this.mCallback4);
            this.priceText.setOnClickListener(this.mCallback5);
            this.actionsLayout.setOnClickListener(this.mCallback3);
            this.leftLayout.setOnClickListener(this.mCallback2);
            this.rightLayout.setOnClickListener(this.mCallback1);
        }

        if ((dirtyFlags & 17L) != 0L) {
            // Each background is applied under the same mask that chose its drawable, so the null
            // starting value is not applied when that branch was skipped.
            ViewBindingAdapter.setBackground(this.previewImage, previewImageBgDrawable);
        }
        if ((dirtyFlags & 18L) != 0L) {
            ViewBindingAdapter.setBackground(this.menuImage, menuImageBgDrawable);
            ViewBindingAdapter.setBackground(this.arrowImage, arrowImageBgDrawable);
        }
        if (fontNameFlags != 0L) {
            TextViewBindingAdapter.setText(this.countText, fontName);
        }
    }

    /**
     * Indexes 1 to 5 all do the same thing: pass the tapped view to the current listener, or
     * nothing when none is set; any other index matches no case.
     */
    @Override
    public final void onButtonClick(int sourceId, View view) {

        boolean listenerNotNull = false;
        switch (sourceId) {
            case 1: {
                ViewClickHandler mListener = this.mListener;
                listenerNotNull = mListener != null;
                if (listenerNotNull == true) {
                    mListener.onViewClicked(view);
                }
                break;
            }
            case 2: {
                ViewClickHandler mListener = this.mListener;
                listenerNotNull = mListener != null;
                if (listenerNotNull == true) {
                    mListener.onViewClicked(view);
                }
                break;
            }
            case 3: {
                ViewClickHandler mListener = this.mListener;
                listenerNotNull = mListener != null;
                if (listenerNotNull == true) {
                    mListener.onViewClicked(view);
                }
                break;
            }
            case 4: {
                ViewClickHandler mListener = this.mListener;
                listenerNotNull = mListener != null;
                if (listenerNotNull == true) {
                    mListener.onViewClicked(view);
                }
                break;
            }
            case 5: {
                ViewClickHandler mListener = this.mListener;
                listenerNotNull = mListener != null;
                if (listenerNotNull == true) {
                    mListener.onViewClicked(view);
                }
                break;
            }
        }
    }

    /**
     * Ids 11 and 19 are the numbers setShowTools and setFontName notify with; the boolean cast
     * unboxes, so a null or non-Boolean value for 11 throws, and an unknown id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setShowTools((boolean) variable);
        }
        else if (BR.presenter == variableId) {
            setListener((ViewClickHandler) variable);
        }
        else if (BR.fontInfo == variableId) {
            setFontInfo((PayChannel) variable);
        }
        else if (19 == variableId) {
            setFontName((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
