/*
 * Draws a character bitmap inside a square view and lets the owner stretch it horizontally and
 * vertically around the centre of its content. updateRects fits the whole image width to the view,
 * centres the content rectangle, then scales both rectangles by scaleX and scaleY about that
 * centre, and onDraw stretches the bitmap into the result. When the scaled content spills past the
 * view, animateIfOutOfBounds runs a short animation back to the largest scales that fit and
 * reports each step through OnRecoverListener. The rectangles are rebuilt on measure, on
 * setScaleRatio and after a successful setImagePath.
 */
package com.dalnezo.makefont.createrttf.write.beautify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 编辑字体大小显示界面
 */
public class BeautifyFontsView extends View {
    /**
     * Supplies the bitmap and its ModelBitmapInfo rectangles.
     */
    private BeautifyFontController imageStore;
    private OnRecoverListener recoverListener;
    /**
     * 在整个画布上实际显示的矩形
     */
    private RectF imageRect;
    /**
     * 显示的矩形
     */
    private RectF viewRect;
    /**
     * Content rectangle after fitting and scaling, in view coordinates. It is compared against
     * viewRect to decide whether the recovery animation runs.
     */
    private RectF cropRect;

    /**
     * Current stretch factors; 1 means unstretched.
     */
    private float scaleX;
    private float scaleY;

    private ScaleAnimator scaleAnimator;

