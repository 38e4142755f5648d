/*
 * Binds a layout that holds a pull-to-refresh frame with a list, an image and three text views,
 * and sends clicks on three of those views to a presenter. mapBindings fills a seven-slot array
 * from the inflated root. The private constructor passes the slots to the superclass and creates
 * one IndexedClickListener per clickable view. executeBindings attaches the listeners when the
 * invalidate-all bit is dirty, and each click comes back through onButtonClick.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class FontSelectBinding extends ListPageBinding2 implements IndexedClickListener.ClickCallback {

	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;
	// views
	private final FrameLayout rootFrame;
	private final android.view.View.OnClickListener mCallback1;
	private final android.view.View.OnClickListener mCallback2;
	private final android.view.View.OnClickListener mCallback3;
	/**
	 * Bit 0x1 marks a new presenter and 0x2 a full invalidation. The field starts with every bit
	 * set until the constructor's invalidateAll replaces it with 0x2.
	 */
	private long mDirtyFlags = -1;

	static {
		sIncludes = null;
		// Views found by id go into slots 4 to 6. Slots 0 to 3 hold the root frame and the three
		// views whose tags the constructor clears.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.swipe_container, 4);
		sViewsWithIds.put(android.R.id.list, 5);
		sViewsWithIds.put(R.id.tv_select_count, 6);
	}

	public FontSelectBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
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
			case 3: {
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
		// Bit 0x1 is not tested here because the listeners fetch the presenter when clicked. For
		// example, setPresenter leaves only 0x1, 0x1 & 0x2 is 0, and nothing is rebound.
		if ((dirtyFlags & 0x2L) != 0) {
			this.iconView.setOnClickListener(mCallback1);
			this.titleView.setOnClickListener(mCallback3);
			this.subtitleView.setOnClickListener(mCallback2);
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


	private FontSelectBinding(DataBindingComponent bindingComponent, View root,
			Object[] bindings) {
		super(bindingComponent, root, 0
				, (ImageView) bindings[1]
				, (ListView) bindings[5]
				, (PtrClassicFrameLayout) bindings[4]
				, (TextView) bindings[3]
				, (TextView) bindings[2]
				, (TextView) bindings[6]
				);
		this.iconView.setTag(null);
		this.rootFrame = (FrameLayout) bindings[0];
		this.rootFrame.setTag(null);
		this.titleView.setTag(null);
		this.subtitleView.setTag(null);
		setRootTag(root);
		// listeners
		mCallback2 = new IndexedClickListener(this, 2);
		mCallback3 = new IndexedClickListener(this, 3);
		mCallback1 = new IndexedClickListener(this, 1);
		invalidateAll();
	}

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other id returns false, so the caller can tell that the variable was not taken.
        if (BR.presenter == variableId) {
            setPresenter((ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
