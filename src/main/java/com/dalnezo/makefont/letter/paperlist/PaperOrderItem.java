/*
 * Shows one purchased letter paper order from a SelectableItem: order number, picture, paper name,
 * order time and price. bindViewByQsPlugin finds the views, wires the main group's click and
 * builds the date formatter, and bindData stores the order and fills the views. A click asks for
 * storage permission. Once it is granted, the click opens the written-paper screen with the
 * paper's id and name rather than the whole object.
 */
package com.dalnezo.makefont.letter.paperlist;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.base.baseadapter.AdapterItem;
import com.dalnezo.makefont.commbean.ModelMyLetterPaperList;
import com.dalnezo.makefont.letter.LetterPaperWrittenActivity;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.PermissionDialogHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 信纸订单列表item
 */

public class PaperOrderItem extends AdapterItem<SelectableItem> {
    private TextView orderNumView;
    private ImageView paperImage;
    private TextView paperNameView;
    private TextView dateView;
    private TextView priceView;
    /**
     * Built once per view in bindViewByQsPlugin, with minute precision and the device locale, then
     * reused on each bind.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Order from the last bind; the click handler and its permission callback read this field.
     */
    private ModelMyLetterPaperList.PaperOrderInfo orderInfo;
    private FragmentActivity fragment;

    public PaperOrderItem(FragmentActivity fragment) {
        this.fragment = fragment;
    }

    @Override

    protected int getLayoutId() {
        return R.layout.item_my_letter_paper_order_list;
    }

    @Override
    public void bindViewByQsPlugin(View rootView) {
        super.bindViewByQsPlugin(rootView);
        orderNumView = (TextView) rootView.findViewById(R.id.tv_order_num);
        paperImage = (ImageView) rootView.findViewById(R.id.iv_paper);
        paperNameView = (TextView) rootView.findViewById(R.id.tv_paper_name);
        dateView = (TextView) rootView.findViewById(R.id.tv_date);
        priceView = (TextView) rootView.findViewById(R.id.tv_price);
        rootView.findViewById(R.id.vg_main).setOnClickListener(v -> onItemClick(v));
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    }

    @Override
    protected void bindData(SelectableItem selectable, int position, int type) {
        // The cast throws ClassCastException if the data holds another type.
        orderInfo = (ModelMyLetterPaperList.PaperOrderInfo) selectable.data;
        // The order number is formatted into the order_number_rep string resource.
        orderNumView.setText(getContext().getString(R.string.order_number_rep, orderInfo.orderNum));
        ImageLoader2.loadImageWithDefault(paperImage, orderInfo.templatePic);
        paperNameView.setText(orderInfo.templateName);
        dateView.setText(dateFormat.format(orderInfo.orderDate));
        priceView.setText(orderInfo.orderPrice);
    }

    private void onItemClick(View v) {
        // Nothing happens before the first bind, while orderInfo is still null.
        if (orderInfo != null && getContext() != null) {
            // The request goes through the activity given to the constructor, and the result comes back
            // later in the callback.
            PermissionDialogHelper.requestPermission(fragment, "请授予存储权限", "需要申请存储权限读取本地信纸状态", new PermissionDialogHelper.PermissionCallback() {
                @Override
                public void onResult(boolean granted) {
                    // orderInfo is read when the callback runs, not when the click happened, so it
                    // refers to the order bound at that moment.
                    if (granted) {
                        Intent intent = new Intent(getContext(), LetterPaperWrittenActivity.class);
                        intent.putExtra("bk_letter_paper_id", orderInfo.templateId);
                        intent.putExtra("bk_letter_paper_name", orderInfo.templateName);
                        getContext().startActivity(intent);
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

}
