/*
 * Binds the font style editing layout to three variables: a click presenter, a busy flag and a
 * font name. Each setter stores its value, sets its dirty bit under a lock (presenter 0x1, busy
 * 0x2, font name 0x4) and requests a rebind, while invalidateAll sets 0x8 for a full rebind.
 * executeBindings takes and clears the bits. On a full rebind it attaches twelve indexed click
 * listeners; it also shows or hides ivStyle6 from the busy flag and writes the font name into
 * tvStyleLabel1. Clicks from all twelve views come back through onButtonClick to whatever
 * presenter is set at that moment.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class FontStyleEditBindingImpl extends FontStyleMainBinding implements IndexedClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Ids mapped to slots 13–18. Slots 1–12 are the views whose tags the constructor clears, and
     * slot 0 is the root LinearLayout.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback12;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback10;
    private final android.view.View.OnClickListener mCallback8;
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback11;
    private final android.view.View.OnClickListener mCallback9;
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback5;
    private final android.widget.LinearLayout rootLayout;
    /**
     * Bits are 0x1 presenter, 0x2 busy, 0x4 font name and 0x8 full rebind. 0x10 and 0x20 are only
     * ever set on the local copy inside executeBindings. The field starts all-ones until
     * invalidateAll in the constructor replaces it with 0x8.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.vg_toolbar, 13);
        sViewsWithIds.put(R.id.tv_typeface_title, 14);
        sViewsWithIds.put(R.id.tv_size_title, 15);
        sViewsWithIds.put(R.id.tv_bold_title, 16);
        sViewsWithIds.put(R.id.tv_color_title, 17);
        sViewsWithIds.put(R.id.vg_fragment_container, 18);
    }

    public FontStyleEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 19 slots: the root at 0, the clickable views at 1–12 and the id-mapped views at 13–18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private FontStyleEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast relies on the slot holding the view type the layout declares; a mismatch fails
        // here with a ClassCastException.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[11]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[17]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[14]
                , (android.widget.FrameLayout) bindings[18]
                , (android.widget.FrameLayout) bindings[13]
                , (com.dalnezo.makefont.product.keyboard.ColorShowView) bindings[12]
        );
        this.ivStyle1.setTag(null);
        this.ivStyle2.setTag(null);
        this.ivStyle3.setTag(null);
        this.ivStyle4.setTag(null);
        this.ivStyle5.setTag(null);
        this.ivStyle6.setTag(null);
        this.ivStyle7.setTag(null);
        this.ivStyle8.setTag(null);
        this.ivStyle9.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvStyleLabel1.setTag(null);
        this.tvStyleLabel2.setTag(null);
        this.colorShow.setTag(null);
        setRootTag(root);
        // Created before invalidateAll, so the full rebind never installs a null listener. Each
        // number is the sourceId that onButtonClick receives.
        mCallback4 = new IndexedClickListener(this, 4);
        mCallback12 = new IndexedClickListener(this, 12);
        mCallback2 = new IndexedClickListener(this, 2);
        mCallback10 = new IndexedClickListener(this, 10);
        mCallback8 = new IndexedClickListener(this, 8);
        mCallback6 = new IndexedClickListener(this, 6);
        mCallback3 = new IndexedClickListener(this, 3);
        mCallback1 = new IndexedClickListener(this, 1);
        mCallback11 = new IndexedClickListener(this, 11);
        mCallback9 = new IndexedClickListener(this, 9);
        mCallback7 = new IndexedClickListener(this, 7);
        mCallback5 = new IndexedClickListener(this, 5);
        invalidateAll();
    }

    @Override
    public void setPresenter(com.dalnezo.makefont.base.ViewClickHandler Presenter) {
        this.presenter = Presenter;
        synchronized (this) {
            // Only 0x1 is set, and executeBindings never tests it, so a new presenter changes no
            // view. Clicks still reach it because onButtonClick reads the field at click time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public void setIsBusy(boolean Busy) {
        this.isBusy = Busy;
        synchronized (this) {
            // 0x2 falls within the 0xa mask, so the next executeBindings recomputes ivStyle6's
            // visibility.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.busy);
        super.requestRebind();
    }

    @Override
    public void setFontName(java.lang.String FontName) {
        this.fontName = FontName;
        synchronized (this) {
            // 0x4 falls within the 0xc mask, so the next executeBindings rewrites tvStyleLabel1's
            // text.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.fontName);
        super.requestRebind();
    }

    @Override
    public final void onButtonClick(int sourceId, View view) {
        // every bound view (ids 1..12) forwards its click to the presenter
        switch (sourceId) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12: {
                boolean presenterJavaLangObjectNull = false;
                // The presenter is copied to a local and null-checked, so clicks before
                // setPresenter, or after it is set to null, are dropped.
                com.dalnezo.makefont.base.ViewClickHandler presenter = this.presenter;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onViewClicked(view);
                }
                break;
            }
            // Unknown source ids are ignored.
            default:
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are read and reset in one locked step, so a setter called during this pass
            // marks another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isBusy = this.isBusy;
        java.lang.String fontName = this.fontName;
        // This 0 happens to equal View.VISIBLE. It is only applied under the same 0xa mask that
        // assigns it below, so the default itself is never written to a view.
        int isBusy1VISIBLEIsBusy1GONE = 0;

        // 0xa is busy (0x2) or full rebind (0x8). For example, after setIsBusy(true) alone the flags
        // are 0x2, so only the visibility updates, and the listeners and label text stay as they
        // are.
        if ((dirtyFlags & 0xaL) != 0) {
            if ((dirtyFlags & 0xaL) != 0) {
                // Records on the local copy which visibility branch was taken: 0x20 for busy and
                // 0x10 for not busy.
                if (isBusy) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }

            // For example, busy true gives View.VISIBLE, and false gives View.GONE, which also
            // takes ivStyle6 out of the layout.
            isBusy1VISIBLEIsBusy1GONE = ((isBusy) ? (View.VISIBLE) : (View.GONE));
        }

        // Listeners attach only on a full rebind from invalidateAll, never from a setter alone.
        if ((dirtyFlags & 0x8L) != 0) {
            this.ivStyle1.setOnClickListener(mCallback11);
            this.ivStyle2.setOnClickListener(mCallback7);
            this.ivStyle3.setOnClickListener(mCallback8);
            this.ivStyle4.setOnClickListener(mCallback9);
            this.ivStyle5.setOnClickListener(mCallback10);
            this.ivStyle6.setOnClickListener(mCallback1);
            this.ivStyle7.setOnClickListener(mCallback2);
            this.ivStyle8.setOnClickListener(mCallback5);
            this.ivStyle9.setOnClickListener(mCallback6);
            this.tvStyleLabel1.setOnClickListener(mCallback3);
            this.tvStyleLabel2.setOnClickListener(mCallback4);
            this.colorShow.setOnClickListener(mCallback12);
        }
        // Same mask as above, so a busy change or a full rebind updates ivStyle6.
        if ((dirtyFlags & 0xaL) != 0) {
            this.ivStyle6.setVisibility(isBusy1VISIBLEIsBusy1GONE);
        }
        // 0xc is font name (0x4) or full rebind (0x8). For example, after setFontName alone the
        // flags are 0x4, so only the label text is rewritten and the listeners and visibility are
        // left alone.
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStyleLabel1, fontName);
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
            // Replaces all pending bits with 0x8. The three blocks in executeBindings all test it,
            // so every view is brought up to date.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setPresenter((com.dalnezo.makefont.base.ViewClickHandler) variable);
        }
        else if (BR.busy == variableId) {
            // The cast unboxes a Boolean, so passing null for busy throws a NullPointerException.
            setIsBusy((boolean) variable);
        }
        else if (BR.fontName == variableId) {
            setFontName((java.lang.String) variable);
        }
        else {
            // Any other id returns false and changes nothing.
            variableSet = false;
        }
        return variableSet;
    }
}
