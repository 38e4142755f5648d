/*
 * Binds a font-detail item layout to four variables (a font-detail list, an editable flag, a click
 * presenter and a text) and forwards clicks on four of its views to the presenter. Each setter
 * stores its value, sets one bit in mDirtyFlags under the object's lock and requests a rebind.
 * executeBindings then takes and clears those bits and updates only the views whose bits are set.
 * invalidateAll runs at the end of construction, so the first pass writes every view and attaches
 * the listeners. Clicks reach onButtonClick through IndexedClickListener instances, each carrying
 * an index.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.binding.ViewBinder;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class FontDetailItemBindingImpl extends FontDetailBaseBinding implements IndexedClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps four layout ids to fixed slots 7 to 10 in the array that mapBindings fills. Slots 0 to
     * 6 hold the views the constructor reads by index, and the total of 11 slots is passed to
     * mapBindings.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_font_title, 7);
        sViewsWithIds.put(R.id.view_line, 8);
        sViewsWithIds.put(R.id.tv_authorize_title, 9);
        sViewsWithIds.put(R.id.view_line_1, 10);
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    private final android.widget.TextView previewButton;
    // listeners
    private final android.view.View.OnClickListener listener4;
    /**
     * Each listener is an IndexedClickListener whose number matches the index it carries, and that
     * index selects a case in onButtonClick.
     */
    private final android.view.View.OnClickListener listener2;
    private final android.view.View.OnClickListener listener3;
    private final android.view.View.OnClickListener listener1;
    /**
     * Bits: 0x1 presenter, 0x2 editable, 0x4 fontDetails, 0x8 text and 0x10 full rebind. The
     * starting value of -1 is replaced with 0x10 by the constructor's invalidateAll before any
     * pass runs.
     */
    private long mDirtyFlags = -1L;

    @Override
    public void setFontDetails(java.util.List<com.dalnezo.makefont.javaBean.FontDetailInfo> FontDetails) {
        // The list reference is stored as given. Only bit 0x4 or a full rebind passes it to
        // ViewBinder.bindFontDetails, so a change made to the list itself shows after another
        // setFontDetails or invalidateAll.
        super.mFontDetails = FontDetails;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.fontDetails);
        super.requestRebind();
    }

    @Override
    public void setEditable(boolean Editable) {
        this.mEditable = Editable;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Passes the literal id 10, the same value that setVariable routes to setEditable.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public void setPresenter(com.dalnezo.makefont.base.ViewClickHandler Presenter) {
        this.mPresenter = Presenter;
        synchronized (this) {
            // No block in executeBindings reads bit 0x1. The presenter is fetched at click time in
            // onButtonClick, so setting it needs no view update.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public void setText(java.lang.CharSequence Text) {
        this.mText = Text;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        // Passes the literal id 19, the same value that setVariable routes to setText.
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    public FontDetailItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree once and fills 11 slots with views found by binding
        // tag or by the ids in sViewsWithIds. The private constructor then casts each slot to its
        // view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FontDetailItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[10]
            );
        // The binding tags are cleared once the views are mapped. setRootTag then marks the root
        // view as belonging to this binding.
        this.iconView.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.previewButton = (android.widget.TextView) bindings[2];
        this.previewButton.setTag(null);
        this.subtitleView.setTag(null);
        this.titleView.setTag(null);
        this.containerLayout.setTag(null);
        this.footerLayout.setTag(null);
        setRootTag(root);
        // listeners
        listener4 = new IndexedClickListener(this, 4);
        listener2 = new IndexedClickListener(this, 2);
        listener3 = new IndexedClickListener(this, 3);
        listener1 = new IndexedClickListener(this, 1);
        // Sets flag 0x10 and requests the first pass, which attaches all the listeners and writes
        // every bound view.
        invalidateAll();
    }

    @Override
    public final void onButtonClick(int index, View v) {
        // All four cases act the same way: each reads mPresenter once into a local and, if it is
        // not null, passes it the clicked view, so the presenter tells the views apart by v. A
        // click before setPresenter, or one with an index outside 1 to 4, does nothing.
        switch (index) {
            case 1: {
                com.dalnezo.makefont.base.ViewClickHandler mPresenter = this.mPresenter;
                boolean PresenterJavaLangObjectNull = false;

                PresenterJavaLangObjectNull = (mPresenter) != (null);
                if (PresenterJavaLangObjectNull) {
                    mPresenter.onViewClicked(v);
                }
                break;
            }
            case 2: {
                com.dalnezo.makefont.base.ViewClickHandler mPresenter = this.mPresenter;
                boolean PresenterJavaLangObjectNull = false;

                PresenterJavaLangObjectNull = (mPresenter) != (null);
                if (PresenterJavaLangObjectNull) {
                    mPresenter.onViewClicked(v);
                }
                break;
            }
            case 3: {
                com.dalnezo.makefont.base.ViewClickHandler mPresenter = this.mPresenter;
                boolean PresenterJavaLangObjectNull = false;

                PresenterJavaLangObjectNull = (mPresenter) != (null);
                if (PresenterJavaLangObjectNull) {
                    mPresenter.onViewClicked(v);
                }
                break;
            }
            case 4: {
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
            // The bits are taken and cleared under the lock. A setter that runs during this pass
            // therefore sets its bit again for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean mEditable = this.mEditable;
        java.util.List<com.dalnezo.makefont.javaBean.FontDetailInfo> mFontDetails = this.mFontDetails;
        android.graphics.drawable.Drawable editableDrawable = null;
        java.lang.CharSequence mText = this.mText;

        // Mask 0x12 covers setEditable (0x2) and a full rebind (0x10). Example: setEditable(true)
        // alone leaves 0x2, so the checked drawable becomes iconView's background and the 0x10,
        // 0x18 and 0x14 blocks are all skipped.
        if ((dirtyFlags & 0x12L) != 0) {
                if ((dirtyFlags & 0x12L) != 0) {
                    if (mEditable) {
                        dirtyFlags |= 0x40L;
                    }
                    else {
                        dirtyFlags |= 0x20L;
                    }
                }

                // checked or unchecked box depending on editable
                editableDrawable = mEditable ?
                    AppCompatResources.getDrawable(iconView.getContext(), R.drawable.ck_checked_yellow)
                    : AppCompatResources.getDrawable(iconView.getContext(), R.drawable.ck_unchecked_yellow);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            ViewBindingAdapter.setBackground(this.iconView, editableDrawable);
        }
        // Only a full rebind attaches listeners: previewButton gets index 2, titleView 4,
        // containerLayout 1 and footerLayout 3.
        if ((dirtyFlags & 0x10L) != 0) {
            this.previewButton.setOnClickListener(listener2);
            this.titleView.setOnClickListener(listener4);
            this.containerLayout.setOnClickListener(listener1);
            this.footerLayout.setOnClickListener(listener3);
        }
        // A text change (0x8) or a full rebind writes mText into subtitleView. Example: setText
        // alone leaves 0x8, and 0x8 & 0x18 is non-zero.
        if ((dirtyFlags & 0x18L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleView, mText);
        }
        // A list change (0x4) or a full rebind hands containerLayout and the current list to
        // ViewBinder.bindFontDetails, which builds the container's content from it.
        if ((dirtyFlags & 0x14L) != 0) {
            ViewBinder.bindFontDetails(this.containerLayout, mFontDetails);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the presenter bit 0x1, which
            // executeBindings never tests.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, which drops any single-variable bits. This is harmless
            // because 0x10 falls inside every mask that executeBindings tests.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super constructor gets a field count of 0, so no observable field is tracked and no
        // field change asks for a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Routes a variable id to its setter and returns false for any other id. The casts follow
        // the setter types: a value of the wrong type throws ClassCastException, and a null for id
        // 10 fails when it is unboxed to boolean.
        boolean variableSet = true;
        if (BR.fontDetails == variableId) {
            setFontDetails((java.util.List<com.dalnezo.makefont.javaBean.FontDetailInfo>) variable);
        }
        else if (10 == variableId) {
            setEditable((boolean) variable);
        }
        else if (BR.presenter == variableId) {
            setPresenter((com.dalnezo.makefont.base.ViewClickHandler) variable);
        }
        else if (19 == variableId) {
            setText((java.lang.CharSequence) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
