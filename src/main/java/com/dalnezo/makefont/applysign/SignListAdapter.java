/*
 * Binds a list of font items into RecyclerView rows. Each row shows a font picture and, when the
 * item has a sign_state, a sign-progress bar with three stage labels plus an option icon. A
 * SignFoldHelper controller tracks which row is expanded: each bind registers the holder's
 * position with it, and tapping the option icon of an applied item toggles that row's fold view.
 * Taps on the picture, or on the option icon of an item not yet applied for, are reported through
 * OnItemClickListener with an operation type.
 */
package com.dalnezo.makefont.applysign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.applysign.fold.SignFoldHelper;
import com.dalnezo.makefont.commbean.FontListItem;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util2.CharSequenceUtil;

import java.util.ArrayList;
import java.util.List;

public class SignListAdapter extends RecyclerView.Adapter<SignListAdapter.SignViewHolder> {

    /**
     * The adapter's own list; setItems replaces its contents rather than the reference, so later
     * structural changes to the caller's list do not reach the rows.
     */
    private List<FontListItem> items = new ArrayList<>();
    /**
     * Fold state shared by all holders; its expandedPosition decides whether a row draws the fold
     * icon or the check-schedule icon.
     */
    private SignFoldHelper.SignFoldController<SignListAdapter.SignViewHolder> selection = new SignFoldHelper.SignFoldController<>();
    /**
     * Taken from the first parent passed to onCreateViewHolder and reused for inflation and
     * resource lookups during binding.
     */
    private Context context;

