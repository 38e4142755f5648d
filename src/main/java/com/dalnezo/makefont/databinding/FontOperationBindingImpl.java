/*
 * Binds an action-bar layout with a left icon, a right icon, a title view and a subtitle view to
 * the five variables declared in FontInfoBinding. Each setter stores its value, sets one bit and
 * requests a rebind. executeBindings then writes only the affected views, hiding the right icon
 * when status is 0 and the title view when the title is null. Clicks on the four views go through
 * three indexed listeners to the one click handler, which FontInfoBinding's alias setters also
 * reach.
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.binding.ViewBinder;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class FontOperationBindingImpl extends FontInfoBinding implements IndexedClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id map, every view in the 5-slot array comes from the layout's binding tags.
        sViewsWithIds = null;
    }
    // views
    private final android.widget.FrameLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener listener2;
    private final android.view.View.OnClickListener listener3;
    private final android.view.View.OnClickListener listener1;
    /**
     * Bits: 0x1 handler, 0x2 status, 0x4 text color, 0x8 title, 0x10 subtitle and 0x20 full
     * rebind. The constructor replaces the starting value of -1 with 0x20.
     */
    private long mDirtyFlags = -1L;

    @Override
    public void setClickHandler(com.dalnezo.makefont.base.ViewClickHandler ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // No block in executeBindings tests 0x1. The handler is read when a click arrives.
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    @Override
    public void setStatus(int Status) {
        this.mStatus = Status;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.status);
        super.requestRebind();
    }
    @Override
    public void setTitle(java.lang.CharSequence Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // Passes the literal id 22, the same value that setVariable routes to setTitle.
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    @Override
    public void setTextColor(int TextColor) {
        this.mTextColor = TextColor;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.textColor);
        super.requestRebind();
    }
    @Override
    public void setSubtitle(java.lang.CharSequence Subtitle) {
        this.mSubtitle = Subtitle;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        // Passes the literal id 29, the same value that setVariable routes to setSubtitle.
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    public FontOperationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FontOperationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots follow the order of FontInfoBinding's constructor: slot 1 becomes leftIcon, 4
        // rightIcon, 3 titleView and 2 subtitleView. Slot 0 is the root FrameLayout.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.leftIcon.setTag(null);
        this.rightIcon.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        // listeners
        listener2 = new IndexedClickListener(this, 2);
        listener3 = new IndexedClickListener(this, 3);
        listener1 = new IndexedClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void onButtonClick(int index, View v) {
        // Cases 1 to 3 each read mClickHandler once and pass it the clicked view if it is set, so
        // the handler tells the views apart by v. Any other index falls to default and does
        // nothing.
        switch (index) {
            case 1: {
                com.dalnezo.makefont.base.ViewClickHandler clickHandler = this.mClickHandler;
                boolean ClickHandlerJavaLangObjectNull = false;

                ClickHandlerJavaLangObjectNull = (clickHandler) != (null);
                if (ClickHandlerJavaLangObjectNull) {
                    clickHandler.onViewClicked(v);
                }
                break;
            }
            case 2: {
                com.dalnezo.makefont.base.ViewClickHandler clickHandler = this.mClickHandler;
                boolean ClickHandlerJavaLangObjectNull = false;

                ClickHandlerJavaLangObjectNull = (clickHandler) != (null);
                if (ClickHandlerJavaLangObjectNull) {
                    clickHandler.onViewClicked(v);
                }
                break;
            }
            case 3: {
                com.dalnezo.makefont.base.ViewClickHandler clickHandler = this.mClickHandler;
                boolean ClickHandlerJavaLangObjectNull = false;

                ClickHandlerJavaLangObjectNull = (clickHandler) != (null);
                if (ClickHandlerJavaLangObjectNull) {
                    clickHandler.onViewClicked(v);
                }
                break;
            }
            default:
            break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock keeps a setter that runs during the pass
            // from losing its bit; that bit is handled on the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The values are read after the bits are cleared. A concurrent setter therefore either
        // shows here or, at the latest, in the next pass.
        int status = this.mStatus;
        int textColor = this.mTextColor;
        java.lang.CharSequence title = this.mTitle;
        java.lang.CharSequence subtitle = this.mSubtitle;
        int statusVisibility = 0;
        int titleVisibility = 0;

        // Runs on a status change (0x2) or a full rebind. Example: right after construction status
        // is still 0, so statusEquals0 is true and rightIcon is GONE; a later setStatus with any
        // non-zero id makes it VISIBLE.
        if ((dirtyFlags & 0x22L) != 0) {

            // read status == 0
            boolean statusEquals0 = (status) == (0);
            if ((dirtyFlags & 0x22L) != 0) {
                if (statusEquals0) {
                    dirtyFlags |= 0x200L;
                }
                else {
                    dirtyFlags |= 0x100L;
                }
            }

            // read status == 0 ? View.GONE : View.VISIBLE
            statusVisibility = statusEquals0 ? android.view.View.GONE : android.view.View.VISIBLE;
        }

        // Runs on a title change (0x8) or a full rebind. Only null hides titleView, so an empty
        // title leaves it VISIBLE with no text. Right after construction the title is null, so the
        // view starts out GONE.
        if ((dirtyFlags & 0x28L) != 0) {

            // read title != null
            boolean titleJavaLangObjectNull = (title) != (null);
            if ((dirtyFlags & 0x28L) != 0) {
                if (titleJavaLangObjectNull) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
            }

            // read title != null ? View.VISIBLE : View.GONE
            titleVisibility = titleJavaLangObjectNull ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // Only a full rebind (0x20) attaches the click listeners.
        if ((dirtyFlags & 0x20L) != 0) {
            this.leftIcon.setOnClickListener(listener1);
            this.rightIcon.setOnClickListener(listener3);
            this.titleView.setOnClickListener(listener2);
            this.subtitleView.setOnClickListener(listener2);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            // setImageRes runs even when status is 0. In that case the next line then hides the
            // icon.
            ViewBinder.setImageRes(this.rightIcon, status);
            this.rightIcon.setVisibility(statusVisibility);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, title);
            this.titleView.setVisibility(titleVisibility);
        }
        // The int goes straight to TextView.setTextColor as a color value, not a resource id.
        // Until setTextColor is called, passes apply the field's default of 0.
        if ((dirtyFlags & 0x24L) != 0) {
            this.titleView.setTextColor(textColor);
        }
        // A subtitle change (0x10) or a full rebind writes mSubtitle into subtitleView.
        if ((dirtyFlags & 0x30L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleView, subtitle);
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
            // Assigns rather than ORs, which drops single-variable bits. This is harmless because
            // 0x20 falls inside every mask that executeBindings tests.
            mDirtyFlags = 0x20L;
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
        if (BR.presenter == variableId) {
            setClickHandler((com.dalnezo.makefont.base.ViewClickHandler) variable);
        }
        else if (BR.status == variableId) {
            // The (int) cast unboxes an Integer, so a null or a value of another type throws here.
            // The same holds for the text color id below.
            setStatus((int) variable);
        }
        else if (22 == variableId) {
            setTitle((java.lang.CharSequence) variable);
        }
        else if (BR.textColor == variableId) {
            setTextColor((int) variable);
        }
        else if (29 == variableId) {
            setSubtitle((java.lang.CharSequence) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
