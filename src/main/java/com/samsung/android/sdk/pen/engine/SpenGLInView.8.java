/*
 * Forwards pen-canvas settings from the Java side to a native canvas identified by the long handle
 * `nativeCanvas`, and most methods return early, or return false, while that handle is 0. Listener
 * setters only store callbacks. Setting-info methods push values through `Native_` calls and then
 * notify the matching listener. Tool-type changes update the hover pointer drawable, the scroll
 * bar, the control, the note pad and finally the native side, in that order. Zoom-pad start and
 * stop, temporary strokes and the Android `Surface` lifecycle are coordinated between
 * `SpenNotePad` and the native canvas through shared flags and layer bitmaps.
 */
package com.samsung.android.sdk.pen.engine;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import com.samsung.android.sdk.pen.SpenSettingSelectionInfo;
import com.samsung.android.sdk.pen.SpenSettingShapeInfo;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.util.SpenError;
import java.util.ArrayList;

class SpenGLInView implements SpenInViewInterface {
    /**
     * Handle of the native canvas that every `Native_` call receives; a value of 0 makes nearly
     * all public methods here do nothing.
     */
    private long nativeCanvas;

    private ViewGroup mParentLayout;
    private SpenScrollBar mScroll = null;
    private SpenSmartScaleGestureDetector mSmartScaleGestureDetector = null;
    /**
     * While a stroke is being drawn, `setToolTypeAction` cancels it before switching tools.
     */
    private boolean mIsStrokeDrawing;
    /**
     * While the eraser is drawing, `setToolTypeAction` ignores the call entirely, so the tool
     * change is dropped, not deferred.
     */
    private boolean mIsEraserDrawing;
    /**
     * Set by `startTemporaryStroke` and cleared by `stopTemporaryStroke`; `startZoomPad` reads it
     * to end a temporary stroke before opening the pad.
     */
    private boolean mIsTemporaryStroking;
    private SpenReplayListener mReplayListener = null;
    private SpenTextChangeListener mTextChangeListener = null;
    private SpenSelectionChangeListener mSelectionChangeListener = null;
    private SpenSetPageDocListener mSpenSetPageDocListener = null;
    private SpenShapeChangeListener mShapeChangeListener = null;
    /**
     * When true, eraser and remover pointer images are built with `mStretchXRatio` and
     * `mStretchYRatio` instead of the plain size.
     */
    private boolean mIsStretch;
    private float mStretchXRatio;
    private float mStretchYRatio;
    private SpenTouchListener mTouchListener = null;
    private SpenZoomListener mZoomListener = null;
    private SpenZoomPadListener mZoomPadListener = null;
    private SpenZoomAnimationListener mZoomAnimationListener = null;
    private OrientationEventListener mOrientationListener = null;
    private SpenControlBase mControl;
    private SpenSettingTextInfo mTextSettingInfo = null;
    /**
     * Gates every hover pointer drawable update; the value is stored even when no native canvas
     * exists.
     */
    private boolean mIsToolTip = false;
    private View mView;
    private Paint mBlackPaint;
    /**
     * Canvas layer bitmaps handed to the note pad; `startZoomPad` draws into element 0, so the
     * list must hold at least one bitmap by then.
     */
    private ArrayList<Bitmap> mCanvasLayer = null;
    /**
     * Width and height of the zoom-pad reference bitmap; `Bitmap.createBitmap` throws if either is
     * 0 or less.
     */
    private int mBitmapWidth = 0;
    private int mBitmapHeight = 0;
    /**
     * Screen start offset and pan/zoom values (`mDeltaX` through `mRatio`) are copied into the
     * note pad when the zoom pad starts.
     */
    private int mScreenStartX = 0;
    private int mScreenStartY = 0;
    private float mDeltaX;
    private float mDeltaY;
    private float mMaxDeltaX;
    private float mMaxDeltaY;
    private float mRatio;
    private SpenNotePad mNotePad;
    private SpenHoverPointerIconWrapper mHoverPointer = null;
    private SpenToolTip mToolTip = null;
    /**
     * The availability callback is unregistered from this manager in `surfaceDestroyed` on API 21
     * and above.
     */
    private CameraManager mCameraManager;
    private CameraManager.AvailabilityCallback mAvailabilityCallback;
    private SpenStrokeFrame mStrokeFrame;

