/*
 * Binds a list of DynamicBean award entries into RecyclerView rows whose layout depends on
 * rankMode. Callers fill the list with replaceAwards, set the mode and a listener, and then notify
 * the adapter themselves, because replaceAwards does not. onCreateViewHolder captures the Context
 * from the first parent, and both binding and the view holder constructor read that context and
 * rankMode. The mode should therefore be set before the first row is created if the name width is
 * to match it. Taps on the user area, the vote button and the draft area are forwarded to
 * OnAwardActionListener with action codes 1, 2 and 3.
 */
package com.dalnezo.makefont.main.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.DynamicBean;
import com.dalnezo.makefont.commview.MTextView;
import com.dalnezo.makefont.commview.MyGridView1;
import com.dalnezo.makefont.main.olddeprecated.UpdateImageAdapter;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util.TypefaceLoader;

import java.util.ArrayList;
import java.util.List;

public class AwardFontsAdapter extends RecyclerView.Adapter<AwardFontsAdapter.AwardViewHolder> {
    /**
     * Display mode. Modes 1 and 2 show a rank label, mode 2 also replaces the vote area with a
     * written count, and mode 3 shows the date. The default -1, like any other value, shows none
     * of these.
     */
    private int rankMode = -1;

    private ArrayList<DynamicBean> awards = new ArrayList<>();
    /**
     * Called from every click handler set during binding, so it must be set before rows can be
     * tapped.
     */
    private OnAwardActionListener actionListener;
    /**
     * Taken from the first parent in onCreateViewHolder and null until then; binding and the
     * holder constructor both use it.
     */
    private Context context;

