/*
 * Connects a pen-drawing view to a native canvas, which is addressed by the nativeCanvas handle
 * and driven through Native_ calls. Most getters return 0 or null until that handle is set, and
 * again after close() zeroes it. The other state is a current SpenPageDoc, the bitmap layers, the
 * active control, a zoom pad and a set of listeners. close() tears these down in a fixed order:
 * the receiver, the control and the replay go first, then the native canvas, then the bitmaps,
 * helpers and references. A pen insert/detach broadcast is forwarded to the registered detachment
 * listener.
 */
package com.samsung.android.sdk.pen.engine;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;
import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.SpenSettingSelectionInfo;
import com.samsung.android.sdk.pen.SpenSettingShapeInfo;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.SpenSettingViewPenInterface;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectContainer;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.document.textspan.SpenHyperTextSpan;
import com.samsung.android.sdk.pen.util.SpenEngineUtil;
import com.samsung.android.sdk.pen.util.SpenError;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

class SpenGLInView implements SpenInViewInterface {
    /**
     * Active control. getTextSettingInfo asks it for text settings when it is a
     * SpenTextBoxInterface, and closeControl closes it.
     */
    private SpenControlBase mControl;
    private SpenGLImageAnimation mImageAnimation;
    private SpenNotePad mNotePad;
    private SpenHapticSound mSpenHapticSound;
    private SpenZoomAnimation mSpenZoomAnimation;
    private ContextMenu mContextMenu = null;
    /**
     * Full-resolution size that capturePage renders into before scaling.
     */
    private int mBitmapWidth = 0;
    private int mBitmapHeight = 0;
    /**
     * Frame origin on screen, returned by getFrameStartPosition as a new PointF.
     */
    private int mScreenStartX = 0;
    private int mScreenStartY = 0;
    private Context mContext = null;
    private Resources mSdkResources = null;
    private SpenPageDoc mPageDoc = null;
    private SpenPageDoc mPrevPageDoc = null;
    private SpenPageDoc mNextPageDoc = null;
    /**
     * Bitmap layers of the current page. capturePage needs a non-null first entry, and close
     * recycles every entry.
     */
    private ArrayList<Bitmap> mCanvasLayer = null;
    private OrientationEventListener mOrientationListener = null;
    /**
     * When set, every field of it replaces the computed defaults in getTextSettingInfo.
     */
    private SpenSettingTextInfo mTextSettingInfo = null;
    /**
     * Non-null means a highlight is active. clearHighlight uses it as that flag and resets it to
     * null.
     */
    private ArrayList<SpenHighlightInfo> mHighlightInfoList = null;
    /**
     * Package-visible selection list. close clears and drops it only when it is non-empty.
     */
    ArrayList<SpenObjectBase> mSelectObjectList = null;
    /**
     * Pen insert/detach receiver. close unregisters it only while mContext is also still set.
     */
    private DetachReceiver mDetachReceiver = null;
    private GestureDetector mGestureDetector = null;
    private SpenSmartScaleGestureDetector mSmartScaleGestureDetector = null;
    private SpenScrollBar mScroll = null;
    private SpenGLPageDragHandler mPageDragHandler = null;
    private SpenHoverPointerIconWrapper mHoverPointer = null;
    private SpenToolTip mToolTip = null;
    private SMultiWindowActivity mMultiWindowActivity;
    /**
     * Its color is what getBlankColor reports. close nulls it after zeroing nativeCanvas, so
     * getBlankColor then returns 0 through its guard instead of using the null paint.
     */
    private Paint mBlackPaint;
    private ViewGroup mParentLayout;
    private Toast mRemoverToastMessage;
    private ArrayList<Bitmap> mPrevCanvasLayer;
    private ArrayList<Bitmap>  mNextCanvasLayer;
    private SpenControlListener mControlListener;
    private SpenSettingViewPenInterface.SpenBackgroundColorChangeListener mBackgroundColorChangeListener;
    private SpenEraserChangeListener mEraserChangeListener;
    private SpenRemoverChangeListener mRemoverChangeListener;
    private SpenColorPickerListener mColorPickerListener;
    private SpenDrawListener mPreDrawListener;
    private SpenDrawListener mPostDrawListener;
    private SpenFlickListener mFlickListener;
    private SpenHoverListener mHoverListener;
    private SpenPageEffectListener mPageEffectListener;
    private SpenHyperTextListener mHyperTextListener;
    private SpenLongPressListener mLongPressListener;
    private SpenPenChangeListener mPenChangeListener;
    private SpenReplayListener mReplayListener;
    private SpenPenDetachmentListener mPenDetachmentListener;
    private SpenTextChangeListener mTextChangeListener;
    private SpenSelectionChangeListener mSelectionChangeListener;
    private SpenShapeChangeListener mShapeChangeListener;
    private SpenStrokeFrameListener mThisStrokeFrameListener;
    private SpenStrokeFrameListener mUpdateStrokeFrameListener;
    private SpenTouchListener mTouchListener;
    private SpenTouchListener mPreTouchListener;
    private SpenZoomListener mZoomListener;
    private SpenZoomPadListener mZoomPadListener;
    private SpenImageAnimationListener mImageAnimationListener;
    private SpenZoomAnimationListener mZoomAnimationListener;
    private SpenHyperTextSpan mHoverSpan;
    private View mView;
    /**
     * Handler whose queued callbacks and messages close removes before the native canvas is
     * finalized.
     */
    private Handler mUpdateHandler;
    private Handler mSetPageDocHandler;
    private SpenMorphingAnimationHandler mMorphingAnimationHandler;
    private Timer mShapeRecognitionTimer;
    /**
     * Native canvas handle passed to each Native_ call. Zero means none exists or it was
     * finalized, and most public methods then return 0, null or nothing.
     */
    private long nativeCanvas;
    /**
     * Forwards the pen insert flag of a received broadcast to mPenDetachmentListener.
     */
    private class DetachReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A broadcast without the "penInsert" extra is treated as false.
            boolean bInsert = intent.getBooleanExtra("penInsert", false);
            String strEvent = "intent=" + intent.getAction() + " penInsert=" + bInsert;

