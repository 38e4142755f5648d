/*
 * Connects a pen drawing view to a native rendering canvas, reached through the nativeCanvas
 * handle, and keeps Java-side bitmaps for each layer of the current, previous and next page
 * documents. Pages are switched in two ways. setPageDoc takes a screenshot before and after the
 * switch so the native side can animate the change. setPageDocDrag either switches at once or
 * gives the three pages and their layer bitmaps to a drag handler for an animated slide. Both
 * first stop work in progress: the shape-recognition timer, temporary stroking, an open stroke
 * frame and the note pad. The update methods redraw after document or history changes and tell a
 * listener when the page's "opaque background or background image" state changes.
 */
package com.samsung.android.sdk.pen.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import com.samsung.android.sdk.pen.SpenSettingViewPenInterface;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectContainer;
import com.samsung.android.sdk.pen.document.SpenObjectImage;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.util.SpenEngineUtil;
import com.samsung.android.sdk.pen.util.SpenError;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

class SpenGLInView implements SpenInViewInterface {
    private int mBitmapWidth = 0;
    private int mBitmapHeight = 0;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private int mScreenStartX = 0;
    private int mScreenStartY = 0;
    /**
     * Page width as scaled for display, compared against mScreenWidth when dragging pages: a
     * larger value means the page overflows the screen, so pages switch at once instead of
     * sliding.
     */
    private int mRatioBitmapWidth = 0;
    /**
     * Passed with mRtoBmpItstScrHeight, mScreenStartX and mScreenStartY to the drag handler as its
     * canvas geometry before each slide animation starts.
     */
    private int mRtoBmpItstScrWidth = 0;
    private int mRtoBmpItstScrHeight = 0;

    /**
     * Handle of the native canvas; zero means none exists, and every public method shown returns
     * early (false or null where a value is due) when it is zero.
     */
    private long		nativeCanvas;
    private Timer 		mShapeRecognitionTimer;
    private boolean 	mIsTemporaryStroking;
    private int 		mStrokeFrameType;
    private SpenGLImageAnimation  mImageAnimation;
    private SpenHapticSound mSpenHapticSound;

    private Context 							mContext 			= null;
    private SpenPageDoc 						mPageDoc 			= null;
    private SpenPageDoc 						mPrevPageDoc 		= null;
    private SpenPageDoc 						mNextPageDoc 		= null;
    /**
     * One ARGB_8888 bitmap per layer of the page doc; the previous and next lists mirror this for
     * the neighbouring pages and are handed together to the drag handler.
     */
    private ArrayList<Bitmap> 					mCanvasLayer 		= null;
    private ArrayList<Bitmap> 					mPrevCanvasLayer 	= null;
    private ArrayList<Bitmap> 					mNextCanvasLayer 	= null;
    /**
     * Starts as true, so the first page with neither an opaque background nor a background image
     * fires the background listener with false.
     */
    private boolean 							mMagicPenEnabled 	= true;
    private SpenNotePad 						mNotePad;
    private SpenStrokeFrame                     mStrokeFrame;
    private SpenSettingViewPenInterface.SpenBackgroundColorChangeListener 	mBackgroundColorChangeListener = null;
    private SpenStrokeFrameListener 			mThisStrokeFrameListener = null;
    private SpenStrokeFrameListener 			mUpdateStrokeFrameListener = null;
    private SpenPageDragListener 				mPageDragListener = null;
    private SpenGLPageDragHandler 				mPageDragHandler = null;
    /**
     * Must be true before setPageDocDrag will do anything.
     */
    private boolean                             mIsDrawingCachePageDocCompleted;
    /**
     * Receives message 0 whenever setPageDoc shows the new page without a transition animation.
     */
    private Handler                             mSetPageDocHandler;



    /**
     * Every native call takes the nativeCanvas handle as its first argument; this one also binds
     * the native side to this view and its context.
     */
    private static native boolean Native_construct(long nativeCanvas, Context context, SpenGLInView view);
    private static native void Native_drawTemporaryObject(long nativeCanvas, ArrayList<SpenObjectBase> addList, ArrayList<SpenObjectBase> removeList, int strokeCount);
    private static native boolean Native_drawObjectList(long nativeCanvas, Bitmap captureCanvas, ArrayList<SpenObjectBase> list, int size);
    private static native void Native_drawObjectPreview(long nativeCanvas, SpenObjectBase object);
	

