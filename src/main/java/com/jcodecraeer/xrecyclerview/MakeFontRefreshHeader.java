/*
 * Implements a pull-to-refresh header whose visible size is the height param of the inflated inner
 * layout. States are 0 idle, 1 ready to release, 2 refreshing and 3 finished. While dragging,
 * onMove grows or shrinks the height and toggles 0 and 1 against headerHeight; onRelease enters 2
 * when pulled past it and holds the header at headerHeight, otherwise collapses to 0. refreshing
 * sets 3, then reset collapses after 200 ms and returns to 0 after another 500 ms. The delayed
 * steps use new Handler(), which needs the calling thread to have a Looper.
 */
package com.jcodecraeer.xrecyclerview;

import com.dalnezo.makefont.R;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MakeFontRefreshHeader extends LinearLayout {
    private LinearLayout headerLayout;
    private ImageView arrowImageView;
    private TextView statusText;
    private View contentView;

    //用于保存上次刷新状态
    private int state = 0;

    /**
     * Measured once at construction; it is the pull threshold for state 1 and the height held
     * while refreshing.
     */
    public int headerHeight;

    public MakeFontRefreshHeader(Context context) {
        super(context);
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        // 初始情况，设置下拉刷新view高度为0
        headerLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.make_font_listview_header, null);
        contentView = headerLayout.findViewById(R.id.font_listview_header_content);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        this.setLayoutParams(lp);
        this.setPadding(0, 0, 0, 0);
        // The inner layout starts at height 0, and getVisibleHeight reads this same param.
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);
        // Lookups go through the just-added inner layout, so they must follow addView.
        arrowImageView = (ImageView) findViewById(R.id.font_listview_header_loading_iv);
        statusText = (TextView) findViewById(R.id.font_refresh_status_textview);
        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headerHeight = getMeasuredHeight();
    }

    /**
     * 改变高度
     */
    private void animateHeight(final int height) {
        // Runs from the current height to the target over 300 ms, applying each frame through
        // setVisibleHeight, e.g. 240 down to 0 on collapse.
        ValueAnimator va = ValueAnimator.ofInt(getVisibleHeight(), height);
        va.setDuration(300).start();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                setVisibleHeight(height);
            }
        });
        va.start();
    }

    /**
     * 下拉刷新接口
     *
     * @param deltaDistance 偏移量
     */
    public void onMove(final float deltaDistance) {
        // Ignores upward moves once hidden: at height 0, delta -10 does nothing; at 50, delta -80
        // gives -30, which setVisibleHeight clamps to 0.
        if (getVisibleHeight() > 0 || deltaDistance > 0) {
            setVisibleHeight((int) deltaDistance + getVisibleHeight());
            // In states 2 and 3 the height still follows the finger but the state is kept.
            if (state <= 1)
            //下拉到可以进入RELEASE_TO_REFRESH的状态
            {
                // With headerHeight 100, a height of 120 gives state 1 and 90 gives state 0.
                if (getVisibleHeight() > headerHeight) {
                    setState(1);
                } else {
                    setState(0);
                }
            }
        }
    }

    /**
     * 标记完成，稍后重置
     */
    public void refreshing() {
        // State 3 keeps onMove from changing state until reset brings it back to 0.
        setState(3);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                reset();
            }
        }, 200);
    }

    /**
     * 释放刷新
     *
     * @return boolean
     */
    public boolean onRelease() {
        boolean isOnRefresh = false;
        // With headerHeight 100, height 150 and state 1, this enters state 2 and returns true;
        // setState(2) already starts an animation to headerHeight before the one below.
        if (getVisibleHeight() > headerHeight && state < 2) {
            isOnRefresh = true;
            setState(2);
        }
        // 重置
        if (state != 2) {
            animateHeight(0);
        }
        if (state == 2) {
            animateHeight(headerHeight);
        }
        return isOnRefresh;
    }

    /**
     * 重置
     */
    public void reset() {
        animateHeight(0);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The 500 ms delay outlasts the 300 ms collapse, so the idle text returns after
                // the header is hidden.
                setState(0);
            }
        }, 500);

    }

    public int getState() {
        return state;
    }


    public int getVisibleHeight() {
        // Reads the params rather than the measured size, so it reflects the last set height at
        // once.
        return ((LinearLayout.LayoutParams) headerLayout.getLayoutParams()).height;
    }

    public void setArrowImageView(int resid) {
    }

    /**
     * Moves the content down by setting its top margin.
     */
    public void setHeaderTopHeight(int height) {
        LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
        layoutParams.topMargin = height;
        contentView.setLayoutParams(layoutParams);
    }

    public void setProgressStyle(int style) {

    }

    public void setState(int state) {
        // Returning on an equal state keeps the refreshing animation from restarting.
        if (state == this.state) return;
        if (state == 0 && this.state == 3) {
            arrowImageView.setImageResource(R.drawable.ic_empty);
        }

        if (state == 2) {
            animateHeight(headerHeight);
        }

        switch (state) {
            case 0:
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.listview_header_hint_normal);
                arrowImageView.setImageResource(R.drawable.ic_empty);
                break;
            case 1:
                statusText.setVisibility(VISIBLE);
                statusText.setText(R.string.listview_header_hint_release);
                arrowImageView.setImageResource(R.drawable.ic_empty);
                break;
            case 2:
                arrowImageView.setImageResource(R.drawable.loading_refresh);
                // The cast requires the drawable to be an AnimationDrawable; setOneShot(false)
                // makes it loop.
                AnimationDrawable animationDrawable = (AnimationDrawable) arrowImageView.getDrawable();
                animationDrawable.setOneShot(false);
                animationDrawable.start();
                statusText.setVisibility(View.GONE);
                statusText.setText("");
                break;
            case 3:
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("");
                break;
        }
        // Assigned last, so the checks above compare against the previous state.
        this.state = state;
    }

    public void setVisibleHeight(int height) {
        // Negative heights from onMove are clamped to 0.
        if (height < 0) height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        lp.height = height;
        headerLayout.setLayoutParams(lp);
    }

    public MakeFontRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
}
