/*
 * Flies a bitmap along a parabola from the source centre to the target centre, scaling from source
 * size to target size and spinning half a turn. The constructor derives the apex height and, under
 * a fixed gravity, the times to fall from the apex to each end; the duration is their sum.
 * applyProgress moves x linearly and y along the parabola, then updateMatrix places the bitmap for
 * drawFrame.
 */
package com.dalnezo.makefont.common.animator.throwAnim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

/***
 * 模拟一个抛物动画
 */
class ThrowBitmapAnim extends ThrowAnimTask {
    private final float startY;
    private final float apexTime;
    private final float landTime;
    private final float sourceSize;
    private final float targetSize;
    private final Bitmap bitmap;
    private final Matrix matrix;
    private final Rect sourceRect;
    private final Rect targetRect;

    ThrowBitmapAnim(ThrowAnimListener listener, Rect sourceRect, Rect targetRect, Bitmap bitmap) {
        super(listener);
        this.sourceRect = sourceRect;
        this.targetRect = targetRect;
        this.bitmap = bitmap;
        matrix = new Matrix();

        int sourceY = sourceRect.centerY();
        int targetY = targetRect.centerY();
        float density = listener.getContext().getResources().getDisplayMetrics().density;
        // The apex sits 30dp above the higher of the two centres and is clamped at the top edge,
        // 0.
        startY = Math.max(0, (int) (Math.min(sourceY, targetY) - 30 * density));   //抛物线最高点

        // y = startY + gravity * t * t / 2
        apexTime = (float) Math.sqrt(2 * (sourceRect.centerY() - startY) / getGravity());  //抛物线最高点的时间
        // These times use the same units as elapsed. For example, a source 200px and a target
        // 400px below the apex give apexTime = sqrt(400/0.0098) ≈ 202 and landTime ≈ 286, so the
        // duration is about 488.
        landTime = (float) Math.sqrt(2 * (targetRect.centerY() - startY) / getGravity());   //抛物线最低点的时间
        sourceSize = Math.max(sourceRect.width(), sourceRect.height());
        targetSize = Math.min(targetRect.width(), targetRect.height());
    }

    private void updateMatrix(float x, float y, float progress) {
        float centerX = bitmap.getWidth() * 0.5f;   //中心点
        float centerY = bitmap.getHeight() * 0.5f;
        // Scale is relative to the start size (the source's larger side) and ends at the target's
        // smaller side. For example, sourceSize 60 and targetSize 40 at progress 0.5 give 50/60 ≈
        // 0.83.
        float scale = (progress * (targetSize - sourceSize) + sourceSize) / sourceSize;

        // The rotation is negative when the target lies to the left, so the bitmap spins half a
        // turn in its direction of travel.
        matrix.reset();
        matrix.postScale(scale, scale, centerX, centerY);
        //旋转完成的角度
        matrix.postRotate((float) (progress * 180 *
                (sourceRect.centerX() > targetRect.centerX() ? -1 : 1)), centerX, centerY);
        // The translation comes last, so scaling and rotation happen about the bitmap centre,
        // which then lands on (x, y).
        matrix.postTranslate(x - centerX, y - centerY);
    }

    @Override
    public float getDuration() {
        return apexTime + landTime;
    }

    @Override
    public void drawFrame(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    public void applyProgress(float elapsed, float duration) {
        float progress = elapsed / duration; //动画的进度 0-1
        float tranX = (targetRect.centerX() - sourceRect.centerX()) * progress + sourceRect.centerX();
        // Before the apex, y rises toward startY; after it, y falls. At elapsed = apexTime it
        // equals startY, and at elapsed = apexTime + landTime it reaches the target centre.
        float tranY = elapsed <= apexTime ?
                startY + 0.5f * getGravity() * (apexTime - elapsed) * (apexTime - elapsed)
                : startY + 0.5f * getGravity() * (elapsed - apexTime) * (elapsed - apexTime);
        updateMatrix(tranX, tranY, progress);
    }

    private float getGravity() {
        return 0.0098f;
    }

}
