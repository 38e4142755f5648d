/*
 * Shows DynamicBean entries as cards. Each card has a font picture, an optional "NO.n" rank label
 * and the owner's avatar and name, or, for an entry whose ziku_id is -10086, only the empty image.
 * setBeans copies the caller's list into the adapter's own list, setRankStyle chooses whether
 * ranks appear, and setClickListener installs one listener shared by the picture and user areas.
 * Each tappable view carries its bean as a tag under R.id.adapter_item_object, so that shared
 * listener can find the entry from the view it receives.
 */
package com.dalnezo.makefont.main.event;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.DynamicBean;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.ScreenUtil;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util.TypefaceLoader;

import java.util.ArrayList;

public class AwardHeaderAdapter extends RecyclerView.Adapter<AwardHeaderAdapter.HeaderViewHolder> {
    private Context context;
    private ArrayList<DynamicBean> beans = new ArrayList<>();
    private View.OnClickListener clickListener;
    /**
     * Stays -1 until setRankStyle is called; only the value 2 turns on the rank label.
     */
    private int rankStyle = -1; //2 表示显示排名

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        ImageView emptyView;
        ImageView fontImage;
        TextView rankView;
        View userLayout;
        ImageView portraitView;
        TextView nameView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            emptyView = itemView.findViewById(R.id.item_award_header_font_empty);
            fontImage = itemView.findViewById(R.id.item_award_header_font_image);
            rankView = itemView.findViewById(R.id.item_award_header_font_rank);
            // The rank typeface is loaded from the app assets once per created holder, not on
            // every bind.
            Typeface typeface = TypefaceLoader.loadAssetTypeface(context.getAssets(), "fonts/award_time_font.ttf");
            rankView.setTypeface(typeface);
            userLayout = itemView.findViewById(R.id.item_award_header_user_layout);
            portraitView = itemView.findViewById(R.id.item_award_header_user_portrait);
            nameView = itemView.findViewById(R.id.item_award_header_user_name);
        }
    }

    /**
     * Margins, visibilities and listeners are set on every bind because holders are reused across
     * positions.
     */
    @Override
    public void onBindViewHolder(@NonNull final HeaderViewHolder holder, int position) {
        final DynamicBean bean = beans.get(position);
        holder.itemView.setTag(R.id.adapter_item_object, bean);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The first card gets 24dp on its left and the last gets 24dp on its right, with 6dp on
        // every other side, so neighbouring cards sit 12dp apart. With a single bean only this
        // first branch runs, giving 24dp left and 6dp right.
        if (position == 0) {
            layoutParams.leftMargin = ScreenUtil.dpToPx(24.0F);
            layoutParams.rightMargin = ScreenUtil.dpToPx(6.0F);
        } else if (position == beans.size() - 1) {
            layoutParams.leftMargin = ScreenUtil.dpToPx(6.0F);
            layoutParams.rightMargin = ScreenUtil.dpToPx(24.0F);
        } else {
            layoutParams.leftMargin = ScreenUtil.dpToPx(6.0F);
            layoutParams.rightMargin = ScreenUtil.dpToPx(6.0F);
        }
        holder.itemView.requestLayout();

        // Both branches set the visibility of all four parts, so a recycled view never keeps the
        // other state.
        if (bean.ziku_id == -10086) {
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.fontImage.setVisibility(View.GONE);
            holder.userLayout.setVisibility(View.GONE);
            holder.rankView.setVisibility(View.GONE);
        } else {
            holder.emptyView.setVisibility(View.GONE);
            holder.fontImage.setVisibility(View.VISIBLE);
            holder.userLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(bean.tmpic)) {
                if (bean.tmpic.startsWith("http")) {
                    ImageLoader2.loadPicassoImageWithTransform(context, holder.fontImage, bean.tmpic, 1);
                } else {
                    ImageLoader2.loadPicassoImageWithTransform(context, holder.fontImage, "file://" + bean.tmpic, 1);
                }
            } else {
                ImageLoader2.loadPicassoImageWithTransform(context, holder.fontImage, bean.tmpic, 1);
            }

            holder.fontImage.setTag(R.id.adapter_item_object, bean);
            holder.fontImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared listener may be unset. Taps are also dropped when
                    // SystemUtil.isFastClick reports a repeat.
                    if (clickListener != null && !SystemUtil.isFastClick()) {
                        clickListener.onClick(v);
                    }
                }
            });
            if (rankStyle == 2) {
                //显示排名头
                holder.rankView.setVisibility(View.VISIBLE);
                // Position 0, position 1 and every later position get three distinct colors. The
                // number is one-based, so position 2 shows "NO.3".
                if (position == 0) {
                    holder.rankView.setTextColor(Color.parseColor("#FFC41F"));
                } else if (position == 1) {
                    holder.rankView.setTextColor(Color.parseColor("#BEBAB9"));
                } else {
                    holder.rankView.setTextColor(Color.parseColor("#CD6522"));
                }
                holder.rankView.setText("NO." + (position + 1));
            } else {
                holder.rankView.setVisibility(View.GONE);
            }

            ImageLoader2.loadImageWithPlaceholder(context, holder.portraitView, bean.user_img, R.drawable.font_owner_avatar_default);
            holder.nameView.setText(bean.user_name);
            holder.userLayout.setTag(R.id.adapter_item_object, bean);
            holder.userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null && !SystemUtil.isFastClick()) {
                        clickListener.onClick(v);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public HeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        if (context == null) {
            context = parent.getContext();
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_award_header, parent, false);
        return new HeaderViewHolder(view);
    }

    /**
     * Copies the elements rather than keeping the caller's list, so later edits to that list do
     * not reach the adapter. No change notification is sent here.
     */
    public void setBeans(ArrayList<DynamicBean> beans) {
        this.beans.clear();
        this.beans.addAll(beans);
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setRankStyle(int style) {
        rankStyle = style;
    }

}
