/*
 * Binds the product-edit action bar by tracking a dirty bitmask and applying only the changed
 * parts in executeBindings. The three setters and invalidateAll set bits under the instance lock
 * and request a rebind. executeBindings then copies the mask, clears it, and updates the left
 * icon's visibility, the label text or the click wiring according to which bits were set. All
 * three click listeners route through onButtonClick to the current presenter.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

/**
 * Dirty bits: 1 is presenter, 2 is checked, 4 is title, and 8 means rebind everything.
 */
public class ActionbarProductEditBindingImpl extends ActionbarProductEditBinding implements IndexedClickListener.ClickCallback {
    /**
     * Each listener carries the source id that onButtonClick switches on: 3 for the label, 1 for
     * the left icon, 2 for the right icon.
     */
    private final View.OnClickListener backClickListener;
    private final View.OnClickListener checkClickListener;
    private final View.OnClickListener moreClickListener;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final FrameLayout rootLayout;
    /**
     * Starts at all bits set, but the constructor's invalidateAll replaces it with 8 before any
     * binding runs.
     */
    private long dirtyFlags = -1L;

    public ActionbarProductEditBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots are used: 0 is the root FrameLayout, and 1 to 3 are the left icon, right icon
        // and label. No id map is given, so the views are found by their binding tags.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ActionbarProductEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (ImageView) bindings[2], (TextView) bindings[3]);
        // Clears the tags mapBindings used to find these views, so the views can carry other tags
        // afterwards.
        this.ivLeft.setTag(null);
        this.ivRight.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvLabel.setTag(null);
        setRootTag(root);
        this.backClickListener = new IndexedClickListener(this, 3);
        this.checkClickListener = new IndexedClickListener(this, 1);
        this.moreClickListener = new IndexedClickListener(this, 2);
        // Sets the full-rebind bit so the first pass wires the listeners and applies the
        // visibility and text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs the mask. Any pending bits are dropped because bit 8 already
            // covers all of them.
            this.dirtyFlags = 8L;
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
            // Bit 1 is never tested in executeBindings. The listeners read presenter when clicked,
            // so a new presenter takes effect without rebinding any view.
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        // Sends the same id that setVariable maps to setChecked, so observers of this binding are
        // told which variable changed.
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        synchronized (this) {
            this.dirtyFlags |= 4L;
        }
        notifyPropertyChanged(29);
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
            case 3:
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
            // The mask is copied and cleared under the lock, so a setter that runs during this
            // pass sets a fresh bit and triggers another pass.
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean checked = this.isChecked;
        String titleText = this.title;
        int ivLeftVisibility = View.VISIBLE;
        // Mask 10 is the checked bit 2 plus the full bit 8. For example, dirty 2 with isChecked
        // false sets ivLeftVisibility to View.GONE; when checked, it stays View.VISIBLE.
        if ((dirty & 10) != 0) {
            if ((dirty & 10) != 0) {
                if (checked) {
                    dirty |= 32;
                } else {
                    dirty |= 16;
                }
            }
            // the left icon is only shown while checked
            if (!checked) {
                ivLeftVisibility = View.GONE;
            }
        }
        // Listeners are attached only on a full rebind (bit 8), because they never change after
        // construction.
        if ((8 & dirty) != 0) {
            this.ivLeft.setOnClickListener(this.checkClickListener);
            this.ivRight.setOnClickListener(this.moreClickListener);
            this.tvLabel.setOnClickListener(this.backClickListener);
        }
        if ((dirty & 10) != 0) {
            this.ivLeft.setVisibility(ivLeftVisibility);
        }
        // Mask 12 is title bit 4 plus full bit 8. For example, setTitle("Edit") leaves dirty at 4:
        // the text is set, while 4 & 10 is 0, so visibility is left alone.
        if ((dirty & 12) != 0) {
            TextViewBindingAdapter.setText(this.tvLabel, titleText);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setPresenter((ViewClickHandler) variable);
        }
        else if (24 == variableId) {
            setChecked((boolean) variable);
        }
        else if (29 == variableId) {
            setTitle((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
