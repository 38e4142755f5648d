/*
 * Backs a list widget of brush styles, binding the icon and label found at the same index in two
 * parallel arrays and marking the row at selectedIndex as selected. getView keeps a view holder in
 * each inflated row's tag so recycled rows skip findViewById. setSelectedIndex only stores the
 * index; rows change only when the widget calls getView again.
 */
package com.dalnezo.makefont.createrttf.write;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnezo.makefont.R;

/**
 * 笔刷库适配器
 */
class BrushStyleAdapter extends BaseAdapter {
    private Context context;
    /**
     * Indexed in step with labels; getCount uses this array's length, so labels must be at least
     * as long.
     */
    private int[]   icons;
    private String[] labels;
    /**
     * Defaults to 0, so the first brush shows as selected until set.
     */
    private int selectedIndex;

    public BrushStyleAdapter(Context context, int[] icons, String[] labels) {
        this.context = context;
        this.icons = icons;
        this.labels = labels;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BrushStyleViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.brush_style_item_write, null);
            holder = new BrushStyleViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.brush_iv);
            holder.label = (TextView) convertView.findViewById(R.id.brush_tv);
            convertView.setTag(holder);
        } else {
            holder = (BrushStyleViewHolder) convertView.getTag();
        }

        holder.icon.setImageResource(icons[position]);
        holder.label.setText(labels[position]);
        // Both branches set the flag because a recycled row keeps the state of the position it
        // showed before.
        if (position == selectedIndex) {
            holder.icon.setSelected(true);
            holder.label.setSelected(true);
        } else {
            holder.icon.setSelected(false);
            holder.label.setSelected(false);
        }

        return convertView;
    }

    class BrushStyleViewHolder {
        ImageView icon;
        TextView  label;
    }
}
