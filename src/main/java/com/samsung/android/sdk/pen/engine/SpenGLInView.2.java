/*
 * Keeps a native canvas in step with a page document: it holds the page size, the screen size, the
 * zoom ratio and the scroll offsets, and derives the rest from them. createBitmap allocates one
 * full-page bitmap per layer and hands each to the native canvas. It then calls
 * deltaZoomSizeChanged, which recomputes the scroll limits and the centred drawing area through
 * getVariableForOnUpdateCanvas and pushes them to the gesture detector, scroll bar and haptic
 * helper. Other helpers blend picked colours with an active text control, load SDK resources by
 * name, feed a drag-shadow bitmap to the native side, and wrap a GL texture in a Surface.
 */
package com.samsung.android.sdk.pen.engine;
import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Surface;
import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.util.SpenError;
import java.util.ArrayList;
import java.util.Iterator;

class SpenGLInView implements SpenInViewInterface {
    /**
     * Page size in pixels, copied from the page document by createBitmap; every layer bitmap has
     * this size.
     */
    private int mBitmapHeight = 0;
    private int mBitmapWidth = 0;
    private SpenControlBase mControl;
    private SpenHapticSound mSpenHapticSound;
    private int mScreenHeight = 0;
    private int mScreenStartX = 0;
    private int mScreenStartY = 0;
    private int mScreenWidth = 0;
    private Resources mSdkResources = null;
    private SpenPageDoc mPageDoc = null;
    /**
     * One bitmap per page layer, in layer index order; each is also registered with the native
     * canvas under that layer's id.
     */
    private ArrayList<Bitmap> mCanvasLayer = new ArrayList<Bitmap>();
    private SpenColorPickerListener mColorPickerListener = null;
    private SpenReplayListener mReplayListener = null;
    private int mRatioBitmapWidth = 0;
    private int mRatioBitmapHeight = 0;
    /**
     * The scaled page width clipped to the screen width, i.e. how much of the screen the page
     * actually covers.
     */
    private int mRtoBmpItstScrWidth = 0;
    private int mRtoBmpItstScrHeight = 0;
    private SpenSmartScaleGestureDetector mSmartScaleGestureDetector = null;
    private SpenScrollBar mScroll = null;
    private SpenNotePad mNotePad;
    /**
     * Handle to the native canvas; zero means there is none, and most methods here return early in
     * that case.
     */
    private long nativeCanvas;
    /**
     * Carries a buffer and a target rectangle to the native canvas; drawPartOfNativeLayer fills
     * only bitmap and rect.
     */
    public static class BitmapInfo {
        public Bitmap bitmap;
        public float ratioX;
        public float ratioY;
        public RectF rect;
    }
    /**
     * True only while Native_drawTemporaryObject runs.
     */
    private boolean mIsSkipTouch;
    /**
     * Scroll offsets in page units, kept within 0..mMaxDeltaX and 0..mMaxDeltaY by
     * getVariableForOnUpdateCanvas.
     */
    private float mDeltaX;
    private float mDeltaY;
    private float mRatio;
    private float mMaxDeltaX;
    private float mMaxDeltaY;
    private boolean mIsStretch;
    private int mStretchWidth;
    private int mStretchHeight;
    private float mStretchXRatio;
    private float mStretchYRatio;
    /**
     * Set while the drag shadow still has to be sent; createShadowDragBitmap clears it only after
     * a successful send, so a failed attempt is retried on the next call.
     */
    private boolean mInitDragShadowBitmap;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;