    @Override
    public void setReplayListener(SpenReplayListener listener) {
        if (this.nativeCanvas == 0) {
            return;
        }
        this.mReplayListener = listener;
    }

    @Override
    public void setReplayPosition(int timeS) {
        if (this.nativeCanvas == 0) {
            return;
        }
        // A false native result is turned into an unchecked exception using the error code
        // SpenError currently holds.
        if (!Native_setReplayPosition(this.nativeCanvas, timeS)) {
            SpenError.ThrowUncheckedException(SpenError.getError());
        }
    }

    @Override
    public void setReplaySpeed(int speed) {
        if (this.nativeCanvas == 0) {
            return;
        }
        if (!Native_setReplaySpeed(this.nativeCanvas, speed)) {
            SpenError.ThrowUncheckedException(SpenError.getError());
        }
    }

    @Override
    public void setScrollBarEnabled(boolean enable) {
        if (this.nativeCanvas == 0) {
            return;
        }
        // Without a scroll bar the request is silently dropped.
        if (this.mScroll != null) {
            this.mScroll.enableScroll(enable);
        }
    }

    @Override
    public void setSelectionChangeListener(SpenSelectionChangeListener listener) {
        if (this.nativeCanvas == 0) {
            return;
        }
        this.mSelectionChangeListener = listener;
    }

    @Override
    public void setSelectionSettingInfo(SpenSettingSelectionInfo info) {
        if (this.nativeCanvas == 0) {
            return;
        }
        if (info == null) {
            // The following return keeps the native call and the listener from receiving a null
            // info if the throw helper returns.
            SpenError.ThrowUncheckedException(7, " info instance must not be null");
            return;
        }
        // The selection pointer image is applied only when none of tool types 1 to 4 has action 5,
        // because action 5 shows the hover image that this would otherwise replace.
        if (this.mIsToolTip && this.mHoverPointer != null && this.mToolTip != null && getToolTypeAction(1) != 5 && getToolTypeAction(2) != 5 && getToolTypeAction(4) != 5 && getToolTypeAction(3) != 5) {
            this.mHoverPointer.setPointerDrawable(this.mToolTip.getDrawableSelectionImage(info.type));
        }
        // The native selection type is set before the listener runs, so the listener observes the
        // new state.
        Native_setSelectionType(this.nativeCanvas, info.type);
        if (this.mSelectionChangeListener != null) {
            this.mSelectionChangeListener.onChanged(info);
        }
    }

    @Override
    public void setSetPageDocListener(SpenSetPageDocListener listener) {
        // Unlike the other listener setters, this one has no handle check and can be set before a
        // native canvas exists.
        this.mSpenSetPageDocListener = listener;
    }

    @Override
    public void setShapeChangeListener(SpenShapeChangeListener listener) {
        if (this.nativeCanvas == 0) {
            return;
        }
        this.mShapeChangeListener = listener;
    }

    @Override
    public void setShapeSettingInfo(SpenSettingShapeInfo info) {
        // A null info is ignored silently here, whereas `setSelectionSettingInfo` reports it as an
        // error.
        if (this.nativeCanvas != 0 && info != null) {
            if (this.mIsToolTip && this.mHoverPointer != null && getToolTypeAction(1) != 5 && getToolTypeAction(2) != 5 && getToolTypeAction(4) != 5 && getToolTypeAction(3) != 5) {
                // Shapes have no dedicated pointer image, so the hover drawable is cleared under
                // the same action-5 rule as selection.
                this.mHoverPointer.setPointerDrawable(null);
            }
            // All five shape properties are pushed to native before the listener is notified.
            Native_setShapeLineSize(this.nativeCanvas, info.lineSize);
            Native_setShapeLineColor(this.nativeCanvas, info.lineColor);
            Native_enableShapeLineStroke(this.nativeCanvas, info.isStroke);
            Native_setShapeFillColor(this.nativeCanvas, info.fillColor);
            Native_enableShapeFill(this.nativeCanvas, info.isFillEnabled);
            if (this.mShapeChangeListener != null) {
                this.mShapeChangeListener.onChanged(info);
            }
        }
    }

    @Override
    public void setSmartScaleEnabled(boolean enable, Rect scaleRect, int direction, int nLimitEdge, float scaleRatio) {
        if (this.nativeCanvas == 0) {
            return;
        }
        if (scaleRect == null) {
            // There is no return after this, so execution continues to the detector if the throw
            // helper returns.
            SpenError.ThrowUncheckedException(7, " region instance must not be null");
        }
        if (this.mSmartScaleGestureDetector != null) {
            this.mSmartScaleGestureDetector.enableSmartScale(enable, scaleRect, direction, nLimitEdge, scaleRatio);
        }
    }

