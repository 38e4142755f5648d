/*
 * Adapts a list of MovableFontBean to rows that show each font's ziku_name, reusing each inflated
 * row through a holder kept in its tag.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.MovableFontBean;

import java.util.List;

public class FontListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the caller's list itself, so changes to it show after notifyDataSetChanged; a null
     * list makes getCount throw.
     */
    List<MovableFontBean> fonts;

    public FontListAdapter(Context context, List<MovableFontBean> fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    @Override
    public int getCount() {
        return fonts.size();
    }

    @Override
    public Object getItem(int i) {
        return fonts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just its position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FontItemHolder holder = null;
        // A new row is inflated only when the list gives none to recycle; a recycled row already
        // holds its holder in the tag.
        if (view==null){
            view = View.inflate(context, R.layout.choose_font_adapter_layout, null);
            holder = new FontItemHolder();
            holder.nameView = view.findViewById(R.id.font_name_tv);
            view.setTag(holder);
        }else {
            holder = (FontItemHolder) view.getTag();
        }
        holder.nameView.setText(fonts.get(i).ziku_name);
        return view;
    }

    class FontItemHolder{
        TextView nameView;
    }
}
