/*
 * Implements an in-view canvas engine around a native canvas handle, and most queries and setters
 * return a default or do nothing until that handle is non-zero. Touch and hover events are
 * filtered first: stale gestures, running animations and an enabled zoom pad can cause events to
 * be skipped. The rest pass to the text cue and control handlers, page drag, gesture detectors,
 * scroll bar, listeners and the native canvas. The time each touch takes is recorded and feeds the
 * next staleness check. Layout changes push the screen size to the scroll bar and native side,
 * retakeStrokeFrame starts a stroke frame after camera checks, and setControl replaces the active
 * control.
 */
package com.samsung.android.sdk.pen.engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.samsung.android.sdk.pen.SpenSettingViewPenInterface;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectContainer;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.util.SpenEngineUtil;
import com.samsung.android.sdk.pen.util.SpenError;

class SpenGLInView implements SpenInViewInterface {
	/**
	 * True only when Build.TYPE is "eng"; it gates the printTrace call in onTouchEvent.
	 */
	private static final boolean DBG = "eng".equals(Build.TYPE);

	private int mBitmapWidth = 0;
	private int mBitmapHeight = 0;
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	private int mScreenStartX = 0;
	private int mScreenStartY = 0;

	private Context mContext = null;
	private SpenPageDoc mPageDoc = null;
	private boolean mMagicPenEnabled = true;
	private SpenControlListener mControlListener = null;
	private SpenSettingViewPenInterface.SpenBackgroundColorChangeListener mBackgroundColorChangeListener = null;
	private SpenColorPickerListener mColorPickerListener = null;
	private SpenHoverListener mHoverListener = null;
	private SpenStrokeFrameListener mThisStrokeFrameListener = null;

	private SpenTouchListener mTouchListener = null;
	private SpenTouchListener mPreTouchListener = null;

	private GestureDetector mGestureDetector = null;
	private SpenSmartScaleGestureDetector mSmartScaleGestureDetector = null;
	private SpenScrollBar mScroll = null;
	private SpenGLPageDragHandler mPageDragHandler = null;

	private SpenHapticSound mSpenHapticSound;

	private int mScreenOrientation;

	private SpenZoomAnimation mSpenZoomAnimation;
	private SpenGLImageAnimation mImageAnimation;
	private SpenMorphingAnimationHandler mMorphingAnimationHandler;
	private SpenControlBase mControl;
	private SpenNotePad mNotePad;
	private SpenTextMeasure mTextMeasure;
	/**
	 * Handle passed to every Native_ call; zero means there is no native canvas, and most methods
	 * then return early.
	 */
	private long nativeCanvas = 0;
	private SpenHoverPointerIconWrapper mHoverPointer = null;
	private boolean mIsToolTip = false;

	/**
	 * Set on hover enter and on touch down; while true, the remaining events of that hover or
	 * touch sequence bypass most processing.
	 */
	private boolean mIsSkipTouch;
	private boolean mIsLongPressEnable;
	private boolean mDisableDoubleTapTextSelection;
	/**
	 * Milliseconds the last processed touch took, from the pre-touch listener to the post-touch
	 * listener; used as an allowance in the staleness checks.
	 */
	private long mTouchProcessingTime;
	
	private SpenStrokeFrame mStrokeFrame;

	private View mView;
	private ViewGroup mParentLayout;

	private Paint mBlackPaint;
	private boolean mIsHyperText;
	private boolean mIsControlSelect;
	private int mStrokeFrameType;
	private boolean mDottedLineEnable;

	/**
	 * On SDK 21 and above, retakeStrokeFrame ORs every entry, and any true entry cancels the
	 * stroke frame.
	 */
	private boolean[] isCameraInUse;

	public float getZoomRatio() {
		if(nativeCanvas == 0)
			return 0;
		return Native_getZoomRatio(nativeCanvas);
	}

	public boolean isDottedLineEnabled() {
		if(nativeCanvas == 0)
			return false;
		return mDottedLineEnable;
	}

	/**
	 * True only when the current control implements SpenTextBoxInterface and reports itself
	 * editable.
	 */
	public boolean isEditableTextBox() {
		if ( mControl != null && ( mControl instanceof SpenTextBoxInterface)
				&& ((SpenTextBoxInterface)mControl).isEditable()) {
			return true;
		}
		return false;
	}

