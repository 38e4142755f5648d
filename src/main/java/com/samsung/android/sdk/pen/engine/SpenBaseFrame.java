/*
 * Runs a camera preview inside a rectangular frame drawn over a pen page and turns a tap into a
 * captured picture for a page object. initBaseFrame stores the page snapshot, pan, zoom ratio and
 * view group and locks the screen orientation. setRect then gives the frame rectangle, and
 * startCamera loads the switch-button resources, builds the camera, mask, touch and button views
 * and adds them to the view group. Touches on the touch view focus, zoom or shoot, and the camera
 * view's listener rotates the returned picture and hands it to setFrameViewBitmap. The cancel
 * paths and the success path of onComplete all end in cleanResource, which restores the saved
 * orientation, removes the views and recycles the bitmaps.
 */
package com.samsung.android.sdk.pen.engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;

import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.engine.SpenBaseFrameView.OnPreviewCallback;
import com.samsung.android.sdk.pen.engine.SpenBaseFrameView.OnSpenBaseFrameViewListener;
import com.samsung.android.sdk.pen.util.SpenScreenCodecDecoder;

import com.dalnezo.makefont.util.IoUtils;

import java.io.InputStream;

/**
 * Holds the frame state that the camera, mask and touch views share. The protected hooks
 * setFrameViewBitmap, updateListenerOnCompleted and getChangeCameraButtonZone return false, do
 * nothing and return the built-in table respectively. So a capture only completes when a subclass
 * overrides setFrameViewBitmap.
 */
class SpenBaseFrame {
    /**
     * Key of the extra integer on the object that stores which camera to open; initCamera reads it
     * and a tap that shoots writes it.
     */
    private static final String                                 CAMERA_TYPE = "CAMERA_TYPE";
    /**
     * These five names are the same strings passed literally to getIdentifier in
     * loadChangeCameraButtonResources, looked up in the package that Spen.getSpenPackageName()
     * returns.
     */
    private static final String                                 CHANGE_BG_DRAWABLE_NAME = "selector_change_stroke_frame_bg";
    private static final String                                 CHANGE_BG_DRAWABLE_NAME_LL = "stroke_frame_btn_normal";
    private static final String                                 CHANGE_CAMERA_DRAWABLE_NAME = "snote_photoframe_toggle";
    private static final String                                 CHANGE_CAMERA_FRONT_DESCRIPTION_NAME = "string_switch_to_front_camera";
    private static final String                                 CHANGE_CAMERA_REAR_DESCRIPTION_NAME = "string_switch_to_rear_camera";
    private static final boolean                                DBG = true;
    /**
     * Minimum object width and height, the value passed to setMinSize after a successful capture.
     */
    protected static final int                                  FRAME_MIN_WIDTH_HEIGHT = 10;
    /**
     * Indices into each inner table of UX_BUTTON_TABLE_FIRST, matching the keys 0 to 3 put in the
     * static block.
     */
    protected static final int                                  HASH_KEY_IMAGE_MARGIN = 1;
    protected static final int                                  HASH_KEY_IMAGE_MARGIN_WHEN_BOTTOM = 3;
    protected static final int                                  HASH_KEY_IMAGE_MARGIN_WHEN_TOP = 2;
    protected static final int                                  HASH_KEY_IMAGE_SIZE = 0;
    /**
     * Outer table keys are screen width plus height in pixels, as getKey computes: 1080 + 1920 =
     * 3000, 2560 + 1600 = 4160, 720 + 1280 = 2000. Any other sum falls back to 3000.
     */
    protected static final int                                  HASH_KEY_PIXEL_1080_1920 = 3000;
    protected static final int                                  HASH_KEY_PIXEL_2560_1600 = 4160;
    protected static final int                                  HASH_KEY_PIXEL_720_1280 = 2000;
    protected static final int                                  HASH_KEY_PIXEL_DEFAULT = 3000;
    /**
     * Pixels of vertical drag per zoom step, the same 5 used as the divisor in the touch handler's
     * move case.
     */
    private static final int                                    PIXEL_TO_ZOOM_STANDARD_VALUE = 5;
    /**
     * Tolerance for treating a float as zero, the same 1.0E-4F that the preview callback tests
     * literally.
     */
    protected static final float                                SIGMA = 0.0001F;
    private static final String                                 TAG = "SpenFrame_Base";
    /**
     * Static, so every instance shares it. It is empty after class loading, and initBaseFrame
     * replaces it with getChangeCameraButtonZone(). That must happen before loadResources or
     * updateChangeCameraButtonPosition read it.
     */
    private static SparseArray<SparseArray<Rect>>               mCameraTable;
    /**
     * Button sizes and margins in density-independent units; getIntValueAppliedDensity converts
     * them to pixels where they are used.
     */
    protected static final SparseArray<SparseArray<Rect>>       UX_BUTTON_TABLE_FIRST = new SparseArray<SparseArray<Rect>>();
    private Activity                                            mActivity;
    private int                                                 mBgDrawableID;
    private int                                                 mBgDrawableID_LL;
    private SpenBaseFrameView                                   mCameraView;
    private LayoutParams                                        mCameraViewLayoutParams;
    private Drawable                                            mChangeCameraBgDrawable;
    private Drawable                                            mChangeCameraBgDrawableLL;
    private ImageButton                                         mChangeCameraButton;
    private Drawable                                            mChangeCameraDrawable;
    private String                                              mChangeCameraFrontDescription;
    private String                                              mChangeCameraRearDescription;
    private SpenObjectBase                                      mObjectBase;
    private int                                                 mOrientation;
    private int                                                 mPageHeight;
    private int                                                 mPageWidth;
    /**
     * Page offset and scale used by convertAbsolute and convertRelative; mStartFramePosition is
     * the screen point that page position mPan maps to.
     */
    private PointF                                              mPan;
    /**
     * Listener given to the camera view; it resizes the camera view to the preview aspect and
     * enables the switch button again after a switch.
     */
    OnPreviewCallback                                           mPreviewCallback;
    /**
     * Aspect of the camera output. Each preview frame sets it (width over height in portrait,
     * height over width otherwise), and onComplete overwrites it with picture width over height.
     */
    private float                                               mPreviewRatio;
    private float                                               mRatio;
    /**
     * Orientation request in force before lockOrientation ran; unlockOrientation restores it.
     */
    private int                                                 mRequestedOrientation;
    /**
     * Frame rectangle in view-group pixels, replaced by setRect; an empty rectangle until then.
     */
    private RectF                                               mRect = new RectF();
    /**
     * Same size as the surface snapshot; createShapeMaskBitmap fills it and mShapeMaskView shows
     * it.
     */
    private Bitmap                                              mShapeMaskBitmap;
    private LayoutParams                                        mShapeMaskLayoutParams;
    private ImageView                                           mShapeMaskView;
    private Bitmap                                              mSpenSurfaceViewBitmap;
    private PointF                                              mStartFramePosition;
    private ImageView                                           mTouchImage;
    private ViewGroup                                           mViewGroup;
    /**
     * Zoom state for the drag gesture, kept in the range 0 to 100. mZoomCur is the level last
     * computed, mZoomLast the level at gesture start or at the last clamp, and mZoomPrev the level
     * last sent to the camera.
     */
    private int                                                 mZoomCur;
    private int                                                 mZoomLast;
    /**
     * 0 when idle, 1 after ACTION_DOWN, 2 once a drag has zoomed more than 10 steps; only mode 1
     * refocuses on ACTION_UP.
     */
    private int                                                 mZoomMode;
    private int                                                 mZoomPrev;
    /**
     * Y position that the drag distance is measured from, reset at touch down and at each clamp.
     */
    private float                                               mZoomY;
    /**
     * Path of the current touch stroke; its length on ACTION_UP tells a tap from a drag.
     */
    private final Path                                          mTouchCheckPath = new Path();
    private final PointF                                        mPrevTouchPoint = new PointF();
    /**
     * How far the camera view is moved left or up when its 4:3 preview would run past the view
     * group; verifyCameraViewMargin sets both.
     */
    private float                                               mDeltaX = 0.0F;
    private float                                               mDeltaY = 0.0F;
    /**
     * True from a camera-switch click until the next preview frame. While it is set the switch
     * button stays disabled and taps do not shoot.
     */
    private boolean                                             mReadyCameraPreview = false;
    private boolean                                             mIsResourceAvailable = false;
    /**
     * Set when a tap starts takePicture; createShapeMaskBitmap stops redrawing after that.
     */
    private boolean                                             mIsPictureTaken = false;
    /**
     * Display metrics of the pen package resources, set in loadResources; getKey and
     * getIntValueAppliedDensity need it set first.
     */
    private DisplayMetrics                                      dm;