    public static boolean isSupported() {
        return Native_isSupported();
    }
    /**
     * Create a canvas bitmap according to changed size
     *
     * @param pageDoc Instance of the {@link SpenPageDoc}
     */
    private void createBitmap(SpenPageDoc pageDoc) {
        if (nativeCanvas == 0 || pageDoc == null || !pageDoc.isValid()) {
            return;
        }

        int oldWidth = mBitmapWidth;
        int oldHeight = mBitmapHeight;
        // The new size is stored before it is checked, so a zero width or height leaves that zero
        // in the field.
        mBitmapWidth = pageDoc.getWidth();
        mBitmapHeight = pageDoc.getHeight();

        if (mBitmapWidth == 0) {
            String strMessage = "The width of pageDoc is 0";
            SpenError.ThrowUncheckedException(6, strMessage);
            return;
        }
        if (mBitmapHeight == 0) {
            String strMessage = "The height of pageDoc is 0";
            SpenError.ThrowUncheckedException(6, strMessage);
            return;
        }

        // Layers are rebuilt only when the size changes, the page reports changed layers, no page
        // is held yet, or the layer count differs from the held page.
        if (oldWidth != mBitmapWidth || oldHeight != mBitmapHeight
                || pageDoc.isLayerChanged()
                || mPageDoc == null || mPageDoc.getLayerCount() != pageDoc.getLayerCount()) {
            String strLog = "createBitmap"
                        + " Width=" + mBitmapWidth + " Height=" + mBitmapHeight
                        + " IsLayerChanged=" + pageDoc.isLayerChanged();
            // Update native
            Native_setBitmapSize(nativeCanvas, mBitmapWidth, mBitmapHeight);
            // Update native layer(s)
            String strLayerLog = "Added Layer Count=" + pageDoc.getLayerCount()
                    + ", Layer Size=" + mCanvasLayer.size();

            // If there's already added bitmap(s), Remove it
            if (!mCanvasLayer.isEmpty()) {
                // The native canvas is told to drop its bitmaps before the Java bitmaps it was
                // given are recycled.
                Native_removeCanvasBitmap(nativeCanvas);

                // Recycle the bitmap(s)
                Iterator<Bitmap> iter = mCanvasLayer.iterator();
                while (iter.hasNext()) {
                    Bitmap bitmap = iter.next();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                mCanvasLayer.clear();
            }

            // Add a new bitmap(s) for native canvas
            for (int i = 0; i < pageDoc.getLayerCount(); i++) {
                Bitmap bitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight,
                                    Bitmap.Config.ARGB_8888);
                Native_setCanvasBitmap(nativeCanvas, pageDoc.getLayerIdByIndex(i), bitmap);
                mCanvasLayer.add(bitmap);
            }

            // A new page size changes the scroll limits, so they are recomputed and pushed out.
            deltaZoomSizeChanged();
        }
    }

    private void onColorPickerChanged(int x, int y, int color) {
        String strLog = "onColorPickerChanged" + " color" + color;
        if (mColorPickerListener != null) {
            if (mControl != null) {
                if (mControl instanceof SpenTextBoxInterface) {
                    // The page's on-screen start offset is added to the picked point before the
                    // control's pixel is read.
                    int pixelColor = mControl.getPixel(mScreenStartX + x, mScreenStartY + y);
                    // A pixel value of 0 leaves the picked colour unchanged.
                    if (pixelColor != 0) {
                        // Blend the control's pixel over the picked color
                        float pixelOpacity = Color.alpha(pixelColor) / 255f;
                        float colorOpacity = 1 - pixelOpacity;
                        int red = (int) ((Color.red(pixelColor) * pixelOpacity)
                                + (Color.red(color) * colorOpacity));
                        int green = (int) ((Color.green(pixelColor) * pixelOpacity)
                                + (Color.green(color) * colorOpacity));
                        int blue = (int) ((Color.blue(pixelColor) * pixelOpacity)
                                + (Color.blue(color) * colorOpacity));
                        // The blended colour is always reported as fully opaque.
                        int alpha = 255;
                        color = Color.argb(alpha, red, green, blue);
                    }
                }
            }
            mColorPickerListener.onChanged(color, x, y);
        }
    }

    private void onCompleted() {
        if (mReplayListener != null) {
            mReplayListener.onCompleted();
        }
    }

    
    /**
     * Looks the drawable up by name in the SDK package; returns null when no resources are set or
     * getIdentifier finds nothing (id 0).
     */
    private Drawable getResourceDrawable(String drawableName) {
        if (mSdkResources != null) {
            final String packageName = Spen.getSpenPackageName();

            int drawableId = mSdkResources.getIdentifier(drawableName, "drawable", packageName);
            if (drawableId == 0) {
                return null;
            }
            return mSdkResources.getDrawable(drawableId);
        }
        return null;
    }