    @Override
    public void setTextChangeListener(SpenTextChangeListener listener) {
        if (this.nativeCanvas == 0) {
            return;
        }
        this.mTextChangeListener = listener;
    }

    @Override
    public boolean setTextCursorEnabled(boolean enable) {
        if (this.nativeCanvas != 0) {
            // `mHoverCursorEnable` is a static field of `SpenTextBox`, so this setting is shared
            // by every text box, not only this canvas.
            SpenTextBox.mHoverCursorEnable = enable;
            return true;
        }
        return false;
    }

    @Override
    public void setTextSettingInfo(SpenSettingTextInfo info) {
        if (this.nativeCanvas != 0 && info != null) {
            new StringBuilder("setTextSettingInfo()\nfont size = ").append(info.size);
            // With a control open, the info goes to the control and is not stored as the default;
            // listeners get mode 2, the text listener for object type 2 and the shape listener's
            // `onTextChanged` for type 7.
            if (this.mControl != null) {
                if (this.mControl instanceof SpenTextBoxInterface) {
                    ((SpenTextBoxInterface) this.mControl).setTextSettingInfo(info);
                }
                SpenObjectBase obj = this.mControl.getObjectBase();
                if (obj != null) {
                    if (obj.getType() == 2) {
                        if (this.mTextChangeListener != null) {
                            this.mTextChangeListener.onChanged(info, 2);
                        }
                    } else if (obj.getType() == 7 && this.mShapeChangeListener != null) {
                        this.mShapeChangeListener.onTextChanged(info, 2);
                    }
                }
                // Returning here skips the default-info path below, including its size and style
                // normalisation.
                return;
            }
            // Without an open control the info becomes the default for new text, and both
            // listeners are notified with mode 1.
            this.mTextSettingInfo = info;
            if (this.mIsToolTip && this.mHoverPointer != null && getToolTypeAction(1) != 5 && getToolTypeAction(2) != 5 && getToolTypeAction(4) != 5 && getToolTypeAction(3) != 5) {
                this.mHoverPointer.setPointerDrawable(null);
            }
            if (this.mTextSettingInfo != null) {
                // A negative size means "default": derive it from the canvas width
                if (this.mTextSettingInfo.size < 0.0f) {
                    // For example, a canvas width of 1080 gives 1080 / 200.0 = 5.4, cast to float
                    // and multiplied by 10, so the size becomes 54.
                    this.mTextSettingInfo.size = (float) (((double) getCanvasWidth()) / 200.0) * 10.0f;
                }
                // A negative style is clamped to 0; the info object passed in is modified in
                // place.
                if (this.mTextSettingInfo.style < 0) {
                    this.mTextSettingInfo.style = 0;
                }
            }
            if (this.mTextChangeListener != null) {
                this.mTextChangeListener.onChanged(this.mTextSettingInfo, 1);
            }
            if (this.mShapeChangeListener != null) {
                this.mShapeChangeListener.onTextChanged(this.mTextSettingInfo, 1);
            }
        }
    }

    @Override
    public void setToolTipEnabled(boolean enable) {
        new StringBuilder("setToolTipEnabled=").append(enable);
        // Stored and forwarded to the note pad even when the native canvas handle is 0.
        this.mIsToolTip = enable;
        if (this.mNotePad != null) {
            this.mNotePad.setToolTipEnabled(enable);
        }
    }


