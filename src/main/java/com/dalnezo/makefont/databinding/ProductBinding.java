/*
 * Concrete binding for a layout with no variables or expressions. The private constructor receives
 * the six views mapBindings found, hands five of them to ProductEditBinding, keeps the root
 * KPSwitchRootLinearLayout and calls invalidateAll. executeBindings has nothing to apply and only
 * clears the dirty bits. As a result, hasPendingBindings is true only between construction or
 * invalidateAll and the next rebind, and setVariable rejects every id.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;

public class ProductBinding extends ProductEditBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Every non-root view is located by id in slots 1 to 5; slot 0, the root, is located through
     * its layout tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.sv_product, 1);
        sViewsWithIds.put(R.id.vg_product_content, 2);
        sViewsWithIds.put(R.id.iv_product_title_bg, 3);
        sViewsWithIds.put(R.id.rv_product_content, 4);
        sViewsWithIds.put(R.id.view_keyboard_operation, 5);
    }
    // views
    @NonNull
    private final cn.dreamtobe.kpswitch.widget.KPSwitchRootLinearLayout switchRootLayout;

    public ProductBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the holder size; slots 0 to 5 are read by the private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    @Override
    protected void executeBindings() {
        // nothing is bound; only the dirty flags are cleared
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this class uses; any non-zero value just marks a rebind as
                // pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    private ProductBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] holder) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) holder[3]
            , (androidx.recyclerview.widget.RecyclerView) holder[4]
            , (com.dalnezo.makefont.product.view.ProductScrollView) holder[1]
            , (android.widget.RelativeLayout) holder[2]
            , (com.dalnezo.makefont.product.keyboard.ProductKeyboardView) holder[5]
        );
        this.switchRootLayout = (cn.dreamtobe.kpswitch.widget.KPSwitchRootLinearLayout) holder[0];
        this.switchRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // With no variables declared, every id returns false and the value is ignored.
        boolean variableSet = false;
        return variableSet;
    }
}