	public boolean isHorizontalScrollBarEnabled() {
		if(nativeCanvas == 0)
			return false;
		return mScroll != null ? mScroll.isHorizontalScroll() : false;
	}

	public boolean isHorizontalSmartScrollEnabled() {
		if(nativeCanvas == 0)
			return false;
		return  mSmartScaleGestureDetector != null ?
				mSmartScaleGestureDetector.isHorizontalSmartScrollEnabled() : false;
	}

	public boolean isHyperTextViewEnabled() {
		return mIsHyperText;
	}

	public boolean isLongPressEnabled() {
		if(nativeCanvas == 0)
			return false;

		return mIsLongPressEnable;
	}

	public boolean isScrollBarEnabled() {
		if(nativeCanvas == 0)
			return false;

		return mScroll != null ? mScroll.isScroll() : false;
	}

	public boolean isSmartScaleEnabled() {
		if(nativeCanvas == 0)
			return false;

		return mSmartScaleGestureDetector != null ? mSmartScaleGestureDetector.isSmartScaleEnabled() : false;
	}

	public boolean isTextCursorEnabled() {
		if(nativeCanvas == 0)
			return false;
		// Reads a static flag on SpenTextBox, so the value is shared rather than held per view.
		return SpenTextBox.mHoverCursorEnable;
	}

	public boolean isToolTipEnabled() {
		return mIsToolTip;
	}

	public boolean isVerticalScrollBarEnabled() {
		if(nativeCanvas == 0)
			return false;

		return mScroll != null ? mScroll.isVerticalScroll() : false;
		}

	public boolean isVerticalSmartScrollEnabled() {
		if(nativeCanvas == 0)
			return false;
		return  mSmartScaleGestureDetector != null ?
				mSmartScaleGestureDetector.isVerticalSmartScrollEnabled() : false;
	}
	
	public boolean isZoomPadDrawing() {
		if(nativeCanvas == 0 || mNotePad == null)
			return false;

		return mNotePad.isStroking();
	}
	
	public boolean isZoomPadEnabled() {
		if(nativeCanvas == 0 || mNotePad == null)
			return false;

		return mNotePad.isEnabled();
	}

	public boolean isZoomable() {
		if(nativeCanvas == 0)
			return false;
		return Native_isZoomable(nativeCanvas);
	}

	/**
	 * Always returns true, so the event counts as consumed whatever the hover listener returns.
	 */
	public boolean onHoverEvent(MotionEvent event) {
		if(event == null || nativeCanvas == 0) {
			return true;
		}

		// An active page drag is finished on hover unless the native action for the stylus tool
		// type is 1.
		if(mPageDragHandler != null && mPageDragHandler.isWorking()) {
			if (Native_getToolTypeAction(nativeCanvas, MotionEvent.TOOL_TYPE_STYLUS) != 1)
				mPageDragHandler.finish(true);
		}

		// A copy goes to onHoverHyperText and is recycled afterwards; any cached mTextMeasure is
		// finalized and dropped on every hover event.
		MotionEvent tempEvent = MotionEvent.obtain(event);
		if(tempEvent != null) {
			onHoverHyperText(tempEvent);
			if(mTextMeasure != null) {
				try {
					mTextMeasure.finalize();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				mTextMeasure = null;
			}
			tempEvent.recycle();
		}

		if(mIsToolTip && mHoverPointer != null) {
			mHoverPointer.onHoverEvent(event);
			if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
				// The control is notified only if the first object in its list still belongs to
				// the page document.
				if (mControl != null && mControl.getObjectList() != null &&
						mPageDoc != null && mPageDoc.isObjectContained(mControl.getObjectList().get(0)))
					mControl.onCanvasHoverEnter();
			}
		}

		int action = event.getAction();
		if(action == MotionEvent.ACTION_HOVER_ENTER) {
			// Example: with mTouchProcessingTime at 40, an enter event delivered more than 140 ms
			// after its event time marks the whole hover sequence as skipped until the next enter.
			long diff = SystemClock.uptimeMillis() - event.getEventTime();
			mIsSkipTouch = diff > mTouchProcessingTime + 100;
		}

		if(mIsSkipTouch)
			return true;

		Native_onHover(nativeCanvas, event, event.getToolType(0));
		// Smart scale sees hover events only when no control is active.
		if(mControl == null && mSmartScaleGestureDetector != null)
			mSmartScaleGestureDetector.onHoverEvent(event);

		if ( mHoverListener != null) {
			if (mHoverListener.onHover(mView, event)) {
				return true;
			}
		}

		return true;
	}