    // Per screen size key: 0 = image size, 1 = margin, 2 = margin when top, 3 = margin when bottom
    static {
        Rect imageSize = new Rect(0, 0, 39, 39);
        Rect imageMargin = new Rect(0, 0, 1, 1);
        SparseArray<Rect> zone = new SparseArray<Rect>();
        zone.put(0, imageSize);
        zone.put(1, imageMargin);
        zone.put(2, new Rect(0, 0, 4, 3));
        zone.put(3, new Rect(0, 2, 0, 3));
        // Worked check: a 1080 by 1920 display gives key 3000 and a 39 by 39 button, which at
        // density 3.0 becomes 117 by 117 pixels.
        UX_BUTTON_TABLE_FIRST.put(3000, zone);
        imageSize = new Rect(0, 0, 58, 59);
        imageMargin = new Rect(0, 0, 1, 1);
        zone = new SparseArray<Rect>();
        zone.put(0, imageSize);
        zone.put(1, imageMargin);
        zone.put(2, new Rect(0, 0, 5, 5));
        zone.put(3, new Rect(0, 3, 0, 5));
        UX_BUTTON_TABLE_FIRST.put(4160, zone);
        imageSize = new Rect(0, 0, 35, 35);
        imageMargin = new Rect(0, 0, 1, 1);
        zone = new SparseArray<Rect>();
        zone.put(0, imageSize);
        zone.put(1, imageMargin);
        zone.put(2, new Rect(0, 0, 4, 3));
        zone.put(3, new Rect(0, 2, 0, 3));
        UX_BUTTON_TABLE_FIRST.put(2000, zone);
        // Left empty here; initBaseFrame fills it.
        mCameraTable = new SparseArray<SparseArray<Rect>>();
    }

    /**
     * Rotates the captured picture about its center by the camera view's degree. For camera type 1
     * it then mirrors the result: top to bottom when the display is taller than wide, left to
     * right otherwise. Both steps use filtered createBitmap calls. The caller still recycles the
     * input itself, as onComplete does.
     */
    private Bitmap createRotateBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(this.mCameraView.getCameraType(), info);
        Bitmap rotated;
        if(this.mCameraView.getCameraType() == 1) {
            matrix.setRotate((float)this.mCameraView.getCameraDegree(), (float)bitmap.getWidth() / 2.0F, (float)bitmap.getHeight() / 2.0F);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            matrix.reset();
            // Mirror the front camera image
            if(this.dm.heightPixels > this.dm.widthPixels) {
                matrix.setScale(1.0F, -1.0F);
            } else {
                matrix.setScale(-1.0F, 1.0F);
            }

            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } else {
            matrix.setRotate((float)this.mCameraView.getCameraDegree(), (float)bitmap.getWidth() / 2.0F, (float)bitmap.getHeight() / 2.0F);
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        // A null result is passed on; onComplete treats it as a failed capture and cancels with
        // code 32.
        if(rotated == null) {
            bitmap = null;
        } else {
            bitmap = rotated;
        }

        return bitmap;
    }

    /**
     * Must run after initBaseFrame, because loadResources reads mActivity and mCameraTable. It
     * builds the touch overlay and a camera view that opens the camera type stored in the object's
     * extra data, then creates the switch button if the resources allow.
     */
    private boolean initCamera() {
        if(!this.loadResources()) {
            return false;
        } else {
            this.mTouchImage = new ImageView(this.mActivity);
            this.mCameraView = new SpenBaseFrameView(this.mActivity, this.mObjectBase.getExtraDataInt("CAMERA_TYPE"));
            this.setChangeButton();
            // Cleared so that createShapeMaskBitmap draws again for a new session.
            this.mIsPictureTaken = false;
            return true;
        }
    }

    /**
     * Resolves the switch button's drawables and descriptions by name in the pen package. If
     * either background drawable is missing it returns false and loading fails. If the icon or a
     * description is missing it still returns true but clears mIsResourceAvailable, so
     * setChangeButton creates no button and the camera runs without one.
     */
    private boolean loadChangeCameraButtonResources(Resources resources, Rect imageSize) {
        this.mBgDrawableID = resources.getIdentifier("selector_change_stroke_frame_bg", "drawable", Spen.getSpenPackageName());
        this.mBgDrawableID_LL = resources.getIdentifier("stroke_frame_btn_normal", "drawable", Spen.getSpenPackageName());
        int cameraDrawableId = resources.getIdentifier("snote_photoframe_toggle", "drawable", Spen.getSpenPackageName());
        int frontDescriptionId = resources.getIdentifier("string_switch_to_front_camera", "string", Spen.getSpenPackageName());
        int rearDescriptionId = resources.getIdentifier("string_switch_to_rear_camera", "string", Spen.getSpenPackageName());
        if(this.mBgDrawableID != 0 && this.mBgDrawableID_LL != 0) {
            if(cameraDrawableId != 0 && frontDescriptionId != 0 && rearDescriptionId != 0) {
                this.mIsResourceAvailable = true;
                // Scales the icon to imageSize, which is given in density-independent units.
                this.mChangeCameraDrawable = this.resizeImage(resources, cameraDrawableId, imageSize.width(), imageSize.height());
                this.mChangeCameraFrontDescription = resources.getString(frontDescriptionId);
                this.mChangeCameraRearDescription = resources.getString(rearDescriptionId);
                this.mChangeCameraBgDrawable = resources.getDrawable(this.mBgDrawableID);
                this.mChangeCameraBgDrawableLL = resources.getDrawable(this.mBgDrawableID_LL);
            } else {
                String message = "ChangeFrame Resource not found. CameraDrawableID = " + cameraDrawableId + " cameraFrontDescriptionID = " + frontDescriptionId + "cameraReartDescriptionID = " + rearDescriptionId;
                this.mIsResourceAvailable = false;
            }

            return true;
        } else {
            String message = "ChangeFrame Resource not found. BgDrawable = " + this.mBgDrawableID;
            return false;
        }
    }

