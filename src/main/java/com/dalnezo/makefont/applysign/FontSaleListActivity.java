/*
 * Runs the earnings screen, with sale and withdrawal totals in a list header and one row per font
 * below. The presenter's loadSaleList is called on init, on pull-to-refresh and on each TextBean
 * event. A SettingsBean event instead starts the visible refresh. Load-more is switched off, so
 * the list only refreshes. updateView fills the header and keeps the ModelFontSaleList, which the
 * withdraw and status taps then read. Rows are split into two view types, each with its own item
 * class.
 */
package com.dalnezo.makefont.applysign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.applysign.items.FontSaleListItem;
import com.dalnezo.makefont.applysign.items.FontSaleSignItem;
import com.dalnezo.makefont.applysign.presenter.FontSaleListPresenter;
import com.dalnezo.makefont.base.BasePullListActivity;
import com.dalnezo.makefont.base.baseadapter.AdapterItem;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.databinding.FontInfoBinding;
import com.dalnezo.makefont.databinding.HeaderFontSaleListBinding;
import com.dalnezo.makefont.model.SettingsBean;
import com.dalnezo.makefont.model.TextBean;
import com.dalnezo.makefont.javaBean.ModelFontSaleInfo;
import com.dalnezo.makefont.javaBean.ModelFontSaleList;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.route.QsRoute;

/**
 * 我的收益
 */
public class FontSaleListActivity extends BasePullListActivity<FontSaleListPresenter, ModelFontSaleInfo> {

    private HeaderFontSaleListBinding headerBinding;
    private FontInfoBinding actionbarBaseBinding;
    /**
     * Null until the first updateView, so the withdraw button and the status text do nothing until
     * data has arrived.
     */
    private ModelFontSaleList saleInfo;

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    public int headerLayoutId() {
        return R.layout.header_font_sale_list;
    }

    @Override
    public void onLoad() {
        // none loading
    }

    @Override
    public void onRefresh() {
        getPresenter().loadSaleList();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Turning off clipping lets row content draw outside its bounds and into the list padding.
        getListView().setClipChildren(false);
        getListView().setClipToPadding(false);
        // Disables load-more, matching the empty onLoad; only refresh fetches data.
        closePullLoading();

        getPresenter().loadSaleList();
    }

    @Override
    public View onCreateActionbarView(LayoutInflater inflater, ViewGroup actionbarLayout) {
        actionbarBaseBinding = createDefaultActionbar(inflater, actionbarLayout);
        actionbarBaseBinding.setSubtitle("字体售卖");
        actionbarBaseBinding.setRightIcon(R.drawable.ic_bar_help);
        actionbarBaseBinding.setPresenter(this);
        return actionbarBaseBinding.getRoot();
    }

    @Override
    public View onCreateListHeaderView(LayoutInflater inflater) {
        headerBinding = HeaderFontSaleListBinding.inflate(inflater);
        headerBinding.setPresenter(this);
        return headerBinding.getRoot();
    }

    @Override
    public void onViewClick(View v) {
        if (v == actionbarBaseBinding.ivLeft) {
            activityFinish();
        } else if (v == actionbarBaseBinding.ivRight) {
            intent2Activity(ActivityFontSaleHelp.class);
        } else if (v == headerBinding.btnWithdraw && saleInfo != null) {
            initTag();
            String message = "apply withdraw.....realAmount:" + saleInfo.realAmount;
            QsRoute.withClass(CarryActivity.class)
                    .putString("canWithdrawAmount", saleInfo.canWithdrawAmount)
                    .putString("realAmount", saleInfo.realAmount)
                    .putString("taxAmount", saleInfo.taxAmount)
                    .start(this);
        } else if (v == headerBinding.tvWithdrawRecord) {
            intent2Activity(CarryRecordListActivity.class);
        } else if (v == headerBinding.tvWithdrawStatus) {
            // Opens the detail for the bean's withdrawId; the status text is only visible when
            // updateView found a status.
            if (saleInfo != null)
                QsRoute.withClass(CarryDetailActivity.class).putString("withdrawId", saleInfo.withdrawId).start(this);
        }
    }

    // view update
    public void updateView(ModelFontSaleList saleInfo) {
        this.saleInfo = saleInfo;
        // Empty totals are replaced with "0" on the bean itself, so later reads of saleInfo also
        // see "0".
        if (CharSequenceUtil.isEmpty(saleInfo.fontCumulativeShareSaleAmout)) saleInfo.fontCumulativeShareSaleAmout = "0";
        if (CharSequenceUtil.isEmpty(saleInfo.fontSignSaleAmout)) saleInfo.fontSignSaleAmout = "0";

        headerBinding.tvCumulativeSaleAmount.setText(saleInfo.fontCumulativeShareSaleAmout);
        // The signed-sale count is formatted into the in_sale_font_cnt_rep string resource.
        headerBinding.tvInSaleFontCount.setText(getString(R.string.in_sale_font_cnt_rep, saleInfo.fontSignSaleAmout));

        headerBinding.tvCanWithdrawAmount.setText(saleInfo.canWithdrawAmount);
        headerBinding.tvAlreadyWithdrawAmount.setText(saleInfo.alreadyWithdrawAmount);

        String status = saleInfo.getWithDrawStatusText();

        initTag();
        String message = "updateView....." + this.saleInfo.withdrawStatus;
        // The status row is shown only when getWithDrawStatusText returns non-empty text, and is
        // hidden otherwise.
        if (!CharSequenceUtil.isEmpty(status)) {
            headerBinding.tvWithdrawStatus.setVisibility(View.VISIBLE);
            headerBinding.tvWithdrawStatus.setText(status);
        } else {
            headerBinding.tvWithdrawStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(ModelFontSaleInfo bean, int position) {
        // Beans that are neither signed nor unsigned get type 1 (FontSaleSignItem); all others get
        // 0 (FontSaleListItem). Types must stay below getViewTypeCount's 2.
        if (!bean.isSigned() && !bean.isUnsigned()) {
            return 1;
        }
        return 0;
    }

    @Override
    public AdapterItem<ModelFontSaleInfo> getListAdapterItem(int viewType) {
        if (viewType == 0) {
            return new FontSaleListItem();
        }
        return new FontSaleSignItem();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object createPresenter() {
        BasePresenter<FontSaleListActivity> presenter = new FontSaleListPresenter();
        presenter.attachView(this);
        return presenter;
    }

    @Override
    public void bindEventByQsPlugin() {
        // Registers one handler each for TextBean and SettingsBean; unbindEventByQsPlugin removes
        // the whole registration.
        EventHelper.register(this, new EventHandler[]{new FontSaleListEventHandler(this, TextBean.class), new FontSaleListOtherEventHandler(this, SettingsBean.class)});
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

    public void onEvent(TextBean event) {
        // Reloads quietly through the presenter, without showing the pull-to-refresh indicator.
        getPresenter().loadSaleList();
    }

    public void onEvent(SettingsBean event) {
        // Starts the visible refresh, which ends up calling onRefresh and so loadSaleList.
        startRefreshing();
    }

}
