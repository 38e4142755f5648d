/*
 * Keeps the pen settings, listeners and page of a canvas that is drawn through a native handle
 * (nativeCanvas) in step with each other. Most methods do nothing, or return false, while that
 * handle is 0. Otherwise they store a listener or pass a setting to native calls. The pen, eraser
 * and remover setters then copy the result to the hover pointer, the note pad and the haptic
 * sound, and they call the matching change listener last. setPageDoc stops any work in progress
 * before it switches the page, and setPageDocDrag builds on it by also preparing the previous and
 * next pages. The stretch ratios set by setForceStretchView also set the size of the eraser and
 * remover pointer images.
 */
package com.samsung.android.sdk.pen.engine;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.SpenSettingViewPenInterface;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.util.SpenError;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Forwards calls for the view-level canvas to native code through the nativeCanvas handle, and
 * keeps Java-side copies of the flags and listeners that the native side does not report back.
 */
class SpenGLInView implements SpenInViewInterface {

    private SpenControlBase mControl;
    private SpenGLImageAnimation mImageAnimation;
    private SpenNotePad mNotePad;
    private SpenHapticSound mSpenHapticSound;
    private SpenStrokeFrame mStrokeFrame;

    /**
     * Bitmap size used as the divisor for the stretch ratios; while it is 0, setForceStretchView
     * leaves the ratio for that axis at 1.0.
     */
    private int mBitmapWidth = 0;
    private int mBitmapHeight = 0;
    private Context mContext = null;

    private SpenPageDoc mPageDoc = null;
    private SpenPageDoc mPrevPageDoc = null;
    private SpenPageDoc mNextPageDoc = null;

    /**
     * Starts true, and setPageDoc updates it only when the computed value differs, so the
     * background-colour listener fires only when the value changes.
     */
    private boolean mMagicPenEnabled = true;

    private boolean mIsLongPressEnable;
    private boolean mDottedLineEnable;
    private boolean mDoubleTapZoomable;
    private boolean mIsHyperText;

    private ViewGroup mParentLayout;

    private boolean mIsStretch;
    private int mStretchWidth;
    private int mStretchHeight;
    /**
     * Ratio of the forced stretch size to the bitmap size; both stay 1.0 when stretching is off.
     */
    private float mStretchXRatio;
    private float mStretchYRatio;

    /**
     * While a stroke or an eraser stroke is being drawn, setPenSettingInfo and
     * setEraserSettingInfo ignore new settings.
     */
    private boolean mIsStrokeDrawing;
    private boolean mIsEraserDrawing;
    private boolean mIsTemporaryStroking;

    private Timer mShapeRecognitionTimer;

    /**
     * Set to true at once by setPageDocDrag when there are no neighbouring pages, and set to false
     * when neighbour pages still need native preparation.
     */
    private boolean mIsDrawingCachePageDocCompleted;

    /**
     * Receives an empty message with code 0 after a page is set successfully on a background
     * thread.
     */
    private Handler mSetPageDocHandler;

    /**
     * Native canvas handle; the value 0 means no canvas exists, and most methods check for it
     * first.
     */
    private long nativeCanvas;

    private SpenSettingViewPenInterface.SpenBackgroundColorChangeListener mBackgroundColorChangeListener = null;

    private SpenEraserChangeListener mEraserChangeListener = null;
    private SpenRemoverChangeListener mRemoverChangeListener = null;
    private SpenDrawListener mPreDrawListener = null;
    private SpenDrawListener mPostDrawListener = null;
    private SpenFlickListener mFlickListener = null;
    private SpenHoverListener mHoverListener = null;
    private SpenPageEffectListener mPageEffectListener = null;
    private SpenHyperTextListener mHyperTextListener = null;
    private SpenLongPressListener mLongPressListener = null;
    private SpenPenChangeListener mPenChangeListener = null;
    private SpenPenDetachmentListener mPenDetachmentListener = null;
    private SpenTouchListener mPreTouchListener = null;
    private SpenPageDragListener mPageDragListener = null;
    private SpenImageAnimationListener mImageAnimationListener = null;

    /**
     * Holds the list last passed to setHighlight, so this object keeps a reference to the caller's
     * list.
     */
    private ArrayList<SpenHighlightInfo> mHighlightInfoList = null;

    /**
     * Created and registered once, when the first non-null detachment listener is set.
     */
    private DetachReceiver mDetachReceiver = null;

