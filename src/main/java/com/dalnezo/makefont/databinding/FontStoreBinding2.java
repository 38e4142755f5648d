/*
 * Abstract binding base for the fragment_main_font_store layout. It holds typed view references
 * and the presenter, selected index, font scale and spacing variables, while a subclass implements
 * the setters and the binding work. Callers get an instance through inflate, which returns the
 * binding created for that layout.
 */
package com.dalnezo.makefont.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.ViewClickHandler;
import com.dalnezo.makefont.commview.AutoChangeLineLayout;
import com.dalnezo.makefont.commview.progress.BeautySeekBar;

public abstract class FontStoreBinding2 extends ViewDataBinding {
	// property

	protected ViewClickHandler presenter;

	public abstract void setPresenter(ViewClickHandler presenter);

	public final TextView titleView;
	public final EditText inputField;
	public final LinearLayout toolbarLayout;
	public final View footerView;
	public final View overlayView;
	public final AutoChangeLineLayout tagLayout;
	public final TextView titleText;
	public final FrameLayout headerLayout;
	public final TextView statusText;
	public final BeautySeekBar seekBar;
	public final TextView subtitleText;

	/**
	 * Fields are filled by parameter position, not by matching names. For example, fontScaleText
	 * becomes titleView, fontSizeText becomes titleText, fontSpacingText becomes statusText,
	 * fontSpacingTag becomes subtitleText, filterListSplit becomes overlayView and listLine
	 * becomes footerView. Keep this in mind when wiring a subclass.
	 */
	protected FontStoreBinding2(Object _bindingComponent, View _root, int _localFieldCount, EditText contentInput, ImageView contentInputIcon, FrameLayout contentHeader, View filterListSplit, FrameLayout contentListLayout, ViewAnimator contentListBody, BeautySeekBar fontScaleSeekBar, TextView fontScaleText, TextView fontSizeText, TextView fontSizeTag, TextView fontSpacingText, TextView fontSpacingTag, LinearLayout contentToolbar, ConstraintLayout root, FrameLayout headerLayout, AutoChangeLineLayout tagLayout, View listLine, View footerPositioning, View sizeContainer) {
		super(_bindingComponent, _root, _localFieldCount);
		this.inputField = contentInput;
		this.toolbarLayout = contentToolbar;
		this.footerView = listLine;
		this.overlayView = filterListSplit;
		this.tagLayout = tagLayout;
		this.titleText = fontSizeText;
		this.headerLayout = headerLayout;
		this.statusText = fontSpacingText;
		this.seekBar = fontScaleSeekBar;
		this.subtitleText = fontSpacingTag;
		this.titleView = fontScaleText;
	}

	  @NonNull
	  public static FontStoreBinding2 inflate(@NonNull LayoutInflater inflater,
	   @Nullable ViewGroup root, boolean attachToRoot) {
	    // Passes the app-wide default DataBindingComponent, which is null if none has been set.
	    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	  }

	  /**
	   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
	   */
	  @NonNull
	  @Deprecated
	  public static FontStoreBinding2 inflate(@NonNull LayoutInflater inflater,
	   @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
	    // inflateInternal inflates fragment_main_font_store and returns the binding created for
	    // it. The cast throws ClassCastException if that binding is not a FontStoreBinding2.
	    return (FontStoreBinding2)inflateInternal(inflater, R.layout.fragment_main_font_store, root,
	      attachToRoot, bindingComponent);
	  }

	// property
	protected int selectedIndex;

	public abstract void setSelectedIndex(int next);

	// property
	protected float fontScale;

	public abstract void setFontScale(float next);

	// property
	protected float spacing;

	public abstract void setSpacing(float next);
}
