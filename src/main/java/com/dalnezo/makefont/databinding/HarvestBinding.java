/*
 * Data binding for a layout whose root LinearLayout holds eight TextViews, and it sends clicks on
 * four of them to a ViewClickHandler presenter. Three IndexedClickListener instances, numbered 1
 * to 3, are attached in executeBindings. Each calls onButtonClick with its number, which passes
 * the view to the presenter read at click time. The dirtyFlags bitmask, guarded by synchronizing
 * on this, records pending work. The constructor and invalidateAll set bit 2, the only bit
 * executeBindings acts on.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class HarvestBinding extends HeaderFontSaleListBinding implements IndexedClickListener.ClickCallback {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view ids to their slot in the array built by mapBindings. Slots 4 to 8 come from this
     * table, slot 0 is the root, and slots 1 to 3 are the remaining views the constructor reads.
     */
    private static final SparseIntArray viewsWithIds;
    /**
     * Bit value 1 marks a presenter change and bit value 2 marks a full rebind. All reads and
     * writes happen inside synchronized (this), so concurrent callers cannot lose each other's
     * bits.
     */
    private long dirtyFlags;
    private final View.OnClickListener clickListener1;
    private final View.OnClickListener clickListener2;
    private final View.OnClickListener clickListener3;
    private final LinearLayout rootLayout;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tv_harvest_title, 4);
        viewsWithIds.put(R.id.tv_harvest, 5);
        viewsWithIds.put(R.id.tv_can_carry, 6);
        viewsWithIds.put(R.id.tv_total_carry, 7);
        viewsWithIds.put(R.id.tv_sale_count, 8);
    }

    public HarvestBinding(DataBindingComponent dataBindingComponent, View view) {
        // 9 is the slot count: the root plus eight TextViews.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 9, includes, viewsWithIds));
    }

    @Override
    public void setPresenter(ViewClickHandler viewClickHandler) {
        this.mPresenter = viewClickHandler;
        synchronized (this) {
            // Only bit 1 is set here, and executeBindings reattaches listeners only on bit 2. A
            // new presenter therefore takes effect because onButtonClick reads mPresenter at click
            // time, not through a rebind.
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override // com.dalnezo.makefont.generated.callback.IndexedClickListener.ClickCallback
    public final void onButtonClick(int sourceId, View view) {
        boolean hasPresenter = false;
        ViewClickHandler viewClickHandler;
        if (sourceId != 1) {
            if (sourceId == 2) {
                ViewClickHandler presenter = this.mPresenter;
                if (presenter != null) {
                    hasPresenter = true;
                }
                if (hasPresenter) {
                    presenter.onViewClicked(view);
                }
            } else if (sourceId == 3 && (viewClickHandler = this.mPresenter) != null) {
                hasPresenter = true;
                if (hasPresenter) {
                    viewClickHandler.onViewClicked(view);
                }
            }
        } else {
            ViewClickHandler presenter = this.mPresenter;
            if (presenter != null) {
                hasPresenter = true;
            }
            if (hasPresenter) {
                presenter.onViewClicked(view);
            }
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            // Copy and clear the flags under the lock, so a change that arrives during binding
            // stays for the next pass.
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Mask 2 comes from invalidateAll. saleNameView and saleStatusView share listener 3, so
        // both report id 3.
        if ((dirty & 2) != 0) {
            this.saleDateView.setOnClickListener(this.clickListener1);
            this.saleNameView.setOnClickListener(this.clickListener3);
            this.saleActionView.setOnClickListener(this.clickListener2);
            this.saleStatusView.setOnClickListener(this.clickListener3);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    private HarvestBinding(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, 0, (TextView) bindings[6], (TextView) bindings[1], (TextView) bindings[3], (TextView) bindings[5], (TextView) bindings[4], (TextView) bindings[8], (TextView) bindings[7], (TextView) bindings[2]);
        // -1 sets every bit; invalidateAll below then replaces it with 2.
        this.dirtyFlags = -1;
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.saleDateView.setTag(null);
        this.saleNameView.setTag(null);
        this.saleActionView.setTag(null);
        setRootTag(view);
        // The listeners must exist before invalidateAll, because the rebind it requests attaches
        // them to the views.
        this.clickListener2 = new IndexedClickListener(this, 2);
        this.clickListener1 = new IndexedClickListener(this, 1);
        this.clickListener3 = new IndexedClickListener(this, 3);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true only for BR.presenter and false for any other id. A presenter value of the
        // wrong type fails the cast with ClassCastException.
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
