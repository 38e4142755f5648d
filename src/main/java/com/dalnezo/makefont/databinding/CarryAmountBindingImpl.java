/*
 * Binds the carry-amount layout. Its only behaviour is one click listener on the view in slot 1,
 * which forwards clicks to the presenter. The static id map lets mapBindings find the views in
 * slots 2 to 11 by resource id; the root and slot 1 are found by binding tags. The dirty mask has
 * two bits: setPresenter sets 1, and invalidateAll sets 2, the bit that makes executeBindings
 * attach the listener.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class CarryAmountBindingImpl extends ActivityCarryBinding implements IndexedClickListener.ClickCallback {
    private final View.OnClickListener clickListener;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns. Slots 0 and 1 are
     * absent because those views are found by tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.tv_carry_title, 2);
        sViewsWithIds.put(R.id.tv_amount, 3);
        sViewsWithIds.put(R.id.line1, 4);
        sViewsWithIds.put(R.id.tv_shui_title, 5);
        sViewsWithIds.put(R.id.tv_shui, 6);
        sViewsWithIds.put(R.id.line2, 7);
        sViewsWithIds.put(R.id.tv_real_title, 8);
        sViewsWithIds.put(R.id.tv_real_amount, 9);
        sViewsWithIds.put(R.id.line3, 10);
        sViewsWithIds.put(R.id.tv_tips, 11);
    }

    public CarryAmountBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Twelve slots are used: the root, the tagged view, and the ten ids mapped above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private CarryAmountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes the slots in the order the superclass constructor expects: the three lines (4, 7,
        // 10), then the text views 3, 2, 1, 9, 8, 6, 5 and 11.
        super(bindingComponent, root, 0, (View) bindings[4], (View) bindings[7], (View) bindings[10], (TextView) bindings[3], (TextView) bindings[2], (TextView) bindings[1], (TextView) bindings[9], (TextView) bindings[8], (TextView) bindings[6], (TextView) bindings[5], (TextView) bindings[11]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Only the tag-found views get their tag cleared. Views found by id never carried a
        // binding tag.
        this.textView2.setTag(null);
        setRootTag(root);
        // There is only one listener, so the source id 1 is never inspected on click.
        this.clickListener = new IndexedClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the full-rebind bit. It replaces the mask because it covers every pending
            // change.
            this.dirtyFlags = 2L;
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
    public void setPresenter(ViewClickHandler presenter) {
        this.presenter = presenter;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public final void onButtonClick(int sourceId, View view) {
        // Reads presenter when the click happens, so setPresenter needs no rebind. The click is
        // dropped while presenter is null.
        ViewClickHandler handler = this.presenter;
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
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs only on a full rebind. A presenter change (bit 1 alone) touches no view.
        if ((dirty & 2) != 0) {
            this.textView2.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the presenter id is accepted. Any other id returns false.
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setPresenter((ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
