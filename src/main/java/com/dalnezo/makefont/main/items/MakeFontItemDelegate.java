/*
 * Binds one font row in the list and handles taps on it. bindViewByQsPlugin finds the row's views
 * and attaches one shared ClickThrottleListener to four of them. bindData fills in the type,
 * progress, date, sale status and generation tag, and stores the row and its position. onViewClick
 * then dispatches on the tapped view's id using that stored row. Depending on signing state, the
 * status view opens the sale list, an info dialog or the sale agreement, while other taps open the
 * detail page or send event 0 or 1.
 */
package com.dalnezo.makefont.main.items;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.applysign.FontSaleAgreementActivity;
import com.dalnezo.makefont.applysign.FontSaleListActivity;
import com.dalnezo.makefont.base.baseadapter.AdapterItem;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.javaBean.MainMakeFontItem;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MakeFontItemDelegate extends AdapterItem<SelectableItem<MainMakeFontItem>> {
    /**
     * Per-instance formatter giving year/month/day with 24-hour time in the device's default
     * locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
    /**
     * Row from the most recent bind. onViewClick ignores taps until the first bind sets it.
     */
    private SelectableItem<MainMakeFontItem> item;
    private int position;

    @Override
    protected void bindData(SelectableItem<MainMakeFontItem> item, int position, int viewType) {
        this.item = item;
        this.position = position;
        MainMakeFontItem font = item.data;
        ImageLoader2.loadImageWithDefault(fontIcon, font.getTmpic());
        // The checks run in order, so a font flagged as more than one kind gets the first matching
        // label, and a font matching none gets the unknown label.
        if (font.isOcrFont()) {
            typeText.setText("任意字稿");
        } else if (font.isScanFont()) {
            typeText.setText("纸写扫描");
        } else if (font.isScreenWriteFont()) {
            typeText.setText("屏幕手写");
        } else {
            typeText.setText("未知类型");
        }

        int num = font.getComplete_count();//已采集字数
        int total = StringUtils.parseIntOrZero(font.getGoalNum()); //需采集字数
        // Same rule as the header card: once the goal is met, the total shows as 6886; for
        // example, 300 of a goal of 300 reads 300 of 6886.
        if (num >= total) {//书写完成默认为6886个字
            total = 6886;
        }
        progressText.setText(getContext().getString(R.string.font_write_progress_rep, num, total));

        long time = font.getTTFUpdateDate();
        // A timestamp of 0 hides the date. Otherwise the view is made visible again explicitly,
        // because rows are reused.
        if (time == 0) {
            dateText.setVisibility(View.GONE);
        } else {
            dateText.setVisibility(View.VISIBLE);
            dateText.setText(dateFormat.format(time));
        }
        // Status precedence is signed, then under audit, then unsigned, then eligible to sign, and
        // a font in none of these hides the badge. Signed fonts get one of two labels depending on
        // isSoldOut.
        if (font.isSigned()) {
            if (font.isSoldOut()) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("签约未售");
                statusText.setBackgroundResource(R.drawable.shape_rect_orange_25radius);
            } else {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("在售情况");
                statusText.setBackgroundResource(R.drawable.shape_rect_orange_25radius);
            }
        } else if (font.isAudit()) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("签约审核中");
            statusText.setBackgroundResource(R.drawable.shape_rect_half_orange_25radius);
        } else if (font.isUnsigned()) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("已解约");
            statusText.setBackgroundResource(R.drawable.shape_rect_half_orange_25radius);
        } else if (font.allowSign()) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("签约售卖");
            statusText.setBackgroundResource(R.drawable.shape_rect_orange_25radius);
        } else {
            statusText.setVisibility(View.GONE);
        }

        // A failed generation takes precedence over generating when both report true; otherwise
        // the tag is hidden.
        if (font.isTTFGenerateFailed()) {
            tagIcon.setVisibility(View.VISIBLE);
            tagIcon.setImageResource(R.drawable.ic_font_tag_generate_failed);
        } else if (font.isTTFGenerating()) {
            tagIcon.setVisibility(View.VISIBLE);
            tagIcon.setImageResource(R.drawable.ic_font_tag_generating);
        } else {
            tagIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewClick(View v) {
        // With no row bound yet, there is nothing to act on.
        if (item == null) {
            return;
        }
        MainMakeFontItem font = item.data;
        switch (v.getId()) {
            // The status view acts on signing state in the same order as bindData, except that a
            // font under audit has no action here.
            case R.id.tv_apply_sold:
                if (font.isSigned()) {
                    intent2Activity(FontSaleListActivity.class);
                } else if (font.isUnsigned()) {
                    new CommonDialog().setMessage("该字体已下架，如有疑问请加入QQ群联系工作人员:123456789")
                            .setNegativeButton(0, "取消", 0xFFC1C1C1)
                            .setPositiveButton(1, "我知道了", 0xFFFF762B)
                            .show(getActivity());
                } else if (font.allowSign()) {
                    // Passes the font id, its method and a from-type of 1 to the agreement screen.
                    Bundle b = new Bundle();
                    b.putString("bk_font_id", font.getZiku_id());
                    b.putInt("bk_font_type", font.getMethod());
                    b.putInt("bk_from_type", 1);
                    intent2Activity(FontSaleAgreementActivity.class, b);
                }
                break;
            case R.id.tv_goon_write:// 继续手写
                // Sends event 0 with the row and its position through sendEvent; the icon sends
                // event 1 the same way.
                sendEvent(0, item, position);
                break;

            case R.id.view_base:// 字体详情页
                FontDetailPublicActivity.start(getContext(), font.getZiku_id());
                break;

            case R.id.iv_font_name:
                sendEvent(1, item, position);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_make_font_list;
    }

    ImageView fontIcon;
    TextView typeText;
    ImageView tagIcon;
    TextView progressText;
    TextView dateText;
    TextView statusText;


    @Override
    public void bindViewByQsPlugin(View rootView) {
        super.bindViewByQsPlugin(rootView);
        // A null root returns early, and each lookup is null-checked, so a layout missing any of
        // these ids still binds and the matching field stays unset.
        if (rootView == null) return;
        View fontIconView = rootView.findViewById(R.id.iv_font_name);
        if (fontIconView != null) {
            fontIcon = (ImageView) fontIconView;
        }
        View v = rootView.findViewById(R.id.tv_font_type);
        if (v != null) {
            typeText = (TextView) v;
        }
        v = rootView.findViewById(R.id.iv_font_tag);
        if (v != null) {
            tagIcon = (ImageView) v;
        }
        v = rootView.findViewById(R.id.tv_write_progress);
        if (v != null) {
            progressText = (TextView) v;
        }
        v = rootView.findViewById(R.id.tv_date);
        if (v != null) {
            dateText = (TextView) v;
        }
        View applySoldView = rootView.findViewById(R.id.tv_apply_sold);
        if (applySoldView != null) {
            statusText = (TextView) applySoldView;
        }

        // One listener is shared by all four views, so its 500 ms window spans them; for example,
        // a tap on the icon right after an accepted tap on the status view is dropped.
        ClickThrottleListener listener = new ClickThrottleListener(this);
        if (applySoldView != null) {
            applySoldView.setOnClickListener(listener);
        }
        v = rootView.findViewById(R.id.tv_goon_write);
        if (v != null) {
            v.setOnClickListener(listener);
        }
        v = rootView.findViewById(R.id.view_base);
        if (v != null) {
            v.setOnClickListener(listener);
        }
        if (fontIconView != null) {
            fontIconView.setOnClickListener(listener);
        }
    }

}
