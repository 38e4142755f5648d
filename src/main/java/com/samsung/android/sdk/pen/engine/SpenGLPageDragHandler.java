/*
 * Turns horizontal touch drags over a page canvas into a sliding transition between the current
 * page and its previous or next page, expressed as source and destination rectangles over each
 * page's bitmap layers. setScreenResolution and setCanvasInfo give the geometry that setPageDoc
 * uses to place the three pages, so they come first. onTouch feeds finger positions to
 * calculateRect, which fills the two Screenshot halves for the Listener to draw. On release
 * getDirection picks the target page and whether startAnimator slides the rest of the way;
 * animation frames reuse calculateRect, and onFinish reports the direction and the new page's
 * vertical pan.
 */
package com.samsung.android.sdk.pen.engine;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.samsung.android.sdk.pen.document.SpenPageDoc;

import java.util.ArrayList;

/**
 * Keeps all drag state in fields shared by the touch path and the animator callbacks, so a touch
 * arriving mid-animation continues from the animated offset rather than starting over.
 */
class SpenGLPageDragHandler {
    private static final String TAG = "SpenGLPageDragHandler";
    /**
     * Duration in milliseconds of the slide that completes or reverts a finger drag after release.
     */
    private static final int PAGE_TURN_ANIMATION_DURATION = 200;
    /**
     * Minimum drag distance in pixels, when no page turn is chosen, for the page to animate back
     * instead of snapping back at once.
     */
    private static final float PAGE_TURN_ANIMATION_THRESHOLD = 50.f;
    /**
     * Duration in milliseconds of a page turn started by startAnimator(int) rather than by a
     * finger.
     */
    private static final int PAGE_ADD_ANIMATION_DURATION = 300;
    /**
     * Total horizontal travel in pixels below which a gesture counts as a tap and draws nothing;
     * steps are summed as absolute values, so 30 px right then 30 px left adds up to 60 and is not
     * a tap.
     */
    private static final float PAGE_TURN_TAP_THRESHOLD = 50.0f;
    /**
     * Tolerance for matching mDownX to the canvas's right edge, which startAnimator(int) uses as
     * the origin of a forced turn to the next page.
     */
    private static final float EPSILON= 0.0000001f;

    /**
     * Values of mDraggingDirection passed to onDrawAnimation; LEFT means the finger moves right,
     * revealing the previous page.
     */
    public static final int PAGE_DRAGGING_NONE = 0;
    public static final int PAGE_DRAGGING_LEFT = 1; // prev -> current
    public static final int PAGE_DRAGGING_RIGHT = 2; // current -> next

    /**
     * Values passed to onRelease and onFinish: LEFT moves to the previous page, RIGHT to the next
     * one, NONE stays.
     */
    public static final int PAGE_TRANSITION_EFFECT_LEFT = 0;
    public static final int PAGE_TRANSITION_EFFECT_RIGHT = 1;
    public static final int PAGE_TRANSITION_EFFECT_NONE = 2;

    /**
     * Callbacks to the host; on every finishing path onFinished is raised before onFinish, and a
     * tap ended by lifting the finger raises only onFinished.
     */
    public interface Listener {
        public abstract void onRelease(int direction);
        public abstract void onUpdate();
        public abstract void onDrawAnimation(Rect src1, Rect dst1, Rect src2, Rect dst2, Rect targetArea, int direction, boolean end);
        public abstract void onFinish(int direction, float toPanY);
        public abstract void onFinished();
        public abstract void onDrag();
    }

    /**
     * Placement of one page: width and height are in page units, ratio converts them to screen
     * pixels (canvas width over page width), startX..endX and startY..endY is the on-screen box,
     * and panY is the vertical scroll offset.
     */
    private static class PageInfo {
        public SpenPageDoc pageDoc;
        public ArrayList<Bitmap> canvasLayer;

        public int width;
        public int height;
        public float ratio;
        public int startX;
        public int endX;
        public int startY;
        public int endY;
        public float panY;

        /**
         * Drops references to the document and layers and returns the geometry to its defaults.
         */
        public void clean() {
            pageDoc = null;
            canvasLayer = null;
            width = 0;
            height = 0;
            ratio = 1.f;
            startX = 0;
            endX = 0;
            startY = 0;
            endY = 0;
            panY = 0.0f;
        }
    }