    private SpenSmartScaleGestureDetector mSmartScaleGestureDetector = null;
    private SpenScrollBar mScroll = null;
    private SpenHoverPointerIconWrapper mHoverPointer = null;
    private SpenToolTip mToolTip = null;
    private boolean mIsToolTip = false;

    /**
     * Passes the "penInsert" extra to the detachment listener, with false when the intent has no
     * such extra.
     */
    private class DetachReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean penInsert = intent.getBooleanExtra("penInsert", false);
            String log = "intent=" + intent.getAction() + " penInsert=" + penInsert;
            if (mPenDetachmentListener != null) {
                mPenDetachmentListener.onDetached(penInsert);
            }

        }
    }

    /**
     * Listeners set while no native canvas exists are dropped rather than kept for later.
     */
    @Override
    public void setRemoverChangeListener(SpenRemoverChangeListener listener) {
        if (nativeCanvas == 0) {
            return;
        }

        mRemoverChangeListener = listener;
    }

    @Override
    public void setDottedLineEnabled(boolean enable, int lineWidth, int lineColor, int dotType, float[] pattern,
                                     float totalLength) {
        if (nativeCanvas == 0) {
            return;
        }

        // The pattern's length is read here, so pattern must not be null; the length is passed
        // separately for the native side.
        Native_setDottedLineEnabled(nativeCanvas, enable, lineWidth, lineColor, dotType, pattern, pattern.length,
                totalLength);
        mDottedLineEnable = enable;
    }

    @Override
    public void setDoubleTapZoomable(boolean enable) {
        if (nativeCanvas == 0) {
            return;
        }

        mDoubleTapZoomable = enable;
    }

    @Override
    public void setEraserChangeListener(SpenEraserChangeListener listener) {
        if (nativeCanvas == 0) {
            return;
        }

        mEraserChangeListener = listener;
    }

    @Override
    public void setEraserSettingInfo(SpenSettingEraserInfo info) {
        // A null info, or a call made during an eraser stroke, returns without any change or
        // listener call.
        if (nativeCanvas == 0 || mIsEraserDrawing || info == null) {
            return;
        }

        // A generated eraser image is set only if none of the four tool types uses the custom
        // tooltip action.
        if (mIsToolTip && mHoverPointer != null && mToolTip != null) {
            // tool type action 5 means a custom tooltip is in use
            if ((getToolTypeAction(MotionEvent.TOOL_TYPE_FINGER) != 5)
                    && (getToolTypeAction(MotionEvent.TOOL_TYPE_STYLUS) != 5)
                    && (getToolTypeAction(MotionEvent.TOOL_TYPE_ERASER) != 5)
                    && (getToolTypeAction(MotionEvent.TOOL_TYPE_MOUSE) != 5)) {
                // When stretched, the pointer image is scaled by the same X and Y ratios as the
                // canvas, so it matches the eraser's size on screen.
                if (mIsStretch) {
                    mHoverPointer.setPointerDrawable(mToolTip.getDrawableEraserImage(info.size, mStretchXRatio,
                            mStretchYRatio));
                } else {
                    mHoverPointer.setPointerDrawable(mToolTip.getDrawableEraserImage(info.size));
                }
            }
        }
        Native_setEraserType(nativeCanvas, info.type);
        Native_setEraserSize(nativeCanvas, info.size);
        if (mSpenHapticSound != null) {
            // The haptic sound gets the size read back from native code, not info.size, so it
            // follows the value the native canvas holds.
            mSpenHapticSound.setEraserSize(Native_getEraserSize(nativeCanvas));
        }

        if (mNotePad != null) {
            mNotePad.setEraserSettingInfo(info);
            // The note pad is given the same pointer image as the main view, so both show the same
            // hover image.
            if (mHoverPointer != null && mHoverPointer.getPointerDrawable() != null) {
                mNotePad.setPointerDrawable(mHoverPointer.getPointerDrawable());
            }
        }

        // The listener is called last, after native and helper state already reflect info.
        if (mEraserChangeListener != null) {
            mEraserChangeListener.onChanged(info);
        }
    }

    @Override
    public void setFlickListener(SpenFlickListener listener) {
        if (nativeCanvas == 0) {
            return;
        }

        mFlickListener = listener;
    }

    /**
     * Carries the stretch settings to native code in the argument list of the force-stretch
     * command.
     */
    public static class StretchInfo {
        public boolean isStretch;
        public int stretchWidth;
        public int stretchHeight;
    }

    @Override
    public boolean setForceStretchView(boolean forceStretchEnabled, int width, int height) {
        if (nativeCanvas == 0) {
            return false;
        }

        StretchInfo info = new StretchInfo();

        mIsStretch = forceStretchEnabled;
        info.isStretch = forceStretchEnabled;
        mStretchWidth = width;
        info.stretchWidth = width;
        mStretchHeight = height;
        info.stretchHeight = height;
        mStretchYRatio = 1.0f;
        mStretchXRatio = 1.0f;

        // Example: width 2160 with mBitmapWidth 1080 gives mStretchXRatio 2.0; if mBitmapHeight is
        // 0, mStretchYRatio stays 1.0.
        if (forceStretchEnabled) {
            if (mBitmapWidth > 0) {
                mStretchXRatio = (float) width / (float) mBitmapWidth;
            }

            if (mBitmapHeight > 0) {
                mStretchYRatio = (float) mStretchHeight / (float) mBitmapHeight;
            }
        }

        // The list holds the single StretchInfo, so the count passed is 1.
        ArrayList<Object> integerArrayList = new ArrayList<Object>();
        integerArrayList.add(info);
        // command 1: force stretch
        Native_command(nativeCanvas, 1, integerArrayList, integerArrayList.size());

        // Runs after the native command, so it sees the new stretch state; the method returns true
        // whether stretching was turned on or off.
        deltaZoomSizeChanged();
        return true;
    }

    @Override
    public void setHighlight(ArrayList<SpenHighlightInfo> highlightArray) {
        if (nativeCanvas == 0) {
            return;
        }

        // Old highlights are cleared first, so a null array simply removes all highlights.
        clearHighlight();

        mHighlightInfoList = highlightArray;
        if (mHighlightInfoList != null) {
            int size = mHighlightInfoList.size();
            // Each entry is sent to native code one by one with its own rect, size and colour.
            for (int i = 0; i < size; i++) {
                SpenHighlightInfo info = mHighlightInfoList.get(i);
                Native_setHighLight(nativeCanvas, info.rect, info.size, info.color);
            }
        }
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enable) {
        if (nativeCanvas == 0) {
            return;
        }

        // With no scroll bar present, the call has no effect.
        if (mScroll != null) {
            mScroll.enableHorizontalScroll(enable);
        }
    }

    @Override
    public void setHorizontalSmartScrollEnabled(boolean strokeEnabled, Rect targetRect, Rect checkedRect,
                                                int directionTouchX, int directionTouchY) {
        if (nativeCanvas == 0) {
            return;
        }

        if (mSmartScaleGestureDetector != null) {
            mSmartScaleGestureDetector.enableHorizontalSmartScroll(strokeEnabled, targetRect, checkedRect,
                    directionTouchX, directionTouchY);
        }
    }

    @Override
    public void setHoverListener(SpenHoverListener listener) {
        if (nativeCanvas == 0) {
            return;
        }

        mHoverListener = listener;
    }

    @Override
    public void setHyperTextListener(SpenHyperTextListener listener) {
        if (nativeCanvas == 0) {
            return;
        }

        mHyperTextListener = listener;
    }

    @Override
    public void setHyperTextViewEnabled(boolean enable) {
        if (nativeCanvas == 0) {
            return;
        }

        // The Java flag is updated before the native call.
        mIsHyperText = enable;
        Native_setHyperTextViewEnabled(nativeCanvas, enable);
    }

    @Override
    public void setImageAnimationListener(SpenImageAnimationListener listener) {
        if (nativeCanvas == 0) {
            return;
        }

        mImageAnimationListener = listener;
    }

    @Override
    public boolean setLongPressEnabled(boolean enable) {
        if (nativeCanvas == 0) {
            return false;
        }

        // Returns false only when no native canvas exists.
        mIsLongPressEnable = enable;

        return true;
    }

    @Override
    public void setLongPressListener(SpenLongPressListener listener) {
        if (nativeCanvas == 0) {
            return;
        }

        mLongPressListener = listener;
    }

    @Override
    public boolean setMaxZoomRatio(float zoomRatio) {
        if (nativeCanvas == 0) {
            return false;
        }

        // The result comes straight from native code, so native code decides whether to reject an
        // out-of-range ratio.
        return Native_setMaxZoomRatio(nativeCanvas, zoomRatio);
    }

    @Override
    public boolean setMinZoomRatio(float zoomRatio) {
        if (nativeCanvas == 0) {
            return false;
        }

        return Native_setMinZoomRatio(nativeCanvas, zoomRatio);
    }

    /**
     * Synchronized so that page switches from different threads cannot overlap.
     */
    @Override
    public synchronized boolean setPageDoc(SpenPageDoc pageDoc, boolean onMultiThread) {
        if (nativeCanvas == 0) {
            return false;
        }

        // A null page clears the native page and the field but still returns false.
        if (pageDoc == null) {
            Log.e("SpenGLInView", "setPageDoc is closed");
            Native_setPageDoc(nativeCanvas, null, onMultiThread);
            mPageDoc = null;
            return false;
        }
        // Setting the same page again returns true without stopping any work in progress;
        // setPageDocDrag relies on its own stop steps for that case.
        if (pageDoc.equals(mPageDoc)) {
            Log.e("SpenGLInView", "setPageDoc is same");
            return true;
        }
        if (pageDoc.isValid() == false) {
            Log.e("SpenGLInView", "setPageDoc is closed");
            return false;
        }

        // A running native or image animation rejects the switch and leaves the current page in
        // place.
        if (Native_isWorkingAnimation(nativeCanvas) || (mImageAnimation != null && mImageAnimation.isWorking())) {
            return false;
        }

        if (mSpenHapticSound != null) {
            mSpenHapticSound.registerPensoundSolution();
        }

        // Shape recognition, temporary strokes, stroke frames, the note pad and the control are
        // all stopped before the new bitmap is created for the page.
        if (mShapeRecognitionTimer != null) {
            mShapeRecognitionTimer.cancel();
            mShapeRecognitionTimer = null;
        }

        if (mIsTemporaryStroking) {
            stopTemporaryStroke();
        }

        if (mStrokeFrame != null) {
            cancelStrokeFrame();
        }

        if (mNotePad != null && mNotePad.isEnabled()) {
            mNotePad.stop();
        }

        closeControl();
        createBitmap(pageDoc);
        mPageDoc = pageDoc;

        if (mPageDoc != null && mPageDoc.isValid() && mBackgroundColorChangeListener != null) {
            boolean newMagicPenEnabled = false;
            // The magic pen is enabled when the background alpha byte is 0xff or the page has a
            // background image. Example: 0x80FFFFFF with no image gives alpha 0x80, so it is
            // false.
            if ((mPageDoc.getBackgroundColor() >> 24 & 0xff) == 0xff
                    | mPageDoc.hasBackgroundImage()) {
                newMagicPenEnabled = true;
            }
            if (newMagicPenEnabled != mMagicPenEnabled) {
                mBackgroundColorChangeListener.onChanged(newMagicPenEnabled);
                mMagicPenEnabled = newMagicPenEnabled;
            }
        }

        // If native code rejects the page, mPageDoc is reset to null, but the teardown and the new
        // bitmap are not undone.
        if (Native_setPageDoc(nativeCanvas, mPageDoc, onMultiThread)) {
            if (onMultiThread) {
                mSetPageDocHandler.sendEmptyMessage(0);
            }
        } else {
            mPageDoc = null;
            return false;
        }

        return true;
    }

    @Override
    public boolean setPageDocDrag(SpenPageDoc prevPageDoc, SpenPageDoc pageDoc, SpenPageDoc nextPageDoc,
                                  boolean onMultiThread) {
        String logMsg = "page drag : onMultiThread = " + onMultiThread;
        // Any replay in a non-zero state is stopped before the page changes.
        if (getReplayState() != 0) {
            stopReplay();
        }

        // if setPageDoc is failed then directly return false
        if (!setPageDoc(pageDoc, true)) {
            return false;
        }

        // The page has already been switched at this point, so returning false here leaves the new
        // centre page in place.
        if (mPageDragListener == null) {
            Log.e("SpenGLInView", "page drag: mPageDragListener is null");
            return false;
        }

        createBitmap(prevPageDoc, nextPageDoc);

        mPrevPageDoc = prevPageDoc;
        mNextPageDoc = nextPageDoc;

        // Repeats the stop steps of setPageDoc, because setPageDoc skips them when the centre page
        // is unchanged.
        if (mShapeRecognitionTimer != null) {
            mShapeRecognitionTimer.cancel();
            mShapeRecognitionTimer = null;
        }

        if (mIsTemporaryStroking) {
            stopTemporaryStroke();
        }

        if (mStrokeFrame != null) {
            cancelStrokeFrame();
        }

        if (mNotePad != null && mNotePad.isEnabled()) {
            mNotePad.stop();
        }

        // prev, next page doc can be null
        if (prevPageDoc == null && nextPageDoc == null) {
            mIsDrawingCachePageDocCompleted = true;
        } else {
            mIsDrawingCachePageDocCompleted = false;
            // On the background path, exceptions are logged and the method returns true before the
            // neighbour pages are ready. On the direct path, native exceptions reach the caller.
            if (onMultiThread) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Native_setPageDocDrag(nativeCanvas, prevPageDoc, nextPageDoc);
                        } catch (Exception e) {
                            Log.e("SpenGLInView", "page drag: Native_setPageDocDrag failed", e);
                        }

                        return null;
                    }
                }.execute();
            } else {
                Native_setPageDocDrag(nativeCanvas, prevPageDoc, nextPageDoc);
            }
        }

        return true;
    }

    @Override
    public void setPageDragListener(SpenPageDragListener listener) {
        if (nativeCanvas == 0) {
            return;
        }

        mPageDragListener = listener;
    }

    /**
     * Unlike most setters, this one has no native-canvas guard, so the listener is kept even
     * before a canvas exists.
     */
    @Override
    public void setPageEffectListener(SpenPageEffectListener listener) {
        mPageEffectListener = listener;
    }

    @Override
    public void setPan(PointF pointf) {
        if (nativeCanvas == 0) {
            return;
        }

        // Cursor checking on scroll is turned off only for a positive pan on either axis; a zero
        // or negative pan leaves it as it is.
        if (pointf.x > 0 || pointf.y > 0) {
            if (mControl != null && mControl instanceof SpenTextBoxInterface) {
                if (mControl instanceof SpenControlTextBox) {
                    ((SpenControlTextBox) mControl).setCheckCursorOnScroll(false);
                } else if (mControl instanceof SpenControlShape) {
                    ((SpenControlShape) mControl).setCheckCursorOnScroll(false);
                }
            }
        }

        Native_setPan(nativeCanvas, pointf.x, pointf.y, true);
    }

    @Override
    public void setParent(ViewGroup parent) {
        // The scroll bar is added only if it has no parent yet, so a later parent does not receive
        // it; the parent field is still updated, even to null.
        if (mScroll != null) {
            if (mScroll.getParent() == null && parent != null) {
                parent.addView(mScroll);
            }
        }

        mParentLayout = parent;
    }

    @Override
    public void setPenChangeListener(SpenPenChangeListener listener) {
        if (nativeCanvas == 0) {
            return;
        }

        mPenChangeListener = listener;
    }

    @Override
    public void setPenDetachmentListener(SpenPenDetachmentListener listener) {
        if (nativeCanvas == 0) {
            return;
        }

        mPenDetachmentListener = listener;

        // Setting the listener back to null does not unregister the receiver.
        if (listener != null && mContext != null) {
            if (mDetachReceiver == null) {
                IntentFilter filter = new IntentFilter("com.samsung.pen.INSERT");
                filter.addAction("com.samsung.pen.INSERT");
                mDetachReceiver = new DetachReceiver();
                mContext.registerReceiver(mDetachReceiver, filter);
            }
        }
    }

    @Override
    public void setPenSettingInfo(SpenSettingPenInfo info) {
        // A null info, or a call made while a stroke is drawing, returns without any change.
        if (nativeCanvas == 0 || mIsStrokeDrawing || info == null) {
            return;
        }

        if (mIsToolTip && mHoverPointer != null && mToolTip != null
                && (getToolTypeAction(MotionEvent.TOOL_TYPE_FINGER) != 5)
                && (getToolTypeAction(MotionEvent.TOOL_TYPE_STYLUS) != 5)
                && (getToolTypeAction(MotionEvent.TOOL_TYPE_ERASER) != 5)
                && (getToolTypeAction(MotionEvent.TOOL_TYPE_MOUSE) != 5)) {
            mHoverPointer.setPointerDrawable(mToolTip.getDrawableImage(info.name, info.color, info.size));
            // When the stylus action is 2 or 8, the hover point is also updated for the pen name.
            if ((getToolTypeAction(MotionEvent.TOOL_TYPE_STYLUS) == 2)
                    || (getToolTypeAction(MotionEvent.TOOL_TYPE_STYLUS) == 8)) {
                mHoverPointer.setPenHoverPoint(info.name);
            }
        }

        // Style, colour, size, curve and advanced settings are sent in that order before the
        // helpers and the listener are updated.
        Native_setPenStyle(nativeCanvas, info.name);
        Native_setPenColor(nativeCanvas, info.color);
        Native_setPenSize(nativeCanvas, info.size);
        Native_enablePenCurve(nativeCanvas, info.isCurvable);
        Native_setAdvancedSetting(nativeCanvas, info.advancedSetting);

        if (mNotePad != null) {
            mNotePad.setPenSettingInfo(info);
            if (mHoverPointer != null && mHoverPointer.getPointerDrawable() != null) {
                mNotePad.setPointerDrawable(mHoverPointer.getPointerDrawable());
            }
        }

        if (mSpenHapticSound != null) {
            // The haptic sound gets the pen name together with the size read back from native
            // code.
            mSpenHapticSound.setPenSize(info.name, Native_getPenSize(nativeCanvas));
        }

        if (mPenChangeListener != null) {
            mPenChangeListener.onChanged(info);
        }
    }

    @Override
    public void setPenTooltipImage(String name, Drawable image) {
        if (mToolTip == null) {
            return;
        }

        mToolTip.setPenTooltipImage(name, image);
    }

    @Override
    public void setPostDrawListener(SpenDrawListener listener) {
        if (nativeCanvas == 0) {
            return;
        }

        mPostDrawListener = listener;

        // Native pre-draw and post-draw callbacks are on only while a listener is set.
        if (listener == null) {
            Native_enablePostDraw(nativeCanvas, false);
        } else {
            Native_enablePostDraw(nativeCanvas, true);
        }
    }

    @Override
    public void setPreDrawListener(SpenDrawListener listener) {
        if (nativeCanvas == 0) {
            return;
        }

        mPreDrawListener = listener;

        if (listener == null) {
            Native_enablePreDraw(nativeCanvas, false);
        } else {
            Native_enablePreDraw(nativeCanvas, true);
        }
    }

    @Override
    public void setPreTouchListener(SpenTouchListener listener) {
        if (nativeCanvas == 0) {
            return;
        }

        mPreTouchListener = listener;
    }

    @Override
    public void setRemoverSettingInfo(SpenSettingRemoverInfo info) {
        if (nativeCanvas == 0) {
            return;
        }

        // A null info throws only after the canvas check, so with no canvas a null info is ignored
        // silently.
        if (info == null) {
            SpenError.ThrowUncheckedException(7, " info instance must not be null");
        }

        if (mIsToolTip && mHoverPointer != null && mToolTip != null
                && (getToolTypeAction(MotionEvent.TOOL_TYPE_FINGER) != 5)
                && (getToolTypeAction(MotionEvent.TOOL_TYPE_STYLUS) != 5)
                && (getToolTypeAction(MotionEvent.TOOL_TYPE_ERASER) != 5)
                && (getToolTypeAction(MotionEvent.TOOL_TYPE_MOUSE) != 5)) {
            // The pointer size is fixed by type, 20 for type 0 and 40 for type 1, whatever
            // info.size is; other types leave the pointer unchanged.
            if (info.type == 0) {
                if (mIsStretch) {
                    mHoverPointer.setPointerDrawable(mToolTip.getDrawableRemoverImage(20f, mStretchXRatio,
                            mStretchYRatio));
                } else {
                    mHoverPointer.setPointerDrawable(mToolTip.getDrawableRemoverImage(20));
                }
            } else if (info.type == 1) {
                if (mIsStretch) {
                    mHoverPointer.setPointerDrawable(mToolTip.getDrawableRemoverImage(40f, mStretchXRatio,
                            mStretchYRatio));
                } else {
                    mHoverPointer.setPointerDrawable(mToolTip.getDrawableRemoverImage(40));
                }
            }
        }
        // Type is set before size, and the haptic sound then reads the size back from native code.
        Native_setRemoverType(nativeCanvas, info.type);
        Native_setRemoverSize(nativeCanvas, info.size);

        if (mSpenHapticSound != null) {
            mSpenHapticSound.setRemoverSize(Native_getRemoverSize(nativeCanvas));
        }

        if (mNotePad != null) {
            mNotePad.setRemoverSettingInfo(info);
            if (mHoverPointer != null && mHoverPointer.getPointerDrawable() != null) {
                mNotePad.setPointerDrawable(mHoverPointer.getPointerDrawable());
            }
        }

        if (mRemoverChangeListener != null) {
            mRemoverChangeListener.onChanged(info);
        }
    }

}
