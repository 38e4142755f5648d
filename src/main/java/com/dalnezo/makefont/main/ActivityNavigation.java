package com.dalnezo.makefont.main;

import android.view.View;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BaseActivitySupport;

/**
 * First-run guide shown once over the main or login screen; its button closes it.
 */
public class ActivityNavigation extends BaseActivitySupport {

    @Override public int contentViewLayoutId() {
        return R.layout.activity_navigation;
    }

    @Override public void bindViewByQsPlugin(View view) {
        super.bindViewByQsPlugin(view);
        view.findViewById(R.id.navigation_start).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fast_alpha_in, R.anim.slide_out_right);
        });
    }
}