    /**
     * One half of the transition: the part of a page (src, in page units) copied into a screen
     * area (dst) from the bitmaps in layer; an empty src and dst means that half draws nothing.
     */
    private static class Screenshot {
        public Rect src;
        public Rect dst;
        public ArrayList<Bitmap> layer;

        public Screenshot() {
            super();
            src = new Rect();
            dst = new Rect();
        }

        public void clean() {
            src.setEmpty();
            dst.setEmpty();
            layer = null;
        }
    }

    private Listener mListener;

    private int mScreenWidth;
    private int mScreenHeight;
    private int mCanvasWidth;
    private int mCanvasHeight;

    /**
     * Current, previous and next page; a neighbor's pageDoc is null when no such page exists,
     * which blocks dragging toward it.
     */
    private PageInfo mPageInfo;
    private PageInfo mPrevPageInfo;
    private PageInfo mNextPageInfo;

    /**
     * Left and right halves of the frame, refilled by calculateRect on every drag step and
     * animation frame.
     */
    private Screenshot mLeftScreen;
    private Screenshot mRightScreen;

    /**
     * X the drag offset is measured from; calculateRect moves it to the finger when dragging
     * toward a missing page, and an ACTION_DOWN during animation shifts it so the offset carries
     * over.
     */
    private float mDownX;
    private float mPrevX;
    /**
     * Current offset from mDownX; finish uses it to pick the target page.
     */
    private float mDx;
    /**
     * Sum of absolute x steps since ACTION_DOWN, used only for tap detection.
     */
    private float mMoveSumX;
    private int mDraggingDirection;

    /**
     * mWorking spans from ACTION_DOWN or a forced turn to the end of the drag or slide;
     * mForceWorking marks a forced turn, during which touches and finish are ignored;
     * mNeedAnimation is written by getDirection and read right after it in ACTION_UP.
     */
    private boolean mWorking;
    private boolean mTap;
    private boolean mAnimating;
    private boolean mForceWorking;
    private boolean mNeedAnimation;

    /**
     * Animator of the current slide, rebuilt on each startAnimator call.
     */
    private ValueAnimator mAnimator;

    /**
     * Leaves screen and canvas size at zero, so setScreenResolution and setCanvasInfo must run
     * before setPageDoc computes ratios.
     */
    SpenGLPageDragHandler(Listener listener) {
        super();

        mDx = 0.f;
        mMoveSumX = 0.f;

        mAnimator = null;
        mListener = listener;
        mWorking = false;
        mTap = false;
        mAnimating = false;
        mForceWorking = false;

        mPageInfo = new PageInfo();
        mPrevPageInfo = new PageInfo();
        mNextPageInfo = new PageInfo();
        mLeftScreen = new Screenshot();
        mRightScreen = new Screenshot();
    }


    /**
     * Cancels a running slide and drops every page, layer and listener reference; the info and
     * screenshot fields become null, so no other method may be called afterwards.
     */
    public void close() {
        // Cancelling clears mAnimating through the cancel callback, so the end callback raises no
        // onFinish.
        if(mAnimator != null && mAnimating) {
            mAnimator.cancel();
            mAnimator = null;
        }

        if(mPageInfo != null) {
            mPageInfo.clean();
            mPageInfo = null;
        }
        if(mPrevPageInfo != null) {
            mPrevPageInfo.clean();
            mPrevPageInfo = null;
        }
        if(mNextPageInfo != null) {
            mNextPageInfo.clean();
            mNextPageInfo = null;
        }

        if(mLeftScreen != null) {
            mLeftScreen.clean();
            mLeftScreen = null;
        }
        if(mRightScreen != null) {
            mRightScreen.clean();
            mRightScreen = null;
        }

        mListener = null;
    }

    /**
     * Asks the listener to draw the rectangles from the last calculateRect call with end set to
     * false, whereas drag moves pass true; nothing is drawn before setPageDoc or while either half
     * has no layer.
     */
    public void drawAnimation(Canvas canvas) {
        if(mPageInfo.pageDoc == null) {
            return;
        }

        if(mLeftScreen.layer == null || mRightScreen.layer == null) {
            Log.e(TAG, "page drag: screen is null. left = " + mLeftScreen.layer + ", right = " + mRightScreen.layer);
            return;
        }

        if (mListener != null) {
            mListener.onDrawAnimation(mLeftScreen.src, mLeftScreen.dst,
                    mRightScreen.src, mRightScreen.dst,
                    new Rect(0, 0, mScreenWidth, mScreenHeight), mDraggingDirection, false);
        }
    }