    public BeautifyFontsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRects();
    }

    public BeautifyFontsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRects();
    }

    private void initRects() {
        scaleX = 1;
        scaleY = 1;
        imageRect = new RectF();
        cropRect = new RectF();
        viewRect = new RectF();
        imageStore = new BeautifyFontController();
    }

    public class ScaleAnimator implements Runnable {
        private int frame;
        private float targetScaleX;
        private float targetScaleY;
        private float startScaleX;
        private float startScaleY;

        public void start() {
            boolean animation = false;
            // Recovers the unstretched width and solves for the scale at which the content exactly
            // matches the view width. A base of 180 at scaleX 2 gives a crop of 360 over a 300
            // view, a rate of 180, and a target of 1 + 120/180, about 1.67.
            if (cropRect.width() > viewRect.width()) {
                animation = true;
                float cropWidth = cropRect.width();//当前图片宽度或者高度
                float width = cropWidth / scaleX;
                float rate = (cropWidth - width) / (scaleX - 1.0f);
                float rateWidth = (viewRect.width() - width) / rate;
                targetScaleX = 1 + rateWidth;
            } else {
                targetScaleX = scaleX;
            }
            if (cropRect.height() > viewRect.height()) {
                animation = true;
                float cropHeight = cropRect.height();//当前图片宽度或者高度
                float height = cropHeight / scaleY;
                // At scale 1 the rate uses the unstretched height directly instead of dividing by
                // zero.
                float rate = scaleY == 1.0f ? height : (cropHeight - height) / (scaleY - 1.0f);
                float rateHeight = (viewRect.height() - height) / rate;
                targetScaleY = 1 + rateHeight;
            } else {
                targetScaleY = scaleY;
            }
            if (animation) {
                frame = 0;
                startScaleX = scaleX;
                startScaleY = scaleY;
                // Drops any queued run so a restart begins again from frame 0.
                removeCallbacks(this);
                post(this);
            }
        }

        @Override
        public void run() {
            // Ten linear steps from the start scale to the target scale, one per animation frame.
            // The eleventh call sets the exact target, reports it once more and stops reposting.
            if (frame < 10) {
                frame++;
                float fraction = frame * 1.0f / 10;
                float scaleX = startScaleX + fraction * (targetScaleX - startScaleX);
                float scaleY = startScaleY + fraction * (targetScaleY - startScaleY);
                setScaleRatio(scaleX, scaleY);
                postOnAnimation(this);
                if (recoverListener != null) {
                    recoverListener.onRecover(scaleX, scaleY);
                }
            } else {
                setScaleRatio(targetScaleX, targetScaleY);
                if (recoverListener != null) {
                    recoverListener.onRecover(targetScaleX, targetScaleY);
                }
            }
        }
    }

    private void scaleRect(RectF rect, float scale) {
        rect.left *= scale;
        rect.top *= scale;
        rect.right *= scale;
        rect.bottom *= scale;
    }

    private void startScaleAnimation() {
        if (scaleAnimator == null) {
            scaleAnimator = new ScaleAnimator();
        }
        scaleAnimator.start();
    }


    /**
     * 更新显示的矩形
     */
    private void updateRects() {
        ModelBitmapInfo info = imageStore.getInfo();
        if (info != null && info.outRect.width() > 0) {
            // Fits the image's outer width to the view width: a 300 px view with an outRect width
            // of 100 gives a scale of 3.
            float scale = viewRect.width() * 1.0f / info.outRect.width();
            imageRect.set(info.outRect);//原定义老图片
            cropRect.set(info.contentRect);//原定义裁切
            //1，放大的大小；
            scaleRect(imageRect, scale);
            scaleRect(cropRect, scale);

            //2，中心点移动
            float wOffset = viewRect.centerX() - cropRect.centerX();
            float hOffset = viewRect.centerY() - cropRect.centerY();
            imageRect.offset(wOffset, hOffset);
            cropRect.offset(wOffset, hOffset);

            //3，截止到这里，就是为止全部移动到了view的中心
            float centerX = cropRect.centerX();
            float centerY = cropRect.centerY();

            //4，开始向上缩放，在这里是最重要的，一个是包在原廓里面，一个是保持原样；
            cropRect.left += (int) ((cropRect.left - centerX) * (scaleX - 1));
            cropRect.top += (int) ((cropRect.top - centerY) * (scaleY - 1));
            cropRect.right += (int) ((cropRect.right - centerX) * (scaleX - 1));
            cropRect.bottom += (int) ((cropRect.bottom - centerY) * (scaleY - 1));

            imageRect.left += (int) ((imageRect.left - centerX) * (scaleX - 1));
            imageRect.top += (int) ((imageRect.top - centerY) * (scaleY - 1));
            imageRect.right += (int) ((imageRect.right - centerX) * (scaleX - 1));
            imageRect.bottom += (int) ((imageRect.bottom - centerY) * (scaleY - 1));

        }
    }

    /**
     * 截止到播放动画的时候就可以播放动画了 里面的这部分矩形就不包括全部的矩形；
     */

    public void animateIfOutOfBounds() {
        if (!viewRect.contains(cropRect)) {
            startScaleAnimation();
        }
    }


    public void setScaleRatio(float scaleX, float scaleY) {
        String msg = "setScaleRatio...." + scaleX + ", " + scaleY;

        this.scaleX = scaleX;
        this.scaleY = scaleY;
        updateRects();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (imageStore.getBitmap() != null) {
            // The bitmap is stretched into imageRect with no paint, so it fills exactly the
            // computed rectangle.
            canvas.drawBitmap(imageStore.getBitmap(), null, imageRect, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces a square of the smaller measured side, so viewRect and the fitting scale are
        // square. A zero dimension falls back to default measuring and leaves viewRect unchanged.
        int wms = MeasureSpec.getSize(widthMeasureSpec);
        int hms = MeasureSpec.getSize(heightMeasureSpec);
        if (wms > 0 && hms > 0) {
            int size = Math.min(wms, hms);
            viewRect.set(0, 0, size, size);
            int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            super.onMeasure(spec, spec);
            updateRects();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public void setImagePath(String path) {
        // The rectangles and display are refreshed only if the controller reports the load
        // succeeded.
        if (imageStore.loadImagePath(path)) {
            updateRects();
            invalidate();
        }
    }

    public void setOnRecoverListener(OnRecoverListener recoverListener) {
        this.recoverListener = recoverListener;
    }

    /**
     * Called with each scale pair the animation applies, including the final target.
     */
    public interface OnRecoverListener {
        void onRecover(float scaleX, float scaleY);
    }
}
