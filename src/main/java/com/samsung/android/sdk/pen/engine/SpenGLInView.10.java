/*
 * Connects an Android view to a native canvas that is reached through a long handle and static
 * Native_ methods. Nested listener classes turn zoom and pan gestures, text box events, morphing
 * and zoom animation steps, and note pad actions into native calls and into calls to the
 * registered Spen listeners. They share the handle, the control, the note pad and the pan, zoom
 * and screen start fields. Many callbacks return early while the handle is 0, so nothing reaches
 * native code before a canvas exists. A note pad pan or screen move is sent to native first and
 * then copied into the note pad, so both use the same offsets.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectShape;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.util.SpenEngineUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class SpenGLInView implements SpenInViewInterface {
    /**
     * Handle passed as the first argument of every Native_ call; callbacks that check it treat 0
     * as no canvas and do nothing.
     */
    private long nativeCanvas;
    
    /**
     * Passed as the view argument when the touch listeners are called from the note pad callbacks.
     */
    private View mView;
    /**
     * Closed on gesture zoom or pan unless its style is 3, and re-fitted after the note pad moves,
     * stops or scrolls the screen.
     */
    private SpenControlBase mControl;
    private SpenNotePad mNotePad;
    /**
     * Together with mBitmapHeight, sets the whole-bitmap rectangle drawn into layer 0 when
     * onCropBitmap runs in full mode.
     */
    private int mBitmapWidth = 0;
    private int mBitmapHeight = 0;
    /**
     * Used with mRtoBmpItstScrHeight to center the content vertically: onSizeChanged sets
     * mScreenStartY to half their difference.
     */
    private int mScreenHeight = 0;
    /**
     * Screen start offsets are subtracted from note pad touch coordinates and sent to native and
     * the note pad whenever the screen moves.
     */
    private int mScreenStartX = 0;
    private int mScreenStartY = 0;
    private int mRtoBmpItstScrHeight = 0;
    private SpenPageDoc mPageDoc = null;
    /**
     * Index 0 must exist when onCropBitmap runs in full mode, because that layer is the draw
     * target.
     */
    private ArrayList<Bitmap> mCanvasLayer = null; 
    /**
     * The note pad view is removed from this layout when the note pad stops.
     */
    private ViewGroup mParentLayout;
    private SpenFlickListener mFlickListener = null;
    private SpenTextChangeListener mTextChangeListener = null;
    private SpenShapeChangeListener mShapeChangeListener = null;
    private SpenTouchListener mTouchListener = null;
    private SpenTouchListener mPreTouchListener = null;
    private SpenZoomPadListener mZoomPadListener = null;
    private SpenZoomAnimationListener mZoomAnimationListener = null;
    /**
     * While this animation or the page drag handler is working, flicks are consumed and not
     * forwarded.
     */
    private SpenGLImageAnimation mImageAnimation;
    private SpenGLPageDragHandler mPageDragHandler = null;
    /**
     * The current pan offsets, zoom ratio and pan limits; they turn note pad rectangles into
     * absolute coordinates and are copied into the note pad after a pan or resize.
     */
    private float mDeltaX, mDeltaY, mRatio, mMaxDeltaX, mMaxDeltaY;
    
    /**
     * Holds a bitmap together with a rectangle and separate horizontal and vertical ratios.
     */
    public static class BitmapInfo {
        public Bitmap bitmap;
        public RectF rect;
        public float ratioX;
        public float ratioY;
    }
    
    /**
     * Holds a width, a height and a density as one value.
     */
    public static class DisplayInfo {
        public int width;
        public int height;
        public float density;
    }
    
    /**
     * Holds the view only through a WeakReference, so a message still queued does not keep the
     * view from being garbage collected.
     */
    private static class SetPageDocHandler extends Handler {
        private final WeakReference<SpenGLInView> mSpenView;
        
        SetPageDocHandler(SpenGLInView view) {
            mSpenView = new WeakReference<SpenGLInView>(view);
        }
        
        /**
         * Ignores what the message holds: every message refreshes the canvas and then the note
         * pad.
         */
        @Override
        public void handleMessage(Message msg) {
            SpenGLInView view = mSpenView.get();
            // The view may already have been collected by the time the message is handled; then
            // nothing happens.
            if (view == null) {
                return;
            }
        	// The canvas is refreshed before the note pad, so the note pad update runs after the
        	// canvas refresh has finished.
        	view.onUpdateCanvas();
        	view.updateNotepad();
        }
    }
    
    /**
     * Receives zoom, pan and flick results from the smart scale gesture detector and applies them
     * to this view.
     */
    private class OnSmartScaleGestureDetectorListener implements SpenSmartScaleGestureDetector.Listener {

        @Override
        public boolean onFlick(int direction) {
            if (nativeCanvas == 0) {
            	return false;
            }
            
            String s = "onFlick direction = " + direction;
            // Returns true, so the flick counts as handled, while a native animation, the image
            // animation or a page drag is running; the flick listener is not called then.
            if (Native_isWorkingAnimation(nativeCanvas) 
            		|| (mImageAnimation != null && mImageAnimation.isWorking())
            		|| (mPageDragHandler != null && mPageDragHandler.isWorking())) {
                return true;
            }
            
            if (mFlickListener != null) {
                return mFlickListener.onFlick(direction);
            }
            
            // With no flick listener registered the flick is reported as not handled.
            return false;
        }

        @Override
        public void onChangeScale(float scale, float focusX, float focusY) {
            if (mControl != null) {
            	// A control whose style is 3 stays open during zoom; any other style is closed
            	// before the scale changes.
            	if (mControl.getStyle() != 3) {
	                SpenGLInView.this.closeControl();
            	}
            }
            
            // Unlike onChangePan, this path does not check the handle before zooming.
            setZoom(scale, focusX, focusY);
        }

        @Override
        public void onChangePan(float deltaX, float deltaY) {
            if (nativeCanvas == 0) {
            	return;
            }
            
            if (mControl != null) {
            	if (mControl.getStyle() != 3) {
	                SpenGLInView.this.closeControl();
            	}
            }
            
            // The two deltas are wrapped in one PointF for setPan.
            setPan(new PointF(deltaX, deltaY));
        }

        @Override
        public void onUpdate() {
        }

        @Override
        public void onUpdateScreenFrameBuffer() {
        }
    }
    
    /**
     * Passes text box editing events to a listener chosen by the type of the object the control
     * holds: type 2 goes to the text change listener and type 7 to the shape change listener.
     * Other types, and the case with no control or object, are ignored.
     */
    private class OnTextActionListener implements SpenTextBoxInterface.ActionListener {

        @Override
        public void onFocusChanged(boolean focused) {
            if (mControl != null) {
                SpenObjectBase object = mControl.getObjectBase();
                if (object != null) {
                    if (object.getType() == 2) {
                        if (mTextChangeListener != null) {
                            mTextChangeListener.onFocusChanged(focused);
                        }
                    } else if (object.getType() == 7){
                        if (mShapeChangeListener != null) {
                            mShapeChangeListener.onTextFocusChanged(focused);
                        }
                    }
                }
            }
        }

        @Override
        public boolean onSelectionChanged(int start, int end) {
            if (mControl != null) {
                SpenObjectBase object = mControl.getObjectBase();
                if (object != null) {
                    // Only the type 2 branch can return false, by passing on the text listener's
                    // answer; type 7, other types and a missing control or listener all give true.
                    if (object.getType() == 2) {
                        if (mTextChangeListener != null) {
                            return mTextChangeListener.onSelectionChanged(start, end);
                        }
                    } else if (object.getType() == 7){
                        if (mShapeChangeListener != null) {
                            mShapeChangeListener.onTextSelectionChanged(start, end);
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public void onSettingTextInfoChanged(SpenSettingTextInfo info) {
            if (mControl != null) {
                SpenObjectBase object = mControl.getObjectBase();
                if (object != null) {
                    if (object.getType() == 2) {
                        if (mTextChangeListener != null) {
                            // The second argument is passed as 0 on both branches.
                            mTextChangeListener.onChanged(info, 0);
                        }
                    } else if (object.getType() == 7){
                        if (mShapeChangeListener != null) {
                            mShapeChangeListener.onTextChanged(info, 0);
                        }
                    }
                }
            }
        }
        
        /**
         * Dispatches on the type of the shape argument rather than on the control's object, so
         * shape must not be null.
         */
        @Override
        public void onMoreButtonDown(SpenObjectShape shape) {
            if (shape.getType() == 2) {
                if (mTextChangeListener != null) {
                    // The cast succeeds only if every type 2 shape passed here is a
                    // SpenObjectTextBox instance; otherwise a ClassCastException is thrown.
                    mTextChangeListener.onMoreButtonDown((SpenObjectTextBox)shape);
                }
            } else if (shape.getType() == 7){
                if (mShapeChangeListener != null) {
                    mShapeChangeListener.onTextMoreButtonDown(shape);
                }
            }
        }
        
    }
    
    /**
     * Draws each morphing step as a temporary object whose alpha drops by 50 per update with a
     * floor of 50: 200, 150, 100, 50, 50, and so on.
     */
    private class OnMorphingAnimation implements SpenMorphingAnimationHandler.Listener {
        private int mAlpha = 200;
        
        @Override
        public void onUpdate(ArrayList<SpenObjectBase> temp, ArrayList<SpenObjectBase> orig) {
            // The current alpha is drawn before it is lowered, so the first update uses 200.
            drawTemporaryObject(temp, orig, mAlpha);
            mAlpha -= 50;
            if (mAlpha < 50) {
                mAlpha = 50;
            }
        }

        @Override
        public void onFinish() {
            // Refreshes the canvas, then stops the temporary stroke and cancels the stroke, in
            // that order; resetting the alpha lets the next morph start again at 200.
            update();
            stopTemporaryStroke();
            cancelStroke();
            mAlpha = 200;
        }
    }
    
    /**
     * Applies each zoom animation step through setZoom and, when the animation ends, calls
     * deltaZoomSizeChanged before notifying the zoom animation listener.
     */
    private class OnZoomAnimationListener implements SpenZoomAnimation.Listener {

        @Override
        public void onChangeScale(float scale, float focusX, float focusY) {
            setZoom(scale, focusX, focusY);
        }

        @Override
        public void onCompleted() {
            deltaZoomSizeChanged();
            if (mZoomAnimationListener != null) {
                mZoomAnimationListener.onCompleleZoomAnimation();
            }
        }
        
    }
    
    /**
     * Handles requests from the note pad: panning, cropping, moving the screen start, touch
     * forwarding and stopping.
     */
    private class OnNotePadActionListener implements SpenNotePad.ActionListener {

        @Override
        public void onCancelStroke() {
            cancelStroke();
        }

        @Override
        public void onChangePan(float deltaX, float deltaY) {
            if (nativeCanvas == 0) {
            	return;
            }
            
            // The pan is set with isUpdate false and the screen is then redrawn through
            // updateScreen.
            Native_setPan(nativeCanvas, deltaX, deltaY, false);
            updateScreen();
            
            // After the pan, the current pan and zoom fields and the screen start are copied into
            // the note pad when it is enabled.
            if (mNotePad != null && mNotePad.isEnabled()) {
                mNotePad.setPanAndZoom(mDeltaX, mDeltaY, mMaxDeltaX, mMaxDeltaY, mRatio);
                mNotePad.setScreenStart(mScreenStartX, mScreenStartY);
            }
        }

        /**
         * Returns true after drawing the requested part into target in partial mode; in full mode
         * it redraws the whole bitmap into layer 0, leaves target untouched and returns false.
         */
        @Override
        public boolean onCropBitmap(Bitmap target, RectF rect, boolean isFullMode) {
            if (nativeCanvas == 0) {
            	return false;
            }
            
            String s = " onCropBitmap() " + isFullMode;
            if (isFullMode == false) {
                // Converts rect in place from screen coordinates to absolute ones using the
                // current pan offsets and ratio.
                SpenEngineUtil.absoluteCoordinate(rect, rect, mDeltaX, mDeltaY, mRatio);
                
                Rect r = new Rect();
                // Copies rect into an integer Rect and back, so the rectangle drawn holds
                // whole-pixel bounds.
                SpenEngineUtil.ExtendRectFromRectF(r, rect);
                rect.set(r);
                
                drawPartOfNativeLayer(target, rect);
                
                return true;
            }
            drawPartOfNativeLayer(mCanvasLayer.get(0), new RectF(0, 0, mBitmapWidth, mBitmapHeight));	
            
            return false;
        }

        /**
         * The float y is added to the int mScreenStartY, and the compound assignment truncates:
         * 100 plus 12.7 gives 112. The new start goes to native, then to the note pad, and then
         * the screen is updated. This path expects mNotePad to be set.
         */
        @Override
        public boolean onMoveCanvas(float y) {
            if (nativeCanvas == 0) {
            	return false;
            }
            
            String s = "onMoveCanvas() " + mScreenStartY;
            mScreenStartY += y;
            Native_setScreenStartPointY(nativeCanvas, mScreenStartY);
            mNotePad.setScreenStart(mScreenStartX, mScreenStartY);
            Native_updateScreen(nativeCanvas);
            
            if (mControl != null) {
                mControl.fit();
            }
            // Once the handle exists the move is always reported as done.
            return true;
        }

        /**
         * Gives the touch listener the event after note pad handling; true means the listener
         * consumed it.
         */
        @Override
        public boolean onPostTouch(MotionEvent event) {
            if (mTouchListener != null) {
                boolean consumed = mTouchListener.onTouch(mView, event);
                if (consumed == true) {
                    String s = "Performance posttouch listener has consumed action = " + event.getAction();
                    return true;
                }
            }
            return false;
        }
        
        /**
         * Same as onPostTouch but calls the pre-touch listener, which runs before note pad
         * handling.
         */
        @Override
        public boolean onPreTouch(MotionEvent event) {
            if (mPreTouchListener != null) {
                boolean consumed = mPreTouchListener.onTouch(mView, event);
                if (consumed == true) {
                    String s = "Performance pretouch listener has consumed action = " + event.getAction();
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onSizeChanged() {
            if (mNotePad != null) {
                // Centers vertically: a screen height of 1000 and a value of 600 give a start of
                // (1000 - 600) / 2.0 = 200; a larger second value gives a negative start, so 500
                // and 700 give -100.
                mScreenStartY = (int) ((mScreenHeight - mRtoBmpItstScrHeight) / 2.0F);
                Native_setScreenStartPointY(nativeCanvas, mScreenStartY);
                mNotePad.setPanAndZoom(mDeltaX, mDeltaY, mMaxDeltaX, mMaxDeltaY, mRatio);
                mNotePad.setScreenStart(mScreenStartX, mScreenStartY);
            }
        }

        /**
         * Turns off note pad state in native code, removes the note pad view, recomputes the
         * layout values and pushes the screen start before redrawing, re-fitting the control and
         * telling the zoom pad listener.
         */
        @Override
        public void onStop() {
            if (nativeCanvas == 0) {
            	return;
            }
            
            Native_setNotePadState(nativeCanvas, false);
            
            if (mParentLayout != null) {
                mParentLayout.removeView(mNotePad);
            }
            
            // Runs before mScreenStartY is sent, so native code gets the value this call leaves in
            // the field.
            getVariableForOnUpdateCanvas();
    		Native_setScreenStartPointY(nativeCanvas, mScreenStartY);
            updateScreen();
    		    		
    		if (mControl != null) {
    			mControl.fit();
    		}
            
            if (mZoomPadListener != null) {
                mZoomPadListener.onStop();
            }
        }

        /**
         * Forwards the note pad's event unchanged, with pointer 0's tool type; it is ignored when
         * there is no page document or the event is null.
         */
        @Override
        public void onUpdate(MotionEvent event) {
            if (nativeCanvas == 0) {
            	return;
            }
            
            if (mPageDoc == null) {
                return ;
            }
            
            if (event != null) {
                Native_onTouch(nativeCanvas, event, event.getToolType(0));
            }
        }

        /**
         * Rebuilds the event as one pointer and maps it into canvas space as x * ratioX + orgX -
         * mScreenStartX; for example x 50, ratioX 2, orgX 10 and a start of 20 give 90.
         */
        @Override
        public void onViewTouchEvent(MotionEvent event, float orgX, float orgY, float ratioX, float ratioY) {
            if (nativeCanvas == 0 || mNotePad == null) {
                return;
            }
            
            float x = event.getX();
            float y = event.getY();
            // Masking keeps only the action code and drops the pointer index bits, which suits the
            // single pointer with id 0 built below.
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            long downTime = event.getDownTime();
            long eventTime = event.getEventTime();
            int metaState = event.getMetaState();
            int buttonState = 0;
    		buttonState = event.getButtonState();
    		float xPrecision = event.getXPrecision();
    		float yPrecision = event.getYPrecision();
    		int deviceId = event.getDeviceId();
    		int edgeFlags = event.getEdgeFlags();
    		int source = event.getSource();
    		int flags = event.getFlags();

    		// Only pointer 0 is copied; other pointers and the historical samples of the event are
    		// dropped.
    		MotionEvent.PointerProperties[] pProperies = new MotionEvent.PointerProperties[1];
    		pProperies[0] = new MotionEvent.PointerProperties();
    		pProperies[0].toolType = event.getToolType(0);
    		
    		MotionEvent.PointerCoords[] pCoords = new MotionEvent.PointerCoords[1];
    		pCoords[0] = new MotionEvent.PointerCoords();
    		
        	pProperies[0].id = 0;
    		pCoords[0].x = x * ratioX + orgX - mScreenStartX;
    		pCoords[0].y = y * ratioY + orgY - mScreenStartY;
    		
    		// The obtained event keeps the source event's timing, meta, button, precision, device,
    		// edge, source and flag values, so only the coordinates and pointer layout change.
    		MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, action, 
    		        1, pProperies, pCoords, metaState, buttonState, 
                    xPrecision, yPrecision, deviceId, edgeFlags, source, flags);
    		
            Native_onTouch(nativeCanvas, motionEvent, motionEvent.getToolType(0));
            
            // MotionEvent.obtain takes the event from a shared pool, so it is returned once the
            // native call is done with it.
            motionEvent.recycle();
        }

    }
    
    /*
     * empty virtual method
     */
    @Override
    public void UpdateCanvas(Canvas canvas, RectF dirty, boolean isFullscreen) {

    }

    /**
     * Size changes need no work in this view.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
    }
    
    /**
     * This view always reports its page document as not transparent.
     */
    @Override
    public boolean getPageDocTransparency() {
        return false;
    }

    /**
     * Each native method is static and takes the canvas handle as its first argument; the Java
     * side keeps no other link to the native object.
     */
    private static native float Native_getRemoverSize(long canvas);

    private static native int Native_getRemoverType(long canvas);

    private static native int Native_getReplayState(long canvas);

    private static native int Native_getSelectionType(long canvas);

    private static native int Native_getShapeFillAlpha(long canvas);

    private static native int Native_getShapeFillColor(long canvas);

    private static native int Native_getShapeLineAlpha(long canvas);

    private static native int Native_getShapeLineColor(long canvas);

    private static native float Native_getShapeLineSize(long canvas);

    private static native void Native_getTemporaryStroke(long canvas, ArrayList<SpenObjectStroke> strokeList);

    private static native int Native_getToolTypeAction(long canvas, int toolType);

    private static native float Native_getZoomRatio(long canvas);

    private static native void Native_inVisibleUpdate(long canvas, int runtimeHandle, boolean isVisible, boolean isClosed);

    /**
     * Takes no handle and returns a long, the same type as nativeCanvas.
     */
    private static native long Native_init();

    private static native boolean Native_isPenCurve(long canvas);

    private static native boolean Native_isShapeFillEnabled(long canvas);

    private static native boolean Native_isShapeLineStroke(long canvas);

    private static native boolean Native_isSupported();

    private static native boolean Native_isWorkingAnimation(long canvas);

    private static native boolean Native_isZoomable(long canvas);

    private static native void Native_loadCachePageDoc(long canvas, int index);

    private static native boolean Native_onHover(long canvas, MotionEvent event, int toolType);

    private static native boolean Native_onLongPress(long canvas, MotionEvent event, int toolType);

    private static native void Native_onPageAnimationStop(long canvas);

    private static native boolean Native_onSingleTapUp(long canvas, MotionEvent event, int toolType);

    /**
     * Used by the note pad's onUpdate and onViewTouchEvent, each time with the tool type of
     * pointer 0.
     */
    private static native boolean Native_onTouch(long canvas, MotionEvent event, int toolType);

    private static native boolean Native_pauseReplay(long canvas);

    private static native void Native_removeCanvasBitmap(long canvas);

    private static native void Native_removeNextCanvasBitmap(long canvas);

    private static native void Native_removePrevCanvasBitmap(long canvas);

    private static native boolean Native_resumeReplay(long canvas);

    private static native boolean Native_saveScreenshotForAnimation(long canvas, boolean isNext);

    private static native void Native_setAdvancedSetting(long canvas, String advancedSetting);

    private static native void Native_setAnimationType(long canvas, int type);

    private static native void Native_setBitmapSize(long canvas, int width, int height);

    private static native void Native_setBlankColor(long canvas, int color);

    private static native void Native_setCanvasBitmap(long canvas, int layerId, Bitmap bitmap);

    private static native void Native_setDottedLineEnabled(long canvas, boolean enable, int intervalHeight, int color,
            int thickness, float[] pathIntervals, int pathCount, float phase);

    private static native void Native_setDragState(long canvas, int state);

    private static native void Native_setEraserSize(long canvas, float size);

    private static native void Native_setEraserType(long canvas, int type);

    private static native void Native_setHighLight(long canvas, RectF rect, float size, int color);

    private static native void Native_setHyperTextViewEnabled(long canvas, boolean enable);

    private static native void Native_setImgAniState(long canvas, int state);

    private static native boolean Native_setMaxZoomRatio(long canvas, float ratio);

    private static native boolean Native_setMinZoomRatio(long canvas, float ratio);

    private static native void Native_setNextCanvasBitmap(long canvas, int layerId, Bitmap bitmap);

    /**
     * Called with false when the note pad stops.
     */
    private static native void Native_setNotePadState(long canvas, boolean enable);

    /**
     * The isUpdate flag sets whether native code should also refresh after the page document
     * changes.
     */
    private static native boolean Native_setPageDoc(long canvas, SpenPageDoc pageDoc, boolean isUpdate);

    private static native void Native_setPageDocDrag(long canvas, SpenPageDoc prevPageDoc, SpenPageDoc nextPageDoc);

    /**
     * The note pad pan passes false here and then calls updateScreen itself.
     */
    private static native void Native_setPan(long canvas, float deltaX, float deltaY, boolean isUpdate);

    private static native void Native_setPenColor(long canvas, int color);

    private static native void Native_setPenSize(long canvas, float size);

    private static native boolean Native_setPenStyle(long canvas, String style);

    private static native void Native_setPrevCanvasBitmap(long canvas, int layerId, Bitmap bitmap);

    private static native void Native_setRemoverSize(long canvas, float size);

    private static native void Native_setRemoverType(long canvas, int type);

    private static native boolean Native_setReplayPosition(long canvas, int position);

    private static native boolean Native_setReplaySpeed(long canvas, int speed);

    private static native void Native_setScreenFrameBuffer(long canvas, Bitmap bitmap);

    private static native void Native_setScreenOrientation(long canvas, int orientation);

    private static native void Native_setScreenSize(long canvas, int width, int height);

    /**
     * Receives mScreenStartY whenever onMoveCanvas, onSizeChanged or onStop changes the vertical
     * screen start.
     */
    private static native void Native_setScreenStartPointY(long canvas, int y);

    private static native void Native_setSelectionType(long canvas, int type);

    private static native void Native_setShapeFillAlpha(long canvas, int alpha);

    private static native void Native_setShapeFillColor(long canvas, int color);

    private static native void Native_setShapeLineAlpha(long canvas, int alpha);

    private static native void Native_setShapeLineColor(long canvas, int color);

    private static native void Native_setShapeLineSize(long canvas, float size);

    private static native void Native_setToolTypeAction(long canvas, int toolType, int action);

    private static native boolean Native_setTransparentBackgroundColor(long canvas, boolean enable, int color);

    private static native boolean Native_setTransparentBackgroundImage(long canvas, Bitmap bitmap, int mode);

    private static native void Native_setZoom(long canvas, float centerX, float centerY, float ratio);

    private static native void Native_setZoomDistance(long canvas, int distance);

    private static native void Native_startAnimation(long canvas, int type);

    private static native boolean Native_startReplay(long canvas);

    private static native void Native_startTemporaryStroke(long canvas);

    private static native boolean Native_stopReplay(long canvas);

    private static native void Native_stopTemporaryStroke(long canvas);

    /**
     * Takes the new surface together with its width and height and reports success as a boolean.
     */
    private static native boolean Native_surfaceChanged(long canvas, Surface surface, int width, int height);

    private static native boolean Native_surfaceCreated(long canvas, Surface surface);

    private static native void Native_surfaceDestroyed(long canvas);

    private static native void Native_update(long canvas);

    private static native void Native_updateDottedLine(long canvas);

    private static native void Native_updateDragRects(long canvas, RectF rect1, RectF rect2, RectF rect3, RectF rect4,
            RectF rect5);

    private static native void Native_updateHighLight(long canvas, int index, RectF rect, float size, int color);

    private static native void Native_updateImgAniParams(long canvas, RectF rect, float ratio);

    /**
     * Takes the history update records and a user id; Native_updateUndo below has the same
     * parameters.
     */
    private static native boolean Native_updateRedo(long canvas, SpenPageDoc.HistoryUpdateInfo[] infos, int userId);

    /**
     * onMoveCanvas calls this right after moving the screen start, so the new position is drawn at
     * once.
     */
    private static native void Native_updateScreen(long canvas);

    private static native boolean Native_updateUndo(long canvas, SpenPageDoc.HistoryUpdateInfo[] infos, int userId);

    /**
     * Like Native_update, takes only the handle.
     */
    private static native void Native_updateWithAnimation(long canvas);
}
