/*
 * Shows one font payment order in a list, using views found by id instead of data binding.
 * bindViewByQsPlugin looks up five views in the layout named by getLayoutId. bindData writes the
 * order number, formatted creation time, amount, platform icon and status into those views. Any
 * exception in bindData is caught and printed, so a failing step leaves the later fields of that
 * row unfilled instead of crashing the list.
 */
package com.dalnezo.makefont.applysign.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.baseadapter.AdapterItem;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.javaBean.FontOrders;

public class FontOrderItem extends AdapterItem<FontOrders.FontOrderInfo> {
    TextView orderNumText;
    TextView timeText;
    TextView priceText;
    ImageView typeIcon;
    TextView statusText;

    @Override
    public void bindData(FontOrders.FontOrderInfo message, int position, int subPosition) {
        try {
            String orderNum = message.orderNum;
            orderNumText.setText(orderNum);
            timeText.setText(DateUtils.formatTimestampString(message.orderCreateTime));
            priceText.setText(message.payAmount);
            // Orders that isAndroidOrder accepts get the Android icon; all others get the iOS
            // icon.
            typeIcon.setImageResource(message.isAndroidOrder() ? R.drawable.ic_android : R.drawable.ic_ios);
            statusText.setText(message.getOrderStatus());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindViewByQsPlugin(View contentView) {
        super.bindViewByQsPlugin(contentView);
        // With no content view there is nothing to look up, so all the fields keep their previous
        // values.
        if (contentView == null) {
            return;
        }
        View view = contentView.findViewById(R.id.tv_order_status);
        // Each field is assigned only when its id is found, so a layout without that id leaves the
        // field as it was and bindData then fails inside its try block.
        if (view != null) {
            statusText = (TextView) view;
        }

        view = contentView.findViewById(R.id.iv_order_type);
        if (view != null) {
            typeIcon = (ImageView) view;
        }

        view = contentView.findViewById(R.id.tv_order_number);
        if (view != null) {
            orderNumText = (TextView) view;
        }

        view = contentView.findViewById(R.id.tv_order_price);
        if (view != null) {
            priceText = (TextView) view;
        }

        view = contentView.findViewById(R.id.tv_order_time);
        if (view != null) {
            timeText = (TextView) view;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_font_pay_order;
    }
}
