/*
 * Shows order records as simple read-only rows in a RecyclerView: font name, order number,
 * commodity type label, price and creation time. The caller fills it through replaceItems and then
 * notifies it, and one row layout serves every position.
 */
package com.dalnezo.makefont.personal.orders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.javaBean.FontCreateOrders;
import com.dalnezo.makefont.util.DateUtils;

import java.util.ArrayList;

public class FontOrderSimpleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<FontCreateOrders.FontCreateOrdersItem> items = new ArrayList<>();

    /**
     * Copies entries into the adapter's own list without notifying; callers call
     * notifyDataSetChanged afterwards.
     */
    public void replaceItems(ArrayList<FontCreateOrders.FontCreateOrdersItem> datas) {
        items.clear();
        items.addAll(datas);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        FontCreateOrders.FontCreateOrdersItem item = null;
        try {
            OrderViewHolder itemViewHolder = (OrderViewHolder) viewHolder;
            item = items.get(i);
            // Only the first row shows emptyView; other positions reset it to GONE when holders
            // are recycled.
            itemViewHolder.emptyView.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            // If filling a field fails, for example on a non-numeric orderCreateTime, the date
            // text is cleared. Fields set before the failure keep their new values, and bind is
            // skipped.
            try {
                // String.valueOf renders a null reference as the text "null" instead of throwing.
                itemViewHolder.fontNameView.setText(String.valueOf(item.fontName));
                itemViewHolder.orderNumView.setText(String.valueOf(item.orderNum));
                itemViewHolder.orderTypeView.setText(item.getPayCommodityType());
                itemViewHolder.priceView.setText(String.valueOf(item.payAmount));
                itemViewHolder.dateView.setText(DateUtils.formatDateMinute(Long.parseLong(item.orderCreateTime)));
                itemViewHolder.bind(item);
            } catch (Exception e) {
                itemViewHolder.dateView.setText("");
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (this.context == null) {
            this.context = viewGroup.getContext();
        }
        return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_personal_order, viewGroup, false));
    }

    @Override
    public int getItemViewType(int i) {
        return 1;
    }


    static class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        View emptyView;
        TextView fontNameView;
        TextView orderNumView;
        TextView orderTypeView;
        TextView priceView;

        OrderViewHolder(View v) {
            super(v);
            emptyView = v.findViewById(R.id.v_empty);
            v.findViewById(R.id.lv_main);
            orderNumView = (TextView) v.findViewById(R.id.tv_order_num);
            orderTypeView = (TextView) v.findViewById(R.id.tv_order_type);
            fontNameView = (TextView) v.findViewById(R.id.tv_font_name);
            dateView = (TextView) v.findViewById(R.id.tv_date);
            priceView = (TextView) v.findViewById(R.id.tv_price);
        }

        /**
         * Empty; rows in this adapter do no click handling.
         */
        void bind(FontCreateOrders.FontCreateOrdersItem item) {
        }
    }
}
