/*
 * Shows a one-time assistant animation on the main screen, in a layout inflated from a ViewStub on
 * the first show() call. Per-user prefs flags pick the first animation on its first show and the
 * second, once only, on a later day than the first. showAssistant sizes the chosen view, shows the
 * layout and loads its GIF with hideView as the callback, which hides the layout and sets hidden.
 * hideIfHidden then hides it again if it had been hidden that way.
 */
package com.dalnezo.makefont.main.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.ConfigPrefs;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.ImageLoader2;

/**
 * 助手提示引导
 */
public class AssistantHint {
    private final Activity activity;
    private final ViewStub viewStub;
    private View assistantView;

    private boolean hidden;

    public AssistantHint(Activity activity, ViewStub viewStub) {
        this.activity = activity;
        this.viewStub = viewStub;
    }

    public void hideIfHidden() {
        if (assistantView != null && hidden) {
            assistantView.setVisibility(View.GONE);
        }
    }

    public void show() {
        if (assistantView == null) {
            // A ViewStub can be inflated only once, so the inflated view is kept and reused on
            // later calls.
            assistantView = viewStub.inflate();
        }
        int userId = UserSession.getInstance().getUserId();
        if (!ConfigPrefs.getBoolean(MainApplication.getInstance2(), "main_assistant_first" + userId, false)) {
            showAssistant(1);
            ConfigPrefs.putBoolean(MainApplication.getInstance2(), "main_assistant_first" + userId, true);
            ConfigPrefs.putString(MainApplication.getInstance2(), "main_assistant_first_show_date" + userId, DateUtils.getTodayDate());
            AnalyticsEvents.reportEvent(activity, null, 293);
        } else if (!ConfigPrefs.getBoolean(MainApplication.getInstance2(), "main_assistant_second" + userId, false) && !DateUtils.getTodayDate().equals(ConfigPrefs.getString(MainApplication.getInstance2(), "main_assistant_first_show_date" + userId, DateUtils.getTodayDate()))) {
            showAssistant(2);
            ConfigPrefs.putBoolean(MainApplication.getInstance2(), "main_assistant_second" + userId, true);
            AnalyticsEvents.reportEvent(activity, null, 294);
        }
    }

    private void hideView() {
        assistantView.setVisibility(View.GONE);
        hidden = true;
    }

    @SuppressLint("InflateParams")
    private void showAssistant(int type) {
        ImageView animView;
        int gifId;
        // Type 1 is the first animation and any other value picks the second.
        if (type == 1) {
            //第一张
            animView = assistantView.findViewById(R.id.main_anim_view_one);
            gifId = R.drawable.main_assistant_one;
            ViewGroup.LayoutParams params = animView.getLayoutParams();
            // Sized from screen width in integer math: at 1080 px wide the first view is 443 by
            // 299 px.
            int widthFinal = MainApplication.getInstance2().getScreenWidth() * 154 / 375;
            int heightFinal = widthFinal * 230 / 340;
            params.width = widthFinal;
            params.height = heightFinal;
        } else {
            animView = assistantView.findViewById(R.id.main_anim_view_two);
            gifId = R.drawable.main_assistant_two;
            ViewGroup.LayoutParams params = animView.getLayoutParams();
            // At 1080 px wide the second view is 648 by 348 px.
            int width = 225 * MainApplication.getInstance2().getScreenWidth() / 375;
            int heightC = width * 242 / 450;
            params.width = width;
            params.height = heightC;
        }
        animView.requestLayout();
        animView.setVisibility(View.VISIBLE);
        assistantView.setVisibility(View.VISIBLE);
        hidden = false;
        // The layout stays visible until this callback runs hideView.
        ImageLoader2.loadGifWithCallback(activity, gifId, animView, this::hideView);
    }

}