    @Override
    public void setToolTypeAction(int toolType, int toolTipAction) {
        if (this.nativeCanvas == 0) {
            return;
        }
        // All of the Java-side and native updates below are skipped while the eraser is drawing.
        if (!this.mIsEraserDrawing) {
            if (this.mIsStrokeDrawing) {
                // The unfinished stroke is cancelled so that it is not completed under the new
                // tool action.
                cancelStroke();
            }
            // Tool type 5 leaves the control's touch state unchanged; for other tools, action 5
            // disables touch on the control and any other action enables it.
            if (this.mControl != null && toolType != 5) {
                if (toolTipAction == 5) {
                    this.mControl.setTouchEnabled(false);
                } else {
                    this.mControl.setTouchEnabled(true);
                }
            }
            if (this.mScroll != null) {
                this.mScroll.setToolTypeAction(toolType, toolTipAction);
            }
            if (this.mIsToolTip && this.mHoverPointer != null && this.mToolTip != null) {
                // Action 5 shows the hover image; 2 or 8 the pen image built from the native pen
                // style, color and size; 3 the eraser; 4 the remover; 6 the selection image; any
                // other action clears the pointer.
                if (toolTipAction == 5) {
                    this.mHoverPointer.setPointerDrawable(this.mToolTip.getDrawableHoverImage());
                    this.mHoverPointer.setPenHoverPoint(null);
                } else if (toolTipAction == 2 || toolTipAction == 8) {
                    // The pen style is read again from native for the hover point, so the pointer
                    // image and hover point use the same style.
                    this.mHoverPointer.setPointerDrawable(this.mToolTip.getDrawableImage(Native_getPenStyle(this.nativeCanvas), Native_getPenColor(this.nativeCanvas), Native_getPenSize(this.nativeCanvas)));
                    this.mHoverPointer.setPenHoverPoint(Native_getPenStyle(this.nativeCanvas));
                } else if (toolTipAction == 3 && this.mToolTip != null) {
                    if (this.mIsStretch) {
                        this.mHoverPointer.setPointerDrawable(this.mToolTip.getDrawableEraserImage(Native_getEraserSize(this.nativeCanvas), this.mStretchXRatio, this.mStretchYRatio));
                    } else {
                        this.mHoverPointer.setPointerDrawable(this.mToolTip.getDrawableEraserImage(Native_getEraserSize(this.nativeCanvas)));
                    }
                    this.mHoverPointer.setPenHoverPoint(null);
                } else if (toolTipAction == 4) {
                    // Remover type 0 uses size 20 and type 1 size 40; any other type leaves the
                    // previous drawable in place, but the hover point is still cleared.
                    int remover_Type = Native_getRemoverType(this.nativeCanvas);
                    if (remover_Type == 0) {
                        if (this.mIsStretch) {
                            this.mHoverPointer.setPointerDrawable(this.mToolTip.getDrawableRemoverImage(20.0f, this.mStretchXRatio, this.mStretchYRatio));
                        } else {
                            this.mHoverPointer.setPointerDrawable(this.mToolTip.getDrawableRemoverImage(20));
                        }
                    } else if (remover_Type == 1) {
                        if (this.mIsStretch) {
                            this.mHoverPointer.setPointerDrawable(this.mToolTip.getDrawableRemoverImage(40.0f, this.mStretchXRatio, this.mStretchYRatio));
                        } else {
                            this.mHoverPointer.setPointerDrawable(this.mToolTip.getDrawableRemoverImage(40));
                        }
                    }
                    this.mHoverPointer.setPenHoverPoint(null);
                } else if (toolTipAction == 6) {
                    this.mHoverPointer.setPointerDrawable(this.mToolTip.getDrawableSelectionImage(Native_getSelectionType(this.nativeCanvas)));
                    this.mHoverPointer.setPenHoverPoint(null);
                } else {
                    this.mHoverPointer.setPointerDrawable(null);
                    this.mHoverPointer.setPenHoverPoint(null);
                }
            }
            if (this.mNotePad != null) {
                this.mNotePad.setToolTypeAction(toolType, toolTipAction);
                // The note pad copies the pointer drawable only when one is set, so a cleared
                // pointer keeps the note pad's previous drawable.
                if (!(this.mHoverPointer == null || this.mHoverPointer.getPointerDrawable() == null)) {
                    this.mNotePad.setPointerDrawable(this.mHoverPointer.getPointerDrawable());
                }
            }
            // Native is updated last, after the control, scroll bar, pointer and note pad reflect
            // the new action.
            Native_setToolTypeAction(this.nativeCanvas, toolType, toolTipAction);
        }
    }

    @Override
    public void setTouchListener(SpenTouchListener listener) {
        if (this.nativeCanvas == 0) {
            return;
        }
        this.mTouchListener = listener;
    }

    @Override
    public boolean setTransparentBackgroundColor(boolean enable, int penColor) {
        if (this.nativeCanvas == 0) {
            return false;
        }
        return Native_setTransparentBackgroundColor(this.nativeCanvas, enable, penColor);
    }