    /**
     * Same lookup as getResourceDrawable, for string resources.
     */
    private String getResourceString(String stringName) {
        if (mSdkResources != null) {
            final String packageName = Spen.getSpenPackageName();

            int stringId = mSdkResources.getIdentifier(stringName, "string", packageName);
            if (stringId == 0) {
                return null;
            }
            return mSdkResources.getString(stringId);
        }
        return null;
    }

    /**
     * Create a drag shadow bitmap
     */
    private void createShadowDragBitmap() {
        if (nativeCanvas == 0 || !mInitDragShadowBitmap) {
            return ;
        }

        Drawable shadowDrawable = getResourceDrawable("snote_pageturn_shadow");
        if (shadowDrawable == null) {
            return;
        }

        // The bitmap is sized to the drawable's intrinsic size, and the drawable is drawn to fill
        // it.
        int width = shadowDrawable.getIntrinsicWidth();
        int height = shadowDrawable.getIntrinsicHeight();
        Bitmap bitmap = null;

        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            Log.e("SpenGLInView", "Out of memory error");
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        shadowDrawable.setBounds(new Rect(0, 0, width, height));
        shadowDrawable.draw(canvas);
        ArrayList<Object> params = new ArrayList<Object>();
        params.add((Object) bitmap);
        Native_command(nativeCanvas, 12, params, params.size());
        // The bitmap is recycled as soon as the native command returns.
        bitmap.recycle();
        mInitDragShadowBitmap = false;
    }

private void fitControlToObject() {
        if (mControl != null) {
            // Assumes the control has at least one object and that mPageDoc is set; only the first
            // object decides whether the control stays.
            SpenObjectBase selectedObject = (SpenObjectBase) mControl.getObjectList().get(0);
            // Check if the object is exist
            if (mPageDoc.isObjectContained(selectedObject)) {
                mControl.fit();
                mControl.invalidate();
            } else {
                // Close current control
                closeControl();
            }
        }
    }

    /**
     * When the zoom value is changed, the page should be change with new ratio
     */
    private void deltaZoomSizeChanged() {
        // Limits and the drawing area must be recomputed before they are passed on, or listeners
        // would get stale values.
        getVariableForOnUpdateCanvas();

        if (mSmartScaleGestureDetector != null) {
            mSmartScaleGestureDetector.onZoom(mDeltaX, mDeltaY, mRatio);
            mSmartScaleGestureDetector.setLimitHeight(mMaxDeltaX, mMaxDeltaY);
        }

        if (mScroll != null) {
            mScroll.setDeltaValue(mDeltaX, mDeltaY, mMaxDeltaX, mMaxDeltaY,
                   mRatioBitmapWidth, mRatioBitmapHeight);
            mScroll.setScreenInfo(mRtoBmpItstScrWidth, mRtoBmpItstScrHeight,
                    mScreenStartX, mScreenStartY);
        }

        if (mSpenHapticSound != null) {
            mSpenHapticSound.setScreenInfo(mRtoBmpItstScrWidth, mRtoBmpItstScrHeight,
                    mScreenStartX, mScreenStartY);
        }

        String strLog = "onZoom."
                    + " dx : " + mDeltaX
                    + ", dy : " + mDeltaY
                    + ", r : " + mRatio
                    + ", MaxDx : " + mMaxDeltaX
                    + ", MaxDy : " + mMaxDeltaY;
    }