    public AwardFontsAdapter() {
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen. It calls no notify method.
     */
    public void replaceAwards(ArrayList<DynamicBean> list) {
        awards.clear();
        awards.addAll(list);
    }

    public void setActionListener(OnAwardActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Read both when binding and when a holder is built, so holders created before a change keep
     * the name width of the old mode.
     */
    public void setRankMode(int mode) {
        this.rankMode = mode;
    }

    /**
     * Resets every part of the row, because holders are recycled and any view not reset here would
     * keep the previous row's state.
     */
    @Override
    public void onBindViewHolder(@NonNull final AwardFontsAdapter.AwardViewHolder holder, int position) {
        final DynamicBean bean = awards.get(position);

        if (rankMode == 1 || rankMode == 2) {
            holder.rankText.setVisibility(View.VISIBLE);
            // The rank is the 1-based position, so position 0 reads as rank 1. The first three
            // rows get gold, gray and orange, and every later row gets a dark color.
            holder.rankText.setText(context.getResources().getString(R.string.award_event_rank, String.valueOf(position + 1)));
            switch(position) {
                case 0 :
                    holder.rankText.setTextColor(context.getResources().getColor(R.color.gold_ffc41f));
                    break;
                case 1 :
                    holder.rankText.setTextColor(context.getResources().getColor(R.color.gray_bebab9));
                    break;
                case 2 :
                    holder.rankText.setTextColor(context.getResources().getColor(R.color.orange_cd6522));
                    break;
                default:
                    holder.rankText.setTextColor(context.getResources().getColor(R.color.black_333333));
            }
        } else {
            holder.rankText.setVisibility(View.INVISIBLE);
        }

        // In mode 2 the vote area gives way to a count of completed characters taken from
        // complete_count.
        if (rankMode == 2) {
            holder.voteLayout.setVisibility(View.GONE);
            holder.writtenText.setVisibility(View.VISIBLE);
            holder.writtenText.setText(context.getResources().getString(R.string.award_event_has_written, String.valueOf(bean.complete_count)));
        } else {
            holder.voteLayout.setVisibility(View.VISIBLE);
            holder.writtenText.setVisibility(View.GONE);
        }
        // Stores the bean on the row view under a resource-id key, so code holding only the view
        // can get its entry back.
        holder.itemView.setTag(R.id.adapter_item_object, bean);

        ImageLoader2.loadImageWithPlaceholder(context, holder.avatarImage, bean.user_img, R.drawable.font_owner_avatar_default);

        // A new listener is set on each bind, so the closure captures this position's bean and
        // holder rather than those of a recycled row.
        holder.userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastClick()) {
                    return;
                }
                // Action code 1 reports a tap on the user info area.
                actionListener.onActionClick(bean, holder, 1);
            }
        });
        holder.ownerNameText.setText(bean.user_name);
        // The date is visible only in mode 3. Its text is still filled on every bind.
        if (rankMode == 3) {
            holder.dateText.setVisibility(View.VISIBLE);
        } else {
            holder.dateText.setVisibility(View.GONE);
        }
        holder.dateText.setText(DateUtils.formatDateSmart(bean.date));
        holder.updateLayout.setVisibility(View.VISIBLE);
        // A fresh UpdateImageAdapter in large mode is built on each bind. A null or empty image
        // list hides the grid instead.
        if (bean.images!=null && bean.images.size()>0) {
            holder.picGrid.setVisibility(View.VISIBLE);
            UpdateImageAdapter imageAdapter=new UpdateImageAdapter(context, bean.images);
            imageAdapter.setLargeMode(true);
            holder.picGrid.setAdapter(imageAdapter);
        } else {
            holder.picGrid.setVisibility(View.GONE);
        }
        // Builds a tagged title. For example, ziku_name "Kai" with font_type 3 gives "#Kai##",
        // then the label for type 3, then "#", and the description follows. Types 1 and 2 share
        // one label, and every other value, including 0, gets the default label.
        String title = "#" + bean.ziku_name + "##";
        switch(bean.font_type) {
            case 1 :
            case 2 :
                title += "纸写扫描" + "#";
                break;
            case 3 :
                title += "任意字稿" + "#";
                break;
            default:
                title += "屏幕手写" + "#";
        }
        String str = title + bean.desc;
        holder.descText.setMText(str);
        int id = R.drawable.icon_award_vote;
        // Any nonzero vote_state shows the voted icon, but only state 1 blocks the click below.
        if (bean.vote_state != 0) {
            id = R.drawable.icon_award_voted;
        }
        holder.voteIcon.setBackgroundResource(id);
        holder.voteButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastClick()) {
                    return;
                }
                // Entries with state 1 ignore the tap. Every other state reaches the listener with
                // action 2.
                if (bean.vote_state == 1) {
                    return;
                }
                actionListener.onActionClick(bean, holder, 2);
            }
        });
        // A zero count is written literally as "0". Other counts go through
        // NumberUtils.formatCount before filling the same string resource.
        if (bean.vote_count == 0) {
            holder.voteCountText.setText(context.getResources().getString(R.string.award_event_vote_num, "0"));
        } else {
            String count = NumberUtils.formatCount(bean.vote_count);
            holder.voteCountText.setText(context.getResources().getString(R.string.award_event_vote_num, count));
        }
        holder.draftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastClick()) {
                    return;
                }
                // Action code 3 reports a tap on the draft image area.
                actionListener.onActionClick(bean, holder, 3);
            }
        });
    }

    /**
     * Partial rebind. With no payload, the full bind runs. With payloads, nothing is rebound and
     * only the first payload is logged, so the row keeps its current views.
     */
    @Override
    public void onBindViewHolder(@NonNull AwardFontsAdapter.AwardViewHolder holder, int position, @NonNull List<Object> payloads) {
        LogUtil.logWarning("cyl", "onBindViewHolder position:" + position + ",payloads:" + payloads.toString());
        if (payloads.isEmpty())
            onBindViewHolder(holder,position);
        else {
            LogUtil.logWarning("cyl", "onBindViewHolder position:" + position + ",payload:" + payloads.get(0).toString());
        }
    }

    @Override
    public int getItemCount() {
        return awards.size();
    }

    @NonNull
    @Override
    public AwardFontsAdapter.AwardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the first parent's context is kept, and later parents reuse it for inflation.
        if (this.context == null) {
            this.context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_award_font, parent, false);
        return new AwardViewHolder(view);
    }

    /**
     * A non-static inner class, so the constructor can read rankMode and context from the adapter.
     */
    public class AwardViewHolder extends RecyclerView.ViewHolder {
        TextView rankText;
        TextView writtenText;
        View userInfoLayout;
        ImageView avatarImage;
        TextView ownerNameText;
        TextView dateText;
        View draftLayout;
        View updateLayout;
        MyGridView1 picGrid;
        MTextView descText;
        RelativeLayout voteLayout;
        LinearLayout voteButtonLayout;
        ImageView voteIcon;
        TextView voteCountText;

        private int maxNameWidth;

        AwardViewHolder(@NonNull View itemView) {
            super(itemView);

            // Caps the owner name width at the screen width minus a fixed margin, which is larger
            // in mode 2. For example, a 1080 px screen at 3x density leaves 1080 - 690 = 390 px in
            // mode 2, and 1080 - 360 = 720 px otherwise.
            if (rankMode == 2) {
                maxNameWidth = MainApplication.getInstance2().getScreenWidth() - ScreenUtils.dpToPxInt(230);
            } else {
                maxNameWidth = MainApplication.getInstance2().getScreenWidth() - ScreenUtils.dpToPxInt(120);
            }

            rankText = itemView.findViewById(R.id.tv_latest_rank);
            // Loads the rank typeface from assets once for each new holder, not on every bind.
            rankText.setTypeface(TypefaceLoader.loadAssetTypeface(context.getAssets(), "fonts/award_time_font.ttf"));
            writtenText = itemView.findViewById(R.id.tv_award_written);
            userInfoLayout = itemView.findViewById(R.id.dynamic_user_layout);
            userInfoLayout = itemView.findViewById(R.id.dynamic_user_info_layout);
            avatarImage = itemView.findViewById(R.id.font_owner_avatar);
            ownerNameText = itemView.findViewById(R.id.font_owner_user_name);
            ownerNameText.setMaxWidth(maxNameWidth);
            dateText = itemView.findViewById(R.id.font_owner_date);
            draftLayout = itemView.findViewById(R.id.item_font_draft_image_layout);
            updateLayout = itemView.findViewById(R.id.ll_update_font);
            picGrid = itemView.findViewById(R.id.update_item_pic_gv);
            descText = itemView.findViewById(R.id.font_font_desc);
            voteLayout = itemView.findViewById(R.id.rl_vote);
            voteButtonLayout = itemView.findViewById(R.id.ll_vote);
            voteIcon = itemView.findViewById(R.id.iv_vote);
            voteCountText = itemView.findViewById(R.id.tv_vote);
        }
    }

    /**
     * Action is 1 for the user area, 2 for the vote button and 3 for the draft area. The bound
     * bean and its holder are passed along.
     */
    public interface OnAwardActionListener {
        void onActionClick(DynamicBean item, AwardViewHolder holder, int action);
    }
}
