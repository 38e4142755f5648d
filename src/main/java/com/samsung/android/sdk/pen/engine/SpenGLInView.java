/*
 * Builds the Java side of a canvas whose drawing work is done by native code reached through a
 * long handle. The constructor reads a feature flag, obtains the handle from Native_init and then
 * runs construct. construct rejects a zero handle or null context, then wires up several things:
 * camera availability tracking, the native construction step, and display metrics sent to native
 * code as a command. It also creates the gesture detectors, drawing helpers, animations and an
 * orientation listener that reports display rotation to native code. The stroke-frame listener and
 * the two nested Handler classes feed results back into the shared page document, visibility state
 * and canvas redraws.
 */
package com.samsung.android.sdk.pen.engine;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Display;
import android.view.GestureDetector;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;
import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.SpenSettingViewPenInterface;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectContainer;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.document.textspan.SpenHyperTextSpan;
import com.samsung.android.sdk.pen.util.SpenError;
import com.sec.android.app.CscFeature;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Holds the listeners, page documents, bitmap layers, gesture helpers and geometry shared with the
 * native canvas; most fields start null or zero and are filled by construct or by setters.
 */
class SpenGLInView implements SpenInViewInterface {
    private static final String TAG = "SpenGLInView";
    /**
     * True only on builds whose Build.TYPE equals "eng".
     */
    private static final boolean DBG = "eng".equals(Build.TYPE);
    private static final int SDK_VERSION = Build.VERSION.SDK_INT;
    private ContextMenu mContextMenu = null;
    private int mBitmapWidth = 0;
    private int mBitmapHeight = 0;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private int mScreenStartX = 0;
    private int mScreenStartY = 0;
    private int mRatioBitmapWidth = 0;
    private int mRatioBitmapHeight = 0;
    private int mRtoBmpItstScrWidth = 0;
    private int mRtoBmpItstScrHeight = 0;
    private Context mContext = null;
    private Resources mSdkResources = null;
    private SpenControlBase mControl;
    private SpenPageDoc mPageDoc = null;
    private SpenPageDoc mPrevPageDoc = null;
    private SpenPageDoc mNextPageDoc = null;
    private ArrayList<Bitmap> mCanvasLayer = null;
    private ArrayList<Bitmap> mPrevCanvasLayer = null;
    private ArrayList<Bitmap> mNextCanvasLayer = null;
    private boolean mMagicPenEnabled = true;
    private SpenControlListener mControlListener = null;
    private SpenSettingViewPenInterface.SpenBackgroundColorChangeListener mBackgroundColorChangeListener = null;
    private SpenEraserChangeListener mEraserChangeListener = null;
    private SpenRemoverChangeListener mRemoverChangeListener = null;
    private SpenColorPickerListener mColorPickerListener = null;
    private SpenDrawListener mPreDrawListener = null;
    private SpenDrawListener mPostDrawListener = null;
    private SpenFlickListener mFlickListener = null;
    private SpenHoverListener mHoverListener = null;
    private SpenPageEffectListener mPageEffectListener = null;
    private SpenHyperTextListener mHyperTextListener = null;
    private SpenLongPressListener mLongPressListener = null;
    private SpenPenChangeListener mPenChangeListener = null;
    private SpenReplayListener mReplayListener = null;
    private SpenPenDetachmentListener mPenDetachmentListener = null;
    private SpenTextChangeListener mTextChangeListener = null;
    private SpenSelectionChangeListener mSelectionChangeListener = null;
    private SpenShapeChangeListener mShapeChangeListener = null;
    private SpenStrokeFrame mStrokeFrame;
    private SpenStrokeFrameListener mThisStrokeFrameListener = null;
    private SpenStrokeFrameListener mUpdateStrokeFrameListener = null;
    private SpenTouchListener mTouchListener = null;
    private SpenTouchListener mPreTouchListener = null;
    private SpenZoomListener mZoomListener = null;
    private SpenZoomPadListener mZoomPadListener = null;
    private SpenPageDragListener mPageDragListener = null;
    private SpenImageAnimationListener mImageAnimationListener = null;
    private SpenZoomAnimationListener mZoomAnimationListener = null;
    private OrientationEventListener mOrientationListener = null;
    private SpenSetPageDocListener mSpenSetPageDocListener = null;
    private SpenSettingTextInfo mTextSettingInfo = null;
    private ArrayList<SpenHighlightInfo> mHighlightInfoList = null;
    ArrayList<SpenObjectBase> mSelectObjectList = null;
    private DetachReceiver mDetachReceiver = null;
    private GestureDetector mGestureDetector = null;
    private SpenSmartScaleGestureDetector mSmartScaleGestureDetector = null;
    private SpenScrollBar mScroll = null;
    private SpenGLPageDragHandler mPageDragHandler = null;
    private SpenHoverPointerIconWrapper mHoverPointer = null;
    private SpenToolTip mToolTip = null;
    private boolean mIsToolTip = false;
    private final int HOVER_INTERVAL = 300;
    private long mHoverEnterTime = -1;
    private SpenHyperTextSpan mHoverSpan = null;
    private SpenTextMeasure mTextMeasure = null;
    private SMultiWindowActivity mMultiWindowActivity = null;
    private boolean mIsSkipTouch = true;
    private boolean mIsLongPressEnable = true;
    private long mTouchProcessingTime = 0;
    private float mDeltaX = 0;
    private float mDeltaY = 0;
    private float mRatio = 1.0F;
    private float mMaxDeltaX = 0;
    private float mMaxDeltaY = 0;
    private int mScreenOrientation;
    public static final int PAGE_TRANSITION_EFFECT_LEFT = 0;
    public static final int PAGE_TRANSITION_EFFECT_RIGHT = 1;
    public static final int PAGE_TRANSITION_EFFECT_NONE = 2;
    private SpenGLImageAnimation mImageAnimation;
    private SpenZoomAnimation mSpenZoomAnimation;
    private SpenNotePad mNotePad;
    private Paint mBlackPaint = null;
    private PathMeasure mTouchMeasure;
    private Path mTouchPath;
    private boolean mDottedLineEnable = false;
    private boolean mDoubleTapZoomable = true;
    private boolean mIsHyperText = false;
    private View mView = null;
    private ViewGroup mParentLayout = null;
    /**
     * Command codes passed as the second argument of Native_command; construct sends
     * NATIVE_COMMAND_TEXT_BOX_SET_DISPLAY_INFO_2 with a one-element list holding mDisplayInfo.
     */
    private static final int NATIVE_COMMAND_STRETCH = 1;
    private static final int NATIVE_COMMAND_CROP = 2;
    private static final int NATIVE_COMMAND_TEXT_BOX_SET_DISPLAY_INFO = 3;
    private static final int NATIVE_COMMAND_PENBUTTON_SELECTION_ENABLE = 5;
    private static final int NATIVE_COMMAND_CAPTUREPAGE_TRANSPARENT = 6;
    private static final int NATIVE_COMMAND_SET_LOCALE = 8;
    private static final int NATIVE_COMMAND_CAPTUREPAGE = 9;
    private static final int NATIVE_COMMAND_TEXT_BOX_SET_DISPLAY_INFO_2 = 10;
    private static final int NATIVE_COMMAND_CAPTUREPAGE_WITH_BLANK_COLOR = 11;
    private static final int NATIVE_COMMAND_SET_DRAG_SHADOW = 12;
    private static final int NATIVE_COMMAND_CROP_RECT = 13;
    /**
     * Extra-data key on stroke-frame containers: STROKE_FRAME_TAKE marks a container not yet on
     * the page. onCompleted appends it and then sets STROKE_FRAME_RETAKE, so a later completion of
     * the same container does not append it again.
     */
    private static final String STROKE_FRAME_KEY = "STROKE_FRAME";
    private static final int STROKE_FRAME_TAKE = 1;
    private static final int STROKE_FRAME_RETAKE = 2;
    private boolean mIsControlSelect = false;
    /**
     * Starts at 1 and changes only in onCompleted, and only when the frame type is 0 or 1.
     */
    private int mStrokeFrameType = 1;
    private Toast mRemoverToastMessage = null;
    private boolean mIsStretch = false;
    private int mStretchWidth = 0;
    private int mStretchHeight = 0;
    private float mStretchXRatio = 1.0F;
    private float mStretchYRatio = 1.0F;
    private boolean mInitDragShadowBitmap = true;
    private SpenGLInView.DisplayInfo mDisplayInfo = null;
    private boolean mIsStrokeDrawing = false;
    private boolean mIsEraserDrawing = false;
    /**
     * Given in density-independent units; construct multiplies it by the display density, so at
     * density 2.0 the 15 becomes 30 pixels.
     */
    private float MIN_STROKE_LENGTH = 15.0F;
    private boolean mDisableDoubleTapTextSelection = true;
    private boolean mIsTouchPre = false;
    private boolean mIsTemporaryStroking = false;
    private final int RECOGNITION_TOUCH_UP_INTERVAL_MS = 600;
    private static final float RECOGNITION_CONNECTION_TRESHOLD = 70.0F;
    private Timer mShapeRecognitionTimer = null;
    private SpenMorphingAnimationHandler mMorphingAnimationHandler = null;
    public static final int REPLAY_STATE_STOPPED = 0;
    public static final int REPLAY_STATE_PLAYING = 1;
    public static final int REPLAY_STATE_PAUSED = 2;
    private SurfaceTexture mSurfaceTexture = null;
    private Surface mSurface = null;
    private boolean mIsDrawingCachePageDocCompleted = false;
    /**
     * Capture flags are bit masks that can be combined. CAPTURE_FOREGROUND_ALL 273 is 1 | 16 | 256
     * (stroke, text box, image). CAPTURE_ALL 285212945 adds the two background bits, 16777216 and
     * 268435456.
     */
    public static final int CAPTURE_NONE = 0;
    public static final int CAPTURE_STROKE = 1;
    public static final int CAPTURE_IMAGE = 256;
    public static final int CAPTURE_TEXTBOX = 16;
    public static final int CAPTURE_BACKGROUND_IMAGE = 16777216;
    public static final int CAPTURE_BACKGROUND_COLOR = 268435456;
    public static final int CAPTURE_FOREGROUND_ALL = 273;
    public static final int CAPTURE_ALL = 285212945;
    public static final int PAGE_TRANSITION_EFFECT_TYPE_SHADOW = 0;
    public static final int PAGE_TRANSITION_EFFECT_TYPE_SLIDE = 1;
    public static final int RECOGNITION_FAILURE_ACTION_REMOVE_STROKE = 0;
    public static final int RECOGNITION_FAILURE_ACTION_REMAIN_STROKE = 1;
    /**
     * Handlers built with no Looper argument bind to the looper of the thread that creates this
     * object, so their messages run on that thread.
     */
    private final Handler mTextUpdateHandler = new Handler();
    private UpdateRunnable mTextInvisibleUpdateRunnable;
    private UpdateRunnable mTextVisibleUpdateRunnable;
    /**
     * Sized once from Camera.getNumberOfCameras() and indexed by numeric camera id in the
     * availability callback; all entries start false.
     */
    private boolean[] isCameraInUse = new boolean[Camera.getNumberOfCameras()];
    private CameraManager.AvailabilityCallback mAvailabilityCallback;
    private CameraManager mCameraManager;
    private SpenHapticSound mSpenHapticSound;
    /**
     * Both handlers hold this view only weakly, so queued messages do not keep it alive.
     */
    private Handler mUpdateHandler = new UpdateHandler(this);
    private Handler mSetPageDocHandler = new SetPageDocHandler(this);
    /**
     * Handle to the native canvas returned by Native_init; zero makes construct throw.
     */
    private long nativeCanvas;

