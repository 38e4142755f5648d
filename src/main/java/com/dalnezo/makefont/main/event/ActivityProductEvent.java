/*
 * initData reads and checks the activity id, then builds two FragmentProductEvent pages that
 * differ only in sort_type. They are served through a FragmentPagerAdapter on the pager found in
 * bindViewByQsPlugin, so that method must run before initData. The title starts as the intent's
 * name and can be replaced by the name a loaded page reports. While the screen is registered,
 * refresh events of the edit type reload both pages.
 */
package com.dalnezo.makefont.main.event;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;

/**
 * Works of one product activity (extras "actID", "actName"): a hot page (sort_type 1) and a
 * latest page (sort_type 2), each a FragmentProductEvent.
 */
public class ActivityProductEvent extends BaseActivitySupport {
    /**
     * Index 0 is the hot page and index 1 the latest page. The tab clicks and the adapter
     * positions both depend on this order.
     */
    private final FragmentProductEvent[] fragments = new FragmentProductEvent[2];
    private ViewPager viewPager;

    @Override public int contentViewLayoutId() {
        return R.layout.activity_product_event;
    }

    @Override public void bindViewByQsPlugin(View view) {
        super.bindViewByQsPlugin(view);
        viewPager = view.findViewById(R.id.product_event_pager);
        view.findViewById(R.id.product_event_back).setOnClickListener(v -> finish());
        view.findViewById(R.id.product_event_tab_hot).setOnClickListener(v -> viewPager.setCurrentItem(0));
        view.findViewById(R.id.product_event_tab_new).setOnClickListener(v -> viewPager.setCurrentItem(1));
    }

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        String actId = getIntent().getStringExtra("actID");
        String actName = getIntent().getStringExtra("actName");
        // actID is later parsed with Integer.parseInt, so an empty or non-digit id closes the
        // screen before any page is built.
        if (TextUtils.isEmpty(actId) || !TextUtils.isDigitsOnly(actId)) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.product_event_title)).setText(actName);
        for (int i = 0; i < fragments.length; i++) {
            Bundle bundle = new Bundle();
            // Position plus one gives sort_type 1 for page 0 and sort_type 2 for page 1.
            bundle.putInt("sort_type", i + 1);
            bundle.putInt("act_id", Integer.parseInt(actId));
            bundle.putString("act_name", actName);
            fragments[i] = new FragmentProductEvent();
            fragments[i].setArguments(bundle);
            // a loaded page hands over its event, whose name becomes the title; a failed one shows its own state
            fragments[i].setDataListener((response, type, state) -> {
                // If the response has no act name, or an empty one, the title taken from the
                // intent stays.
                if (state == FragmentProductEvent.LOADING_COMPLETE && response != null && !TextUtils.isEmpty(response.getAct_name())) {
                    ((TextView) findViewById(R.id.product_event_title)).setText(response.getAct_name());
                }
            });
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override public Fragment getItem(int position) {
                // Hands out the instances built above, each with its arguments and data listener
                // already set.
                return fragments[position];
            }

            @Override public int getCount() {
                return fragments.length;
            }
        });
    }

    /**
     * An edited product may change its place in both orders, so both pages reload.
     */
    public void onEventMainThread(MessageEventRefresh event) {
        if (event.getType() == MessageEventRefresh.TYPE_PRODUCT_EDIT) {
            for (FragmentProductEvent fragment : fragments) {
                // Pages that are not yet added to the fragment manager are skipped.
                if (fragment != null && fragment.isAdded()) fragment.getOrRefreshData();
            }
        }
    }

    @Override public void bindEventByQsPlugin() {
        EventHelper.register(this, new EventHandler[]{new ProductEventHandler(this, MessageEventRefresh.class)});
    }

    @Override public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }
}
