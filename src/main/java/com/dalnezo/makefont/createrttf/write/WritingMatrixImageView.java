/*
 * Shows a character image behind a crop frame, where the user drags it with one finger,
 * pinch-zooms it with two and rotates it to given angles, then renders the framed result to PNG
 * files on a worker thread. Call setCutRect and setImage first. setImage scales the source by
 * bitmapScale, adds a dashed border and sets needsFit, so the next global layout places the image
 * at originRect and sets the zoom limits. Touch and rotation edit imageMatrix, and each change is
 * checked against cutRect. A listener hears when editing starts and when it has been idle for 500
 * ms.
 */
package com.dalnezo.makefont.createrttf.write;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

import com.font.personalfont.PersonalFontNative;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.createrttf.database.FontDbHelper3;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.ScreenUtil;

import java.io.File;

public class WritingMatrixImageView extends AppCompatImageView implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Arbitrary distinct tags for the gesture state machine in onTouchEvent; only equality is ever
     * tested.
     */
    private static final int TOUCH_MODE_NONE = 0x123;
    private static final int TOUCH_MODE_DRAG = 0x321;
    private static final int TOUCH_MODE_ZOOM = 0x132;
    /**
     * Divides the pinch ratio's distance from 1, so the image zooms more slowly than the fingers
     * spread.
     */
    private static final float SCALE_INERTIA_FACTOR = 3.0f;
    /**
     * Zoom limits for pinching, as returned by getScale; fitImageToCut sets them, and until then
     * both stay 1.
     */
    private float minScale = 1f;
    private float maxScale = 1f;
    private Matrix imageMatrix;
    /**
     * Snapshot of imageMatrix at gesture start; drag and zoom rebuild from it each move instead of
     * adding increments.
     */
    private Matrix savedMatrix;
    private PointF downPoint;
    private PointF midPoint;
    private int touchMode;
    private boolean needsFit = true; // 是否需要适配裁剪框
    private float lastSpacing = 1f; // 上一次两指间距
    /**
     * Scratch buffer for getScale on the UI thread; saveCharImage uses its own array so the worker
     * never shares this one.
     */
    private final float[] matrixValues = new float[9];
    /**
     * Crop frame in view coordinates; it must be set before layout, or onGlobalLayout skips
     * fitting.
     */
    private Rect cutRect;
    /**
     * Placement of the image in unscaled source pixels; it is multiplied by bitmapScale before
     * being applied to the matrix.
     */
    private Rect originRect = new Rect();
    private Bitmap sourceBitmap;
    /**
     * Factor between source pixels and the displayed drawable; saveCharImage divides translations
     * by it to get back to source space.
     */
    private float bitmapScale; // 缩放比例
    private int rotationDegrees = 0; // 累计旋转角度
    private WriteFlagListener writeFlagListener;
    /**
     * Main-thread handler used only for the delayed onWriteIdle calls, so clearing it cancels
     * every pending idle notice.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public WritingMatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMatrices();
    }

    /**
     * onWriteStart fires when a touch begins or a rotation is applied. onWriteIdle follows 500 ms
     * after the last finger lifts or after a rotation, unless a new touch cancels it first.
     */
    public interface WriteFlagListener {

        void onWriteIdle();

        void onWriteStart();
    }

    public void setWriteFlagListener(WriteFlagListener listener) {
        writeFlagListener = listener;
    }

    /**
     * 获取抗锯齿画笔
     * @return 配置好的Paint对象
     */
    private Paint getAntiAliasPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // Bitmap filtering smooths the scaled draw in saveCharImage.
        paint.setFilterBitmap(true);
        return paint;
    }

    // 获取变换后的矩阵区域
    private RectF getMatrixRectF() {
        Matrix matrix = imageMatrix;
        RectF rect = new RectF();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    // 计算双指中点
    private void setMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    // 计算两指间距
    private float spacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    // 返回true时不做平移修正，调用方据此还原变换
    private boolean keepInBounds() {
        float deltaX = 0, deltaY = 0;
        RectF rect = getMatrixRectF();
        int imageW = getWidth();

        // 处理水平方向
        boolean horOut;
        if (rect.width() < cutRect.width() + 0.01) {
            boolean leftOut = false;
            float left = rect.left;
            int cutLeft = cutRect.left;
            if (left < cutLeft) {
                leftOut = true;
                deltaX = -left + cutLeft;
            }
            float right = rect.right;
            if (right > cutRect.right) {
                // The right-side target is getWidth() minus cutRect.left, the left margin
                // mirrored, instead of cutRect.right.
                deltaX = imageW - cutLeft - right;
                horOut = leftOut;
            } else {
                horOut = false;
            }
        } else {
            horOut = true;
        }

        // 处理垂直方向
        boolean result = true;
        if (rect.height() < cutRect.height() + 0.01) {
            boolean topOut = false;
            float top = rect.top;
            int cutTop = cutRect.top;
            if (top < cutTop) {
                topOut = true;
                deltaY = -top + cutTop;
            }
            float bottom = rect.bottom;
            if (bottom > cutRect.bottom) {
                deltaY = cutRect.bottom - bottom;
                if (!topOut) {
                    result = horOut;
                }
            } else {
                result = horOut;
            }
        }

        // 应用修正变换
        if (!result) {
            imageMatrix.postTranslate(deltaX, deltaY);
        }
        return result;
    }

    /**
     * Drag version of the clamp, which never rejects a move. On an axis where the image fits
     * inside the frame, any overhang is shifted back. On an axis where the image is larger, the
     * axis is left free. If both edges of an axis overhang, the second check's delta wins.
     */
    private void centerInBounds() {
        float deltaX = 0, deltaY = 0;
        RectF rect = getMatrixRectF();
        int imageW = getWidth();

        // 处理水平方向
        boolean fixHor = false;
        if (rect.width() < cutRect.width() + 0.01) {
            float left = rect.left;
            int cutLeft = cutRect.left;
            if (left < cutLeft) {
                fixHor = true;
                deltaX = -left + cutLeft;
            }
            float right = rect.right;
            if (right > imageW - cutLeft) {
                fixHor = true;
                deltaX = imageW - cutLeft - right;
            }
        }

        // 处理垂直方向
        boolean fixVer = false;
        if (rect.height() < cutRect.height() + 0.01) {
            float top = rect.top;
            int cutTop = cutRect.top;
            if (top < cutTop) {
                fixVer = true;
                deltaY = -top + cutTop;
            }
            float bottom = rect.bottom;
            if (bottom > cutRect.bottom) {
                fixVer = true;
                deltaY = cutRect.bottom - bottom;
            }
        }

        // 应用修正变换
        if (fixHor || fixVer) {
            imageMatrix.postTranslate(deltaX, deltaY);
        }
    }

    private void initMatrices() {
        imageMatrix = new Matrix();
        savedMatrix = new Matrix();
        downPoint = new PointF();
        midPoint = new PointF();
        touchMode = TOUCH_MODE_NONE;
    }

    private Bitmap addDashedBorder(Bitmap originalBitmap) {
        Bitmap bitmap = Bitmap.createBitmap(originalBitmap);
        // 创建画布并绘制边框
        Canvas canvas = new Canvas(bitmap);
        Paint borderPaint = getAntiAliasPaint();
        borderPaint.setColor(Color.parseColor("#D8D8D8"));     // 灰色
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(ScreenUtil.dpToPx(getContext(), 2.0f));
        borderPaint.setPathEffect(new DashPathEffect(
                new float[]{ScreenUtil.dpToPx(getContext(), 3.0f), ScreenUtil.dpToPx(getContext(), 3.0f)},
                ScreenUtil.dpToPx(getContext(), 1.0f)
        ));
        // 沿画布边缘绘制虚线边框
        canvas.drawRect(canvas.getClipBounds(), borderPaint);

        return bitmap;
    }

    private void fitImageToCut() {
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();

        // At matrix scale 1 the drawable shows at its intrinsic size, so maxScale is the largest
        // zoom at which it still fits the frame. Example: frame 600x600 and drawable 300x200 give
        // min(2, 3) = 2.
        maxScale = Math.min((float) cutRect.width() / dw, (float) cutRect.height() / dh);
        minScale = 0.5f;

        // This translation is added onto the current matrix, so callers start from a fresh matrix
        // first, as reset and setImage do.
        imageMatrix.postTranslate(originRect.left * bitmapScale, originRect.top * bitmapScale);
        setImageMatrix(imageMatrix);
    }

    public final float getScale() {
        // Length of the transformed X axis, which equals the zoom at any rotation angle.
        imageMatrix.getValues(matrixValues);
        // Example: scale 2 rotated 90° gives MSCALE_X = 0 and MSKEW_Y = 2, so hypot returns 2.
        return (float) Math.hypot(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSKEW_Y]);
    }

    public void saveCharImage(int pageNum, String charText, final ResultCallback<Boolean> callback) {
        // Copied on the calling thread, so touches made while the worker runs don't change what is
        // saved.
        final Matrix saveMatrix = new Matrix(imageMatrix);
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                final int[] ret = {0};
                final float[] matrixValues = new float[9];
                try {
                    // 1. 将显示坐标换算到3倍原图坐标
                    saveMatrix.getValues(matrixValues);
                    float transX = matrixValues[Matrix.MTRANS_X];
                    float transY = matrixValues[Matrix.MTRANS_Y];
                    float scaleX = matrixValues[Matrix.MSCALE_X];
                    float scaleY = matrixValues[Matrix.MSCALE_Y];
                    // Only translation needs rescaling, because the display is the source times
                    // bitmapScale. Mapping everything by 3/bitmapScale leaves the scale and
                    // rotation terms unchanged when the source is scaled by 3. Example:
                    // bitmapScale 0.5 and transX 40 give 40 / 0.5 * 3 = 240.
                    matrixValues[Matrix.MTRANS_X] = transX / bitmapScale * 3;
                    matrixValues[Matrix.MTRANS_Y] = transY / bitmapScale * 3;
                    matrixValues[Matrix.MSCALE_X] = scaleX / 1;
                    matrixValues[Matrix.MSCALE_Y] = scaleY / 1;

                    // 2. 创建新的Matrix并设置变换值
                    Matrix temp = new Matrix();
                    temp.setValues(matrixValues);

                    // 3. 创建新Bitmap
                    Bitmap resultBitmap = Bitmap.createBitmap(1500, 1500, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(resultBitmap);

                    // 4. 应用变换并绘制
                    canvas.drawBitmap(BitmapUtils.scaleUniform(sourceBitmap, 3.0f), temp, getAntiAliasPaint());
                    Bitmap scaledBitmap = BitmapUtils.scaleXY(resultBitmap, 500.0f, 500.0f);
                    resultBitmap.recycle();

                    // 5. 保存文件
                    String finalPath = ActivityFontCreateWritingPic.GetCurrentCharImagePath(pageNum, charText);
                    // Temporary file names come from dropping the last four characters of the
                    // final path and adding a suffix.
                    File temp32File = new File(finalPath.substring(0, finalPath.length() - 4)+"_adjust.png");
                    BitmapUtils.saveBitmapSilently(scaledBitmap, temp32File.getAbsolutePath(), 100);
                    scaledBitmap.recycle();

                    File tempFile = new File(finalPath.substring(0, finalPath.length() - 4)+"_chars8.png");
                    // Each native step must return 1. The PNG is detected, converted from 32-bit
                    // to 8-bit, and detected again, then decoded and re-encoded as a check. Only
                    // after all of that is the 8-bit file renamed onto the final path and the
                    // character marked written in the database.
                    if (1 == PersonalFontNative.DetectPNG(temp32File.getAbsolutePath())) {
                        if (1 == PersonalFontNative.Cvt32TransTo8Trans(temp32File.getAbsolutePath(), tempFile.getAbsolutePath())) {
                            if (1 == PersonalFontNative.DetectPNG(tempFile.getAbsolutePath())) {
                                Bitmap validateBitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                                if (validateBitmap != null && BitmapUtils.toPngBytes(validateBitmap).length > 0) {
                                    ActivityFontCreateWritingPic.saveChars32File(temp32File.getAbsolutePath());
                                    if (tempFile.renameTo(new File(finalPath))) {
                                        FontDbHelper3.getInstance().setCharWrittenStatus(UserSession.getInstance().getUserId(), pageNum, charText, 1);
                                        ret[0] = 1;
                                    }
                                }
                            }
                        }

                    }
                    // The 32-bit file is deleted whether or not the chain passed; an exception
                    // thrown earlier skips this delete.
                    boolean deleted = temp32File.delete();
                    LogUtil.logError(WritingMatrixImageView.class.getSimpleName(), "delete temp image file:" + (deleted));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // ret is a one-element array so the worker can set it from inside the inner class.
                // The result goes through post so the callback runs on the view's UI thread, and
                // any failure reports an empty message.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (ret[0] == 1) {
                            callback.onSuccess(Boolean.TRUE);
                        } else {
                            callback.onFailure("");
                        }
                    }
                });
            }
        });
    }

    public void release() {
        setImageDrawable(null);
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        // Clears the drawable before recycling so the view never draws a recycled bitmap.
        setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Fitting happens once per setImage, and only after cutRect exists; later layouts leave
        // the user's adjustments alone.
        if (needsFit && cutRect != null) {
            needsFit = false;
            fitImageToCut();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        final float scaleInertia = SCALE_INERTIA_FACTOR;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (writeFlagListener != null) {
                    // Cancels any pending idle notice so a quick retouch keeps the listener in the
                    // writing state.
                    handler.removeCallbacksAndMessages(null);
                    writeFlagListener.onWriteStart();
                }
                savedMatrix.set(imageMatrix);
                downPoint.set(event.getX(), event.getY());
                touchMode = TOUCH_MODE_DRAG;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_MODE_DRAG) {
                    // Rebuilds from the down-time snapshot plus the total finger offset, so the
                    // translation never accumulates rounding across moves.
                    imageMatrix.set(savedMatrix);
                    float dx = event.getX() - downPoint.x;
                    float dy = event.getY() - downPoint.y;
                    imageMatrix.postTranslate(dx, dy);

                    // 限制在裁剪框内
                    centerInBounds();
                } else if (touchMode == TOUCH_MODE_ZOOM) {
                    if (event.getPointerCount() != 2) {
                        break;
                    }

                    Matrix oldMatrix = new Matrix();
                    oldMatrix.set(imageMatrix);
                    float newSpacing = spacing(event);
                    imageMatrix.set(savedMatrix);

                    // 两指间距过小时忽略
                    if (newSpacing > 2f) {
                        float oldScale = getScale();
                        float scale;
                        // lastSpacing is fixed at pointer-down, so the ratio is measured from
                        // gesture start and applied to savedMatrix. Example: fingers twice as far
                        // apart give 1 + 1/3 ≈ 1.33; half as far gives 0.5 + 0.5/3 ≈ 0.67.
                        float spacingScale = newSpacing / lastSpacing;

                        if (spacingScale > 1f) {
                            scale = 1f + (spacingScale - 1f) / scaleInertia;
                        } else {
                            scale = spacingScale - (spacingScale - 1f) / scaleInertia;
                        }
                        // Scaling is applied only when it moves toward a limit that is not yet
                        // reached, and the factor is trimmed so the zoom lands exactly on minScale
                        // or maxScale.
                        if (oldScale < maxScale && scale > 1 || oldScale > minScale && scale < 1) {
                            if (oldScale * scale < minScale) {
                                scale = minScale / oldScale;
                                ToastUtils.showText("已缩小到最小值");
                            }
                            if (oldScale * scale > maxScale) {
                                scale = maxScale / oldScale;
                                ToastUtils.showText("已放大到最大值");
                            }
                            imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            // The pivot is the midpoint saved at pointer-down. If keepInBounds
                            // rejects the zoom, the matrix returns to its state before this move
                            // event, not the gesture start.
                            if (keepInBounds()) {
                                imageMatrix.set(oldMatrix);
                                ToastUtils.showText("已放大到最大值");
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                touchMode = TOUCH_MODE_NONE;
                // ACTION_POINTER_UP still counts the lifting finger, so the idle notice is
                // scheduled only on the final ACTION_UP. A remaining finger then does nothing
                // until a new down, because the mode is reset to none.
                if (writeFlagListener != null && 1 == event.getPointerCount()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            writeFlagListener.onWriteIdle();
                        }
                    }, 500);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpacing = spacing(event);
                // Fingers 5 pixels apart or closer don't enter zoom mode, which keeps the later
                // ratio from dividing by a tiny spacing.
                if (lastSpacing > 5f) {
                    savedMatrix.set(imageMatrix);
                    setMidPoint(midPoint, event);
                    touchMode = TOUCH_MODE_ZOOM;
                }
                break;
        }
        setImageMatrix(imageMatrix);
        // Consumes every event and reapplies the matrix even when nothing changed.
        return true;
    }

    public void reset() {
        rotationDegrees = 0;
        imageMatrix = new Matrix();
        fitImageToCut();
    }

    /**
     * The degree argument is an absolute angle. Only the difference from rotationDegrees is
     * applied, as a negative rotation about the bounding box's center. Example: at 30 with target
     * 90, it rotates by -60 and returns 90 if keepInBounds accepts; otherwise it restores the
     * matrix and returns 30.
     */
    public int rotateTo(int degree) {
        int ret = degree;
        int oldRotationDegrees = rotationDegrees;
        Matrix oldMatrix = new Matrix();
        oldMatrix.set(imageMatrix);
        int realDegree = degree - rotationDegrees;
        RectF rect = getMatrixRectF();
        imageMatrix.postRotate(-realDegree, rect.left + rect.width() / 2, rect.top + rect.height() / 2);
        if (keepInBounds()) {
            imageMatrix.set(oldMatrix);
            ret = oldRotationDegrees;
        } else {
            rotationDegrees += realDegree;
        }
        setImageMatrix(imageMatrix);
        // The start and idle notices fire even when the rotation was rejected.
        if (writeFlagListener != null) {
            handler.removeCallbacksAndMessages(null);
            writeFlagListener.onWriteStart();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    writeFlagListener.onWriteIdle();
                }
            }, 500);
        }
        return ret;
    }

    public void setImage(Bitmap bitmap, Rect rect, float scale) {
        sourceBitmap = bitmap;
        originRect = rect;
        bitmapScale = scale;
        imageMatrix = new Matrix();
        rotationDegrees = 0;
        // Resets every transform and sets needsFit, so the next global layout places the new image
        // at originRect.
        needsFit = true;
        // The displayed drawable is the scaled, bordered copy; sourceBitmap keeps the unscaled
        // original for saveCharImage.
        bitmap = BitmapUtils.scaleUniform(bitmap, scale);
        bitmap = addDashedBorder(bitmap);
        setImageDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
    }

    public void setCutRect(Rect rect) {
        cutRect = rect;
    }
}