    /**
     * Reads the double-tap text selection flag and falls back to true when the feature class or
     * method is absent at run time. Only then does it create the native handle and finish setup in
     * construct.
     */
    public SpenGLInView(Context context) {
        this.mContext = context;
        try {
            this.mDisableDoubleTapTextSelection = CscFeature.getInstance()
                    .getEnableStatus("CscFeature_Framework_DisableDoubleTapTextSelection", false);
        } catch (NoClassDefFoundError e) {
            this.mDisableDoubleTapTextSelection = true;
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            this.mDisableDoubleTapTextSelection = true;
            e.printStackTrace();
        }
        // Native_init must run before construct, because construct checks this handle first and
        // passes it to Native_construct and Native_command.
        this.nativeCanvas = Native_init();
        this.construct();
    }

    /**
     * Order matters here: the handle and context are checked first. The native construct call must
     * succeed before the gesture detectors, helpers and listeners are created, and those listeners
     * call back into methods that use nativeCanvas.
     */
    private void construct() {
        String s = "nativeCanvas = " + this.nativeCanvas;
        // Construction stops here when the handle is zero, before any system service or native
        // call is made.
        if (this.nativeCanvas == 0L) {
            SpenError.ThrowUncheckedException(8, " : nativeCanvas must not be null");
            return;
        }
        if (this.mContext == null) {
            SpenError.ThrowUncheckedException(8, " : context must not be null");
            return;
        }
        this.mCameraManager = (CameraManager) this.mContext.getSystemService("camera");
        // CameraManager.AvailabilityCallback needs API level 21; below that no callback is
        // registered and every isCameraInUse entry stays false.
        if (Build.VERSION.SDK_INT >= 21) {
            // Tracks which cameras are currently held by other clients
            this.mAvailabilityCallback = new CameraManager.AvailabilityCallback() {
                @Override
                public void onCameraAvailable(String cameraId) {
                    super.onCameraAvailable(cameraId);
                    // Camera ids arrive as strings and are parsed to integers to index the array.
                    int index = Integer.valueOf(cameraId);
                    // Ids at or past the array length are ignored, so the array is never
                    // overrun.
                    if (index < SpenGLInView.this.isCameraInUse.length) {
                        SpenGLInView.this.isCameraInUse[index] = false;
                    }
                }

                @Override
                public void onCameraUnavailable(String cameraId) {
                    super.onCameraUnavailable(cameraId);
                    int index = Integer.valueOf(cameraId);
                    if (index < SpenGLInView.this.isCameraInUse.length) {
                        SpenGLInView.this.isCameraInUse[index] = true;
                    }
                }
            };
            // Passing null for the handler delivers callbacks on the current thread's looper.
            this.mCameraManager.registerAvailabilityCallback(this.mAvailabilityCallback, null);
        }
        try {
            // Loads resources from the package named by Spen.getSpenPackageName(); if that package
            // is not found, the stack trace is printed and mSdkResources stays null.
            this.mSdkResources = this.mContext.getPackageManager().getResourcesForApplication(Spen.getSpenPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Passes the context and this object to native construction; on failure the error recorded
        // in SpenError is thrown as an unchecked exception.
        if (!Native_construct(this.nativeCanvas, this.mContext, this)) {
            SpenError.ThrowUncheckedException(SpenError.getError());
        }
        // Taps and double taps are routed to separate listener objects on the same detector.
        this.mGestureDetector = new GestureDetector(this.mContext, new OnGestureListener());
        this.mGestureDetector.setOnDoubleTapListener(new OnGestureDoubleTapListener());
        DisplayMetrics metrics = this.mContext.getResources().getDisplayMetrics();
        // When metrics are null, mDisplayInfo stays null, MIN_STROKE_LENGTH keeps its unscaled
        // value and no smart-scale detector is created.
        if (metrics != null) {
            if (this.mDisplayInfo == null) {
                this.mDisplayInfo = new DisplayInfo();
            }
            this.MIN_STROKE_LENGTH = this.MIN_STROKE_LENGTH * metrics.density;
            this.mDisplayInfo.width = metrics.widthPixels;
            this.mDisplayInfo.height = metrics.heightPixels;
            this.mDisplayInfo.density = metrics.density;
            // The native command receives display size and density packed as a single DisplayInfo
            // element; the trailing argument is 0.
            ArrayList<Object> list = new ArrayList<>();
            list.add(this.mDisplayInfo);
            Native_command(this.nativeCanvas, NATIVE_COMMAND_TEXT_BOX_SET_DISPLAY_INFO_2, list, 0);
            this.mSmartScaleGestureDetector = new SpenSmartScaleGestureDetector(this.mContext, metrics.densityDpi);
            this.mSmartScaleGestureDetector.setListener(new OnSmartScaleGestureDetectorListener());
        }
        this.mScroll = new SpenScrollBar(this.mContext);
        this.mHoverPointer = new SpenHoverPointerIconWrapper(this.mContext);
        this.mBlackPaint = new Paint();
        this.mBlackPaint.setStyle(Paint.Style.FILL);
        this.mBlackPaint.setColor(-15910321);
        // The page drag handler shares mBlackPaint rather than owning its own paint.
        this.mPageDragHandler = new SpenGLPageDragHandler(new OnPageDragListener());
        this.mPageDragHandler.setPaint(this.mBlackPaint);
        // Empty layer lists for the current, previous and next pages; they start empty rather than
        // null.
        this.mCanvasLayer = new ArrayList<>();
        this.mPrevCanvasLayer = new ArrayList<>();
        this.mNextCanvasLayer = new ArrayList<>();
        this.mToolTip = new SpenToolTip(this.mContext);
        this.mSelectObjectList = new ArrayList<>();
        this.mNotePad = new SpenNotePad(this.mContext, true);
        this.mNotePad.setActionListener(new OnNotePadActionListener());
        this.mRemoverToastMessage = new Toast(this.mContext);
        this.mSpenHapticSound = new SpenHapticSound(this.mContext);
        // Own stroke-frame listener: it always clears mStrokeFrame and updates the page first,
        // then forwards the same event to mUpdateStrokeFrameListener when one is set.
        this.mThisStrokeFrameListener = new SpenStrokeFrameListener() {
            @Override
            public void onCanceled(int state, SpenObjectContainer container) {
                SpenGLInView.this.mStrokeFrame = null;
                // The container is shown again and the canvas redrawn only when bit 0 of state is
                // clear and a container was supplied; for example, state 2 shows it, while state 1
                // or 3 leaves it hidden.
                if ((state & 1) == 0 && container != null) {
                    container.setVisibility(true);
                    SpenGLInView.this.update();
                }
                if (SpenGLInView.this.mUpdateStrokeFrameListener != null) {
                    SpenGLInView.this.mUpdateStrokeFrameListener.onCanceled(state, container);
                }
            }

            @Override
            public void onCompleted(int type, SpenObjectContainer container) {
                SpenGLInView.this.mStrokeFrame = null;
                // A container still marked STROKE_FRAME_TAKE is appended to mPageDoc here, which
                // needs mPageDoc to be set.
                if (container.getExtraDataInt(STROKE_FRAME_KEY) == STROKE_FRAME_TAKE) {
                    SpenGLInView.this.mPageDoc.appendObject(container);
                }
                container.setVisibility(true);
                container.setExtraDataInt(STROKE_FRAME_KEY, STROKE_FRAME_RETAKE);
                // Show only the child object that matches the chosen frame type
                if (type == 0) {
                    container.getObject(0).setVisibility(true);
                    container.getObject(1).setVisibility(false);
                    SpenGLInView.this.mStrokeFrameType = type;
                } else if (type == 1) {
                    container.getObject(1).setVisibility(true);
                    container.getObject(0).setVisibility(false);
                    SpenGLInView.this.mStrokeFrameType = type;
                }
                SpenGLInView.this.update();
                if (SpenGLInView.this.mUpdateStrokeFrameListener != null) {
                    SpenGLInView.this.mUpdateStrokeFrameListener.onCompleted(type, container);
                }
            }
        };
        this.mTouchPath = new Path();
        this.mTouchMeasure = new PathMeasure();
        this.mImageAnimation = new SpenGLImageAnimation(new OnImageAnimationListener());
        this.mSpenZoomAnimation = new SpenZoomAnimation(new OnZoomAnimationListener());
        this.mMorphingAnimationHandler = new SpenMorphingAnimationHandler(this.mContext, new OnMorphingAnimation());
        // The sensor angle is ignored; each event reads the display rotation instead and sends it
        // to native code, but only while the handle is non-zero.
        this.mOrientationListener = new OrientationEventListener(this.mContext) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (SpenGLInView.this.nativeCanvas != 0L) {
                    Display display = ((WindowManager) SpenGLInView.this.mContext.getSystemService("window"))
                            .getDefaultDisplay();
                    SpenGLInView.Native_setScreenOrientation(SpenGLInView.this.nativeCanvas, display.getRotation());
                }
            }
        };
        this.mOrientationListener.enable();
        // Calling the handler directly pushes the current rotation to native code at once instead
        // of waiting for the first sensor event.
        this.mOrientationListener.onOrientationChanged(0);
    }

