/*
 * Adds an overscroll pull to a scrolling child. When a horizontal drag goes past an end the child
 * cannot scroll further, the child is translated by 40% of the finger movement. The hint text is
 * moved along with it. On release or cancel, a 300 ms animator scales both translations towards
 * zero. If the hint had been pulled to its minimum offset, the release listener is called after
 * 300 ms. The gesture is handled in dispatchTouchEvent, so it sees events before any child does.
 * addView records which children are the scroll target and the hint, and onSizeChanged sets the
 * hint's threshold from the hint's width.
 */
package com.dalnezo.makefont.main.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;

public class HorizontalScrollView extends RelativeLayout {
    private View scrollTarget;
    private VerticalTextView hintText;

    private float lastRawX;
    private float lastRawY;
    private float downRawX;
    private boolean showMore = true;
    private boolean canTouchScroll = true;
    /**
     * This is the sum of the damped dx values applied to the hint since the last ACTION_DOWN; it
     * is reset on each down.
     */
    private float hintOffset = 0f;
    /**
     * The threshold is a negative pixel value: either the hint's width negated or the width_n44
     * dimension. A hintOffset at or below it counts as pulled far enough to release.
     */
    private int hintMinOffset = 0;
    private OnReleaseListener releaseListener;
    /**
     * This is set once more than two moves have passed the slop check. After that, the parent's
     * intercept permission is no longer switched for the rest of the gesture.
     */
    private boolean scrollDecided = false;
    private boolean consumeTouchEventAlways = false;
    private int mMoveCount = 0;

    private ValueAnimator releaseAnimator;

