/*
 * Wraps a layout that holds a frame, a text view, a horizontal scroll view and a RecyclerView,
 * with no values bound into them. mapBindings fills five slots: 0 is the root ConstraintLayout,
 * and 1 to 4 are the views found by id. The private constructor passes these slots on, with null
 * for the superclass's fourth view argument. The click handler passed in is only stored in
 * clickHandler.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.main.view.HorizontalScrollView;

public class LetterPaperBinding extends AbstractFontDetailFooterBinding  {

	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;
	// views
	private final ConstraintLayout rootLayout;
	private long mDirtyFlags = -1;

	static {
		sIncludes = null;
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.vg_letter_paper, 1);
		sViewsWithIds.put(R.id.tv_letter_paper_more, 2);
		sViewsWithIds.put(R.id.hsv_letter_paper, 3);
		sViewsWithIds.put(R.id.rv_letter_paper, 4);
	}

	public LetterPaperBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
	}

	@Override
	public void setHandler(ViewClickHandler handler) {
		this.clickHandler = handler;
	}

	@Override
	protected void executeBindings() {
		synchronized (this) {
			mDirtyFlags = 0;
		}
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
			mDirtyFlags = 0x2L;
		}
		requestRebind();
	}

	@Override
	protected boolean onFieldChange( int localFieldId , Object object , int fieldId ) {
		return false;
	}


	private LetterPaperBinding(DataBindingComponent bindingComponent, View root,
			Object[] bindings) {
		super(bindingComponent, root, 0
				, (HorizontalScrollView) bindings[3]
				, (RecyclerView) bindings[4]
				, (TextView) bindings[2]
				, null
				, (FrameLayout) bindings[1]
				);
		this.rootLayout = (ConstraintLayout) bindings[0];
		// The root layout's tag is set to the tag_sw600dp string resource rather than cleared.
		this.rootLayout.setTag(this.rootLayout.getResources().getString(R.string.tag_sw600dp));
		setRootTag(root);
		invalidateAll();
	}

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // The presenter variable id is accepted and stored as the handler.
        if (BR.presenter == variableId) {
            setHandler((ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
