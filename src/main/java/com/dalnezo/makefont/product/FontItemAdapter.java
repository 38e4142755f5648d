/*
 * Binds font library entries to RecyclerView rows, each showing a cover image and an install
 * status area with a ring progress bar. setItems copies entries into the adapter's own list.
 * onBindViewHolder tags each row view with its entry, wires taps to the listener with an action
 * code, and hands other statuses to updateStatusProgress. That method can also be called with a
 * row view to refresh progress in place; it checks the view's tag so that a recycled row now bound
 * to another font is left alone.
 */
package com.dalnezo.makefont.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.FontDetailItemPHP;
import com.dalnezo.makefont.util.ImageLoader2;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.util.ArrayList;

public class FontItemAdapter extends RecyclerView.Adapter<FontItemAdapter.ItemViewHolder> {

    /**
     * Adapter-owned list: setItems replaces its contents instead of keeping the caller's list, so
     * later edits to that list do not reach the rows.
     */
    private ArrayList<FontDetailItemPHP> items = new ArrayList<>();
    private Context context;

    ///用于处理用户对列表中字库项的操作事件
    public interface OnItemActionListener {
        /**
         * operateType codes sent by onBindViewHolder are 1 for a cover tap, 3 for the status area
         * of a not-installed font and 4 for an installed one; index is the bound position.
         */
        void onItemAction(FontDetailItemPHP item, int operateType, int index);
    }

    private OnItemActionListener listener;

    /**
     * Does not notify the RecyclerView, so the caller must call a notify method afterwards; a null
     * argument makes addAll throw NullPointerException.
     */
    public void setItems(ArrayList<FontDetailItemPHP> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    void updateStatusProgress(View v, int progress, int status, String ziku_id) {
        FontDetailItemPHP itemPHP = (FontDetailItemPHP) v.getTag(R.id.item_product_edit_font);
        int boundZikuId = itemPHP.getZiku_id();
        // The bound id is an int turned into text, so bound id 57 becomes "57" and must equal
        // ziku_id exactly; a mismatch means the recycled view now shows another font, and it is
        // skipped.
        if (!ziku_id.equals(boundZikuId + "")) {
            return;
        }

        RingProgressBar progressBar = (RingProgressBar) v.findViewById(R.id.item_font_market_status_progress);
        // Statuses 4 and 3 show the bar at 0 or at the given progress, 2 and 1 hide it, and any
        // other value leaves the bar unchanged.
        switch (status) {
            case 4: //准备中
                progressBar.setProgress(0);
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                break;
            case 3://下载中
                progressBar.setProgress(progress);
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                break;
            case 2://下载完成
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                break;
            case 1://未下载
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    @Override
    public void onBindViewHolder(final ItemViewHolder viewHolder, final int i) {
        final FontDetailItemPHP item = items.get(i);
        // The tag lets updateStatusProgress tell which entry this view holds after recycling.
        viewHolder.itemView.setTag(R.id.item_product_edit_font, item);
        ImageLoader2.loadImageWithCacheStrategy(context, viewHolder.coverView, item.getZiku_bgpic(), R.drawable.font_bg_main_default);
        viewHolder.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(item, 1, i);
                }
            }
        });
        if (item.getStatus() == 2) {//已安装
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.statusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemAction(item, 4, i);
                    }
                }
            });
        } else if (item.getStatus() == 1) {//未安装
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.statusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status is read again at click time, so a tap after the entry has left status
                    // 1 sends nothing.
                    if (listener != null && item.getStatus() == 1) {
                        listener.onItemAction(item, 3, i);
                    }
                }
            });
        } else {//其他状态,显示加载进度;
            // Clears any listener left by an earlier binding of this recycled view, so taps while
            // a download is in progress do nothing.
            viewHolder.statusLayout.setOnClickListener(null);

            int progress = 0;
            progress = item.getProgress();
            updateStatusProgress(viewHolder.itemView, progress, item.getStatus(), item.getZiku_id() + "");
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (context == null) {
            context = viewGroup.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_font_category, viewGroup, false);
        return new ItemViewHolder(view);
    }

    void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        View statusLayout;
        RingProgressBar progressBar;

        ItemViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.item_font_market_iv);
            statusLayout = itemView.findViewById(R.id.item_font_market_status_layout);
            progressBar = itemView.findViewById(R.id.item_font_market_status_progress);
            TextView statusTV = itemView.findViewById(R.id.item_font_market_status_tv);
        }
    }
}
