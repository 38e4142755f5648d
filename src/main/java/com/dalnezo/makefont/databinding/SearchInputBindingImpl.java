/*
 * Binds a search bar whose only variable is a ViewClickHandler. The constructor maps the root
 * FrameLayout, the EditText and the search button, creates one click callback and schedules a
 * first pass. That pass attaches the callback to searchButton. Each tap on it reaches
 * onButtonClick, which hands the view to the listener current at that moment.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class SearchInputBindingImpl extends FragmentMainFontStoreSearchBinding implements IndexedClickListener.ClickCallback {

    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the input field is found by id, in slot 2; the root in slot 0 and the button in
        // slot 1 come from the layout's binding tags.
        sViewsWithIds.put(R.id.et_search_input, 2);
    }

    private final FrameLayout mRootLayout;
    private final View.OnClickListener mCallback1;
    private long mDirtyFlags = -1L;

    public SearchInputBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 3 is the slot count, indexes 0 to 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SearchInputBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects) {
        super(bindingComponent, root, 0, (EditText) objects[2]
                , (TextView) objects[1]);
        this.mRootLayout = (FrameLayout) objects[0];
        this.mRootLayout.setTag(null);
        this.searchButton.setTag(null);
        setRootTag(root);
        // Created before invalidateAll, so the pass it schedules has a callback to attach.
        this.mCallback1 = new IndexedClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 2 is the full-rebind bit, kept apart from bit 1, which setListener sets.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Sets bit 1, which executeBindings does not act on; the listener is read at click time, so no
     * view needs rebinding.
     */
    @Override
    public void setListener(@Nullable ViewClickHandler listener) {
        this.mListener = listener;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Example: a pass after only setListener sees flags 1, and 1 & 2 is 0, so the button keeps
        // the callback it already has.
        if ((dirtyFlags & 2L) != 0L) {
            this.searchButton.setOnClickListener(this.mCallback1);
        }
    }

    @Override
    public final void onButtonClick(int sourceId, View view) {
        // only one clickable view, so the source id is not checked
        ViewClickHandler mListener = this.mListener;
        boolean listenerNotNull = mListener != null;
        if (listenerNotNull == true) {
            mListener.onViewClicked(view);
        }
    }

    /**
     * Only BR.presenter is accepted; other ids return false, and a value of another type throws
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setListener((ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
