/*
 * Routes clicks from five views of an 8-slot PDF viewer layout to one ViewClickHandler. The
 * constructor maps the views, builds IndexedClickListener objects with ids 1 to 5 and calls
 * invalidateAll; the first executeBindings pass then attaches them. Each click reaches
 * onButtonClick, which forwards the clicked view to the current clickHandler. The setters,
 * hasPendingBindings and executeBindings share mDirtyFlags under synchronized(this).
 */
package com.dalnezo.makefont.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;

public class PdfViewBindingImpl extends AbstractPdfBinding implements com.dalnezo.makefont.generated.callback.IndexedClickListener.ClickCallback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 6 and 7 are found by id and are cast to PDFView and TextView. Slots 1 to 5 come
        // from binding tags, and slot 0 is the FrameLayout root.
        sViewsWithIds.put(R.id.view_pdf, 6);
        sViewsWithIds.put(R.id.tv_position, 7);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mContainer;
    /**
     * -1L keeps everything pending until invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener mClickListener5;
    private final android.view.View.OnClickListener mClickListener3;
    private final android.view.View.OnClickListener mClickListener4;
    private final android.view.View.OnClickListener mClickListener1;
    private final android.view.View.OnClickListener mClickListener2;

    public PdfViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private PdfViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order here must match the base constructor's parameters; a type mismatch throws
        // ClassCastException at runtime.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (com.github.barteksc.pdfviewer.PDFView) bindings[6]
            );
        // Clears the binding tags on the five clickable views and the root after lookup.
        this.prevButton.setTag(null);
        this.nextButton.setTag(null);
        this.mContainer = (android.widget.FrameLayout) bindings[0];
        this.mContainer.setTag(null);
        this.leftPanel.setTag(null);
        this.centerPanel.setTag(null);
        this.rightPanel.setTag(null);
        setRootTag(root);
        // listeners
        mClickListener5 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 5);
        mClickListener3 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 3);
        mClickListener4 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 4);
        mClickListener1 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 1);
        mClickListener2 = new com.dalnezo.makefont.generated.callback.IndexedClickListener(this, 2);
        // Runs after the listeners exist, because the pass it schedules attaches these final
        // fields.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit executeBindings acts on.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including after setHandler sets 0x1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields are tracked, so no observable change triggers a rebind.
        return false;
    }



    @Override
    public void setHandler(@Nullable ViewClickHandler Handler) {
        // Clicks read clickHandler when they happen, so a new handler takes effect at once. The
        // dirty bit and rebind lead to a pass that attaches nothing.
        this.clickHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // The change is announced under BR.presenter, the same id that setVariable accepts.
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    @Override
    public final void onButtonClick(int sourceId , android.view.View callbackArg_0) {
        // Every case passes the clicked view to clickHandler.onViewClicked, so the handler tells
        // the views apart by the View argument alone. For example, nextButton carries
        // mClickListener1, which was created with id 1, so its tap goes through case 1.
        switch(sourceId) {
            case 1: {
                // clickHandler
                com.dalnezo.makefont.base.ViewClickHandler clickHandler = this.clickHandler;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;



                // The handler is read once into a local, so the null check and the call use the
                // same reference. With no handler set, the click does nothing.
                clickHandlerJavaLangObjectNull = (clickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {




                    clickHandler.onViewClicked(callbackArg_0);
                }
                break;
            }
            // Id 2 comes from prevButton.
            case 2: {
                // clickHandler
                com.dalnezo.makefont.base.ViewClickHandler clickHandler = this.clickHandler;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;



                clickHandlerJavaLangObjectNull = (clickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {




                    clickHandler.onViewClicked(callbackArg_0);
                }
                break;
            }
            // Id 5 comes from leftPanel.
            case 5: {
                // clickHandler
                com.dalnezo.makefont.base.ViewClickHandler clickHandler = this.clickHandler;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;



                clickHandlerJavaLangObjectNull = (clickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {




                    clickHandler.onViewClicked(callbackArg_0);
                }
                break;
            }
            // Id 3 comes from centerPanel.
            case 3: {
                // clickHandler
                com.dalnezo.makefont.base.ViewClickHandler clickHandler = this.clickHandler;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;



                clickHandlerJavaLangObjectNull = (clickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {




                    clickHandler.onViewClicked(callbackArg_0);
                }
                break;
            }
            // Id 4 comes from rightPanel.
            case 4: {
                // clickHandler
                com.dalnezo.makefont.base.ViewClickHandler clickHandler = this.clickHandler;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;



                clickHandlerJavaLangObjectNull = (clickHandler) != (null);
                if (clickHandlerJavaLangObjectNull) {




                    clickHandler.onViewClicked(callbackArg_0);
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and zeroed under the lock, so a setHandler during this pass sets a
        // new bit and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Trace: after construction the flags are 0x2, so all five listeners attach. After
        // setHandler they are 0x1, and 0x1 & 0x2 is 0, so nothing is reattached.
        if ((dirtyFlags & 0x2L) != 0) {
                this.prevButton.setOnClickListener(mClickListener2);
                this.nextButton.setOnClickListener(mClickListener1);
                this.leftPanel.setOnClickListener(mClickListener5);
                this.centerPanel.setOnClickListener(mClickListener3);
                this.rightPanel.setOnClickListener(mClickListener4);
        }
    }
    /* flag mapping
        flag 0 (0x1L): Handler
        flag 1 (0x2L): null
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only BR.presenter is accepted, and it is mapped to setHandler. A value that is not a
        // ViewClickHandler throws ClassCastException.
        if (BR.presenter == variableId) {
            setHandler((ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
