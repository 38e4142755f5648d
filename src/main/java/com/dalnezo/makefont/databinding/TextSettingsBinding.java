/*
 * Binds a screen with a text input, a size seek bar, several clickable text views, and views whose
 * visibility and alpha follow two float values. Each setter stores its value, marks its own dirty
 * bit and requests a rebind. executeBindings then uses masks to update only the views a changed
 * value feeds. The value given to setSpacing is kept in the fontScale field and drives visibility
 * and footerView's alpha, while setFontScale's value is kept in the spacing field and drives
 * overlayView's alpha.
 */
package com.dalnezo.makefont.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.BR;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.generated.callback.IndexedClickListener;
import com.dalnezo.makefont.commview.AutoChangeLineLayout;
import com.dalnezo.makefont.commview.progress.BeautySeekBar;

public class TextSettingsBinding extends FontStoreBinding2 implements IndexedClickListener.ClickCallback {

	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;
	// views
	private final FrameLayout rootLayout;
	private final TextView textSize;
	private final android.view.View.OnClickListener mCallback1;
	private final android.view.View.OnClickListener mCallback2;
	private final android.view.View.OnClickListener mCallback3;
	private final android.view.View.OnClickListener mCallback4;
	private final android.view.View.OnClickListener mCallback5;
	/**
	 * Bits: 0x1 for setSpacing, 0x2 for presenter, 0x4 for the selected index, 0x8 for
	 * setFontScale and 0x10 for a full invalidation.
	 */
	private long mDirtyFlags = -1;

	static {
		sIncludes = null;
		sViewsWithIds = new SparseIntArray();
		// Views found by id take slots 9 to 20. Slots 0 to 8 are the root, textSize and the seven
		// other views whose tags the constructor clears.
		sViewsWithIds.put(R.id.qs_actionbar_parent, 9);
		sViewsWithIds.put(R.id.qs_layout_container, 10);
		sViewsWithIds.put(R.id.vg_operation_container, 11);
		sViewsWithIds.put(R.id.vg_operation, 12);
		sViewsWithIds.put(R.id.et_input, 13);
		sViewsWithIds.put(R.id.iv_aa, 14);
		sViewsWithIds.put(R.id.sb_text_size, 15);
		sViewsWithIds.put(R.id.view_space, 16);
		sViewsWithIds.put(R.id.tv_label_title, 17);
		sViewsWithIds.put(R.id.view_label, 18);
		sViewsWithIds.put(R.id.view_line, 19);
		sViewsWithIds.put(R.id.qs_default_container_for_fragment, 20);
	}

