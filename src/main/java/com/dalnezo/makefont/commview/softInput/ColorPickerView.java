/*
 * Draws a horizontal bar of 23 fixed colour swatches, with a preview square above and a cursor
 * below, and lets a colour be picked by touch or through setSelectedColor. onMeasure computes
 * every rectangle, and onDraw paints them. moveCursor shifts the cursor, the preview and the inner
 * selection square together and re-flags the selected swatch. A drag moves the cursor freely; on
 * release, ScrollAnimator glides it to the swatch centre. The listener hears a colour only when
 * the swatch differs from the last one reported.
 */
package com.dalnezo.makefont.commview.softInput;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        /**
         * fromTouch is true for changes from touch handling and false for changes from
         * setSelectedColor.
         */
        void onColorChanged(int newColor, boolean fromTouch);
    }

    private static final String TAG = "ColorPickerView";
    private List<ColorSwatch> swatches;
    private Paint paint;
    private Drawable barDrawable;
    private Drawable cursorDrawable;
    private Rect swatchBarRect;
    /**
     * swatchBounds is the swatch bar outset by 2 px and painted as a frame behind it.
     */
    private RectF swatchBounds;
    /**
     * previewRect, selectedRect and cursorRect move by the same offsets, so the preview and the
     * cursor stay centred over the selected swatch.
     */
    private Rect previewRect;
    private Rect cursorRect;
    private Rect selectedRect;
    private float cornerRadius;
    /**
     * Holds the last swatch reported to the listener, used to suppress repeat notifications.
     */
    private ColorSwatch selectedSwatch;
    private ScrollAnimator scrollAnimator;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        int[] sourceColors = new int[]{
                0xFFFFFFFF, 0xFFCBCBCC, 0xFF808080, 0xFF36302D, 0xFF222222,
                0xFFBF8145, 0xFF800000, 0xFFCC0000, 0xFFFF0001, 0xFFFF5602,
                0xFFFE7F00, 0xFFFFBF01, 0xFFA8E002, 0xFF6CBF01, 0xFF018C01,
                0xFF80D4FF, 0xFF0295FE, 0xFF0166CC, 0xFF001A66, 0xFF3C0065,
                0xFF76008C, 0xFFFE338E, 0xFFFFBFD4
        };
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barDrawable = getResources().getDrawable(R.drawable.product_edit_color_picker_bar_color_bg);
        cursorDrawable = getResources().getDrawable(R.drawable.product_edit_color_picker_cursor);
        previewRect = new Rect();
        selectedRect = new Rect();
        swatchBarRect = new Rect();
        cursorRect = new Rect();
        swatches = new ArrayList<>();
        for (int i = 0, n = sourceColors.length; i < n; i++) {
            int color = sourceColors[i];
            swatches.add(new ColorSwatch(i, n, color));
        }
        swatchBounds = new RectF();

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        cornerRadius = 5 * dm.density;
    }

    private boolean hasColor(int color) {
        for (ColorSwatch swatch : swatches) {
            if (swatch.color == color) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onMeasure(int width, int height) {
        final int iWidth = MeasureSpec.getSize(width);
        final int iHeight = MeasureSpec.getSize(height);
        final int iHeightMode = MeasureSpec.getMode(height);

        final Resources res = getResources();
        final DisplayMetrics dm = res.getDisplayMetrics();

        final float density = dm.density;
        final float innerSpacing = 10 * density;
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();

        float previewWidth = 34 * density;
        float previewHeight = previewWidth;
        float barHeight = 32 * density;
        float cursorWidth = 15 * density;
        float cursorHeight = 29 * density;
        int drawWidth = iWidth - paddingLeft - paddingRight;
        float drawHeight = iHeight - paddingTop - paddingBottom;
        // Content height is preview, gap, bar, gap, cursor: 34 + 10 + 32 + 10 + 29 = 115 dp.
        float minHeight = previewHeight + innerSpacing + barHeight + innerSpacing + cursorHeight;
        // Unless the height is EXACTLY, the view measures itself to the minimum content height
        // plus vertical padding.
        // Otherwise the content is centred vertically.
        if (iHeightMode != MeasureSpec.EXACTLY) {
            drawHeight = minHeight;
            height = MeasureSpec.makeMeasureSpec((int) (minHeight + paddingTop + paddingBottom), MeasureSpec.EXACTLY);
        }
        // For example, 155 dp of space leaves (155 − 115) / 2 = 20 dp above the content.
        float top = paddingTop + (drawHeight - minHeight) / 2f;

        previewRect.set(paddingLeft, (int) top, (int) (paddingLeft + previewWidth), (int) (top + previewHeight));
        int previewCornerRadius = (int) (12 * density);
        // selectedRect is a 24 dp square centred in the preview; onDraw fills it with the selected
        // colour.
        selectedRect.set(previewRect.centerX() - previewCornerRadius,
                previewRect.centerY() - previewCornerRadius,
                previewRect.centerX() + previewCornerRadius,
                previewRect.centerY() + previewCornerRadius
        );

        // The swatch pitch splits the width left after the preview into n − 1 steps. Swatch 0's
        // centre then sits under the preview centre, and the last swatch's centre is half a
        // preview width from the right edge. Example at density 1 with 364 px and no padding: (364
        // − 34) / 22 = 15 px.
        float spaceLength = (drawWidth - previewRect.width()) / (float) (swatches.size() - 1);
        // The bar is n pitches long and starts half a pitch left of the preview centre. With the
        // numbers above it is 345 px long, starting at 17 − 7.5, which casts to 9.
        float barLength = drawWidth - previewRect.width() + spaceLength;
        int barX = (int) (previewRect.centerX() - spaceLength / 2);
        int barY = (int) (previewRect.bottom + innerSpacing);

        swatchBarRect.set(barX, barY, (int) (barX + barLength), (int) (barY + barHeight));

        swatchBounds.set(
                swatchBarRect.left - 2,
                swatchBarRect.top - 2,
                swatchBarRect.right + 2,
                swatchBarRect.bottom + 2
        );
        ColorSwatch selectedSwatch = null;
        for (int i = 0, n = swatches.size(); i < n; i++) {
            ColorSwatch sw = swatches.get(i);
            float dx = swatchBarRect.left + i * spaceLength;

            // Swatch i spans from left + i·pitch to left + (i+1)·pitch. Neighbours share an edge,
            // and the bounds are laid out again on every measure.
            sw.bounds.set((int) dx, swatchBarRect.top, (int) (dx + spaceLength), swatchBarRect.bottom);
            if (sw.selected) {
                selectedSwatch = sw;
            }
        }
        float cursorX = previewRect.centerX() - (cursorWidth / 2f);
        float cursorY = swatchBarRect.bottom + innerSpacing;

        // The cursor and the preview are reset over swatch 0 here, so the call below moves them
        // back to whichever swatch is flagged.
        this.cursorRect.set((int) cursorX, (int) cursorY, (int) (cursorX + cursorWidth), (int) (cursorY + cursorHeight));

        if (null != selectedSwatch) {
            moveCursor(selectedSwatch.bounds.centerX(), false);
        }

        super.onMeasure(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        {
            paint.setColor(0xff666666);
            // Drawn first, so the swatches cover everything but its 2 px rim.
            canvas.drawRoundRect(swatchBounds, cornerRadius, cornerRadius, paint);
        }
        barDrawable.setBounds(previewRect);
        barDrawable.draw(canvas);
        //绘制颜色栏控件（首尾两格为圆角）
        for (int i = 0, n = swatches.size(); i < n; i++) {
            ColorSwatch sw = swatches.get(i);
            paint.setColor(sw.color);
            if (i == 0) {
                canvas.drawRoundRect(sw.bounds, cornerRadius, cornerRadius, paint);
                // Each end swatch is drawn rounded, then a plain rect over its inner half squares
                // off the corners that meet its neighbour.
                canvas.drawRect(sw.bounds.centerX(), sw.bounds.top, sw.bounds.right, sw.bounds.bottom, paint);
            } else if (i == n - 1) {
                canvas.drawRoundRect(sw.bounds, cornerRadius, cornerRadius, paint);
                canvas.drawRect(sw.bounds.left, sw.bounds.top, sw.bounds.centerX(), sw.bounds.bottom, paint);
            } else {
                canvas.drawRect(sw.bounds, paint);
            }
            //绘制颜色栏当前选择值（取色部分）
            if (sw.selected) {
                // The paint still holds this swatch's colour, so the preview square shows the
                // selected colour.
                canvas.drawRect(selectedRect, paint);
            }
        }

        //绘制颜色光标
        cursorDrawable.setBounds(cursorRect);
        cursorDrawable.draw(canvas);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the parent from taking over the drag and halts any glide still running.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (null != scrollAnimator) {
                    removeCallbacks(scrollAnimator);
                }
                // 跳过 break，继续执行 ACTION_MOVE 逻辑
            case MotionEvent.ACTION_MOVE:
                // The cursor follows the raw x without snapping. containsX lets the end swatches
                // claim touches past either end of the bar, so x = −20 still selects swatch 0.
                for (ColorSwatch sw : swatches) {
                    if (sw.containsX(x)) {
                        moveCursor(x, false);
                        notifyColorChanged(sw, true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                //点击后吸附滑动到新的位置
                for (ColorSwatch sw : swatches) {
                    if (sw.containsX(x)) {
                        // On release, the cursor glides to the centre of the swatch under the
                        // finger.
                        moveCursor(sw.bounds.centerX(), true);
                        notifyColorChanged(sw, true);
                        break;
                    }
                }
                break;
        }

        // Consumes every event, so the whole gesture stays with this view.
        return true;
    }

    private void moveCursor(float touchX, boolean animate) {
        // dx is truncated to whole pixels. A move of 5 px or less jumps at once instead of
        // animating.
        int dx = (int) (touchX - cursorRect.centerX());
        if (animate && Math.abs(dx) > 5) {
            if (null == scrollAnimator) {
                scrollAnimator = new ScrollAnimator();
            }
            // The animator later calls back in here with animate false, stepping toward touchX.
            scrollAnimator.startScroll(touchX);
        } else {
            cursorRect.offset(dx, 0);
            previewRect.offset(dx, 0);
            selectedRect.offset(dx, 0);
            for (ColorSwatch sw : swatches) {
                // The selected flag follows the position, so during a drag or a glide it passes
                // from swatch to swatch.
                sw.selected = sw.containsX(touchX);
            }
            invalidate();
        }
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setSelectedColor(int newColor) {
        // A colour outside the palette is only logged; the selection stays as it was.
        if (hasColor(newColor)) {
            LogUtil.logError(TAG, "setSelectedColor......color:" + Integer.toHexString(newColor));
            ColorSwatch currentSw = null;
            // Every swatch matching the colour is flagged, and currentSw ends as the last match.
            for (ColorSwatch sw : swatches) {
                if (sw.color == newColor) {
                    sw.selected = true;
                    currentSw = sw;
                } else {
                    sw.selected = false;
                }
            }
            if (null != currentSw) {
                // Before the first measure the bounds are empty, so the cursor stays put;
                // onMeasure later finds the flagged swatch and moves to it.
                if (currentSw.hasWidth()) {
                    moveCursor(currentSw.bounds.centerX(), false);
                }
                notifyColorChanged(currentSw, false);
            }
        } else {
            LogUtil.logWarning(TAG, "setSelectedColor......no color:" + Integer.toHexString(newColor));
        }
    }

    private void notifyColorChanged(ColorSwatch selectSw, boolean fromUser) {
        // selectedSwatch is updated only while a listener is set, so a listener attached later
        // still hears its first selection even if that colour is already shown.
        if (null != listener
                && null != selectSw && selectSw != selectedSwatch) {
            this.selectedSwatch = selectSw;
            listener.onColorChanged(selectSw.color, fromUser);
        }
    }

    /**
     * Holds one palette colour, its slot on the bar and whether it is selected; swatch 0 starts
     * out selected.
     */
    private static class ColorSwatch {
        private final int index;
        private final int count;
        private final int color;
        private final RectF bounds;
        private boolean selected;

        ColorSwatch(int index, int count, int color) {
            this.index = index;
            this.count = count;
            this.color = color;
            this.bounds = new RectF();
            this.selected = (index == 0);
        }

        /**
         * The first swatch has no left limit and the last has no right limit, so once bounds are
         * laid out every x falls in exactly one swatch.
         */
        boolean containsX(float dx) {
            if (index == 0) {
                return dx < bounds.right;
            } else if (index == count - 1) {
                return dx >= bounds.left;
            }
            return dx >= bounds.left && dx < bounds.right;
        }

        boolean hasWidth() {
            return bounds.width() > 0f;
        }
    }

    /**
     * Animates the cursor towards a target x position.
     */
    private class ScrollAnimator implements Runnable {
        private final Interpolator interpolator;

        private float startX;
        private float targetX;
        private float progress = 0f;

        public ScrollAnimator() {
            interpolator = new DecelerateInterpolator(2f);
        }

        private void startScroll(float targetX) {
            // Cancels any pending frame, so a new target starts from the cursor's current centre.
            removeCallbacks(this);

            this.targetX = targetX;
            this.startX = cursorRect.centerX();
            this.progress = 0f;
            post(this);
        }

        @Override
        public void run() {
            // Progress grows by 0.05 per frame, about twenty frames per glide. Once it passes 1,
            // no further frame is posted and the glide ends.
            if (progress <= 1f) {
                progress += 0.05f;

                // With factor 2 the motion eases out: most of the distance is covered early, and
                // the cursor slows near the target.
                final float interpolatedRatio = interpolator.getInterpolation(progress);
                int currentX = (int) (startX + ((targetX - startX) * interpolatedRatio));
                // Each frame places the cursor at the interpolated x, which also re-flags the
                // swatch under it.
                moveCursor(currentX, false);
                postOnAnimation(this);
            }
        }
    }
}
