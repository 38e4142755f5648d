/*
 * Binds FontListItem entries into font_hot_item rows of a RecyclerView. Each row shows the author
 * avatar and name, a relation icon, the font image, badge icons, a zan count, and either a view
 * count or a download count. Click handlers do no work themselves: each one passes SystemUtil's
 * fast-click guard and then reports to one FontItemActionListener with an action code (1 user
 * area, 2 relation icon, 3 zan, 5 image or count area, 6 sell button). onBindViewHolder reads the
 * item list, the viewType field and the listener, which the owner supplies through setItems,
 * setViewType and setActionListener. Each view holder sizes the image, the name and the tag area
 * once, from the screen width.
 */
package com.dalnezo.makefont.main.olddeprecated;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.commbean.FontListItem;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util.ScreenUtil;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class HotFontAdapter2 extends RecyclerView.Adapter<HotFontAdapter2.HotFontViewHolder> {

    /**
     * The adapter owns this list; setItems replaces its contents and keeps the same list object.
     */
    private List<FontListItem> items = new ArrayList<>();
    /**
     * Display mode set by setViewType, separate from RecyclerView's view type parameter: 2 shows
     * the sell button, 1 and 2 show view counts, and any other value (0 by default) shows download
     * counts.
     */
    private int                viewType;
    /**
     * Taken from the first parent seen in onCreateViewHolder, then reused by onBindViewHolder for
     * image loading and analytics.
     */
    private Context            context;

    @Override
    public HotFontAdapter2.HotFontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        // Every row uses the same layout; the viewType argument is not read here.
        View view = LayoutInflater.from(context).inflate(R.layout.font_hot_item, parent, false);
        return new HotFontAdapter2.HotFontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HotFontViewHolder holder, int position) {
        final FontListItem item = items.get(position);
        // Stores the bound item on the row view under adapter_item_object, so code that holds only
        // the view can get its FontListItem back.
        holder.itemView.setTag(R.id.adapter_item_object, item);

        // header and name
        ImageLoader2.loadImageWithPlaceholder(context, holder.headIv, item.user_img_url, R.drawable.font_owner_avatar_default);

        // go to user
        holder.userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastClick()) {
                    return;
                }
                actionListener.onItemAction(item, holder, 1);
            }
        });
        // A null or empty name clears the text explicitly, because a recycled holder may still
        // show the previous row's name.
        if (item.user_name != null && item.user_name.length() > 0) {
            holder.userNameTv.setText(item.user_name);
        } else {
            holder.userNameTv.setText("");
        }
        holder.ownerDateTv.setVisibility(View.GONE);


        // The relation icon shows only for an author with a non-empty user_id that differs from
        // the signed-in UserSession id. user_id must parse as an integer here.
        if (!TextUtils.isEmpty(item.user_id) && Integer.parseInt(item.user_id) != UserSession.getInstance().getUserId()) {
            holder.relationIv.setVisibility(View.VISIBLE);
        } else {
            holder.relationIv.setVisibility(View.GONE);
        }
        // The drawable follows gz_state: 0 and 2 each have their own image, and every other value
        // uses add_favor_pic. The drawable is set even when the icon is hidden.
        if (item.gz_state == 0) {
            holder.relationIv.setImageResource(R.drawable.concern_favor_pic);
        } else if (item.gz_state == 2) {
            holder.relationIv.setImageResource(R.drawable.mutul_concern_pic);
        } else {
            holder.relationIv.setImageResource(R.drawable.add_favor_pic);
        }
        holder.relationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastClick()) {
                    return;
                }
                actionListener.onItemAction(item, holder, 2);
            }
        });
        // image
        ImageLoader2.loadImageWithPlaceholder(context, holder.fontFaceIv, item.newpic_url, R.drawable.font_bg_discovery_default);

        // icon
        holder.officialIv.setVisibility(item.is_show == 1 ? View.VISIBLE : View.GONE);
        // Like the official badge above, the recommend badge shows only when its flag (is_sign) is
        // exactly 1; any other value hides it.
        holder.recommendIv.setVisibility(item.is_sign == 1 ? View.VISIBLE : View.GONE);

        // The button is visible only in viewType 2, but its listener is attached in every mode.
        holder.sellButton.setVisibility(viewType == 2 ? View.VISIBLE : View.GONE);
        holder.sellButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Throttled by its own view id with a window argument of 2000, so it does not
                // share the key that the image and count areas use below.
                if (SystemUtil.isFastClickWithinKey(2000, v.getId())) {
                    return;
                }

                actionListener.onItemAction(item, holder, 6);
            }
        });

        // dianzan
        if (item.is_zan != null && item.is_zan.equalsIgnoreCase("0")) {
            holder.zanIv.setSelected(true);
        } else {
            holder.zanIv.setSelected(false);
        }
        // When zan_count is present it must be an integer string; formatCount turns the parsed
        // number into display text. Null shows an empty label.
        if (item.zan_count != null) {
            holder.zanNumTv.setText(NumberUtils.formatCount(Integer.parseInt(item.zan_count)));
        } else {
            holder.zanNumTv.setText("");
        }
        holder.zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastClick()) {
                    return;
                }
                // While is_zan is "0" (the selected state above), taps are ignored, so action 3 is
                // reported only from the unselected state.
                if ("0".equalsIgnoreCase(item.is_zan)) {
                    return;
                }
                actionListener.onItemAction(item, holder, 3);
            }
        });

        // viewType 1 and 2 put view_count beside the preview icon; every other mode puts
        // down_count beside the download icon, in the same TextView.
        if (viewType == 1 || viewType == 2) {
            holder.countIcon.setImageResource(R.drawable.icon_preview_num);
            if (item.view_count != null) {
                holder.downloadNumTv.setText(NumberUtils.formatCount(Integer.parseInt(item.view_count)));
            } else {
                holder.downloadNumTv.setText("");
            }
        } else {
            holder.countIcon.setImageResource(R.drawable.down_load_p);
            if (item.down_count != null) {
                holder.downloadNumTv.setText(NumberUtils.formatCount(Integer.parseInt(item.down_count)));
            } else {
                holder.downloadNumTv.setText("");
            }
        }
        holder.fontFaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image area and the count area pass the same key to isFastClickWithinKey, and
                // both report action 5. The count area also logs an analytics event first.
                if (SystemUtil.isFastClickWithinKey(2000, 10086)) {
                    return;
                }
                actionListener.onItemAction(item, holder, 5);
            }
        });
        holder.downloadNumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastClickWithinKey(2000, 10086)) {
                    return;
                }
                AnalyticsEvents.reportEvent(context, null, 226);
                actionListener.onItemAction(item, holder, 5);
            }
        });
    }

    /**
     * Copies the references in items into the adapter's own list, so later changes to the caller's
     * list do not reach the adapter. This method makes no notify call itself.
     */
    void setItems(List<FontListItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Read on every bind, so a new value applies to rows bound after the call.
     */
    void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setActionListener(FontItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Every click handler calls it without a null check, so it must be set before the first click.
     */
    private FontItemActionListener actionListener;

    /**
     * Receives the item, its holder and the action code. Of the holder's views, only zanIv and
     * zanNumTv are package-visible.
     */
    public interface FontItemActionListener {
        void onItemAction(FontListItem item, HotFontViewHolder holder, int action);
    }

    /**
     * All layout sizes are computed once, in the constructor, from the screen width read when the
     * holder is created; binding does not recompute them.
     */
    public class HotFontViewHolder extends RecyclerView.ViewHolder {
        private int screenWidth = MainApplication.getInstance2().getScreenWidth();
        private int imageMaxHeight;
        private int nameMaxWidth;
        private int tagMarginTop;
        private int tagMarginRight;
        private View             userInfoLayout;
        private ImageView        headIv;
        private TextView         userNameTv;
        private TextView ownerDateTv;
        private View     fontFaceLayout; //文字图片
        private ImageView fontFaceIv;
        private ImageView relationIv;
        private ImageView officialIv;
        private ImageView recommendIv;
        private LinearLayout tagLayout;
        private View           sellButton;
        private LinearLayout zanLayout;
        ImageView zanIv;
        TextView  zanNumTv;
        private LinearLayout downloadNumLayout;
        private ImageView countIcon;
        private TextView  downloadNumTv;

        HotFontViewHolder(View itemView) {
            super(itemView);
            //图片最大高度为 图片宽度/1.7263
            imageMaxHeight = (int) ((screenWidth - ScreenUtils.dpToPxInt(48)) / 1.7263158);
            // Leaves 184 dp of the row for the other content; in the same example, 1080 - 552 =
            // 528 px.
            nameMaxWidth = MainApplication.getInstance2().getScreenWidth() - ScreenUtils.dpToPxInt(184);

            //根据图片宽度确定标签的边距
            int tempWidth = Math.round((screenWidth / MainApplication.getInstance2().getResources().getDisplayMetrics().density - 48.0F) * 10.0F / 328.0F);
            // Same example: tempWidth = round((1080 / 3 - 48) * 10 / 328) = round(9.51) = 10, so
            // tagMarginRight is 34 dp (102 px) and tagMarginTop is 102 / 3 - 18 = 16 px.
            tagMarginRight = ScreenUtils.dpToPxInt(tempWidth + 24);
            tagMarginTop = tagMarginRight / 3 - ScreenUtil.dpToPx(6.0F);


            userInfoLayout = itemView.findViewById(R.id.hot_user_info_layout);
            headIv = (ImageView) itemView.findViewById(R.id.hot_head_iv);
            userNameTv = (TextView) itemView.findViewById(R.id.hot_user_name_tv);
            ownerDateTv = (TextView) itemView.findViewById(R.id.hot_font_owner_date);
            userNameTv.setMaxWidth(nameMaxWidth);

            fontFaceLayout = itemView.findViewById(R.id.hot_font_face_layout);
            fontFaceIv = (ImageView) itemView.findViewById(R.id.hot_font_face_iv);

            int imageWidth = screenWidth;
            // The image view is set to the full screen width with wrap_content height, and its
            // height is capped at imageMaxHeight.
            ViewGroup.LayoutParams lp = fontFaceIv.getLayoutParams();
            lp.width = imageWidth;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            fontFaceIv.setLayoutParams(lp);
            fontFaceIv.setMaxWidth(imageWidth);
            fontFaceIv.setMaxHeight(imageMaxHeight);

            relationIv = (ImageView) itemView.findViewById(R.id.relation_iv);
            officialIv = (ImageView) itemView.findViewById(R.id.hot_iv_official);
            recommendIv = (ImageView) itemView.findViewById(R.id.hot_iv_recommend);
            tagLayout = (LinearLayout) itemView.findViewById(R.id.hot_iv_tag_layout);
            // The cast requires the tag layout's parent to be a RelativeLayout. The margins place
            // the layout from the top and right edges.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagLayout.getLayoutParams();
            layoutParams.setMargins(0, tagMarginTop, tagMarginRight, 0);
            tagLayout.setLayoutParams(layoutParams);

            sellButton = itemView.findViewById(R.id.hot_ll_sell_button);
            zanLayout = (LinearLayout) itemView.findViewById(R.id.hot_ll_dian_zan);
            zanIv = (ImageView) itemView.findViewById(R.id.hot_dian_zan_iv);
            zanNumTv = (TextView) itemView.findViewById(R.id.hot_dian_zan_num_tv);
            downloadNumLayout = (LinearLayout) itemView.findViewById(R.id.hot_download_num_layout);
            countIcon = (ImageView) itemView.findViewById(R.id.iv_view_or_download_count);
            downloadNumTv = (TextView) itemView.findViewById(R.id.hot_down_load_num_tv);
        }
    }

}
