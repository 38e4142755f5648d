/*
 * Plays a 200-unit wobble of the target snapshot in its window rectangle. The bitmap grows to 1.6x
 * and back while swinging through one sine cycle of up to 15 degrees. ThrowAnimView starts it
 * after a throw lands and reads getTargetRect to aim its throws.
 */
package com.dalnezo.makefont.common.animator.throwAnim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.animation.CycleInterpolator;

/***
 * 控件抖动的动画
 */
public class WobbleBitmapAnim extends ThrowAnimTask {
    private final Rect targetRect;
    private final Bitmap bitmap;
    private final Matrix matrix;
    private final CycleInterpolator interpolator;

    public WobbleBitmapAnim(ThrowAnimListener listener, Bitmap bitmap, Rect targetRect) {
        super(listener);
        this.bitmap = bitmap;
        this.targetRect = targetRect;
        matrix = new Matrix();
        // One cycle: getInterpolation(t) is sin(2πt), so the rotation goes to +15, back through 0
        // to -15, and returns to 0.
        interpolator = new CycleInterpolator(1);
    }

    @Override
    public float getDuration() {
        return 200;
    }

    @Override
    public void drawFrame(Canvas canvas) {  //画抖动的view
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

    @Override
    public void applyProgress(float elapsed, float duration) {
        float time = elapsed / duration;
        float centerX = targetRect.width() * 0.5f;
        float centerY = targetRect.height() * 0.5f;
        //抖动的幅度，-1到1
        float wobble = interpolator.getInterpolation(time);
        //控件放大60%后缩小回正常大小
        float scale = 1 + (time < 0.5f ? time * 2 * 0.6f : ((0.5f - (time - 0.5f)) * 0.6f / 0.5f));
        // Scale peaks at 1.6 at time 0.5. For example, time 0.25 gives 1.3, and time 0.75 gives 1
        // + (0.5 - 0.25) * 0.6 / 0.5 = 1.3.
        matrix.reset();
        matrix.postScale(scale, scale, centerX, centerY);
        matrix.postRotate(15 * wobble, centerX, centerY);
        // Scaling and rotation are about the bitmap centre in its own coordinates; the final
        // translate moves it to the target's window position.
        matrix.postTranslate(targetRect.left, targetRect.top);
    }

    public Rect getTargetRect() {
        return targetRect;
    }
}
