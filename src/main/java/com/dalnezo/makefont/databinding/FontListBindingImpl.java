/*
 * Binds a font list layout to one click listener and sends clicks on emptyTextView to it.
 * setListener stores the handler and marks a bit, but the handler is read only when a click
 * arrives. The single IndexedClickListener is attached on the first pass, which invalidateAll
 * starts from the constructor.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class FontListBindingImpl extends MyFontsWrittenBinding implements IndexedClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // android.R.id.list is the platform's list id. The view with that id fills slot 2 and is
        // cast to HeaderFooterRecyclerView in the constructor, and vg_operation fills slot 3.
        sViewsWithIds.put(android.R.id.list, 2);
        sViewsWithIds.put(R.id.vg_operation, 3);
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener listener5;
    /**
     * Bits: 0x1 marks setListener and 0x2 a full rebind. The starting value of -1 is replaced with
     * 0x2 by the constructor.
     */
    private long mDirtyFlags = -1L;

    @Override
    public void setListener(com.dalnezo.makefont.base.ViewClickHandler Listener) {
        this.listener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies under BR.presenter, the same id that setVariable routes to setListener, so a
        // layout variable with that id feeds this field.
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    public FontListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FontListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.dalnezo.makefont.base.widget.recycler.HeaderFooterRecyclerView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.FrameLayout) bindings[3]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.emptyTextView.setTag(null);
        setRootTag(root);
        // listeners
        listener5 = new IndexedClickListener(this, 1);
        // Sets 0x2 and requests the first pass, which attaches listener5 to emptyTextView.
        // listener5 carries index 1, but onButtonClick does not read the index.
        invalidateAll();
    }

    @Override
    public final void onButtonClick(int index, View v) {
        // only one click listener is registered, so the index is not checked
        com.dalnezo.makefont.base.ViewClickHandler listener = this.listener;
        // The handler is read at click time, so a later setListener takes effect on the next click
        // without a rebind. With no handler set, the click is dropped.
        boolean ListenerJavaLangObjectNull = false;

        ListenerJavaLangObjectNull = (listener) != (null);
        if (ListenerJavaLangObjectNull) {
            listener.onViewClicked(v);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only a full rebind attaches the listener. Bit 0x1 from setListener alone changes no
        // view.
        if ((dirtyFlags & 0x2L) != 0) {
            this.emptyTextView.setOnClickListener(listener5);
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
            // Assigns rather than ORs, so a pending 0x1 is dropped. That bit selects no block
            // anyway.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any id other than BR.presenter is refused with false.
        if (BR.presenter == variableId) {
            setListener((com.dalnezo.makefont.base.ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
