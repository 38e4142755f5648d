/*
 * Binds the font list fragment: a pull-to-refresh list, an action bar, and a view stub that is
 * inflated later. The constructor maps ten slots from the layout and wraps the stub in a
 * ViewStubProxy tied to this binding. Two click listeners (source id 2 on the action icon, 1 on
 * the edit icon) forward clicks to the presenter. executeBindings attaches them on a full rebind
 * (bit 2), and on every pass also runs the stub's own binding once that binding exists.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class FragmentListBindingImpl extends FragmentMakeFontBinding implements IndexedClickListener.ClickCallback {
    private final View.OnClickListener addClickListener;
    private final View.OnClickListener backClickListener;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Resource id to slot for the views found by id. Slots 1 and 2, the two clickable icons, are
     * found by binding tag instead.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final FrameLayout rootLayout;
    private long dirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.swipe_container, 3);
        sViewsWithIds.put(16908298, 4);
        sViewsWithIds.put(R.id.vg_actionbar, 5);
        sViewsWithIds.put(R.id.tv_list_title, 6);
        sViewsWithIds.put(R.id.iv_red_point, 7);
        sViewsWithIds.put(R.id.view_actionbar_shadow, 8);
        sViewsWithIds.put(R.id.vs_assistant, 9);
    }

    public FragmentListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Ten slots: the root, the two tagged icons, and the seven mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FragmentListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Hands over, in the superclass order: action icon 2, filter icon 7, edit icon 1, list 4,
        // refresh container 3, title 6, list container 5, empty view 8, and the stub 9 wrapped in
        // a proxy.
        super(bindingComponent, root, 0, (ImageView) bindings[2], (ImageView) bindings[7], (ImageView) bindings[1], (ListView) bindings[4], (PtrClassicFrameLayout) bindings[3], (TextView) bindings[6], (FrameLayout) bindings[5], (View) bindings[8], new ViewStubProxy((ViewStub) bindings[9]));
        this.ivAction.setTag(null);
        this.ivEdit.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Links the stub's future binding to this one, so it can share this binding's component
        // and rebinding.
        this.viewStubProxy.setContainingBinding(this);
        setRootTag(root);
        // Ids 2 and 1 reach onButtonClick as sourceId. The switch ignores any other id.
        this.addClickListener = new IndexedClickListener(this, 2);
        this.backClickListener = new IndexedClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the full-rebind bit. Bit 1, set by setPresenter, drives no view update.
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
        boolean hasPresenter = true;
        ViewClickHandler handler;
        switch (sourceId) {
            case 1:
                handler = this.presenter;
                if (handler == null) {
                    hasPresenter = false;
                }
                if (hasPresenter) {
                    handler.onViewClicked(view);
                    return;
                }
                return;
            case 2:
                handler = this.presenter;
                if (handler == null) {
                    hasPresenter = false;
                }
                if (hasPresenter) {
                    handler.onViewClicked(view);
                    return;
                }
                return;
            default:
                return;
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
        // The listeners never change, so they are attached only on a full rebind.
        if ((dirty & 2) != 0) {
            this.ivAction.setOnClickListener(this.addClickListener);
            this.ivEdit.setOnClickListener(this.backClickListener);
        }
        // the stub's layout binds itself once it has been inflated
        if (this.viewStubProxy.getBinding() != null) {
            // Runs on every pass, whatever the dirty bits, so the stub's binding is flushed
            // together with this one.
            ViewDataBinding.executeBindingsOn(this.viewStubProxy.getBinding());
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
