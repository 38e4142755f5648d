/*
 * Concrete binding for a layout with no binding variables. It maps eight views by id, plus the
 * root ConstraintLayout, into a nine-slot array and passes them to AbstractBoutiqueBinding. Its
 * rebinding cycle does no view work: invalidateAll sets a flag and requests a rebind, and
 * executeBindings only clears the flag.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalnezo.makefont.R;

public class BoutiqueBinding extends AbstractBoutiqueBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The number given to each id is its index in the mapped array, and the private
        // constructor reads those same indices, so a change here needs a matching change there.
        sViewsWithIds.put(R.id.rv_boutique, 1);
        sViewsWithIds.put(R.id.rl_title_white, 2);
        sViewsWithIds.put(R.id.title_boutique_back_white, 3);
        sViewsWithIds.put(R.id.rl_title_black, 4);
        sViewsWithIds.put(R.id.title_boutique_back_black, 5);
        sViewsWithIds.put(R.id.view_main_mine_divide, 6);
        sViewsWithIds.put(R.id.vg_shopping, 7);
        sViewsWithIds.put(R.id.iv_red_point_shopping, 8);
    }

    /**
     * -1L marks every bit dirty, so hasPendingBindings reports true until the first
     * executeBindings pass clears it.
     */
    private long mDirtyFlags = -1L;

    public BoutiqueBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: index 0 is the root and 1 to 8 come from the table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        // this layout has no bound expressions; only the dirty flags are cleared
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the initial -1L with a single bit; any nonzero value is enough to make
            // hasPendingBindings true.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    private BoutiqueBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indices follow sViewsWithIds. For example, iv_red_point_shopping at 8 becomes
        // redPointImage, and rv_boutique at 1 becomes boutiqueList.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[8]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.RelativeLayout) bindings[4]
                , (android.widget.RelativeLayout) bindings[2]
                , (com.jcodecraeer.xrecyclerview.XRecyclerView) bindings[1]
                , (android.widget.FrameLayout) bindings[5]
                , (android.widget.FrameLayout) bindings[3]
                , (android.widget.FrameLayout) bindings[7]
                , (android.view.View) bindings[6]
        );
        // Only the root had a tag to clear, because the other views are found by id.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id, including BR.presenter, is refused with false.
        boolean variableSet = false;
        return variableSet;
    }
}
