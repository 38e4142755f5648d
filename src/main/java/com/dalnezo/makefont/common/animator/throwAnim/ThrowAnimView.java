/*
 * Overlay view that flies a bitmap from a source view to a target view and then wobbles a snapshot
 * of the target. throwBitmap records the target, builds the shared wobble animation once, then
 * creates a throw task and starts it. When a throw ends, onAnimEnd removes it and starts the
 * wobble. The wobble hides the real target while it runs and shows it again at the end. onDraw
 * paints every live throw and then the wobble, using window coordinates taken from
 * getLocationInWindow.
 */
package com.dalnezo.makefont.common.animator.throwAnim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.throwanim.AnimEndListener;

import java.util.ArrayList;
import java.util.List;

/***
 * 抛物运动及目标抖动动画的view
 */
public class ThrowAnimView extends View implements ThrowAnimListener {
    /**
     * Throw tasks still in flight. Each is removed when it ends, and the overall end callback
     * waits until this list is empty.
     */
    private List<ThrowAnimTask> animations;
    /**
     * Created once, for the first target passed in. Later calls with other targets reuse its
     * snapshot and bounds.
     */
    private WobbleBitmapAnim wobbleAnim;
    private View targetView;
    private Drawable throwDrawable;
    private AnimEndListener animCallback;

    public ThrowAnimView(Context context) {
        super(context);
        initAnimations();
    }

    public ThrowAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    public ThrowAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations();
    }

    private void initAnimations() {
        animations = new ArrayList<ThrowAnimTask>();
    }

    /**
     * Snapshots the target into a bitmap at its window position. A target with zero width or
     * height yields a null bitmap, which the wobble simply does not draw.
     */
    private void ensureWobbleAnim(View targetView) {
        if (wobbleAnim == null) {
            int[] targetLocation = new int[2];
            targetView.getLocationInWindow(targetLocation);
            Rect targetBound = new Rect(
                    targetLocation[0], targetLocation[1],
                    targetLocation[0] + targetView.getWidth(), targetLocation[1] + targetView.getHeight());
            Bitmap targetBmp = null;
            if (targetBound.width() > 0 && targetBound.height() > 0) {
                targetBmp = Bitmap.createBitmap(targetBound.width(), targetBound.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(targetBmp);
                targetView.draw(canvas);
            }
            wobbleAnim = new WobbleBitmapAnim(this, targetBmp, targetBound);
        }
    }

    @Override
    public void onAnimStart(ThrowAnimTask anim) {
        // Only the wobble hides the target. The real view stays visible during the throw, and the
        // wobbling snapshot takes its place afterwards.
        if (targetView != null && anim instanceof WobbleBitmapAnim) {
            targetView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public final void onAnimEnd(ThrowAnimTask anim) {
        if (anim instanceof ThrowBitmapAnim) {
            // Each finished throw starts the wobble. Because start() ignores a task that is not
            // idle, landings that overlap a running wobble do not restart it.
            animations.remove(anim);
            wobbleAnim.start();
        } else if (anim instanceof WobbleBitmapAnim) {
            if (targetView != null) {
                targetView.setVisibility(VISIBLE);
            }

            // The end callback fires only when no throws remain, so a throw still in flight defers
            // it to a later wobble end.
            if (animCallback != null && animations.isEmpty()) {
                animCallback.onAnimEnd();
            }
        }
    }

    /**
     * Builds the flying bitmap and its start rectangle. This must run after ensureWobbleAnim,
     * because it reads the wobble's target rect.
     */
    private ThrowBitmapAnim createThrowAnim(View sourceView) {
        int[] sourceLocation = new int[2];
        sourceView.getLocationInWindow(sourceLocation);
        Rect sourceBound = new Rect(
                sourceLocation[0], sourceLocation[1],
                sourceLocation[0] + sourceView.getWidth(), sourceLocation[1] + sourceView.getHeight());

        Bitmap sourceBmp = null;
        if (throwDrawable != null) {
            //如果有自定义的drawable,那么用这个drawable来显示动画
            int minSize = Math.min(sourceBound.width(), sourceBound.height()) / 2;
            int maxSize = (int) (getResources().getDisplayMetrics().density * 10);
            int realSize = Math.max(maxSize, minSize);
            sourceBound.set(sourceBound.centerX() - realSize, sourceBound.centerY() - realSize,
                    sourceBound.centerX() + realSize, sourceBound.centerY() + realSize);
            sourceBmp = Bitmap.createBitmap(sourceBound.width(), sourceBound.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(sourceBmp);
            throwDrawable.setBounds(0, 0, sourceBound.width(), sourceBound.height());
            throwDrawable.draw(canvas);
        } else {
            //如果没有自定义的drawable,那么使用view的截图方式来显示动画
            if (sourceBound.width() > 0 && sourceBound.height() > 0) {
                sourceBmp = Bitmap.createBitmap(sourceBound.width(), sourceBound.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(sourceBmp);
                sourceView.draw(canvas);
            } else {
                // A zero-sized source falls back to a bundled drawable resource instead of a
                // snapshot.
                sourceBmp = BitmapFactory.decodeResource(getResources(), R.drawable.main_tab_create);
            }
        }
        ThrowBitmapAnim anim = new ThrowBitmapAnim(this, sourceBound, wobbleAnim.getTargetRect(), sourceBmp);
        return anim;
    }

    /**
     * Each call adds another concurrent throw. The wobble must exist before createThrowAnim reads
     * its target rect, hence this order.
     */
    public void throwBitmap(View sourceView, View targetView) {
        this.targetView = targetView;
        ensureWobbleAnim(targetView);

        ThrowBitmapAnim anim = createThrowAnim(sourceView);
        animations.add(anim);
        anim.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animations != null && animations.size() > 0) {
            for (ThrowAnimTask anim : animations) {
                anim.draw(canvas);
            }
        }

        // The wobble is drawn last, on top of the throws, and draw() renders it only while it is
        // running.
        if (wobbleAnim != null) {
            wobbleAnim.draw(canvas);
        }
    }

    public void setAnimListener(AnimEndListener animCallback) {
        this.animCallback = animCallback;
    }

    /**
     * Affects only throws created after this call. When it is null, the source view itself is
     * snapshotted.
     */
    public final void setThrowDrawable(Drawable throwDrawable) {
        this.throwDrawable = throwDrawable;
    }
}
