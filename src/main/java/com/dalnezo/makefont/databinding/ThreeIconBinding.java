/*
 * Binds a frame holding three image buttons to a single View.OnClickListener. The constructor
 * creates three IndexedClickListener instances, and invalidateAll sets bit 0x2 so that the first
 * executeBindings attaches them to the images. After that, onButtonClick passes the tapped view to
 * whatever clickListener is set at that moment, so replacing it needs no rebinding.
 * setClickListener stores the listener and sets bit 0x1, a bit that no view update tests.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class ThreeIconBinding extends ViewProductEditTypefaceOperationBinding implements IndexedClickListener.ClickCallback {

    /**
     * There are no includes and no sparse ids, so every view this binding holds is found through
     * the layout's own tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    @Nullable
    private static final SparseIntArray SPARSE_VIEW_IDS = null;
    // views
    @NonNull
    private final FrameLayout rootLayout;
    // listeners
    @NonNull
    private final android.view.View.OnClickListener firstClickListener;
    @NonNull
    private final android.view.View.OnClickListener secondClickListener;
    @NonNull
    private final android.view.View.OnClickListener thirdClickListener;
    // Dirty flag
    private long dirtyFlags = -1;

    public ThreeIconBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 slots hold the root FrameLayout at 0 and the three images at 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, INCLUDES, SPARSE_VIEW_IDS));
    }

    private ThreeIconBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 0 because nothing here is observed.
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[1], (android.widget.ImageView) bindings[2], (android.widget.ImageView) bindings[3]
        );
        this.imageFirst.setTag(null);
        this.imageSecond.setTag(null);
        this.imageThird.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        this.firstClickListener = new IndexedClickListener(this, 3);
        this.secondClickListener = new IndexedClickListener(this, 1);
        this.thirdClickListener = new IndexedClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // dirtyFlags starts at -1, so a fresh binding reports pending work before
            // invalidateAll runs.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 alone drives the listener attachment, so the flags are assigned rather than
            // OR-ed.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing here is observable, so no field change marks the binding dirty.
        return false;
    }

    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized (this) {
            // executeBindings tests only 0x2, so this rebind updates no view; the new listener is
            // read on the next click.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.clickListener);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing the flags under the lock keeps changes made during the pass for
            // the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {

            this.imageFirst.setOnClickListener(this.secondClickListener);
            this.imageSecond.setOnClickListener(this.thirdClickListener);
            this.imageThird.setOnClickListener(this.firstClickListener);
        }
    }

    @Override
    public final void onButtonClick(int sourceId, android.view.View callbackArg_0) {
        // Every id ends in the same onClick with the tapped view, so the listener tells the three
        // images apart by that view.
        switch (sourceId) {
            case 3:
                {
                    // clickListener != null
                    boolean clickListenerJavaLangObjectNull = false;
                    // clickListener
                    android.view.View.OnClickListener clickListener = this.clickListener;


                    // The field was read into a local first, so the null check and the call see
                    // the same listener even if setClickListener runs concurrently.
                    clickListenerJavaLangObjectNull = (clickListener) != (null);
                    if (clickListenerJavaLangObjectNull) {



                        clickListener.onClick(callbackArg_0);
                    }
                    break;
                }
            case 1:
                {
                    // clickListener != null
                    boolean clickListenerJavaLangObjectNull = false;
                    // clickListener
                    android.view.View.OnClickListener clickListener = this.clickListener;


                    clickListenerJavaLangObjectNull = (clickListener) != (null);
                    if (clickListenerJavaLangObjectNull) {



                        clickListener.onClick(callbackArg_0);
                    }
                    break;
                }
            case 2:
                {
                    // clickListener != null
                    boolean clickListenerJavaLangObjectNull = false;
                    // clickListener
                    android.view.View.OnClickListener clickListener = this.clickListener;


                    clickListenerJavaLangObjectNull = (clickListener) != (null);
                    if (clickListenerJavaLangObjectNull) {



                        clickListener.onClick(callbackArg_0);
                    }
                    break;
                }
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only BR.clickListener is accepted; any other id returns false so the caller knows that
        // variable is not in this layout.
        if (BR.clickListener == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