    /**
     * Example without stretch: page width 1000, screen 720, ratio 1.5 gives mMaxDeltaX = 1000 -
     * 480 = 520; at ratio 0.5 it is 1000 - 1440 = -440, clamped to 0, the scaled width is 500, and
     * mScreenStartX = (720 - 500) / 2 = 110.
     */
    private void getVariableForOnUpdateCanvas() {
        if (nativeCanvas == 0) {
            return;
        }
        //check x limit
        if (mIsStretch) {
            // In stretch mode the limit uses the stretched size and is divided by the stretch
            // ratio to return to page units.
            mMaxDeltaX = (mStretchWidth - mScreenWidth / mRatio) / mStretchXRatio;
        } else {
            mMaxDeltaX = mBitmapWidth - mScreenWidth / mRatio;
        }

        if (mMaxDeltaX < 0) {
            mMaxDeltaX = 0;
        }

        // Clamping the current offset keeps a zoom-out from leaving the view scrolled past the new
        // limit.
        if (mDeltaX > mMaxDeltaX) {
            mDeltaX = mMaxDeltaX;
        }

        //check y limit
        if (mIsStretch) {
            mMaxDeltaY = (mStretchHeight - mScreenHeight / mRatio) / mStretchYRatio;
        } else {
            mMaxDeltaY = mBitmapHeight - mScreenHeight / mRatio;
        }

        if (mMaxDeltaY < 0) {
            mMaxDeltaY = 0;
        }

        if (mDeltaY > mMaxDeltaY) {
            mDeltaY = mMaxDeltaY;
        }

        //calculate real source screen size
        if (mIsStretch) {
            mRatioBitmapWidth = (int) (mBitmapWidth * mRatio * mStretchXRatio);
            mRatioBitmapHeight = (int) (mBitmapHeight * mRatio * mStretchYRatio);
        } else {
            mRatioBitmapWidth = (int) (mBitmapWidth * mRatio);
            mRatioBitmapHeight = (int) (mBitmapHeight * mRatio);
        }

        // A page smaller than the screen covers only its own scaled size; a larger one is clipped
        // to the screen.
        mRtoBmpItstScrWidth = mRatioBitmapWidth >= mScreenWidth ? mScreenWidth : mRatioBitmapWidth;
        mRtoBmpItstScrHeight = mRatioBitmapHeight >= mScreenHeight ? mScreenHeight
                : mRatioBitmapHeight;

        mScreenStartX = (int) ((mScreenWidth - mRtoBmpItstScrWidth) / 2.0f);
        // Vertical centring happens unless a note pad exists and is enabled. Otherwise
        // mScreenStartY keeps its previous value.
        if (mNotePad == null || !mNotePad.isEnabled()) {
            mScreenStartY = (int) ((mScreenHeight - mRtoBmpItstScrHeight) / 2.0f);
        }
    }

    private void drawTemporaryObject(ArrayList<SpenObjectBase> outObjectList,
            ArrayList<SpenObjectBase> inObjectList, int drawOption) {
        // Returns only when both lists are null or both are empty; one null and one empty still
        // reaches the native call.
        if (outObjectList == null && inObjectList == null) {
            return;
        }

        if (outObjectList != null && outObjectList.size() == 0 && inObjectList != null
                && inObjectList.size() == 0) {
            return;
        }
        mIsSkipTouch = true;
        Native_drawTemporaryObject(nativeCanvas, outObjectList, inObjectList, drawOption);
        mIsSkipTouch = false;
    }

    private void drawPartOfNativeLayer(Bitmap buffer, RectF rect) {
        if (nativeCanvas == 0) {
            return;
        }
        // Wraps the buffer and area into a BitmapInfo and passes it as the single element of the
        // native command's parameter list.
        BitmapInfo bitmapInfo = new BitmapInfo();
        bitmapInfo.bitmap = buffer;
        bitmapInfo.rect = rect;
        ArrayList<Object> inputData = new ArrayList<Object>();
        inputData.add(bitmapInfo);
        Native_command(nativeCanvas, 13, inputData, inputData.size());
    }
    @TargetApi(15)
    private void createSurfaceTexture(int textID) {
        // releaseSurfaceTexture is called before the fields are replaced; the new texture's buffer
        // is sized to the current screen.
        releaseSurfaceTexture();
        mSurfaceTexture = new SurfaceTexture(textID);
        mSurfaceTexture.setDefaultBufferSize(mScreenWidth, mScreenHeight);
        mSurface = new Surface(mSurfaceTexture);
    }

}
