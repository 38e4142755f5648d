/*
 * Binds order records into rows of a RecyclerView and forwards taps on a row's buttons and name
 * areas to a listener supplied by the caller. The caller fills the adapter through replaceItems
 * and then notifies it. onCreateViewHolder inflates the same row layout for every position, and
 * onBindViewHolder fills it. Each holder keeps the last item and listener passed to bind, so its
 * four click handlers report whichever order the row currently shows. Binding lists up to five
 * commodity names and, for business-authorized orders only, up to five authorization names, one
 * per line.
 */
package com.dalnezo.makefont.personal.orders;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.ModelAuthorizeCategory;
import com.dalnezo.makefont.javaBean.FontCreateOrders;
import com.dalnezo.makefont.pay.BuyType;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.StringChecker;

import java.util.ArrayList;

public class FontCreateOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Taken from the first parent passed to onCreateViewHolder and reused to inflate later rows.
     */
    private Context context;
    /**
     * The adapter's own list; replaceItems copies entries into it rather than keeping the caller's
     * list.
     */
    private ArrayList<FontCreateOrders.FontCreateOrdersItem> items = new ArrayList<>();

    private OnOrderItemClickListener listener;

    public FontCreateOrderAdapter(OnOrderItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the contents without notifying RecyclerView, so the caller must call a notify
     * method afterwards. datas must not be null: addAll would throw after the list has already
     * been cleared.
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
        // Declared outside the try so the catch block can still bind the row when the item was
        // fetched before a failure.
        FontCreateOrders.FontCreateOrdersItem item = null;
        try {
            FontOrderViewHolder itemViewHolder = (FontOrderViewHolder) viewHolder;
            item = items.get(i);
            String result="";
            // Only position 0 shows emptyView; every other position sets it back to GONE, which
            // matters for recycled holders.
            itemViewHolder.emptyView.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            // On API level 22 and below, both name views get extra top padding from the width_10
            // dimension; newer versions keep the layout's padding.
            if (Build.VERSION.SDK_INT <= 22) {
                itemViewHolder.fontNameView.setPadding(0, (int) MainApplication.getInstance2().getResources().getDimension(R.dimen.width_10), 0, 0);
                itemViewHolder.authNameView.setPadding(0, (int) MainApplication.getInstance2().getResources().getDimension(R.dimen.width_10), 0, 0);
            }
            if(item.orderCommodityList!=null) {
                // at most five names, one per line
                for(int j=0;j<item.orderCommodityList.size()&&j<5;j++){
                    FontCreateOrders.FontCreateOrdersCommodityItem commodityItem=item.orderCommodityList.get(j);
                    // A newline goes only before the second and later names, so names A, B and C
                    // become "A\nB\nC".
                    result+=(StringChecker.isEmpty(result)?"":"\n")+commodityItem.commodityName;
                }
                itemViewHolder.fontNameView.setText(result);
            }else{
                itemViewHolder.fontNameView.setText("");
            }
            // commodityType is a string, so the enum's numeric type is turned into a string before
            // comparing. A null commodityType fails equals and takes the non-business branch.
            if (String.valueOf(BuyType.BUSINESS_AUTHORIZE.type).equals(item.commodityType)) {
                result="";
                // authTypeItemList is read here without a null check. If it is null, the exception
                // goes to the catch below, which still sets the price and binds the row.
                for(int j=0;j<item.authTypeItemList.size()&&j<5;j++){
                    ModelAuthorizeCategory.ItemInfo itemInfo=item.authTypeItemList.get(j);
                    result+=(StringChecker.isEmpty(result)?"":"\n")+itemInfo.getShowName();
                }
                itemViewHolder.authNameView.setText(result);
                itemViewHolder.arrowAuthView.setVisibility(View.VISIBLE);
                itemViewHolder.operaView.setVisibility(View.VISIBLE);
            } else {
                // Non-business orders show a fixed label and hide the arrow and operation views.
                itemViewHolder.authNameView.setText("个人非商用");
                itemViewHolder.arrowAuthView.setVisibility(View.GONE);
                itemViewHolder.operaView.setVisibility(View.GONE);
            }
            itemViewHolder.orderNumView.setText(String.valueOf(item.orderNum));
            itemViewHolder.orderTypeView.setText(item.getPayStatus());
            // orderCreateTime must be a numeric string. Otherwise Long.parseLong throws, and the
            // catch below handles it and still sets price and bind for this row.
            itemViewHolder.dateView.setText(DateUtils.formatDateMinute(Long.parseLong(item.orderCreateTime)));
            itemViewHolder.priceView.setText(item.payAmount);
            // Stores the item and listener in the holder so its click handlers report this row's
            // order.
            itemViewHolder.bind(item, listener);
        } catch (Exception e) {
            e.printStackTrace();
            if (item != null) {
                FontOrderViewHolder holder = (FontOrderViewHolder) viewHolder;
                holder.priceView.setText(item.payAmount);
                holder.bind(item, listener);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (this.context == null) {
            this.context = viewGroup.getContext();
        }
        return new FontOrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_personal_order_fonts, viewGroup, false));
    }

    @Override
    public int getItemViewType(int i) {
        // Every position uses the same view type, so all rows share one holder pool.
        return 1;
    }


    /**
     * Holds the row's views, found once per inflated layout, and the item and listener from the
     * last bind.
     */
    static class FontOrderViewHolder extends RecyclerView.ViewHolder {
        TextView authorizationButton;
        View arrowAuthView;
        TextView authNameView;
        TextView billButton;
        TextView dateView;
        View emptyView;
        TextView fontNameView;
        TextView orderNumView;
        TextView orderTypeView;
        View operaView;
        TextView priceView;
        private OnOrderItemClickListener listener;
        private FontCreateOrders.FontCreateOrdersItem item;

        FontOrderViewHolder(View v) {
            super(v);
            emptyView = v.findViewById(R.id.v_empty);
            v.findViewById(R.id.lv_main);
            orderNumView = (TextView) v.findViewById(R.id.tv_order_num);
            orderTypeView = (TextView) v.findViewById(R.id.tv_order_type);
            fontNameView = (TextView) v.findViewById(R.id.tv_font_name);
            dateView = (TextView) v.findViewById(R.id.tv_date);
            priceView = (TextView) v.findViewById(R.id.tv_price);
            authNameView = (TextView) v.findViewById(R.id.tv_auth_name);
            arrowAuthView = v.findViewById(R.id.iv_arrow_auth);
            operaView = v.findViewById(R.id.vg_operas);
            billButton = (TextView) v.findViewById(R.id.tv_get_bill);
            authorizationButton = (TextView) v.findViewById(R.id.tv_get_authorization);

            // The listeners are set once, at creation, and read item and listener only when a
            // click happens, so rebinding retargets them without registering them again.
            billButton.setOnClickListener(view -> onBillClick(view));
            authorizationButton.setOnClickListener(view ->onAuthorizationClick(view));
            v.findViewById(R.id.vg_font_names).setOnClickListener(view -> onFontNamesClick(view));
            v.findViewById(R.id.vg_auth_names).setOnClickListener(view -> onAuthNamesClick(view));
        }

        void bind(FontCreateOrders.FontCreateOrdersItem item, OnOrderItemClickListener listener) {
            this.item = item;
            this.listener = listener;
        }

        private void onBillClick(View v) {
            listener.onBillClick(item);
        }

        private void onAuthorizationClick(View v) {
            listener.onAuthorizationClick(item);
        }

        private void onFontNamesClick(View v) {
            listener.onFontNamesClick(item);
        }

        private void onAuthNamesClick(View v) {
            listener.onAuthNamesClick(item);
        }
    }

    /**
     * Callbacks the host implements; each one receives the order shown in the row that was tapped.
     */
    public interface OnOrderItemClickListener {
        void onBillClick(FontCreateOrders.FontCreateOrdersItem item);
        void onAuthorizationClick(FontCreateOrders.FontCreateOrdersItem item);
        void onFontNamesClick(FontCreateOrders.FontCreateOrdersItem item);
        void onAuthNamesClick(FontCreateOrders.FontCreateOrdersItem item);
    }
}
