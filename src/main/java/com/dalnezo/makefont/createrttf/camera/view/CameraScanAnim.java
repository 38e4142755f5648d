/*
 * Draws a scanning bar that moves down a SurfaceView 15 px per frame and wraps back to the top
 * once it passes targetHeight. The host first calls onWidthMeasured so the bar image is scaled to
 * the parent's width, then calls startAnim with the travel height. startAnim retries every second
 * until surfaceCreated has built the drawing thread. The thread clears and repaints the canvas
 * with no delay between frames, reading scanBitmap and targetHeight from the outer view, and
 * setPaused and setRunning control it. surfaceDestroyed stops the thread and clears started, so a
 * new surface needs another startAnim call.
 */
package com.dalnezo.makefont.createrttf.camera.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;

public class CameraScanAnim extends SurfaceView implements SurfaceHolder.Callback {

    private ScanThread scanThread;
    private Bitmap scanBitmap;
    /**
     * True once the current thread has been started; it keeps Thread.start from being called
     * twice, which would throw.
     */
    private boolean started;
    /**
     * Distance in pixels the bar travels before it wraps back to 0.
     */
    private int targetHeight;

    public CameraScanAnim(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    public CameraScanAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Decodes the bar image on first use, then scales it evenly so its width equals the parent
     * width minus the width_40 dimension. Example: a 500 px wide image with a 1000 px target gets
     * scale 2, and its height doubles too. A repeated call rescales the current bitmap, but the
     * width still lands on the new target.
     */
    private void scaleBitmap(int widthParent) {
        Resources resources = MainApplication.getInstance2().getResources();
        if (scanBitmap == null) {
            scanBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_camera_take_anim);
        }
        LogUtil.logWarning("dd", "widthParentwidthParentwidthParent  picture width=====" + scanBitmap.getWidth() + "  height=" + scanBitmap.getHeight());
        int width = widthParent - (int) resources.getDimension(R.dimen.width_40);
        // A parent narrower than the margin would give a zero or negative width, and createBitmap
        // rejects that, so the margin value itself is used instead.
        if (width <= 0) {
            width = (int) resources.getDimension(R.dimen.width_40);
        }
        Matrix matrix = new Matrix();
//伸缩比例
        float scale = (float) width / scanBitmap.getWidth();//宽度
        matrix.setScale(scale, scale);
        Bitmap dstbmp = Bitmap.createBitmap(scanBitmap, 0, 0, scanBitmap.getWidth(), scanBitmap.getHeight(), matrix, true);
        scanBitmap = dstbmp;
        LogUtil.logWarning("dd", "widthParentwidthParentwidthParent  picture width=====" + scanBitmap.getWidth());
    }

    public void setRunning(boolean isRun) {
        if (scanThread != null) {
            scanThread.setRunning(isRun);
        }
    }

    public void setPaused(boolean isPause) {
        if (scanThread != null) {
            scanThread.setPaused(isPause);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //开始绘制的时候 高度应该用 0 和 targetHeight 作为起始位置
        scanThread = new ScanThread(getHolder());
        // This only marks the thread as runnable. startAnim starts it later, so no frame is drawn
        // before a positive targetHeight is known.
        scanThread.setRunning(true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing running ends the loop and interrupt wakes the thread if it is blocked. started
        // is reset so a later startAnim can start the next thread.
        scanThread.setRunning(false);
        scanThread.interrupt();
        scanThread = null;
        started = false;
    }

    public void onWidthMeasured(int widthParent) {
        LogUtil.logWarning("dd", "widthParentwidthParentwidthParent  widthParent=====" + widthParent);
        scaleBitmap(widthParent);
    }

    class ScanThread extends Thread {
        private SurfaceHolder holder;
        /**
         * Volatile because the UI thread sets it and the drawing thread reads it.
         */
        private volatile boolean running = false;
        private boolean paused = false;
        private Paint paint;
        private Matrix matrix;

        public ScanThread(SurfaceHolder holder) {
            this.holder = holder;

            matrix = new Matrix();

            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        public void setPaused(boolean paused) {
            this.paused = paused;
        }

        @Override
        public void run() {
            Canvas c;
            while (running) {

                // While paused, the loop skips drawing and leaves the last frame on screen.
                if (paused) {
                    continue;
                }

                c = null;

                try {
                    c = holder.lockCanvas(null);
                    synchronized (holder) {
                        float[] values = new float[9];
                        matrix.getValues(values);
                        float height = values[Matrix.MTRANS_Y];

                        // Moves the bar down 15 px before drawing, so the first frame shows it at
                        // y = 15.
                        matrix.postTranslate(0, 15);

                        // 清除画布
                        c.drawColor(0, PorterDuff.Mode.CLEAR);

                        if (scanBitmap != null) {
                            c.drawBitmap(scanBitmap, matrix, paint);
                        }

                        values = new float[9];
                        matrix.getValues(values);
                        // Example with targetHeight 100: frames draw at 15, 30 and so on up to 90,
                        // then 105. After the frame at 105 the offset resets to 0, and the next
                        // frame draws at 15 again.
                        if (values[Matrix.MTRANS_Y] >= targetHeight) {
                            matrix.setTranslate(0, 0);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        // Only a canvas that was actually locked is posted back; lockCanvas
                        // returns null when the surface is not valid.
                        if (c != null) {
                            holder.unlockCanvasAndPost(c);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void startAnim(final int targetHeight) {
        if (started) {
            return;
        }
        // A non-positive height is ignored, and no retry is scheduled.
        if (targetHeight <= 0) {
            return;
        }
        this.targetHeight = targetHeight;

        if (scanThread != null) {
            scanThread.start();
            started = true;
        } else {
            // surfaceCreated may not have run yet, so this retries once a second with the stored
            // height until the thread exists. new Handler() binds to the calling thread's looper,
            // so this must be called on a looper thread such as the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnim(CameraScanAnim.this.targetHeight);
                }
            }, 1000);
        }
    }

}
