/*
 * Animates a zoom from a current scale to a target in small steps driven by its own message queue.
 * startAnimation picks the direction, and each step moves the ratio by the next factor-table entry
 * times a speed derived from the gap. Each step reports the new ratio through onChangeScale and
 * posts an immediate message, and handleMessage continues in whichever direction mZoomState
 * records. A run ends with the ratio snapped to the target, the state set back to idle and
 * onCompleted called. close drops a pending step.
 */
package com.samsung.android.sdk.pen.engine;

import android.os.Handler;
import android.os.Message;

class SpenZoomAnimation extends Handler {

	private static final String TAG = "SpenZoomAnimation";

	private enum ZoomState {
		IDLE_STATE, ZOOMIN_STATE, ZOOMOUT_STATE
	}

	private float mCenterX;
	private float mCenterY;
	private float mRatio;

	private static final int ZOOM_HANDLER_TIME = 0;

	private ZoomState mZoomState = ZoomState.IDLE_STATE;

	/**
	 * Per-step fractions of mDeltaRatio; the larger entries come first, so the zoom starts fast
	 * and slows near the target.
	 */
	private final float mZoomFactor[] = { (float) 0.1, (float) 0.1,
			(float) 0.1, (float) 0.07, (float) 0.07, (float) 0.05,
			(float) 0.05, (float) 0.02, (float) 0.02, (float) 0.02,
			(float) 0.02, (float) 0.02, (float) 0.02, (float) 0.02,
			(float) 0.02, (float) 0.02, (float) 0.02, (float) 0.02,
			(float) 0.02 };
	
	private float mZoomRatio = 1.5f;
	private float mDeltaRatio = 1.0f;
	/**
	 * Held per instance. It is reset to 0 when an animation starts or completes.
	 */
	private int mIndexZoomFactor = 0;
	private boolean mDoubleTapZoomable = true;

	private Listener mListener;

	public interface Listener {
		public void onChangeScale(float startX, float startY, float ratio);

		public void onCompleted();
	}

	public SpenZoomAnimation(Listener listener) {
		mListener = listener;
	}

	/**
	 * Does nothing while double-tap zoom is disabled. mDeltaRatio is twice the gap, so a zoom from
	 * 1.0 to 2.0 gets a delta of 2 and steps of 0.2, 0.2, 0.2, 0.14, 0.14 and 0.1, reaching 1.98.
	 * The seventh step of 0.1 overshoots and is clamped to 2.0. The first seven factors sum to
	 * 0.54, so any run reaches its target within seven steps. Equal ratios take the zoom-out path
	 * and complete at once.
	 */
	public void startAnimation(float startX, float startY, float ratio, float zoomRatio) {
		if (!mDoubleTapZoomable) {
			return;
		}
		
		mCenterX = startX;
		mCenterY = startY;
		mRatio = ratio;
		
		mZoomRatio = zoomRatio;
		mIndexZoomFactor = 0;
		
		float duration = (float) 0.5;
		
		if (mRatio < mZoomRatio) {
			mDeltaRatio = (mZoomRatio - mRatio) / duration;
			ZoomIn();
		} else {
			mDeltaRatio = (mRatio - mZoomRatio) / duration;
			ZoomOut();
		}
	}

	public boolean isWorking() {
		if (mZoomState == ZoomState.IDLE_STATE) {
			return false;
		} else {
			return true;
		}
	}

	public void close() {
		this.removeMessages(ZOOM_HANDLER_TIME);
	}

	private void ZoomIn() {
		if (mRatio >= mZoomRatio
				|| (mIndexZoomFactor >= mZoomFactor.length - 1)) {
			mRatio = mZoomRatio;
			mZoomState = ZoomState.IDLE_STATE;
			mIndexZoomFactor = 0;
			if (mListener != null) {
				mListener.onCompleted();
			}
			return;
		}

		mZoomState = ZoomState.ZOOMIN_STATE;
		mRatio += mZoomFactor[mIndexZoomFactor++] * mDeltaRatio;
		if (mRatio > mZoomRatio) {
			mRatio = mZoomRatio;
		}
		if (mListener != null) {
			mListener.onChangeScale(mCenterX, mCenterY, mRatio);
		}
		// Removing first keeps at most one step queued; a delay of 0 runs the next step on the
		// next pass of this handler's looper.
		this.removeMessages(ZOOM_HANDLER_TIME);
		this.sendEmptyMessageDelayed(ZOOM_HANDLER_TIME, 0);
	}

	private void ZoomOut() {
		if (mRatio <= mZoomRatio
				|| (mIndexZoomFactor >= mZoomFactor.length - 1)) {
			mRatio = mZoomRatio;
			mZoomState = ZoomState.IDLE_STATE;
			mIndexZoomFactor = 0;
			if (mListener != null) {
				mListener.onCompleted();
			}
			return;
		}

		mRatio -= mZoomFactor[mIndexZoomFactor] * mDeltaRatio;
		mIndexZoomFactor++;
		if (mRatio < mZoomRatio) {
			mRatio = mZoomRatio;
		}
		mZoomState = ZoomState.ZOOMOUT_STATE;
		if (mListener != null) {
			mListener.onChangeScale(mCenterX, mCenterY, mRatio);
		}
		this.removeMessages(ZOOM_HANDLER_TIME);
		this.sendEmptyMessageDelayed(ZOOM_HANDLER_TIME, 0);
	}

	@Override
	public void handleMessage(Message msg) {
		// In the idle state, incoming messages are ignored.
		switch (mZoomState) {
		case ZOOMIN_STATE:
			ZoomIn();
			break;
		case ZOOMOUT_STATE:
			ZoomOut();
			break;
		}
		super.handleMessage(msg);
	}

	public void setDoubleTapEnable(boolean enable) {
		mDoubleTapZoomable = enable;
		return;
	}
}
