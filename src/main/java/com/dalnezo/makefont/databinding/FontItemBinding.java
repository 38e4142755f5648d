/*
 * Abstract binding for a font list item. It exposes a cover image, a badge, a mark and a name
 * label, and holds a FontItem and a BoutiqueListAdapter under the variable name category. Both are
 * assigned through abstract setters that a subclass implements. It offers no inflate helper.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.main.secondpages.boutique.BoutiqueListAdapter;

public abstract class FontItemBinding extends ViewDataBinding {

    /**
     * Item shown by this row; written by setFontItem and may be null.
     */
    protected FontItem mFontItem;

    protected BoutiqueListAdapter mCategory;

    public final ImageView ivFontCover;
    public final ImageView ivFontBadge;
    public final ImageView ivFontMark;
    public final TextView tvFontName;
    protected FontItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivFontCover, ImageView ivFontBadge, ImageView ivFontMark, TextView tvFontName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivFontCover = ivFontCover;
        this.ivFontBadge = ivFontBadge;
        this.ivFontMark = ivFontMark;
        this.tvFontName = tvFontName;
    }
    public abstract void setFontItem(@Nullable FontItem fontItem);
    public abstract void setCategory(@Nullable BoutiqueListAdapter category);
}
