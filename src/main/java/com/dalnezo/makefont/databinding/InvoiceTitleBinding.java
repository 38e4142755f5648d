/*
 * Binds a layout of a ConstraintLayout root, an image and two text views, and sends clicks on the
 * root layout and the image to a presenter. mapBindings fills four slots: 0 is the root layout, 1
 * the image, and 2 and 3 the views found by id. The constructor creates two IndexedClickListeners,
 * and invalidateAll marks bit 0x2 so that the first executeBindings attaches them. setPresenter
 * only records the presenter and marks 0x1, which executeBindings never tests, because the
 * listeners read the presenter when clicked.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

public class InvoiceTitleBinding extends FontStoreItemBinding implements IndexedClickListener.ClickCallback {

	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;
	/**
	 * Bit 0x1 marks a new presenter and 0x2 a full invalidation; all bits start set.
	 */
	private long mDirtyFlags = -1;

	static {
		sIncludes = null;
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.tv_name, 2);
		sViewsWithIds.put(R.id.tv_show, 3);
	}

	private final android.view.View.OnClickListener mCallback1;
	private final android.view.View.OnClickListener mCallback2;

	public InvoiceTitleBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}

	@Override
	public void setPresenter(ViewClickHandler presenter) {
		this.presenter = presenter;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(BR.presenter);
		super.requestRebind();
	}

	@Override
	public final void onButtonClick(int buttonId, View view) {
		ViewClickHandler presenter = this.presenter;
		switch(buttonId) {
			case 1: {
				if (presenter != null) {
					presenter.onViewClicked(view);
				}
				break;
			}
			case 2: {
				if (presenter != null) {
					presenter.onViewClicked(view);
				}
				break;
			}
		}
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		// Id 2 goes to the image and id 1 to the root layout.
		if ((dirtyFlags & 0x2L) != 0) {
			this.iconView.setOnClickListener(mCallback2);
			this.rootLayout.setOnClickListener(mCallback1);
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


	private InvoiceTitleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
				, (ImageView) bindings[1]
				, (TextView) bindings[2]
				, (TextView) bindings[3]
				, (ConstraintLayout) bindings[0]
				);
		// The tags of the two bound views are cleared before setRootTag links the root view to
		// this binding.
		this.iconView.setTag(null);
		this.rootLayout.setTag(null);
		setRootTag(root);
		// listeners
		mCallback1 = new IndexedClickListener(this, 1);
		mCallback2 = new IndexedClickListener(this, 2);
		invalidateAll();
	}

    @Override
    public boolean setVariable(int variableId, Object variable) {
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
