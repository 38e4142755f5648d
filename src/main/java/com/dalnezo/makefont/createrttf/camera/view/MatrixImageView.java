/*
 * An image view that lets the user drag, pinch-zoom and rotate a picture behind a fixed crop
 * rectangle. It then cuts out what lies inside that rectangle, binarizes it through native code
 * and writes it as a PNG. The host sets cutRect and a bitmap; on the next global layout pass,
 * layoutImage centres the picture and enlarges it if needed so it covers the rectangle. Every
 * gesture edits imageMatrix, then center() shifts the image to close any gap inside the rectangle,
 * and setImageMatrix shows the result. The save methods copy imageMatrix and render on a worker
 * thread. A listener gets onWriteStart when a touch or rotation begins and onWriteEnd 500 ms after
 * it ends.
 */
package com.dalnezo.makefont.createrttf.camera.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

import com.font.personalfont.PersonalFontNativePng;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.util.BitmapUtils;

import java.io.File;

/**
 * 可多方向移动的图片
 */
public class MatrixImageView extends AppCompatImageView implements ViewTreeObserver.OnGlobalLayoutListener {

    //可以设置的模式：
    private static final int NONE = 291;      //初始状态
    private static final int DRAG = 801;      //拖动
    private static final int ZOOM = 306;      //缩放
    private static final float MAX_SCALE = 200;//最大缩放尺寸