    /**
     * Applies each animation step through setZoom; on completion it calls deltaZoomSizeChanged
     * before notifying mZoomAnimationListener.
     */
    private class OnZoomAnimationListener implements SpenZoomAnimation.Listener {
        public void onChangeScale(float x, float y, float scaleRatio) {
            SpenGLInView.this.setZoom(x, y, scaleRatio);
        }

        public void onCompleted() {
            SpenGLInView.this.deltaZoomSizeChanged();
            if (SpenGLInView.this.mZoomAnimationListener != null) {
                SpenGLInView.this.mZoomAnimationListener.onCompleleZoomAnimation();
            }

        }
    }

    /**
     * Draws temporary objects during a morphing animation. Successive updates use alphas 200, 150,
     * 100, 50, then 50 for every later update.
     */
    private class OnMorphingAnimation implements SpenMorphingAnimationHandler.Listener {
        // Alpha used for the temporary objects; fades by 50 per update down to 50
        private int mAlpha = 200;

        public void onUpdate(ArrayList<SpenObjectBase> drawingObjectList, ArrayList<SpenObjectBase> hidingObjectList) {
            SpenGLInView.this.drawTemporaryObject(drawingObjectList, hidingObjectList, this.mAlpha);
            this.mAlpha -= 50;
            if (this.mAlpha < 50) {
                this.mAlpha = 50;
            }

        }

