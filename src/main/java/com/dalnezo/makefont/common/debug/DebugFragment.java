/*
 * Sliding debug screen whose tabs are the Logcat and parameter pages plus any pages from the
 * DebugPageProvider. Both the close button and back press animate the sliding container to fully
 * slid. Once the slide percent reaches 1, the slide listener calls the parent's back handling, so
 * closing goes through the slide animation.
 */
package com.dalnezo.makefont.common.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.fragment.SuperViewPagerFragment;
import com.dalnezo.makefont.base.pager.ModelPager;
import com.garletix.qsbase.widget.sliding.ISlidingViewGroup;

import java.util.ArrayList;
import java.util.Collections;

public class DebugFragment extends SuperViewPagerFragment {
    private ISlidingViewGroup svg_container;

    @Override
    public boolean interceptBackPressed() {
        return true;
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_offline_main, container, false);
        svg_container = view.findViewById(R.id.svg_container);
        svg_container.initialize();
        view.findViewById(R.id.iv_close).setOnClickListener(v -> onCloseClick(v));
        // Clearing goes through DebugPanel, which notifies the Logcat page's listener so it
        // empties its list.
        view.findViewById(R.id.tv_clean_log).setOnClickListener(v -> DebugPanel.clearLogs());
        svg_container.setSlidingListener((percent, ratio, isSlided) -> onSlide(percent, ratio, isSlided));
        return view;
    }

    private void onCloseClick(View v) {
        onBackPressed();
    }

    private void onSlide(float percent, float ratio, boolean isSlided) {
        // Only a complete slide ends the fragment; partial drags do nothing.
        if (percent == 1.0F) {
            superOnBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // This does not close directly: sliding to 1.0 triggers onSlide, which calls the parent's
        // onBackPressed.
        svg_container.slidingTo(1.0F);
    }

    private void superOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public ModelPager[] createModelPagers() {
        // Tab order is Logcat, then parameters, then provider pages, and a provider returning null
        // or an empty array adds nothing. The button that opens this page is only attached when
        // DebugPanel has a provider.
        ArrayList<ModelPager> list = new ArrayList<>();
        DebugPageProvider provider = DebugPanel.getPageProvider();
        if (provider.isLogcatEnabled()) {
            ModelPager pager = new ModelPager();
            pager.fragment = new LogcatListFragment();
            pager.title = "Logcat";
            list.add(pager);
        }
        if (provider.isParamsEnabled()) {
            ModelPager pager = new ModelPager();
            pager.fragment = new SetParamsFragment();
            pager.title = "参数设置";
            list.add(pager);
        }
        ModelPager[] pagers = provider.getPagers();
        if (pagers != null && pagers.length > 0) {
            Collections.addAll(list, pagers);
        }
        return list.toArray(new ModelPager[list.size()]);
    }
}
