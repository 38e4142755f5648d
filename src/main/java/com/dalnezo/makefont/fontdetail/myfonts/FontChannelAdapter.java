/*
 * Binds a list of font channels to RecyclerView rows, each showing the channel name and the font
 * name formatted through the font_detail_name string. replaceChannels replaces the adapter's own
 * list wholesale, copying the entries in and redrawing every row. getChannels exposes that same
 * live list so callers can test whether anything is loaded.
 */
package com.dalnezo.makefont.fontdetail.myfonts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.FontChannelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 字库信息流Adapter
 */
public class FontChannelAdapter extends RecyclerView.Adapter<FontChannelAdapter.ChannelViewHolder> {
    private List<FontChannelBean> channels = new ArrayList<>();
    /**
     * May be null at construction; onCreateViewHolder then takes the parent's context and keeps it
     * for binding.
     */
    private Context context;

    class ChannelViewHolder extends RecyclerView.ViewHolder {

        TextView shopText;
        TextView fontNameText;

        ChannelViewHolder(View itemView) {
            super(itemView);

            shopText = itemView.findViewById(R.id.tv_channel_shop);
            fontNameText = itemView.findViewById(R.id.tv_font_name);
            TextView jumpToChannelView = itemView.findViewById(R.id.tv_jump_to_channel);
        }
    }

    FontChannelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a channel across replaceChannels.
        return position;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public List<FontChannelBean> getChannels() {
        // Returns the backing list itself, not a copy, so changes made through it bypass the
        // adapter's notifications.
        return channels;
    }

    public void replaceChannels(List<FontChannelBean> channelBeans) {
        channels.clear();
        channels.addAll(channelBeans);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View columnsView = LayoutInflater.from(context).inflate(R.layout.item_font_channel, parent, false);
        return new ChannelViewHolder(columnsView);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        FontChannelBean channelBean = channels.get(position);
        String channelName = channelBean.channel_name;
        // A null channel name clears the shop text.
        if (channelName != null)
            holder.shopText.setText(channelName);
        else
            holder.shopText.setText("");

        String fontName = channelBean.channel_zikuname;
        if (fontName != null) {
            // Names over eight characters are cut to the first eight plus "...", so a
            // ten-character name shows as eleven characters; names of eight or fewer pass
            // unchanged, and a null name formats with an empty string.
            if (channelBean.channel_zikuname.length() > 8){
                holder.fontNameText.setText(context.getResources().getString(R.string.font_detail_name,
                        channelBean.channel_zikuname.substring(0,8)+"..."));
            }else {
                holder.fontNameText.setText(context.getResources().getString(R.string.font_detail_name,
                        channelBean.channel_zikuname));
            }
        } else {
            holder.fontNameText.setText(context.getResources().getString(R.string.font_detail_name, ""));
        }

    }
}
