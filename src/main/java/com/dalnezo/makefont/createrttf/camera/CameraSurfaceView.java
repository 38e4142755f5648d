/*
 * Shows the default camera's live preview in a surface stretched to cover the screen, and turns
 * single preview frames into bitmaps on request. Surface creation opens, configures and starts the
 * camera; surface destruction or stop() releases it, and the camera field is non-null only between
 * the two. requestPreviewFrame arms a one-shot callback whose frame is rebuilt, JPEG-encoded,
 * decoded and scaled before going to the bitmap callback. That callback also gets onFailure with
 * an empty message when opening or setup fails. setActivityAndCallback must run before the surface
 * is created for setup to use them.
 */
package com.dalnezo.makefont.createrttf.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.CameraHelper;
import com.dalnezo.makefont.util.ScreenUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private Activity activity;

    private Camera camera;
    /**
     * Runs after each triggerAutoFocus whether or not focus succeeded, and sends the analytics
     * report before cancelling.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            //提交对焦埋点
            AnalyticsEvents.reportEvent(getContext(), null, 231);
            camera.cancelAutoFocus();//取消对焦，进入预览状态
        }
    };

    private PreviewFrameHandler previewFrameHandler;
    private ResultCallback<Bitmap> bitmapCallback;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListeners();
    }

    /**
     * Has a side effect: whenever no camera is open it also fires onFailure, so startPreview or
     * requestPreviewFrame after stop() reports a failure.
     */
    private boolean isCameraAvailable() {
        if (camera == null && bitmapCallback != null) {
            bitmapCallback.onFailure("");
        }
        return camera != null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        initCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * 查找和指定宽高比例接近的尺寸
     *
     * @param h        高度
     * @param w        宽度
     * @param sizeList 系统支持的尺寸列表
     * @return 和给定高、宽比例最接近的系统支持的分辨率
     */
    private Camera.Size findBestSize(double h, double w, List<Camera.Size> sizeList) {
        // The target is w/h, and configureCamera passes the view's width as h and its height as w.
        // A portrait 1080x1920 view gives 1920/1080 ≈ 1.78, matching landscape camera sizes, and a
        // 1920x1080 entry hits the exact-match break.
        double ratioTarget = w / h;
        // Starting minDiff at the target ratio means a size is picked only if its ratio is closer
        // than that, so the result can be null. On equal differences the earlier entry wins
        // because the comparison is strict.
        double minDiff = ratioTarget;
        Camera.Size optimalSize = null;
        for (Camera.Size size : sizeList) {
            if (size.width == w && size.height == h) {
                optimalSize = size;
                break;
            }
            double ratioSize = size.width / (double) size.height;
            double ratioDiff = ratioSize - ratioTarget;
            if (Math.abs(ratioDiff) < minDiff) {
                minDiff = Math.abs(ratioDiff);
                optimalSize = size;
            }
        }
        LogUtil.logWarning("cyl", "目标尺寸:" + h + "*" + w + ",比例:" + ratioTarget);
        if (null != optimalSize) {
            LogUtil.logWarning("cyl", "最优尺寸:" + optimalSize.height + "*" + optimalSize.width);

        }
        return optimalSize;
    }

    /**
     * 初始化相机并开始预览
     */
    private void initCamera() {
        try {
            // Either a null from Camera.open() or an exception leaves camera null, which
            // isCameraAvailable then reports as a failure.
            camera = Camera.open();
        } catch (Exception e) {
            LogUtil.logWarning("cyl", "initCamera open error:" + e.toString());
        }
        if (isCameraAvailable()) {
            configureCamera(camera);
            showPreview();
        }
    }

    private void configureCamera(Camera camera) {
        try {
            Camera.Parameters cameraParams = camera.getParameters();

            //设置最优预览和图片大小
            cameraParams.setPreviewFormat(ImageFormat.NV21);
            // A null size here makes the next line throw, and the catch below turns that into
            // onFailure.
            Camera.Size bestPreviewSize = findBestSize(getWidth(), getHeight(), cameraParams.getSupportedPreviewSizes());
            cameraParams.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
            //调整SurfaceView预览的大小
            adjustSurfaceSize(bestPreviewSize.height, bestPreviewSize.width);
            // Passing the preview's own height and width targets its aspect ratio, so pictures
            // match the preview's shape; a null result just keeps the default picture size.
            Camera.Size bestPictureSize = findBestSize(bestPreviewSize.height, bestPreviewSize.width, cameraParams.getSupportedPictureSizes());
            if (null != bestPictureSize) {
                cameraParams.setPictureSize(bestPictureSize.width, bestPictureSize.height);
            }
            if (cameraParams.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(cameraParams);

        } catch (Exception e) {
            e.printStackTrace();
            if (bitmapCallback != null) {
                bitmapCallback.onFailure("");
            }
        }
    }

    /**
     * 按预览尺寸的比例调整预览画面大小，使其铺满屏幕
     *
     * @param previewHeight 预览高度
     * @param previewWidth  预览宽度
     */
    private void adjustSurfaceSize(int previewHeight, int previewWidth) {
        // Uses the screen minus the status bar, not the view's current bounds.
        int viewHeight = MainApplication.getInstance2().getScreenHeight() - ScreenUtils.getStatusBarHeight();
        int viewWidth = MainApplication.getInstance2().getScreenWidth();

        // Integer math: a 1080x1920 screen, a 60 px status bar and a 1920x1080 preview give
        // viewHeight 1860, fitWidth 1860*1080/1920 = 1046 and fitHeight 1920, so the height branch
        // below sets 1046x1860.
        int fitWidth = viewHeight * previewHeight / previewWidth;
        int fitHeight = viewWidth * previewWidth / previewHeight;

        int lastWidth = fitWidth;
        int lastHeight = fitHeight;
        if (lastWidth <= viewWidth) {//高度撑满
            lastHeight = viewHeight;
            LogUtil.logWarning("cyl", "高度为屏幕高度");
        } else if (lastHeight <= viewHeight) {//宽度撑满
            lastWidth = viewWidth;
            LogUtil.logWarning("cyl", "宽度为屏幕宽度");
        } else {
            lastWidth = 0;
            lastHeight = 0;
            LogUtil.logWarning("cyl", "都不合适========================");
        }
        if (lastWidth > 0) {
            // A size short of the screen on either side is scaled by the larger shortfall ratio.
            // In the example, 1080/1046 ≈ 1.03 beats 1860/1860 = 1, ending near 1080x1920 with the
            // extra height past the screen.
            if (lastWidth < viewWidth || lastHeight < viewHeight) {
                float ratio = (float) viewWidth / (float) lastWidth;
                float sency = (float) viewHeight / (float) lastHeight;
                if (sency - ratio > 0) {
                    ratio = sency;
                }
                lastHeight = (int) ((float) lastHeight * ratio);
                lastWidth = (int) ((float) lastWidth * ratio);
            }
            ViewGroup.LayoutParams params = this.getLayoutParams();
            params.width = lastWidth;
            params.height = lastHeight;
            this.setLayoutParams(params);
            LogUtil.logWarning("cyl", "相机预览:" + previewHeight + "x" + previewWidth);
            LogUtil.logWarning("cyl", "surfaceview :" + params.width + "x" + params.height);
        }

    }

    /**
     * 释放资源
     */
    private synchronized void releaseCamera() {
        // Callbacks are cleared before stopping so no pending frame handler runs on a released
        // camera. camera is nulled even if release throws, so later calls treat it as closed.
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.setOneShotPreviewCallback(null);
                camera.stopPreview();
                camera.release();

            } catch (Exception ex) {
                LogUtil.logWarning("cyl", "releaseCamera error:" + ex.getMessage());
            }
            camera = null;
        }

    }

    /**
     * 手动触发对焦
     */
    public void triggerAutoFocus() {
        if (camera != null) {
            try {
                // Any exception is logged and swallowed; results arrive in autoFocusCallback.
                camera.autoFocus(autoFocusCallback);
            } catch (Exception e) {
                LogUtil.logWarning(CameraSurfaceView.class.getSimpleName(), "focusManual error:" + e.toString());
            }
        }
    }

    public void initListeners() {
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        previewFrameHandler = new PreviewFrameHandler();
    }

    public void stop() {
        releaseCamera();
    }

    /**
     * 重新开始预览
     */
    public void startPreview() {
        if (isCameraAvailable()) {
            // Makes the background transparent so the surface content shows through.
            camera.startPreview();
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * 显示照相机拍摄到的画面
     */
    private void showPreview() {
        try {
            // The display must be attached before startPreview; any failure goes to onFailure and
            // leaves the preview stopped.
            camera.setPreviewDisplay(getHolder());
            CameraHelper.getInstance().applyDisplayOrientation(activity, 0, camera);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            if (bitmapCallback != null) {
                bitmapCallback.onFailure("");
            }
        }
    }

    public void setActivityAndCallback(Activity activity, ResultCallback<Bitmap> bitmapCallback) {
        this.activity = activity;
        this.bitmapCallback = bitmapCallback;
    }

    public void requestPreviewFrame() {
        if (isCameraAvailable()) {
            // Each call yields at most one frame.
            camera.setOneShotPreviewCallback(previewFrameHandler);
        }
    }

    private class PreviewFrameHandler implements Camera.PreviewCallback {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Bitmap bitmap;
            Camera.Size size = camera.getParameters().getPreviewSize();
            int w = size.width;
            int h = size.height;

            byte[] previewByte = CameraHelper.buildFrame(data, w, h, false).data;
            // The rebuilt buffer is read as an NV21 image h wide and w tall, swapped relative to
            // the preview size, and the crop rect uses the same swapped size.
            YuvImage yuvImage = new YuvImage(previewByte, ImageFormat.NV21, h, w, null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length);
            yuvImage.compressToJpeg(new Rect(0, 0, h, w), 100, baos);//图片压缩
            try {
                byte[] jpegBytes = baos.toByteArray();
                if (jpegBytes != null && jpegBytes.length > 0) {
                    bitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length);
                    if (bitmap != null) {
                        // Scaled to cover the same screen area adjustSurfaceSize fills. Errors
                        // here are printed and swallowed, so a failed frame produces no callback
                        // at all.
                        bitmap = BitmapUtils.scaleToCover(bitmap, MainApplication.getInstance2().getScreenWidth(), MainApplication.getInstance2().getScreenHeight() - ScreenUtils.getStatusBarHeight());
                        if (bitmapCallback != null && bitmap != null) {
                            bitmapCallback.onSuccess(bitmap);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
