/*
 * Shows follow notifications in a RecyclerView: each row gets an avatar, a highlighted name, a
 * time and a relation button, and is styled bold or dimmed by whether the message is new. Tapping
 * the relation button of an unfollowed user calls toggleFavor at once with operation "0". For a
 * followed or mutual user it first asks for confirmation in a CommonDialog, then calls toggleFavor
 * with "1". On success, toggleFavor posts a MessageEventRefresh carrying the new state instead of
 * editing the list itself. setItems must supply the list, and context must be a FragmentActivity
 * for both the dialog and the UI-thread callback.
 */
package com.dalnezo.makefont.main.message;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.FavorStateBean;
import com.dalnezo.makefont.commbean.MessageListItem;
import com.dalnezo.makefont.commview.CircleImageView;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.main.social.RelationCallback;
import com.dalnezo.makefont.main.social.RelationLogic;
import com.dalnezo.makefont.personal.ActivityHomePage;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.SystemUtil;
import com.garletix.qsbase.plugin.event.EventHelper;

import java.util.List;

/**
 * Func:关注的消息列表
 */
public class FollowMessageAdapter extends RecyclerView.Adapter<FollowMessageAdapter.FollowViewHolder> {
    /**
     * Hosting screen, set by the constructor or, when that was null, by onCreateViewHolder; every
     * bind, listener and network callback reads it.
     */
    Context                  context;
    private List<MessageListItem> items;

    /**
     * Widest the name view may grow, in pixels: screen width minus the width_223 dimension; e.g. a
     * 1080 px screen and a dimension resolving to 600 px give 480.
     */
    private int maxTextWidth;
    
    public FollowMessageAdapter(Context c) {
        context = c;
        // Falls back to the application context so the dimension can still be read when no context
        // was passed in.
        Context resContext = context != null ? context : MainApplication.getInstance2();
        maxTextWidth = MainApplication.getInstance2().getScreenWidth() - (int) resContext.getResources().getDimension(R.dimen.width_223);
        resContext.getResources().getDimension(R.dimen.size_16);
    }