    /**
     * Returns false when the package manager, the pen package or its display metrics are missing,
     * or when the button resources fail. The metrics are captured here because getKey and
     * resizeImage need them.
     */
    private boolean loadResources() {
        boolean result = true;
        PackageManager packageManager = this.mActivity.getPackageManager();
        if(packageManager == null) {
            result = false;
        } else {
            Resources resources;
            try {
                resources = packageManager.getResourcesForApplication(Spen.getSpenPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            this.dm = resources.getDisplayMetrics();
            if(this.dm == null) {
                return false;
            }

            // For example, a 1440 by 2560 screen sums to 4000, which has no entry, so the sizes
            // under 3000 are used.
            int key = this.getKey();
            if(mCameraTable.indexOfKey(key) < 0) {
                key = 3000;
            }

            // Index 0 is the image size entry.
            if(!this.loadButtonResources(resources, mCameraTable.get(key).get(0))) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Pins the activity to the orientation it is in now, using the current display rotation to
     * pick the normal or reversed variant, so the camera frame does not rotate under the user. An
     * orientation value other than portrait or landscape leaves requested at 0.
     */
    private void lockOrientation() {
        int rotation = this.mActivity.getWindowManager().getDefaultDisplay().getRotation();
        int requested = 0;
        switch(this.mOrientation) {
            case 1:
                // 9 = reverse portrait, 1 = portrait
                if(rotation != 0 && rotation != 3) {
                    requested = 9;
                } else {
                    requested = 1;
                }
                break;
            case 2:
                // 8 = reverse landscape, 0 = landscape
                if(rotation == 0 || rotation == 1) {
                    break;
                }

                requested = 8;
        }

        this.mActivity.setRequestedOrientation(requested);
    }

    /**
     * Styles the switch button for the running platform level. Below API 16 it uses the older
     * setBackgroundDrawable. Above API 19 it uses a ripple over the LL background whose pressed
     * color is black at alpha 30. In between it uses setBackground. The content description names
     * the camera a click would switch to.
     */
    @SuppressLint("NewApi")
    private void setChangeCameraButtonResources() {
        if(this.mChangeCameraButton != null) {
            if(Build.VERSION.SDK_INT < 16) {
                this.mChangeCameraButton.setBackgroundDrawable(this.mChangeCameraBgDrawable);
            } else if(Build.VERSION.SDK_INT > 19) {
                // 16842919 = android.R.attr.state_pressed
                ColorStateList rippleColor = new ColorStateList(new int[][]{{16842919}}, new int[]{Color.argb(30, 0, 0, 0)});
                this.mChangeCameraButton.setBackground(new RippleDrawable(rippleColor, this.mChangeCameraBgDrawableLL, (Drawable)null));
            } else {
                this.mChangeCameraButton.setBackground(this.mChangeCameraBgDrawable);
            }

            this.mChangeCameraButton.setImageDrawable(this.mChangeCameraDrawable);
            // Before a camera view exists, the description offers the front camera.
            if(this.mCameraView == null) {
                this.mChangeCameraButton.setContentDescription(this.mChangeCameraFrontDescription);
            } else if(this.mCameraView.getCameraType() == 1) {
                this.mChangeCameraButton.setContentDescription(this.mChangeCameraRearDescription);
            } else {
                this.mChangeCameraButton.setContentDescription(this.mChangeCameraFrontDescription);
            }

        }
    }

    /**
     * Restores the orientation captured in initBaseFrame. It needs mActivity, so cleanResource
     * calls it before clearing that field.
     */
    private void unlockOrientation() {
        this.mActivity.setRequestedOrientation(this.mRequestedOrientation);
    }

    /**
     * Child order sets stacking, since later children draw on top and see touches first. So the
     * touch view covers the mask inside the frame, and the switch button sits above everything.
     */
    protected void addViews() {
        this.mViewGroup.addView(this.mCameraView);
        this.mViewGroup.addView(this.mShapeMaskView);
        this.mViewGroup.addView(this.mTouchImage);
        if(this.mChangeCameraButton != null) {
            this.mViewGroup.addView(this.mChangeCameraButton);
        }
    }
    /**
     * Tears the frame down and hands back the object it was editing.
     */
    protected SpenObjectBase cancel() {
        this.cleanResource();
        return this.mObjectBase;
    }


    /**
     * Can run more than once, since each field is null-checked and then cleared. Views are removed
     * through posted runnables, so they leave the view group later on the handler's thread, while
     * the camera is stopped at once.
     */
    protected void cleanResource() {
        if(this.mActivity != null) {
            // Restores the orientation before dropping the activity reference that
            // unlockOrientation needs; getContext returns null afterwards.
            this.unlockOrientation();
            this.mActivity = null;
        }

        if(this.mChangeCameraButton != null) {
            this.removeView(this.mChangeCameraButton);
            this.mChangeCameraButton = null;
        }

        if(this.mTouchImage != null) {
            this.removeView(this.mTouchImage);
            this.mTouchImage = null;
        }

        if(this.mCameraView != null) {
            this.mCameraView.stop();
            this.removeView(this.mCameraView);
            this.mCameraView = null;
        }

        if(this.mShapeMaskView != null) {
            this.removeView(this.mShapeMaskView);
            this.mShapeMaskView = null;
        }

        // Recycles the snapshot passed to initBaseFrame, so the caller must not use it after this.
        if(this.mSpenSurfaceViewBitmap != null) {
            this.mSpenSurfaceViewBitmap.recycle();
            this.mSpenSurfaceViewBitmap = null;
        }

        if(this.mShapeMaskBitmap != null) {
            this.mShapeMaskBitmap.recycle();
            this.mShapeMaskBitmap = null;
        }

    }

    /**
     * Maps a screen rectangle to page coordinates: subtract the frame start point, divide by the
     * zoom ratio, then add the pan. With ratio 2, pan (100, 50) and start (10, 20), a left edge of
     * 210 becomes (210 - 10) / 2 + 100 = 200. The ratio must be nonzero.
     */
    protected RectF convertAbsolute(RectF relative) {
        RectF absolute = new RectF();
        absolute.left = (relative.left - this.mStartFramePosition.x) / this.mRatio + this.mPan.x;
        absolute.right = (relative.right - this.mStartFramePosition.x) / this.mRatio + this.mPan.x;
        absolute.top = (relative.top - this.mStartFramePosition.y) / this.mRatio + this.mPan.y;
        absolute.bottom = (relative.bottom - this.mStartFramePosition.y) / this.mRatio + this.mPan.y;
        return absolute;
    }

    /**
     * Inverse of convertAbsolute: with the same values, a page left edge of 200 maps back to (200
     * - 100) * 2 + 10 = 210.
     */
    protected RectF convertRelative(RectF absolute) {
        RectF relative = new RectF();
        relative.left = (absolute.left - this.mPan.x) * this.mRatio + this.mStartFramePosition.x;
        relative.right = (absolute.right - this.mPan.x) * this.mRatio + this.mStartFramePosition.x;
        relative.top = (absolute.top - this.mPan.y) * this.mRatio + this.mStartFramePosition.y;
        relative.bottom = (absolute.bottom - this.mPan.y) * this.mRatio + this.mStartFramePosition.y;
        return relative;
    }

    /**
     * Builds the masked surround. It clears the mask to transparent, clips to everything outside
     * the path, fills that with opaque black and draws the page snapshot over it. Inside the path
     * the mask stays transparent, so the camera view beneath shows through. It does nothing once a
     * picture is taken, and the path is drawn in mask bitmap coordinates.
     */
    protected void createShapeMaskBitmap(Path path) {
        if(!this.mIsPictureTaken) {
            Canvas canvas = new Canvas(this.mShapeMaskBitmap);
            // SRC mode replaces pixels, so this clears the earlier contents rather than blending
            // with them.
            canvas.drawColor(0, PorterDuff.Mode.SRC);
            // XOR with the full-bitmap clip leaves only the area outside the path.
            canvas.clipPath(path, Region.Op.XOR);
            canvas.drawColor(-16777216, PorterDuff.Mode.SRC);
            canvas.drawBitmap(this.mSpenSurfaceViewBitmap, 0.0F, 0.0F, null);
        }

    }

    /**
     * Grows the frame rectangle along one axis to match mPreviewRatio. It caps that axis at the
     * room left in the view group below or right of the frame, taking the delta shift into
     * account, then draws the whole input bitmap scaled into a new bitmap of that size. Portrait
     * example: a 300 by 300 rect with ratio 4/3 gets height 400. With view height 1000, rect top
     * 700 and mDeltaY 100, the limit is 1000 - 600 = 400, so the result is 300 by 400.
     */
    protected Bitmap createSizeFitableBitmap(Bitmap bitmap, RectF rect) {
        float width = rect.width();
        float height = rect.height();
        if(width == 0.0F || height == 0.0F) {
            String message = "width or height is 0. width = " + width + " height = " + height;
            return null;
        } else {
            float limit;
            if(this.mOrientation == 1) {
                if(this.mPreviewRatio > height / width) {
                    height = (float)((int)(this.mPreviewRatio * width));
                    limit = (float)this.mViewGroup.getHeight() - (this.mRect.top - this.mDeltaY);
                    if(limit < height) {
                        height = limit;
                    }
                } else {
                    width = (float)((int)(height / this.mPreviewRatio));
                    limit = (float)this.mViewGroup.getWidth() - (this.mRect.left - this.mDeltaX);
                    if(limit < width) {
                        width = limit;
                    }
                }
            } else if(!(this.mPreviewRatio > width / height)) {
                height = (float)((int)(width / this.mPreviewRatio));
                limit = (float)this.mViewGroup.getHeight() - (this.mRect.top - this.mDeltaY);
                if(limit < height) {
                    height = limit;
                }
            } else {
                width = (float)((int)(this.mPreviewRatio * height));
                limit = (float)this.mViewGroup.getWidth() - (this.mRect.left - this.mDeltaX);
                if(limit < width) {
                    width = limit;
                }
            }

            // The cap can drive a side to zero or below when the frame starts at or past the view
            // edge, and then no bitmap is made.
            if(width <= 0.0F || height <= 0.0F) {
                String message = "width or height is 0. width = " + width + " height = " + height;
                return null;
            } else {
                int bitmapWidth = (int)width;
                int bitmapHeight = (int)height;
                Bitmap fitted = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                if(fitted == null) {
                    return null;
                }

                Canvas canvas = new Canvas(fitted);
                Rect destination = new Rect(0, 0, bitmapWidth, bitmapHeight);
                // The source is the full input bitmap, so it is stretched to the destination, not
                // cropped.
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), destination, null);
                return fitted;
            }
        }
    }

    protected int getBgDrawableID() {
        return this.mBgDrawableID;
    }

    protected int getBgDrawableID_LL() {
        return this.mBgDrawableID_LL;
    }

    protected SparseArray<SparseArray<Rect>> getChangeCameraButtonZone() {
        return UX_BUTTON_TABLE_FIRST;
    }

    protected Context getContext() {
        return this.mActivity;
    }

    protected PointF getDeltaPoint() {
        return new PointF(this.mDeltaX, this.mDeltaY);
    }

    /**
     * Converts density-independent units to pixels with rounding: 39 at density 1.5 gives
     * round(58.5) = 59. It needs dm from loadResources.
     */
    protected int getIntValueAppliedDensity(float value) {
        return Math.round(value * this.dm.density);
    }

    /**
     * Lookup key for the button tables; for example 720 + 1280 gives 2000.
     */
    protected int getKey() {
        return this.dm.widthPixels + this.dm.heightPixels;
    }

    protected SpenObjectBase getObjectBase() {
        return this.mObjectBase;
    }

    protected int getPageHeight() {
        return this.mPageHeight;
    }

    protected int getPageWidth() {
        return this.mPageWidth;
    }

    protected float getRatio() {
        return this.mRatio;
    }

    protected Bitmap getShapeMaskBitmap() {
        return this.mShapeMaskBitmap;
    }

    protected ImageView getShapeMaskView() {
        return this.mShapeMaskView;
    }

    protected ViewGroup getViewGroup() {
        return this.mViewGroup;
    }

    /**
     * First call of a session. It returns false without changing state when the snapshot, start
     * position or pan is null. It saves the current requested orientation before locking so that
     * unlockOrientation can restore it. It fills mCameraTable from getChangeCameraButtonZone,
     * which a subclass may override. The mask bitmap matches the snapshot size, and out-of-memory
     * returns false.
     */
    protected boolean initBaseFrame(Activity activity, Bitmap surfaceViewBitmap, int pageWidth, int pageHeight, SpenObjectBase objectBase, PointF pan, float ratio, PointF startFramePosition, ViewGroup viewGroup) {
        if(surfaceViewBitmap != null && startFramePosition != null && pan != null) {
            this.mActivity = activity;
            this.mSpenSurfaceViewBitmap = surfaceViewBitmap;
            this.mPageWidth = pageWidth;
            this.mPageHeight = pageHeight;
            this.mObjectBase = objectBase;
            this.mRatio = ratio;
            this.mPan = pan;
            this.mStartFramePosition = startFramePosition;
            this.mViewGroup = viewGroup;
            this.mRequestedOrientation = this.mActivity.getRequestedOrientation();
            this.mOrientation = this.mActivity.getResources().getConfiguration().orientation;
            this.lockOrientation();
            // Button IDs are cleared so the getters report 0 until loadChangeCameraButtonResources
            // sets them for this session.
            this.mBgDrawableID = 0;
            this.mBgDrawableID_LL = 0;
            mCameraTable = this.getChangeCameraButtonZone();

            try {
                this.mShapeMaskBitmap = Bitmap.createBitmap(this.mSpenSurfaceViewBitmap.getWidth(), this.mSpenSurfaceViewBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                Log.e("SpenFrame_Base", "Out of memory error");
                return false;
            }

            return this.mShapeMaskBitmap != null;
        } else {
            return false;
        }
    }

    protected boolean isPictureTaken() {
        return this.mIsPictureTaken;
    }

    /**
     * Hook for subclasses; here it passes through the result of loading the switch-button
     * resources.
     */
    protected boolean loadButtonResources(Resources resources, Rect imageSize) {
        return !this.loadChangeCameraButtonResources(resources, imageSize)?false:true;
    }

    /**
     * Posts the removal through a Handler bound to the calling thread's looper, so it runs after
     * the current callback returns. The calling thread therefore needs a looper. mViewGroup is
     * read when the runnable runs, not when it is posted.
     */
    protected void removeView(final View view) {
        (new Handler()).post(new Runnable() {
            public void run() {
                SpenBaseFrame.this.mViewGroup.removeView(view);
            }
        });
    }

    /**
     * Decodes the raw resource with SpenScreenCodecDecoder and closes the stream even if decoding
     * throws. It then scales the bitmap to width by height given in density-independent units: 39
     * by 39 at density 2.0 becomes 78 by 78 pixels. It returns null when decoding yields no
     * bitmap.
     */
    Drawable resizeImage(Resources resources, int resourceId, int width, int height) {
        InputStream stream = resources.openRawResource(resourceId);
        Bitmap bitmap;
        try {
            bitmap = SpenScreenCodecDecoder.decodeStream(stream);
        } finally {
            IoUtils.closeQuietly(stream);
        }
        if(bitmap == null) {
            return null;
        } else {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            width = this.getIntValueAppliedDensity((float)width);
            height = this.getIntValueAppliedDensity((float)height);
            float targetWidth = (float)width;
            float targetHeight = (float)height;
            float sourceWidth = (float)bitmapWidth;
            float sourceHeight = (float)bitmapHeight;
            Matrix matrix = new Matrix();
            matrix.postScale(targetWidth / sourceWidth, targetHeight / sourceHeight);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
            return new BitmapDrawable(resources, bitmap);
        }
    }

    /**
     * Creates the button only when SpenBaseFrameView.isFrontCamera() is true and all button
     * resources were found. Each click disables the button until the next preview frame clears
     * mReadyCameraPreview, flips the camera type between 0 and 1, and refreshes the description.
     */
    protected void setChangeButton() {
        if(SpenBaseFrameView.isFrontCamera() && this.mIsResourceAvailable) {
            this.mChangeCameraButton = new ImageButton(this.mActivity);
            this.setChangeCameraButtonResources();
            this.updateChangeCameraButtonPosition();
            this.mChangeCameraButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Input stays off while the camera reopens; the preview callback turns it back
                    // on.
                    if(!SpenBaseFrame.this.mReadyCameraPreview) {
                        SpenBaseFrame.this.mReadyCameraPreview = true;
                        SpenBaseFrame.this.mChangeCameraButton.setClickable(false);
                        SpenBaseFrame.this.mChangeCameraButton.setEnabled(false);
                        SpenBaseFrame.this.mChangeCameraButton.setFocusable(false);
                    }

                    if(SpenBaseFrame.this.mCameraView.getCameraType() == 1) {
                        SpenBaseFrame.this.mCameraView.setCameraType(0);
                    } else {
                        SpenBaseFrame.this.mCameraView.setCameraType(1);
                    }

                    SpenBaseFrame.this.setChangeCameraButtonResources();
                }
            });
        }
    }

