/*
 * Connects a view, backed by a native canvas handle, to page documents, touch gestures and editing
 * controls. Nested listener classes receive control, gesture, broadcast, image-animation and
 * page-drag callbacks. They turn these into native canvas calls and forward them to optional
 * client listeners. Most of them return early when the native handle is 0. Text visibility changes
 * are delayed by 20 ms through a handler that holds only a weak reference to this object. A
 * finished page drag swaps the current, previous and next cache-layer lists and the page document
 * together.
 */
package com.samsung.android.sdk.pen.engine;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenPageDoc;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class SpenGLInView implements SpenInViewInterface {
    /**
     * Handle of the native canvas. Almost every native call below is guarded by a check that it is
     * not 0.
     */
    private long nativeCanvas;
    /**
     * When set, long presses are ignored. A page drag that finishes clears it in onFinish.
     */
    private boolean mIsSkipTouch;

    private View mView;
    private ViewGroup mParentLayout;
    private SpenControlBase mControl;
    private SpenNotePad mNotePad;

    /**
     * Long presses are handled only while this is true.
     */
    private boolean mIsLongPressEnable;

    /**
     * Double-tap zoom runs only while this is true and the other checks in onDoubleTap also pass.
     */
    private boolean mDoubleTapZoomable;

    /**
     * While either drawing flag is set, a long press first measures the touch path before deciding
     * whether to fire. Both flags are cleared after a long press fires.
     */
    private boolean mIsEraserDrawing;
    private boolean mIsStrokeDrawing;

    /**
     * Measures the length of mTouchPath so it can be compared with MIN_STROKE_LENGTH.
     */
    private PathMeasure mTouchMeasure;
    private Path mTouchPath;

    private SpenZoomAnimation mSpenZoomAnimation;
    private SpenHapticSound mSpenHapticSound;

    /**
     * Path length a stroke or erase must exceed to stop a long press from firing.
     */
    private float MIN_STROKE_LENGTH;

    /**
     * Current zoom ratio. It is the starting ratio of the double-tap zoom animation.
     */
    private float mRatio;
    /**
     * @brief Width of the current page
     */
    private int mBitmapWidth = 0;
    /**
     * @brief Height of the current page
     */
    private int mBitmapHeight = 0;
    /**
     * @brief Device screen's actual width (PIXEL)
     */
    private int mScreenWidth = 0;
    /**
     * @brief Empty area in horizontal
     */
    private int mScreenStartX = 0;
    /**
     * @brief Empty area in vertical
     */
    private int mScreenStartY = 0;
    /**
     * @brief SPen canvas width (ZOOM RATIO)
     */
    private int mRatioBitmapWidth = 0;
    /**
     * @brief SPen canvas actual intersection width (ZOOM RATIO)
     */
    private int mRtoBmpItstScrWidth = 0;
    /**
     * @brief SPen canvas actual intersection height (ZOOM RATIO)
     */
    private int mRtoBmpItstScrHeight = 0;

    /**
     * The page on screen. onFinish replaces it with mPrevPageDoc or mNextPageDoc when a drag moves
     * pages, and leaves those two fields unchanged.
     */
    private SpenPageDoc mPageDoc = null;
    private SpenPageDoc mPrevPageDoc = null;
    private SpenPageDoc mNextPageDoc = null;
    /**
     * @brief Array of cache bitmap
     */
    private ArrayList<Bitmap> mCanvasLayer = null;
    /**
     * @brief Array of cache bitmap of previous page
     */
    private ArrayList<Bitmap> mPrevCanvasLayer = null;
    /**
     * @brief Array of cache bitmap of next page
     */
    private ArrayList<Bitmap> mNextCanvasLayer = null;

    private SpenControlListener mControlListener;
    private SpenLongPressListener mLongPressListener;
    private SpenPenDetachmentListener mPenDetachmentListener;
    private SpenPageDragListener mPageDragListener;
    private SpenImageAnimationListener mImageAnimationListener;
    private SpenSmartScaleGestureDetector mSmartScaleGestureDetector;
    private SpenGLPageDragHandler mPageDragHandler;
    private SpenHoverPointerIconWrapper mHoverPointer;

    /**
     * A no-argument Handler is bound to the looper of the thread that builds this object, so
     * posted runnables and messages run on that thread.
     */
    private final Handler mTextUpdateHandler = new UpdateHandler(this);
    /**
     * One runnable is reused for each visibility direction. Posting one direction removes any
     * pending run of the other.
     */
    private UpdateRunnable mTextVisibleUpdateRunnable;
    private UpdateRunnable mTextInvisibleUpdateRunnable;

    /**
     * Holds the view weakly, so a queued message does not keep it alive. If the view has been
     * collected, the message is dropped. Otherwise any message leads to onUpdateCanvas.
     */
    private static class UpdateHandler extends Handler {
        private final WeakReference<SpenGLInView> mSpenView;

        UpdateHandler(SpenGLInView spenView) {
            mSpenView = new WeakReference<>(spenView);
        }

        @Override
        public void handleMessage(Message msg) {
            SpenGLInView spenView = mSpenView.get();
            if (null == spenView) {
                return;
            }
            spenView.onUpdateCanvas();
        }
    }

    public static class StretchInfo {
        public boolean isStretch;
        public int stretchWidth;
        public int stretchHeight;
    }

    /**
     * Applies one delayed visibility change. The page and object are mutable so the same instance
     * can be retargeted before it is posted again.
     */
    private class UpdateRunnable implements Runnable {
        private SpenPageDoc doc;
        private SpenObjectBase obj;
        private final boolean isVisible;

        UpdateRunnable(SpenPageDoc doc, SpenObjectBase obj, boolean isVisible) {
            this.doc = doc;
            this.obj = obj;
            this.isVisible = isVisible;
        }

        @Override
        public void run() {
            // The run happens 20 ms after posting, so the canvas, page or object may no longer be
            // usable. In that case nothing is done.
            if (nativeCanvas == 0 || doc == null || !doc.isValid() || obj == null) {
                return;
            }

            StringBuilder builder = new StringBuilder();
            builder.append("onVisibleUpdated : UpdateRunnable.. isVisible = ");
            builder.append(isVisible ? "true" : "false");

            // A visible change passes true for both flags, and a hidden change passes false for
            // both.
            if (isVisible) {
                Native_inVisibleUpdate(nativeCanvas, obj.getRuntimeHandle(), true, true);
            } else {
                Native_inVisibleUpdate(nativeCanvas, obj.getRuntimeHandle(), false, false);
            }
        }

        public void setObject(SpenObjectBase obj) {
            this.obj = obj;
        }

        public void setPageDoc(SpenPageDoc doc) {
            this.doc = doc;
        }
    }

    /**
     * Receives callbacks from the active editing control. It forwards them to mControlListener and
     * applies their effect to the native canvas.
     */
    private class BaseControlListener implements SpenControlBase.ActionListener {
        @Override
        public void onVisibleUpdated(ArrayList<SpenObjectBase> objectList, boolean drawEvent,
                boolean isImeUpdate) {
            StringBuilder builder = new StringBuilder();
            builder.append("onVisibleUpdated : visible = ");
            builder.append(drawEvent ? "true" : "false");
            builder.append(", drawImmediately = ");
            builder.append(isImeUpdate ? "true" : "false");

            // A null list, an empty list, or a null first element produces no update. Only the
            // first object in the list is ever used.
            if (objectList == null) {
                return;
            } else if (objectList.size() == 0 || objectList.get(0) == null) {
                return;
            }

            // For a hide request, a pending show is cancelled first, so only the newest request
            // takes effect.
            if (!drawEvent) {
                if (mTextVisibleUpdateRunnable != null) {
                    mTextUpdateHandler.removeCallbacks(mTextVisibleUpdateRunnable);
                }

                // IME updates are applied at once, using the control's current object rather than
                // the list. This relies on mControl being non-null.
                if (isImeUpdate) {
                    String str = "onVisibleUpdated : handle = " + mControl.getObjectBase().getRuntimeHandle();
                    Native_inVisibleUpdate(nativeCanvas, mControl.getObjectBase().getRuntimeHandle(), false, false);
                } else {
                    if (mTextInvisibleUpdateRunnable == null) {
                        mTextInvisibleUpdateRunnable = new UpdateRunnable(mPageDoc, objectList.get(0), false);
                    } else {
                        mTextInvisibleUpdateRunnable.setPageDoc(mPageDoc);
                        mTextInvisibleUpdateRunnable.setObject(objectList.get(0));
                    }
                    // Example: a hide posted at 0 ms, then a show at 10 ms. The show removes the
                    // pending hide, so only the show runs, at 30 ms.
                    mTextUpdateHandler.postDelayed(mTextInvisibleUpdateRunnable, 20);
                }
            } else if (drawEvent) {
                if (mTextInvisibleUpdateRunnable != null) {
                    mTextUpdateHandler.removeCallbacks(mTextInvisibleUpdateRunnable);
                }

                if (isImeUpdate) {
                    String str = "onVisibleUpdated : handle = " + mControl.getObjectBase().getRuntimeHandle();
                    Native_inVisibleUpdate(nativeCanvas, mControl.getObjectBase().getRuntimeHandle(), true, true);
                } else {
                    if (mTextVisibleUpdateRunnable == null) {
                        mTextVisibleUpdateRunnable = new UpdateRunnable(mPageDoc, objectList.get(0), true);
                    } else {
                        mTextVisibleUpdateRunnable.setPageDoc(mPageDoc);
                        mTextVisibleUpdateRunnable.setObject(objectList.get(0));
                    }
                    mTextUpdateHandler.postDelayed(mTextVisibleUpdateRunnable, 20);
                }
            }
        }

        @Override
        public void onObjectChanged(ArrayList<SpenObjectBase> objectList) {
            // Changes are ignored once the canvas or the control is gone. Otherwise the client is
            // told first and then the canvas is redrawn.
            if (nativeCanvas == 0) {
                return;
            }

            if (mControl == null) {
                return;
            }

            if (mControlListener != null) {
                mControlListener.onObjectChanged(objectList);
            }

            update();
        }

        @Override
        public void onRectChanged(RectF rect, SpenObjectBase object) {
            if (mControlListener != null) {
                mControlListener.onRectChanged(rect, object);
            }
        }

        @Override
        public Bitmap onRequestBackground() {
            // Only a SurfaceView gets a captured background. Any other view type returns null.
            if (mView instanceof SurfaceView) {
                return captureCurrentView(true);
            }
            return null;
        }

        @Override
        public void onRequestCoordinateInfo(SpenControlBase.CoordinateInfo info) {
            // The frame is the screen start offset plus the intersection size. Example: start (40,
            // 0) with size 1000x1600 gives the rect (40, 0, 1040, 1600).
            info.frameRect.set(mScreenStartX, mScreenStartY, mScreenStartX + mRtoBmpItstScrWidth,
                    mScreenStartY + mRtoBmpItstScrHeight);
            info.pan = getPan();
            info.zoomRatio = getZoomRatio();
        }

        @Override
        public Drawable onRequestHoveringImage() {
            if (null == mHoverPointer) {
                return null;
            }
            return mHoverPointer.getPointerDrawable();
        }

        @Override
        public int onRequestPixel(int x, int y) {
            // With no canvas this returns 0, the same value as a fully transparent black pixel.
            if (nativeCanvas == 0) {
                Log.e("SpenGLInView", "onRequestPixel : nativeCanvas is not created");
                return 0;
            }
            int color = Native_getCanvasPixel(nativeCanvas, x, y);
            return color;
        }

        @Override
        public void onRequestScroll(float scrollX, float scrollY) {
            if (nativeCanvas == 0) {
                return;
            }

            // Reads the current pan, adds the scroll delta and writes it back. Example: pan (100,
            // 50) with scroll (10, -20) becomes (110, 30).
            PointF pan = new PointF();
            Native_getPan(nativeCanvas, pan);
            pan.x += scrollX;
            pan.y += scrollY;
            Native_setPan(nativeCanvas, pan.x, pan.y, true);
        }

        /**
         * Closing removes the control's view, clears the page selection, drops mControl, notifies
         * the client, and then redraws if objects remain.
         */
        @Override
        public void onClosed(ArrayList<SpenObjectBase> objectList) {
            if (mControl != null && mParentLayout != null) {
                mParentLayout.removeView(mControl);
            }

            if (mPageDoc != null && mPageDoc.isValid()) {
                try {
                    // A failure while clearing the selection is printed and ignored, so the rest
                    // of the close still runs.
                    mPageDoc.selectObject((SpenObjectBase) null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // With mControl null, double-tap zoom becomes possible again and onObjectChanged stops
            // doing work.
            mControl = null;

            if (mControlListener != null) {
                mControlListener.onClosed(objectList);
            }
            // Redraw only when the page is still valid and holds at least one object.
            if (mPageDoc != null && mPageDoc.isValid()
                    && mPageDoc.getObjectCount(true) > 0) {
                update();
            }
        }

        @Override
        public void onMenuSelected(ArrayList<SpenObjectBase> objectList, int menuId) {
            if (mControlListener != null) {
                mControlListener.onMenuSelected(objectList, menuId);
            }
        }

        @Override
        public void onRotationChanged(float angle, SpenObjectBase object) {
            if (mControlListener != null) {
                mControlListener.onRotationChanged(angle, object);
            }
        }
    }

    private class DetachReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "penInsert" extra is read as false. That value is passed straight to the
            // detachment listener.
            boolean state = intent.getBooleanExtra("penInsert", false);
            String str = "intent=" + intent.getAction() + " penInsert=" + state;
            if (mPenDetachmentListener != null) {
                mPenDetachmentListener.onDetached(state);
            }
        }
    }

    private class OnGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (nativeCanvas == 0) {
                return false;
            }
            // Returns false after passing the tap to the native canvas, so the detector does not
            // treat it as consumed.
            Native_onSingleTapUp(nativeCanvas, event, event.getToolType(0));
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            if (nativeCanvas == 0) {
                return;
            }

            if (mIsSkipTouch) {
                return;
            }

            if (!mIsLongPressEnable) {
                return;
            }

            // A stroke or erase in progress turns into a long press only if its path is still
            // short.
            if (mIsStrokeDrawing || mIsEraserDrawing) {
                // A stroke that is already long enough is not treated as a long press
                mTouchMeasure.setPath(mTouchPath, false);
                if (mTouchMeasure.getLength() > MIN_STROKE_LENGTH) {
                    return;
                } else {
                    // The short stroke is abandoned. Eraser state is reset and the long press goes
                    // ahead.
                    resetEraserInfo();
                }
            }

            if (mLongPressListener != null) {
                mLongPressListener.onLongPressed(event);
            }

            // Drawing flags are cleared and the haptic stroke is cancelled before the native long
            // press, so the interrupted stroke does not continue.
            mIsEraserDrawing = false;
            mIsStrokeDrawing = false;

            if (mSpenHapticSound != null) {
                mSpenHapticSound.cancelStroke();
            }

            Native_onLongPress(nativeCanvas, event, event.getToolType(0));
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The first event may be null. Only tool type action 1 with a smart-scale detector
            // present forwards the fling and consumes it.
            if (e1 != null) {
                int toolType = getToolTypeAction(e1.getToolType(0));
                if (toolType == 1) {
                    if (mSmartScaleGestureDetector != null) {
                        mSmartScaleGestureDetector.onFling(e1, e2, velocityX, velocityY);
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private class OnGestureDoubleTapListener implements GestureDetector.OnDoubleTapListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // An enabled note pad blocks double-tap zoom entirely.
            if (mNotePad != null && mNotePad.isEnabled()) {
                return false;
            }

            // Zoom needs the flag on, a tool type action outside 0, 2, 3, 4, 5 and 8, no open
            // control, and a replay state of 0.
            if (mDoubleTapZoomable && getToolTypeAction(event.getToolType(0)) != 2 &&
                    getToolTypeAction(event.getToolType(0)) != 3 &&
                    getToolTypeAction(event.getToolType(0)) != 4 &&
                    getToolTypeAction(event.getToolType(0)) != 5 &&
                    getToolTypeAction(event.getToolType(0)) != 8 &&
                    getToolTypeAction(event.getToolType(0)) != 0 &&
                    mControl == null &&
                    getReplayState() == 0) {

                // A running page drag is finished before zooming, so the two do not compete.
                if (mPageDragHandler != null && mPageDragHandler.isWorking()) {
                    mPageDragHandler.finish(false);
                }

                // If the canvas at the current ratio fills the screen width exactly, the target is
                // 1.5 times width-fit. Otherwise it is width-fit. Example: screen 1080 and page
                // 720 give 2.25 in the first case and 1.5 in the second.
                float zoomRatio = 1.0f;
                if (mRatioBitmapWidth == mScreenWidth) {
                    zoomRatio = ((float) mScreenWidth * 1.5f) / ((float) mBitmapWidth);
                } else {
                    zoomRatio = (float) mScreenWidth / (float) mBitmapWidth;
                }

                if (mSpenZoomAnimation != null) {
                    // Animates from the current ratio to the target, centred on the tap point.
                    mSpenZoomAnimation.startAnimation(event.getX(), event.getY(), mRatio, zoomRatio);
                }
            }
            // The double tap is never reported as consumed, whether or not zoom started.
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            return false;
        }

    }

    private class OnImageAnimationListener implements SpenGLImageAnimation.Listener {
        @Override
        public void onUpdate(RectF rect, float alpha) {
            if (nativeCanvas == 0) {
                return;
            }

            // The animation state is set to 1 on every frame. Alpha is scaled from 0–255 to 0–1,
            // for example 128 becomes about 0.502.
            Native_setImgAniState(nativeCanvas, 1);
            Native_updateImgAniParams(nativeCanvas, rect, alpha / 255.0f);
            Native_updateScreen(nativeCanvas);
        }

        @Override
        public void onFinish() {
            if (nativeCanvas == 0) {
                return;
            }

            // State 0 ends the animation. A final redraw happens before the client is told it is
            // complete.
            Native_setImgAniState(nativeCanvas, 0);
            Native_updateScreen(nativeCanvas);

            if (mImageAnimationListener != null) {
                mImageAnimationListener.onCompleleImageAnimation();
            }
        }
    }

    private class OnPageDragListener implements SpenGLPageDragHandler.Listener {
        @Override
        public void onUpdate() {
            if (nativeCanvas == 0) {
                return;
            }
            // Each drag update leads to a full canvas update.
            onUpdateCanvas();
        }

        @Override
        public void onDrag() {
            if (mPageDragListener != null) {
                mPageDragListener.onDrag();
            }
        }

        @Override
        public void onRelease(int side) {
            if (mPageDragListener != null) {
                // The client is notified only when a listener is set. The side value is passed
                // through unchanged.
                String str = "page drag: onRelease ";
                if (side == 0) {
                    str += "left";
                } else if (side == 1) {
                    str += "right";
                } else {
                    str += "none";
                }
                mPageDragListener.onRelease(side);
            }
        }

        @Override
        public void onDrawAnimation(Rect left, Rect leftShadow, Rect center,
                Rect rightShadow, Rect right, int dragState, boolean isAniEnd) {
            if (nativeCanvas == 0) {
                return;
            }

            // The shadow bitmap is prepared before the drag rects are sent, so the native side has
            // it for this frame.
            createShadowDragBitmap();

            Native_setDragState(nativeCanvas, dragState);
            // Each Rect is copied into a new RectF for the native call.
            Native_updateDragRects(nativeCanvas, new RectF(left), new RectF(leftShadow),
                    new RectF(center), new RectF(rightShadow), new RectF(right));

            // The final animation frame skips the screen refresh. onFinish then redraws through
            // onUpdateCanvas.
            if (!isAniEnd) {
                Native_updateScreen(nativeCanvas);
            }
        }

        @Override
        public void onFinish(int orientation, float velX) {
            if (nativeCanvas == 0) {
                return;
            }

            // 0: moved to the previous page, 1: moved to the next page, otherwise: stayed
            if (orientation == 0) {
                if (mPrevPageDoc != null) {
                    // The three lists rotate. With prev A, current B and next C, the result is
                    // prev C, current A and next B, so no list is lost.
                    ArrayList<Bitmap> prevLayer = mNextCanvasLayer;
                    mNextCanvasLayer = mCanvasLayer;
                    mCanvasLayer = mPrevCanvasLayer;
                    mPrevCanvasLayer = prevLayer;
                    mPageDoc = mPrevPageDoc;
                    Native_loadCachePageDoc(nativeCanvas, orientation);
                    // Page size is refreshed from the new page before deltaZoomSizeChanged uses
                    // it.
                    mBitmapWidth = mPageDoc.getWidth();
                    mBitmapHeight = mPageDoc.getHeight();
                }

                // deltaZoomSizeChanged runs even when there is no previous page and nothing was
                // swapped.
                deltaZoomSizeChanged();

                if (mPageDragListener != null) {
                    mPageDragListener.onFinish(0);
                }

            } else if (orientation == 1) {

                if (mNextPageDoc != null) {
                    // This mirrors the previous-page case. With prev A, current B and next C, the
                    // result is prev B, current C and next A.
                    ArrayList<Bitmap> nextLayer = mPrevCanvasLayer;
                    mPrevCanvasLayer = mCanvasLayer;
                    mCanvasLayer = mNextCanvasLayer;
                    mNextCanvasLayer = nextLayer;
                    mPageDoc = mNextPageDoc;
                    Native_loadCachePageDoc(nativeCanvas, orientation);
                    mBitmapWidth = mPageDoc.getWidth();
                    mBitmapHeight = mPageDoc.getHeight();
                }

                deltaZoomSizeChanged();

                if (mPageDragListener != null) {
                    mPageDragListener.onFinish(1);
                }

            } else {

                // A drag that stays on the page reports 2 to the client, and no layers are
                // swapped.
                if (mPageDragListener != null) {
                    mPageDragListener.onFinish(2);
                }
            }

            // Every orientation ends with a redraw, and touches are re-enabled afterwards.
            onUpdateCanvas();

            mIsSkipTouch = false;
        }

        @Override
        public void onFinished() {
            if (nativeCanvas == 0) {
                return;
            }

            // Drag state is reset to 0 without a screen refresh.
            Native_setDragState(nativeCanvas, 0);
        }
    }
}
