/*
 * Shows like notifications: a line of text built around the liker's highlighted name, a time and,
 * by item type, either a product thumbnail (type 8) or a font cover (type 7). A row tap opens the
 * product detail for type 8. For type 7 it opens the public font page when there is a cover and
 * the draft page when there is none. For other types a row tap does nothing. Avatar taps open the
 * user's home page, and setItems supplies the list.
 */
package com.dalnezo.makefont.main.message;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.MessageListItem;
import com.dalnezo.makefont.commview.CircleImageView;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.htmlshow.FontDraftDetailActivity;
import com.dalnezo.makefont.personal.ActivityHomePage;
import com.dalnezo.makefont.product.ProductDetailActivityNew;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.SystemUtil;

import java.util.List;

/**
 * Func:赞的列表页面
 */
public class LikeMessageAdapter extends RecyclerView.Adapter<LikeMessageAdapter.LikeViewHolder> {
    private Context                  context;
    private List<MessageListItem> items;
    /**
     * Cover height in pixels, computed once so that every cover shares the same width-to-height
     * proportion.
     */
    private int coverHeight;

    public LikeMessageAdapter(Context c) {
        context = c;
        int screenWidth = MainApplication.getInstance2().getScreenWidth();
        // Width minus the width_120 dimension is scaled by 148/255. With a 1080 px screen and a
        // dimension of 240 px this gives 840 * 148 / 255 = 487 after integer division, and
        // multiplying first keeps that precision. Here c must be non-null because its resources
        // are read.
        coverHeight = (screenWidth - (int)c.getResources().getDimension(R.dimen.width_120)) * 148 / 255;
        LogUtil.logWarning("aBc","coverHeight = " + coverHeight);
    }

    @Override
    public void onBindViewHolder(LikeViewHolder holder, final int position) {
        final MessageListItem item = items.get(position);
        ImageLoader2.loadImageWithPlaceholder(context, holder.avatar, item.user_img_url, R.drawable.font_owner_avatar_default);
        // A missing name becomes "" so the format strings and the span range below never see null.
        if (TextUtils.isEmpty(item.user_name)) {
            item.user_name = "";
        }
        SpannableString string;
        // Types 7 and 8 place the name in a format string, with the font name as well for type 7.
        // The span colors the first user_name.length() characters, so it marks the name only while
        // the format puts the name first.
        if (item.type == 7) {
            string = new SpannableString(context.getString(R.string.msg_like_list_font, item.user_name, item.font_name));
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.comm_red));
            string.setSpan(span, 0, item.user_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (item.type == 8) {
            string = new SpannableString(context.getString(R.string.msg_like_list_product, item.user_name));
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.comm_red));
            string.setSpan(span, 0, item.user_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Other types show the bare name, colored in full.
            string = new SpannableString(item.user_name);
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.comm_red));
            string.setSpan(span, 0, item.user_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.contentText.setText(string);
        try {
            // A null or non-numeric date falls into the catch and blanks the time.
            holder.timeText.setText(DateUtils.formatDateSmart(Long.parseLong(item.date)));
        } catch (Exception e) {
            e.printStackTrace();
            holder.timeText.setText("");
        }
        // The base color and bold follow the read state; the red span still overrides the color
        // over the name.
        holder.contentText.setTextColor(context.getResources().getColor(item.is_new ? R.color.black : R.color.btn_unable));
        holder.contentText.getPaint().setFakeBoldText(item.is_new);
        holder.timeText.getPaint().setFakeBoldText(item.is_new);

        // Each branch sets the visibility of both images and the row listener, because a recycled
        // holder keeps whatever the previous item set.
        if (item.type == 8) {
            //作品
            holder.productImage.setVisibility(View.VISIBLE);
            holder.coverImage.setVisibility(View.GONE);
            ImageLoader2.loadImageWithDateSignature(context, holder.productImage, item.pic, R.drawable.production_bg_square, item.date);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemUtil.isFastClick()) {
                        return;
                    }
                    context.startActivity(new Intent(context, ProductDetailActivityNew.class).putExtra("production_id", String.valueOf(item.detail_id)));
                }
            });
        } else if (item.type == 7) {
            //笔迹
            holder.productImage.setVisibility(View.GONE);
            // A null or empty pic marks a font without a published version; its row opens the
            // draft page rather than the public page.
            if (item.pic == null || item.pic.equalsIgnoreCase("")) {
                //无版本笔迹
                holder.coverImage.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SystemUtil.isFastClick()) {
                            return;
                        }
                        FontDraftDetailActivity.start(context, item.detail_id + "");
                    }
                });
            } else {
                // The height is applied on each bind, so covers keep the computed proportion
                // whatever the loaded image's size.
                ViewGroup.LayoutParams layoutParams = holder.coverImage.getLayoutParams();
                layoutParams.height = coverHeight;
                holder.coverImage.setLayoutParams(layoutParams);

                holder.coverImage.setVisibility(View.VISIBLE);
                //有版本笔迹
                ImageLoader2.loadImageWithDateSignature(context, holder.coverImage, item.pic, R.drawable.font_bg_discovery_default, item.date);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SystemUtil.isFastClick()) {
                            return;
                        }
                        FontDetailPublicActivity.start(context, String.valueOf(item.detail_id));
                    }
                });
            }

        } else {
            holder.productImage.setVisibility(View.GONE);
            holder.coverImage.setVisibility(View.GONE);
            // Clearing the listener keeps a reused row from opening the previous item's page.
            holder.itemView.setOnClickListener(null);
        }
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastClick()) {
                    return;
                }
                context.startActivity(new Intent(context, ActivityHomePage.class).putExtra("targetUserId", Integer.parseInt(item.user_id)));
            }
        });

    }

    @Override
    public LikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // When the constructor got a null context, the parent's context is adopted before any bind
        // uses it.
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_like_message, parent, false);
        return new LikeViewHolder(view);
    }


    /**
     * Looks up the row's child views once per inflated view.
     */
    class LikeViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView        contentText;
        ImageView       coverImage;
        ImageView       productImage;
        TextView        timeText;

        LikeViewHolder(View itemView) {
            super(itemView);

            avatar = (CircleImageView) itemView.findViewById(R.id.img_item_message);
            contentText = (TextView) itemView.findViewById(R.id.text_item_message_msg);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_msg_cover);
            productImage = (ImageView) itemView.findViewById(R.id.iv_msg_product);
            timeText = (TextView) itemView.findViewById(R.id.text_item_message_time);
        }
    }

    public void setItems(List<MessageListItem> items) {
        // Keeps the caller's list reference itself and rebinds all rows.
        this.items = items;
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