	public TextSettingsBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
	}

	@Override
	public void setFontScale(float fontScale) {
		// The value is stored in the spacing field, and through the 0x18 mask it becomes
		// overlayView's alpha.
		this.spacing = fontScale;
		synchronized (this) {
			mDirtyFlags |= 0x8L;
		}
		notifyPropertyChanged(BR.scale);
		super.requestRebind();
	}

	@Override
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		synchronized (this) {
			mDirtyFlags |= 0x4L;
		}
		notifyPropertyChanged(BR.selectedIndex);
		super.requestRebind();
	}

	@Override
	public void setSpacing(float spacing) {
		// The value is stored in the fontScale field, and through the 0x11 mask it sets the
		// visibility of toolbarLayout and footerView and footerView's alpha.
		this.fontScale = spacing;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(BR.spacing);
		super.requestRebind();
	}

	@Override
	public void setPresenter(ViewClickHandler presenter) {
		this.presenter = presenter;
		synchronized (this) {
			mDirtyFlags |= 0x2L;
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
			case 4: {
				if (presenter != null) {
					presenter.onViewClicked(view);
				}
				break;
			}
			case 5: {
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
		float fontScale = this.fontScale;
		float spacing = this.spacing;
		int selectedIndex = this.selectedIndex;
		int fontScaleAndroidViewViewVISIBLEAndroidViewViewGONE = 0;
		java.lang.String selectedIndexTextSizeAndroidStringPercent8 = null;
		boolean fontScaleFloat00 = false;

		// For example, setSpacing(0.5f) leaves 0x1, and 0x1 & 0x11 is nonzero. Since 0.5 > 0, both
		// views become View.VISIBLE and footerView's alpha becomes 0.5. A value of 0 or below
		// makes both views GONE.
		if ((dirtyFlags & 0x11L) != 0) {
			// read fontScale > 0
			fontScaleFloat00 = (fontScale) > (0f);
			if ((dirtyFlags & 0x11L) != 0) {
				if(fontScaleFloat00) {
						dirtyFlags |= 0x40L;
				}
				else {
						dirtyFlags |= 0x20L;
				}
			}


			// read fontScale > 0 ? View.VISIBLE : View.GONE
			fontScaleAndroidViewViewVISIBLEAndroidViewViewGONE = ((fontScaleFloat00) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
		}
		// read selectedIndex + R.string.percent_8
		if ((dirtyFlags & 0x14L) != 0) {


			// Java writes the int in decimal and appends the percent_8 string, so an index of 3
			// shows as "3" followed by that string.
			selectedIndexTextSizeAndroidStringPercent8 = selectedIndex + this.textSize.getResources().getString(R.string.percent_8);
		}
		if ((dirtyFlags & 0x18L) != 0) {
			// View.setAlpha exists from API level 11, so older builds skip the call.
			if(getBuildSdkInt() >= 11) {
				this.overlayView.setAlpha(spacing);
			}
		}
		if ((dirtyFlags & 0x14L) != 0) {
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textSize, selectedIndexTextSizeAndroidStringPercent8);
		}
		// Only a full invalidation attaches the listeners. Bit 0x2 is in no mask, because the
		// listeners fetch the presenter when clicked.
		if ((dirtyFlags & 0x10L) != 0) {
			// Ids by view: footerView 1, subtitleText 2, titleText 3, titleView 4, statusText 5.
			this.statusText.setOnClickListener(mCallback5);
			this.titleText.setOnClickListener(mCallback3);
			this.subtitleText.setOnClickListener(mCallback2);
			this.titleView.setOnClickListener(mCallback4);
			this.footerView.setOnClickListener(mCallback1);
		}
		if ((dirtyFlags & 0x11L) != 0) {
			this.toolbarLayout.setVisibility(fontScaleAndroidViewViewVISIBLEAndroidViewViewGONE);
			this.footerView.setVisibility(fontScaleAndroidViewViewVISIBLEAndroidViewViewGONE);
			if(getBuildSdkInt() >= 11) {
				this.footerView.setAlpha(fontScale);
			}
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
			// Every mask in executeBindings includes 0x10, so setting only this bit rebinds all
			// views on the next pass.
			mDirtyFlags = 0x10L;
		}
		requestRebind();
	}

	@Override
	protected boolean onFieldChange( int localFieldId , Object object , int fieldId ) {
		return false;
	}


	private TextSettingsBinding(DataBindingComponent bindingComponent, View root,
			Object[] bindings) {
		super(bindingComponent, root, 0
				, (EditText) bindings[13]
				, (ImageView) bindings[14]
				, (FrameLayout) bindings[9]
				, (View) bindings[8]
				, (FrameLayout) bindings[20]
				, (ViewAnimator) bindings[10]
				, (BeautySeekBar) bindings[15]
				, (TextView) bindings[7]
				, (TextView) bindings[4]
				, (TextView) bindings[17]
				, (TextView) bindings[2]
				, (TextView) bindings[6]
				, (LinearLayout) bindings[5]
				, (ConstraintLayout) bindings[12]
				, (FrameLayout) bindings[11]
				, (AutoChangeLineLayout) bindings[18]
				, (View) bindings[1]
				, (View) bindings[19]
				, (View) bindings[16]
				);
		this.rootLayout = (FrameLayout) bindings[0];
		this.rootLayout.setTag(null);
		// textSize and the root layout are the two slots not passed to the superclass, so this
		// class keeps them itself.
		this.textSize = (TextView) bindings[3];
		this.textSize.setTag(null);
		this.overlayView.setTag(null);
		this.statusText.setTag(null);
		this.titleText.setTag(null);
		this.subtitleText.setTag(null);
		this.titleView.setTag(null);
		this.toolbarLayout.setTag(null);
		this.footerView.setTag(null);
		setRootTag(root);
		// listeners
		mCallback5 = new IndexedClickListener(this, 5);
		mCallback2 = new IndexedClickListener(this, 2);
		mCallback4 = new IndexedClickListener(this, 4);
		mCallback3 = new IndexedClickListener(this, 3);
		mCallback1 = new IndexedClickListener(this, 1);
		invalidateAll();
	}

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.scale == variableId) {
            // Casting an Object to float unboxes a Float, so another boxed type such as Double
            // throws ClassCastException and null throws NullPointerException. The int cast below
            // needs an Integer in the same way.
            setFontScale((float) variable);
        }
        else if (BR.selectedIndex == variableId) {
            setSelectedIndex((int) variable);
        }
        else if (BR.spacing == variableId) {
            setSpacing((float) variable);
        }
        else if (BR.presenter == variableId) {
            setPresenter((ViewClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
