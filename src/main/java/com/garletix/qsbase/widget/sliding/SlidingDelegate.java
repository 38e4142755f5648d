/*
 * Runs a one-axis drag-to-slide gesture for the children of a ViewGroup and snaps the dragged
 * child to adsorb points, which are fractions of the container's width or height. The host view
 * routes its layout, touch, scroll and draw calls into this delegate. initialize must run before
 * any touch, scroll or drag call, because it parses the styled strings and creates the
 * ViewDragHelper those calls use. onViewLayout records each child's resting rect, and
 * updateTargetViewLocations converts the fractional points into pixel targets from that rect. The
 * drag callback moves the captured child, shifts its siblings by the same delta and recomputes
 * slidingPoint, which drives the blended background color, the edge shadow and the listener.
 */
package com.garletix.qsbase.widget.sliding;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.garletix.qsbase.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SlidingDelegate {
    private final int captureId;
    private final boolean debug;
    private final String adsorbPointsStr;
    private final String captureIds;
    private final String backgroundsStr;
    private final float density;
    private final ISlidingViewGroup slidingView;
    private final ViewGroup targetView;

    /**
     * orientation is compared against these two values along every axis branch; the styled
     * attribute default of 0 matches HORIZONTAL.
     */
    private final int HORIZONTAL = 0;
    private final int VERTICAL = 1;
    /**
     * Shadow strip thickness in dp; dispatchDraw multiplies it by density, so at density 2 the
     * strip is 40 px.
     */
    private final static int SHADOW_WIDTH = 20;
    /**
     * Current displacement of the dragged child from its resting position as a fraction of the
     * container size, or the exact adsorb point when the child sits on one.
     */
    private float slidingPoint;
    /**
     * Adsorb point chosen at the last release; the listener receives it only while no drag is in
     * progress.
     */
    private float finalPosition;
    /**
     * Fraction of the container size by which children are shifted from their laid-out position on
     * each changed layout; it is also added to slidingPoint when placing the shadow.
     */
    private float offsetPoint;
    private int orientation;
    /**
     * Kept in ascending order by initialize, addAdsorbPoint and removeAdsorbPoint, because the
     * color, range and release lookups walk it as sorted; setAdsorbPoints stores its array as
     * given.
     */
    private float[] adsorbPoints;
    private int[] backgroundColors;
    private boolean canSliding;
    private Set<Integer> captureViewIds;
    private ColorDrawable bgDrawable;
    /**
     * Pixel positions parallel to adsorbPoints by index, measured from the resting left or top of
     * the child last passed to updateTargetViewLocations.
     */
    private int[] adsorptionLocations;
    private DebugDrawer debugDrawer;
    private boolean clampDragRange;
    private boolean onlyCaptureBeBoundView;
    private boolean showShadow;
    private Drawable shadowLeft;
    private Drawable shadowRight;
    private Drawable shadowTop;
    private Drawable shadowBottom;
    private int shadowColor;
    private float shadowOffset;
    private ViewDragHelper dragHelper;
    /**
     * Resting left (horizontal) or top (vertical) of that same child, used as the origin for
     * ranges and clamp bounds.
     */
    private int offsetLocation;
    /**
     * Resting rect of each non-GONE child, rebuilt on every changed layout; these rects are the
     * origins that ratios are measured from.
     */
    private HashMap<View, Rect> viewOriginalLocationMap;
    /**
     * Scratch copy so onViewLayout can reuse existing Rect objects for children that are still
     * present.
     */
    private HashMap<View, Rect> tempMap;

    private float downX;
    private float downY;
    private SlidingListener listener;
    private Interpolator colorInterpolator;
    /**
     * Clamp bounds, recomputed in updateTargetViewLocations so that the resting position always
     * lies inside [minLocation, maxLocation].
     */
    private int maxLocation;
    private int minLocation;
    /**
     * Active color list; backgroundColors only holds what initialize parsed from the attribute
     * before handing it to setBackgroundColors.
     */
    private int[] bgColors;
    /**
     * True from a successful capture until release, so position changes during a settle animation
     * report false to the listener.
     */
    private boolean isDragIng;

    public SlidingDelegate(ISlidingViewGroup target, TypedArray ta) {
        this.slidingView = target;
        this.targetView = target.getView(); //link targetView first!will used targetView get resource
        this.canSliding = true;
        this.density = getResources().getDisplayMetrics().density;

        if (ta != null) {
            debug = ta.getBoolean(R.styleable.SlidingFrameLayout_sl_debug, false);
            orientation = ta.getInt(R.styleable.SlidingFrameLayout_sl_orientation, 0);
            adsorbPointsStr = ta.getString(R.styleable.SlidingFrameLayout_sl_adsorbPoints);
            offsetPoint = ta.getFloat(R.styleable.SlidingFrameLayout_sl_offsetRatio, 0);
            captureId = ta.getResourceId(R.styleable.SlidingFrameLayout_sl_captureView_id, 0);
            captureIds = ta.getString(R.styleable.SlidingFrameLayout_sl_captureView_ids);
            backgroundsStr = ta.getString(R.styleable.SlidingFrameLayout_sl_backgroundColors);
            onlyCaptureBeBoundView = ta.getBoolean(R.styleable.SlidingFrameLayout_sl_onlyCaptureBeBoundView, true);
            clampDragRange = ta.getBoolean(R.styleable.SlidingFrameLayout_sl_clampDragRange, true);
            showShadow = ta.getBoolean(R.styleable.SlidingFrameLayout_sl_showShadow, true);
            shadowColor = ta.getColor(R.styleable.SlidingFrameLayout_sl_shadowColor, 0x55000000);
            shadowOffset = ta.getDimension(R.styleable.SlidingFrameLayout_sl_shadowOffset, 0);

        } else {
            debug = false;
            orientation = HORIZONTAL;
            adsorbPointsStr = null;
            offsetPoint = 0;
            captureId = 0;
            captureIds = null;
            backgroundsStr = null;
            onlyCaptureBeBoundView = true;
            clampDragRange = true;
            showShadow = true;
            shadowColor = 0x55000000;
            shadowOffset = 0;
        }
    }

    /**
     * Parsing relies on splitting at commas only; Color.parseColor or Float.parseFloat throws on
     * an entry they cannot read, which aborts initialize before dragHelper exists.
     */
    void initialize() {
        if (backgroundsStr != null) {
            String[] split = backgroundsStr.split(",");
            backgroundColors = new int[split.length];
            for (int i = 0; i < split.length; i++) {
                backgroundColors[i] = Color.parseColor(split[i]);
            }
        }
        if (captureId != 0) {
            addCaptureViewId(captureId);
        }
        if (captureIds != null) {
            String[] split = captureIds.split(",");
            Context context = getContext();
            for (String name : split) {
                Resources resources = context.getResources();
                String packageName = context.getPackageName();
                // Each name is resolved as an id resource in the app's own package; unknown names
                // return 0 and are skipped.
                int identifier = resources.getIdentifier(name, "id", packageName);
                if (identifier != 0) {
                    addCaptureViewId(identifier);
                }
            }
        }
        if (adsorbPointsStr == null) {
            //default: drag from start to end
            adsorbPoints = new float[]{0F, 1F};//adsorb point
        } else {
            String[] split = adsorbPointsStr.split(",");
            adsorbPoints = new float[split.length];
            for (int i = 0; i < split.length; i++) {
                adsorbPoints[i] = Float.parseFloat(split[i]);
            }
            // Sorted here because updateBGColor, findPoints and onViewReleased all assume
            // ascending order.
            Arrays.sort(adsorbPoints);
        }
        // Runs after adsorbPoints is set, because updateBGColor indexes into adsorbPoints.
        setBackgroundColors(backgroundColors);
        viewOriginalLocationMap = new HashMap<>();
        // When the container already has a size, the resting rects are recorded now so that drags
        // made before the next layout pass have origins.
        if (targetView.getWidth() > 0 && targetView.getHeight() > 0) {
            onViewLayout(true, 0, 0, targetView.getWidth(), targetView.getHeight());
        }
        dragHelper = ViewDragHelper.create(targetView, 1.0f, new ViewDragHelper.Callback() {

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // With onlyCaptureBeBoundView on and a non-null id set, only children whose id is
                // in the set can be dragged; otherwise any child can.
                if (onlyCaptureBeBoundView && captureViewIds != null && !captureViewIds.contains(child.getId())) {
                    return false;//tryCaptureView view id don't in captureViewIds
                }
                isDragIng = true;
                return true;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // The cross axis is locked by returning the child's current left unchanged.
                if (orientation == VERTICAL) {
                    return child.getLeft();
                }
                // Locations are recomputed on every call because the child's resting rect may have
                // changed after a relayout.
                updateTargetViewLocations(child);
                if (adsorptionLocations == null || adsorptionLocations.length == 0) {
                    return child.getLeft();
                }
                if (clampDragRange) {
                    // Example: points {0,1}, width 500, resting left 0 gives min 0 and max 500, so
                    // a requested left of -30 becomes 0 and 620 becomes 500.
                    return Math.min(Math.max(left, minLocation), maxLocation);
                } else {
                    return left;
                }
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                if (orientation == HORIZONTAL) {
                    return child.getTop();
                }
                updateTargetViewLocations(child);
                if (adsorptionLocations == null || adsorptionLocations.length == 0) {
                    return child.getTop();
                }
                if (clampDragRange) {
                    return Math.min(Math.max(top, minLocation), maxLocation);
                } else {
                    return top;
                }
            }

            // A nonzero range only on the sliding axis lets ViewDragHelper treat the child as
            // draggable in that direction; points {0,0.5,1} with width 400 and origin 0 give 400.
            @Override
            public int getViewHorizontalDragRange(View child) {
                if (orientation == HORIZONTAL) {
                    updateTargetViewLocations(child);
                    return calculatorRange();
                } else {
                    return 0;
                }
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                if (orientation == VERTICAL) {
                    updateTargetViewLocations(child);
                    return calculatorRange();
                } else {
                    return 0;
                }
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                updateTargetViewLocations(changedView);
                // ViewDragHelper moves only the captured child, so every sibling is shifted by the
                // same dx/dy to keep the group moving together.
                if (getChildCount() > 1) {
                    //offset other sub views in this viewGroup
                    for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
                        View child = getChildAt(i);
                        if (child != changedView) {
                            child.offsetLeftAndRight(dx);
                            child.offsetTopAndBottom(dy);
                        }
                    }
                }
                int currentLocation;
                if (orientation == HORIZONTAL) {
                    currentLocation = left;
                } else {
                    currentLocation = top;
                }
                boolean result = false;
                // An exact pixel match reports the stored point instead of a truncated ratio:
                // 0.333 × 300 truncates to 99, and 99/300 would give 0.33 rather than 0.333.
                for (int i = 0; adsorptionLocations != null && i < adsorptionLocations.length; i++) {
                    if (adsorptionLocations[i] == currentLocation) {
                        result = true;      //exactly at an adsorb point
                        slidingPoint = adsorbPoints[i];
                        updateBGColor(slidingPoint);
                        break;
                    }
                }
                if (!result) {
                    int originLocation;
                    int viewWidth;
                    if (orientation == HORIZONTAL) {
                        originLocation = getViewOriginalLeft(changedView);
                        viewWidth = getWidth();
                    } else {
                        originLocation = getViewOriginalTop(changedView);
                        viewWidth = getHeight();
                    }
                    // Example: resting left 0, current left 150 and width 600 give a ratio of
                    // 0.25.
                    float currentRatio = (currentLocation - originLocation) / (float) viewWidth;
                    slidingPoint = currentRatio;//currentPoint
                    updateBGColor(slidingPoint);
                }
                if (showShadow) {
                    invalidate();
                }
                // While dragging, -1 is passed in place of a final position.
                if (listener != null) listener.onSliding(slidingPoint, isDragIng ? -1 : finalPosition, isDragIng);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                updateTargetViewLocations(releasedChild);
                isDragIng = false;
                if (adsorbPoints == null || adsorbPoints.length == 0) {
                    return;
                }
                // A single point, or a release before the first point, settles on the first point;
                // a release past the last point settles on the last; anything between is resolved
                // by findPoints.
                if (adsorbPoints.length == 1 || slidingPoint < adsorbPoints[0]) {
                    finalLeft = orientation == HORIZONTAL ? adsorptionLocations[0] : releasedChild.getLeft();
                    finalTop = orientation == HORIZONTAL ? releasedChild.getTop() : adsorptionLocations[0];
                    finalPosition = adsorbPoints[0];
                } else if (slidingPoint > adsorbPoints[adsorbPoints.length - 1]) {
                    finalLeft = orientation == HORIZONTAL ? adsorptionLocations[adsorptionLocations.length - 1] : releasedChild.getLeft();
                    finalTop = orientation == HORIZONTAL ? releasedChild.getTop() : adsorptionLocations[adsorptionLocations.length - 1];
                    finalPosition = adsorbPoints[adsorbPoints.length - 1];
                } else {
                    findPoints(releasedChild, xvel, yvel);
                }
                // settleCapturedViewAt only starts the animation; computeScroll must keep calling
                // continueSettling to advance it.
                if (dragHelper.settleCapturedViewAt(finalLeft, finalTop)) {
                    invalidate();
                }
            }

            // Target coordinates written by the release branches or findPoints and read by
            // settleCapturedViewAt.
            private int finalLeft;
            private int finalTop;

            // picks the neighbouring adsorb point by release velocity, or the nearer one when not flung
            private void findPoints(View releasedChild, float xvel, float yvel) {
                int findLocation = 0, preLocation = 0, nextLocation = 0;
                float findPoint = 0, prePoint = 0, nextPoint = 0;
                // Finds the first point at or above slidingPoint. Example: points {0,0.5,1} and
                // slidingPoint 0.3 give pre 0 and next 0.5; the ratio 0.6 is above 0.5, so the
                // nearer point is 0.5.
                for (int i = 1; i < adsorbPoints.length; i++) {
                    if (slidingPoint <= adsorbPoints[i]) {
                        prePoint = adsorbPoints[i - 1];
                        nextPoint = adsorbPoints[i];
                        preLocation = adsorptionLocations[i - 1];
                        nextLocation = adsorptionLocations[i];
                        float currentRatio = (slidingPoint - prePoint) / (nextPoint - prePoint);
                        findLocation = currentRatio > 0.5f ? nextLocation : preLocation;
                        findPoint = currentRatio > 0.5f ? nextPoint : prePoint;
                        break;
                    }
                }
                if (orientation == HORIZONTAL) {
                    finalTop = releasedChild.getTop();
                    // Any negative or positive velocity overrides distance, so even a slight fling
                    // goes to the previous or next point; only a zero velocity uses the nearer
                    // point.
                    if (xvel < 0) {
                        finalLeft = preLocation;
                        finalPosition = prePoint;
                    } else if (xvel > 0) {
                        finalLeft = nextLocation;
                        finalPosition = nextPoint;
                    } else {
                        finalLeft = findLocation;
                        finalPosition = findPoint;
                    }
                } else {
                    finalLeft = releasedChild.getLeft();
                    if (yvel < 0) {
                        finalTop = preLocation;
                        finalPosition = prePoint;
                    } else if (yvel > 0) {
                        finalTop = nextLocation;
                        finalPosition = nextPoint;
                    } else {
                        finalTop = findLocation;
                        finalPosition = findPoint;
                    }
                }
            }
        });
    }

    /**
     * A view without a recorded rect is treated as resting at 0.
     */
    private int getViewOriginalLeft(View view) {
        Rect rect = viewOriginalLocationMap.get(view);
        return rect == null ? 0 : rect.left;
    }

    private int getViewOriginalTop(View view) {
        Rect rect = viewOriginalLocationMap.get(view);
        return rect == null ? 0 : rect.top;
    }

    /**
     * Colors pair with adsorb points by index and blend linearly between neighbours. Example:
     * points {0,1} with two colors at point 0.25 gives blendARGB(first, second, 0.25).
     */
    private void updateBGColor(float currentPoint) {
        if (bgColors == null || bgColors.length <= 0) {
            return;
        }
        if (bgColors.length == 1 || currentPoint < adsorbPoints[0]) {
            setDrawableColor(findColor(0));//before the first point use the first color
            return;
        }

        if (currentPoint > adsorbPoints[adsorbPoints.length - 1]) {
            setDrawableColor(findColor(adsorbPoints.length - 1));//after the last point use the last point's color
            return;
        }

        for (int i = 0; i < adsorbPoints.length; i++) {
            if (currentPoint == adsorbPoints[i]) {
                setDrawableColor(findColor(i));
                return;
            } else if (currentPoint < adsorbPoints[i]) {
                // i is at least 1 here, because points below adsorbPoints[0] returned earlier and
                // i == 0 can only match through equality.
                setDrawableColor(ColorUtils.blendARGB(findColor(i - 1), findColor(i), (currentPoint - adsorbPoints[i - 1]) / (adsorbPoints[i] - adsorbPoints[i - 1])));
                return;
            }
        }
    }

    /**
     * A negative index yields 0 (fully transparent); an index past the end reuses the last color,
     * so fewer colors than points is allowed.
     */
    private int findColor(int index) {
        if (bgColors == null || index < 0) {
            return 0;
        } else if (index < bgColors.length) {
            return bgColors[index];
        } else {
            return bgColors[bgColors.length - 1];
        }
    }

    private void setDrawableColor(int color) {
        if (bgDrawable != null) bgDrawable.setColor(color);
    }

    /**
     * With one point, the range is the distance from the origin to that point; with more, it spans
     * from the smaller of the origin and the first point up to the last point.
     */
    private int calculatorRange() {
        if (adsorptionLocations == null || adsorptionLocations.length == 0) {
            return 0;
        } else if (adsorptionLocations.length == 1) {
            return Math.abs(adsorptionLocations[0] - offsetLocation);
        } else {
            return adsorptionLocations[adsorptionLocations.length - 1] - Math.min(offsetLocation, adsorptionLocations[0]);
        }
    }

    /**
     * The array is reallocated only when the number of points changes. Example: resting left 40,
     * width 400 and points {0,0.5} give locations {40,240}, min 40 and max 240.
     */
    private void updateTargetViewLocations(View view) {
        if (adsorbPoints == null || adsorbPoints.length <= 0) {
            adsorptionLocations = null;
            return;
        }
        if (adsorptionLocations == null || adsorptionLocations.length != adsorbPoints.length) {
            adsorptionLocations = new int[adsorbPoints.length];
        }
        if (orientation == HORIZONTAL) {
            offsetLocation = getViewOriginalLeft(view);
            for (int i = 0; i < adsorbPoints.length; i++) {
                adsorptionLocations[i] = (int) (offsetLocation + adsorbPoints[i] * getWidth());
            }
        } else {
            offsetLocation = getViewOriginalTop(view);
            for (int i = 0; i < adsorbPoints.length; i++) {
                adsorptionLocations[i] = (int) (offsetLocation + adsorbPoints[i] * getHeight());
            }
        }
        if (adsorptionLocations.length == 1) {
            minLocation = Math.min(adsorptionLocations[0], offsetLocation);
            maxLocation = Math.max(adsorptionLocations[0], offsetLocation);
        } else {
            minLocation = Math.min(adsorptionLocations[0], offsetLocation);
            maxLocation = Math.max(adsorptionLocations[adsorptionLocations.length - 1], offsetLocation);
        }
    }

    /**
     * Animates the first VISIBLE child in the map to a resting position plus ratio × container
     * size; the choice follows HashMap iteration order, not child order. Siblings follow through
     * onViewPositionChanged, and computeScroll drives the animation. Example: ratio 0.5, width 800
     * and resting left 0 give left 400.
     */
    void slidingTo(float ratio) {
        if (viewOriginalLocationMap.isEmpty()) {
            return;
        }
        View view = null;
        Rect rect = null;
        Iterator<View> iterator = viewOriginalLocationMap.keySet().iterator();
        while (iterator.hasNext()) {
            View candidate = iterator.next();
            if (candidate.getVisibility() == View.VISIBLE) {
                view = candidate;
                rect = viewOriginalLocationMap.get(candidate);
                break;
            }
        }
        if (view == null || rect == null) {
            return;
        }
        // Refreshes adsorption locations and clamp bounds for the chosen child before the slide
        // starts.
        updateTargetViewLocations(view);
        int top;
        int left;
        if (orientation == HORIZONTAL) {
            left = (int) (rect.left + ratio * getWidth());
            top = rect.top;//default start position point
        } else {
            left = rect.left;
            top = (int) (rect.top + ratio * getHeight());
        }
        if (dragHelper.smoothSlideViewTo(view, left, top)) {
            invalidate();
        }
    }

    /**
     * Interception on MOVE requires both that movement along the sliding axis outweighs the cross
     * axis since DOWN and that ViewDragHelper agrees; horizontally, dx 30 with dy 10 qualifies.
     */
    boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canSliding) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            final float x = event.getX();
            final float y = event.getY();
            if (orientation == HORIZONTAL) {
                return Math.abs(x - downX) > Math.abs(y - downY) && dragHelper.shouldInterceptTouchEvent(event);
            } else {
                return Math.abs(x - downX) < Math.abs(y - downY) && dragHelper.shouldInterceptTouchEvent(event);
            }
        }
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            // The helper has to see ACTION_DOWN to record the initial pointer; otherwise it cannot
            // start a drag later.
            return dragHelper.shouldInterceptTouchEvent(event);
        }
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    /**
     * While enabled, every event is consumed and fed to the helper.
     */
    boolean onTouchEvent(MotionEvent event) {
        if (canSliding) {
            dragHelper.processTouchEvent(event);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The host must call this from its own computeScroll to advance settles started by
     * onViewReleased or slidingTo.
     */
    void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(targetView);
        }
    }

    /**
     * The shadow edge sits at (slidingPoint + offsetPoint) × size + shadowOffset. A positive edge
     * draws a strip ending at it; a negative edge draws one starting at size + edge; zero draws
     * nothing. Example: width 1000, slidingPoint 0.3, no offsets and density 2 give bounds
     * 260..300.
     */
    void dispatchDraw(Canvas canvas) {
        if (showShadow && shadowColor != Color.TRANSPARENT && viewOriginalLocationMap.size() > 0) {
            final int shadowLeft;
            if (orientation == HORIZONTAL) {
                shadowLeft = (int) ((slidingPoint + offsetPoint) * getWidth() + shadowOffset);
                final int shadowWidth = (int) (SHADOW_WIDTH * density);
                if (shadowLeft > 0) {
                    if (this.shadowLeft == null) {
                        this.shadowLeft = createShadowDrawable(true);
                    }
                    this.shadowLeft.setBounds(shadowLeft - shadowWidth, 0, shadowLeft, getHeight());
                    this.shadowLeft.draw(canvas);
                } else if (shadowLeft < 0) {
                    if (shadowRight == null) {
                        shadowRight = createShadowDrawable(false);
                    }
                    shadowRight.setBounds(getWidth() + shadowLeft, 0, getWidth() + shadowLeft + shadowWidth, getHeight());
                    shadowRight.draw(canvas);
                }
            } else {
                shadowLeft = (int) ((slidingPoint + offsetPoint) * getHeight() + shadowOffset);
                final int shadowWidth = (int) (SHADOW_WIDTH * density);
                if (shadowLeft > 0) {
                    if (shadowTop == null) {
                        shadowTop = createShadowDrawable(true);
                    }
                    shadowTop.setBounds(0, shadowLeft - shadowWidth, getWidth(), shadowLeft);
                    shadowTop.draw(canvas);
                } else if (shadowLeft < 0) {
                    if (shadowBottom == null) {
                        shadowBottom = createShadowDrawable(false);
                    }
                    shadowBottom.setBounds(0, getHeight() + shadowLeft, getWidth(), getHeight() + shadowLeft + shadowWidth);
                    shadowBottom.draw(canvas);
                }
            }
        }
    }

    /**
     * Builds a ten-stop gradient whose alpha follows t⁴ (AccelerateInterpolator with factor 2) of
     * the shadow color's alpha. fromLeft puts the most opaque stop at the right or bottom end.
     * Example: stop 5 gets 0.0625 × alpha and stop 9 about 0.66 × alpha.
     */
    private Drawable createShadowDrawable(boolean fromLeft) {
        if (colorInterpolator == null) {
            colorInterpolator = new AccelerateInterpolator(2);
        }
        int length = 10;
        int[] colors = new int[length];
        // The unsigned shift keeps only the top 8 bits, the alpha, while the mask below keeps the
        // RGB part.
        int r = shadowColor >>> 24;
        int color = shadowColor & 0x00FFFFFF;
        for (int i = 0; i < length; i++) {
            int alpha = (int) (colorInterpolator.getInterpolation((float) i / length) * r);
            colors[fromLeft ? i : (length - 1 - i)] = ((alpha << 24) | color);
        }
        if (orientation == HORIZONTAL) {
            return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        } else {
            return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        }
    }

    /**
     * The drawer is created on first use, and only when debug was enabled through the styled
     * attribute.
     */
    void drawDebug(Canvas canvas) {
        if (debug) {
            if (debugDrawer == null) debugDrawer = new DebugDrawer(slidingView);
            debugDrawer.draw(canvas);
        }
    }

    /**
     * On a changed layout this records resting rects and applies offsetPoint; for example,
     * offsetPoint 0.5 with width 600 shifts each child 300 px right. On an unchanged layout each
     * child is re-laid at its current bounds, so drag positions are kept.
     */
    void onViewLayout(boolean changed, int l, int t, int r, int b) {
        int viewCount = getChildCount();
        if (changed) {
            int offsetLeft = 0;
            int offsetTop = 0;
            if (offsetPoint != 0) {
                if (orientation == HORIZONTAL) {
                    offsetLeft = (int) (offsetPoint * (r - l));
                } else {
                    offsetTop = (int) (offsetPoint * (b - t));
                }
            }
            // The copy lets Rect instances of children still present be reused, while entries for
            // removed or GONE children are dropped.
            if (tempMap == null) {
                tempMap = new HashMap<>(viewOriginalLocationMap);
            } else {
                tempMap.clear();
                tempMap.putAll(viewOriginalLocationMap);
            }
            viewOriginalLocationMap.clear();
            for (int i = 0; i < viewCount; i++) {
                View child = getChildAt(i);
                if (child == null || child.getVisibility() == View.GONE) {
                    continue;
                }
                Rect rect = tempMap.get(child);
                if (rect == null) {
                    rect = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                } else {
                    rect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                }
                if (offsetLeft != 0 || offsetTop != 0) {
                    rect.offset(offsetLeft, offsetTop);
                    // The shifted rect is both where the child is laid out and what is stored as
                    // its resting origin.
                    child.layout(rect.left, rect.top, rect.right, rect.bottom);
                }
                viewOriginalLocationMap.put(child, rect);    //save views original location
            }
            tempMap.clear();
        } else {
            for (int i = 0; i < viewCount; i++) {
                View child = getChildAt(i);
                if (child == null || child.getVisibility() == View.GONE) {
                    continue;
                }
                child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            }
        }
    }

    private View getChildAt(int i) {
        return targetView.getChildAt(i);
    }

    private int getChildCount() {
        return targetView.getChildCount();
    }

    /**
     * Disabling aborts any drag or settle animation in progress.
     */
    void setCanSliding(boolean canSliding) {
        this.canSliding = canSliding;
        if (!canSliding) {
            dragHelper.abort();
        }
    }

    void setOnlyCaptureBeBoundView(boolean captureBeBoundView) {
        onlyCaptureBeBoundView = captureBeBoundView;
    }

    void setClampDragRange(boolean clampDragRange) {
        this.clampDragRange = clampDragRange;
    }

    /**
     * The ColorDrawable is installed once and recolored afterwards; a null or empty array removes
     * the background entirely.
     */
    void setBackgroundColors(int[] backgroundColors) {
        this.bgColors = backgroundColors;
        if (backgroundColors != null && backgroundColors.length > 0) {
            if (bgDrawable == null) {
                bgDrawable = new ColorDrawable();
                setBackgroundDrawable(bgDrawable);
            }
            updateBGColor(slidingPoint);
        } else if (bgDrawable != null) {
            bgDrawable = null;
            setBackgroundDrawable(null);
        }
    }

    /**
     * An exact duplicate is ignored. adsorptionLocations is resized to match on the next
     * updateTargetViewLocations call.
     */
    void addAdsorbPoint(float newPoint) {
        if (adsorbPoints == null || adsorbPoints.length == 0) {
            adsorbPoints = new float[]{newPoint};
        } else {
            for (float point : adsorbPoints) {
                if (point == newPoint) {
                    return;//the newPoint have added before
                }
            }
            float[] newArray = new float[adsorbPoints.length + 1];
            System.arraycopy(adsorbPoints, 0, newArray, 0, adsorbPoints.length);
            newArray[newArray.length - 1] = newPoint;
            Arrays.sort(newArray);
            adsorbPoints = newArray;
        }

    }

    /**
     * Removes every entry equal to the given point and returns false when none matched.
     */
    boolean removeAdsorbPoint(float needRemovePoint) {
        if (adsorbPoints != null && adsorbPoints.length != 0) {
            int saveCount = 0;
            for (float point : adsorbPoints) {
                if (point != needRemovePoint) {
                    saveCount++;
                }
            }
            if (saveCount == adsorbPoints.length) {
                return false;
            }
            float[] newArray = new float[saveCount];
            int saveIndex = 0;
            for (float point : adsorbPoints) {
                if (point != needRemovePoint) {
                    newArray[saveIndex++] = point;
                }
            }
            Arrays.sort(newArray);
            adsorbPoints = newArray;
            return true;
        }
        return false;
    }

    void setCaptureViewIds(Set<Integer> ids) {
        captureViewIds = ids;
    }

    void addCaptureViewId(int viewId) {
        if (viewId != 0) {
            if (captureViewIds == null) {
                captureViewIds = new HashSet<>();
            }
            captureViewIds.add(viewId);
        }
    }

    void setAdsorbPoints(float[] adsorbPoints) {
        this.adsorbPoints = adsorbPoints;
    }

    void setSlidingListener(SlidingListener l) {
        listener = l;
    }

    void setShowShadow(boolean showNewShadow) {
        showShadow = showNewShadow;
    }

    /**
     * The cached gradients are dropped so that the next draw rebuilds them with the new color.
     */
    void setShadowColor(int color) {
        if (shadowColor != color) {
            shadowColor = color;
            shadowLeft = null;
            shadowTop = null;
            shadowRight = null;
            shadowBottom = null;
        }
    }

    void setShadowOffset(float offset) {
        shadowOffset = offset;
    }

    void setOffsetRatio(float offset) {
        offsetPoint = offset;
    }

    void setSlidingOrientation(int orientation) {
        this.orientation = orientation;
    }

    float[] getAdsorbPoints() {
        return adsorbPoints;
    }

    boolean isCanSliding() {
        return canSliding;
    }

    boolean isClampDragRange() {
        return clampDragRange;
    }

    int[] getBackgroundColors() {
        return bgColors;
    }

    Set<Integer> getCaptureViewIds() {
        return captureViewIds;
    }

    boolean isShowShadow() {
        return showShadow;
    }

    int getShadowColor() {
        return shadowColor;
    }

    float getShadowOffset() {
        return shadowOffset;
    }

    float getOffsetRatio() {
        return offsetPoint;
    }

    int getSlidingOrientation() {
        return orientation;
    }

    float getSlidingPoint() {
        return slidingPoint;
    }

    HashMap<View, Rect> getViewOriginalLocationMap() {
        return viewOriginalLocationMap;
    }

    boolean isHorizontalSliding() {
        return orientation == HORIZONTAL;
    }

    boolean isVerticalSliding() {
        return orientation == VERTICAL;
    }

    private int getWidth() {
        return targetView.getWidth();
    }

    private int getHeight() {
        return targetView.getHeight();
    }

    private void invalidate() {
        targetView.invalidate();
    }

    private void setBackgroundDrawable(Drawable drawable) {
        targetView.setBackgroundDrawable(drawable);
    }

    private Resources getResources() {
        return targetView.getResources();
    }

    private Context getContext() {
        return targetView.getContext();
    }
}
