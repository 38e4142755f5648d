/*
 * Abstract binding for the activity_fontdetailpublic layout. It keeps the views a generated
 * subclass passes to its constructor, and it also looks up five more views by id under the root.
 * setPresenter is left to subclasses, which store a ViewClickHandler in presenter. The static
 * inflate methods create the layout with no parent and cast the binding the data binding runtime
 * produced for it to this type.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.fontdetail.publicfonts.view.FontShowEditBottomMenu;

public abstract class FontDetailPublicBinding extends ViewDataBinding {
    // Views the screen uses besides the bound ones, found by id; bottomButtonsLayout is layoutTop.
    public final LinearLayout shoppingButton;
    public final TextView shoppingText;
    public final LinearLayout authorizeButton;
    public final LinearLayout authorizeLayout;
    public final LinearLayout letterPaperDrawLayout;
    public final LinearLayout bottomButtonsLayout;

    @NonNull
    public final FontShowEditBottomMenu bottomMenu;
    @NonNull
    public final EditText editText;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final LinearLayout layoutBottom;
    @NonNull
    public final LinearLayout layoutItem1;
    @NonNull
    public final LinearLayout layoutItem2;
    @NonNull
    public final LinearLayout layoutItem3;
    @NonNull
    public final LinearLayout layoutItem4;
    @NonNull
    public final LinearLayout layoutItem5;
    @NonNull
    public final LinearLayout layoutItem6;
    @NonNull
    public final LinearLayout layoutItem7;
    @NonNull
    public final LinearLayout layoutTop;
    @NonNull
    public final TextView tvItem1;
    @NonNull
    public final TextView tvItem2;
    @NonNull
    public final TextView tvItem3;
    @NonNull
    public final TextView tvItem4;
    @NonNull
    public final TextView tvItem5;
    @NonNull
    public final TextView tvItem6;
    /**
     * Written by the subclass implementation of setPresenter.
     */
    protected com.dalnezo.makefont.base.ViewClickHandler presenter;
    /**
     * Argument order is the contract with the subclass: many neighbouring parameters share a type,
     * so swapping two would still compile but bind the wrong view.
     */
    protected FontDetailPublicBinding(Object _bindingComponent, View _root, int _localFieldCount
        , EditText editText
        , ImageView iconImage
        , ListView listView2
        , LinearLayout layoutTop
        , LinearLayout layoutBottom
        , TextView tvItem1
        , TextView tvItem2
        , TextView tvItem3
        , TextView tvItem4
        , TextView tvItem5
        , TextView tvItem6
        , LinearLayout layoutItem1
        , LinearLayout layoutItem2
        , LinearLayout layoutItem3
        , LinearLayout layoutItem4
        , LinearLayout layoutItem5
        , LinearLayout layoutItem6
        , LinearLayout layoutItem7
            , FontShowEditBottomMenu bottomMenu
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        // findViewById searches the whole tree under root and returns null when no view has that
        // id, so these fields, unlike the annotated ones, may be null and need a check before use.
        this.shoppingButton = _root.findViewById(R.id.vg_shopping);
        this.shoppingText = _root.findViewById(R.id.tv_shopping);
        this.authorizeButton = _root.findViewById(R.id.vg_authorize_button);
        this.authorizeLayout = _root.findViewById(R.id.vg_authorize);
        this.letterPaperDrawLayout = _root.findViewById(R.id.vg_letter_paper_draw);
        this.bottomButtonsLayout = layoutTop;
        this.bottomMenu = bottomMenu;
        this.editText = editText;
        this.iconImage = iconImage;
        this.layoutTop = layoutTop;
        this.layoutBottom = layoutBottom;
        this.tvItem1 = tvItem1;
        this.tvItem2 = tvItem2;
        this.tvItem3 = tvItem3;
        this.tvItem4 = tvItem4;
        this.tvItem5 = tvItem5;
        this.tvItem6 = tvItem6;
        this.layoutItem1 = layoutItem1;
        this.layoutItem2 = layoutItem2;
        this.layoutItem3 = layoutItem3;
        this.layoutItem4 = layoutItem4;
        this.layoutItem5 = layoutItem5;
        this.layoutItem6 = layoutItem6;
        this.layoutItem7 = layoutItem7;
    }
    public abstract void setPresenter(@Nullable com.dalnezo.makefont.base.ViewClickHandler presenter);
    @NonNull
    public static FontDetailPublicBinding inflate(@NonNull LayoutInflater inflater
) {
        // Delegates with the default DataBindingComponent registered through DataBindingUtil.
        return inflate(inflater, DataBindingUtil.getDefaultComponent()
        );
    }
    /**
     * @deprecated Use {@link #inflate(LayoutInflater)}
     */
    @NonNull
    @Deprecated
    public static FontDetailPublicBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Passes a null parent with attachToRoot false, so the caller must attach getRoot()
        // itself; the cast throws ClassCastException if the runtime maps this layout to a binding
        // of another type.
        return (FontDetailPublicBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_fontdetailpublic, null, false, bindingComponent);
    }
}
