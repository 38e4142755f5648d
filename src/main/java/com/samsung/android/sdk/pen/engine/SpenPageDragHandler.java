/*
 * Drives a horizontal page-turn drag between the current page and its previous and next
 * neighbours, drawing cropped slices of each page's bitmap layers side by side.
 * setScreenResolution and setCanvasInfo must run before setPageDoc, which derives each page's
 * scale and screen rectangle from them. onTouch follows down, move and up events, calculateRect
 * turns the current x into source and destination rectangles for the left and right screenshots,
 * and drawAnimation paints them. On release, getDirection picks previous (0), next (1) or stay
 * (2), and either a ValueAnimator slides the rest of the way or the listener gets onRelease and
 * onFinish at once. mWorking, mAnimating and mForceWorking decide which events are acted on.
 */
package com.samsung.android.sdk.pen.engine;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.samsung.android.sdk.pen.document.SpenPageDoc;

import java.util.ArrayList;
import java.util.Iterator;

class SpenPageDragHandler {
    private static final float PAGE_TURN_ANIMATION_THRESHOLD = 50f;
    private static final float PAGE_TURN_TAP_THRESHOLD = 50f;
    private static final String TAG = "SpenPageTurn";
    private ValueAnimator mAnimator;
    private boolean mAnimating;
    private int mCanvasHeight;
    private int mCanvasWidth;
    private Drawable mDrawableShadow;
    private static final float EPSILON = 1.0E-7f;
    private static final int PAGE_ADD_ANIMATION_DURATION = 300;
    private static final int PAGE_TURN_ANIMATION_DURATION = 200;
    private Paint mBackPaint;
    public static final int PAGE_TRANSITION_EFFECT_LEFT = 0;
    public static final int PAGE_TRANSITION_EFFECT_RIGHT = 1;
    public static final int PAGE_TRANSITION_EFFECT_NONE = 2;
    /**
     * The x that the drag offset is measured from; calculateRect moves it to the finger when there
     * is no neighbour to reveal, and startAnimator pins it to 0 or the canvas's right edge.
     */
    private float mDownX = 0.0f;
    private float mPrevX = 0.0f;
    private float mDx = 0.0f;
    /**
     * Total absolute horizontal travel since the down event, compared with 50 px to tell a tap
     * from a drag.
     */
    private float mMoveSumX = 0.0f;
    private Listener mListener = null;
    private PageInfo mPageInfo = new PageInfo();
    private PageInfo mPrevPageInfo = new PageInfo();
    private PageInfo mNextPageInfo = new PageInfo();
    private Screenshot mLeftScreen = new Screenshot();
    private Screenshot mRightScreen = new Screenshot();
    /**
     * True from a down event (or a programmatic turn) until the gesture finishes or its animation
     * ends.
     */
    private boolean mWorking = false;
    private boolean mNeedAnimation = false;
    private boolean mTap = false;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    /**
     * Set only by the public startAnimator; while true, onTouch ignores gestures and finish() does
     * nothing, until the animation ends.
     */
    private boolean mForceWorking = false;

    /**
     * Direction arguments use 0 for the previous page, 1 for the next page and 2 for staying on
     * the current page.
     */
    public interface Listener {
        void onDrag();

        void onFinish(int direction, float panY);

        void onRelease(int direction);

        void onUpdate();
    }

    SpenPageDragHandler(Listener listener) {
        this.mListener = listener;
    }

    /**
     * src is in page-bitmap pixels and dst in screen pixels; every bitmap in layer is drawn with
     * the same pair.
     */
    private static class Screenshot {
        public ArrayList<Bitmap> layer;
        public Rect src = new Rect();
        public Rect dst = new Rect();

        public void clean() {
            this.src.setEmpty();
            this.dst.setEmpty();
            this.layer = null;
        }
    }

    /**
     * width and height are in page units, ratio is canvas pixels per page unit, start/end give the
     * page's on-screen rectangle, and panY is its vertical scroll.
     */
    private static class PageInfo {
        ArrayList<Bitmap> canvasLayer;
        public int endX;
        public int endY;
        public int height;
        SpenPageDoc pageDoc;
        public float panY;
        public float ratio;
        public int startX;
        public int startY;
        public int width;

        public void clean() {
            this.pageDoc = null;
            this.canvasLayer = null;
            this.width = 0;
            this.height = 0;
            this.ratio = 1.0f;
            this.startX = 0;
            this.endX = 0;
            this.startY = 0;
            this.endY = 0;
            this.panY = 0.0f;
        }
    }

