/*
 * Overlays a one-time tip over the whole window, with its top spacer sized so the tip lines up
 * with the on-screen item with id vg_good_font. show() inflates and sizes the overlay, then after
 * 800 ms measures that item and adds the overlay to the decor view. Any tap on the overlay removes
 * it, records it as seen for the current user, reports an event and notifies a dismiss listener if
 * one is set.
 */
package com.dalnezo.makefont.main.update;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.util.AnalyticsEvents;

public class FontTraceTips implements View.OnClickListener {
    private final Activity activity;

    private View tipsView;

    private FontTraceDismissListener dismissListener;

    public FontTraceTips(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        tipsView = View.inflate(activity, R.layout.view_main_view_tips_font_trace, null);
        View viewFront = tipsView.findViewById(R.id.view_front);
        ViewGroup.LayoutParams params = viewFront.getLayoutParams();
        int screenWidth = MainApplication.getInstance2().getScreenWidth();
        params.width = screenWidth;
        // Keeps the front image's aspect ratio: a 1080 px wide screen gives 1234 px of height.
        params.height = screenWidth * 1125 / 984;
        tipsView.setOnClickListener(this);
        // Waits 800 ms so the target item has been laid out before its position is read.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                View fontItem = decorView.findViewById(R.id.vg_good_font);
                if (fontItem != null) {
                    int[] location = new int[2];
                    fontItem.getLocationOnScreen(location);
                    int dY = location[1];
                    // The overlay is added only when the item exists and lies below the top of the
                    // screen; otherwise it is never shown.
                    if (dY > 0) {
                        View viewTop = tipsView.findViewById(R.id.view_top);
                        viewTop.getLayoutParams().height = dY;
                        decorView.addView(tipsView);
                    }
                }
            }
        }, 800);
    }

    @Override
    public void onClick(View v) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.removeView(tipsView);
        PersonalFontConfig.getInstance().setPersonalMainTipsTraceShown(UserSession.getInstance().getUserId(), true);
        AnalyticsEvents.reportEvent(activity, null, 291);
        if (dismissListener != null) dismissListener.onDismiss();
    }

    public interface FontTraceDismissListener {
        void onDismiss();
    }
}