    /**
     * Stores the caller's rectangle itself, not a copy, so later changes to it move the frame that
     * the other methods use. It builds layout params at the frame's position and size, truncated
     * to int, for the touch view. It must run before startCamera, which reads mRect and these
     * params.
     */
    protected void setRect(RectF rect) {
        this.mRect = rect;
        this.mCameraViewLayoutParams = new LayoutParams((int)this.mRect.width(), (int)this.mRect.height());
        this.mCameraViewLayoutParams.setMargins((int)this.mRect.left, (int)this.mRect.top, 0, 0);
        if(this.mTouchImage != null) {
            this.mTouchImage.setLayoutParams(this.mCameraViewLayoutParams);
        }

    }

    /**
     * Receives the rotated capture. This version rejects it, so onComplete cancels unless a
     * subclass overrides it and returns true. onComplete recycles the bitmap right after a true
     * return, so an override must copy whatever it keeps.
     */
    protected boolean setFrameViewBitmap(Bitmap bitmap) {
        return false;
    }

    /**
     * Requires initBaseFrame and setRect first. It builds the views, wires the preview callback,
     * touch handler and camera listener, and adds the views last. It returns false if the
     * resources fail or verifyCameraViewMargin finds no room, and in that case nothing is added to
     * the view group.
     */
    protected boolean startCamera() {
        if(!this.initCamera()) {
            return false;
        } else {
            // The mask covers the whole view group and consumes every touch, so the page below
            // sees none while the camera is up.
            this.mShapeMaskView = new ImageView(this.mActivity);
            this.mShapeMaskLayoutParams = new LayoutParams(this.mViewGroup.getWidth(), this.mViewGroup.getHeight());
            this.mShapeMaskView.setLayoutParams(this.mShapeMaskLayoutParams);
            this.mShapeMaskView.setImageBitmap(this.mShapeMaskBitmap);
            this.mShapeMaskView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    return true;
                }
            });
            if(this.mCameraView != null && this.mTouchImage != null) {
                this.mCameraView.requestFocusFromTouch();
                // Sets mDeltaX and mDeltaY, which the preview callback and createSizeFitableBitmap
                // use later.
                if(!this.verifyCameraViewMargin()) {
                    return false;
                } else {
                    this.mCameraView.setZOrderMediaOverlay(true);
                    // Runs on each preview frame. It first enables the button again after a
                    // switch, then sizes the camera view to the preview aspect. The longer side is
                    // kept vertical in portrait and horizontal otherwise. Portrait example: a 640
                    // by 480 preview gives ratio 1.333, and a 300 by 300 frame has 1 below that,
                    // so height becomes 400 and the view is 300 by 400.
                    this.mPreviewCallback = new OnPreviewCallback() {
                        public void OnPreview() {
                            if(SpenBaseFrame.this.mReadyCameraPreview) {
                                SpenBaseFrame.this.mReadyCameraPreview = false;
                                // mReadyCameraPreview is only set by a button click, so the button
                                // exists here.
                                SpenBaseFrame.this.mChangeCameraButton.setClickable(true);
                                SpenBaseFrame.this.mChangeCameraButton.setEnabled(true);
                                SpenBaseFrame.this.mChangeCameraButton.setFocusable(true);
                            }

                            Camera.Size previewSize = SpenBaseFrame.this.mCameraView.getCamera().getParameters().getPreviewSize();
                            if(previewSize == null) {
                                return;
                            }

                            float width = SpenBaseFrame.this.mRect.width();
                            float height = SpenBaseFrame.this.mRect.height();
                            // Skips frames whose frame or preview size is effectively zero, since
                            // the ratios below divide by them.
                            if(Math.abs(width) < 1.0E-4F || Math.abs(height) < 1.0E-4F || Math.abs((float)previewSize.width) < 1.0E-4F || Math.abs((float)previewSize.height) < 1.0E-4F) {
                                return;
                            }

                            float swap;
                            if(SpenBaseFrame.this.mOrientation == 1) {
                                SpenBaseFrame.this.mPreviewRatio = (float)previewSize.width / (float)previewSize.height;
                                if(SpenBaseFrame.this.mPreviewRatio > height / width) {
                                    height = (float)((int)(SpenBaseFrame.this.mPreviewRatio * width));
                                } else {
                                    width = (float)((int)(height / SpenBaseFrame.this.mPreviewRatio));
                                }

                                // Swap so that the portrait view is taller than it is wide.
                                if(width > height) {
                                    swap = height;
                                    height = width;
                                    width = swap;
                                }
                            } else {
                                SpenBaseFrame.this.mPreviewRatio = (float)previewSize.height / (float)previewSize.width;
                                if(SpenBaseFrame.this.mPreviewRatio > height / width) {
                                    height = (float)((int)(SpenBaseFrame.this.mPreviewRatio * width));
                                } else {
                                    width = (float)((int)(height / SpenBaseFrame.this.mPreviewRatio));
                                }

                                // Swap so that the landscape view is wider than it is tall.
                                if(width < height) {
                                    swap = height;
                                    height = width;
                                    width = swap;
                                }
                            }

                            SpenBaseFrame.this.mCameraViewLayoutParams = new LayoutParams((int)width, (int)height);
                            SpenBaseFrame.this.mCameraViewLayoutParams.setMargins((int)SpenBaseFrame.this.mRect.left, (int)SpenBaseFrame.this.mRect.top, 0, 0);
                            // Shifts the view up and left by the overflow that
                            // verifyCameraViewMargin measured. The bottom and right margins start
                            // at 0 and go negative by the same amount.
                            SpenBaseFrame.this.mCameraViewLayoutParams.topMargin -= (int)SpenBaseFrame.this.mDeltaY;
                            SpenBaseFrame.this.mCameraViewLayoutParams.bottomMargin -= (int)SpenBaseFrame.this.mDeltaY;
                            SpenBaseFrame.this.mCameraViewLayoutParams.leftMargin -= (int)SpenBaseFrame.this.mDeltaX;
                            SpenBaseFrame.this.mCameraViewLayoutParams.rightMargin -= (int)SpenBaseFrame.this.mDeltaX;
                            SpenBaseFrame.this.mCameraView.setLayoutParams(SpenBaseFrame.this.mCameraViewLayoutParams);
                        }
                    };
                    this.mCameraView.setOnPreviewCallback(this.mPreviewCallback);
                    this.mTouchImage.setLayoutParams(this.mCameraViewLayoutParams);
                    // Handles gestures on the frame. ACTION_DOWN starts a new stroke and zoom
                    // baseline. ACTION_MOVE cancels autofocus and zooms by vertical drag.
                    // ACTION_UP either shoots on a short stroke or focuses at the lift point.
                    // Other actions return false.
                    this.mTouchImage.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View view, MotionEvent event) {
                            int action = event.getAction();
                            boolean handled = false;
                            PathMeasure measure;
                            float threshold;
                            int zoomDelta;
                            switch(action) {
                                case 0:
                                    SpenBaseFrame.this.mTouchCheckPath.reset();
                                    SpenBaseFrame.this.mTouchCheckPath.moveTo(event.getX(), event.getY());
                                    SpenBaseFrame.this.mPrevTouchPoint.set(event.getX(), event.getY());
                                    // Mode 1 marks a fresh gesture; the zoom baseline is the level
                                    // the previous gesture reached.
                                    SpenBaseFrame.this.mZoomMode = 1;
                                    SpenBaseFrame.this.mZoomY = event.getY();
                                    SpenBaseFrame frame = SpenBaseFrame.this;
                                    frame.mZoomLast = frame.mZoomCur;
                                    frame.mZoomPrev = frame.mZoomLast;
                                    handled = true;
                                    break;
                                case 1:
                                    measure = new PathMeasure(SpenBaseFrame.this.mTouchCheckPath, false);
                                    // Stylus strokes get a larger tap threshold: 50 pixels instead
                                    // of 30.
                                    if(event.getToolType(0) == 2) {
                                        threshold = 50.0F;
                                    } else {
                                        threshold = 30.0F;
                                    }

                                    // A short stroke is a tap: take the picture
                                    if(measure.getLength() < threshold) {
                                        // No shot is taken while a camera switch is pending. The
                                        // camera type in use is stored so that the next session
                                        // opens the same camera.
                                        if(SpenBaseFrame.this.mCameraView != null && !SpenBaseFrame.this.mReadyCameraPreview) {
                                            SpenBaseFrame.this.mIsPictureTaken = true;
                                            SpenBaseFrame.this.mCameraView.takePicture();
                                            SpenBaseFrame.this.mObjectBase.setExtraDataInt("CAMERA_TYPE", SpenBaseFrame.this.mCameraView.getCameraType());
                                        }

                                        SpenBaseFrame.this.mZoomMode = 0;
                                        handled = true;
                                    } else {
                                        // Only a drag that never zoomed past 10 steps refocuses.
                                        if(SpenBaseFrame.this.mZoomMode == 1) {
                                            // Map the touch point to camera area coordinates (rotated, clamped to +-970)
                                            int focusX;
                                            int focusY;
                                            // Camera focus areas use a -1000 to 1000 range, and
                                            // the clamp to 970 keeps the 30-unit square below
                                            // inside it, since 970 + 30 = 1000. Example: width 400
                                            // and x 300 give (300 - 200) / 400 * -2000 = -500.
                                            // Height 600, ratio 4/3 and y 400 give 100 / 533.3 *
                                            // 2000 = 375.
                                            if(SpenBaseFrame.this.mRect.width() / SpenBaseFrame.this.mRect.height() > SpenBaseFrame.this.mPreviewRatio) {
                                                focusX = (int)((event.getX() - SpenBaseFrame.this.mRect.width() / 2.0F) / SpenBaseFrame.this.mRect.width() * -2000.0F);
                                                if(focusX < -970) {
                                                    focusX = -970;
                                                }

                                                if(focusX > 970) {
                                                    focusX = 970;
                                                }

                                                focusY = (int)((event.getY() - SpenBaseFrame.this.mRect.height() / 2.0F) / (SpenBaseFrame.this.mRect.width() * SpenBaseFrame.this.mPreviewRatio) * 2000.0F);
                                                if(focusY < -970) {
                                                    focusY = -970;
                                                }

                                                if(focusY > 970) {
                                                    focusY = 970;
                                                }
                                            } else {
                                                // Otherwise x is scaled over height divided by the
                                                // ratio, and y over the frame height.
                                                focusX = (int)((event.getX() - SpenBaseFrame.this.mRect.width() / 2.0F) / (SpenBaseFrame.this.mRect.height() / SpenBaseFrame.this.mPreviewRatio) * -2000.0F);
                                                if(focusX < -970) {
                                                    focusX = -970;
                                                }

                                                if(focusX > 970) {
                                                    focusX = 970;
                                                }

                                                focusY = (int)((event.getY() - SpenBaseFrame.this.mRect.height() / 2.0F) / SpenBaseFrame.this.mRect.height() * 2000.0F);
                                                if(focusY < -970) {
                                                    focusY = -970;
                                                }

                                                if(focusY > 970) {
                                                    focusY = 970;
                                                }
                                            }

                                            if(SpenBaseFrame.this.mCameraView != null) {
                                                // The square goes in with y as its horizontal span
                                                // and x as its vertical span; with the example
                                                // values it is Rect(345, -530, 405, -470).
                                                SpenBaseFrame.this.mCameraView.setFocus(new Rect(focusY - 30, focusX - 30, focusY + 30, focusX + 30));
                                            }
                                        }

                                        SpenBaseFrame.this.mZoomMode = 0;
                                        handled = true;
                                    }
                                    break;
                                case 2:
                                    if(SpenBaseFrame.this.mCameraView != null) {
                                        // Any movement stops a focus sweep in progress.
                                        SpenBaseFrame.this.mCameraView.cancelAutoFocus();
                                    }

                                    float x = event.getX();
                                    float y = event.getY();
                                    SpenBaseFrame.this.mTouchCheckPath.lineTo(x, y);
                                    SpenBaseFrame.this.mPrevTouchPoint.set(x, y);
                                    // Dragging up raises the zoom: 60 pixels up gives 60 / 5 = 12
                                    // steps, which is above 10, so the gesture becomes a zoom and
                                    // no longer refocuses on release. The step is capped so the
                                    // level cannot exceed 100.
                                    zoomDelta = (int)(SpenBaseFrame.this.mZoomY - y) / 5;
                                    if(100 - SpenBaseFrame.this.mZoomLast < zoomDelta) {
                                        zoomDelta = 100 - SpenBaseFrame.this.mZoomLast;
                                    }

                                    if(zoomDelta > 10) {
                                        SpenBaseFrame.this.mZoomMode = 2;
                                    }

                                    SpenBaseFrame.this.mZoomCur = zoomDelta + SpenBaseFrame.this.mZoomLast;
                                    // At a limit the level pins and the baseline moves to the
                                    // current y, so reversing direction zooms from there at once.
                                    if(SpenBaseFrame.this.mZoomCur < 0) {
                                        SpenBaseFrame.this.mZoomCur = 0;
                                        SpenBaseFrame.this.mZoomLast = 0;
                                        SpenBaseFrame.this.mZoomY = y;
                                        handled = true;
                                    } else if(SpenBaseFrame.this.mZoomCur > 100) {
                                        SpenBaseFrame.this.mZoomCur = 100;
                                        SpenBaseFrame.this.mZoomLast = 100;
                                        SpenBaseFrame.this.mZoomY = y;
                                        handled = true;
                                    } else {
                                        // Skips the zoom call when the level has not changed since
                                        // the last one.
                                        if(SpenBaseFrame.this.mZoomPrev == SpenBaseFrame.this.mZoomCur) {
                                            return true;
                                        }

                                        SpenBaseFrame.this.mZoomPrev = SpenBaseFrame.this.mZoomCur;
                                        if(SpenBaseFrame.this.mCameraView != null) {
                                            SpenBaseFrame.this.mCameraView.setZoom(SpenBaseFrame.this.mZoomCur);
                                        }

                                        handled = true;
                                    }
                            }

                            return handled;
                        }
                    });
                    OnSpenBaseFrameViewListener listener = new OnSpenBaseFrameViewListener() {
                        public void onComplete(byte[] data) {
                            // The mask is no longer needed once the shot arrives, so it is freed
                            // on every path, failures included.
                            if(SpenBaseFrame.this.mShapeMaskBitmap != null) {
                                SpenBaseFrame.this.mShapeMaskBitmap.recycle();
                                SpenBaseFrame.this.mShapeMaskBitmap = null;
                            }

                            if(data == null) {
                                SpenBaseFrame.this.cancel(32);
                            } else {
                                Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length, null);
                                if(picture == null) {
                                    SpenBaseFrame.this.cancel(32);
                                } else {
                                    // Ratio of the unrotated picture; it overwrites the value
                                    // derived from the preview.
                                    SpenBaseFrame.this.mPreviewRatio = (float)picture.getWidth() / (float)picture.getHeight();
                                    Bitmap rotated = SpenBaseFrame.this.createRotateBitmap(picture);
                                    if(rotated == null) {
                                        SpenBaseFrame.this.cancel(32);
                                    } else if(!SpenBaseFrame.this.setFrameViewBitmap(rotated)) {
                                        SpenBaseFrame.this.cancel(32);
                                    } else {
                                        // Both bitmaps are recycled only after setFrameViewBitmap
                                        // has accepted the rotated one.
                                        picture.recycle();
                                        rotated.recycle();
                                        try {
                                            // Applies the 10 by 10 minimum; rejections from the
                                            // object are swallowed so completion still goes ahead.
                                            SpenBaseFrame.this.mObjectBase.setMinSize(10.0F, 10.0F);
                                        } catch (IllegalArgumentException e) {
                                            e.getMessage();
                                        } catch (IllegalStateException e) {
                                            e.getMessage();
                                        }

                                        SpenBaseFrame.this.updateListenerOnCompleted();
                                        // Cleanup comes after the completion hook, so the hook
                                        // still sees the activity and views.
                                        SpenBaseFrame.this.cleanResource();
                                    }
                                }
                            }
                        }

                        public void onOrientationChanged() {
                            // Any orientation change during capture ends the session with code 32,
                            // the same code every failure here uses.
                            SpenBaseFrame.this.cancel(32);
                        }

                        public void onVisibilityChanged(int visibility) {
                            // VISIBLE locks the orientation again. INVISIBLE or GONE restore the
                            // saved request so the activity can rotate while hidden. Other values
                            // change nothing.
                            switch(visibility) {
                                case 0:
                                    SpenBaseFrame.this.lockOrientation();
                                case 1:
                                case 2:
                                case 3:
                                default:
                                    break;
                                case 4:
                                case 8:
                                    SpenBaseFrame.this.unlockOrientation();
                            }

                        }
                    };
                    // Registered after the callbacks exist so that a completion or orientation
                    // event always finds this frame's handlers.
                    this.mCameraView.setOnSpenBaseFrameViewListener(listener);
                    this.addViews();
                    return true;
                }
            } else {
                String message = "CameraView or TouchImage is null. CameraView = " + this.mCameraView + "TouchImage = " + this.mTouchImage;
                return false;
            }
        }
    }

    /**
     * Moves the switch button sideways by offset and sets its right margin to offset. The button
     * must exist with RelativeLayout params, as updateChangeCameraButtonPosition sets them.
     */
    protected void updateChangeCameraButtonLayout(int offset) {
        LayoutParams params = (LayoutParams)this.mChangeCameraButton.getLayoutParams();
        params.setMargins(params.leftMargin + offset, params.topMargin, offset, 0);
        this.mChangeCameraButton.setLayoutParams(params);
    }

    /**
     * Keeps the button inside the view group horizontally. A left edge of -20 gives offset 20 and
     * left margin 0. On a 1080-wide group, a right edge of 1100 gives offset -20, which moves it
     * 20 to the left. The offset is also written as the right margin.
     */
    protected void updateChangeCameraButtonMargin(LayoutParams params, Rect rect) {
        int offset;
        if(rect.left < 0) {
            offset = 0 - rect.left;
        } else if(rect.right > this.mViewGroup.getWidth()) {
            offset = this.mViewGroup.getWidth() - rect.right;
        } else {
            offset = 0;
        }

        params.setMargins(rect.left + offset, rect.top, offset, 0);
    }

    /**
     * Places the button right-aligned to the frame in one of three spots. It goes below when there
     * is room for twice the icon height plus the gap, else above when the frame top leaves room
     * for one icon, else at the bottom edge of the view group. Example with key 3000 at density 3:
     * below needs (78 + 2) * 3 = 240 pixels, and the left edge is the frame right minus 117.
     */
    protected void updateChangeCameraButtonPosition() {
        if(this.mChangeCameraButton != null) {
            int viewHeight = this.mViewGroup.getHeight();
            Rect buttonRect = new Rect();
            int pixelKey = this.dm.widthPixels + this.dm.heightPixels;
            int key = pixelKey;
            // Same fallback as in loadResources, computed inline here instead of through getKey.
            if(mCameraTable.indexOfKey(pixelKey) < 0) {
                key = 3000;
            }

            Rect margin = mCameraTable.get(key).get(2);
            Rect bottomMargin = mCameraTable.get(key).get(3);
            Rect imageSize = mCameraTable.get(key).get(0);
            if((float)viewHeight - this.mRect.bottom >= (float)this.getIntValueAppliedDensity((float)(imageSize.height() * 2 + bottomMargin.top))) {
                // Below the frame
                buttonRect.left = (int)this.mRect.right - this.getIntValueAppliedDensity((float)(imageSize.width() + bottomMargin.right));
                buttonRect.top = (int)this.mRect.bottom + this.getIntValueAppliedDensity((float)bottomMargin.top);
                buttonRect.right = buttonRect.left + this.getIntValueAppliedDensity((float)imageSize.width());
                buttonRect.bottom = buttonRect.top + this.getIntValueAppliedDensity((float)imageSize.height());
            } else if(this.mRect.top >= (float)this.getIntValueAppliedDensity((float)(imageSize.height() + margin.bottom))) {
                // Above the frame
                buttonRect.left = (int)this.mRect.right - this.getIntValueAppliedDensity((float)(imageSize.width() + margin.right));
                buttonRect.top = (int)this.mRect.top - this.getIntValueAppliedDensity((float)(imageSize.height() + margin.bottom));
                buttonRect.right = buttonRect.left + this.getIntValueAppliedDensity((float)imageSize.width());
                buttonRect.bottom = buttonRect.top + this.getIntValueAppliedDensity((float)imageSize.height());
            } else {
                // At the bottom of the view
                margin = mCameraTable.get(key).get(1);
                // Uses the 1-unit margin at index 1 for the gaps from the frame right and the view
                // bottom.
                buttonRect.left = (int)this.mRect.right - this.getIntValueAppliedDensity((float)(imageSize.width() + margin.right));
                buttonRect.top = this.mViewGroup.getHeight() - this.getIntValueAppliedDensity((float)(imageSize.height() + margin.bottom));
                buttonRect.right = buttonRect.left + this.getIntValueAppliedDensity((float)imageSize.width());
                buttonRect.bottom = buttonRect.top + this.getIntValueAppliedDensity((float)imageSize.height());
            }

            LayoutParams params = new LayoutParams(buttonRect.width(), buttonRect.height());
            this.updateChangeCameraButtonMargin(params, buttonRect);
            this.mChangeCameraButton.setLayoutParams(params);
        }
    }

    /**
     * Assumes a 4:3 camera view and checks whether it fits below or right of the frame. In
     * portrait, a frame wider than 3:4 grows to width * 4/3 tall. Top 900, width 300 and group
     * height 1200 give overflow 900 + 400 - 1200 = 100, so mDeltaY becomes 100 and the view moves
     * up 100. It returns false when the shifted margin on the checked side goes negative; the side
     * depends on whether the view group starts at or before the screen edge.
     */
    protected boolean verifyCameraViewMargin() {
        LayoutParams params = new LayoutParams(1, 1);
        params.setMargins((int)this.mRect.left, (int)this.mRect.top, 0, 0);
        // The camera view starts at 1 by 1 pixel at the frame corner; the first preview frame sets
        // its real size.
        this.mCameraView.setLayoutParams(params);
        // The deltas are reset on each call so that a new rect is measured from scratch.
        this.mDeltaX = 0.0F;
        this.mDeltaY = 0.0F;
        int[] location = new int[2];
        this.mViewGroup.getLocationOnScreen(location);
        float overflow;
        if(this.mOrientation == 1) {
            if(this.mRect.width() > this.mRect.height() * 3.0F / 4.0F) {
                overflow = this.mRect.top + this.mRect.width() * 4.0F / 3.0F - (float)this.mViewGroup.getHeight();
                if(overflow > 0.0F) {
                    this.mDeltaY = overflow;
                    params.topMargin -= (int)overflow;
                    params.bottomMargin -= (int)overflow;
                    if(location[1] <= 0 && params.bottomMargin < 0) {
                        return false;
                    }

                    if(location[1] > 0 && params.topMargin < 0) {
                        return false;
                    }
                }
            } else {
                overflow = this.mRect.left + this.mRect.height() * 3.0F / 4.0F - (float)this.mViewGroup.getWidth();
                if(overflow > 0.0F) {
                    this.mDeltaX = overflow;
                    params.leftMargin -= (int)overflow;
                    params.rightMargin -= (int)overflow;
                    if(location[0] < 0 && params.rightMargin < 0) {
                        return false;
                    }

                    if(location[0] >= 0 && params.leftMargin < 0) {
                        return false;
                    }
                }
            }
        } else if(this.mRect.height() > this.mRect.width() * 3.0F / 4.0F) {
            overflow = this.mRect.left + this.mRect.height() * 4.0F / 3.0F - (float)this.mViewGroup.getWidth();
            if(overflow > 0.0F) {
                this.mDeltaX = overflow;
                params.leftMargin -= (int)overflow;
                params.rightMargin -= (int)overflow;
                if(location[0] < 0 && params.rightMargin < 0) {
                    return false;
                }

                if(location[0] >= 0 && params.leftMargin < 0) {
                    return false;
                }
            }
        } else {
            // Otherwise the view is width * 3/4 tall and may run past the bottom.
            overflow = this.mRect.top + this.mRect.width() * 3.0F / 4.0F - (float)this.mViewGroup.getHeight();
            if(overflow > 0.0F) {
                this.mDeltaY = overflow;
                params.topMargin -= (int)overflow;
                params.bottomMargin -= (int)overflow;
                if(location[1] <= 0 && params.bottomMargin < 0) {
                    return false;
                }

                if(location[1] > 0 && params.topMargin < 0) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Hook called after a successful capture and before cleanup; empty here.
     */
    protected void updateListenerOnCompleted() {
    }

    /**
     * Every cause code leads to the same cleanup; 32 is the only code this class passes.
     */
    protected void cancel(int causeCode) {
        String message = "cancel() : causeCode = " + causeCode;
        this.cleanResource();
    }
}