    public void setDrawableShadow(Drawable drawable) {
        this.mDrawableShadow = drawable;
    }

    /**
     * Only the current page's origin is stored here; setPageDoc copies it to the neighbours.
     */
    public void setCanvasInfo(int x, int y, int width, int height) {
        String message = "page drag: setCanvasInfo: x = " + x + ", y = " + y + ", w = " + width + ", h = " + height;
        this.mPageInfo.startX = x;
        this.mPageInfo.startY = y;
        this.mCanvasWidth = width;
        this.mCanvasHeight = height;
    }

    /**
     * Scales each page to the canvas width. Example: canvas 1080 wide, page 720x1000 gives ratio
     * 1.5 and endY = startY + 1500. A neighbour of the same size reuses these values; a different
     * one is fit to the width and centred vertically if it is shorter than the screen: 540x600 on
     * a 2000 px screen gives ratio 2.0, scaled height 1200, startY = (2000 - 1200) / 2 = 400 and
     * endY 1600.
     */
    public void setPageDoc(SpenPageDoc prevPage, SpenPageDoc page, SpenPageDoc nextPage, ArrayList<Bitmap> prevLayer, ArrayList<Bitmap> layer, ArrayList<Bitmap> nextLayer) {
        this.mPageInfo.pageDoc = page;
        this.mPageInfo.canvasLayer = layer;
        this.mPageInfo.width = page.getWidth();
        this.mPageInfo.height = page.getHeight();
        this.mPageInfo.ratio = ((float) this.mCanvasWidth) / ((float) this.mPageInfo.width);
        this.mPageInfo.endX = this.mPageInfo.startX + this.mCanvasWidth;
        this.mPageInfo.endY = (int) (((float) this.mPageInfo.startY) + (this.mPageInfo.ratio * ((float) this.mPageInfo.height)));
        this.mPrevPageInfo.pageDoc = prevPage;
        this.mPrevPageInfo.canvasLayer = prevLayer;
        if (this.mPrevPageInfo.pageDoc != null) {
            this.mPrevPageInfo.width = prevPage.getWidth();
            this.mPrevPageInfo.height = prevPage.getHeight();
            this.mPrevPageInfo.startX = this.mPageInfo.startX;
            this.mPrevPageInfo.endX = this.mPageInfo.endX;
            if (this.mPrevPageInfo.width == this.mPageInfo.width && this.mPrevPageInfo.height == this.mPageInfo.height) {
                this.mPrevPageInfo.ratio = this.mPageInfo.ratio;
                this.mPrevPageInfo.startY = this.mPageInfo.startY;
                this.mPrevPageInfo.endY = this.mPageInfo.endY;
            } else {
                this.mPrevPageInfo.ratio = ((float) this.mCanvasWidth) / ((float) this.mPrevPageInfo.width);
                // A neighbour taller than the screen is top-aligned, so it can be scrolled with
                // panY.
                if (((float) this.mPrevPageInfo.height) * this.mPrevPageInfo.ratio > ((float) this.mScreenHeight)) {
                    this.mPrevPageInfo.startY = 0;
                } else {
                    this.mPrevPageInfo.startY = (int) ((((float) this.mScreenHeight) - (this.mPrevPageInfo.ratio * ((float) this.mPrevPageInfo.height))) / 2.0f);
                }
                this.mPrevPageInfo.endY = (int) (((float) this.mPrevPageInfo.startY) + (this.mPrevPageInfo.ratio * ((float) this.mPrevPageInfo.height)));
            }
        }
        this.mNextPageInfo.pageDoc = nextPage;
        this.mNextPageInfo.canvasLayer = nextLayer;
        if (this.mNextPageInfo.pageDoc != null) {
            this.mNextPageInfo.width = nextPage.getWidth();
            this.mNextPageInfo.height = nextPage.getHeight();
            this.mNextPageInfo.startX = this.mPageInfo.startX;
            this.mNextPageInfo.endX = this.mPageInfo.endX;
            if (this.mNextPageInfo.width == this.mPageInfo.width && this.mNextPageInfo.height == this.mPageInfo.height) {
                this.mNextPageInfo.ratio = this.mPageInfo.ratio;
                this.mNextPageInfo.startY = this.mPageInfo.startY;
                this.mNextPageInfo.endY = this.mPageInfo.endY;
            } else {
                this.mNextPageInfo.ratio = ((float) this.mCanvasWidth) / ((float) this.mNextPageInfo.width);
                if (((float) this.mNextPageInfo.height) * this.mNextPageInfo.ratio > ((float) this.mScreenHeight)) {
                    this.mNextPageInfo.startY = 0;
                } else {
                    this.mNextPageInfo.startY = (int) ((((float) this.mScreenHeight) - (this.mNextPageInfo.ratio * ((float) this.mNextPageInfo.height))) / 2.0f);
                }
                this.mNextPageInfo.endY = (int) (((float) this.mNextPageInfo.startY) + (this.mNextPageInfo.ratio * ((float) this.mNextPageInfo.height)));
            }
        }
        // If the scaled page is more than one pixel taller than the stored canvas height, the
        // canvas height grows so endY covers the whole page; a one-pixel gap from rounding is left
        // alone.
        int canvasHeight = (int) (((float) this.mPageInfo.height) * this.mPageInfo.ratio);
        if (canvasHeight - this.mCanvasHeight > 1) {
            this.mCanvasHeight = canvasHeight;
            this.mPageInfo.endY = this.mPageInfo.startY + this.mCanvasHeight;
        }
        String message = "page drag: pageWidth = " + this.mPageInfo.width + ", pageHeight = " + this.mPageInfo.height + ", ratio = " + this.mPageInfo.ratio;
    }

