/*
 * Fills a grid with numbered page cells for one page type. Each cell shows whether it is the
 * selected page, and otherwise that page's state, as an image, a text size and a label colour.
 * getCount uses only pageCount, while each cell's state is read from the shared pages list at the
 * cell's position plus an offset chosen by pageType. setSelectedPage and setPages change these
 * inputs and redraw the grid.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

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

public class PageGridAdapter2 extends BaseAdapter {
    private int selectedPage;
    private Context context;
    private int pageCount;
    private int pageType;
    /**
     * Holds the pages of every page type in one list; getView reads it at a per-type offset rather
     * than by position alone.
     */
    public ArrayList<PageItem> pages;
    public void setSelectedPage(int selectedPage) {
        this.selectedPage = selectedPage;
        notifyDataSetChanged();
    }
    public void setPages(ArrayList<PageItem> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }
    public PageGridAdapter2(int selectedPage, Context context, int pageCount, int pageType, ArrayList<PageItem> items) {
        this.selectedPage = selectedPage;
        this.context = context;
        this.pageCount = pageCount;
        this.pageType = pageType;
        this.pages = items;
    }

    @Override
    public int getCount() {
        // A negative pageCount yields an empty grid instead of a negative count.
        return pageCount >= 0? pageCount: 0;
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
        if(pages == null || pages.size() == 0){
            // With no page data, each cell is the recycled view unchanged or a new blank View with
            // no tag.
            return convertView != null ? convertView : new View(context);
        }
        ViewHolder viewHolder;
        // A recycled blank View has no tag, so the null-tag check replaces it with a real inflated
        // cell instead of casting a null tag to a holder.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_personalfont_camera_detail_page_grid, null);
            viewHolder.pageNumText = (TextView) convertView.findViewById(R.id.text_pageNum);
            viewHolder.pageImage = (ImageView)convertView.findViewById(R.id.img_gridItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Labels are 1-based: position 0 shows "1".
        viewHolder.pageNumText.setText((position + 1)+"");
        
        // The selected cell skips the state lookup and always gets the select image with the
        // larger white text.
        if ( position == selectedPage) {
            viewHolder.pageImage.setImageResource(R.drawable.camera_detail_grid_page_select);
            viewHolder.pageNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.size_18));
            viewHolder.pageNumText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            // offset of this page type's pages in the full list
            int index = position;
            // Worked example: pageType 2 at position 3 reads pages.get(60) and labels the cell
            // "4". Any pageType other than 1 or 2 adds 117.
            if (pageType == 1)index += 0;
            else if (pageType == 2)index += 57;
            else index += 117;
            int pageState = pages.get(index).getState();
            // States 0 to 3 all get the undone look and state 4 the done look. Any other state
            // matches no case, so a recycled cell keeps the image and text style it last had.
            switch (pageState){
                case 0:{
                    viewHolder.pageImage.setImageResource(R.drawable.camera_detail_grid_page_undone);
                    viewHolder.pageNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.size_14));
                    viewHolder.pageNumText.setTextColor(context.getResources().getColor(R.color.input_normal_color));
                }
                break;
                case 1:
                case 2:
                case 3:{
                    viewHolder.pageImage.setImageResource(R.drawable.camera_detail_grid_page_undone);
                    viewHolder.pageNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.size_14));
                    viewHolder.pageNumText.setTextColor(context.getResources().getColor(R.color.input_normal_color));
                }
                break;
                case 4:{
                    viewHolder.pageImage.setImageResource(R.drawable.camera_detail_grid_page_done);
                    viewHolder.pageNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.size_14));
                    viewHolder.pageNumText.setTextColor(context.getResources().getColor(R.color.comm_red));
                }
                break;
            }
        }
        return convertView;
    }

    class ViewHolder{
        ImageView pageImage;//页码图片内容
        TextView pageNumText;//页码数字
    }
}