    /**
     * Ends the drag at once; with release true it commits to the page getDirection picks from mDx,
     * with no slide. Ignored during a forced turn so it cannot cut that turn short.
     */
    public void finish(boolean release) {
        if (mForceWorking) {
            return;
        }


        // Cancel sets mAnimating false before the animator's end callback runs, so that callback
        // skips its own reporting and only this method reports.
        if (mAnimating) {
            mAnimator.cancel();
        }

        mWorking = false;

        if (mListener != null && !mWorking) {
            mListener.onFinished();
        }

        if (release && mListener != null) {
            // For mDx -200 with canvas width 1080 and a next page, the direction is RIGHT, so the
            // host moves to the next page without the slide.
            int direction = getDirection(mDx);
            mListener.onRelease(direction);
            mListener.onFinish(direction, getPanY(direction));
        }
        // Reset so the next gesture or a later finish starts from no offset.
        mDx = 0.f;
        mTap = false;
    }

    public boolean isForceWorking() {
        return mForceWorking;
    }

    public boolean isTap() {
        return mTap;
    }

    public boolean isWorking() {
        return mWorking;
    }

    /**
     * Processes one touch event; pan is the current page's vertical scroll, kept for working out
     * the neighbors' pan. Events are dropped until setPageDoc has set a current page.
     */
    public void onTouch(MotionEvent event, float pan) {
        if(mPageInfo.pageDoc == null) {
            return;
        }
        // A stylus as the second pointer ends the drag and commits it, as a second finger does on
        // ACTION_POINTER_DOWN.
        if (mWorking && event.getPointerCount() > 1) {
            if (event.getToolType(1) == MotionEvent.TOOL_TYPE_STYLUS) {
                finish(true);
            }
        }
        mPageInfo.panY = (int) pan;

        // Cleared on every event; only getDirection in ACTION_UP sets it before it is read.
        mNeedAnimation = false;

        // A forced turn owns the state; touches only zero the offset and tap flag until its
        // animation ends.
        if(mForceWorking) {
            mDx = 0.f;
            mTap = false;

            return;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Catching a running slide: mDownX is moved back by the animated offset so the
                // page stays under the finger. With mDx -300 and a touch at x 500, mDownX becomes
                // 800 and a move to 500 still gives dx -300. mWorking stays true because the
                // cancel skips the end reporting.
                if (mAnimating) {
                    mDownX = event.getX() - mDx;
                    mAnimator.cancel();
                } else{
                    mWorking = true;
                    mMoveSumX = 0.f;
                    mPrevX = mDownX = event.getX();
                    mDx = 0.f;

                }

                // Sets up the halves for the offset at this moment: zero for a fresh drag, the
                // carried-over mDx when catching a slide.
                calculateRect(event.getX());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                finish(true);
                break;

            case MotionEvent.ACTION_MOVE:
                if (!mWorking) {
                    return;
                }

                float x = event.getX();
                // Adds the absolute step, so back-and-forth movement still counts toward leaving
                // tap mode.
                mMoveSumX += Math.abs(x - mPrevX);
                mPrevX = x;
                // Taken before calculateRect, which may move mDownX when no page exists on that
                // side.
                mDx = x - mDownX;

                // Below the tap threshold nothing is drawn and no onDrag is sent; a later move
                // past it starts drawing at the full offset.
                if (mMoveSumX < PAGE_TURN_TAP_THRESHOLD && mMoveSumX > -PAGE_TURN_TAP_THRESHOLD) {
                    mTap = true;
                }else {
                    mTap = false;

                    if(mListener != null) {
                        mListener.onDrag();
                    }
                    // Fills both halves for the new offset before they are handed to the listener
                    // below.
                    calculateRect(event.getX());

                    mPrevX = x;


                    if (mListener != null) {
                        mListener.onDrawAnimation(mLeftScreen.src, mLeftScreen.dst,
                                mRightScreen.src, mRightScreen.dst,
                                new Rect(0, 0, mScreenWidth, mScreenHeight), mDraggingDirection, true);

                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (!mWorking) {
                    return;
                }
                x = event.getX();
                // Decided from the release position; getDirection sets mNeedAnimation for the
                // branch below. With canvas width 1080: dx 200 with a previous page gives LEFT and
                // a slide, dx 100 gives NONE with a slide back, dx 30 gives NONE with no slide.
                int direction = getDirection(x - mDownX);
                if (mNeedAnimation) {
                    mListener.onRelease(direction);
                    // The slide starts at the release x, so it continues from where the finger
                    // left the page.
                    startAnimator(direction, x, PAGE_TURN_ANIMATION_DURATION);
                } else {
                    // No slide: the halves return to offset zero and the result is reported at
                    // once; a drag of a full canvas width or more still commits its turn here, and
                    // a tap reports only onFinished.
                    calculateRect(mDownX);
                    mWorking = false;
                    if (mListener != null && !mWorking) {
                        mListener.onFinished();
                    }

                    if (!mTap) {
                        if (mListener != null) {
                            mListener.onRelease(direction);
                            mListener.onFinish(direction, getPanY(direction));
                        }
                    }
                    mDx = 0.f;
                }
                // isTap is true only between a move under the threshold and the end of that
                // gesture.
                mTap = false;

                break;

        }

    }


    /**
     * x and y become the current page's on-screen origin; w and h are the canvas size that offsets
     * are clamped to and ratios are based on, read later by setPageDoc.
     */
    public void setCanvasInfo(int x, int y, int w, int h) {
        String s = "page drag: setCanvasInfo: x = " + x + ", y = " + y + ", w = " + w + ", h = " + h;


        mPageInfo.startX = x;
        mPageInfo.startY = y;

        mCanvasWidth = w;
        mCanvasHeight = h;

    }

    /**
     * Places the current page and its neighbors for drags. curDoc must be non-null; a null prevDoc
     * or nextDoc means no page on that side, and that neighbor's geometry fields keep their old
     * values.
     */
    public void setPageDoc(SpenPageDoc prevDoc, SpenPageDoc curDoc, SpenPageDoc nextDoc,
                           ArrayList<Bitmap> prevLayer, ArrayList<Bitmap> curLayer, ArrayList<Bitmap> nextLayer) {
        mPageInfo.pageDoc = curDoc;
        mPageInfo.canvasLayer = curLayer;
        mPageInfo.width = curDoc.getWidth();
        mPageInfo.height = curDoc.getHeight();
        // Pages are fitted to canvas width: a 1080 px canvas and a page 2160 units wide give ratio
        // 0.5, so 1 px of drag covers 2 page units.
        mPageInfo.ratio = (float) mCanvasWidth / mPageInfo.width;
        mPageInfo.endX = mPageInfo.startX + mCanvasWidth;
        mPageInfo.endY = (int) (mPageInfo.startY + (mPageInfo.ratio * mPageInfo.height));

        mPrevPageInfo.pageDoc = prevDoc;
        mPrevPageInfo.canvasLayer = prevLayer;
        if(prevDoc != null) {
            mPrevPageInfo.width = prevDoc.getWidth();
            mPrevPageInfo.height = prevDoc.getHeight();
            mPrevPageInfo.startX = mPageInfo.startX;
            mPrevPageInfo.endX = mPageInfo.endX;
            // A neighbor of the same size reuses the current page's vertical placement, so both
            // slide in line.
            if(mPrevPageInfo.width == mPageInfo.width && mPrevPageInfo.height == mPageInfo.height){
                mPrevPageInfo.ratio = mPageInfo.ratio;
                mPrevPageInfo.startY = mPageInfo.startY;
                mPrevPageInfo.endY = mPageInfo.endY;
            }else{
                // Otherwise the neighbor is fitted to canvas width and top-aligned if taller than
                // the screen, else centered: screen height 1920, canvas width 1080 and a 1080x1000
                // page give ratio 1, startY (1920 - 1000) / 2 = 460 and endY 1460.
                mPrevPageInfo.ratio = (float) mCanvasWidth / mPrevPageInfo.width;
                if (mPrevPageInfo.height * mPrevPageInfo.ratio > mScreenHeight) {
                    mPrevPageInfo.startY = 0;
                } else {
                    mPrevPageInfo.startY = (int) ((mScreenHeight - mPrevPageInfo.ratio * mPrevPageInfo.height) / 2);
                }
                mPrevPageInfo.endY = (int) (mPrevPageInfo.startY + (mPrevPageInfo.ratio * mPrevPageInfo.height));
            }
        }

        // Same placement rules as for the previous page.
        mNextPageInfo.pageDoc = nextDoc;
        mNextPageInfo.canvasLayer = nextLayer;
        if (nextDoc != null) {
            mNextPageInfo.width = nextDoc.getWidth();
            mNextPageInfo.height = nextDoc.getHeight();

            mNextPageInfo.startX = mPageInfo.startX;
            mNextPageInfo.endX = mPageInfo.endX;
            if(mNextPageInfo.width == mPageInfo.width && mNextPageInfo.height == mPageInfo.height) {
                mNextPageInfo.ratio = mPageInfo.ratio;
                mNextPageInfo.startY = mPageInfo.startY;
                mNextPageInfo.endY = mPageInfo.endY;
            }else {
                mNextPageInfo.ratio = (float) mCanvasWidth / mNextPageInfo.width;
                if (mNextPageInfo.height * mNextPageInfo.ratio > mScreenHeight) {
                    mNextPageInfo.startY = 0;
                } else {
                    mNextPageInfo.startY = (int) ((mScreenHeight - mNextPageInfo.ratio * mNextPageInfo.height) / 2);
                }
                mNextPageInfo.endY = (int) (mNextPageInfo.startY + (mNextPageInfo.ratio * mNextPageInfo.height));
            }
        }

        // A page taller than the canvas by more than 1 px grows the canvas height and the current
        // page's endY to the scaled height; a 1080x2400 page at ratio 1 on a 1920 px canvas makes
        // both 2400 tall. Neighbors placed above keep their earlier values.
        int pageHeight = (int) (mPageInfo.height * mPageInfo.ratio);
        if (pageHeight - mCanvasHeight > 1) {
            mCanvasHeight = pageHeight;
            mPageInfo.endY = mPageInfo.startY + pageHeight;
        }

        String s = "page drag: pageWidth = " + mPageInfo.width + ", pageHeight = " + mPageInfo.height
                + ", ratio = " + mPageInfo.ratio;
    }


    public void setPaint(Paint p) {
    }

    /**
     * Stores the current page's vertical pan, truncated to whole pixels as in onTouch.
     */
    public void setPanY(float y) {
        mPageInfo.panY = (int) y;
    }

    /**
     * Screen size for the area handed to onDrawAnimation and for placing neighbors of another size
     * in setPageDoc; set before setPageDoc.
     */
    public void setScreenResolution(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    /**
     * Starts a forced page turn: LEFT puts the drag origin at x 0 and RIGHT at the canvas's right
     * edge, the two origins calculateRect recognizes at offset zero; any other value does nothing.
     * mForceWorking then blocks touches and finish until the slide ends.
     */
    public void startAnimator(int toPage) {

        final int direction = toPage;

        switch (direction) {
            case PAGE_TRANSITION_EFFECT_RIGHT:
                mDownX = mPageInfo.startX + mCanvasWidth;
                break;
            case PAGE_TRANSITION_EFFECT_LEFT:
                mDownX = 0;
                break;
            default:
                return;
        }
        mWorking = true;
        mForceWorking = true;
        if (mListener != null) {
            mListener.onRelease(toPage);
        }

        // The start value equals mDownX, so the slide runs a full canvas width from offset zero.
        startAnimator(direction, mDownX, PAGE_ADD_ANIMATION_DURATION);
    }

    /**
     * Runs a slide from startX to an end measured from mDownX: LEFT ends a canvas width right of
     * it, RIGHT a canvas width left, NONE on it. Release at x 400 with mDownX 600, canvas width
     * 1080 and RIGHT animates 400 to -480, offset -200 to -1080.
     */
    private void startAnimator(final int direction, final float startX, int duration) {
        final float downX = mDownX;
        float endX;
        switch (direction) {
            case PAGE_TRANSITION_EFFECT_LEFT:
                endX = mDownX + mCanvasWidth;

                break;

            case PAGE_TRANSITION_EFFECT_NONE:
                // Works out to downX, so the page slides back to offset zero.
                endX = startX - (startX - downX);
                break;

            case PAGE_TRANSITION_EFFECT_RIGHT:
                endX = mDownX - mCanvasWidth;

                break;
            default:
                endX = 0;
        }

        float terminator = 0.8f;
        mAnimator = ValueAnimator.ofFloat(new float[]{startX, endX});
        // From API 21 the curve eases out, slowing toward the end; older versions move at constant
        // speed.
        if (Build.VERSION.SDK_INT >= 21) {
            mAnimator.setInterpolator(new PathInterpolator(0.0f, 0.0f, 0.2f, 1.0f));
        } else {
            LinearInterpolator interpolator;
            interpolator = new LinearInterpolator();
            interpolator.getInterpolation(terminator);
            mAnimator.setInterpolator(interpolator);
        }
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame recomputes both halves and the offset, then onUpdate lets the host
                // redraw; a frame still at the start value is skipped.
                float current = (Float) animation.getAnimatedValue();

                if (startX == current) {
                    return;
                }

                calculateRect(current);
                mDx = current - mDownX;

                if (mListener != null) {
                    mListener.onUpdate();
                }

            }
        });
        mAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                mAnimating = true;

            }

