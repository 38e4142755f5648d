/*
 * Shows a three-page tip overlay over the whole window, where each tap on it moves to the next
 * page. show() adds the overlay to the decor view with only the first page visible, and onClick
 * then walks the pages, reporting an event per step. The tap on the third page removes the
 * overlay, records it as seen for the current user and calls the dismiss listener if set.
 */
package com.dalnezo.makefont.main.update;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.util.AnalyticsEvents;

public class TipsGuide implements View.OnClickListener {
    private final Activity activity;

    private View tipsView;
    private View pageOne, pageTwo, pageThree;

    private TipsDismissListener dismissListener;

    public TipsGuide(Activity activity) {
        this.activity = activity;
    }

    public void setDismissListener(TipsDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void show() {
        tipsView = View.inflate(activity, R.layout.view_main_view_tips, null);
        pageOne = tipsView.findViewById(R.id.iv_main_tips_one);
        pageTwo = tipsView.findViewById(R.id.iv_main_tips_two);
        pageThree = tipsView.findViewById(R.id.iv_main_tips_three);
        pageOne.setVisibility(View.VISIBLE);
        pageTwo.setVisibility(View.GONE);
        pageThree.setVisibility(View.GONE);
        tipsView.setOnClickListener(this);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(tipsView);
    }

    @Override
    public void onClick(View v) {
        // isShown() is true only for a visible, attached view, so the single visible page picks
        // the step.
        if (pageOne.isShown()) {
            pageOne.setVisibility(View.GONE);
            pageTwo.setVisibility(View.VISIBLE);
            AnalyticsEvents.reportEvent(activity, null, 289);
        } else if (pageTwo.isShown()) {
            pageTwo.setVisibility(View.GONE);
            pageThree.setVisibility(View.VISIBLE);
            AnalyticsEvents.reportEvent(activity, null, 290);
        } else if (pageThree.isShown()) {
            // Only the last page ends the guide, so the shown flag is set only after all three
            // pages were seen.
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.removeView(tipsView);
            PersonalFontConfig.getInstance().setPersonalMainTipsShown(UserSession.getInstance().getUserId(), true);
            AnalyticsEvents.reportEvent(activity, null, 291);
            if (dismissListener != null) dismissListener.onDismiss();
        }
    }

    public interface TipsDismissListener {
        void onDismiss();
    }
}
