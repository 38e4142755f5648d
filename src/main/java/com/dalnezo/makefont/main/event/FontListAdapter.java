/*
 * Supplies rows of font items for an AdapterView on an event page. getView reuses row views
 * through a ViewHolder stored in the view tag and loads the owner avatar and font preview with
 * placeholder images. It wires two tap targets: the avatar opens the owner's home page, and the
 * row logs an analytics event tagged with the activity name and then opens the public font detail.
 * Both handlers ignore taps that SystemUtil.isFastClick flags.
 */
package com.dalnezo.makefont.main.event;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.FontListItem;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.personal.ActivityHomePage;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.SystemUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class FontListAdapter extends BaseAdapter {
    private Context context;
    private List<FontListItem> fontList;
    /**
     * Appended to the analytics tag logged on each row tap.
     */
    private String activityName;

    public FontListAdapter(Context context, List<FontListItem> fontList, String activityName) {
        this.context = context;
        this.fontList = fontList;
        this.activityName = activityName;
    }

    @Override
    public int getCount() {
        return fontList.size();
    }

    @Override
    public Object getItem(int position) {
        return fontList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The list position serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // Fresh rows are inflated and their child views are looked up once; recycled rows get them
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.font_lib_item, null);
            viewHolder.avatarView = view.findViewById(R.id.owner_head_iv);
            viewHolder.nameView = view.findViewById(R.id.owner_user_name_tv);
            viewHolder.faceView = view.findViewById(R.id.font_face_iv);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        FontListItem item = fontList.get(position);
        ImageLoader2.loadImageWithPlaceholder(context, viewHolder.avatarView, item.user_img_url,
                R.drawable.font_owner_avatar_default);
        // Listeners are set again on every bind, so a recycled row always opens the item it
        // currently shows.
        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastClick()) {
                    return;
                }
                // user_id is stored as a string and parsed to an int for the "targetUserId" extra.
                context.startActivity(new Intent(context, ActivityHomePage.class)
                        .putExtra("targetUserId", Integer.parseInt(item.user_id)));
            }
        });
        // A missing or empty name is explicitly cleared so a recycled row does not keep the
        // previous item's name.
        if (item.user_name != null && item.user_name.length() > 0) {
            viewHolder.nameView.setText(item.user_name);
        } else {
            viewHolder.nameView.setText("");
        }
        ImageLoader2.loadImageWithPlaceholder(context, viewHolder.faceView, item.ziku_bigpic, R.drawable.font_bg_main_default);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastClick()) {
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("on_click", "字体活动-" + activityName);
                MobclickAgent.onEvent(context, AnalyticsEvents.eventNames[204], map);
                FontDetailPublicActivity.start(context, item.ziku_id);
            }
        });
        return view;
    }

    /**
     * Caches the avatar, name and font preview views of one row.
     */
    class ViewHolder {
        ImageView avatarView;
        TextView nameView;
        ImageView faceView;
    }
}
