/*
 * Supplies the cells of the page-number grid. Each cell shows its page number, counted from 1,
 * over a background that marks the selected page, an unfinished page (states 0 to 3) or a finished
 * page (state 4). The owner passes the first selection and the page list to the constructor.
 * setSelectedPosition redraws the grid at once, but setPages only swaps the list, so the cells
 * change at the next notifyDataSetChanged call. Cells are recycled through a ViewHolder kept in
 * each view's tag.
 */
package com.dalnezo.makefont.createrttf.camera;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.createrttf.camera.bean.PageItem;

import java.util.ArrayList;

/**
 * 格子页适配器
 */
public class PageGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Index of the highlighted cell. It wins over the page's own state when the cell is drawn.
     */
    private int selectedPosition;
    private ArrayList<PageItem> pages;

    PageGridAdapter(int selectedPosition, Context context, ArrayList<PageItem> pages) {
        this.selectedPosition = selectedPosition;
        this.context = context;
        this.pages = pages;
    }

    void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    void setPages(ArrayList<PageItem> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so the grid stays empty until pages are set.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (pages == null || pages.size() == 0) {
            return convertView;
        }
        ViewHolder holder;
        // A recycled view with no holder tag is inflated again, so only views built here are
        // reused.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_personalfont_camera_detail_page_grid, null);
            holder.pageNum = convertView.findViewById(R.id.text_pageNum);
            holder.image = convertView.findViewById(R.id.img_gridItem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Positions start at 0 and the label adds one, so position 0 shows "1".
        holder.pageNum.setText(String.valueOf((position + 1)));

        if (position == selectedPosition) {//选中过的
            holder.image.setImageResource(R.drawable.camera_detail_grid_page_select);
            holder.pageNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.size_18));
            holder.pageNum.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            // The selection is checked first, so the selected page never shows its done or undone
            // look.
            PageItem pageItem = pages.get(position);
            int state = pageItem.getState();
            if (state == 0 ||
                    state == 1 ||
                    state == 2 ||
                    state == 3) {//未完成的
                holder.image.setImageResource(R.drawable.camera_detail_grid_page_undone);
                holder.pageNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.size_14));
                holder.pageNum.setTextColor(context.getResources().getColor(R.color.input_normal_color));
            } else if (state == 4) {//已经完成的
                holder.image.setImageResource(R.drawable.camera_detail_grid_page_done);
                holder.pageNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.size_14));
                holder.pageNum.setTextColor(context.getResources().getColor(R.color.comm_red));
            }
        }
        return convertView;
    }

    /**
     * Holds the two child views, looked up once for each inflated cell.
     */
    class ViewHolder {
        ImageView image;
        TextView pageNum;

    }
}
