/*
 * Binds a search screen that has a search bar and a bridge web view. Six views are passed up to
 * FontDraftSearchBinding, the root ConstraintLayout is kept here, and the search icon and cancel
 * button receive IndexedClickListeners. Clicks come back through onButtonClick with the listener's
 * index and are forwarded to the view handler, which is read at click time, so setting a handler
 * needs no view update. Dirty bits track the handler (0x1) and full invalidation (0x2), and only
 * 0x2 makes executeBindings attach the listeners.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class SearchWebViewBinding extends FontDraftSearchBinding implements IndexedClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 3 to 6 are found by id. Slots 1 and 2 are tagged views (the search icon and cancel
        // button), and slot 0 is the root.
        sViewsWithIds.put(R.id.ll_search_operate, 3);
        sViewsWithIds.put(R.id.search_key_words_et, 4);
        sViewsWithIds.put(R.id.vg_webview, 5);
        sViewsWithIds.put(R.id.webview, 6);
    }

    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener searchClickListener;
    private final View.OnClickListener submitClickListener;

    public SearchWebViewBinding(DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root, two tagged views and the four id entries.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private SearchWebViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's order, not slot order. Each cast must match
        // the view stored in that slot.
        super(bindingComponent, root, 0
                , (ImageView) bindings[1], (LinearLayout) bindings[3], (TextView) bindings[2], (EditText) bindings[4]
                , (FrameLayout) bindings[5], (BridgeWebView) bindings[6]);
        // Clears the binding tag on the tagged views once they have been mapped.
        this.searchIcon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.cancelButton.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view.
        setRootTag(root);
        // listeners
        this.searchClickListener = new IndexedClickListener(this, 1);
        this.submitClickListener = new IndexedClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the pending bits with 0x2, the only bit that makes executeBindings attach
            // the listeners.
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
        this.viewHandler = viewHandler;
        synchronized (this) {
            // Sets bit 0x1, which triggers a pass that attaches nothing. The new handler takes
            // effect at the next click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // For example, after construction the flags are 0x2 and both listeners are attached. A
        // later setViewHandler leaves 0x1, and that pass does nothing.
        if ((dirtyFlags & 0x2L) != 0) {
            this.searchIcon.setOnClickListener(this.searchClickListener);
            this.cancelButton.setOnClickListener(this.submitClickListener);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void onButtonClick(int sourceId, View view) {
        // Both cases have the same body. The handler tells the two clicks apart by the view passed
        // in, and a null handler drops the click.
        switch (sourceId) {
            case 1: {
                // handler
                ViewClickHandler handler = this.viewHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = (handler) != null;
                if (handlerJavaLangObjectNull) {
                    handler.onViewClicked(view);
                }
                break;
            }
            case 2: {
                // handler
                ViewClickHandler handler = this.viewHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = (handler) != null;
                if (handlerJavaLangObjectNull) {
                    handler.onViewClicked(view);
                }
                break;
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the presenter id is accepted. A value that is not a ViewClickHandler throws
        // ClassCastException, and other ids return false.
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setViewHandler((ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
