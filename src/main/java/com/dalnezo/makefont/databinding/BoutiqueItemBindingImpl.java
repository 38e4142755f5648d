/*
 * Shows one font row: a favourite-state drawable from the BoutiqueListAdapter, plus an image, a
 * placeholder and a name from the FontItem. setCategory sets dirty bit 0x1, setFontItem sets 0x2
 * and invalidateAll sets 0x4. executeBindings takes and clears the bits under lock, then updates
 * only the views whose inputs changed. The drawable needs both variables, so any bit recomputes
 * it, while the image and name depend on the item alone and are skipped when only the category
 * changed.
 */
package com.dalnezo.makefont.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.main.secondpages.boutique.BoutiqueListAdapter;
import com.dalnezo.makefont.binding.ViewBinder;

public class BoutiqueItemBindingImpl extends FontItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the shopping icon is found by id, in slot 4; slots 0 to 3 are found by tag.
        sViewsWithIds.put(R.id.iv_shopping, 4);
    }
    // views
    private final ConstraintLayout mboundView0;

    public BoutiqueItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root plus four views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private BoutiqueItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.ivFontCover.setTag(null);
        this.ivFontBadge.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvFontName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies inside both the 0x7 and 0x6 masks, so a full invalidate refreshes every
                // view.
                mDirtyFlags = 0x4L;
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
    public void setCategory(BoutiqueListAdapter Category) {
        this.mCategory = Category;
        synchronized(this) {
            // A category change alone reaches only the drawable block, because 0x1 & 0x6 is 0.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.category);
        super.requestRebind();
    }
    @Override
    public void setFontItem(FontItem FontItem) {
        this.mFontItem = FontItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BoutiqueListAdapter Category = mCategory;
        FontItem FontItem = mFontItem;
        Drawable category0 = null;
        java.lang.String bindingImageUrl = null;
        java.lang.String bindingFontName = null;
        java.lang.String bindingFontIsZan = null;

        // Example: after setCategory only, dirtyFlags is 0x1. 0x1 & 0x7 is non-zero, so the
        // drawable is recomputed. 0x1 & 0x6 is 0, so the image URL and name are neither read nor
        // written to their views.
        if ((dirtyFlags & 0x7L) != 0) {

                if ((dirtyFlags & 0x6L) != 0) {
                    if (FontItem != null) {
                        // read fontItem.fontListShowImagePath
                        bindingImageUrl = FontItem.getFontListShowImagePath();
                        // read fontItem.fontName
                        bindingFontName = FontItem.getFontName();
                    }
                }

                // isZan is read under the wider mask because the drawable depends on it even when
                // only the category changed.
                if (FontItem != null) {
                    // read fontItem.isZan
                    bindingFontIsZan = FontItem.getIsZan();
                }


                // With no adapter set, category0 stays null and ivFontCover is given a null
                // drawable.
                if (Category != null) {
                    // read category.getFavourDrawable(fontItem.isZan)
                    category0 = Category.getFavourDrawable(bindingFontIsZan);
                }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.ivFontCover, category0);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The placeholder is looked up from the badge view's own context on every pass, and a
            // null URL is passed to loadImage as is.
            ViewBinder.loadImage(this.ivFontBadge, bindingImageUrl, AppCompatResources.getDrawable(ivFontBadge.getContext(), R.drawable.font_bg_fontlist_default_two), false, false);
            TextViewBindingAdapter.setText(this.tvFontName, bindingFontName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): category
        flag 1 (0x2L): fontItem
        flag 2 (0x4L): null
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.category == variableId) {
            setCategory((BoutiqueListAdapter) variable);
        }
        else if (BR.item == variableId) {
            setFontItem((FontItem) variable);
        }
        else {
            // Unknown ids are rejected without changing any state.
            variableSet = false;
        }
        return variableSet;
    }
}
