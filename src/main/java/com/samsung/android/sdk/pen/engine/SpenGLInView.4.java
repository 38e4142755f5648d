/*
 * Implements the in-view canvas behind SpenInViewInterface on top of a native canvas handle. Most
 * native calls are skipped while that handle is zero. onZoom records the pan offsets and zoom
 * ratio, then pushes them into highlights, the page-drag handler, the image animation, the zoom
 * listener and the active control. The private touch helpers each inspect one MotionEvent, and
 * some also change it in place. Pre- and post-draw listeners paint onto a Surface whose
 * SurfaceTexture is latched after each pass.
 */
package com.samsung.android.sdk.pen.engine;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Message;
import android.os.Trace;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectShape;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.document.textspan.SpenHyperTextSpan;
import com.samsung.android.sdk.pen.util.SpenControlUtil;
import com.samsung.android.sdk.pen.util.SpenEngineUtil;
import com.samsung.android.sdk.pen.util.SpenError;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Geometry, pan/zoom state and page/control references live in fields shared by the touch, zoom,
 * drawing and capture paths, so a method that changes one of them affects every other path that
 * reads it.
 */
class SpenGLInView implements SpenInViewInterface {
    /**
     * Read once; printTrace compares it with 18 because android.os.Trace exists only from API 18.
     */
    private static final int SDK_VERSION = Build.VERSION.SDK_INT;
    /**
     * Native canvas handle; zero means none exists, and the guarded methods return early without
     * touching native code.
     */
    private long nativeCanvas = 0;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    /**
     * Screen start offset; touch events are shifted by its negation to become view-local, and
     * highlight rects are shifted by it back into screen space.
     */
    private int mScreenStartX = 0;
    private int mScreenStartY = 0;
    private int mRatioBitmapWidth = 0;
    /**
     * Clip width for highlight rects and bitmap width when a capture excludes the control; it is
     * also handed to the page-drag handler.
     */
    private int mRtoBmpItstScrWidth = 0;
    private int mRtoBmpItstScrHeight = 0;
    private Context mContext = null;
    private SpenPageDoc mPageDoc = null;
    private SpenPageDoc mPrevPageDoc = null;
    private SpenPageDoc mNextPageDoc = null;
    private ArrayList<Bitmap> mCanvasLayer = null;
    private ArrayList<Bitmap> mPrevCanvasLayer = null;
    private ArrayList<Bitmap> mNextCanvasLayer = null;
    /**
     * Page drag is only considered once this is true.
     */
    private boolean mIsDrawingCachePageDocCompleted = false;
    private float mMaxDeltaX = 0.0f;
    private float mMaxDeltaY = 0.0f;
    /**
     * Pan offsets and zoom ratio written by onZoom; document x maps to screen as (x - mDeltaX) *
     * mRatio, as updateHighlight shows.
     */
    private float mDeltaX = 0.0f;
    private float mDeltaY = 0.0f;
    private float mRatio;
    /**
     * Set while touches belong to the selected control; onTouchControl clears it at the start of
     * each gesture.
     */
    private boolean mIsControlSelect = false;
    /**
     * Must be non-null before onTouchLongPressSkip sees ACTION_DOWN in modes 2, 3, 4 or 8, because
     * it is reset there without a null check.
     */
    private Path mTouchPath = null;
    private SpenControlBase mControl = null;
    private SpenStrokeFrame mStrokeFrame = null;
    private DisplayInfo mDisplayInfo = null;
    private SpenNotePad mNotePad = null;
    private boolean mIsStrokeDrawing = false;
    private boolean mIsEraserDrawing = false;
    private boolean mIsTouchPre = false;
    private SpenDrawListener mPreDrawListener = null;
    private SpenDrawListener mPostDrawListener = null;
    private SpenTextChangeListener mTextChangeListener = null;
    private SpenShapeChangeListener mShapeChangeListener = null;
    private SpenZoomListener mZoomListener = null;
    private ArrayList<SpenHighlightInfo> mHighlightInfoList = null;
    private GestureDetector mGestureDetector = null;
    private boolean mDottedLineEnable = false;
    private SpenScrollBar mScroll = null;
    private SpenGLPageDragHandler mPageDragHandler = null;
    private SpenHoverPointerIconWrapper mHoverPointer = null;
    /**
     * Set to -1 by resetVariableForHoverHyperText to mean no hover start time.
     */
    private long mHoverEnterTime;
    private SpenTextMeasure mTextMeasure = null;
    private SpenHyperTextSpan mHoverSpan = null;
    private SpenHapticSound mSpenHapticSound = null;
    /**
     * Holds pending shape-recognition tasks; cancelled and dropped on each new ACTION_DOWN in mode
     * 8.
     */
    private Timer mShapeRecognitionTimer = null;
    private SpenMorphingAnimationHandler mMorphingAnimationHandler = null;
    private SpenGLImageAnimation mImageAnimation = null;