        /**
         * Redraws, ends the temporary stroke, cancels the stroke, and resets the alpha to 200 so
         * the next animation starts from the same value.
         */
        public void onFinish() {
            SpenGLInView.this.update();
            SpenGLInView.this.stopTemporaryStroke();
            SpenGLInView.this.cancelStroke();
            this.mAlpha = 200;
        }
    }

    /**
     * Reads the "penInsert" boolean extra, defaulting to false when absent, and forwards it to
     * mPenDetachmentListener if one is set.
     */
    private class DetachReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            boolean isPenInsert = intent.getBooleanExtra("penInsert", false);
            String s = "intent=" + intent.getAction() + " penInsert=" + isPenInsert;
            if (SpenGLInView.this.mPenDetachmentListener != null) {
                SpenGLInView.this.mPenDetachmentListener.onDetached(isPenInsert);
            }

        }
    }

    /**
     * Pixel width and height and density copied from DisplayMetrics in construct and handed to
     * native code.
     */
    public static class DisplayInfo {
        public int width;
        public int height;
        public float density;
    }

    /**
     * Any message, whatever its what value, redraws the canvas and then refreshes the note pad.
     */
    private static class SetPageDocHandler extends Handler {
        private final WeakReference<SpenGLInView> mSpenView;

        SetPageDocHandler(SpenGLInView view) {
            this.mSpenView = new WeakReference<>(view);
        }

        public void handleMessage(Message msg) {
            // The view may already be collected; messages that arrive then are dropped.
            SpenGLInView view = this.mSpenView.get();
            if (view != null) {
                view.onUpdateCanvas();
                view.updateNotepad();
            }
        }
    }

    /**
     * Like SetPageDocHandler but only redraws the canvas; the message content is not read.
     */
    private static class UpdateHandler extends Handler {
        private final WeakReference<SpenGLInView> mSpenView;

        UpdateHandler(SpenGLInView view) {
            this.mSpenView = new WeakReference<>(view);
        }

        public void handleMessage(Message msg) {
            SpenGLInView view = this.mSpenView.get();
            if (view != null) {
                view.onUpdateCanvas();
            }
        }
    }
}