    @Override
    public boolean setTransparentBackgroundImage(Bitmap image, int penColor) {
        if (this.nativeCanvas == 0) {
            return false;
        }
        return Native_setTransparentBackgroundImage(this.nativeCanvas, image, penColor);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enable) {
        if (this.nativeCanvas == 0) {
            return;
        }
        if (this.mScroll != null) {
            this.mScroll.enableVerticalScroll(enable);
        }
    }

    @Override
    public void setVerticalSmartScrollEnabled(boolean enable, Rect verticalScrollRect, Rect scaleRect, int nPriority, int nLimitEdge) {
        if (this.nativeCanvas == 0) {
            return;
        }
        if (this.mSmartScaleGestureDetector != null) {
            this.mSmartScaleGestureDetector.enableVerticalSmartScroll(enable, verticalScrollRect, scaleRect, nPriority, nLimitEdge);
        }
    }

    @Override
    public void setView(View view) {
        this.mView = view;
    }

    @Override
    public void setZoom(float zoomRatio, float centerX, float centerY) {
        if (this.nativeCanvas == 0) {
            return;
        }
        Native_setZoom(this.nativeCanvas, zoomRatio, centerX, centerY);
        // The note pad is refreshed after the native zoom so that it follows the new view.
        updateNotepad();
    }

    @Override
    public void setZoomAnimationListener(SpenZoomAnimationListener listener) {
        if (this.nativeCanvas == 0) {
            return;
        }
        this.mZoomAnimationListener = listener;
    }

    @Override
    public void setZoomDistance(int lock) {
        Native_setZoomDistance(this.nativeCanvas, lock);
    }

    @Override
    public void setZoomListener(SpenZoomListener listener) {
        if (this.nativeCanvas == 0) {
            return;
        }
        this.mZoomListener = listener;
    }

    @Override
    public void setZoomPadBoxHeight(float boxHeight) {
        // Box height and the other zoom-pad settings below are dropped when there is no note pad.
        if (this.nativeCanvas != 0 && this.mNotePad != null) {
            new StringBuilder("setZoomPadBoxHeight [").append(boxHeight).append("]");
            this.mNotePad.setBoxHeight(boxHeight);
        }
    }

    @Override
    public void setZoomPadBoxHeightEnabled(boolean enable) {
        if (this.nativeCanvas != 0 && this.mNotePad != null) {
            this.mNotePad.setBoxHeightEnabled(enable);
        }
    }

    @Override
    public void setZoomPadBoxPosition(PointF boxPosition) {
        if (this.nativeCanvas != 0 && boxPosition != null && this.mNotePad != null) {
            new StringBuilder("setZoomPadBoxPosition [").append(boxPosition.x).append(", ").append(boxPosition.y).append("]");
            this.mNotePad.setBoxPosition(boxPosition.x, boxPosition.y);
        }
    }

    @Override
    public void setZoomPadButtonEnabled(boolean home, boolean up, boolean left, boolean down, boolean right) {
        if (this.nativeCanvas != 0 && this.mNotePad != null) {
            this.mNotePad.setButtonEnabled(home, up, left, down, right);
        }
    }

    @Override
    public void setZoomPadListener(SpenZoomPadListener listener) {
        if (this.nativeCanvas == 0) {
            return;
        }
        this.mZoomPadListener = listener;
    }

    @Override
    public void setZoomPadPosition(PointF position) {
        if (this.nativeCanvas != 0 && position != null && this.mNotePad != null) {
            new StringBuilder("setZoomPadPosition [").append(position.x).append(", ").append(position.y).append("]");
            this.mNotePad.setPadPosition(position.x, position.y);
        }
    }

    @Override
    public void setZoomable(boolean zoomable) {
        if (this.nativeCanvas == 0) {
            return;
        }
        Native_enableZoom(this.nativeCanvas, zoomable);
    }

    @Override
    public void startReplay() {
        // `closeControl` runs before the handle check, so an open control is closed even when
        // there is no native canvas.
        closeControl();
        if (this.nativeCanvas == 0) {
            return;
        }
        if (!Native_startReplay(this.nativeCanvas)) {
            SpenError.ThrowUncheckedException(SpenError.getError());
        }
    }

    @Override
    public void startTemporaryStroke() {
        if (this.nativeCanvas == 0) {
            return;
        }
        // An active zoom pad is stopped before the temporary stroke begins.
        if (this.mNotePad != null && this.mNotePad.isEnabled()) {
            this.mNotePad.stop();
        }
        this.mIsTemporaryStroking = true;
        Native_startTemporaryStroke(this.nativeCanvas);
    }