    /**
     * Surface and its SurfaceTexture are created and released together; the draw helpers return
     * early while mSurface is null.
     */
    private SurfaceTexture mSurfaceTexture = null;
    private Surface mSurface = null;

    /**
     * Screen metrics; onTextCueButtonDown uses the density and the shorter side to size the text
     * more-button hit zone.
     */
    public static class DisplayInfo {
        public float density;
        public int height;
        public int width;
    }

    /**
     * Returns true whenever a touch-enabled control with a style other than 3 exists, whether or
     * not a gesture detector is set. The event is changed in place, so callers see the shifted
     * coordinates and any rewritten action.
     */
    private boolean onTouchControl(MotionEvent event, int mode) {
        final int action = event.getActionMasked();
        this.mIsTouchPre = false;
        if (mode == 7) {
            this.mIsTouchPre = true;
        }
        // ACTION_DOWN (0) or action 211 starts a new gesture, so selection from an earlier gesture
        // never carries over.
        if (action == 0 || action == 211) {
            this.mIsControlSelect = false;
        }
        SpenControlBase spenControlBase = this.mControl;
        if (spenControlBase != null && spenControlBase.isTouchEnabled() && this.mControl.getStyle() != 3) {
            if (this.mIsControlSelect) {
                if (action == 1) {
                    this.mIsControlSelect = false;
                }
                // The control gets the event first; it is then rewritten to ACTION_MOVE (2) so the
                // gesture detector never sees the up or down that the control consumed.
                this.mControl.onTouchEvent(event);
                event.setAction(2);
            } else if (action == 1 || action == 212) {
                closeControl();
                this.mIsTouchPre = false;
            }
            // Shifts the event into view-local coordinates before the gesture detector sees it.
            event.offsetLocation(-this.mScreenStartX, -this.mScreenStartY);
            GestureDetector gestureDetector = this.mGestureDetector;
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Traces the current stroke or eraser drag into mTouchPath and always returns false, so it
     * never consumes the event. Only the current point of each move is added; historical samples
     * are not.
     */
    private boolean onTouchLongPressSkip(MotionEvent event, int mode) {
        int action = event.getActionMasked();
        if (action == 0) {
            if (mode == 2 || mode == 8) {
                this.mIsStrokeDrawing = true;
                this.mTouchPath.reset();
                this.mTouchPath.moveTo(event.getX(), event.getY());
            } else if (mode == 3 || mode == 4) {
                this.mIsEraserDrawing = true;
                this.mTouchPath.reset();
                this.mTouchPath.moveTo(event.getX(), event.getY());
            }
        } else if (this.mIsStrokeDrawing || this.mIsEraserDrawing) {
            // Up (1), cancel (3), a second pointer down (5) or actions 211–213 end the path
            // recording for both stroke and eraser.
            if (action == 1 || action == 3 || action == 5 || action == 211 || action == 212 || action == 213) {
                this.mIsStrokeDrawing = false;
                this.mIsEraserDrawing = false;
            } else if (action == 2) {
                this.mTouchPath.lineTo(event.getX(), event.getY());
            }
        }
        return false;
    }

    /**
     * Handles ACTION_DOWN in mode 7 only and returns true only when a text or shape listener was
     * called for a tap on the more-button zone.
     */
    private boolean onTextCueButtonDown(MotionEvent event, int mode) {
        if (event.getAction() != 0 || mode != 7) {
            return false;
        }
        // The view-local point is stored as the rect's right and bottom so that absoluteCoordinate
        // converts it to document space, undoing pan and zoom.
        RectF inRect = new RectF(0.0f, 0.0f, event.getX() - this.mScreenStartX, event.getY() - this.mScreenStartY);
        SpenEngineUtil.absoluteCoordinate(inRect, inRect, this.mDeltaX, this.mDeltaY, this.mRatio);
        PointF textPoint = new PointF(inRect.right, inRect.bottom);
        SpenObjectShape textObj = this.mPageDoc != null ? (SpenObjectShape) this.mPageDoc.findTopObjectAtPosition(66, textPoint.x, textPoint.y) : null;
        if (textObj != null) {
            // The object already being edited in the current text control is left for the control
            // to handle.
            if (this.mControl != null && (this.mControl instanceof SpenTextBoxInterface) && this.mControl.getObjectBase().equals(textObj) && ((SpenTextBoxInterface) this.mControl).isEditable()) {
                return false;
            }
            PointF textPoint2 = new PointF(textPoint.x, textPoint.y);
            float degree = textObj.getRotation();
            RectF rect = new RectF();
            SpenEngineUtil.getTextRegionRect(textObj, rect);
            // Rotates the point by 360 minus the object's rotation about the text region's centre,
            // giving unrotated coordinates. The int casts drop fractional parts.
            if (degree != 0.0d) {
                textPoint2 = SpenControlUtil.getRotatePoint((int) textPoint2.x, (int) textPoint2.y, rect.centerX(), rect.centerY(), 360.0f - textObj.getRotation());
            }
            // Makes the point relative to the region's top-left, so the hit test compares it
            // against rect.width() and rect.height().
            textPoint2.offset(-rect.left, -rect.top);
            if (this.mTextMeasure == null) {
                this.mTextMeasure = new SpenTextMeasure();
            }
            this.mTextMeasure.setObjectText(textObj);
            float minHeight = this.mTextMeasure.getMinHeight();
            int shortWH = this.mDisplayInfo.width;
            int i = this.mDisplayInfo.height;
            if (shortWH >= i) {
                shortWH = i;
            }
            boolean handled = false;
            // Applies only when the measured minimum text height exceeds the region height. The
            // hit zone is a bottom-right square whose side is 5*density + 54*shortWH/1280; with
            // density 3 and shortWH 1080, that is 15 + 45.5625 = 60.5625 px.
            if (minHeight > rect.height() && textPoint2.x > ((rect.width() - (this.mDisplayInfo.density * 5.0f)) - ((54 * shortWH) / 1280.0f)) && textPoint2.x <= rect.width() && textPoint2.y > ((rect.height() - (this.mDisplayInfo.density * 5.0f)) - ((54 * shortWH) / 1280.0f)) && textPoint2.y <= rect.height()) {
                // Type 2 goes to the text-change listener as a text box and type 7 to the
                // shape-change listener; any other type is not handled.
                if (textObj.getType() == 2) {
                    if (this.mTextChangeListener != null) {
                        this.mTextChangeListener.onMoreButtonDown((SpenObjectTextBox) textObj);
                        handled = true;
                    }
                } else if (textObj.getType() == 7) {
                    if (this.mShapeChangeListener != null) {
                        this.mShapeChangeListener.onTextMoreButtonDown(textObj);
                        handled = true;
                    }
                }
            }
            // The measurer is created per call and released here, and any error during release is
            // ignored.
            try {
                this.mTextMeasure.finalize();
            } catch (Throwable th) {
            }
            this.mTextMeasure = null;
            return handled;
        }
        return false;
    }

    /**
     * Always returns false, so the event continues to the other handlers even while a drag runs.
     * It acts only in mode 1, when the ratio bitmap fits within the screen width and page caching
     * has finished.
     */
    private boolean onTouchPageDrag(MotionEvent event, int mode) {
        if (mode == 1 && this.mRatioBitmapWidth <= this.mScreenWidth && this.mIsDrawingCachePageDocCompleted) {
            // Uses the unmasked action; on a down, the handler gets the current geometry and all
            // three pages with their layer lists before any event is forwarded.
            if (event.getAction() == 0 && this.mPageDragHandler != null) {
                this.mPageDragHandler.setScreenResolution(this.mScreenWidth, this.mScreenHeight);
                this.mPageDragHandler.setCanvasInfo(this.mScreenStartX, this.mScreenStartY, this.mRtoBmpItstScrWidth, this.mRtoBmpItstScrHeight);
                this.mPageDragHandler.setPageDoc(this.mPrevPageDoc, this.mPageDoc, this.mNextPageDoc, this.mPrevCanvasLayer, this.mCanvasLayer, this.mNextCanvasLayer);
            }
            // Events are forwarded only when a neighbouring page exists and getPan returns a
            // value, whose y is passed along.
            if ((this.mPrevPageDoc != null || this.mNextPageDoc != null) && this.mPageDragHandler != null) {
                PointF mPan = getPan();
                if (mPan != null) {
                    this.mPageDragHandler.onTouch(event, mPan.y);
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * In mode 8, a down starts a temporary stroke and an up schedules recognition 600 ms later; it
     * always returns false.
     */
    private boolean onTouchRecognition(MotionEvent event, int mode) {
        int action = event.getActionMasked();
        if (action == 0 && mode == 8) {
            // Timer.cancel discards every pending task, so a new stroke that begins within 600 ms
            // of the last up prevents that recognition.
            Timer timer = this.mShapeRecognitionTimer;
            if (timer != null) {
                timer.cancel();
                this.mShapeRecognitionTimer = null;
            }
            startTemporaryStroke();
            return false;
        } else if (action != 1 || mode != 8) {
            return false;
        } else {
            // Runs on the Timer's thread and hands the temporary strokes, along with the current
            // zoom and page, to the morphing handler through sendMessage.
            TimerTask shapeRecognitionTask = new TimerTask() {
                @Override
                public void run() {
                    if (SpenGLInView.this.mMorphingAnimationHandler != null) {
                        SpenGLInView.this.mMorphingAnimationHandler.setZoomRatio(SpenGLInView.this.getZoomRatio());
                        SpenGLInView.this.mMorphingAnimationHandler.setPageDoc(SpenGLInView.this.mPageDoc);
                        ArrayList<SpenObjectStroke> templateStrokeList = SpenGLInView.this.getTemporaryStroke();
                        Message msg = new Message();
                        msg.obj = templateStrokeList;
                        SpenGLInView.this.mMorphingAnimationHandler.sendMessage(msg);
                    }
                }
            };
            if (this.mShapeRecognitionTimer == null) {
                this.mShapeRecognitionTimer = new Timer();
            }
            this.mShapeRecognitionTimer.schedule(shapeRecognitionTask, 600L);
            return false;
        }
    }

    /**
     * Chooses one refresh path. With no page document, only the native screen updates. With a page
     * document, nothing happens while a native page animation runs; otherwise a non-tap page drag
     * animation comes first, then the image animation, then a native update followed by scroll bar
     * invalidation while scrolling.
     */
    private void onUpdateCanvas() {
        if (this.nativeCanvas == 0) {
            return;
        }
        if (this.mPageDoc != null) {
            if (!Native_isWorkingAnimation(this.nativeCanvas)) {
                if (this.mPageDragHandler != null && this.mPageDragHandler.isWorking() && !this.mPageDragHandler.isTap()) {
                    this.mPageDragHandler.drawAnimation(null);
                    return;
                } else if (this.mImageAnimation != null && this.mImageAnimation.isWorking()) {
                    this.mImageAnimation.drawAnimation();
                    return;
                } else {
                    Native_updateScreen(this.nativeCanvas);
                    if (this.mScroll != null && this.mScroll.isScroll()) {
                        this.mScroll.invalidate();
                        return;
                    }
                    return;
                }
            }
            return;
        }
        Native_updateScreen(this.nativeCanvas);
    }

    /**
     * Fields are stored before the updates because updateHighlight, the drag handler and the image
     * animation read mDeltaX, mDeltaY and mRatio rather than the arguments.
     */
    private void onZoom(float deltaX, float deltaY, float ratio) {
        if (this.nativeCanvas == 0) {
            return;
        }
        this.mDeltaX = deltaX;
        this.mDeltaY = deltaY;
        this.mRatio = ratio;
        updateDottedLine();
        updateHighlight();
        deltaZoomSizeChanged();
        if (this.mPageDragHandler != null) {
            this.mPageDragHandler.setPanY(this.mDeltaY);
        }
        if (this.mImageAnimation != null) {
            this.mImageAnimation.setCanvasInformation(this.mScreenStartX, this.mScreenStartY, this.mDeltaX, this.mDeltaY, this.mRatio);
        }
        if (this.mZoomListener != null) {
            this.mZoomListener.onZoom(deltaX, deltaY, ratio);
        }
        if (this.mControl != null) {
            // Text and shape controls refit themselves to the new zoom before the generic onZoom
            // call.
            if (this.mControl instanceof SpenControlTextBox) {
                ((SpenControlTextBox) this.mControl).fitInternal(false);
            } else if (this.mControl instanceof SpenControlShape) {
                ((SpenControlShape) this.mControl).fitInternal(false);
            }
            this.mControl.onZoom();
        }
    }

    @SuppressLint({"WrongCall"})
    private void postDrawing(RectF destRegion) {
        if (this.nativeCanvas == 0 || this.mSurface == null) {
            return;
        }
        // Locks the whole surface because the dirty rect is null. The canvas is posted even
        // without a listener, and updateTexImage then latches that frame into the texture.
        Canvas canvas = this.mSurface.lockCanvas(null);
        if (this.mPostDrawListener != null) {
            this.mPostDrawListener.onDraw(canvas, this.mDeltaX, this.mDeltaY, this.mRatio, this.mScreenStartX, this.mScreenStartY, destRegion);
        }
        this.mSurface.unlockCanvasAndPost(canvas);
        this.mSurfaceTexture.updateTexImage();
    }

    @SuppressLint({"WrongCall"})
    private void preDrawing(RectF destRegion) {
        if (this.nativeCanvas == 0 || this.mSurface == null) {
            return;
        }
        // Same sequence as postDrawing, but with the pre-draw listener; the two differ only in
        // which listener paints.
        Canvas canvas = this.mSurface.lockCanvas(null);
        if (this.mPreDrawListener != null) {
            this.mPreDrawListener.onDraw(canvas, this.mDeltaX, this.mDeltaY, this.mRatio, this.mScreenStartX, this.mScreenStartY, destRegion);
        }
        this.mSurface.unlockCanvasAndPost(canvas);
        this.mSurfaceTexture.updateTexImage();
    }

    @TargetApi(18)
    private void printTrace(MotionEvent event) {
        if (SDK_VERSION >= 18) {
            int historySize = event.getHistorySize();
            for (int i = 0; i < historySize; i++) {
                Trace.beginSection("SPenSDK InputPosition historicalX : " + event.getHistoricalX(i) + " , historicalY : " + event.getHistoricalY(i));
                Trace.endSection();
            }
            Trace.beginSection("SPenSDK InputPosition X : " + event.getX() + " , Y : " + event.getY());
            Trace.endSection();
            Trace.beginSection("SPenSDK InputPosition rawX : " + event.getRawX() + " , rawY : " + event.getRawY());
            Trace.endSection();
        }
    }

    /**
     * The Surface is released before its SurfaceTexture, and both are cleared so later draw calls
     * stop at their null check.
     */
    private void releaseSurfaceTexture() {
        if (this.mSurface != null) {
            this.mSurface.release();
        }
        if (this.mSurfaceTexture != null) {
            this.mSurfaceTexture.release();
        }
        this.mSurface = null;
        this.mSurfaceTexture = null;
    }

    private void resetEraserInfo() {
        if (this.mIsEraserDrawing) {
            this.mIsEraserDrawing = false;
        }
    }

    /**
     * Dismisses the popup only if a span was being hovered, then always resets the hover time and
     * the pointer icon.
     */
    private void resetVariableForHoverHyperText() {
        if (this.mHoverSpan != null) {
            SpenEngineUtil.dismissHermes(this.mContext);
            this.mHoverSpan = null;
        }
        this.mHoverEnterTime = -1L;
        if (this.mHoverPointer != null) {
            this.mHoverPointer.setSpenIconMore(false);
        }
    }

    private void updateDottedLine() {
        if (!this.mDottedLineEnable || this.nativeCanvas == 0) {
            return;
        }
        Native_updateDottedLine(this.nativeCanvas);
    }

    /**
     * Maps each document highlight to screen space, clips it to the bitmap area, shifts it by the
     * screen start and clips it to the screen. For example, left 100 with mDeltaX 40, ratio 2 and
     * mScreenStartX 10 becomes 130. The list index is passed as the native slot.
     */
    private void updateHighlight() {
        if (this.mHighlightInfoList == null || this.nativeCanvas == 0) {
            return;
        }
        int listSize = this.mHighlightInfoList.size();
        RectF rect = new RectF();
        for (int i = 0; i < listSize; i++) {
            SpenHighlightInfo info = this.mHighlightInfoList.get(i);
            rect.left = (info.rect.left - this.mDeltaX) * this.mRatio;
            rect.top = (info.rect.top - this.mDeltaY) * this.mRatio;
            rect.right = (info.rect.right - this.mDeltaX) * this.mRatio;
            rect.bottom = (info.rect.bottom - this.mDeltaY) * this.mRatio;
            rect.intersect(0.0f, 0.0f, this.mRtoBmpItstScrWidth, this.mRtoBmpItstScrHeight);
            rect.offset(this.mScreenStartX, this.mScreenStartY);
            rect.intersect(0.0f, 0.0f, this.mScreenWidth, this.mScreenHeight);
            Native_updateHighLight(this.nativeCanvas, i, rect, info.size, info.color);
        }
    }

    /**
     * Geometry is pushed before checkBox, updateLayout and updatePad so that they work with the
     * current pan, zoom and offset.
     */
    private void updateNotepad() {
        if (this.mNotePad == null || !this.mNotePad.isEnabled()) {
            return;
        }
        this.mNotePad.setPanAndZoom(this.mDeltaX, this.mDeltaY, this.mMaxDeltaX, this.mMaxDeltaY, this.mRatio);
        this.mNotePad.setScreenStart(this.mScreenStartX, this.mScreenStartY);
        this.mNotePad.checkBox();
        this.mNotePad.updateLayout();
        this.mNotePad.updatePad();
    }

    @Override // com.samsung.android.sdk.pen.engine.SpenInViewInterface
    public boolean GetPageEffectWorking() {
        // Reports no page animation when the native canvas is missing.
        if (this.nativeCanvas != 0) {
            return Native_isWorkingAnimation(this.nativeCanvas);
        }
        return false;
    }

    @Override // com.samsung.android.sdk.pen.engine.SpenInViewInterface
    public int GetRtoBmpItstScrHeight() {
        return this.mRtoBmpItstScrHeight;
    }

    @Override // com.samsung.android.sdk.pen.engine.SpenInViewInterface
    public int GetRtoBmpItstScrWidth() {
        return this.mRtoBmpItstScrWidth;
    }

    @Override // com.samsung.android.sdk.pen.engine.SpenInViewInterface
    public int GetScreenHeight() {
        return this.mScreenHeight;
    }

    @Override // com.samsung.android.sdk.pen.engine.SpenInViewInterface
    public int GetScreenStartX() {
        return this.mScreenStartX;
    }

    @Override // com.samsung.android.sdk.pen.engine.SpenInViewInterface
    public int GetScreenStartY() {
        return this.mScreenStartY;
    }

    @Override // com.samsung.android.sdk.pen.engine.SpenInViewInterface
    public int GetScreenWidth() {
        return this.mScreenWidth;
    }

    @Override // com.samsung.android.sdk.pen.engine.SpenInViewInterface
    public boolean cancelPageDrag() {
        // Returns true only when a running drag was stopped through finish(true).
        if (this.mPageDragHandler != null && this.mPageDragHandler.isWorking()) {
            this.mPageDragHandler.finish(true);
            return true;
        }
        return false;
    }

    @Override // com.samsung.android.sdk.pen.engine.SpenInViewInterface
    public void cancelStroke() {
        if (this.nativeCanvas == 0) {
            return;
        }
        // Clears the local stroke flag and the haptic stroke state before the native stroke is
        // cancelled.
        this.mIsStrokeDrawing = false;
        if (this.mSpenHapticSound != null) {
            this.mSpenHapticSound.cancelStroke();
        }
        Native_cancelStroke(this.nativeCanvas);
    }

    @Override // com.samsung.android.sdk.pen.engine.SpenInViewInterface
    public void cancelStrokeFrame() {
        if (this.mStrokeFrame != null) {
            SpenObjectBase object = this.mStrokeFrame.cancel();
            // Only an object whose STROKE_FRAME extra equals 2 is made visible again and redrawn;
            // the frame reference is dropped either way.
            if (object != null && object.getExtraDataInt("STROKE_FRAME") == 2) {
                object.setVisibility(true);
                update();
            }
            this.mStrokeFrame = null;
        }
    }

    @Override // com.samsung.android.sdk.pen.engine.SpenInViewInterface
    public Bitmap captureCurrentView(boolean containControl) {
        Bitmap bitmap = null;
        if (this.nativeCanvas == 0) {
            return null;
        }
        // A zero screen size reports error code 4 through SpenError, and bitmap creation failure
        // reports code 2.
        if (this.mScreenWidth != 0 && this.mScreenHeight != 0) {
            // Refreshes the native screen first so the capture matches the latest state.
            Native_updateScreen(this.nativeCanvas);
            try {
                if (!containControl) {
                    bitmap = Bitmap.createBitmap(this.mRtoBmpItstScrWidth, this.mRtoBmpItstScrHeight, Bitmap.Config.ARGB_8888);
                } else {
                    bitmap = Bitmap.createBitmap(this.mScreenWidth, this.mScreenHeight, Bitmap.Config.ARGB_8888);
                }
            } catch (Throwable th) {
                Log.e("SpenGLInView", "Failed to create bitmap");
                SpenError.ThrowUncheckedException(2, " : fail createBitmap.");
            }
            // Without the control, a bitmap of the clipped ratio size goes to native command 2
            // wrapped in a BitmapInfo covering all of it at scale 1; with the control, a
            // screen-size bitmap goes to command 11.
            if (!containControl) {
                BitmapInfo argInfo = new BitmapInfo();
                argInfo.bitmap = bitmap;
                argInfo.rect = new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight());
                argInfo.ratioX = 1.0f;
                argInfo.ratioY = 1.0f;
                ArrayList<Object> args = new ArrayList<>();
                args.add(argInfo);
                Native_command(this.nativeCanvas, 2, args, args.size());
            } else {
                ArrayList<Object> args2 = new ArrayList<>();
                args2.add(bitmap);
                Native_command(this.nativeCanvas, 11, args2, args2.size());
            }
            return bitmap;
        }
        Log.e("SpenGLInView", "Not yet to create view");
        SpenError.ThrowUncheckedException(4, " : ScreenWidth or ScreenHeight is zero.");
        return null;
    }

    /**
     * Argument record for native command 2; captureCurrentView fills it with the target bitmap, a
     * rect covering that whole bitmap and both ratios set to 1.
     */
    public static class BitmapInfo {
        public Bitmap bitmap;
        public float ratioX;
        public float ratioY;
        public RectF rect;
    }
}
