/*
 * Binds a category row by writing the category's type name into a private text view.
 * setCategoryInfo sets dirty bit 1, and invalidateAll sets bit 2. executeBindings copies and
 * clears the mask under the lock, then sets the text when either bit is set. The constructor maps
 * four slots: the root row layout (0), the name text (1) and two views found by id (2 and 3).
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.ModelAuthorizeCategory;
import com.dalnezo.makefont.commview.AutoChangeLineLayout;

public class ViewAuthorizaChooseItemBindingImpl extends ViewAuthorizaChooseItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps the wrap layout and divider ids to slots 2 and 3. The root and the name text are found
     * by binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private final TextView typeNameView;

    /**
     * Replaced by invalidateAll in the constructor before any binding runs.
     */
    private long dirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.auto_change_line_view, 2);
        sViewsWithIds.put(R.id.view_line, 3);
    }

    public ViewAuthorizaChooseItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ViewAuthorizaChooseItemBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // The root view (slot 0) doubles as categoryLayout, so the row layout is the bound root
        // itself.
        super(bindingComponent, root, 0
                , (AutoChangeLineLayout) bindings[2]
                , (LinearLayout) bindings[0]
                , (View) bindings[3]
        );
        this.typeNameView = (TextView) bindings[1];
        this.typeNameView.setTag(null);
        this.categoryLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 forces the text to be rewritten on the next pass.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The lock covers only reading the mask. A setter racing with this call may be missed
        // until its own rebind request runs.
        return false;
    }

    @Override
    public void setCategoryInfo(ModelAuthorizeCategory.CategoryInfo categoryInfo) {
        this.categoryInfo = categoryInfo;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.categoryInfo);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Shadows the field on purpose. The snapshot drives this pass while the field collects new
        // changes.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ModelAuthorizeCategory.CategoryInfo categoryInfo = this.categoryInfo;

        String categoryName = null;
        // Mask 3 covers the info bit and the full bit. For example, after setCategoryInfo(null)
        // the mask is 1, so this is entered but categoryName stays null.
        if ((dirtyFlags & 0x3L) != 0) {
            if (categoryInfo != null) {
                // read categoryInfo.typeName
                categoryName = categoryInfo.typeName;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Runs even when the info is null, so a cleared category also clears the text.
            TextViewBindingAdapter.setText(this.typeNameView, categoryName);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the category-info id is accepted. Any other id returns false.
        boolean variableSet = true;
        if (BR.categoryInfo == variableId) {
            setCategoryInfo((ModelAuthorizeCategory.CategoryInfo) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