    @Override
    public void startZoomPad() {
        // Starting has an effect only when a parent layout exists and the pad is not already
        // enabled, so repeated calls are ignored.
        if (this.nativeCanvas != 0 && this.mNotePad != null && this.mParentLayout != null && !this.mNotePad.isEnabled()) {
            closeControl();
            // While a stroke frame exists nothing further happens, although the control has
            // already been closed above.
            if (this.mStrokeFrame == null) {
                // Eraser state, any temporary stroke and any current stroke are all cleared before
                // the pad is added to the layout.
                resetEraserInfo();
                if (this.mIsTemporaryStroking) {
                    stopTemporaryStroke();
                }
                cancelStroke();
                this.mParentLayout.addView(this.mNotePad);
                // Reference bitmap that the native canvas renders into for the zoom pad
                Bitmap bitmap = Bitmap.createBitmap(this.mBitmapWidth, this.mBitmapHeight, Bitmap.Config.ARGB_8888);
                // The new reference bitmap is passed to the native canvas with the -100 argument
                // before the layer is drawn.
                Native_setCanvasBitmap(this.nativeCanvas, -100, bitmap);
                // The whole bitmap-sized area of the native layer is drawn into layer 0 before the
                // note pad receives that layer.
                drawPartOfNativeLayer((Bitmap) this.mCanvasLayer.get(0), new RectF(0.0f, 0.0f, (float) this.mBitmapWidth, (float) this.mBitmapHeight));
                // Screen offset and pan/zoom must be set before `start`, while the reference
                // bitmap is attached only after `start`.
                this.mNotePad.setScreenStart(this.mScreenStartX, this.mScreenStartY);
                this.mNotePad.setPanAndZoom(this.mDeltaX, this.mDeltaY, this.mMaxDeltaX, this.mMaxDeltaY, this.mRatio);
                this.mNotePad.setLayer(this.mCanvasLayer);
                this.mNotePad.start(this.mParentLayout, this.mBitmapWidth, this.mBitmapHeight);
                this.mNotePad.setReference(bitmap);
                // The native side is told that the note pad is active only after the pad has fully
                // started.
                Native_setNotePadState(this.nativeCanvas, true);
            }
        }
    }

    @Override
    public void stopReplay() {
        if (this.nativeCanvas == 0) {
            return;
        }
        if (!Native_stopReplay(this.nativeCanvas)) {
            SpenError.ThrowUncheckedException(SpenError.getError());
        }
    }

    @Override
    public void stopTemporaryStroke() {
        if (this.nativeCanvas == 0) {
            return;
        }
        // The flag is cleared before the native call, and the note pad is refreshed afterwards to
        // show the finished result.
        this.mIsTemporaryStroking = false;
        Native_stopTemporaryStroke(this.nativeCanvas);
        updateNotepad();
    }

    @Override
    public void stopZoomPad() {
        if (this.nativeCanvas != 0 && this.mNotePad != null) {
            this.mNotePad.stop();
        }
    }

    @Override
    public boolean surfaceChanged(Surface surface, int format, int width) {
        if (this.nativeCanvas == 0) {
            return false;
        }
        // The orientation listener is invoked with 0 before the native surface change and must be
        // non-null by this point.
        this.mOrientationListener.onOrientationChanged(0);
        return Native_surfaceChanged(this.nativeCanvas, surface, format, width);
    }

    @Override
    public boolean surfaceCreated(Surface surface) {
        if (this.nativeCanvas == 0) {
            return false;
        }
        // The blank color comes from `mBlackPaint` and is set before the native surface is
        // created, so it applies from the first frame.
        Native_setBlankColor(this.nativeCanvas, this.mBlackPaint.getColor());
        return Native_surfaceCreated(this.nativeCanvas, surface);
    }

    @Override
    public void surfaceDestroyed() {
        // `CameraManager` exists only from API 21, and the callback is unregistered before the
        // handle check, so this runs even without a native canvas.
        if (Build.VERSION.SDK_INT >= 21) {
            this.mCameraManager.unregisterAvailabilityCallback(this.mAvailabilityCallback);
        }
        if (this.nativeCanvas == 0) {
            return;
        }
        Native_surfaceDestroyed(this.nativeCanvas);
    }
}
