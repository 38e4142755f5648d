/*
 * Shows a blurred live camera preview instead of the raw one. The preview goes to the base class's
 * hidden texture, and each NV21 frame is converted to ARGB on the camera callback, copied and
 * posted to a background HandlerThread. That thread builds a bitmap, blurs it with FastBlur,
 * rotates and scales it to the view and draws it through lockCanvas. The thread starts in
 * surfaceCreated and stops in surfaceDestroyed or stopPreview, and frames are dropped while it is
 * not running.
 */
package com.dalnezo.makefont.commview.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.dalnezo.makefont.image.load.transform.FastBlur;

import java.util.List;

public class BlurSurfaceView extends BaseSurfaceView{

    /**
     * Touched only on the blur thread. It is reused while the frame size stays the same and is
     * replaced by whatever blur returns.
     */
    private Bitmap blurredBitmap;
    private RectF drawRect;
    private Matrix drawMatrix;
    private FastBlur blurProcessor;

    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Each constructor calls initDrawing, so the matrix, rect and blur helper are allocated once
     * and reused for every frame.
     */
    public BlurSurfaceView(Context mContext) {
        super(mContext);
        initDrawing();
    }

    /**
     *
     * 预览不直接显示在本view上，由模糊后的帧绘制.
     *
     * @return holder.
     */
    @Override
    protected SurfaceHolder getSurfaceHolder() {
        // Returning null makes the base class start the preview on its hidden texture, so this
        // view's surface is drawn only by the blur thread.
        return null;
    }

    /**
     *
     * 返回处理预览帧的回调.
     *
     * @return 回调.
     */
    @Override
    protected Camera.PreviewCallback createPreviewCallback() {
        return new BlurPreviewCallback();
    }

    @Override
    protected String chooseFocusMode(Camera.Parameters cameraParams) {
        // 支持无限远对焦时使用无限远对焦.
        List<String> focusModesList = cameraParams.getSupportedFocusModes();
        if (focusModesList.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
            return Camera.Parameters.FOCUS_MODE_INFINITY;
        }
        return null;
    }

    /**
     * Keeps the first size with the smallest width (strictly less wins ties), which keeps the
     * per-frame conversion and blur small. The target width and height are ignored.
     */
    @Override
    protected Camera.Size chooseSize(List<Camera.Size> sizeList, int dataWidth, int dataHeight) {
        // 就选个最小的.
        int minWidth = Integer.MAX_VALUE;
        Camera.Size minSize = null;
        for (Camera.Size size : sizeList) {
            if (size.width < minWidth) {
                minWidth = size.width;
                minSize = size;
            }
        }
        if (minSize == null) {
            return sizeList.get(sizeList.size() - 1);
        }
        return minSize;
    }

