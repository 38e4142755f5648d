/*
 * Draws a looping white ring animation centred in the view's padded area. ArcAnimator advances
 * rotation, pulse and a cycle count once per display frame and invalidates the view, and onDraw
 * passes those values to ArcDrawer, which turns them into stroked arcs and circles. onMeasure must
 * configure ArcDrawer before the first frame is drawn, because its paint and bounds are created
 * there. The first cycle is an intro in which an inner arc fades in and the outer ring narrows.
 * Later cycles repeat a pulsing pair of inner arcs and a gap that moves outward through the outer
 * ring.
 */
package com.dalnezo.makefont.createrttf.ocr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Arc animation view
 */
public class ArcProgressView extends View {

    private ArcAnimator animator;
    private ArcDrawer   drawer;

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelpers();
    }

    public ArcProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelpers();
    }

    /**
     * Start animation
     */
    void startAnimation() {
        // start() resets every animation value, so the intro cycle replays on each call.
        // OcrLoadingView calls this both from attach and from onAttachedToWindow, and the
        // removeCallbacks in start keeps that double call to a single frame loop.
        animator.start();
    }

    /**
     * Stop animation
     */
    void stopAnimation() {
        // Clearing the running flag as well as the pending callbacks means a frame callback that
        // is already queued returns without posting itself again.
        animator.stop();
    }


    private void initHelpers() {
        animator = new ArcAnimator(this);
        drawer = new ArcDrawer();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Padding is removed from the measured sizes, and the drawer is configured only when both
        // results are positive, so a zero-size pass leaves the earlier geometry in place.
        int realWidth  = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int realHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        if (realWidth > 0 && realHeight > 0) {
            float centerX = getPaddingLeft() + realWidth * 0.5f;
            float centerY = getPaddingTop() + realHeight * 0.5f;
            // Radii are fractions of the smaller side. For a 200px square, radius is 60,
            // innerRadius is 66 and outerRadius is 100, so the outer ring reaches the padded edge.
            float diameter = Math.min(realWidth, realHeight);
            drawer.configure(centerX, centerY, diameter * 0.3f, diameter * 0.33f, diameter * 0.5f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawer.drawFrame(canvas, animator.cycles, animator.rotation, animator.pulse);
    }


    private static class ArcDrawer {

        private float radius;
        private float innerRadius;
        private float outerRadius;
        private float arcGap;
        private float lineGap;

        private float centerX;
        private float centerY;

        private RectF bounds;
        private Paint paint;
        private Interpolator interpolator;

        private void configure(float centerX, float centerY, float radius, float innerRadius, float outerRadius) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.bounds = new RectF();
            this.radius = radius;
            this.innerRadius = innerRadius;
            this.outerRadius = outerRadius;
            // 0.3 proportion of [innerRadius..outerRadius]
            this.arcGap = (outerRadius - innerRadius) * 0.3f;
            // With radius 60, arcGap is (100-66)*0.3 = 10.2, the width of the hole that travels
            // through the outer ring. lineGap is 2.4, the space between the two inner arcs of
            // later cycles.
            this.lineGap = 0.04f * radius;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // In stroke style every shape is a band whose width is set per call and centred on the
            // path's radius.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            interpolator = new AccelerateDecelerateInterpolator();
        }

        private void drawFrame(Canvas canvas, int cycles, float rotation, float pulse) {
            if (cycles == 0) {
                // first cycle: fade in the inner arc while the outer ring narrows
                float gapAlpha = interpolator.getInterpolation(rotation);
                // A negative sweep draws counter-clockwise. The sweep eases from 0 to -90 degrees
                // while the start angle turns a full circle and alpha climbs from 0 to 85.
                float sweep = -90f * gapAlpha;
                int alpha = (int) (85f * rotation);
                drawArc(canvas, 0, this.radius, 360 * rotation, sweep, alpha);
                // The ring's inner edge moves in from outerRadius to innerRadius + arcGap. With
                // the 200px numbers it goes from 100 to 76.2, passing 88.1 at rotation 0.5, and it
                // ends on the band the later cycles draw at rotation 0.
                float outerRadius = (this.outerRadius - (this.outerRadius - innerRadius - arcGap) * rotation);
                drawArc(canvas, outerRadius, this.outerRadius, 0, 360, alpha);
            } else {
                // later cycles: two pulsing inner arcs and a moving outer ring
                float gap = 0.05f * this.radius;
                // The split radius between the two inner arcs swings with pulse from gap to radius
                // - gap - lineGap. For radius 60 that is 3 to 54.6, so the 170-alpha arc thins as
                // the 85-alpha arc thickens.
                float outerLineRadius = gap + (this.radius - gap * 2 - lineGap) * pulse;
                float gapAlpha = interpolator.getInterpolation(pulse);
                float sweep = -90f * gapAlpha;
                drawArc(canvas, 0, outerLineRadius, 360 * rotation, sweep, 85);
                drawArc(canvas, outerLineRadius + lineGap, this.radius, 360 * rotation, sweep, 170);
                // drawSegment does not set alpha, so alpha is reset here after the last drawArc
                // left it at 170.
                paint.setAlpha(85);
                // outer is the outer edge of the moving gap and start is its inner edge. At
                // rotation 0 the gap spans 66 to 76.2, and by rotation 1 it has moved the full
                // ring width of 34.
                float outer = this.innerRadius + this.arcGap + (this.outerRadius - this.innerRadius) * rotation;
                float start = outer - this.arcGap;
                // Once the gap passes outerRadius, the overflow wraps to the inner edge. At
                // rotation 1, outer is 110.2, so the band from 76.2 to 100 is drawn, which is the
                // same band drawn at rotation 0.
                if (outer > this.outerRadius) {
                    drawSegment(canvas, this.innerRadius + (outer - this.outerRadius), start);
                } else {
                    // At rotation 0 this band is empty, because start equals innerRadius and
                    // drawSegment skips widths that are not positive.
                    drawSegment(canvas, this.innerRadius, start);
                    drawSegment(canvas, outer, this.outerRadius);
                }
            }

        }

        /**
         * @param inner inner radius of ring
         * @param outer outer radius of ring
         */
        private void drawArc(Canvas canvas, float inner, float outer, float startAngle, float sweep, int alpha) {
            // The stroke is centred on the path, so a path at the mid radius with width outer -
            // inner covers inner to outer. With inner 0 it fills out to outer.
            float averageRadius = (inner + outer) * 0.5f;
            bounds.set(centerX - averageRadius, centerY - averageRadius, centerX + averageRadius, centerY + averageRadius);
            paint.setStrokeWidth(outer - inner);
            paint.setAlpha(alpha);
            canvas.drawArc(bounds, startAngle, sweep, false, paint);
        }

        private void drawSegment(Canvas canvas, float radius0, float radius1) {
            if (radius1 > radius0) {
                paint.setStrokeWidth(radius1 - radius0);
                canvas.drawCircle(centerX, centerY, (radius1 + radius0) * 0.5f, paint);
            }
        }
    }

    /**
     * Each run happens on the view's UI thread through post or postOnAnimation, and it reposts
     * itself only while running is true.
     */
    private static class ArcAnimator implements Runnable {
        private int     cycles;
        private float   rotation;
        private float   pulse;
        private float   step;
        private boolean reverse;
        private boolean running;
        private final ArcProgressView view;

        private ArcAnimator(ArcProgressView view) {
            this.view = view;
            this.reverse = true;
            // A step of 0.02 makes one rotation cycle, and one rising or falling half of a pulse,
            // last about 50 frames.
            this.step = 0.02f;
        }

        private void start() {
            view.removeCallbacks(this);
            cycles = 0;
            reverse = true;
            rotation = 0f;
            pulse = 0f;
            running = true;
            view.post(this);
        }

        private void stop() {
            running = false;
            view.removeCallbacks(this);
        }

        @Override
        public void run() {
            if (running) {
                rotation += step;
                // A true reverse means pulse is rising. Pulse bounces between 0 and 1, is clamped
                // at each end and flips direction there, independent of when rotation wraps.
                pulse += reverse ? step : -step;
                if (pulse > 1f) {
                    pulse = 1f;
                    reverse = false;
                } else if (pulse < 0) {
                    pulse = 0f;
                    reverse = true;
                }
                // Each wrap increments cycles, and after the first wrap drawFrame switches from
                // the intro to the repeating pattern.
                if (rotation > 1f) {
                    rotation = 0f;
                    ++cycles;
                }
                view.invalidate();
                view.postOnAnimation(this);
            }
        }
    }
}
