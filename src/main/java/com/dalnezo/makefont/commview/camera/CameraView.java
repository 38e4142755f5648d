/*
 * Hosts a camera preview in one of two surface views, plain or blurred, and owns the Camera they
 * share. The camera is opened at construction, and again on attach if it is not open, but only
 * when the camera permission is granted. It is released on detach. Each surface gets this view as
 * its data provider, plus an inner listener that logs surface events and forwards them to the
 * external SurfaceListener. setBlurPreview swaps the active surface. Start, stop and capture calls
 * go to whichever surface exists, and restart goes only to the plain one.
 */
package com.dalnezo.makefont.commview.camera;

import android.Manifest;
import android.content.Context;
import android.content.res.TypedArray;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.garletix.qsbase.plugin.permission.PermissionHelper;

public class CameraView extends FrameLayout implements CameraProvider {
    private PreviewSurfaceView previewSurface;
    private BlurSurfaceView blurSurface;
    private boolean blurPreview;
    /**
     * Read from attributes and handed to a surface only when that surface is created.
     */
    private int scaleType;
    private SurfaceListener surfaceListener;
    /**
     * Null until Camera.open succeeds, and null again after releaseCamera; surfaces hold this view
     * as provider and can reach it through getCamera.
     */
    private Camera camera;
    /**
     * Installed on every surface this view creates; it reads surfaceListener on each event, so the
     * external listener can be set or replaced at any time.
     */
    private SurfaceListener innerListener;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // Within the CameraView styleable, index 1 holds the scale type and index 0 the blur
            // flag; without attributes they stay 0 and false.
            TypedArray array = getResources().obtainAttributes(attrs, R.styleable.CameraView);
            scaleType = array.getInt(1, 0);
            blurPreview = array.getBoolean(0, false);

            array.recycle();
        }

        // If permission is missing at this point, onAttachedToWindow tries to open the camera
        // again.
        initCamera();

        // Forwards surface events of the active surface view to the external listener
        innerListener = new SurfaceListener() {
            @Override
            public void surfaceDestroyed() {
                LogUtil.logError(getLogTag(), "surfaceDestroyed............");
                if (surfaceListener != null) surfaceListener.surfaceDestroyed();
            }

            @Override
            public void surfaceCreated() {
                LogUtil.logError(getLogTag(), "surfaceCreated..............");
                if (surfaceListener != null) surfaceListener.surfaceCreated();
            }

            @Override
            public void surfaceChanged(int width, int height) {
                LogUtil.logError(getLogTag(), "onSurfaceChanged..............[" + width + ", " + height + "]");
                if (surfaceListener != null) surfaceListener.surfaceChanged(width, height);
            }
        };
        // Builds and adds the first surface; this must come after innerListener is assigned,
        // because the new surface is given that listener.
        setBlurPreview(blurPreview);
    }

    public void setSurfaceListener(SurfaceListener listener) {
        this.surfaceListener = listener;
    }

    private void initCamera() {
        try {
            LogUtil.logError(getLogTag(), "initCamera...............");
            // Without permission the camera stays null; an exception from Camera.open is caught
            // and only printed, which also leaves it null.
            if (PermissionHelper.isPermissionGranted(Manifest.permission.CAMERA)) {
                camera = Camera.open();
            } else {
                LogUtil.logWarning(getLogTag(), "未申请拍照权限");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getLogTag() {
        return "CameraView";
    }

    private void removeSurfaceView(BaseSurfaceView view) {
        if (view.getParent() != null) {
            removeView(view);
        }
    }

    /**
     * Clears the preview callback and stops the preview before release; errors are swallowed, and
     * the field is nulled either way so the next attach reopens the camera.
     */
    public void releaseCamera() {
        if (getCamera() != null) {
            try {
                getCamera().setPreviewCallback(null);
                getCamera().stopPreview();
                getCamera().release();
            } catch (Exception e) {
            }
            camera = null;
        }
    }

    @Override
    public Camera getCamera() {
        return camera;
    }

    /** Starts the preview of the surface in use (after stopPreview). */
    public void startPreview() {
        // setBlurPreview leaves exactly one of the two surfaces non-null, so this picks the active
        // one.
        BaseSurfaceView surface = previewSurface != null ? previewSurface : blurSurface;
        if (surface != null) {
            surface.startPreview();
        }
    }

    public void stopPreview() {
        BaseSurfaceView surface = previewSurface != null ? previewSurface : blurSurface;
        if (surface != null) {
            surface.stopPreview();
        }
    }

    public void restartPreview() {
        // Only the plain surface restarts, and only while it is attached; in blur mode this does
        // nothing.
        if (previewSurface != null && previewSurface.getParent() != null)
            previewSurface.restartPreview();
    }

    /**
     * Capture goes to the active surface, which reports through the callback.
     */
    public void takePicture(ByteCaptureCallback callback) {
        if (previewSurface != null)
            previewSurface.takePictureAsBytes(callback);
        else if (blurSurface != null)
            blurSurface.takePictureAsBytes(callback);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reopens the camera after a detach released it, or retries when opening failed at
        // construction.
        if (camera == null) initCamera();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseCamera();
    }

    /**
     * Makes one surface active. The other surface, if present, has its preview stopped, its
     * listener cleared and its field dropped. The wanted surface is created on first use with the
     * scale type, inner listener and this provider, then added if it is not attached. Calling this
     * with the current mode only re-adds the active surface when it is detached.
     */
    public void setBlurPreview(boolean blurPreview) {
        this.blurPreview = blurPreview;
        BaseSurfaceView surfaceView = null;
        if (blurPreview) {
            if (previewSurface != null) {
                surfaceView = previewSurface;
                // Stopped and unhooked at once so its events stop reaching the external listener,
                // while the view itself stays in the layout until the delayed removal.
                surfaceView.stopPreview();
                previewSurface.setSurfaceListener(null);
                previewSurface = null;
            }
            if (blurSurface == null) {
                blurSurface = new BlurSurfaceView(getContext());
                blurSurface.setScaleType(scaleType);
                blurSurface.setSurfaceListener(innerListener);
                blurSurface.setDataProvider(this);
            }

            if (blurSurface.getParent() == null)
                addView(blurSurface);
        } else {
            if (blurSurface != null) {
                surfaceView = blurSurface;
                surfaceView.stopPreview();
                blurSurface.setSurfaceListener(null);
                blurSurface = null;
            }
            if (previewSurface == null) {
                previewSurface = new PreviewSurfaceView(getContext());
                previewSurface.setScaleType(scaleType);
                previewSurface.setSurfaceListener(innerListener);
                previewSurface.setDataProvider(this);
            }

            if (previewSurface.getParent() == null)
                addView(previewSurface);
        }

        // The replaced surface view is removed with a delay
        if (surfaceView != null) {
            final BaseSurfaceView view = surfaceView;
            // removeSurfaceView checks the parent first, so nothing happens if the view is already
            // gone; toggling back within the delay builds a new surface rather than reusing this
            // one.
            postDelayed(() -> removeSurfaceView(view), 1000);
        }
    }
}
