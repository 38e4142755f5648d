/*
 * Shows a static help page from activity_font_orders_help, with nothing to load.
 * bindViewByQsPlugin gives head_left_layout a FontSaleHelpClickListener, and onViewClick finishes
 * the activity when that id is clicked.
 */
package com.dalnezo.makefont.applysign;

import android.os.Bundle;
import android.view.View;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BaseActivitySupport;

public class ActivityFontSaleHelp extends BaseActivitySupport {

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.activity_font_orders_help;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.head_left_layout) {
            finish();
        }
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    public void bindViewByQsPlugin(View contentView) {
        super.bindViewByQsPlugin(contentView);
        // Nothing is wired when no content view is passed in.
        if (contentView == null) return;
        FontSaleHelpClickListener clickListener = new FontSaleHelpClickListener(this);
        View v_head_left_layout = contentView.findViewById(R.id.head_left_layout);
        if (v_head_left_layout != null) v_head_left_layout.setOnClickListener(clickListener);
    }
}