    private Rect cutRect;//固定的裁剪区域
    private boolean fixedPosition;//图片位置是否固定
    private int touchMode;                      //当前触摸模式
    /**
     * Maps the source image onto the view. Every gesture edits it and setImageMatrix shows it, and
     * reset and setSourceBitmap replace it with a new identity matrix.
     */
    private Matrix imageMatrix;
    /**
     * Snapshot taken when a drag or pinch starts. Each move starts again from it, so offsets are
     * measured from the start of the gesture and do not add up.
     */
    private Matrix savedMatrix;
    private PointF midPoint;                    //记录缩放中心点
    private PointF startPoint;                  //记录手指落下去位置点；
    private Bitmap sourceBitmap;                //原图片
    private float minScale = 1;                 //裁剪框至少为图片缩放的比例
    private float lastSpacing = 1;              //手指第一次落下的时候两个手指之间的距离
    private boolean layoutPending = true;       //是否需要布局
    private final float[] matrixValues = new float[9];
    /**
     * The last absolute angle passed to rotate, so each call applies only the change.
     */
    private float rotation = 0;
    private WriteFlagListener listener;
    /**
     * Main-thread handler for the delayed onWriteEnd; removeCallbacksAndMessages(null) cancels a
     * pending end when a new gesture starts.
     */
    private Handler handler;

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper());
        init();
    }

    /**
     * A drawable that is not a BitmapDrawable is drawn into a screen-sized ALPHA_8 bitmap, which
     * keeps only the alpha of the drawing.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = MainApplication.getInstance2().getScreenWidth();
        int height = MainApplication.getInstance2().getScreenHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 初始化
     */
    private void init() {
        imageMatrix = new Matrix();
        savedMatrix = new Matrix();
        startPoint = new PointF();
        midPoint = new PointF();
        touchMode = NONE;
        Drawable drawable = getDrawable();
        try {
            sourceBitmap = drawableToBitmap(drawable);
        } catch (Exception e) {
            sourceBitmap = null;
        }
        // With no layout drawable, or a failed conversion, sourceBitmap falls back to a bundled
        // placeholder, so the save methods always have a bitmap to draw.
        if (sourceBitmap == null) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_writen_char_unfind, null);
        }
    }

    /**
     * 图片居中放置
     */
    private void layoutImage() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        // minScale is the larger of the two ratios, so that once applied both sides reach the crop
        // rect. Example: a 200×400 image and a 300×300 rect give 1.5 and 0.75, so minScale is 1.5
        // and the image becomes 300×600.
        float scaleX = (float) cutRect.width() / drawableWidth;
        float scaleY = (float) cutRect.height() / drawableHeight;
        minScale = Math.max(scaleX, scaleY);
        //控件的中心点
        int viewMidY = viewHeight / 2;
        //裁剪框的中心点
        int cutMidY = cutRect.top + cutRect.height() / 2;
        // The vertical shift centres the image on the crop rect's centre, not the view's. Example:
        // view height 1000, image height 400 and rect centre at 400 give differenceY 100 and a top
        // at 300 − 100 = 200, so the image centre lands at 400. Horizontally the image is centred
        // in the view. This shift is applied only when the image is shorter than the view and its
        // position is not fixed.
        int differenceY = viewMidY - cutMidY;//高度的差值
        int differenceVertical = viewHeight - drawableHeight;
        int differenceHorizontal = viewWidth - drawableWidth;
        if (differenceVertical > 0 && !fixedPosition) {
            imageMatrix.postTranslate(differenceHorizontal / 2, (differenceVertical / 2) - differenceY);
        }
        // Only enlarges the image; one already larger than the rect keeps its size. The scaling
        // pivots on the view's centre.
        if (minScale > 1) {
            imageMatrix.postScale(minScale, minScale, getWidth() / 2, getHeight() / 2);
        }
        // center() removes any gap the scaling left between the image's edges and the rect.
        center();
        setImageMatrix(imageMatrix);
    }

    /**
     * Distance between the first two pointers. It is called only when at least two pointers are
     * down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * On each axis where the image is at least as large as the rect (0.01 absorbs float rounding),
     * this moves the image so no gap shows. The left and top edges align to cutRect's left and
     * top. The right edge is held at viewWidth − cutRect.left, a bound mirrored from the left
     * margin, and the bottom at cutRect.bottom. When both checks on an axis fire, the second one
     * wins. Example: with rect left 100 and image left 130, deltaX is −30.
     */
    private void center() {
        if (cutRect == null) {
            return;
        }
        float deltaX = 0, deltaY = 0;
        RectF rectF = getMatrixRectF();
        int viewWidth = getWidth();
        if (rectF.width() + 0.01 >= cutRect.width()) {
            if (rectF.left > cutRect.left) {
                deltaX = -rectF.left + cutRect.left;
            }
            if (rectF.right < viewWidth - cutRect.left) {
                deltaX = viewWidth - cutRect.left - rectF.right;
            }
        }
        if (rectF.height() + 0.01 >= cutRect.height()) {
            if (rectF.top > cutRect.top) {
                deltaY = -rectF.top + cutRect.top;
            }
            if (rectF.bottom < cutRect.bottom) {
                deltaY = cutRect.bottom - rectF.bottom;
            }
        }
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listens for layout passes so layoutImage can run once the view has a size; the listener
        // is removed on detach.
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    //返回显示的bitmap对应的RectF
    private RectF getMatrixRectF() {
        // Maps the drawable's own bounds through imageMatrix, giving the image's rectangle on
        // screen. With no drawable it returns an empty rect at 0,0.
        Matrix matrix = imageMatrix;
        RectF rectF = new RectF();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rectF.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    @Override
    public void onGlobalLayout() {
        // Runs layoutImage once for each new bitmap. setSourceBitmap raises layoutPending, and the
        // layout also waits until cutRect is set, so a rect that arrives late is handled on a
        // later pass.
        if (layoutPending && cutRect != null) {
            layoutPending = false;
            layoutImage();
        }
    }

    /**
     * 触摸事件中，对View进行移动和缩放
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            //单指触摸屏幕
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    // A new touch cancels an onWriteEnd still pending from the last gesture before
                    // it signals a new start.
                    handler.removeCallbacksAndMessages(null);
                    listener.onWriteStart();
                }
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = DRAG;
                break;
            //多指触摸屏幕
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpacing = spacing(event);
                // Fingers closer than 10 px do not switch to zoom, because lastSpacing later
                // becomes the divisor of the scale ratio; the mode stays DRAG.
                if (lastSpacing > 10) {
                    savedMatrix.set(imageMatrix);
                    midPoint(midPoint, event);
                    touchMode = ZOOM;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture, and the fingers still down do nothing until
                // a new ACTION_DOWN.
                touchMode = NONE;
                // Only ACTION_UP has a pointer count of 1, so only the last finger lifting
                // schedules onWriteEnd, 500 ms later.
                if (listener != null && event.getPointerCount() == 1) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onWriteEnd();
                        }
                    }, 500);
                }
                break;
            //触摸点移动
            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG) {
                    //是一个手指拖动
                    imageMatrix.set(savedMatrix);
                    float dx = event.getX() - startPoint.x; //移动的x偏移距离
                    float dy = event.getY() - startPoint.y; //移动的y偏移距离
                    RectF rectF = getMatrixRectF();//区域的宽高
                    if (rectF != null && cutRect != null) {
                        // On an axis where the image is no larger than the rect, the movement is
                        // dropped, and center() holds that axis in place.
                        if (rectF.width() <= cutRect.width()) {
                            dx = 0;
                        }
                        if (rectF.height() <= cutRect.height()) {
                            dy = 0;
                        }
                    } else {
                        dx = 0;
                        dy = 0;
                    }
                    imageMatrix.postTranslate(dx, dy);
                    center();
                    setImageMatrix(imageMatrix);
                    return true;
                } else if (touchMode == ZOOM) {
                    //两个手指滑动
                    if (event.getPointerCount() == 2) {
                        //两两指之间的距离
                        float newSpacing = spacing(event);
                        //是两根手指触摸到了屏幕
                        imageMatrix.set(savedMatrix);
                        if (newSpacing > 10) {
                            float scale;
                            float currentScale = getScale();
                            // The ratio is measured from the pinch start and applied to
                            // savedMatrix, so currentScale is the scale at the start. It is
                            // clamped so the result stays between minScale and MAX_SCALE. Example:
                            // current 2, minScale 1.5 and a ratio of 0.5 would give 1.0, so scale
                            // becomes 0.75 and the result is 1.5.
                            scale = newSpacing / lastSpacing;
                            if ((currentScale < MAX_SCALE && scale > 1.0f) || (currentScale > minScale && scale < 1.0f)) {
                                if (scale * currentScale < minScale) {
                                    scale = minScale / currentScale;
                                }
                                if (scale * currentScale > MAX_SCALE) {
                                    scale = MAX_SCALE / currentScale;
                                }
                                imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                                //检测
                                center();
                            }
                        }
                    }
                }
                break;
        }
        // Every event ends by pushing imageMatrix to the view; DRAG does this itself and returns
        // early.
        setImageMatrix(imageMatrix);
        return true;
    }

    /**
     * 当前矩阵在X轴上的缩放值
     */
    public final float getScale() {
        // Reads MSCALE_X; after rotate, this entry holds the zoom times the cosine of the angle.
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * 将移动和放大后的图片进行二值化后保存
     *
     * @param path     保存路径，带名字
     * @param callback 回调
     */
    public void saveBinarizedImage(final String path, final ResultCallback<Boolean> callback) {

        // Runs on a worker thread and reads a copy of imageMatrix, sourceBitmap and cutRect there. It draws
        // the image through imageMatrix into a cutRect-sized bitmap, and the white fill leaves
        // areas outside the image white. Success requires PNGFileAdaptiveThreshold, given the same
        // path as input and output, to return 1.
        final Matrix drawMatrix = new Matrix(imageMatrix);
        ThreadUtils.runOnWorkThread(new Runnable() {
            // Written inside try and read by the runnable posted to the UI thread; it stays 0
            // unless the native threshold step runs.
            int[] results = new int[1];

            @Override
            public void run() {
                try {
                    LogUtil.logWarning("qHp", "cutRect width = " + cutRect.width() + "  height = " + cutRect.height()
                            + "  lrtb = " + cutRect.left + "  " + cutRect.right + "  " + cutRect.top + "  " + cutRect.bottom);
                    Bitmap target = Bitmap.createBitmap(cutRect.width(), cutRect.height(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(target);
                    // 准心边框位置位移，扣图
                    canvas.translate(-cutRect.left, -cutRect.top);
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(sourceBitmap, drawMatrix, null);
                    LogUtil.logWarning("qHp", "imageBinary start");
                    // processBitmap returns the binarized image or null. A null result, or an
                    // exception, calls onFailure right here on the worker thread; only the final
                    // outcome is posted to the UI thread.
                    Bitmap binaryBitmap = PersonalFontNativePng.processBitmap(target);
                    LogUtil.logWarning("qHp", "imageBinary end");
                    if (binaryBitmap == null) {
                        callback.onFailure("");
                        return;
                    }
                    BitmapUtils.saveAsPng(binaryBitmap, new File(path));
                    results[0] = PersonalFontNativePng.PNGFileAdaptiveThreshold(path, path);
                    LogUtil.logWarning("qHp", "imageBinary end");
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure("");
                    return;
                }
                //回调
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (results[0] == 1) {
                            callback.onSuccess(true);
                        } else {
                            callback.onFailure("");
                        }
                    }
                });
            }
        });

    }

    /**
     * 将移动和放大后的字进行二值化后保存
     *
     * @param outPath  路径
     * @param title    十六进制 编码
     * @param callback 回调
     */
    public void saveBinarizedChar(final String outPath, final String title, final ResultCallback<Boolean> callback) {

        // Copied on the calling thread, so gestures made during the save do not change what is
        // drawn.
        final Matrix drawMatrix = new Matrix(imageMatrix);
        ThreadUtils.runOnWorkThread(new Runnable() {
            int[] results = new int[1];

            @Override
            public void run() {
                try {
                    LogUtil.logWarning("qHp", "cutRect width = " + cutRect.width() + "  height = " + cutRect.height()
                            + "  lrtb = " + cutRect.left + "  " + cutRect.right + "  " + cutRect.top + "  " + cutRect.bottom);
                    Bitmap target = Bitmap.createBitmap(cutRect.width(), cutRect.height(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(target);
                    // 准心边框位置位移，扣图
                    canvas.translate(-cutRect.left, -cutRect.top);
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(sourceBitmap, drawMatrix, null);

                    // The file name is the decimal value of the hex code in title, appended
                    // straight to outPath, so outPath needs its own trailing separator. Example:
                    // title "4E00" gives outPath + "19968.png".
                    int intMattrix = Integer.parseInt(title, 16);
                    String filePath = outPath + intMattrix + ".png";
                    LogUtil.logWarning("qHp", "imageBinary start");
                    Bitmap binaryBitmap = PersonalFontNativePng.processBitmap(target);
                    // The early return still runs finally, and results[0] is still 0 there, so the
                    // callback gets onFailure.
                    if (binaryBitmap == null) {
                        return;
                    }
                    BitmapUtils.saveAsPng(binaryBitmap, new File(filePath));
                    results[0] = PersonalFontNativePng.PNGFileAdaptiveThreshold(filePath, filePath);
                    LogUtil.logWarning("qHp", "imageBinary end");
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    //回调
                    post(() -> {
                        if (results[0] == 1) {
                            callback.onSuccess(true);
                        } else {
                            callback.onFailure("");
                        }
                    });
                }
            }
        });

    }

    /**
     * Clears rotation and the matrix, then lays out again at once without waiting for a layout
     * pass; cutRect must already be set.
     */
    public void reset() {
        rotation = 0;
        imageMatrix = new Matrix();
        layoutImage();
    }

    public void rotate(float angle) {
        // angle is absolute; only the change from the last angle is applied, pivoting on the
        // rect's centre. It is negated, so a positive angle turns counterclockwise on screen.
        // Example: rotate(30) then rotate(45) applies −30, then −15.
        float delta = angle - rotation;
        rotation += delta;
        imageMatrix.postRotate(-delta, cutRect.exactCenterX(), cutRect.exactCenterY());
        center();
        setImageMatrix(imageMatrix);
        // A rotation counts as a write gesture: it cancels a pending end, signals start and
        // schedules the end 500 ms later, so a quick run of rotations ends with one onWriteEnd.
        if (listener != null) {
            handler.removeCallbacksAndMessages(null);
            listener.onWriteStart();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onWriteEnd();
                }
            }, 500);
        }
    }

    /**
     * Drops the current transform and raises layoutPending, so the next global layout pass fits
     * the new bitmap; fixedPosition decides whether it is also centred.
     */
    public void setSourceBitmap(Bitmap sourceBitmap, boolean fixedPosition) {
        this.sourceBitmap = sourceBitmap;
        imageMatrix = new Matrix();
        layoutPending = true;
        this.fixedPosition = fixedPosition;
        setImageDrawable(new BitmapDrawable(getContext().getResources(), sourceBitmap));
    }

    /**
     * Read by layout, gestures, rotation and both save methods. The Rect object itself is kept, so
     * later changes to it move the crop area.
     */
    public void setCutRect(Rect cutRect) {
        this.cutRect = cutRect;
    }

    /**
     * 设置写字标记的监听器
     */
    public void setWriteFlagListener(WriteFlagListener listener) {
        this.listener = listener;
    }

    /**
     * onWriteStart fires when a touch or rotation begins. onWriteEnd fires on the main thread 500
     * ms after the last one, unless a new start cancels it first.
     */
    public interface WriteFlagListener {
        void onWriteStart();

        void onWriteEnd();
    }


}