    /**
     * Each call makes a new thread. Frames are handled one at a time in order.
     */
    private void startBlurThread() {
        handlerThread = new HandlerThread("Blur_Thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Frames still queued after the surface is destroyed are discarded.
                if (!isSurfaceCreated()) {
                    return;
                }
                int[] pixels = (int[]) msg.obj;
                int listWidth = msg.arg1;
                int listHeight = msg.arg2;

                // A new bitmap is allocated only when the frame size changes.
                if (blurredBitmap == null || blurredBitmap.getWidth() != listWidth || blurredBitmap.getHeight() != listHeight) {
                    blurredBitmap = Bitmap.createBitmap(listWidth, listHeight, Bitmap.Config.ARGB_8888);
                }

                blurredBitmap.setPixels(pixels, 0, listWidth, 0, 0, listWidth, listHeight);
                // The returned bitmap becomes the field, so the next frame writes into it.
                blurredBitmap = blurProcessor.blur(blurredBitmap, 5, true);

                Canvas canvas = null;
                try {
                    canvas = getHolder().lockCanvas();
                    if (canvas != null) {

                        // The canvas is cleared first, because lockCanvas may return the previous
                        // frame's content.
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        int rotationDist = getDisplayDegrees();
                        if (rotationDist == 0) {
                            // With no rotation, the frame is simply stretched to fill the view.
                            drawRect.set(0, 0, getWidth(), getHeight());
                            canvas.drawBitmap(blurredBitmap, null, drawRect, null);
                        } else { // 坐标系变了
                            // Example at 90°: a 320×240 frame is rotated about (160,120), then
                            // scaled by 1080/240 = 4.5 and 1920/320 = 6, then shifted by
                            // (380,840). It fills a 1080×1920 view, centred.
                            drawRect.set(0, 0, blurredBitmap.getWidth(), blurredBitmap.getHeight());
                            drawMatrix.reset();
                            drawMatrix.postRotate(rotationDist, drawRect.centerX(), drawRect.centerY());
                            if (rotationDist == 90 || rotationDist == 270) { // 宽高互换
                                drawMatrix.postScale(((float)getWidth()) / drawRect.height(), ((float) getHeight()) / drawRect.width(), drawRect.centerX(), drawRect.centerY());
                            } else {
                                drawMatrix.postScale(((float)getWidth()) / drawRect.width(), ((float) getHeight()) / drawRect.height(), drawRect.centerX(), drawRect.centerY());
                            }
                            drawMatrix.postTranslate(getWidth()/2f - drawRect.centerX(), getHeight()/2f - drawRect.centerY());
                            canvas.drawBitmap(blurredBitmap, drawMatrix, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (canvas != null) {
                            getHolder().unlockCanvasAndPost(canvas);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    private void stopBlurThread() {
        if (handlerThread != null) {
            try {
                // Pending frames (what 0) are removed before quitting, and the fields are then
                // nulled so onPreviewFrame stops posting.
                handler.removeMessages(0);
                handlerThread.quit();
            } catch (Exception e) {
                // 忽略.
            }
            handler = null;
            handlerThread = null;
        }
    }

    private void initDrawing() {
        drawMatrix = new Matrix();
        drawRect = new RectF();
        blurProcessor = new FastBlur();
    }

    private class BlurPreviewCallback implements Camera.PreviewCallback {
        /**
         * Reused between frames while the size stays the same. Only a clone is posted, so the blur
         * thread never reads a buffer that the next frame is overwriting.
         */
        private int[] pixelBuffer;

        @Override
        public void onPreviewFrame(byte[] preFrameData, Camera camera) {

            // The base class starts the preview before startBlurThread runs, so frames that arrive
            // before the thread exists are dropped here.
            if (handlerThread == null || !handlerThread.isAlive()) {
                return;
            }

            Camera.Size size = camera.getParameters().getPreviewSize();
            int listWidth = size.width;
            int listHeight = size.height;
            if (pixelBuffer == null || pixelBuffer.length != listWidth * listHeight) {
                pixelBuffer = new int[listWidth * listHeight];
            }

            convertYuvToArgb(pixelBuffer, preFrameData, listWidth, listHeight);

            if (handler != null) {
                Message message = Message.obtain(handler);
                message.obj = pixelBuffer.clone();
                message.what = 0;
                message.arg1 = listWidth;
                message.arg2 = listHeight;
                handler.sendMessage(message);
            }
        }


        /**
         * Reads a luma plane of width×height bytes, followed by interleaved chroma with one byte
         * pair per 2×2 block: row j/2, column (i/2)*2. The pair is read on even columns and reused
         * on the next odd one.
         */
        private void convertYuvToArgb(int[] rgb, byte[] yuv420sp, int width, int height) {
            final int frameSize = width * height;
            int v = 0;
            int u = 0;
            for (int j = 0; j < height; j++) {
                int yp = j * width;
                int uvRow = j >> 1;
                for (int i = 0; i < width; i++, yp++) {
                    int y = yuv420sp[yp];
                    if (y < 0) {
                        y += 255;
                    }
                    if ((i & 0x1) != 1) {
                        int uvp = uvRow * width + frameSize + (i >> 1) * 2;
                        u = yuv420sp[uvp];
                        if (u < 0) {
                            u = u + 127;
                        } else {
                            u = u - 128;
                        }
                        uvp++;
                        v = yuv420sp[uvp];
                        if (v < 0) {
                            v = v + 127;
                        } else {
                            v = v - 128;
                        }
                    }

                    // YUV byte to RGB int，系数用移位近似
                    int v3 = v >> 3;
                    int v5 = v >> 5;
                    int b = y + v + (v >> 1) + (v >> 2) + (v >> 6);
                    if (b < 0) {
                        b = 0;
                    } else if (b > 255) {
                        b = 255;
                    }
                    int u2 = u >> 2;
                    int g = y - (v >> 2) - (v >> 4) - v5 - (u >> 1) - (u >> 3) - (u >> 4) - (u >> 5);
                    if (g < 0) {
                        g = 0;
                    } else if (g > 255) {
                        g = 255;
                    }
                    int r = y + u + u2 + (u >> 3) + (u >> 5);
                    if (r < 0) {
                        r = 0;
                    } else if (r > 255) {
                        r = 255;
                    }

                    // -16777216 is 0xFF000000, so each pixel gets alpha 255. The channel fields
                    // don't overlap, so adding them packs them like OR.
                    rgb[yp] = (r << 16) - 16777216 + (g << 8) + b;
                }
            }
        }
    }

    @Override
    void stopPreview() {
        // The base stop runs first, so preview frames cease before the thread that handles them is
        // stopped.
        super.stopPreview();
        stopBlurThread();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The base class starts the preview before this line, so the blur thread starts after the
        // first frames may already have arrived.
        super.surfaceCreated(holder);
        startBlurThread();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        stopBlurThread();
    }

    public BlurSurfaceView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        initDrawing();
    }

    public BlurSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawing();
    }
}