    /**
     * Truncated toward zero to a whole pixel, as onTouch also does.
     */
    public void setPanY(float panY) {
        this.mPageInfo.panY = (float) ((int) panY);
    }

    public void setScreenResolution(int width, int height) {
        this.mScreenWidth = width;
        this.mScreenHeight = height;
    }

    /**
     * Picks which pages occupy the left and right screenshots: type 0 shows previous and current,
     * type 1 shows current and next, and type 2 shows only the current page. dx is clamped to one
     * canvas width either way. At dx 0, mDownX decides: 0 (set for a turn to the previous page)
     * gives type 0, and the canvas's right edge gives type 1.
     */
    private void calculateRect(float x) {
        int type;
        float dx = x - this.mDownX;
        if (dx < ((float) (-this.mCanvasWidth))) {
            dx = (float) (-this.mCanvasWidth);
        } else if (dx > ((float) this.mCanvasWidth)) {
            dx = (float) this.mCanvasWidth;
        }
        if (dx > 0.0f) {
            type = 0;
        } else if (dx < 0.0f) {
            type = 1;
        } else if (this.mDownX == 0.0f) {
            type = 0;
        } else if (Math.abs(this.mDownX - ((float) (this.mPageInfo.startX + this.mCanvasWidth))) < 1.0E-7f) {
            type = 1;
        } else {
            type = 2;
        }
        float dxLeft = 0.0f;
        float dxRight = 0.0f;
        PageInfo pageLeft = this.mPageInfo;
        PageInfo pageRight = this.mPageInfo;
        if (type == 0) {
            this.mLeftScreen.layer = this.mPrevPageInfo.canvasLayer;
            this.mRightScreen.layer = this.mPageInfo.canvasLayer;
            // A neighbour follows the current page's scroll only if it is top-aligned, clamped to
            // its own scroll range; a centred neighbour or an unscrolled current page leaves it at
            // 0. Example: scaled height 2500 on a 2000 px screen gives maxY 500, so a current panY
            // of 800 becomes 500.
            if (this.mPageInfo.panY == 0.0f) {
                this.mPrevPageInfo.panY = 0.0f;
            } else if (this.mPrevPageInfo.startY == 0) {
                this.mPrevPageInfo.panY = this.mPageInfo.panY;
                float maxY = (((float) this.mPrevPageInfo.height) * this.mPrevPageInfo.ratio) - ((float) this.mScreenHeight);
                if (this.mPageInfo.panY > maxY) {
                    this.mPrevPageInfo.panY = maxY;
                }
            } else {
                this.mPrevPageInfo.panY = 0.0f;
            }
            pageLeft = this.mPrevPageInfo;
            // Converts the screen offset into page units for each page's own scale, e.g. dx 300 at
            // ratio 1.5 gives 200.
            dxLeft = (float) ((int) (dx / pageLeft.ratio));
            pageRight = this.mPageInfo;
            dxRight = (float) ((int) (dx / pageRight.ratio));
        } else if (type != 1) {
            this.mLeftScreen.layer = this.mRightScreen.layer = this.mPageInfo.canvasLayer;
        } else {
            this.mLeftScreen.layer = this.mPageInfo.canvasLayer;
            this.mRightScreen.layer = this.mNextPageInfo.canvasLayer;
            if (this.mPageInfo.panY == 0.0f) {
                this.mNextPageInfo.panY = 0.0f;
            } else if (this.mNextPageInfo.startY == 0) {
                this.mNextPageInfo.panY = this.mPageInfo.panY;
                float maxY2 = (((float) this.mNextPageInfo.height) * this.mNextPageInfo.ratio) - ((float) this.mScreenHeight);
                if (this.mPageInfo.panY > maxY2) {
                    this.mNextPageInfo.panY = maxY2;
                }
            } else {
                this.mNextPageInfo.panY = 0.0f;
            }
            pageLeft = this.mPageInfo;
            dxLeft = (float) ((int) (dx / pageLeft.ratio));
            pageRight = this.mNextPageInfo;
            dxRight = (float) ((int) (dx / pageRight.ratio));
        }
        if (dx > 0.0f) {
            if (this.mPrevPageInfo.pageDoc != null) {
                Rect rect = this.mLeftScreen.src;
                int leftWidth = pageLeft.width;
                float leftPanY = pageLeft.panY;
                int leftHeight = pageLeft.height;
                // The previous page's rightmost dxLeft columns fill the first dx screen pixels,
                // and the current page, with its last dxRight columns cut off, fills the rest.
                // Example: width 720, dxLeft 200 takes source x 520 to 720 into startX to startX +
                // 300.
                rect.set(leftWidth - ((int) dxLeft), (int) leftPanY, leftWidth, ((int) pageLeft.panY) + leftHeight);
                this.mLeftScreen.dst.set(pageLeft.startX, pageLeft.startY, (int) (((float) pageLeft.startX) + dx), pageLeft.endY);
                int rightWidth = pageRight.width;
                int rightHeight = pageRight.height;
                this.mRightScreen.src.set(0, (int) pageRight.panY, rightWidth - ((int) dxRight), ((int) pageRight.panY) + rightHeight);
                this.mRightScreen.dst.set((int) (((float) pageRight.startX) + dx), pageRight.startY, pageRight.endX, pageRight.endY);
                return;
            }
            // With no previous page, the anchor follows the finger so the offset stays zero and
            // the current page is drawn unshifted and whole.
            this.mDownX = x;
            this.mLeftScreen.src.setEmpty();
            this.mLeftScreen.dst.setEmpty();
            int rightWidth = pageRight.width;
            int rightHeight = pageRight.height;
            this.mRightScreen.src.set(0, (int) pageRight.panY, rightWidth, ((int) pageRight.panY) + rightHeight);
            this.mRightScreen.dst.set(pageRight.startX, pageRight.startY, pageRight.endX, pageRight.endY);
        } else if (dx < 0.0f) {
            if (this.mNextPageInfo.pageDoc != null) {
                Rect leftSrc = this.mLeftScreen.src;
                int leftWidth = pageLeft.width;
                int leftHeight = pageLeft.height;
                // The current page loses its first -dxLeft columns and shrinks to end -dx pixels
                // before endX, and the next page's first -dxRight columns fill that last strip.
                leftSrc.set(-((int) dxLeft), (int) pageLeft.panY, leftWidth, ((int) pageLeft.panY) + leftHeight);
                this.mLeftScreen.dst.set(pageLeft.startX, pageLeft.startY, pageLeft.endX + ((int) dx), pageLeft.endY);
                Rect rightSrc = this.mRightScreen.src;
                int rightHeight = pageRight.height;
                rightSrc.set(0, (int) pageRight.panY, -((int) dxRight), ((int) pageRight.panY) + rightHeight);
                this.mRightScreen.dst.set(((int) dx) + pageRight.endX, pageRight.startY, pageRight.endX, pageRight.endY);
                return;
            }
            // With no next page, the anchor follows the finger and only the current page is drawn,
            // full size.
            this.mDownX = x;
            int leftWidth = pageLeft.width;
            int leftHeight = pageLeft.height;
            this.mLeftScreen.src.set(0, (int) pageLeft.panY, leftWidth, ((int) pageLeft.panY) + leftHeight);
            this.mLeftScreen.dst.set(pageLeft.startX, pageLeft.startY, pageLeft.endX, pageLeft.endY);
            this.mRightScreen.src.setEmpty();
            this.mRightScreen.dst.setEmpty();
        } else if (this.mDownX == 0.0f) {
            this.mLeftScreen.src.setEmpty();
            this.mLeftScreen.dst.setEmpty();
            int rightWidth = pageRight.width;
            int rightHeight = pageRight.height;
            this.mRightScreen.src.set(0, (int) pageRight.panY, rightWidth, ((int) pageRight.panY) + rightHeight);
            this.mRightScreen.dst.set(pageRight.startX, pageRight.startY, pageRight.endX, pageRight.endY);
        } else {
            int leftWidth = pageLeft.width;
            int leftHeight = pageLeft.height;
            this.mLeftScreen.src.set(0, (int) pageLeft.panY, leftWidth, ((int) pageLeft.panY) + leftHeight);
            this.mLeftScreen.dst.set(pageLeft.startX, pageLeft.startY, pageLeft.endX, pageLeft.endY);
            this.mRightScreen.src.setEmpty();
            this.mRightScreen.dst.setEmpty();
        }
    }

