/*
 * Lists general message rows with an avatar, a name, content shown in an MTextView and a time, and
 * dims and unbolds read messages. A row tap is routed by type: 13 opens the font draft page, 14 to
 * 16 the public font page, and any other type does nothing. setItems provides the list. Context
 * comes from the constructor or, if that was null, from the parent on the first
 * onCreateViewHolder.
 */
package com.dalnezo.makefont.main.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.MessageListItem;
import com.dalnezo.makefont.commview.CircleImageView;
import com.dalnezo.makefont.commview.MTextView;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.htmlshow.FontDraftDetailActivity;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.SystemUtil;

import java.util.List;

/**
 * Func:消息列表类型适配器
 */
public class MessageAdapter2 extends RecyclerView.Adapter<MessageAdapter2.MessageViewHolder> {

    private Context                  context;
    private List<MessageListItem> items;

    public MessageAdapter2(Context c) {
        context = c;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        final MessageListItem item = items.get(position);
        ImageLoader2.loadImageWithPlaceholder(context, holder.avatar, item.user_img_url, R.drawable.font_owner_avatar_default);
        // The message body, s_text, is set through MTextView's setMText rather than setText.
        holder.contentText.setMText(item.s_text);
        holder.nameText.setText(item.user_name);
        try {
            // A null or non-numeric date falls into the catch and blanks the time.
            holder.timeText.setText(DateUtils.formatDateSmart(Long.parseLong(item.date)));
        } catch (Exception e) {
            e.printStackTrace();
            holder.timeText.setText("");
        }
        // Name and content each have their own color for read messages; both turn black when the
        // message is new.
        holder.nameText.setTextColor(context.getResources().getColor(item.is_new ? R.color.black : R.color.input_normal_color));
        holder.contentText.setTextColor(context.getResources().getColor(item.is_new ? R.color.black : R.color.btn_unable));
        holder.contentText.getPaint().setFakeBoldText(item.is_new);
        holder.timeText.getPaint().setFakeBoldText(item.is_new);
        // A new listener is attached on each bind, so a recycled row always routes by its current
        // item's type and id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastClick()) {
                    return;
                }
                if (item.type == 13) {
                    //进入笔迹草稿及预览界面
                    FontDraftDetailActivity.start(context, item.detail_id + "");
                } else if (item.type == 16 || item.type == 14 || item.type == 15) {
                    FontDetailPublicActivity.start(context, String.valueOf(item.detail_id));
                }
            }
        });
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Adopts the parent's context when the constructor was given null, before any bind reads
        // it.
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
        return new MessageViewHolder(view);
    }


    class MessageViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        MTextView       contentText;
        TextView        nameText;
        TextView        timeText;

        MessageViewHolder(View itemView) {
            super(itemView);

            avatar = (CircleImageView) itemView.findViewById(R.id.img_item_message);
            contentText = (MTextView) itemView.findViewById(R.id.text_item_message_msg);
            nameText = (TextView) itemView.findViewById(R.id.text_item_message_name);
            timeText = (TextView) itemView.findViewById(R.id.text_item_message_time);
        }
    }

    public void setItems(List<MessageListItem> items) {
        this.items = items;
        // Keeps the caller's list reference and rebinds every row.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing binds before setItems.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;//position作为key
    }

}
