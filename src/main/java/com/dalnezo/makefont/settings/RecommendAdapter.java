/*
 * Feeds a ListView with recommended-app rows: title, description, icon and an action button. Row
 * views are recycled through a holder kept in each view's tag. The icon is loaded with Universal
 * Image Loader only when its URL has changed. Every button click is passed to the
 * ButtonClickListener, with the item's app_url stored in the button's tag.
 */
package com.dalnezo.makefont.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.RecommendListItem;
import com.dalnezo.makefont.settings.recommend.ButtonClickListener;
import com.dalnezo.makefont.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecommendAdapter extends BaseAdapter implements View.OnClickListener {
    private List<RecommendListItem> recommendItems;
    private Context context;
    private LayoutInflater inflater;
    private ButtonClickListener clickListener;

    public RecommendAdapter(Context context, List<RecommendListItem> recommendItems, ButtonClickListener clickListener) {
        super();
        this.context = context;
        this.recommendItems = recommendItems;
        this.clickListener=clickListener;
        inflater=LayoutInflater.from(context);
    }

    /**
     * Swaps in the new list reference and refreshes; a null list shows nothing because getCount
     * returns 0.
     */
    public void setRecommendItems(List<RecommendListItem> items) {
        this.recommendItems = items;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        if (recommendItems == null) {
            return 0;
        }
        return recommendItems.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogUtil.logWarning("", "position=" + position);
        RecommendViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (RecommendViewHolder) convertView.getTag();
        }
        // A new row is built when there is no view to recycle or its tag holds no holder.
        if (viewHolder == null) {
            LogUtil.logDebug("", "why viewHolder is null ?, position=" + position);
            viewHolder = new RecommendViewHolder();
            convertView=inflater.inflate(R.layout.item_recommend,null);
            viewHolder.iconView=convertView.findViewById(R.id.img_item_icon);
            viewHolder.nameView=convertView.findViewById(R.id.text_item_app_name);
            viewHolder.msgView=convertView.findViewById(R.id.text_item_app_msg);
            viewHolder.actionButton=convertView.findViewById(R.id.mine_recommend_btn);
            convertView.setTag(viewHolder);
        }

        final RecommendListItem recommendItem = recommendItems.get(position);
        // Both sides go through string concatenation, so a null tag or null app_pic becomes "null"
        // instead of throwing; a recycled row already showing the same URL skips displayImage.
        if (!(""+viewHolder.iconView.getTag()).equals(""+recommendItem.app_pic)) {
            ImageLoader.getInstance().displayImage(recommendItem.app_pic, viewHolder.iconView, ImageLoaderHelper.getInstance().getThumbOptions());
            viewHolder.iconView.setTag(""+recommendItem.app_pic);
        }
        // Concatenation prints "null" for a missing name or description rather than failing.
        viewHolder.nameView.setText(""+recommendItem.app_name);
        viewHolder.msgView.setText(""+recommendItem.app_desc);
        // One listener, the adapter itself, serves every button; the URL tag is how the
        // ButtonClickListener tells rows apart.
        viewHolder.actionButton.setOnClickListener(this);
        viewHolder.actionButton.setTag(recommendItem.app_url);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the action button is forwarded; other views do not reach clickListener.
        if(v.getId()==R.id.mine_recommend_btn){
            clickListener.buttonClick(v);
        }
    }

    static protected class RecommendViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView msgView;
        Button actionButton;
    }
}