            // The listener is optional, and close sets it to null.
            if (mPenDetachmentListener != null) {
                mPenDetachmentListener.onDetached(bInsert);
            }
        }
    }

    /**
     * Renders the whole page through a native command into a full-size ARGB_8888 bitmap, then
     * returns a copy scaled by scale. For example, a 1000 x 800 page at scale 0.5 gives 500 x 400,
     * and at 0.333 gives 333 x 266 because the products are truncated by the int cast.
     */
    @Override
    public Bitmap capturePage(float scale) {
        // With no first layer there is nothing to capture, so null is returned before any bitmap
        // is allocated.
        if (mCanvasLayer.size() == 0 || mCanvasLayer.get(0) == null) {
            return null;
        }
        Bitmap tempCanvas = null;
        try {
            // createBitmap can fail with OutOfMemoryError, which is a Throwable but not an
            // Exception, so the catch is on Throwable.
            tempCanvas = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, Bitmap.Config.ARGB_8888);
        } catch (Throwable e) {
            Log.e("SpenGLInView", "Failed to create bitmap");
            SpenError.ThrowUncheckedException(2,
                " : fail createBitmap.");
        }
        // Let the native canvas render the whole page into tempCanvas
        ArrayList<Object> arrayList = new ArrayList<Object>();
        // The command's argument list holds the target bitmap first and an integer second, and its
        // size (2) is passed as the argument count.
        arrayList.add(tempCanvas);
        arrayList.add(Integer.valueOf(285212672));
        Native_command(nativeCanvas, 9, arrayList, arrayList.size());

        int width = (int) ((float)mBitmapWidth * scale);
        int height = (int) ((float)mBitmapHeight * scale);
        // The true flag requests filtered scaling. The full-size bitmap is recycled right after,
        // since only the scaled copy is returned.
        Bitmap retCanvas = Bitmap.createScaledBitmap(tempCanvas, width, height, true);
        tempCanvas.recycle();

        return retCanvas;
    }
    /**
     * Toggles visibility between the first two objects of the container, then calls update(). The
     * page doc must be valid and the container non-null. The page doc check runs first, so without
     * a page doc that error is raised even for a null container.
     */
    @Override
    public void changeStrokeFrame(SpenObjectContainer container) {
        if (mPageDoc == null || !mPageDoc.isValid()) {
            SpenError.ThrowUncheckedException(8,
                "The vies has not SpenPageDoc instance. please use to call setPageDoc.");
        }
        if (container == null) {
            throw new IllegalArgumentException("container is null");
        }
        // Swap which of the two frame objects is visible
        SpenObjectBase base = container.getObject(0);
        // If object 0 is visible, object 1 becomes the visible one; otherwise object 0 is shown.
        // If both start hidden, object 0 ends up visible.
        if (base.isVisible()) {
            container.getObject(0).setVisibility(false);
            container.getObject(1).setVisibility(true);
        } else {
            container.getObject(1).setVisibility(false);
            container.getObject(0).setVisibility(true);
        }

        update();
    }
    /**
     * The native highlight is cleared only while a highlight list is set. A second call without a
     * new highlight does nothing, as does any call with no native canvas.
     */
    @Override
    public void clearHighlight() {
        if (nativeCanvas == 0) {
            return;
        }
        if (mHighlightInfoList != null) {
            mHighlightInfoList = null;
            Native_clearHighLight(nativeCanvas);
        }
    }
    /**
     * Releases everything the view holds. It can be called twice: every step checks for null or a
     * zero handle, so a second call mostly finds nothing left to release.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void close() {
        if (mContext != null && mDetachReceiver != null) {
            mContext.unregisterReceiver(mDetachReceiver);
            mDetachReceiver = null;
        }
        // Must run before Native_finalize, because closeControl returns without closing the
        // control once nativeCanvas is 0.
        closeControl();
        if (nativeCanvas != 0) {
            // Any nonzero replay state is stopped while the native canvas still exists, since
            // getReplayState and stopReplay both work through it.
            if (getReplayState() != 0) {
                stopReplay();
            }
        }
        if (mUpdateHandler != null) {
            // Pending update messages are dropped before the native canvas is freed.
            mUpdateHandler.removeCallbacksAndMessages(null);
            mUpdateHandler = null;
        }
        if (nativeCanvas != 0) {
            // Zeroing the handle after finalizing makes the guarded getters return 0 or null from
            // then on.
            Native_finalize(nativeCanvas);
            nativeCanvas = 0;
        }
        // Null entries and bitmaps already recycled are skipped. An empty list is left as it is
        // rather than set to null.
        if (mCanvasLayer != null && !mCanvasLayer.isEmpty()) {
            for (Bitmap bitmap : mCanvasLayer) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            mCanvasLayer.clear();
            mCanvasLayer = null;
        }
        // Same release for the neighbouring page layers held in mPrevCanvasLayer and
        // mNextCanvasLayer.
        if (mPrevCanvasLayer != null && !mPrevCanvasLayer.isEmpty()) {
            for (Bitmap bitmap : mPrevCanvasLayer) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            mPrevCanvasLayer.clear();
            mPrevCanvasLayer = null;
        }
        if (mNextCanvasLayer != null && !mNextCanvasLayer.isEmpty()) {
            for (Bitmap bitmap : mNextCanvasLayer) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            mNextCanvasLayer.clear();
            mNextCanvasLayer = null;
        }

        if (mSelectObjectList != null && !mSelectObjectList.isEmpty()) {
            mSelectObjectList.clear();
            mSelectObjectList = null;
        }
        if (mToolTip != null) {
            mToolTip.close();
            mToolTip = null;
        }
        if (mScroll != null) {
            // The scroll bar is detached from the parent layout only when it has a parent and the
            // layout is known. It is closed in either case.
            if (mScroll.getParent() != null) {
                if (mParentLayout != null) {
                    mParentLayout.removeView(mScroll);
                }
            }

            mScroll.close();
            mScroll = null;
        }
        mHoverPointer = null;
        if (mPageDragHandler != null) {
            mPageDragHandler.close();
            mPageDragHandler = null;
        }
        if (mGestureDetector != null) {
            // Detaches the double-tap listener before the detector is dropped.
            mGestureDetector.setOnDoubleTapListener(null);
            mGestureDetector = null;
        }
        if (mSmartScaleGestureDetector != null) {
            mSmartScaleGestureDetector.close();
            mSmartScaleGestureDetector = null;
        }
        if (mRemoverToastMessage != null) {
            mRemoverToastMessage.cancel();
            mRemoverToastMessage = null;
        }
        if (mImageAnimation != null) {
            mImageAnimation.close();
            mImageAnimation = null;
        }
        if (mSpenZoomAnimation != null) {
            mSpenZoomAnimation.close();
            mSpenZoomAnimation = null;
        }
        if (mMorphingAnimationHandler != null) {
            mMorphingAnimationHandler.close();
            mMorphingAnimationHandler = null;
        }

        // Cancelling the timer discards any shape recognition task still scheduled on it.
        if (mShapeRecognitionTimer != null) {
            mShapeRecognitionTimer.cancel();
            mShapeRecognitionTimer = null;
        }

        // Dropping every listener means nothing registered here is called back after close.
        mBlackPaint = null;
        mTextSettingInfo = null;
        mHighlightInfoList = null;
        mControlListener = null;
        mEraserChangeListener = null;
        mRemoverChangeListener = null;
        mColorPickerListener = null;
        mPreDrawListener = null;
        mPostDrawListener = null;
        mFlickListener = null;
        mHoverListener = null;
        mPageEffectListener = null;
        mHyperTextListener = null;
        mLongPressListener = null;
        mPenChangeListener = null;
        mReplayListener = null;
        mPenDetachmentListener = null;
        mTextChangeListener = null;
        mSelectionChangeListener = null;
        mShapeChangeListener = null;
        mThisStrokeFrameListener = null;
        mUpdateStrokeFrameListener = null;
        mTouchListener = null;
        mPreTouchListener = null;
        mZoomListener = null;
        mZoomPadListener = null;
        mImageAnimationListener = null;
        mZoomAnimationListener = null;
        mBackgroundColorChangeListener = null;

        if (mSetPageDocHandler != null) {
            mSetPageDocHandler.removeCallbacksAndMessages(null);
            mSetPageDocHandler = null;
        }

        // The zoom pad is stopped before it is closed.
        if (mNotePad != null) {
            mNotePad.stop();
            mNotePad.close();
            mNotePad = null;
        }
        mContext = null;
        mSdkResources = null;
        mControl = null;
        mContextMenu = null;
        mPageDoc = null;
        mPrevPageDoc = null;
        mNextPageDoc = null;
        mParentLayout = null;
        mView = null;
        if (mSpenHapticSound != null) {
            mSpenHapticSound.close();
            mSpenHapticSound = null;
        }
        mHoverSpan = null;
        mMultiWindowActivity = null;
        // The orientation listener is disabled so it stops receiving sensor events once the view
        // is gone.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }
    }
    /**
     * Closes the active control if a native canvas exists. An IllegalArgumentException from the
     * control is printed and swallowed. mControl itself stays set; close nulls it later. The
     * method is synchronized, so concurrent callers do not close the control at the same time.
     */
    @Override
    public synchronized void closeControl() {
        if (nativeCanvas == 0) {
            return;
        }
        if (mControl != null) {
            try {
                mControl.close();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Draws the given objects into a new bitmap sized from the union of their drawn rects,
     * truncated to ints; for example, a 240.7 x 80.2 union gives 240 x 80. Returns null for a null
     * or empty list and when the native draw reports failure.
     */
    @Override
    public Bitmap drawObjectList(ArrayList<SpenObjectBase> objectList) {
        if (objectList == null || objectList.size() == 0) {
            return null;
        }

        RectF totalRect = new RectF();
        RectF rect;
        Iterator<SpenObjectBase> iterator = objectList.iterator();
        while (iterator.hasNext()) {
            SpenObjectBase object = iterator.next();
            rect = object.getDrawnRect();
            SpenEngineUtil.joinRect(totalRect, rect);
        }

        try {
            // A union with zero width or height makes createBitmap throw IllegalArgumentException.
            // The catch below turns that into SpenError code 2.
            Bitmap theBitmap = Bitmap.createBitmap((int) totalRect.width(),
                (int) totalRect.height(), Bitmap.Config.ARGB_8888);

            if (Native_drawObjectList(nativeCanvas, theBitmap, objectList, objectList.size())) {
                return theBitmap;
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e("SpenGLInView", "Failed to create bitmap");
            SpenError.ThrowUncheckedException(2);
        }
        return null;
    }
    /**
     * Delegates the search to the current page doc. Returns null when there is none; the native
     * canvas is not consulted.
     */
    @Override
    public ArrayList<SpenObjectBase> findObjectInRect(int type, RectF rect, boolean bAllEnclosed) {
        if (mPageDoc != null) {
            return mPageDoc.findObjectInRect(type, rect, bAllEnclosed);
        }
        return null;
    }
    @Override
    public int getBlankColor() {
        if (nativeCanvas == 0) {
            return 0;
        }
        return mBlackPaint.getColor();
    }
    /**
     * Height comes from the page doc, not from the bitmap size. It is 0 when either the native
     * canvas or the page doc is missing.
     */
    @Override
    public int getCanvasHeight() {
        if (nativeCanvas == 0) {
            return 0;
        }
        if (mPageDoc != null) {
            return mPageDoc.getHeight();
        }
        return 0;
    }
    /**
     * Width follows the same rule as getCanvasHeight, from the page doc.
     */
    @Override
    public int getCanvasWidth() {
        if (nativeCanvas == 0) {
            return 0;
        }
        if (mPageDoc != null) {
            return mPageDoc.getWidth();
        }
        return 0;
    }
    @Override
    public SpenControlBase getControl() {
        if (nativeCanvas == 0) {
            return null;
        }
        return mControl;
    }
    /**
     * Builds a new object from the native values on each call, so editing the result does not
     * change the canvas.
     */
    @Override
    public SpenSettingEraserInfo getEraserSettingInfo() {
        if (nativeCanvas == 0) {
            return null;
        }
        SpenSettingEraserInfo tEraserInfo = new SpenSettingEraserInfo();
        tEraserInfo.size = Native_getEraserSize(nativeCanvas);
        tEraserInfo.type = Native_getEraserType(nativeCanvas);
        return tEraserInfo;
    }
    @Override
    public PointF getFrameStartPosition() {
        if (nativeCanvas == 0) {
            return null;
        }
        return new PointF(mScreenStartX, mScreenStartY);
    }
    /**
     * Returns 0 instead of a ratio when there is no native canvas.
     */
    @Override
    public float getMaxZoomRatio() {
        if (nativeCanvas == 0) {
            return 0;
        }
        return Native_getMaxZoomRatio(nativeCanvas);
    }
    @Override
    public float getMinZoomRatio() {
        if (nativeCanvas == 0) {
            return 0;
        }
        return Native_getMinZoomRatio(nativeCanvas);
    }
    /**
     * The native call fills the new PointF in place.
     */
    @Override
    public PointF getPan() {
        if (nativeCanvas == 0) {
            return null;
        }
        PointF panPoint = new PointF();
        Native_getPan(nativeCanvas, panPoint);
        return panPoint;
    }
    /**
     * A snapshot of the current pen read field by field from native code. Like the other setting
     * getters, it is a new object on each call.
     */
    @Override
    public SpenSettingPenInfo getPenSettingInfo() {
        if (nativeCanvas == 0) {
            return null;
        }
        SpenSettingPenInfo penInfo = new SpenSettingPenInfo();

        penInfo.name = Native_getPenStyle(nativeCanvas);
        penInfo.size = Native_getPenSize(nativeCanvas);
        penInfo.color = Native_getPenColor(nativeCanvas);
        penInfo.isCurvable = Native_isPenCurve(nativeCanvas);
        penInfo.advancedSetting = Native_getAdvancedSetting(nativeCanvas);
        return penInfo;
    }
    @Override
    public SpenSettingRemoverInfo getRemoverSettingInfo() {
        if (nativeCanvas == 0) {
            return null;
        }
        SpenSettingRemoverInfo removerInfo = new SpenSettingRemoverInfo();
        removerInfo.type = Native_getRemoverType(nativeCanvas);
        removerInfo.size = Native_getRemoverSize(nativeCanvas);
        return removerInfo;
    }
    /**
     * Also used by close to decide whether a replay must be stopped first.
     */
    @Override
    public int getReplayState() {
        if (nativeCanvas == 0) {
            return 0;
        }
        return Native_getReplayState(nativeCanvas);
    }
    @Override
    public SpenSettingSelectionInfo getSelectionSettingInfo() {
        if (nativeCanvas == 0) {
            return null;
        }
        SpenSettingSelectionInfo selectionInfo = new SpenSettingSelectionInfo();
        selectionInfo.type = Native_getSelectionType(nativeCanvas);
        return selectionInfo;
    }
    @Override
    public SpenSettingShapeInfo getShapeSettingInfo() {
        if (nativeCanvas == 0) {
            return null;
        }
        SpenSettingShapeInfo shapeInfo = new SpenSettingShapeInfo();
        shapeInfo.lineSize = Native_getShapeLineSize(nativeCanvas);
        shapeInfo.lineColor = Native_getShapeLineColor(nativeCanvas);
        shapeInfo.fillColor = Native_getShapeFillColor(nativeCanvas);
        shapeInfo.isFillEnabled = Native_isShapeFillEnabled(nativeCanvas);
        shapeInfo.isStroke = Native_isShapeLineStroke(nativeCanvas);
        return shapeInfo;
    }
    /**
     * The native call fills the new list, which may come back empty.
     */
    @Override
    public ArrayList<SpenObjectStroke> getTemporaryStroke() {
        if (nativeCanvas == 0) {
            return null;
        }
        ArrayList<SpenObjectStroke> arrayList = new ArrayList<SpenObjectStroke>();
        Native_getTemporaryStroke(nativeCanvas, arrayList);
        return arrayList;
    }
    /**
     * A text box control, when active, supplies the settings directly. Otherwise defaults are
     * built and then fully replaced by mTextSettingInfo when that is set, so the width scaling
     * only survives when no stored settings exist.
     */
    @Override
    public SpenSettingTextInfo getTextSettingInfo() {
        if (nativeCanvas == 0) {
            return null;
        }
        if (mControl != null) {
            if (mControl instanceof SpenTextBoxInterface) {
                return ((SpenTextBoxInterface) mControl).getTextSettingInfo();
            }
        }

        SpenSettingTextInfo settingTextInfo = new SpenSettingTextInfo();
        // Scale the default text size to the canvas width
        settingTextInfo.size = settingTextInfo.size * (float) (this.getCanvasWidth() / 200.0);

        if (mTextSettingInfo != null) {
            settingTextInfo.style = this.mTextSettingInfo.style;
            settingTextInfo.color = this.mTextSettingInfo.color;
            settingTextInfo.size = this.mTextSettingInfo.size;
            settingTextInfo.font = this.mTextSettingInfo.font;
            settingTextInfo.align = this.mTextSettingInfo.align;
            settingTextInfo.lineIndent = this.mTextSettingInfo.lineIndent;
            settingTextInfo.lineSpacing = this.mTextSettingInfo.lineSpacing;
            settingTextInfo.lineSpacingType = this.mTextSettingInfo.lineSpacingType;
            settingTextInfo.bulletType = this.mTextSettingInfo.bulletType;
            settingTextInfo.isRTLmode = this.mTextSettingInfo.isRTLmode;
        }
        return settingTextInfo;
    }
    /**
     * Returns the action configured for the given tool type, or 0 with no native canvas.
     */
    @Override
    public int getToolTypeAction(int tool) {
        if (nativeCanvas == 0) {
            return 0;
        }
        return Native_getToolTypeAction(nativeCanvas, tool);
    }
    /**
     * This and the other zoom pad getters need both a native canvas and a zoom pad, and return 0
     * or null otherwise.
     */
    @Override
    public float getZoomPadBoxHeight() {
        if ((nativeCanvas == 0) || (mNotePad == null)) {
            return 0;
        }
        return mNotePad.getBoxHeight();
    }
    @Override
    public PointF getZoomPadBoxPosition() {
        if ((nativeCanvas == 0) || (mNotePad == null)) {
            return null;
        }
        // The box position is the top-left corner of the stroke box rect, copied into a new point.
        PointF padPos = new PointF(0, 0);
        padPos.x = mNotePad.getStrokeBoxRectF().left;
        padPos.y = mNotePad.getStrokeBoxRectF().top;
        String strLog = "getZoomPadBoxPosition [" + padPos.x + ", " + padPos.y + "]";
        return padPos;
    }

    @Override
    public RectF getZoomPadBoxRect() {
        if ((nativeCanvas == 0) || (mNotePad == null)) {
            return null;
        }

        return mNotePad.getStrokeBoxRectF();
    }

    @Override
    public PointF getZoomPadPosition() {
        if ((nativeCanvas == 0) || (mNotePad == null)) {
            return null;
        }
        // The pad position is the top-left corner of the pad rect, unlike the box position, which
        // uses the stroke box rect.
        PointF padPos = new PointF(0, 0);
        padPos.x = mNotePad.getPadRectF().left;
        padPos.y = mNotePad.getPadRectF().top;
        String strLog = "getZoomPadPosition [" + padPos.x + ", " + padPos.y + "]";
        return padPos;
    }

    @Override
    public RectF getZoomPadRect() {
        if ((nativeCanvas == 0) || (mNotePad == null)) {
            return null;
        }

        String strLog = "getZoomPadRect [" + mNotePad.getPadRectF().left + ", " + mNotePad.getPadRectF().top + "]";
        // Returns the rect object the zoom pad gives back, not one built here.
        return mNotePad.getPadRectF();
    }
}
