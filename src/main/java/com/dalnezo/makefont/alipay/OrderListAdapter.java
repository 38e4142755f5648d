/*
 * Binds a list of order items to rows showing the font name, order number, status, order time and
 * paid amount. The activity passes a list to setData, which copies it into the adapter's own list,
 * and then calls notifyDataSetChanged. Row clicks go back through OnItemClickListener with the
 * bound item. The Context used for resources is taken from the first parent seen in
 * onCreateViewHolder, which RecyclerView runs before any bind.
 */
package com.dalnezo.makefont.alipay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.javaBean.MainMyFontsWrittenItem;
import com.dalnezo.makefont.util.DateUtils;

import java.util.ArrayList;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderViewHolder> {
    private Context context;
    /**
     * A private copy of the rows; changes to the caller's list do not show here until setData is
     * called again.
     */
    private ArrayList<MainMyFontsWrittenItem> data = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        final MainMyFontsWrittenItem item = data.get(position);
        holder.itemView.setTag(R.id.adapter_item_object, item);
        // Set again on each bind, so a recycled row reports the item it now shows, not the one it
        // held before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        });
        holder.titleView.setText(context.getResources().getString(R.string.buy_font_name, item.getZiku_name()));
        holder.orderCodeView.setText(context.getResources().getString(R.string.buy_font_order_number, item.getOrdernum()));

        // order status: completed, failed, otherwise closed
        String status = "交易关闭";
        // Success is tested first, so an item that reports both success and failure shows as
        // completed.
        if (item.purchaseSucceeds()) {
            status = "交易完成";
        } else if (item.purchaseFailed()) {
            status = "交易失败";
        }
        holder.statusView.setText(status);

        // order_date is parsed as a number for the formatter; a non-numeric string throws
        // NumberFormatException.
        holder.timeView.setText(DateUtils.formatDotDateTime(Long.valueOf(item.getOrder_date())));
        holder.priceView.setText(context.getResources().getString(R.string.buy_font_order_price, item.getPay_amount()));
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured once, and reused by every later bind for string resources.
        if (context == null) {
            context = parent.getContext();
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_order_list, parent, false);
        return new OrderViewHolder(contentView);
    }

    /**
     * Clears the list and then copies in the given one, so the rows equal that list and later
     * edits to it are not seen.
     */
    public void setData(ArrayList<MainMyFontsWrittenItem> data) {
        this.data.clear();
        this.data.addAll(data);
    }

    void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView orderCodeView;
        TextView statusView;
        TextView timeView;
        TextView priceView;

        OrderViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.item_order_list_title);
            orderCodeView = view.findViewById(R.id.item_order_list_order_code);
            statusView = view.findViewById(R.id.item_order_list_order_status);
            timeView = view.findViewById(R.id.item_order_list_order_time);
            priceView = view.findViewById(R.id.item_order_list_order_price);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(MainMyFontsWrittenItem item);
    }
}
