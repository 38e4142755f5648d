/*
 * Lists the order records of one font in a pull-to-refresh list, with one FontOrderItem row per
 * record. The font id comes from the bundle under bk_font_id, and without it the screen finishes
 * before loading. Rows are requested through ActivityFontOrdersPresenter.loadOrders: true on the
 * first load and on pull-to-refresh, false when more rows are requested. bindViewByQsPlugin finds
 * the title view and wires the back icon, and onViewClick turns that click into finish.
 */
package com.dalnezo.makefont.applysign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.applysign.items.FontOrderItem;
import com.dalnezo.makefont.applysign.presenter.ActivityFontOrdersPresenter;
import com.dalnezo.makefont.base.ActivityUtils;
import com.dalnezo.makefont.base.BasePullListActivity;
import com.dalnezo.makefont.base.baseadapter.AdapterItem;
import com.dalnezo.makefont.javaBean.FontOrders;
import com.garletix.qsbase.plugin.bind.ViewBindHelper;

public class ActivityFontOrders extends BasePullListActivity<ActivityFontOrdersPresenter, FontOrders.FontOrderInfo> {
    TextView tv_actionbar_title;
    String mFontId;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ActivityUtils.setupListView(this, findViewById(R.id.lv_main));
        // The title is set before the id check, so the view found in bindViewByQsPlugin is already
        // needed here.
        tv_actionbar_title.setText("查看明细");
        if (TextUtils.isEmpty(mFontId)) {
            finish();
            return;
        }
        getPresenter().loadOrders(true, mFontId);
    }

    @Override
    public void onLoad() {
        getPresenter().loadOrders(false, mFontId);
    }

    @Override
    public void onRefresh() {
        getPresenter().loadOrders(true, mFontId);
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.iv_actionbar_left) {
            finish();
        }
    }

    @Override
    public AdapterItem<FontOrders.FontOrderInfo> getListAdapterItem(int type) {
        // The view type is ignored, so every row uses FontOrderItem.
        return new FontOrderItem();
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    public void bindBundleByQsPlugin(Bundle savedInstanceState) {
        super.bindBundleByQsPlugin(savedInstanceState);
        if (savedInstanceState == null) return;
        mFontId = ViewBindHelper.getString(savedInstanceState, "bk_font_id");
    }

    @Override
    public void bindViewByQsPlugin(View contentView) {
        super.bindViewByQsPlugin(contentView);
        if (contentView == null) return;
        View v_tv_actionbar_title = contentView.findViewById(R.id.tv_actionbar_title);
        // The lookups are null-checked, so the field or the listener stays unset when the layout
        // lacks that id.
        if (v_tv_actionbar_title != null) tv_actionbar_title = (TextView) v_tv_actionbar_title;
        FontOrdersClickListener clickListener = new FontOrdersClickListener(this);
        View v_iv_actionbar_left = contentView.findViewById(R.id.iv_actionbar_left);
        if (v_iv_actionbar_left != null) v_iv_actionbar_left.setOnClickListener(clickListener);
    }

    @Override
    public Object createPresenter() {
        // The presenter is attached to this activity as its view before it is returned.
        ActivityFontOrdersPresenter mPresenter = new ActivityFontOrdersPresenter();
        mPresenter.attachView(this);
        return mPresenter;
    }
}
