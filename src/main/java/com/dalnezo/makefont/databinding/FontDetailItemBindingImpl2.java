/*
 * Binds one font list item. It shows the font name and its list image from a FontDetailInfo, and
 * forwards clicks on the shadow layout to the presenter. Setters mark dirty bits (1 for presenter,
 * 2 for the font info), and invalidateAll marks 4. executeBindings reads the name and image URL
 * only when the info or full bit is set, and attaches the click listener only on a full rebind.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.binding.ViewBinder;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.commview.shadow.ShadowLinearLayout;
import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class FontDetailItemBindingImpl2 extends ItemAuthorizeFontListBinding implements IndexedClickListener.ClickCallback {
    private final View.OnClickListener clickListener;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final FrameLayout rootLayout;
    /**
     * Both the image and the name view are private, so only this class updates them.
     */
    private final ImageView fontImageView;
    private final TextView fontNameView;
    private long dirtyFlags = -1L;

    public FontDetailItemBindingImpl2(DataBindingComponent bindingComponent, View root) {
        // Four slots: 0 is the root, 1 the shadow layout, 2 the name and 3 the image, all found by
        // binding tag.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FontDetailItemBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ShadowLinearLayout) bindings[1]);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.fontNameView = (TextView) bindings[2];
        this.fontNameView.setTag(null);
        this.fontImageView = (ImageView) bindings[3];
        this.fontImageView.setTag(null);
        this.shadowLayout.setTag(null);
        setRootTag(root);
        this.clickListener = new IndexedClickListener(this, 1);
        // Marks bit 4 so the first pass both fills the content and attaches the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void setFontInfo(FontDetailInfo Info) {
        // The value may be null. executeBindings then clears the name and passes a null URL.
        this.fontInfo = Info;
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        // The same id setVariable maps to setFontInfo.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setPresenter(ViewClickHandler presenter) {
        this.presenter = presenter;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        // No view depends on bit 1. Clicks read presenter when they happen.
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public final void onButtonClick(int sourceId, View view) {
        ViewClickHandler handler = this.presenter;
        // Forwards the clicked view only if a presenter is set. Otherwise the click does nothing.
        if ((handler != null ? 1 : null) != null) {
            handler.onViewClicked(view);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        String imageUrl;
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FontDetailInfo FontInfo = this.fontInfo;
        String fontName = null;
        // Mask 6 is info bit 2 plus full bit 4. For example, setFontInfo(null) leaves dirty at 2:
        // this test fails on the null check, so fontName and imageUrl stay null and the views are
        // cleared below.
        if (((dirty & 6) == 0 || FontInfo == null) ? false : true) {
            fontName = FontInfo.fontName;
            // The list image comes from getShowImageUrlInList on the info object, not from a
            // stored field.
            imageUrl = FontInfo.getShowImageUrlInList();
        } else {
            imageUrl = null;
        }
        if ((6 & dirty) != 0) {
            // Text and image are updated together whenever either dirty bit is set, even if the
            // info is null.
            TextViewBindingAdapter.setText(this.fontNameView, fontName);
            ViewBinder.loadImage(fontImageView, imageUrl, null,  false, false);
        }
        // The listener never changes, so it is attached only on a full rebind.
        if ((dirty & 4) != 0) {
            this.shadowLayout.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts the font-info and presenter ids. Any other id returns false.
        boolean variableSet = true;
        if (7 == variableId) {
            setFontInfo((FontDetailInfo) variable);
        }
        else if (BR.presenter == variableId) {
            setPresenter((ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