    /**
     * Full-width drags turn without animation. Drags beyond an eighth of the canvas width turn
     * with animation if that neighbour exists and otherwise stay put. Shorter drags past 50 px
     * animate back, and anything smaller stays without animation. Example with canvas 1080 (eighth
     * 135): dx 200 with a previous page gives 0 animated, dx 100 gives 2 animated back, dx 30
     * gives 2 at once.
     */
    private int getDirection(float dx) {
        if (dx >= ((float) this.mCanvasWidth)) {
            this.mNeedAnimation = false;
            return 0;
        } else if (dx <= ((float) (-this.mCanvasWidth))) {
            this.mNeedAnimation = false;
            return 1;
        } else if (dx == 0.0f) {
            this.mNeedAnimation = false;
            return 2;
        } else if (dx > ((float) (this.mCanvasWidth / 8))) {
            if (this.mPrevPageInfo.pageDoc == null) {
                this.mNeedAnimation = false;
                return 2;
            }
            this.mNeedAnimation = true;
            return 0;
        } else if (dx < ((float) (this.mCanvasWidth / 8)) * -1.0f) {
            if (this.mNextPageInfo.pageDoc == null) {
                this.mNeedAnimation = false;
                return 2;
            }
            this.mNeedAnimation = true;
            return 1;
        } else if (dx > 50.0f || dx < 50.0f * -1.0f) {
            // Short drag: animate back to the current page
            this.mNeedAnimation = true;
            return 2;
        } else {
            this.mNeedAnimation = false;
            return 2;
        }
    }