    /**
     * Replaces every item with the given ones without notifying the RecyclerView, so the caller
     * must request a refresh afterwards; a null list throws from addAll.
     */
    void setItems(List<FontListItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Receives row taps; operType is 0 for a tap on the font picture and 1 for a tap on the option
     * icon of an item whose sign_state is "-1".
     */
    public interface OnItemClickListener {
        void onItemClick(int pos, FontListItem info, int operType);
    }

    /**
     * Both click handlers call this without a null check, so it must be set before the first tap.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SignViewHolder onCreateViewHolder(final ViewGroup p, int viewType) {
        if (context == null) {
            context = p.getContext();
        }
        View v = LayoutInflater.from(context).inflate(R.layout.apply_sign_item, p, false);
        return new SignViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SignViewHolder holder, int position) {
        // Registers this position with the fold controller before anything is drawn, so the
        // expanded check below matches the row now shown.
        holder.bindPosition(position);
        final boolean expanded = (selection.expandedPosition == position);
        final FontListItem info = items.get(position);
        // Resets to the placeholder first so a recycled row does not show the previous item's
        // picture while the new one loads.
        holder.transPic.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_onlineimg_default_normal));
        ImageLoader2.loadRoundedImage(context, holder.transPic, info.tmpic, 0, AppConstants.densityScale, 0L);
        // An empty sign_state hides the option icon, the progress bar and all three labels; any
        // non-empty value shows them and then styles them by state.
        if (!CharSequenceUtil.isEmpty(info.sign_state)) {
            holder.signOption.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.VISIBLE);
            holder.stageOneText.setVisibility(View.VISIBLE);
            holder.stageTwoText.setVisibility(View.VISIBLE);
            holder.stageThreeText.setVisibility(View.VISIBLE);
            // Each listed state picks a progress image and label colours. For example, "4" uses
            // stage_three, makes label one gray, sets label two to "未通过审核" in red and leaves label
            // three gray as "签约结果". Every state except "-1" shows the fold icon when this row is
            // expanded and the check-schedule icon otherwise.
            switch (info.sign_state) {
                case "0"://签约成功
                    holder.signOption.setImageDrawable(context.getResources().getDrawable(expanded ? R.drawable.apply_sign_fold_pic : R.drawable.apply_sign_check_schedule_pic));
                    holder.progress.setImageDrawable(context.getResources().getDrawable(R.drawable.apply_sign_progress_stage_four));
                    holder.stageOneText.setTextColor(context.getResources().getColor(R.color.blue_5796CC));
                    holder.stageTwoText.setTextColor(context.getResources().getColor(R.color.blue_5796CC));
                    holder.stageTwoText.setText("审核通过");
                    holder.stageThreeText.setTextColor(context.getResources().getColor(R.color.blue_5796CC));
                    holder.stageThreeText.setText("签约成功");
                    break;
                case "1"://签约失败
                    holder.signOption.setImageDrawable(context.getResources().getDrawable(expanded ? R.drawable.apply_sign_fold_pic : R.drawable.apply_sign_check_schedule_pic));
                    holder.progress.setImageDrawable(context.getResources().getDrawable(R.drawable.apply_sign_progress_stage_five));
                    holder.stageOneText.setTextColor(context.getResources().getColor(R.color.gray_b2b2b2));
                    holder.stageTwoText.setTextColor(context.getResources().getColor(R.color.gray_b2b2b2));
                    holder.stageTwoText.setText("审核通过");
                    holder.stageThreeText.setTextColor(context.getResources().getColor(R.color.red_dc4335));
                    holder.stageThreeText.setText("签约失败");
                    break;
                case "2"://待审核
                    holder.signOption.setImageDrawable(context.getResources().getDrawable(expanded ? R.drawable.apply_sign_fold_pic : R.drawable.apply_sign_check_schedule_pic));
                    holder.progress.setImageDrawable(context.getResources().getDrawable(R.drawable.apply_sign_progress_stage_one));
                    holder.stageOneText.setTextColor(context.getResources().getColor(R.color.blue_5796CC));
                    holder.stageTwoText.setTextColor(context.getResources().getColor(R.color.gray_b2b2b2));
                    holder.stageTwoText.setText("审核结果");
                    holder.stageThreeText.setTextColor(context.getResources().getColor(R.color.gray_b2b2b2));
                    holder.stageThreeText.setText("签约结果");
                    break;
                case "3"://待签约
                    holder.signOption.setImageDrawable(context.getResources().getDrawable(expanded ? R.drawable.apply_sign_fold_pic : R.drawable.apply_sign_check_schedule_pic));
                    holder.progress.setImageDrawable(context.getResources().getDrawable(R.drawable.apply_sign_progress_stage_two));
                    holder.stageOneText.setTextColor(context.getResources().getColor(R.color.blue_5796CC));
                    holder.stageTwoText.setTextColor(context.getResources().getColor(R.color.blue_5796CC));
                    holder.stageTwoText.setText("审核通过");
                    holder.stageThreeText.setTextColor(context.getResources().getColor(R.color.gray_b2b2b2));
                    holder.stageThreeText.setText("签约结果");
                    break;
                case "4"://审核拒绝
                    holder.signOption.setImageDrawable(context.getResources().getDrawable(expanded ? R.drawable.apply_sign_fold_pic : R.drawable.apply_sign_check_schedule_pic));
                    holder.progress.setImageDrawable(context.getResources().getDrawable(R.drawable.apply_sign_progress_stage_three));
                    holder.stageOneText.setTextColor(context.getResources().getColor(R.color.gray_b2b2b2));
                    holder.stageTwoText.setTextColor(context.getResources().getColor(R.color.red_dc4335));
                    holder.stageTwoText.setText("未通过审核");
                    holder.stageThreeText.setTextColor(context.getResources().getColor(R.color.gray_b2b2b2));
                    holder.stageThreeText.setText("签约结果");
                    break;
                // Not yet applied: only the apply icon is set, and a tap on it starts an
                // application instead of folding the row.
                case "-1"://未申请
                    holder.signOption.setImageDrawable(context.getResources().getDrawable(R.drawable.apply_sign_apply_pic));
                    break;
                // Unlisted non-empty states only get the fold or check-schedule icon; the progress
                // image and label styling are not set here.
                default:
                    holder.signOption.setImageDrawable(context.getResources().getDrawable(expanded ? R.drawable.apply_sign_fold_pic : R.drawable.apply_sign_check_schedule_pic));
                    break;
            }
        } else {
            holder.signOption.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
            holder.stageOneText.setVisibility(View.GONE);
            holder.stageTwoText.setVisibility(View.GONE);
            holder.stageThreeText.setVisibility(View.GONE);
        }
        // A new listener that captures this item is attached on every bind; the adapter position
        // is read at tap time because rows can move after binding.
        holder.signOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps inside the global fast-click window, or on items without a state, are
                // ignored.
                if (SystemUtil.isFastClick() || CharSequenceUtil.isEmpty(info.sign_state)) {
                    return;
                }

                if (info.sign_state.equalsIgnoreCase("-1")) {
                    listener.onItemClick(holder.getAdapterPosition(), info, 1);
                } else {
                    selection.toggleFold(holder);
                }
            }
        });


        holder.transPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picture taps are throttled through a separate keyed fast-click check.
                if (SystemUtil.isFastClickWithinKey(2000, 10086)) {
                    return;
                }
                listener.onItemClick(holder.getAdapterPosition(), info, 0);
            }
        });
    }

    /**
     * Row views are looked up once per inflated row; as a FoldItemView, the holder exposes the
     * expandable layout that the fold controller works on.
     */
    public class SignViewHolder extends RecyclerView.ViewHolder implements SignFoldHelper.FoldItemView {
        private View expandLayout;
        private TextView stageOneText;
        private TextView stageTwoText;
        private TextView stageThreeText;
        public ImageView signOption;//操作:状态图标/信息按钮
        private ImageView transPic;//书体
        private ImageView progress;

        SignViewHolder(View itemView) {
            super(itemView);
            expandLayout = itemView.findViewById(R.id.rl_expand_layout);
            transPic = itemView.findViewById(R.id.iv_trans_font_pic);
            signOption = itemView.findViewById(R.id.iv_apply_sign_option);
            progress = itemView.findViewById(R.id.iv_apply_sign_progress);
            stageOneText = itemView.findViewById(R.id.tab_apply_sign_one);
            stageTwoText = itemView.findViewById(R.id.tab_apply_sign_two);
            stageThreeText = itemView.findViewById(R.id.tab_apply_sign_three);

        }

        @Override
        public View getFoldView() {
            return expandLayout;
        }

// ================ Operate selection state ================

        void bindPosition(int pos) {
            // Lets the fold controller record which position this possibly recycled holder now
            // shows.
            selection.bindFoldState(this, pos);
        }
    }
}