    public HorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hintMinOffset = context.getResources().getDimensionPixelOffset(R.dimen.width_n44);
    }


    private void notifyRelease() {
        // This is only reached from the delayed runnable, which is posted only when
        // releaseListener was non-null at release.
        releaseListener.onRelease();
    }

    private void applyReleaseOffset(ValueAnimator animator){
        // The animator runs from 1 to 0, and each frame multiplies the current translation rather
        // than the starting one, so the decay compounds. For example, -60 at frame values 0.8 then
        // 0.5 becomes -48 then -24, and the final frame value 0 sets it to 0.
        float offset = (float) animator.getAnimatedValue();
        scrollTarget.setTranslationX(scrollTarget.getTranslationX() * offset);
        if (hintText != null) {
            // The drawn curve's offset is taken from the translation before that translation is
            // scaled, so both end up with the same value.
            hintText.setOffset(hintText.getTranslationX() * offset);
            hintText.setTranslationX(hintText.getTranslationX() * offset);
        }
    }

    private void setHintTextTranslationX(float value) {
        //Show more feature
        if (showMore && hintText != null) {
            // hintOffset keeps accumulating below the threshold; only the applied value is
            // clamped. The release check on ACTION_UP reads this unclamped sum.
            hintOffset += value;
            float newOffset = hintOffset;
            // Example: with hintMinOffset -88 and hintOffset -100, the hint stays at -88 and shows
            // the first label; above -88 it follows the pull and shows the other label.
            if (newOffset <= hintMinOffset) {
                newOffset = hintMinOffset;
                hintText.setVerticalText("释放查看");
            } else {
                hintText.setVerticalText("全部字体");
            }
            hintText.setOffset(newOffset);
            hintText.setTranslationX(newOffset);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // A later matching child replaces an earlier one, so the last RecyclerView or ViewPager
        // added becomes the target.
        if ((child instanceof RecyclerView) || (child instanceof ViewPager)) {
            scrollTarget = child;
        } else if (child instanceof VerticalTextView) {
            hintText = (VerticalTextView) child;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (scrollTarget == null) return super.dispatchTouchEvent(event);
        if (!canTouchScroll) {
            return super.dispatchTouchEvent(event);
        }
        boolean retValue = true;
        if (consumeTouchEventAlways) {
            // This keeps ancestors from intercepting anywhere in the gesture, not only once a
            // horizontal drag is decided.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hintOffset = 0f;
                mMoveCount = 0;
                scrollDecided = false;
                lastRawX = event.getRawX();
                downRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:

                // Moves are ignored while the release animation runs, so a drag cannot fight the
                // animator over the translation.
                if(releaseAnimator != null && releaseAnimator.isRunning()){
                    break;
                }

                // Moves are ignored until the finger is at least width_4 horizontally from the
                // down point. lastRawX is not updated meanwhile, so the first counted dx includes
                // that distance.
                if (Math.abs(event.getRawX() - downRawX) - MainApplication.getInstance2()
                        .getResources().getDimension(R.dimen.width_4) < 0) {
                    // 滑动距离过短
                    break;
                }
                float dx = event.getRawX() - lastRawX;
                float dy = event.getRawY() - lastRawY;

                if (!scrollDecided) {
                    // Until the gesture is decided, horizontal-dominant moves take the gesture
                    // from the parent and vertical-dominant ones hand it back.
                    if (Math.abs(dx) > Math.abs(dy)) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }

                mMoveCount++;
                if (mMoveCount > 2) {
                    scrollDecided = true;
                }

                lastRawX = event.getRawX();
                lastRawY = event.getRawY();

                // Damping by 0.4 means a 10 px finger move translates the child 4 px.
                if ((dx *= .4f) > 0) {
                    // A rightward drag moves the child only when it is at its left end, or when it
                    // is already pulled left and being brought back. In the second case, if the
                    // child can still scroll left, the position is clamped at 0 so it comes to
                    // rest there instead of overshooting.
                    if (!scrollTarget.canScrollHorizontally(-1) || scrollTarget.getTranslationX() < 0) {
                        float newPos = scrollTarget.getTranslationX() + dx;
                        if (scrollTarget.canScrollHorizontally(-1) && newPos >= 0) {
                            newPos = 0;
                        }
                        scrollTarget.setTranslationX(newPos);
                        setHintTextTranslationX(dx);
                    }
                } else if (dx < 0) {
                    // A leftward drag is left to the child's own scrolling while it can scroll
                    // right and is not pulled to the right.
                    if (scrollTarget.canScrollHorizontally(1) && scrollTarget.getTranslationX() <= 0) {
                        //dont change if canscroll
                    } else {
                        float newPos = scrollTarget.getTranslationX() + dx;
                        if (newPos <= 0 && scrollTarget.canScrollHorizontally(1)) {
                            newPos = 0;
                        }
                        scrollTarget.setTranslationX(newPos);
                        setHintTextTranslationX(dx);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                if(releaseAnimator != null && releaseAnimator.isRunning()){
                    break;
                }
                // Example: a hintOffset of -100 against a threshold of -88 schedules the callback.
                // A threshold of 0 never triggers.
                if (hintMinOffset != 0 && hintOffset <= hintMinOffset && releaseListener != null) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyRelease();
                        }
                    }, 300);
                }

                releaseAnimator=ValueAnimator.ofFloat(1,0);
                releaseAnimator.setDuration(300);
                releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        applyReleaseOffset(animation);
                    }
                });
                releaseAnimator.start();
                break;
        }

        // While the child is translated, the event is reported as handled even if no child
        // consumes it.
        if (scrollTarget.getTranslationX() != 0 || super.dispatchTouchEvent(event)) {
            retValue = true;
        } else {
            retValue = false;
        }

        return retValue;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (hintText != null) {
            // The hint's width negated is the threshold. A zero width, as before layout, falls
            // back to the resource dimension.
            hintMinOffset = -hintText.getWidth();
            if (hintMinOffset == 0) {
                hintMinOffset = getContext().getResources().getDimensionPixelOffset(R.dimen.width_n44);
            }
            // The hint is made as tall as this layout so its curve spans the full height.
            hintText.setHeight(h);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {


        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void setCanTouchScroll(boolean canTouchScroll) {
        this.canTouchScroll = canTouchScroll;
    }

    public void setConsumeTouchEventAlways(boolean consumeTouchEventAlways) {
        this.consumeTouchEventAlways = consumeTouchEventAlways;
    }

    public void setOnReleaseListener(OnReleaseListener listener) {
        this.releaseListener = listener;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public interface OnReleaseListener {
        void onRelease();
    }
}
