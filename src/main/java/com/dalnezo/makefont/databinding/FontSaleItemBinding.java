/*
 * Binds one font-sale list row. The constructor maps the row's views and creates three
 * IndexedClickListener instances, and invalidateAll sets bit 0x2 so that the first executeBindings
 * attaches them to textSecond, textThird and shadowView. Each listener carries an id, and
 * onButtonClick sends every id to presenter.onViewClicked, skipping the call while no presenter is
 * set. setPresenter only records the presenter and requests a rebind, because clicks read the
 * field at click time, so a presenter set after binding still receives them.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class FontSaleItemBinding extends ItemFontSaleListBinding implements IndexedClickListener.ClickCallback {

    /**
     * The row includes no other layouts, so mapBindings finds no nested bindings here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    @Nullable
    private static final SparseIntArray SPARSE_VIEW_IDS;
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // listeners
    @NonNull
    private final android.view.View.OnClickListener firstClickListener;
    @NonNull
    private final android.view.View.OnClickListener secondClickListener;
    @NonNull
    private final android.view.View.OnClickListener thirdClickListener;
    // Dirty flag
    private long dirtyFlags = -1;

    static {
        // These views have no binding expressions but still need locating; each number is the
        // view's slot in the bindings array, so R.id.tv_sale_harvest lands in bindings[5] and is
        // cast to TextView for the superclass.
        SPARSE_VIEW_IDS = new SparseIntArray();
        SPARSE_VIEW_IDS.put(R.id.iv_font_name, 4);
        SPARSE_VIEW_IDS.put(R.id.tv_sale_harvest, 5);
        SPARSE_VIEW_IDS.put(R.id.view_line, 6);
        SPARSE_VIEW_IDS.put(R.id.view_line_bottom, 7);
    }

    public FontSaleItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills 8 slots: slots 0 to 3 hold views the
        // layout tagged, and slots 4 to 7 come from SPARSE_VIEW_IDS.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, INCLUDES, SPARSE_VIEW_IDS));
    }

    private FontSaleItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[4], (android.widget.TextView) bindings[5], (android.widget.TextView) bindings[2], (android.widget.TextView) bindings[3], (com.dalnezo.makefont.commview.shadow.ShadowView) bindings[1], (android.view.View) bindings[6], (android.view.View) bindings[7]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The layout tags served only to let mapBindings find these views; clearing them frees
        // each view's tag, and setRootTag then links this binding to the root view.
        this.rootLayout.setTag(null);
        this.textSecond.setTag(null);
        this.textThird.setTag(null);
        this.shadowView.setTag(null);
        setRootTag(root);
        // listeners
        this.firstClickListener = new IndexedClickListener(this, 2);
        this.secondClickListener = new IndexedClickListener(this, 3);
        this.thirdClickListener = new IndexedClickListener(this, 1);
        // Sets bit 0x2, so the first executeBindings pass attaches the three listeners.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // dirtyFlags starts at -1, with every bit set, so a new binding reports pending work
            // even before invalidateAll runs.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns the flags instead of OR-ing them, because 0x2 alone drives the listener
            // attachment and presenter bit 0x1 affects no view.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing in this row is observable, so no field change ever marks it dirty.
        return false;
    }

    @Override
    public void setPresenter(@Nullable com.dalnezo.makefont.base.ViewClickHandler Presenter) {
        this.presenter = Presenter;
        synchronized (this) {
            // executeBindings tests only bit 0x2, so a presenter change leads to a rebind pass
            // that updates no view; the new presenter is simply read on the next click.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing the flags under the lock means a change that arrives while
            // views are being bound sets fresh bits for the next pass and is not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {

            this.textSecond.setOnClickListener(this.firstClickListener);
            this.textThird.setOnClickListener(this.secondClickListener);
            this.shadowView.setOnClickListener(this.thirdClickListener);
        }
    }

    @Override
    public final void onButtonClick(int sourceId, android.view.View callbackArg_0) {
        // All three ids end in the same call with the tapped view, so the presenter tells views
        // apart by that argument, not by the id.
        switch (sourceId) {
            case 2:
                {
                    // presenter != null
                    boolean presenterJavaLangObjectNull = false;
                    // presenter
                    com.dalnezo.makefont.base.ViewClickHandler presenter = this.presenter;


                    presenterJavaLangObjectNull = (presenter) != (null);
                    if (presenterJavaLangObjectNull) {



                        presenter.onViewClicked(callbackArg_0);
                    }
                    break;
                }
            case 3:
                {
                    // presenter != null
                    boolean presenterJavaLangObjectNull = false;
                    // presenter
                    com.dalnezo.makefont.base.ViewClickHandler presenter = this.presenter;


                    presenterJavaLangObjectNull = (presenter) != (null);
                    if (presenterJavaLangObjectNull) {



                        presenter.onViewClicked(callbackArg_0);
                    }
                    break;
                }
            case 1:
                {
                    // presenter != null
                    boolean presenterJavaLangObjectNull = false;
                    // presenter
                    com.dalnezo.makefont.base.ViewClickHandler presenter = this.presenter;


                    presenterJavaLangObjectNull = (presenter) != (null);
                    if (presenterJavaLangObjectNull) {



                        presenter.onViewClicked(callbackArg_0);
                    }
                    break;
                }
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only BR.presenter is accepted; any other id returns false, which tells the caller that
        // the variable does not belong to this layout.
        if (BR.presenter == variableId) {
            setPresenter((com.dalnezo.makefont.base.ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