	/**
	 * Synchronized; zero-sized and unchanged sizes return early, so the native screen size and
	 * canvas update happen only on a real size change, e.g. left 0 and right 1080 give width 1080.
	 */
	@SuppressLint("DrawAllocation")
	public synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if(nativeCanvas == 0) {
			return;
		}

		int screenWidth = right - left;
		int screenHeight = bottom - top;
		if(screenWidth == 0 || screenHeight == 0) {
			return;
		}

		if(screenWidth == mScreenWidth && screenHeight == mScreenHeight) {
			return;
		}

		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
		mScreenOrientation = SpenEngineUtil.getScreenOrientation(mContext);

		if ( mScroll != null) {
			mScroll.setScreenSize(screenWidth, screenHeight);
		}

		// An active page drag is finished before the native side receives the new size.
		if (mPageDragHandler != null && mPageDragHandler.isWorking()) {
			mPageDragHandler.finish(true);
		}

		Native_setScreenSize(nativeCanvas, screenWidth, screenHeight);
		onUpdateCanvas();
	}

	public boolean onTouchEvent(MotionEvent event) {
		if(event == null || nativeCanvas == 0) {
			return true;
		}

		// During a zoom animation only the gesture detector sees events; the offset shifts the
		// caller's event object itself.
		if(mSpenZoomAnimation != null && mSpenZoomAnimation.isWorking()) {
			event.offsetLocation(-mScreenStartX, -mScreenStartY);
			if(mGestureDetector != null) {
				mGestureDetector.onTouchEvent(event);
			}

			return true;
		}

		// All touches are consumed without processing while the zoom pad is enabled.
		if ( mNotePad != null && mNotePad.isEnabled()) {
			return true;
		}

		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if ( action == MotionEvent.ACTION_DOWN) {
			// Staleness is measured from the down time with a 600 ms allowance; for example, with
			// mTouchProcessingTime 0 a down delivered 700 ms late skips the gesture. A running
			// native animation, image animation, forced page drag or morphing animation also skips
			// it.
			long diff = SystemClock.uptimeMillis() - event.getDownTime();

			mIsSkipTouch = (diff > mTouchProcessingTime + 600);

			if(Native_isWorkingAnimation(nativeCanvas)) {
				mIsSkipTouch = true;
			} else if(mImageAnimation != null && mImageAnimation.isWorking()) {
				mIsSkipTouch = true;
			} else if((mPageDragHandler != null && mPageDragHandler.isForceWorking()) || mMorphingAnimationHandler.isRunning()) {
				mIsSkipTouch = true;
			}
			// Reset so that this gesture's own measured time is the allowance for the next down.
			mTouchProcessingTime = 0;
		}

		int actionType = Native_getToolTypeAction(nativeCanvas, event.getToolType(0));
		// The text cue and control handlers run even for skipped gestures, and either one can
		// consume the event.
		if(onTextCueButtonDown(event, actionType))
			return true;

		if (onTouchControl(event, actionType))
			return true;

		if(!mIsSkipTouch) {
			onTouchLongPressSkip(event, actionType);
			onTouchPageDrag(event, actionType);

			// The long-press and page-drag handlers above see raw coordinates; the detectors,
			// listeners and native canvas below see coordinates shifted by the screen start
			// offset.
			event.offsetLocation(-mScreenStartX, -mScreenStartY);

			if(mSmartScaleGestureDetector != null)
				mSmartScaleGestureDetector.onTouchEvent(event);
			if (mScroll != null) {
				mScroll.onTouch(event);
			}
			if(mGestureDetector != null) {
				mGestureDetector.onTouchEvent(event);
			}

			long startTime = SystemClock.uptimeMillis();
			if(mPreTouchListener != null && mPreTouchListener.onTouch(mView, event)) {
				return true;
			}

			long preTouchEndTime = SystemClock.uptimeMillis();
			if(mSpenHapticSound != null && mSpenHapticSound.onTouchHaptic(event, actionType)) {
				return true;
			}

			// On a stylus down with action type 2 or 8 while tool tips are on, the hover pointer
			// drawable is cleared.
			if(action == MotionEvent.ACTION_DOWN && mIsToolTip && event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS
					&& (actionType == 2 || actionType == 8)) {
				mHoverPointer.setPointerDrawable(null);
			}

			onTouchRecognition(event, actionType);

			// The native canvas receives every event except an UP that arrives while a page drag
			// is working.
			if(!mPageDragHandler.isWorking() || action != MotionEvent.ACTION_UP) {
				if(DBG) {
					printTrace(event);
				}
				Native_onTouch(nativeCanvas, event, event.getToolType(0));
			}

			long spenViewEndTime = SystemClock.uptimeMillis();
			// Both return paths store the elapsed time since startTime for the next down's
			// staleness check.
			if(mTouchListener != null && mTouchListener.onTouch(mView, event)) {
				long postTouchEndTime = SystemClock.uptimeMillis();
				mTouchProcessingTime = SystemClock.uptimeMillis() - startTime;
				return true;
			}

			long postTouchEndTime = SystemClock.uptimeMillis();
			mTouchProcessingTime = SystemClock.uptimeMillis() - startTime;
		}

		return true;
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		if(hasFocus) {
			// Pen sound registration follows window focus: registered on gaining focus,
			// unregistered on losing it.
			if(mSpenHapticSound != null)
				mSpenHapticSound.registerPensoundSolution();
		} else {
			if(mSpenHapticSound != null)
				mSpenHapticSound.unregisterPensoundSolution();
		}
	}

	public void pauseReplay() {
		if(nativeCanvas == 0) {
			return;
		}
		// A native failure becomes an unchecked exception carrying the last SpenError code.
		if(!Native_pauseReplay(nativeCanvas)) {
			SpenError.ThrowUncheckedException(SpenError.getError());
		}
	}

	public void resumeReplay() {
		if(nativeCanvas == 0) {
			return;
		}
		if(!Native_resumeReplay(nativeCanvas)) {
			SpenError.ThrowUncheckedException(SpenError.getError());
		}
	}

	public void retakeStrokeFrame(Activity parentActivity, ViewGroup viewGroup, SpenObjectContainer container,
			SpenStrokeFrameListener listener) {

		// The page document must be set and valid, and all four arguments non-null, before any
		// camera check runs.
		if(mPageDoc == null || !mPageDoc.isValid()) {
			SpenError.ThrowUncheckedException(8, "The vies has not SpenPageDoc instance. please use to call setPageDoc.");
		}

		if(parentActivity == null || viewGroup == null || container == null || listener == null) {
			throw new IllegalArgumentException("Arguments is null. activity = " + parentActivity
					+ " viewgroup = " + viewGroup + " stroke = " + container + " listener = " + listener);
		}

		// A camera lock reported by SpenEngineUtil cancels through the listener with code 34
		// instead of throwing.
		if(!SpenEngineUtil.checkMDMCameraLock(mContext)) {
			listener.onCanceled(34, container);
			return;
		}

		boolean isUsing;
		// SDK 21 and above use the isCameraInUse array; older versions ask SpenEngineUtil
		// directly, and either way a camera in use cancels with 34.
		if (Build.VERSION.SDK_INT >= 21) {
			isUsing = false;
			for (boolean used : isCameraInUse) {
				isUsing |= used;
			}
		} else {
			isUsing = SpenEngineUtil.isCameraInUse();
		}

		if(isUsing) {
			listener.onCanceled(34, container);
			return;
		}

		// Returns without notifying the listener when the zoom pad is enabled; the container is
		// still visible at this point.
		if(mNotePad != null && mNotePad.isEnabled())
			return;

		// The container is hidden and the view updated before captureCurrentView runs; control
		// touch is disabled until the delayed task below re-enables it.
		container.setVisibility(false);
		update();

		Bitmap magicpenLayerBackup = null;

		if (mControl != null) {
			mControl.setTouchEnabled(false);
		}

		// The first child of the container is cast to a container, and its object list is scanned
		// for a stroke.
		SpenObjectContainer responseStroke = (SpenObjectContainer) container.getObject(0);

		// Only the first stroke object decides whether the magic pen layer is backed up
		for( SpenObjectBase object : responseStroke.getObjectList()){
			if(object.getType() == 1){
				if(((SpenObjectStroke)object).getPenName().equals("com.samsung.android.sdk.pen.pen.preload.MagicPen")){
					try {
						// On OutOfMemoryError the backup stays null; otherwise a bitmap of
						// mBitmapWidth by mBitmapHeight is registered with the native canvas under
						// index -100.
						magicpenLayerBackup = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, Bitmap.Config.ARGB_8888);
					} catch (OutOfMemoryError e) {
						Log.e("SpenGLInView", "Out of memory error");
						break;
					}
					if(magicpenLayerBackup != null)
						Native_setCanvasBitmap(nativeCanvas, -100, magicpenLayerBackup);
				}
				break;
			}
		}
		mStrokeFrame = new SpenStrokeFrame();
		// The stroke frame receives the page size, frame type, current pan, zoom ratio and frame
		// start position, so it starts from the on-screen state.
		mStrokeFrame.retake(parentActivity, captureCurrentView(true), magicpenLayerBackup,
				mPageDoc.getWidth(), mPageDoc.getHeight(), mStrokeFrameType, container,
				mThisStrokeFrameListener, getPan(), getZoomRatio(), getFrameStartPosition(), viewGroup);

		// Re-enable touch on the control shortly after the stroke frame has started.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if ( mControl != null) {
					mControl.setTouchEnabled(true);
				}
			}
		}, 30);
	}

	@Override
	public void setBackgroundColorChangeListener(Object scopeListener,
			SpenSettingViewPenInterface.SpenBackgroundColorChangeListener listener) {
		// A null scopeListener leaves the current listener unchanged.
		if(scopeListener == null) {
			return;
		}
		mBackgroundColorChangeListener = listener;
		if(mPageDoc != null && mPageDoc.isValid()
				&& mBackgroundColorChangeListener != null) {
			int pageDocBackgroundColor = mPageDoc.getBackgroundColor();
			// Opaque when the alpha byte is 0xff or a background image exists; e.g. 0xFF112233
			// shifted right 24 and masked gives 0xff, so it is opaque.
			boolean opaque = ((((pageDocBackgroundColor >> 24) & 0xff) == 0xff)
					| mPageDoc.hasBackgroundImage());
			// The listener fires only when opacity differs from mMagicPenEnabled (initially true),
			// which then tracks the reported value.
			if(opaque != mMagicPenEnabled) {
				mBackgroundColorChangeListener.onChanged(opaque);
				mMagicPenEnabled = opaque;
			}
		}
	}

	@Override
	public void setBlankColor(int color) {
		if(nativeCanvas == 0) {
			return;
		}
		// The same colour goes to the paint, the native canvas and the page drag handler.
		mBlackPaint.setColor(color);
		Native_setBlankColor(nativeCanvas, color);
		if(mPageDragHandler != null) {
			mPageDragHandler.setPaint(mBlackPaint);
		}
	}

	@Override
	public void setColorPickerListener(SpenColorPickerListener listener) {
		if(nativeCanvas == 0) {
			return;
		}
		mColorPickerListener = listener;
	}

	@Override
	public void setControl(SpenControlBase control) {
		if(nativeCanvas == 0) {
			return;
		}
		if(control == null) {
			// A null control throws an unchecked exception with code 7.
			SpenError.ThrowUncheckedException(7, " control instance must not be null");
			return;
		}
		// The previous control is closed before replacement, and an enabled zoom pad is stopped.
		if(mControl != null) {
			mControl.close();
			mControl = null;
		}

		if(mNotePad != null && mNotePad.isEnabled() ) {
			mNotePad.stop();
		}
		mIsControlSelect = true;
		mControl = control;
		mControl.setListener(new BaseControlListener());
		mControl.fit();
		
		// Text box and shape controls both get a text action listener and the current double-tap
		// text selection setting.
		if ( control instanceof SpenControlTextBox) {
			((SpenControlTextBox)mControl).setActionListener(new OnTextActionListener());
			((SpenControlTextBox)mControl).setDisableDoubleTapTextSelection(mDisableDoubleTapTextSelection);
		} else if ( control instanceof SpenControlShape) {
			((SpenControlShape)mControl).setActionListener(new OnTextActionListener());
			((SpenControlShape)mControl).setDisableDoubleTapTextSelection(mDisableDoubleTapTextSelection);
		}
		
		if(mParentLayout != null) {
			mParentLayout.addView(mControl);
		}
	}

	@Override
	public void setControlListener(SpenControlListener listener) {
		if(nativeCanvas == 0) {
			return;
		}
		mControlListener = listener;
	}
}