    @Override
    public void takeStrokeFrame(Activity activity, ViewGroup viewGroup, List<SpenObjectStroke> selectedObjectList, SpenStrokeFrameListener userListener) {
        // Error 8 is thrown unchecked, so callers get a runtime exception rather than a return
        // value when no valid page is set.
        if (mPageDoc == null || !mPageDoc.isValid()) {
            SpenError.ThrowUncheckedException(
                    8,
                    "The vies has not SpenPageDoc instance. please use to call setPageDoc.");
        }

        if ((activity == null) || (viewGroup == null) || (selectedObjectList == null) || (userListener == null)) {
            throw new IllegalArgumentException("Arguments is null. activity = " + activity + " viewgroup = " + viewGroup
                    + " stroke = " + selectedObjectList + " listener = " + userListener);
        }
        // The two cancel paths differ in what the listener receives: an empty container here, null
        // when the camera is in use.
        if (!SpenEngineUtil.checkMDMCameraLock(mContext)) {
            userListener.onCanceled(33, new SpenObjectContainer());
            return;
        }

        if (SpenEngineUtil.isCameraInUse()) {
            userListener.onCanceled(33, null);
            return;
        }

        // Returns without notifying the listener while the note pad is enabled.
        if (mNotePad != null && mNotePad.isEnabled()) {
            return;
        }


        // The selected strokes are removed from the page and collected behind a placeholder image,
        // so the update() that follows redraws the page without them while the frame is open.
        SpenObjectContainer containerTemp = new SpenObjectContainer();
        SpenObjectImage tempImg = new SpenObjectImage();
        SpenObjectStroke spenObjectStroke;
        containerTemp.appendObject(tempImg);
        for (SpenObjectStroke stroke : selectedObjectList) {
            spenObjectStroke = stroke;
            mPageDoc.removeObject(spenObjectStroke);
            containerTemp.appendObject(spenObjectStroke);
        }
        update();

        // The frame container holds two children, the lifted strokes and a second placeholder
        // image for the merge result; it is hidden, cannot be rotated and is tagged with extra int
        // STROKE_FRAME = 1.
        SpenObjectContainer containerMerge = new SpenObjectContainer();
        SpenObjectImage imgMerge = new SpenObjectImage();
        containerMerge.appendObject(imgMerge);

        SpenObjectContainer containerFrame = new SpenObjectContainer();
        containerFrame.setRotatable(false);
        containerFrame.setVisibility(false);
        containerFrame.appendObject(containerTemp);
        containerFrame.appendObject(containerMerge);
        containerFrame.setExtraDataInt("STROKE_FRAME", 1);

        // Keeps the caller's listener; take() below receives mThisStrokeFrameListener instead.
        mUpdateStrokeFrameListener = userListener;

        Bitmap bitmapCanvasTemp = null;
        // The list must hold at least one stroke, since the first element's pen name decides
        // whether an extra canvas bitmap is needed.
        SpenObjectStroke firstObject = selectedObjectList.get(0);
        String penName = firstObject.getPenName();
        if (penName.equals("com.samsung.android.sdk.pen.pen.preload.MagicPen")) {
            // Only the MagicPen pen gets a page-sized bitmap; for every other pen bitmapCanvasTemp
            // stays null when passed to take().
            try{
                bitmapCanvasTemp = Bitmap.createBitmap(
                        mBitmapWidth,
                        mBitmapHeight,
                        Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e){
                Log.e("SpenGLInView", "Out of memory error");
                // On allocation failure the lifted strokes are appended back to the page and
                // redrawn before the exception, so the page does not lose them.
                for (SpenObjectStroke stroke : selectedObjectList) {
                    mPageDoc.appendObject(stroke);
                }
                update();
                SpenError.ThrowUncheckedException(2, " : fail createBitmap.");
                return;
            }
            if(bitmapCanvasTemp != null){
                // -100 is the canvas bitmap slot used by the magic pen
                Native_setCanvasBitmap(
                        nativeCanvas,
                        -100,
                        bitmapCanvasTemp);
            }
        }

        mStrokeFrame = new SpenStrokeFrame();
        // captureCurrentView(true) runs after the strokes were removed, so the capture shows the
        // page without the selection.
        mStrokeFrame.take(activity, captureCurrentView(true), bitmapCanvasTemp, mPageDoc.getWidth(),
                mPageDoc.getHeight(), mStrokeFrameType, containerFrame,
                mThisStrokeFrameListener, getPan(), getZoomRatio(),
                getFrameStartPosition(), viewGroup);
    }

    @Override
    public synchronized void update() {
        if (nativeCanvas == 0) {
            return;
        }

        // Layer bitmaps are brought into line with the current page before the native redraw,
        // which draws into them.
        createBitmap(mPageDoc);
        Native_update(nativeCanvas);

        if (mPageDoc != null && mPageDoc.isValid() && mBackgroundColorChangeListener != null) {
            // Shift binds tighter than &, so this reads the alpha byte. Example: background
            // 0xFF112233 has alpha 255, giving true. Background 0x80FFFFFF has alpha 128, giving
            // false unless the page has a background image. The non-short-circuit | evaluates both
            // operands.
            boolean magicPen = (mPageDoc.getBackgroundColor() >> 24 & 0xff) == 255 | mPageDoc.hasBackgroundImage();
            // The listener fires only on a change, and the cached flag is updated after the call.
            if (magicPen != mMagicPenEnabled) {
                mBackgroundColorChangeListener.onChanged(magicPen);
                mMagicPenEnabled = magicPen;
            }
        }

        updateNotepad();
    }

    @Override
    public void updateRedo(SpenPageDoc.HistoryUpdateInfo[] userDataList) {
        if (nativeCanvas == 0) {
            return;
        }
        // A null or empty history array only logs and returns, without redrawing.
        if (userDataList == null || userDataList.length == 0) {
            Log.e("SpenGLInView", "The parameter 'userDataList' cannot be null.");
            return;
        }

        createBitmap(mPageDoc);
        // A false result from the native redo is turned into an unchecked exception carrying the
        // error code from SpenError.getError().
        if (!Native_updateRedo(nativeCanvas, userDataList, userDataList.length)) {
            SpenError.ThrowUncheckedException(SpenError.getError());
        }

        // The control is refitted after the replay, since redone history may move or resize the
        // objects it surrounds.
        fitControlToObject();
        updateNotepad();
    }

    @Override
    public void updateScreen() {
        if (nativeCanvas == 0) {
            return;
        }

        // Any nonzero replay state skips the screen refresh.
        if (getReplayState() != 0) {
            return;
        }

        Native_updateScreen(nativeCanvas);
    }

    @Override
    public void updateUndo(SpenPageDoc.HistoryUpdateInfo[] userDataList) {
        if (nativeCanvas == 0) {
            return;
        }
        if (userDataList == null || userDataList.length == 0) {
            Log.e("SpenGLInView", "The parameter 'userDataList' cannot be null.");
            return;
        }

        // An open stroke frame is cancelled before the undo history is applied natively.
        if (mStrokeFrame != null) {
            cancelStrokeFrame();
        }

        createBitmap(mPageDoc);
        if (!Native_updateUndo(nativeCanvas, userDataList, userDataList.length)) {
            SpenError.ThrowUncheckedException(SpenError.getError());
        }

        fitControlToObject();
        updateNotepad();
    }

    @Override
    public synchronized void updateWithAnimation() {
        if(nativeCanvas == 0) {
            return;
        }

        // Unlike update(), this neither resizes layer bitmaps nor refreshes the note pad; it only
        // redraws with animation and rechecks the background state.
        Native_updateWithAnimation(nativeCanvas);
        if (mPageDoc != null && mPageDoc.isValid() && mBackgroundColorChangeListener != null) {
            boolean magicPen = (mPageDoc.getBackgroundColor() >> 24 & 0xff) == 255 | mPageDoc.hasBackgroundImage();
            if (magicPen != mMagicPenEnabled) {
                mBackgroundColorChangeListener.onChanged(magicPen);
                mMagicPenEnabled = magicPen;
            }
        }
    }

    @Override
    public Bitmap capturePage(float scale, boolean bgImageIgnored) {
        // Also returns null before any layer bitmap exists.
        if (nativeCanvas == 0 || mCanvasLayer.size() == 0 ||
                mCanvasLayer.get(0) == null) {
            return null;
        }
        // With the background kept, the single-argument overload does the work; only the
        // background-ignored capture is handled below.
        if (!bgImageIgnored) {
            return capturePage(scale);
        }

        Bitmap bitmap = null;
        try{
            // The capture bitmap is full page size; scaling happens afterwards.
            bitmap = Bitmap.createBitmap(
                    mBitmapWidth,
                    mBitmapHeight,
                    Bitmap.Config.ARGB_8888);
        } catch (Throwable e) {
            Log.e("SpenGLInView", "Failed to create bitmap");
            // Any Throwable, including OutOfMemoryError, becomes an unchecked error with code 2.
            SpenError.ThrowUncheckedException(2, " : fail createBitmap.");
        }

        if(bitmap != null) {
            ArrayList<Object> arrayList2 = new ArrayList<Object>();
            arrayList2.add(bitmap);
            Native_command(nativeCanvas, 6, arrayList2, arrayList2.size());

            // The cast truncates. Example: width 1081 at scale 0.5 gives 540.5, which becomes 540.
            // A scale that yields zero width or height makes createScaledBitmap throw
            // IllegalArgumentException. The full-size bitmap is recycled once the scaled copy
            // exists.
            Bitmap captureBitmap = Bitmap.createScaledBitmap(bitmap, (int) (mBitmapWidth * scale), (int) (mBitmapHeight * scale), true);
            bitmap.recycle();
            return captureBitmap;
        }
        return null;
    }

    @Override
    public Bitmap capturePage(float scale, int colorEffectType) {
        if (nativeCanvas == 0 || mCanvasLayer.size() == 0 ||
                mCanvasLayer.get(0) == null) {
            return null;
        }

        // No effect given: fall back to the default color effect
        if (colorEffectType == 0) colorEffectType = 285212945;

        Bitmap bitmap = null;
        try{
            bitmap = Bitmap.createBitmap(
                    mBitmapWidth,
                    mBitmapHeight,
                    Bitmap.Config.ARGB_8888);
        } catch (Throwable e) {
            Log.e("SpenGLInView", "Failed to create bitmap");
            SpenError.ThrowUncheckedException(2, " : fail createBitmap.");
        }

        if(bitmap != null) {
            ArrayList<Object> arrayList2 = new ArrayList<Object>();
            arrayList2.add(bitmap);
            // The chosen effect is passed to the native command as a boxed Integer after the
            // target bitmap.
            arrayList2.add(colorEffectType);
            Native_command(nativeCanvas, 9, arrayList2, arrayList2.size());

            Bitmap captureBitmap = Bitmap.createScaledBitmap(bitmap, (int) (mBitmapWidth * scale), (int) (mBitmapHeight * scale), true);
            bitmap.recycle();
            return captureBitmap;
        }
        return null;
    }

    @Override
    public boolean setPageDocDrag(SpenPageDoc pageDoc, int dirMove) {
        if (nativeCanvas == 0) {
            return false;
        }
        if (mPageDoc == null) {
            Log.e("SpenGLInView", "page drag: mPageDoc is null");
            return false;
        }
        if (mPageDragListener == null) {
            Log.e("SpenGLInView", "page drag: mPageDragListener is null");
            return false;
        }
        // The checks from here down return false without side effects; only after them is ongoing
        // work stopped.
        if (!mIsDrawingCachePageDocCompleted) {
            return false;
        }

        if (mPageDragHandler == null) {
            return false;
        }

        // A drag the handler is already running blocks a new button move.
        if (mPageDragHandler.isForceWorking() == true) {
            return false;
        }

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

        if (getReplayState() != 0) {
            stopReplay();
        }

        if (pageDoc == null) { // pageDoc == null => 페이지 넘기기 Button을 이용해서, 페이지 넘기기를 실행한다.
            String message = "page drag: move page by button direction = " + (dirMove == 0 ? "left" : (dirMove == 1 ? "right" : "none")) + ", bigger than screen? " + (mRatioBitmapWidth > mScreenWidth);
            // Example: with mRatioBitmapWidth 1600 and mScreenWidth 1080, the page overflows, so
            // the four-argument overload switches pages at once and the listener receives
            // onRelease then onFinish with no animation.
            if (mRatioBitmapWidth > mScreenWidth) { // Bitmap의 크기가 화면보다 큰 경우, Next버튼 클릭 시, 바로 Next페이지로 넘긴다.
                if (dirMove == 1 && mNextPageDoc != null) {
                    setPageDocDrag(mPageDoc, mNextPageDoc, null, true);
                    mPageDragListener.onRelease(dirMove);
                    mPageDragListener.onFinish(dirMove);
                    return true;
                } else if (dirMove == 0 && mPrevPageDoc != null) {
                    setPageDocDrag(null, mPrevPageDoc, mPageDoc, true);
                    mPageDragListener.onRelease(dirMove);
                    mPageDragListener.onFinish(dirMove);
                    return true;
                }
                // Also returns false when the requested neighbour page is missing, after
                // in-progress work has already been stopped.
                return false;
            } else {
                // The handler gets screen size, canvas geometry and all three pages with their
                // layer bitmaps before the animator starts, so the slide uses current values.
                mPageDragHandler.setScreenResolution(mScreenWidth, mScreenHeight);
                mPageDragHandler.setCanvasInfo(mScreenStartX, mScreenStartY, mRtoBmpItstScrWidth, mRtoBmpItstScrHeight);
                mPageDragHandler.setPageDoc(mPrevPageDoc, mPageDoc, mNextPageDoc, mPrevCanvasLayer, mCanvasLayer, mNextCanvasLayer);
                if (dirMove == 1 && mNextPageDoc != null) { // 오른쪽 방향 --> 다음 페이지로 넘어간다.
                    mPageDragHandler.startAnimator(dirMove);
                    return true;
                } else if (dirMove == 0 && mPrevPageDoc != null) {
                    mPageDragHandler.startAnimator(dirMove);
                    return true;
                }
                return false;
            }
        } else { // pageDoc != null => 페이지를 추가 한다. 다음 페이지로 넘기는 경우, Next PageDoc에 대해서 화면에 그려준다.
            String message = "page drag: add page by button direction = " + (dirMove == 0 ? "left" : (dirMove == 1 ? "right" : "none")) + ", bigger than screen? " + (mRatioBitmapWidth > mScreenWidth);
            // Inserting a page needs a direction; 2 returns false here, though in-progress work
            // has already been stopped.
            if (dirMove == 2) {
                return false;
            }
            if (mRatioBitmapWidth > mScreenWidth) { // Bitmap의 크기가 화면보다 큰 경우, Next버튼 클릭 시, 바로 Next페이지로 넘긴다.
                // A dirMove outside 0 and 1 skips both branches but still reaches return true.
                if (dirMove == 1) {
                    setPageDocDrag(mPageDoc, pageDoc, mNextPageDoc, true);
                    mPageDragListener.onRelease(dirMove);
                    mPageDragListener.onFinish(dirMove);
                } else if (dirMove == 0) {
                    setPageDocDrag(mPrevPageDoc, pageDoc, mPageDoc, true);
                    mPageDragListener.onRelease(dirMove);
                    mPageDragListener.onFinish(dirMove);
                }
            } else { // Bitmap의 크기가 화면보다 작은 경우, 애니메이션을 실행한다.
                if (dirMove == 1) {
                    // The inserted page replaces the neighbour on that side. Its layer bitmaps are
                    // then prepared and registered with the native canvas before the slide starts.
                    mNextPageDoc = pageDoc;
                } else if (dirMove == 0) {
                    mPrevPageDoc = pageDoc;
                }
                createBitmap(mPrevPageDoc, mNextPageDoc);
                Native_setPageDocDrag(nativeCanvas, mPrevPageDoc, mNextPageDoc);
                mPageDragHandler.setScreenResolution(mScreenWidth, mScreenHeight);
                mPageDragHandler.setCanvasInfo(mScreenStartX, mScreenStartY, mRtoBmpItstScrWidth, mRtoBmpItstScrHeight);
                mPageDragHandler.setPageDoc(mPrevPageDoc, mPageDoc, mNextPageDoc, mPrevCanvasLayer, mCanvasLayer, mNextCanvasLayer);
                mPageDragHandler.startAnimator(dirMove);
            }
        }
        return true;
    }

    /**
     * Layer bitmaps for a null page doc are left as they are. Both cached lists must be non-null
     * before this is called.
     */
    private void createBitmap(SpenPageDoc prevPageDoc, SpenPageDoc nextPageDoc) {
        if (nativeCanvas == 0) {
            return;
        }
        if (prevPageDoc != null) {
            int bitmapWidth = prevPageDoc.getWidth();
            int bitmapHeight = prevPageDoc.getHeight();
            int layerCount = prevPageDoc.getLayerCount();
            // The cache is kept only if the first bitmap matches the page size and the count
            // matches the layer count. Otherwise every bitmap is rebuilt.
            if (!mPrevCanvasLayer.isEmpty() && mPrevCanvasLayer.get(0).getWidth() == bitmapWidth && mPrevCanvasLayer.get(0).getHeight() == bitmapHeight
                    && mPrevCanvasLayer.size() == layerCount) {

            } else {
                if (!mPrevCanvasLayer.isEmpty()) {
                    // The native side drops its previous-page bitmaps before they are recycled and
                    // cleared.
                    Native_removePrevCanvasBitmap(nativeCanvas);
                    for (Bitmap bmp : mPrevCanvasLayer) {
                        if (bmp != null && !bmp.isRecycled()) {
                            bmp.recycle();
                        }
                    }
                    mPrevCanvasLayer.clear();
                }
                for (int i = 0; i < layerCount; i++) {
                    // Each layer costs width × height × 4 bytes. Example: a 1080×1920 page takes
                    // about 8.3 MB per layer.
                    Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                    // Each bitmap is registered under the id of its layer, in index order,
                    // matching its position in the list.
                    Native_setPrevCanvasBitmap(nativeCanvas, prevPageDoc.getLayerIdByIndex(i), bitmap);
                    mPrevCanvasLayer.add(bitmap);
                }
            }
        }
        if (nextPageDoc != null) {
            int bitmapWidth = nextPageDoc.getWidth();
            int bitmapHeight = nextPageDoc.getHeight();
            int layerCount = nextPageDoc.getLayerCount();
            if (!mNextCanvasLayer.isEmpty() && mNextCanvasLayer.get(0).getWidth() == bitmapWidth && mNextCanvasLayer.get(0).getHeight() == bitmapHeight
                    && mNextCanvasLayer.size() == layerCount) {

            } else {
                if (!mNextCanvasLayer.isEmpty()) {
                    Native_removeNextCanvasBitmap(nativeCanvas);
                    for (Bitmap bmp : mNextCanvasLayer) {
                        if (bmp != null && !bmp.isRecycled()) {
                            bmp.recycle();
                        }
                    }
                    mNextCanvasLayer.clear();
                }
                for (int i = 0; i < layerCount; i++) {
                    Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                    Native_setNextCanvasBitmap(nativeCanvas, nextPageDoc.getLayerIdByIndex(i), bitmap);
                    mNextCanvasLayer.add(bitmap);
                }
            }
        }
    }

    @Override
    public boolean setPageDoc(SpenPageDoc pageDoc, int dirMove, int animEffect, float pageOffset) {
        if(nativeCanvas == 0){
            return false;
        }

        // A null page clears the page on the native side and here, and returns false.
        if (pageDoc == null) {
            Log.e("SpenGLInView", "setPageDoc is closed");
            Native_setPageDoc(nativeCanvas, pageDoc, false);
            mPageDoc = null;
            return false;
        } else if (pageDoc.equals(mPageDoc)) {
            Log.e("SpenGLInView", "setPageDoc is same");
            return true;
        }
        if (!pageDoc.isValid()) {
            Log.e("SpenGLInView", "setPageDoc is closed");
            return false;
        }

        // While the native page animation or an image animation is running, the request is refused
        // with false.
        if (Native_isWorkingAnimation(nativeCanvas)) {
            return false;
        }
        if (mImageAnimation != null && mImageAnimation.isWorking()) {
            return false;
        }

        if (mSpenHapticSound != null) {
            mSpenHapticSound.registerPensoundSolution();
        }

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

        String str2 = "setPageDoc, direction=" + dirMove;

        Native_setAnimationType(nativeCanvas, animEffect);

        // The first screenshot captures the outgoing page. If it cannot be taken, the switch goes
        // ahead with no transition effect.
        boolean hasSavingBitmapOfPrevView = Native_saveScreenshotForAnimation(nativeCanvas, true);
        if (!hasSavingBitmapOfPrevView) {
            Log.e("SpenGLInView", "setPageDoc. No enough memory1. Change to PAGE_TRANSITION_EFFECT_NONE");
        }

        closeControl();
        // mPageDoc is assigned only after the layer bitmaps are prepared, and before the
        // background check below, so that check reads the incoming page.
        createBitmap(pageDoc);
        mPageDoc = pageDoc;

        // The view is panned to (0, pageOffset) before the native page is set.
        Native_setPan(nativeCanvas, 0.f, pageOffset, false);

        if (mPageDoc != null && mPageDoc.isValid() && mBackgroundColorChangeListener != null) {
            boolean magicPen = (mPageDoc.getBackgroundColor() >> 24 & 0xff) == 255 | mPageDoc.hasBackgroundImage();
            if (magicPen != mMagicPenEnabled) {
                mBackgroundColorChangeListener.onChanged(magicPen);
                mMagicPenEnabled = magicPen;
            }
        }

        // Animated path: set the page, take a second screenshot of the incoming view, then animate
        // in the direction dirMove. If the second screenshot fails, the handler is signalled as in
        // the no-animation path.
        if (hasSavingBitmapOfPrevView) {
            Native_setPageDoc(nativeCanvas, mPageDoc, false);
            if (Native_saveScreenshotForAnimation(nativeCanvas, false)) {
                Native_startAnimation(nativeCanvas, dirMove);
            } else {
                Log.e("SpenGLInView", "setPageDoc. No enough memory2. Change to PAGE_TRANSITION_EFFECT_NONE");
                mSetPageDocHandler.sendEmptyMessage(0);
            }
        } else if (Native_setPageDoc(nativeCanvas, mPageDoc, true)) {
            mSetPageDocHandler.sendEmptyMessage(0);
        } else {
            mPageDoc = null;
        }

        return true;
    }

    /**
     * The native canvas bindings below are declared static and take the handle explicitly; the
     * getters return the current pen, eraser, zoom and pan settings from the native side.
     */
    private static native String Native_getAdvancedSetting(long addr);
    private static native String Native_getPenStyle(long addr);
    private static native void Native_cancelStroke(long addr);
    private static native void Native_clearHighLight(long addr);
    private static native void Native_finalize(long addr);
    /**
     * Generic native entry point: the command type selects the operation and the list carries its
     * arguments. The capture methods above pass the target bitmap first, followed by any effect
     * value.
     */
    private static native ArrayList<Object> Native_command(long addr, int type, ArrayList<Object> list, int length);
    private static native void Native_enablePenCurve(long addr, boolean bEnable);
    private static native void Native_enablePostDraw(long addr, boolean bEnable);
    private static native void Native_enablePreDraw(long addr, boolean bEnable);
    private static native void Native_enableShapeFill(long addr, boolean bEnable);
    private static native void Native_enableShapeLineStroke(long addr, boolean bEnable);
    private static native void Native_enableZoom(long addr, boolean bEnable);
    private static native int Native_getCanvasPixel(long addr, int x, int y);
    private static native float Native_getEraserSize(long addr);
    private static native int Native_getEraserType(long addr);
    private static native float Native_getMaxZoomRatio(long addr);
    private static native float Native_getMinZoomRatio(long addr);
    /**
     * Writes the current pan into the PointF supplied by the caller instead of returning a new
     * object.
     */
    private static native void Native_getPan(long addr, PointF point);
    private static native int Native_getPenColor(long addr);
    private static native float Native_getPenSize(long addr);
}
