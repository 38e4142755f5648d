/*
 * Binds a camera, reached through a CameraProvider, to this SurfaceView and drives it from the
 * surface lifecycle. When the surface is created, the view installs the subclass's preview
 * callback, sets the preview and picture sizes (chosen by the subclass), the NV21 format and the
 * focus mode, resizes itself by scaleType and starts the preview. Taking a picture decodes the
 * JPEG, rotates it by the display degrees and, for scaleType 2, crops it to the provider's aspect
 * ratio, then hands back a Bitmap or re-encoded JPEG bytes. setDataProvider must be called before
 * the surface is created, since getCamera and updateCamera read it.
 */
package com.dalnezo.makefont.commview.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.util.CameraHelper;

import java.io.ByteArrayOutputStream;
import java.util.List;

abstract public class BaseSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Set true in surfaceCreated and false in surfaceDestroyed, and read through isSurfaceCreated,
     * for example by a subclass's worker thread.
     */
    private boolean surfaceReady;
    // camera data provider.
    private CameraProvider dataProvider;
    // 图片的缩放方式
    private int scaleType;
    // surface回调.
    private SurfaceListener surfaceListener;
    // 假的预览surface.
    private SurfaceTexture dummyTexture;


    /**
     * Each constructor registers this view as its own holder callback, so surface creation and
     * destruction drive the camera.
     */
    public BaseSurfaceView(Context mContext) {
        super(mContext);
        registerSurfaceCallback();
    }

    /**
     *
     * 展示用的SurfaceHolder.
     *
     * @return holder.
     */
    abstract protected SurfaceHolder getSurfaceHolder();

    /**
     *
     * 创建预览帧的回调.
     *
     * @return previewCallback.
     */
    abstract protected Camera.PreviewCallback createPreviewCallback();

    /**
     * A null result makes updateCamera leave the camera's focus mode untouched. Subclasses may
     * override this to prefer another mode.
     */
    protected String chooseFocusMode(Camera.Parameters cameraParams) {
        // 支持连续对焦时使用连续对焦.
        List<String> focusModesList = cameraParams.getSupportedFocusModes();
        if (focusModesList.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        }
        return null;
    }

    /**
     * updateCamera calls this twice, for the preview sizes and then the picture sizes, with the
     * provider's width and height. A null result keeps the camera's current size.
     */
    protected abstract Camera.Size chooseSize(List<Camera.Size> sizeList, int dataWidth, int dataHeight);

    /**
     * Sets rect to the provider's data size, scaled uniformly by the smaller fit factor and
     * centred in width×height. Example: data 1000×1000 and bitmap 2000×1000 give scale min(2,1)=1
     * and a shift of (500,0), so rect becomes 500,0,1500,1000, the centred square that gets
     * cropped out.
     */
    private void fitRectToView(RectF rect, float width, float height) {
        float dataWidth = dataProvider.getWidth();
        float dataHeight = dataProvider.getHeight();

        float scale = Math.min(width / dataWidth, height / dataHeight);

        rect.set(0, 0, (int) dataWidth, (int) dataHeight);
        Matrix fixMatrix = new Matrix();
        fixMatrix.postScale(scale, scale, rect.centerX(), rect.centerY());
        fixMatrix.postTranslate((width - dataWidth) / 2, (height - dataHeight) / 2);
        fixMatrix.mapRect(rect);
    }

    public Camera getCamera() {
        return dataProvider.getCamera();
    }

    protected boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Portrait always yields 90. Landscape uses the mounting orientation of camera id 0. The same
     * value rotates the preview and the captured picture, so both match.
     */
    protected int getDisplayDegrees() {
        int degrees = 0;
        if (isPortrait()) {
            degrees = 90;
        } else {
            Camera.CameraInfo camInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(0, camInfo);
            degrees = camInfo.orientation;
        }
        return degrees;
    }

    /**
     * The warning is logged only in debuggable builds. Callers use a false result to skip camera
     * work.
     */
    private boolean hasCamera() {
        if (getCamera() == null && LogUtil.isDebuggable()) {
            LogUtil.logWarning(logTag(), "camera is null.............");
        }
        return getCamera() != null;
    }

    protected String logTag() {
        return LogUtil.isDebuggable() ? this.getClass().getSimpleName() : "BaseSurfaceView";
    }

    /**
     *
     * surface注册回调.
     *
     */
    private void registerSurfaceCallback() {
        getHolder().addCallback(this);
    }

    /**
     *
     * 设置多帧数据回调.
     *
     */
    private void applyPreviewCallback() {
        // A null callback leaves nothing installed. stopPreview clears the callback, so this must
        // run again before each restart.
        Camera.PreviewCallback cb = createPreviewCallback();
        if (cb != null) {
            Camera camera = getCamera();
            if (camera == null) {
                return;
            }
            camera.setPreviewCallback(cb);
        }
    }


    boolean isSurfaceCreated() {
        return surfaceReady;
    }

    /**
     * Only scaleType 2 crops, and only when the aspect ratios differ by more than 0.01. Example: a
     * 3000×4000 picture (0.75) against 1080×1920 data (0.5625) differs by 0.1875, so the picture
     * is cropped.
     */
    private boolean shouldCropPicture(float picWidth, float picHeight) {
        boolean ret;
        switch (scaleType) {
            case 2:
                float picAspectRatio = picWidth / picHeight;
                float aspectRatio = (float) dataProvider.getWidth() / dataProvider.getHeight();
                ret = Math.abs(picAspectRatio - aspectRatio) > 0.01f;
                break;
            default:
                ret = false;
        }
        return ret;
    }

    /**
     * Empty or null data reports failure without decoding. Otherwise the steps are decode, rotate,
     * crop, then report success with the final bitmap.
     */
    private void onPictureTaken(BitmapCaptureCallback callback, byte[] bytes, Camera camera) {
        // 如果数据是空的
        if (bytes == null || bytes.length == 0) {
            if (callback != null) {
                callback.onCapture(false, null);
            }
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        int rotationDist = getDisplayDegrees();
        if (rotationDist != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotationDist);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        LogUtil.logError(logTag(), "takePicture.....bitmap size:[" + bitmap.getWidth() + ", " + bitmap.getHeight() + "]");
        if (shouldCropPicture(bitmap.getWidth(), bitmap.getHeight())) {
            RectF dstRect = new RectF();
            fitRectToView(dstRect, bitmap.getWidth(), bitmap.getHeight());
            LogUtil.logError(logTag(), "takePicture.....shouldCropPicture:" + dstRect.toShortString());

            // The new bitmap has the crop's size, and the source is drawn shifted by -left,-top,
            // so only the pixels inside dstRect land on it.
            Bitmap croppedBitmap = Bitmap.createBitmap((int) dstRect.width(), (int) dstRect.height(), bitmap.getConfig());

            Canvas canvas = new Canvas(croppedBitmap);
            canvas.drawBitmap(bitmap, -dstRect.left, -dstRect.top, null);

            bitmap = croppedBitmap;
        }
        if (callback != null) {
            callback.onCapture(true, bitmap);
        }
    }

    /**
     *
     * taking picture will callback.
     *
     */
    void takePictureRaw(BitmapCaptureCallback callback) {
        // Without a camera, the failure is reported at once and no capture is attempted.
        if (!hasCamera()) {
            if (callback != null) {
                callback.onCapture(false, null);
            }
            return;
        }
        //拍照回调
        Camera.PictureCallback pictureCallback = (data, camera) -> onPictureTaken(callback, data, camera);
        //拍照
        getCamera().takePicture(null, null, pictureCallback);
    }

    /**
     *
     * taking picture will callback.
     *
     */
    void takePictureAsBytes(ByteCaptureCallback callback) {
        // The JPEG is re-encoded from the rotated and cropped bitmap at quality 100, so the bytes
        // match the bitmap result rather than the camera's own JPEG.
        takePictureRaw((success, bitmap) -> {
            if (success && bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                if (callback != null) {
                    callback.onDataCaptured(true, baos.toByteArray());
                }
            } else {
                if (callback != null) {
                    callback.onDataCaptured(false, null);
                }
            }
        });
    }

    /**
     * Requires existing layout params, which a view has once it is in a parent. Negative left or
     * top values centre a view that is larger than its parent.
     */
    private void applyViewBounds(float left, float top, int width, int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        setX(left);
        setY(top);
        requestLayout();
    }

    /**
     *
     * 重新设置preview的宽高.
     *
     * @param previewSize 预览帧的尺寸.
     */
    private void updateViewLayout(Camera.Size previewSize, float dataWidth, float dataHeight) {
        if (previewSize == null) {
            return;
        }
        // previewSize.width is treated as the long edge and paired with the view's height, while
        // previewSize.height is paired with the view's width.
        float dataShortEdge = previewSize.height, dataLongEdge = previewSize.width;
        LogUtil.logError(logTag(), "setViewLayout.....previewSize:[" + dataShortEdge + ", " + dataLongEdge
                + "], viewSize:[" + dataWidth + ", " + dataHeight + "]");
        switch (scaleType) {
        case 2:
            // 长边大
            float scaleLong = Math.max(dataHeight / dataLongEdge, dataWidth / dataShortEdge);
            int viewWidth = (int) (dataShortEdge * scaleLong);
            int viewHeight = (int) (dataLongEdge * scaleLong);
            applyViewBounds((dataWidth-viewWidth)/2, (dataHeight - viewHeight)/2, viewWidth, viewHeight);
            break;
        case 1:
            // 短边大
            float scaleShort = Math.min(dataHeight / dataLongEdge, dataWidth / dataShortEdge);
            viewWidth = (int) (dataShortEdge * scaleShort);
            viewHeight = (int) (dataLongEdge * scaleShort);
            applyViewBounds((dataWidth-viewWidth)/2, (dataHeight - viewHeight)/2, viewWidth, viewHeight);
        }
    }

    /**
     * start preview.
     *
     */
    @SuppressWarnings("Duplicates")
    void startPreview() {
        // Failures while binding or starting are only logged, so the caller sees no exception.
        try {
            if (!hasCamera()) {
                return;
            }
            SurfaceHolder holder = getSurfaceHolder();
            if (holder != null) {
                // 如果可以绑定view
                getCamera().setPreviewDisplay(holder);
            } else {
                // With no holder to show frames, the preview still needs a target. The texture
                // lets frames flow to the preview callback without being drawn here.
                if (dummyTexture == null) {
                    dummyTexture = new SurfaceTexture(10);
                }
                getCamera().setPreviewTexture(dummyTexture);
            }
            // The display orientation is set before startPreview so the first frames already show
            // with the right rotation.
            getCamera().setDisplayOrientation(getDisplayDegrees());
            getCamera().startPreview();

        } catch (Exception e) { // 可能在预览的时候发生异常.
            LogUtil.logThrowable(logTag(), e);
        }
    }

    /**
     * stop preview.
     *
     */
    @SuppressWarnings("Duplicates")
    void stopPreview() {
        if (getCamera() == null) {
            return;
        }
        try {
            // The callback is removed first, so no frames are delivered while the preview stops.
            // Any exception is swallowed.
            getCamera().setPreviewCallback(null);
            getCamera().stopPreview();
        } catch (Exception e) { // 可能在预览的时候发生异常.
            // 忽略.
        }
    }

    /** Stops and starts the preview again, e.g. after the camera's parameters changed. */
    void restartPreview() {
        // The callback is reapplied because stopPreview removed it.
        stopPreview();
        applyPreviewCallback();
        startPreview();
    }

    private void logCameraInfo(Camera.Parameters camParams) {
        List<Camera.Size> prevSizes = camParams.getSupportedPreviewSizes();
        List<Integer> prevFormats = camParams.getSupportedPreviewFormats();

        List<Camera.Size> picSizes = camParams.getSupportedPictureSizes();
        List<Integer> picFormats = camParams.getSupportedPictureFormats();
        List<String> focusModes = camParams.getSupportedFocusModes();

        StringBuilder sb = new StringBuilder();
        sb.append("相机信息：\n");
        sb.append("支持的预览尺寸：");
        for (Camera.Size size : prevSizes) {
            sb.append("[").append(size.width).append(", ").append(size.height).append("] ");
        }
        sb.append("\n");
        sb.append("支持的预览格式：");
        for (Integer format : prevFormats) {
            sb.append("[").append(CameraHelper.formatName(format)).append("] ");
        }
        sb.append("\n");
        sb.append("支持的拍照尺寸：");
        for (Camera.Size size : picSizes) {
            sb.append("[").append(size.width).append(", ").append(size.height).append("] ");
        }
        sb.append("\n");
        sb.append("支持的拍照格式：");
        for (Integer format : picFormats) {
            sb.append("[").append(CameraHelper.formatName(format)).append("] ");
        }
        sb.append("\n");
        sb.append("支持的聚焦模式：");
        for (String mode : focusModes) {
            sb.append("[").append(mode).append("] ");
        }
        LogUtil.logError(logTag(), sb.toString());
    }
    /**
     *
     * 设置camera参数.
     *
     */
    @SuppressWarnings("Duplicates")
    private void updateCamera() {
        if (!hasCamera()) {
            return;
        }
        Camera.Parameters camParams = getCamera().getParameters();
        if (LogUtil.isDebuggable()) {
            logCameraInfo(camParams);
        }

        // 选择一个合适的size
        int width = dataProvider.getWidth();
        int height = dataProvider.getHeight();

        Camera.Size previewSize = chooseSize(camParams.getSupportedPreviewSizes(), width, height);
        if (previewSize != null) {
            camParams.setPreviewSize(previewSize.width, previewSize.height);
        }
        // NV21 is the byte layout that preview-frame consumers such as BlurSurfaceView's converter
        // decode.
        camParams.setPreviewFormat(ImageFormat.NV21);
        Camera.Size pictureSize = chooseSize(camParams.getSupportedPictureSizes(), width, height);
        if (pictureSize != null) {
            camParams.setPictureSize(pictureSize.width, pictureSize.height);
        }
        if (previewSize != null && pictureSize != null ) {
        LogUtil.logError(logTag(), "updateCamera...previewSize:[" + previewSize.width + ", " + previewSize.height +
                "],  pictureSize:[" + pictureSize.width + ", " + pictureSize.height + "]");
        }
        // The layout follows the chosen preview size, not the picture size.
        updateViewLayout(previewSize, width, height);

        // 设置聚焦模式
        String focusMode = chooseFocusMode(camParams);
        if (focusMode != null) {
            camParams.setFocusMode(focusMode);
        }
        // The parameters are applied in one call at the end. surfaceCreated calls this before
        // startPreview, so the preview is not yet running at that point.
        getCamera().setParameters(camParams);
    }

    /**
     * 设置CameraProvider.
     *
     * @param dataProvider provider.
     */
    public void setDataProvider(CameraProvider dataProvider) {
        // Must be called before the surface is created, because every camera access goes through
        // this provider.
        this.dataProvider = dataProvider;
    }
    /**
     * 设置圖片crop方式.
     *
     * @param scaleType 缩放方式.
     */
    void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * 设置surface回调.
     *
     * @param listener listener.
     */
    void setSurfaceListener(SurfaceListener listener) {
        this.surfaceListener = listener;
    }

    public BaseSurfaceView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        registerSurfaceCallback();
    }

    public BaseSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerSurfaceCallback();
    }

    /**
     * surface callback.
     *
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only the new size is forwarded; the camera is not reconfigured here.
        if (surfaceListener != null) {
            surfaceListener.surfaceChanged(width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The order matters: the flag is set first, then the callback is installed and the
        // parameters are set, all before the preview starts, so the first frames already go to the
        // callback at the chosen size.
        surfaceReady = true;
        applyPreviewCallback();
        updateCamera();
        startPreview();
        if (surfaceListener != null) {
            surfaceListener.surfaceCreated();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (surfaceListener != null) {
            surfaceListener.surfaceDestroyed();
        }
    }
}
