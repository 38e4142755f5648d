/*
 * Binds follow or fan list items to rows and carries the follow action for each row. Each holder
 * puts the item and the adapter itself into the data binding, so the adapter's public formatting
 * helpers are available to the row layout. Tapping a row opens ActivityHomePage for that user.
 * Tapping the action area goes through FavorClickListener, and possibly FavorDialogListener, to
 * changeFavorState. On the UI thread, that method then either posts a MessageEventRefresh or shows
 * a failure toast.
 */
package com.dalnezo.makefont.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.baseadapter.BaseListAdapter;
import com.dalnezo.makefont.base.baseadapter.BaseViewHolder;
import com.dalnezo.makefont.commbean.FavorStateBean;
import com.dalnezo.makefont.commbean.FavouriteOrFansListItem;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.databinding.FavouriteOrFansItemBinding;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.main.social.RelationCallback;
import com.dalnezo.makefont.main.social.RelationLogic;
import com.dalnezo.makefont.personal.favourite.FavouriteOrFansPresenter;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.garletix.qsbase.plugin.event.EventHelper;

import java.util.Locale;

public class FavouriteOrFansAdapter extends BaseListAdapter<FavouriteOrFansListItem> {

    /**
     * Must be an Activity: changeFavorState casts it to Activity, and FavorClickListener casts it
     * to FragmentActivity.
     */
    Context context;
    boolean isFans;
    /**
     * Computed once, for example 1080 px wide at density 3: 1080 - 576 = 504 px.
     */
    private int itemWidth;

    FavouriteOrFansAdapter(Context context, FavouriteOrFansPresenter fragment, boolean isFans) {
        this.context = context;
        this.isFans = isFans;
        itemWidth = MainApplication.getInstance2().getScreenWidth() - ScreenUtils.dpToPxInt(192);
    }

    class FavouriteOrFansViewHolder extends BaseViewHolder<FavouriteOrFansListItem, FavouriteOrFansItemBinding> {

        /**
         * Gives the separate listener classes a path back to this adapter's context, isFans and
         * changeFavorState.
         */
        final FavouriteOrFansAdapter adapter = FavouriteOrFansAdapter.this;

        FavouriteOrFansViewHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
            // The width is set once per holder rather than on every bind, because every row uses
            // the same value.
            ViewGroup.LayoutParams params = binding.timeText.getLayoutParams();
            params.width = itemWidth;
            binding.timeText.setLayoutParams(params);
        }

        @Override
        public void bindData(final FavouriteOrFansListItem item, int position) {
            // A null item leaves the row with whatever binding and listeners it held before.
            if (item != null) {
                binding.setItem(item);
                binding.setUser(FavouriteOrFansAdapter.this);

                binding.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SystemUtil.isFastClick()) return;
                        ActivityHomePage.needRefreshInfo = true;
                        Intent intent = new Intent(context, ActivityHomePage.class);
                        // Integer.parseInt throws NumberFormatException if user_id is not a plain
                        // integer.
                        intent.putExtra("targetUserId", Integer.parseInt(item.user_id));
                        context.startActivity(intent);
                    }
                });

                // A new listener is created on each bind so that it captures this row's current
                // item.
                binding.actionLayout.setOnClickListener(new FavorClickListener(this, item));
            }
        }
    }

    final void changeFavorState(final String userId, final String state) {
        if (NetworkState.isNetworkAvailable(context)) {
            int currentUid = UserSession.getInstance().getUserId();
            // The current user id is turned into a string by concatenation; state is passed
            // through unchanged.
            RelationLogic.getInstance().updateRelationShip("" + currentUid, userId, state, new RelationCallback() {
                @Override
                public void onFavorState(final boolean success, final FavorStateBean bean) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success needs all three conditions. The posted state is the server's
                            // gz_state, not the requested one.
                            if (success && bean != null && bean.result == 0) {
                                EventHelper.eventPost(new MessageEventRefresh(3, userId, bean.gz_state));
                            } else {
                                // The message is chosen by the requested state: "0" gets the
                                // follow-failed text, any other state the unfollow-failed text.
                                if (state.equalsIgnoreCase("0")) {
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
            // Without a network, no request is made at all.
            ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultShortDuration);
        }

    }

    // counts of 100000 and more are shown in units of ten thousand ("W"), trailing zeros trimmed
    public String formatFansCount(String fansNumStr) {
        // Null or empty becomes 0, while any other non-numeric text makes Integer.valueOf throw.
        // Locale.US guarantees the "." separator that the trimming below relies on.
        int fansNum = !TextUtils.isEmpty(fansNumStr) ? Integer.valueOf(fansNumStr) : 0;
        if (fansNum >= 100000) {
            String result = String.format(Locale.US, "%.1f", fansNum / 10000.0);
            StringBuilder sbText = new StringBuilder();
            sbText.append("粉丝 ");
            // Example: 100000 gives "10.0", then "10." here, then "10" below, shown as 10W. 123456
            // gives "12.3", which is kept. 199999 rounds to "20.0" and ends as 20W.
            if (result.indexOf(".") > 0) result = result.replaceAll("0+?$", "");
            if (result.endsWith(".")) result = result.replaceAll("[.]$", "");
            sbText.append(result);
            sbText.append("W");
            return sbText.toString();
        } else {
            return "粉丝 " + fansNum;
        }
    }

    public String formatFontCount(String typerNumStr) {
        // Uses the same parsing as formatFansCount, but the count is never abbreviated.
        int typerNum = !TextUtils.isEmpty(typerNumStr) ? Integer.valueOf(typerNumStr) : 0;
        return "字体 " + typerNum;
    }

    public Drawable getStateDrawable(String realState) {
        Drawable dw = null;
        int state = -1;
        // A null realState throws here. Any string other than "2", "1" or "0" leaves state at -1
        // and falls to the plus icon, the same as "0".
        switch (realState) {
            case "2":
                state = 0;
                break;
            case "1":
                state = 1;
                break;
            case "0":
                state = 2;
                break;
        }
        switch (state) {
            case 0:
                dw = context.getResources().getDrawable(R.drawable.icon_mutual);
                break;
            case 1:
                dw = context.getResources().getDrawable(R.drawable.icon_right);
                break;
            default:
                dw = context.getResources().getDrawable(R.drawable.icon_plus);
                break;
        }
        return dw;
    }

    public int getStateColor(String realState) {
        int state = -1;
        switch (realState) {
            case "2":
                state = 0;
                break;
            case "1":
                state = 1;
                break;
            case "0":
                state = 2;
                break;
        }
        // "2" and "1" get the normal text color; "0" and any unknown value get the red color.
        return state == 0 || state == 1 ? context.getResources().getColor(R.color.normal_text_color) : context.getResources().getColor(R.color.comm_red);
    }

    public String getStateText(String realState) {
        String stateText = "";
        // The labels read mutual follow, following and follow; an unknown state yields an empty
        // label.
        switch (realState) {
            case "2":
                stateText = "互相关注";
                break;
            case "1":
                stateText = "已关注";
                break;
            case "0":
                stateText = "关注";
                break;
        }
        return stateText;
    }

    // the default signature is shown as an empty intro
    public String cleanIntro(String intro) {
        // Calling equals on the literal keeps a null intro from throwing, and null is returned
        // unchanged.
        return "我不想说话，我只想写字".equals(intro) ? "" : intro;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses this one layout.
        return new FavouriteOrFansViewHolder(parent, R.layout.item_fans_and_favor_mvvm);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so an item's id changes whenever items shift in the list.
        return position;
    }
}