            // Only a slide that ran to its end reports; after a cancel mAnimating is already
            // false, so a caught or stopped slide stays silent. The forced flag is cleared either
            // way.
            public void onAnimationEnd(Animator animation) {
                if (mAnimating) {
                    mWorking = false;
                    mAnimating = false;
                    if (mListener != null && !mWorking) {
                        mListener.onFinished();
                    }

                    if (mListener != null) {
                        mListener.onFinish(direction, getPanY(direction));
                    }
                    mDx = 0.f;
                }
                mForceWorking = false;
            }

            // Marks the slide as interrupted; Android calls onAnimationEnd right after, which then
            // skips reporting.
            public void onAnimationCancel(Animator animation) {
                mAnimating = false;
            }

            public void onAnimationRepeat(Animator animation) {}
        });

        mAnimator.start();
    }

    /**
     * Fills both Screenshot halves for a finger or animation position. The offset move - mDownX is
     * clamped to one canvas width either side; positive slides the previous page in from the left,
     * negative the next page from the right. Page-unit widths come from dividing the offset by
     * each page's ratio.
     */
    private void calculateRect(float move) {
        int direction;
        float dimAlpha;
        float dx = move - mDownX;

        // Clamping keeps src and dst widths within the page: dx -1500 on a 1080 canvas becomes
        // -1080.
        if (dx < -mCanvasWidth) {
            dx = -mCanvasWidth;
        } else if (dx > mCanvasWidth) {
            dx = mCanvasWidth;
        }

        float nextRatio = 0.0f;

        if (dx > 0) {
            direction = PAGE_DRAGGING_LEFT;
        } else if (dx < 0) {
            direction = PAGE_DRAGGING_RIGHT;
        } else {
            if(mDownX == 0) {
                direction = PAGE_DRAGGING_LEFT;
            }else if(Math.abs(mDownX - (mPageInfo.startX + mCanvasWidth)) < EPSILON){
                direction = PAGE_DRAGGING_RIGHT;
            }else{
                direction = PAGE_DRAGGING_NONE;
            }
        }
        mDraggingDirection = direction;

        PageInfo fromInfo, toInfo;
        switch (direction) {
            case PAGE_DRAGGING_LEFT:
                mLeftScreen.layer = mPrevPageInfo.canvasLayer;
                mRightScreen.layer = mPageInfo.canvasLayer;
                // The incoming page gets a vertical pan: zero if the current page is at its top,
                // the current pan capped at its own scroll range when it sits at y 0, and zero
                // when it is centered.
                if (mPageInfo.panY == 0) {
                    mPrevPageInfo.panY = 0;
                } else if (mPrevPageInfo.startY == 0) {
                    mPrevPageInfo.panY = mPageInfo.panY;
                    // A neighbor scaled to 2400 px on a 1920 px screen can pan at most 480, so a
                    // current pan of 700 becomes 480.
                    float panYMax = (mPrevPageInfo.height * mPrevPageInfo.ratio)
                            - (float) (mScreenHeight);
                    if (mPageInfo.panY > panYMax) {
                        mPrevPageInfo.panY = panYMax;
                    }
                } else {
                    mPrevPageInfo.panY = 0;
                }
                fromInfo = mPrevPageInfo;
                toInfo = mPageInfo;

                // Offset in page units: dx 270 at ratio 0.5 is 540 units.
                dimAlpha = dx / fromInfo.ratio;
                nextRatio = dx / toInfo.ratio;

                break;

            case PAGE_DRAGGING_RIGHT:
                mLeftScreen.layer = mPageInfo.canvasLayer;
                mRightScreen.layer = mNextPageInfo.canvasLayer;
                if (mPageInfo.panY == 0) {
                    mNextPageInfo.panY = 0;
                } else if (mNextPageInfo.startY == 0) {
                    mNextPageInfo.panY = mPageInfo.panY;
                    float panYMax = (mNextPageInfo.height * mNextPageInfo.ratio)
                            - (float) (mScreenHeight);
                    if (mPageInfo.panY > panYMax) {
                        mNextPageInfo.panY = panYMax;
                    }
                } else {
                    mNextPageInfo.panY = 0;
                }
                fromInfo = mPageInfo;
                toInfo = mNextPageInfo;

                dimAlpha = dx / fromInfo.ratio;
                nextRatio = dx / toInfo.ratio;

                break;
            // No side known: both halves refer to the current page.
            default:
                fromInfo = mPageInfo;
                toInfo = mPageInfo;
                mLeftScreen.layer = toInfo.canvasLayer;
                mRightScreen.layer = toInfo.canvasLayer;

                dimAlpha = 0;
                nextRatio = 0;
                break;
        }

        // The left screen shows the outgoing page (fromInfo), the right screen the incoming one (toInfo).
        if (dx > 0) {
            // With both pages 2160 wide at ratio 0.5 and dx 270, the left src spans x 1620..2160
            // into startX..startX+270, and the right src spans 0..1620 of the current page into
            // startX+270..endX.
            int fromPageWidth = fromInfo.width;

            if (mPrevPageInfo.pageDoc != null) {
                mLeftScreen.src.set(fromPageWidth - (int) (dimAlpha),
                        (int) fromInfo.panY,
                        fromPageWidth,
                        (int) fromInfo.panY + fromInfo.height);
                mLeftScreen.dst.set(fromInfo.startX,
                        fromInfo.startY,
                        (int) (fromInfo.startX + dx),
                        fromInfo.endY);

                mRightScreen.src.set(0,
                        (int) toInfo.panY,
                        toInfo.width - (int) (nextRatio),
                        toInfo.height + (int) toInfo.panY);
                mRightScreen.dst.set((int) (toInfo.startX + dx), toInfo.startY,
                        toInfo.endX, toInfo.endY);

            } else {
                // No previous page: the origin follows the finger so the offset stays zero and the
                // current page stays whole on the right half.
                mDownX = move;
                mLeftScreen.src.setEmpty();
                mLeftScreen.dst.setEmpty();
                mRightScreen.src.set(0,
                        (int) toInfo.panY,
                        toInfo.width,
                        toInfo.height + (int) toInfo.panY);
                mRightScreen.dst.set(toInfo.startX, toInfo.startY,
                        toInfo.endX, toInfo.endY);
            }

        } else if (dx < 0) {

            // dimAlpha and nextRatio are negative here, so their negations are widths in page
            // units: the current page loses its leftmost part and ends dx pixels early, while the
            // next page's leftmost part fills the freed strip at the right edge.
            if (mNextPageInfo.pageDoc != null) {
                mLeftScreen.src.set(-(int) (dimAlpha),
                        (int) fromInfo.panY,
                        fromInfo.width,
                        fromInfo.height + (int) fromInfo.panY);
                mLeftScreen.dst.set(fromInfo.startX, fromInfo.startY,
                        fromInfo.endX + (int) dx, fromInfo.endY);

                mRightScreen.src.set(0,
                        (int) toInfo.panY,
                        -(int) (nextRatio),
                        toInfo.height + (int) toInfo.panY);
                mRightScreen.dst.set(toInfo.endX + (int) dx, toInfo.startY,
                        toInfo.endX, toInfo.endY);
            } else {
                // No next page: the origin follows the finger and the current page stays whole on
                // the left half.
                mDownX = move;
                mLeftScreen.src.set(0,
                        (int) fromInfo.panY,
                        fromInfo.width,
                        fromInfo.height + (int) fromInfo.panY);
                mLeftScreen.dst.set(fromInfo.startX, fromInfo.startY,
                        fromInfo.endX, fromInfo.endY);
                mRightScreen.src.setEmpty();
                mRightScreen.dst.setEmpty();
            }
        } else {
            // Offset zero: with origin 0, the start of a forced turn to the previous page, the
            // current page fills the right half; otherwise it fills the left half, and the other
            // half is empty.
            if(mDownX == 0) {
                mLeftScreen.src.setEmpty();
                mLeftScreen.dst.setEmpty();
                mRightScreen.src.set(0,
                        (int) toInfo.panY,
                        toInfo.width,
                        toInfo.height + (int) toInfo.panY);
                mRightScreen.dst.set(toInfo.startX, toInfo.startY,
                        toInfo.endX, toInfo.endY);
            }else {
                mLeftScreen.src.set(0,
                        (int) fromInfo.panY,
                        fromInfo.width,
                        fromInfo.height + (int) fromInfo.panY);
                mLeftScreen.dst.set(fromInfo.startX, fromInfo.startY,
                        fromInfo.endX, fromInfo.endY);
                mRightScreen.src.setEmpty();
                mRightScreen.dst.setEmpty();
            }

        }
    }

    // Maps a horizontal drag distance to a page transition effect and decides whether it animates.
    private int getDirection(float dx) {
        // Also sets mNeedAnimation, which ACTION_UP reads right after. An offset of a full canvas
        // width or more is a finished turn; from one eighth of the width up to that, the page
        // turns if one exists on that side; shorter offsets stay, sliding back only past
        // PAGE_TURN_ANIMATION_THRESHOLD.
        int direction;

        if (dx >= mCanvasWidth) {
            direction = PAGE_TRANSITION_EFFECT_LEFT;
            mNeedAnimation = false;
        } else if (dx <= -mCanvasWidth) {
            direction = PAGE_TRANSITION_EFFECT_RIGHT;
            mNeedAnimation = false;
        } else if (dx == 0) {
            direction = PAGE_TRANSITION_EFFECT_NONE;
            mNeedAnimation = false;
        } else {
            // One eighth of the canvas width uses integer division: 1080 gives 135.
            if (dx > mCanvasWidth / 8) {
                if (mPrevPageInfo.pageDoc == null) {
                    direction = PAGE_TRANSITION_EFFECT_NONE;
                    mNeedAnimation = false;
                } else {
                    direction = PAGE_TRANSITION_EFFECT_LEFT;
                    mNeedAnimation = true;
                }
            } else if (dx < -mCanvasWidth / 8) {
                if (mNextPageInfo.pageDoc != null) {
                    direction = PAGE_TRANSITION_EFFECT_RIGHT;
                    mNeedAnimation = true;
                } else {
                    direction = PAGE_TRANSITION_EFFECT_NONE;
                    mNeedAnimation = false;
                }
            } else {
                direction = PAGE_TRANSITION_EFFECT_NONE;
                if (dx > PAGE_TURN_ANIMATION_THRESHOLD || dx < -PAGE_TURN_ANIMATION_THRESHOLD) {
                    mNeedAnimation = true;
                } else {
                    mNeedAnimation = false;
                }
            }
        }
        return direction;
    }

    /**
     * Vertical pan for the page shown after the turn, as calculateRect last set it for the
     * neighbors; NONE keeps the current pan.
     */
    private float getPanY(int direction) {
        float pan = 0.f;

        switch (direction) {
            case PAGE_TRANSITION_EFFECT_LEFT:
                pan = mPrevPageInfo.panY;
                break;
            case PAGE_TRANSITION_EFFECT_RIGHT:
                pan = mNextPageInfo.panY;
                break;
            case PAGE_TRANSITION_EFFECT_NONE:
                pan = mPageInfo.panY;
                break;
            default:
                pan = 0.f;
                break;
        }

        return pan;
    }

    public void setDrawableShadow(Drawable drawable) {

    }
}
