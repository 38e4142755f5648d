/*
 * Binds the font show/edit layout to a ViewClickHandler presenter. The constructor maps the
 * inflated views into a 20-slot array, hands them to FontDetailPublicBinding and creates nine
 * indexed click listeners. invalidateAll marks a full rebind (flag 0x2), and executeBindings then
 * attaches those listeners to the clickable views. Each click comes back through onButtonClick,
 * which reads the presenter at that moment and passes it the clicked view. The dirty flag word is
 * guarded by synchronizing on this instance and is cleared each time bindings execute.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class FontShowEditBindingImpl extends FontDetailPublicBinding implements IndexedClickListener.ClickCallback {

    /**
     * There are no included layouts, so mapBindings receives null here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 10–19 of the bindings array. Slots 1–9 are the views whose tags the
     * constructor clears, and slot 0 is the root FrameLayout.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback9;
    private final android.view.View.OnClickListener mCallback8;
    private final android.widget.FrameLayout rootLayout;
    /**
     * Bit 0x1 marks a new presenter and 0x2 a full rebind. The field starts all-ones and is
     * replaced by 0x2 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.vg_letter_draw_temp, 10);
        sViewsWithIds.put(android.R.id.list, 11);
        sViewsWithIds.put(R.id.lv_bottom_buttons, 12);
        sViewsWithIds.put(R.id.tv_add_shopping, 13);
        sViewsWithIds.put(R.id.vg_buy_two, 14);
        sViewsWithIds.put(R.id.tv_buy_personal_price, 15);
        sViewsWithIds.put(R.id.tv_buy_auth_price, 16);
        sViewsWithIds.put(R.id.view_show_style_edit, 17);
        sViewsWithIds.put(R.id.lv_show_text_edit, 18);
        sViewsWithIds.put(R.id.edit_show_edit, 19);
    }

    public FontShowEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 20 is the slot count: the root at 0, the nine listener-bearing views at 1–9 and the ten
        // id-mapped views at 10–19.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private FontShowEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast relies on the slot holding the view type the layout declares; a mismatch fails
        // here with a ClassCastException.
        super(bindingComponent, root, 0
                , (android.widget.EditText) bindings[19]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.ListView) bindings[11]
                , (android.widget.LinearLayout) bindings[12]
                , (android.widget.LinearLayout) bindings[18]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[2]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.LinearLayout) bindings[6]
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.LinearLayout) bindings[14]
                , (android.widget.LinearLayout) bindings[10]
                , (android.widget.LinearLayout) bindings[4]
                , (com.dalnezo.makefont.fontdetail.publicfonts.view.FontShowEditBottomMenu) bindings[17]
        );
        // Tags on the mapped views are cleared. setRootTag then marks the root with this binding
        // so that DataBindingUtil.getBinding can find it.
        this.iconImage.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvItem3.setTag(null);
        this.tvItem5.setTag(null);
        this.tvItem6.setTag(null);
        this.layoutItem1.setTag(null);
        this.layoutItem2.setTag(null);
        this.layoutItem3.setTag(null);
        this.layoutItem4.setTag(null);
        this.layoutItem7.setTag(null);
        setRootTag(root);
        // Listeners are built before invalidateAll, so the rebind it requests never attaches a
        // null listener. The number passed in is the sourceId that onButtonClick later receives.
        mCallback4 = new IndexedClickListener(this, 4);
        mCallback2 = new IndexedClickListener(this, 2);
        mCallback6 = new IndexedClickListener(this, 6);
        mCallback7 = new IndexedClickListener(this, 7);
        mCallback5 = new IndexedClickListener(this, 5);
        mCallback3 = new IndexedClickListener(this, 3);
        mCallback1 = new IndexedClickListener(this, 1);
        mCallback9 = new IndexedClickListener(this, 9);
        mCallback8 = new IndexedClickListener(this, 8);
        invalidateAll();
    }

    @Override
    public void setPresenter(com.dalnezo.makefont.base.ViewClickHandler Presenter) {
        this.presenter = Presenter;
        synchronized (this) {
            // Sets only 0x1, and executeBindings acts on 0x2, so no listener is re-attached. None
            // needs to be, because clicks read this.presenter at the moment they happen.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public final void onButtonClick(int sourceId, View view) {
        // every bound view (ids 1..9) forwards its click to the presenter
        switch (sourceId) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9: {
                boolean presenterJavaLangObjectNull = false;
                // The presenter is copied to a local and null-checked, so a click before
                // setPresenter, or after it is set to null, does nothing.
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
            // Flags are read and reset in one locked step, so a change made while bindings run
            // marks a fresh pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Only a full rebind (0x2) attaches listeners; a presenter change alone (0x1) skips this
        // block.
        if ((dirtyFlags & 0x2L) != 0) {
            this.iconImage.setOnClickListener(mCallback9);
            this.tvItem3.setOnClickListener(mCallback7);
            this.tvItem5.setOnClickListener(mCallback8);
            this.tvItem6.setOnClickListener(mCallback2);
            this.layoutItem1.setOnClickListener(mCallback1);
            this.layoutItem2.setOnClickListener(mCallback6);
            this.layoutItem3.setOnClickListener(mCallback3);
            this.layoutItem4.setOnClickListener(mCallback5);
            this.layoutItem7.setOnClickListener(mCallback4);
            // Every callback hands the clicked view to the presenter, which tells them apart.
            this.shoppingButton.setOnClickListener(mCallback1);
            // authorizeButton shares sourceId 1 with shoppingButton and layoutItem1, so
            // onButtonClick can't tell these three apart by id.
            this.authorizeButton.setOnClickListener(mCallback1);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after each setter
            // call or invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true only for BR.presenter; any other id returns false and changes nothing. A
        // value of the wrong type throws ClassCastException.
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setPresenter((com.dalnezo.makefont.base.ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
