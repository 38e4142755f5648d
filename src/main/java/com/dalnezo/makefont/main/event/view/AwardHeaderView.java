/*
 * Builds its children in code, top to bottom: picture, name, description, target, rules button and
 * a horizontal RecyclerView of hot fonts. setData fills them from an AwardInfoBean and loads the
 * picture through ImageLoader2 with its default. setOnHeaderButtonClickListener hands one listener
 * to both the rules button and the adapter, so a single handler receives both kinds of click.
 */
package com.dalnezo.makefont.main.event.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.AwardInfoBean;
import com.dalnezo.makefont.main.event.AwardHeaderAdapter;
import com.dalnezo.makefont.util.ImageLoader2;

/**
 * Header of the award event: its picture, name, description and target, a rules button
 * (award_event_header_regular) and the ranked hot fonts. Clicks on the rules button and on the
 * ranked fonts go to the header button listener.
 */
public class AwardHeaderView extends LinearLayout {
    private final ImageView picView;
    private final TextView nameView;
    private final TextView contentView;
    private final TextView targetView;
    private final TextView regularView;
    private final AwardHeaderAdapter adapter = new AwardHeaderAdapter();

    public AwardHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        picView = new ImageView(context);
        addView(picView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        nameView = new TextView(context);
        addView(nameView);
        contentView = new TextView(context);
        addView(contentView);
        targetView = new TextView(context);
        addView(targetView);
        regularView = new TextView(context);
        // The rules button is the only child built here that is given a resource id.
        regularView.setId(R.id.award_event_header_regular);
        regularView.setText("活动规则");
        addView(regularView);
        RecyclerView hotList = new RecyclerView(context);
        hotList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        hotList.setAdapter(adapter);
        addView(hotList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnHeaderButtonClickListener(View.OnClickListener listener) {
        regularView.setOnClickListener(listener);
        // Set on both, so rules clicks and ranked-font clicks reach the same handler.
        adapter.setClickListener(listener);
    }

    public void setData(AwardInfoBean bean) {
        ImageLoader2.loadImageWithDefault(picView, bean.getActivity_pic());
        nameView.setText(bean.getActName());
        contentView.setText(bean.getContent());
        // A null target leaves the line empty; otherwise, for example with 500, it reads 目标字数 500.
        targetView.setText(bean.getTarget_count() == null ? "" : "目标字数 " + bean.getTarget_count());
        // With no hot list the adapter keeps what it held before, so a later bean without one does
        // not clear earlier ranks.
        if (bean.getHotziku() != null) {
            adapter.setRankStyle(2);
            adapter.setBeans(bean.getHotziku());
            adapter.notifyDataSetChanged();
        }
    }
}
