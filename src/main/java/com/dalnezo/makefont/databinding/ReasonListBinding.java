/*
 * Concrete binding for a reason list layout whose only bound parts are views. A ListView and a
 * reason text view found by id are passed up to ListPageBinding, and the root LinearLayout is kept
 * here. The view handler can be set through setVariable or setViewHandler. executeBindings has no
 * views to update, so each pass just clears the dirty flags.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;

public class ReasonListBinding extends ListPageBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Both views are found by id alone. Slot 2 uses the platform list id, the standard id for
        // a list screen's ListView.
        sViewsWithIds.put(R.id.tv_reason, 1);
        sViewsWithIds.put(android.R.id.list, 2);
    }

    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;

    public ReasonListBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root at 0, then the two views found by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ReasonListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // ListView in slot 2 and the reason text view in slot 1 go to the parent in its
        // constructor's order.
        super(bindingComponent, root, 0, (ListView) bindings[2], (TextView) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is the only bit set here. The initial -1 and this value both make
            // hasPendingBindings true until a pass runs.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setViewHandler(ViewClickHandler viewHandler) {
        // Stores the handler without setting a dirty bit or requesting a rebind, so a handler
        // change leaves hasPendingBindings unchanged.
        this.viewHandler = viewHandler;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flags is the whole pass, and afterwards hasPendingBindings returns
            // false.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the presenter id is accepted, and it is routed to setViewHandler. Any other id
        // returns false.
        if (BR.presenter == variableId) {
            setViewHandler((ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
