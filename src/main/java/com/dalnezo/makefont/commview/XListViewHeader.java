/*
 * Pull-to-refresh header: a linear layout holding a container whose height starts at 0 and grows
 * as the list is pulled. setVisiableHeight resizes the container and picks the normal or the ready
 * hint by comparing the height with a threshold read from resources. setState switches between the
 * progress bar and the hint for the normal, ready and refreshing states. Bottom gravity keeps the
 * content at the lower edge while the container is short.
 */
package com.dalnezo.makefont.commview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;

public class XListViewHeader extends LinearLayout {
    private LinearLayout container;
    private Animation rotateUp;
    private Animation rotateDown;
    /**
     * Threshold in pixels taken from the width_55 dimension. Heights up to it count as normal, and
     * heights above it count as ready.
     */
    private int readyHeight;
    private final int STATE_NORMAL = 0;
    private final int STATE_READY = 1;
    private final int STATE_REFRESHING = 2;
    private int state = STATE_NORMAL;
    private ProgressBar progressBar;
    private TextView infoText;

    public XListViewHeader(Context context) {
        super(context);
        init(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        // Uses the application's resources rather than the resources of the passed context.
        readyHeight = (int) (MainApplication.getInstance().getResources().getDimension(R.dimen.width_55));
        // A starting height of zero keeps the header collapsed until setVisiableHeight is called.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(container, params);
        setGravity(Gravity.BOTTOM);

        infoText = (TextView) findViewById(R.id.text_xlistview_header_info);
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

        // Half-turn rotations of 180 ms about the view center, one up and one back down, that keep
        // their end position after finishing.
        rotateUp = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateUp.setDuration(180L);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateDown.setDuration(180L);
        rotateDown.setFillAfter(true);
    }

    public void setState(int newState) {
        // Repeating the current state does nothing, so the text and visibility are not reset.
        if (newState == state)
            return;

        // Only the refreshing state shows the progress bar; the other states show the hint.
        if (newState == STATE_REFRESHING) {
            progressBar.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            infoText.setVisibility(View.VISIBLE);
        }

        switch (newState) {
            case STATE_NORMAL:
                infoText.setVisibility(View.VISIBLE);
                infoText.setText(R.string.xlistview_header_hint_normal);
                break;
            case STATE_READY:
                if (state != STATE_READY) {
                    infoText.setVisibility(View.VISIBLE);
                    infoText.setText(R.string.xlistview_header_hint_ready);
                }
                break;
            case STATE_REFRESHING:
                infoText.setVisibility(View.INVISIBLE);
                break;
            default:
        }

        state = newState;
    }

    public void setVisiableHeight(int height) {
        if (height < 0)
            height = 0;
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
        // The text follows the height alone, whatever the state. With readyHeight 110, a height of
        // 110 shows the normal hint and 111 the ready hint. While the progress bar is visible the
        // text still changes, but its visibility is left as it was.
        if (height <= readyHeight) {
            if (progressBar.getVisibility() != View.VISIBLE) {
                infoText.setVisibility(View.VISIBLE);
            }
            infoText.setText(R.string.xlistview_header_hint_normal);
        } else {
            if (progressBar.getVisibility() != View.VISIBLE) {
                infoText.setVisibility(View.VISIBLE);
            }
            infoText.setText(R.string.xlistview_header_hint_ready);
        }
    }

    public int getVisiableHeight() {
        // Returns the container's height from the last layout pass, which can lag behind a height
        // just set through setVisiableHeight until the next layout.
        return container.getHeight();
    }

    public int getState() {
        return state;
    }

}