    /**
     * Turns a page without a gesture. mDownX is pinned to the left or right canvas edge so the
     * slide runs a full canvas width from there. Any direction other than 0 or 1 is ignored.
     */
    public void startAnimator(int direction) {
        if (direction == 0) {
            this.mDownX = 0.0f;
        } else if (direction == 1) {
            this.mDownX = (float) (this.mPageInfo.startX + this.mCanvasWidth);
        } else {
            return;
        }
        this.mWorking = true;
        this.mForceWorking = true;
        if (this.mListener != null) {
            this.mListener.onRelease(direction);
        }
        startAnimator(direction, this.mDownX, 300);
    }

    /**
     * Case 0 and 1 end one canvas width past mDownX, which calculateRect clamps to a complete
     * turn. Case 2 evaluates to mDownX, bringing the offset back to zero. Example: release at x
     * 600 with mDownX 500 and direction 2 animates 600 to 500.
     */
    private void startAnimator(final int direction, final float startX, int duration) {
        float endX = 0.0f;
        switch (direction) {
            case 0:
                endX = this.mDownX + ((float) this.mCanvasWidth);
                break;
            case 1:
                endX = this.mDownX - ((float) this.mCanvasWidth);
                break;
            case 2:
                endX = startX - (startX - this.mDownX);
                break;
        }
        this.mAnimator = ValueAnimator.ofFloat(startX, endX);
        this.mAnimator.setDuration((long) duration);
        // API 21 and up get an ease-out curve; older versions run linearly.
        if (Build.VERSION.SDK_INT >= 21) {
            this.mAnimator.setInterpolator(new PathInterpolator(0.0f, 0.0f, 0.2f, 1.0f));
        } else {
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            linearInterpolator.getInterpolation(0.8f);
            this.mAnimator.setInterpolator(linearInterpolator);
        }
        this.mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float update = ((Float) animator.getAnimatedValue()).floatValue();
                // Frames equal to the start value are skipped. mDx is kept in step with the drawn
                // offset so a touch that interrupts the animation can resume from it.
                if (startX != update) {
                    SpenPageDragHandler.this.calculateRect(update);
                    SpenPageDragHandler.this.mDx = update - SpenPageDragHandler.this.mDownX;
                    if (SpenPageDragHandler.this.mListener != null) {
                        SpenPageDragHandler.this.mListener.onUpdate();
                    }
                }
            }
        });
        this.mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                SpenPageDragHandler.this.mAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android calls onAnimationEnd after a cancel as well. Because onAnimationCancel
                // clears mAnimating first, a cancelled slide skips onFinish and leaves mWorking
                // set, so an interrupting touch continues the same drag.
                if (SpenPageDragHandler.this.mAnimating) {
                    SpenPageDragHandler.this.mWorking = false;
                    SpenPageDragHandler.this.mAnimating = false;
                    if (SpenPageDragHandler.this.mListener != null) {
                        SpenPageDragHandler.this.mListener.onFinish(direction, SpenPageDragHandler.this.getPanY(direction));
                    }
                    SpenPageDragHandler.this.mDx = 0.0f;
                }
                SpenPageDragHandler.this.mForceWorking = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                SpenPageDragHandler.this.mAnimating = false;
            }
        });
        this.mAnimator.start();
    }

    /**
     * panY is recorded on every event, even while a forced turn is animating.
     */
    public void onTouch(MotionEvent event, float panY) {
        if (this.mPageInfo.pageDoc != null) {
            // Tool type 2 is MotionEvent.TOOL_TYPE_STYLUS: a stylus joining as a second pointer
            // ends the drag and reports it.
            if (this.mWorking && event.getPointerCount() > 1 && event.getToolType(1) == 2) {
                finish(true);
            }
            this.mPageInfo.panY = (float) ((int) panY);
            this.mNeedAnimation = false;
            if (this.mForceWorking) {
                this.mDx = 0.0f;
                this.mTap = false;
                return;
            }
            // Masked action codes: 0 down, 1 up, 2 move, 5 secondary pointer down.
            switch (event.getAction() & 255) {
                case 0:
                    if (this.mAnimating) {
                        // Touching during an animation grabs the page where it is: the anchor is
                        // shifted so the current offset stays under the finger.
                        this.mDownX = event.getX() - this.mDx;
                        this.mAnimator.cancel();
                    } else {
                        this.mWorking = true;
                        this.mMoveSumX = 0.0f;
                        this.mPrevX = event.getX();
                        this.mDownX = this.mPrevX;
                        this.mDx = 0.0f;
                    }
                    calculateRect(event.getX());
                    return;
                case 1:
                    if (this.mWorking) {
                        float x = event.getX();
                        // The direction comes from the total offset from the anchor, not from the
                        // last move.
                        int direction = getDirection(x - this.mDownX);
                        if (this.mNeedAnimation) {
                            this.mListener.onRelease(direction);
                            startAnimator(direction, x, 200);
                        } else {
                            // No animation: the rectangles are reset to zero offset. The listener
                            // is skipped only when moves stayed under 50 px; a down and up with no
                            // move in between still reports direction 2.
                            calculateRect(this.mDownX);
                            this.mWorking = false;
                            if (!this.mTap) {
                                this.mListener.onRelease(direction);
                                this.mListener.onFinish(direction, getPanY(direction));
                            }
                            this.mDx = 0.0f;
                        }
                        this.mTap = false;
                        return;
                    }
                    return;
                case 2:
                    if (this.mWorking) {
                        float x2 = event.getX();
                        // Movement is summed as absolute distance, so back-and-forth motion also
                        // counts toward the 50 px threshold. Each move adds only its own step.
                        this.mMoveSumX += Math.abs(x2 - this.mPrevX);
                        this.mPrevX = x2;
                        this.mDx = x2 - this.mDownX;
                        // Until 50 px of travel, the gesture counts as a tap and the page is not
                        // redrawn.
                        if (this.mMoveSumX >= 50.0f || this.mMoveSumX <= 50.0f * -1.0f) {
                            this.mTap = false;
                            if (this.mListener != null) {
                                this.mListener.onDrag();
                            }
                            calculateRect(event.getX());
                            this.mPrevX = x2;
                            return;
                        }
                        this.mTap = true;
                        return;
                    }
                    return;
                case 3:
                case 4:
                default:
                    return;
                // A second pointer touching down ends the drag.
                case 5:
                    finish(true);
                    return;
            }
        }
    }

    public boolean isTap() {
        return this.mTap;
    }

    public boolean isForceWorking() {
        return this.mForceWorking;
    }

    public boolean isWorking() {
        return this.mWorking;
    }

    public void setPaint(Paint paint) {
        this.mBackPaint = paint;
    }

    /**
     * setPaint and setDrawableShadow must have been called first. The background is filled only
     * when the canvas does not exactly cover the screen. The left layers are drawn before the
     * right ones, and the shadow is placed on the right screenshot's destination, so it tracks the
     * right page's leading edge.
     */
    public void drawAnimation(Canvas canvas) {
        if (this.mPageInfo.pageDoc != null) {
            if (this.mLeftScreen.layer == null || this.mRightScreen.layer == null) {
                String str = TAG;
                Log.e(str, "page drag: screen is null. left = " + ((Object) this.mLeftScreen.layer) + ", right = " + ((Object) this.mRightScreen.layer));
                return;
            }
            if (this.mPageInfo.startX != 0 || this.mPageInfo.startY != 0 || this.mCanvasWidth != this.mScreenWidth || this.mCanvasHeight != this.mScreenHeight) {
                canvas.drawRect(new RectF(0.0f, 0.0f, (float) this.mScreenWidth, (float) this.mScreenHeight), this.mBackPaint);
            }
            Iterator<Bitmap> it = this.mLeftScreen.layer.iterator();
            while (it.hasNext()) {
                canvas.drawBitmap(it.next(), this.mLeftScreen.src, this.mLeftScreen.dst, null);
            }
            Iterator<Bitmap> it2 = this.mRightScreen.layer.iterator();
            while (it2.hasNext()) {
                canvas.drawBitmap(it2.next(), this.mRightScreen.src, this.mRightScreen.dst, null);
            }
            this.mDrawableShadow.setBounds(this.mRightScreen.dst);
            this.mDrawableShadow.draw(canvas);
        }
    }

    /**
     * Does nothing during a programmatic turn. Otherwise it cancels any touch animation (whose end
     * handler then skips onFinish) and reports the direction implied by the current offset, so an
     * offset under 50 px reports 2.
     */
    public void finish(boolean notify) {
        if (!this.mForceWorking) {
            if (this.mAnimating) {
                this.mAnimator.cancel();
            }
            this.mWorking = false;
            if (notify && this.mListener != null) {
                int direction = getDirection(this.mDx);
                this.mListener.onRelease(direction);
                this.mListener.onFinish(direction, getPanY(direction));
            }
            this.mDx = 0.0f;
            this.mTap = false;
        }
    }

    /**
     * All page and screenshot holders are nulled, so no other method can be used on this handler
     * afterwards.
     */
    public void close() {
        if (this.mAnimator != null && this.mAnimating) {
            this.mAnimator.cancel();
            this.mAnimator = null;
        }
        if (this.mPageInfo != null) {
            this.mPageInfo.clean();
            this.mPageInfo = null;
        }
        if (this.mPrevPageInfo != null) {
            this.mPrevPageInfo.clean();
            this.mPrevPageInfo = null;
        }
        if (this.mNextPageInfo != null) {
            this.mNextPageInfo.clean();
            this.mNextPageInfo = null;
        }
        if (this.mLeftScreen != null) {
            this.mLeftScreen.clean();
            this.mLeftScreen = null;
        }
        if (this.mRightScreen != null) {
            this.mRightScreen.clean();
            this.mRightScreen = null;
        }
        this.mListener = null;
    }

    /**
     * Returns the scroll the page being landed on should use; the neighbour values are the ones
     * calculateRect last derived.
     */
    private float getPanY(int direction) {
        if (direction == 0) {
            return this.mPrevPageInfo.panY;
        }
        if (direction == 1) {
            return this.mNextPageInfo.panY;
        }
        if (direction == 2) {
            return this.mPageInfo.panY;
        }
        return 0.0f;
    }
}