    @Override
    public void onBindViewHolder(FollowViewHolder holder, final int position) {
        // Binding relies on setItems having run; getItemCount reports 0 while items is null, so no
        // row binds before then.
        final MessageListItem item = items.get(position);
        ImageLoader2.loadImageWithPlaceholder(context, holder.avatar, item.user_img_url, R.drawable.font_owner_avatar_default);
        // A missing name becomes "" so the SpannableString and the span range below never see
        // null; the item itself is changed.
        if (TextUtils.isEmpty(item.user_name)) {
            item.user_name = "";
        }
        SpannableString string = new SpannableString(item.user_name);
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.comm_red));
        // The span runs over the whole name, so the entire text takes the red color.
        string.setSpan(span, 0, item.user_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.nameText.setText(string);
        holder.nameText.setTag(item.user_name);
        ViewGroup.LayoutParams layoutParams = holder.nameText.getLayoutParams();
        // Long names are capped: with maxTextWidth at 480, a text_length of 300 keeps WRAP_CONTENT
        // while 500 forces a width of 480. The width is reset on every bind, so a recycled row
        // never keeps an earlier cap.
        layoutParams.width = item.text_length <= maxTextWidth ? ViewGroup.LayoutParams.WRAP_CONTENT : maxTextWidth;
        holder.nameText.setLayoutParams(layoutParams);
        try {
            // date is parsed as a long; a null or non-numeric value lands in the catch and blanks
            // the time instead of leaving the recycled row's old value.
            holder.timeText.setText(DateUtils.formatDateSmart(Long.parseLong(item.date)));
        } catch (Exception e) {
            e.printStackTrace();
            holder.timeText.setText("");
        }

        // New messages get black tip text and bold name, tip and time, while read ones get the
        // disabled color without bold. Both states are written on each bind because holders are
        // reused.
        holder.followTip.setTextColor(context.getResources().getColor(item.is_new ? R.color.black : R.color.btn_unable));
        holder.nameText.getPaint().setFakeBoldText(item.is_new);
        holder.followTip.getPaint().setFakeBoldText(item.is_new);
        holder.timeText.getPaint().setFakeBoldText(item.is_new);

        switch (item.gz_state) {
            case "0":
                //未关注
                holder.relationIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_plus));
                holder.relationText.setText("关注");
                holder.relationText.setTextColor(context.getResources().getColor(R.color.comm_red));
                break;
            case "1":
                //已关注
                holder.relationIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_right));
                holder.relationText.setText("已关注");
                holder.relationText.setTextColor(context.getResources().getColor(R.color.normal_text_color));
                break;
            case "2":
                //互相关注
                holder.relationIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_mutual));
                holder.relationText.setText("互相关注");
                holder.relationText.setTextColor(context.getResources().getColor(R.color.normal_text_color));
                break;
        }

        // A new listener on each bind captures this row's position and item, which the dialog and
        // toggleFavor read later.
        holder.relationLayout.setOnClickListener(new FollowClickListener(this, position, item));

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick filters rapid repeat taps so one tap opens one home page.
                if (SystemUtil.isFastClick()) {
                    return;
                }
                // user_id is parsed and sent as an int extra named targetUserId.
                context.startActivity(new Intent(context, ActivityHomePage.class).putExtra("targetUserId", Integer.parseInt(item.user_id)));
            }
        });

    }

    /**
     * Handles the relation button; being static, it reaches the adapter only through its adapter
     * field.
     */
    static class FollowClickListener implements View.OnClickListener {
        final FollowMessageAdapter adapter;
        final int                  position;
        final MessageListItem      item;

        FollowClickListener(FollowMessageAdapter adapter, int position, MessageListItem item) {
            this.adapter = adapter;
            this.position = position;
            this.item = item;
        }

        @Override
        public void onClick(final View v) {
            if (SystemUtil.isFastClick()) {
                return;
            }
            //标记个人主页需要刷新
            ActivityHomePage.needRefreshInfo = true;
            LogUtil.logWarning("", "获取点击事件, position=" + position);
            // State "0" means not yet followed, so following needs no confirmation; every other
            // state goes through the dialog first. The home-page refresh flag above is already set
            // even if the user then cancels.
            if (item.gz_state.equalsIgnoreCase("0")) {
                adapter.toggleFavor(item.user_id, "0", position,item.gz_state);
            } else {
                CommonDialog dialog = new CommonDialog();
                // Button id 1 is the confirm button and 2 the cancel button, and the dialog cannot
                // be dismissed by cancelling.
                dialog.setTitle(R.string.tip_dlg_title).setMessage("您确定取消关注吗？").setPositiveButton(1, "确定").setNegativeButton(2, "取消").setOnClickListener(new FollowDialogListener(this)).setCancelAble(false);
                // This cast requires the adapter's context to be a FragmentActivity.
                dialog.show((androidx.fragment.app.FragmentActivity) adapter.context);
            }
        }

        /**
         * Carries the dialog's choice back to the row's adapter, position and item.
         */
        static class FollowDialogListener implements BaseDialog.ClickListener {
            final FollowClickListener clickListener;

            FollowDialogListener(FollowClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onClick(int which) {
                // Only the confirm id triggers the unfollow, with operation "1"; the cancel id
                // does nothing.
                if (which == 1) {
                    clickListener.adapter.toggleFavor(clickListener.item.user_id, "1", clickListener.position,clickListener.item.gz_state);
                }
            }
        }
    }

    /**
     * Sends a follow ("0") or unfollow ("1") of userId for the signed-in user. When the network is
     * unavailable it sends nothing and only shows the network_bad toast.
     */
    final void toggleFavor(final String userId, final String operation, final int position, final String gzState) {
        if (NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            // The signed-in user's id is turned into a String by concatenation before it goes to
            // updateRelationShip.
            int currentUserId = UserSession.getInstance().getUserId();
            RelationLogic.getInstance().updateRelationShip(currentUserId + "", userId, operation, new RelationCallback() {
                @Override
                public void onFavorState(final boolean success, final FavorStateBean favorState) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success needs three things: the callback's success flag, a non-null
                            // bean, and a result of 0. Anything else shows the failure toast that
                            // matches the operation.
                            if (success && favorState != null && favorState.result == 0) {
                                // Type 3 and the server's new gz_state are posted. The adapter
                                // does not change its items here, so rows update only when a
                                // receiver of this event refreshes them.
                                EventHelper.eventPost(new MessageEventRefresh(3, userId, favorState.gz_state));
                            } else {
                                if (operation.equalsIgnoreCase("0")) {
                                    ToastUtils.showResIdWithDuration(context, R.string.to_favor_failed, ToastUtils.defaultShortDuration);
                                } else {
                                    ToastUtils.showResIdWithDuration(context, R.string.to_cancel_favor_failed, ToastUtils.defaultShortDuration);
                                }
                            }
                        }
                    });
                }
            });
        } else {
            ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultShortDuration);
        }
    }

    @Override
    public FollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // When the constructor got a null context, the parent's context is adopted here, before
        // any bind needs it.
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_follow_message, parent, false);
        return new FollowViewHolder(view);
    }


    /**
     * Looks up the row's child views once per inflated view, so binds reuse them without calling
     * findViewById again.
     */
    class FollowViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView        nameText;
        TextView        followTip;
        TextView        timeText;
        LinearLayout relationLayout;
        ImageView    relationIcon;
        TextView     relationText;

        FollowViewHolder(View itemView) {
            super(itemView);

            avatar = (CircleImageView) itemView.findViewById(R.id.img_item_message);
            nameText = (TextView) itemView.findViewById(R.id.text_item_message_msg);
            followTip = (TextView) itemView.findViewById(R.id.tv_follow_tip);
            timeText = (TextView) itemView.findViewById(R.id.text_item_message_time);
            relationLayout = (LinearLayout) itemView.findViewById(R.id.ll_relation);
            relationIcon = (ImageView) itemView.findViewById(R.id.img_icon_relation);
            relationText = (TextView) itemView.findViewById(R.id.tv_relation);
        }
    }

    public void setItems(List<MessageListItem> items) {
        this.items = items;
        // Keeps the caller's list reference itself; notifyDataSetChanged then rebinds every row.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which keeps onBindViewHolder from ever running before
        // setItems.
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
