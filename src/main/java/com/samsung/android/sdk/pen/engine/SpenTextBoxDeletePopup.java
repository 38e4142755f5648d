/*
 * Shows a small delete button over a parent layout and reports a stored index range when the
 * button is pressed. init builds an 85x35 dp TextView once, adds it hidden to the parent and wires
 * a touch listener. show places the button near a given rectangle, keeps it inside the parent and
 * starts a 4-second auto-hide. The listener receives whatever start and end indices are stored at
 * the moment of the tap, so callers set them before showing. A Handler created during construction
 * drives the auto-hide, so the object must be built on a thread with a Looper.
 */
package com.samsung.android.sdk.pen.engine;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sdk.pen.util.SpenControlUtil;

class SpenTextBoxDeletePopup {
	
	private Context mContext = null;
	private TextView mDeleteTextPopup = null;
	private ViewGroup mParentLayout = null;
	
	/**
	 * Index range handed unchanged to the listener on tap; nothing here checks or orders it.
	 */
	private int mStartIndexInput = 0;
	private int mEndIndexInput = 0;
	
	private Handler mDeletePopupHandler = null;
	private DeletePopupListener mDeletePopupListener = null;
	
	private static final int SDK_VERSION = Build.VERSION.SDK_INT;
	
	public SpenTextBoxDeletePopup(Context context, ViewGroup layout) {
		mContext = context;
		mParentLayout = layout;
		init();
	}
	
	public interface DeletePopupListener {
		public void onDeleteLastSpeechInput(int startIndex, int endIndex);
	}
	
	private void init() {
		// dp sizes are converted to pixels with the display density; at density 2, 85x35 dp
		// becomes 170x70 px.
		final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();

		RelativeLayout.LayoutParams deleteTextPopupParam = new RelativeLayout.LayoutParams (
				(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,85, metrics), 
				(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,35, metrics));

		TextView deleteTextPopup = new TextView(mContext);
		deleteTextPopup.setLayoutParams(deleteTextPopupParam);
		deleteTextPopup.setGravity(Gravity.CENTER);
		deleteTextPopup.setBackgroundColor(0xFFDCDCDC);
		deleteTextPopup.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 15);
		deleteTextPopup.setTypeface(null, Typeface.BOLD);
		
		// Uses the localized label when one is found and "Delete" otherwise, and shows it
		// upper-cased.
		String buttonName = SpenControlUtil.getMultiLanguage(mContext, "string_delete_preset");
		if (buttonName == null) {
			buttonName = (String) "Delete";
		}
		deleteTextPopup.setText(buttonName.toUpperCase());
		
		deleteTextPopup.setTextColor(0xFF000000);

		// Replaces the plain background color set above with a bordered drawable.
		setDeletePopupBackground(deleteTextPopup);
		
		// The view is added once and kept GONE; show and hide only toggle its visibility, so it is
		// never added again.
		mParentLayout.addView(deleteTextPopup);
		deleteTextPopup.setVisibility(View.GONE);

		OnTouchListener touchListener = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts on the first touch down: the listener gets the stored range before the
				// popup hides, and returning true consumes the gesture. Other actions fall
				// through.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (mDeletePopupListener != null) {
						mDeletePopupListener.onDeleteLastSpeechInput(mStartIndexInput, mEndIndexInput);
					}
					hide();
					return true;
				}
				return false;
			}
		};
		deleteTextPopup.setOnTouchListener(touchListener);
		mDeleteTextPopup = deleteTextPopup;
		// A no-argument Handler binds to the looper of the constructing thread, which is where the
		// delayed hide runs.
		mDeletePopupHandler = new Handler();
	}
	
	/**
	 * Gives a border effect by layering the fill over a border-colored rectangle. The fill is
	 * inset 1 dp left and right, 0.5 dp at the top and 2 dp at the bottom, so the border shows
	 * thickest along the bottom. The int casts truncate, so at density 1 the top inset becomes 0
	 * px.
	 */
	@TargetApi(16)
	private void setDeletePopupBackground(TextView deleteText) {
		
		Drawable[] backDrawables = new Drawable[2];
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		
		GradientDrawable borderPaint = new GradientDrawable();
		borderPaint.setColor(0xFFCACCCD); // border color
		backDrawables[0] = borderPaint;
		
		GradientDrawable tempDrawanle = new GradientDrawable();
		tempDrawanle.setColor(0xFFDCDCDC); // background color;
		backDrawables[1] = tempDrawanle;
		
		LayerDrawable layerDrawable = new LayerDrawable(backDrawables);

		int backHorMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, metrics);
		int backVerMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, metrics);
		int backHorMargin1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, metrics);
		int backVerMargin2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, metrics);
		layerDrawable.setLayerInset(1, backHorMargin, backVerMargin, backHorMargin1, backVerMargin2);

		// setBackground exists only from API 16; older devices use setBackgroundDrawable.
		if (SDK_VERSION < 16) {
			deleteText.setBackgroundDrawable(layerDrawable);
		} else {
			deleteText.setBackground(layerDrawable);
		}
		
		return;
	}
	
	public TextView getDeleteTextPopupView() {
		return mDeleteTextPopup;
	}
	
	public int getEndIndexInput() {
		return mEndIndexInput;
	}
	
	public int getStartIndexInput() {
		return mStartIndexInput;
	}

	public void hide() {
		if (mDeleteTextPopup != null) {
			mDeleteTextPopup.setVisibility(View.GONE);
		}
	}
	
	public void setEndIndexInput(int index) {
		mEndIndexInput = index;
	}
	
	public void setListener(DeletePopupListener listener) {
		mDeletePopupListener = listener;
	}
	
	public void setStartIndexInput(int index) {
		mStartIndexInput = index;
	}
	
	/**
	 * A null rect positions the popup as if the rectangle were at the origin. The left edge is
	 * shifted 40 dp left of rect.left, then both margins are clamped to the parent: at density 2,
	 * rect.left 30 gives 30 - 80 = -50, which is clamped to 0. The clamps use the popup's current
	 * laid-out width and height.
	 */
	public void show(RectF rect) {
		if (rect == null) {
			rect = new RectF(0, 0, 0, 0);
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDeleteTextPopup.getLayoutParams();
		
		params.leftMargin = (int) rect.left - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, mContext.getResources().getDisplayMetrics()));
		params.topMargin = (int) rect.top;

		if (params.leftMargin < 0) {
			params.leftMargin = 0;
		} else if (params.leftMargin + mDeleteTextPopup.getWidth() > mParentLayout.getWidth()) {
			params.leftMargin = mParentLayout.getWidth() - mDeleteTextPopup.getWidth();
		}
		
		if (params.topMargin < 0) {
			params.topMargin = 0;
		} else if (params.topMargin + mDeleteTextPopup.getHeight() > mParentLayout.getHeight()) {
			params.topMargin = mParentLayout.getHeight() - mDeleteTextPopup.getHeight();
		}
		
		mDeleteTextPopup.setLayoutParams(params);
		mDeleteTextPopup.setVisibility(View.VISIBLE);
		mDeleteTextPopup.bringToFront();
		
		// Removing the pending hide first makes each show restart the 4000 ms timer, so an earlier
		// timer cannot hide the popup early.
		mDeletePopupHandler.removeCallbacks(hideDeletePopupRunable);
		mDeletePopupHandler.postDelayed(hideDeletePopupRunable, 4000);
	}
	
	/**
	 * Field initializers run before the constructor body, so this runnable exists by the time show
	 * can post it.
	 */
	private final Runnable hideDeletePopupRunable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};
}
