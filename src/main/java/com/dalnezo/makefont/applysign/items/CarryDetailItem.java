/*
 * Renders one withdrawal record row in a list. createView inflates the data-bound layout and
 * registers this item as its click handler. bindData fills the date, amount and status text from a
 * CarryDetailInfo and keeps that record. onViewClick then uses the kept record to open the detail
 * screen for its withdrawId, so a bind must happen before any click.
 */
package com.dalnezo.makefont.applysign.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.applysign.CarryDetailActivity;
import com.dalnezo.makefont.base.baseadapter.ListAdapterItem;
import com.dalnezo.makefont.javaBean.CarryDetailInfo;
import com.dalnezo.makefont.databinding.CarryRecordItemBinding;
import com.garletix.qsbase.plugin.route.QsRoute;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CarryDetailItem extends ListAdapterItem<CarryDetailInfo> {
    private CarryRecordItemBinding binding;
    private       CarryDetailInfo     detail;
    /**
     * The pattern carries a literal text prefix, so format returns that prefix followed by the
     * creation date as year-month-day.
     */
    private final SimpleDateFormat    dateFormat = new SimpleDateFormat("申请时间  yyyy-MM-dd", Locale.getDefault());

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        binding = CarryRecordItemBinding.inflate(inflater, parent, false);
        binding.setClickHandler(this);
        return binding.getRoot();
    }

    @Override
    protected void bindData(CarryDetailInfo detail, int position, int subPosition) {
        // Kept so onViewClick reads the withdrawId of the record this row shows now; a reused row
        // is rebound to a different record.
        this.detail = detail;

        binding.dateText.setText(dateFormat.format(detail.createDateTimer));
        binding.titleText.setText(detail.withdrawAmount);
        binding.valueText.setText(detail.getProcessStatusText());
        binding.valueText.setTextColor(detail.getProcessStatusTextColor());
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        // Only the card layout opens the detail screen; every other click goes only to the base
        // handler.
        if (binding.cardLayout == v) {
            QsRoute.withClass(CarryDetailActivity.class).putString("withdrawId", detail.withdrawId).start(getActivity());
        }
    }
}
