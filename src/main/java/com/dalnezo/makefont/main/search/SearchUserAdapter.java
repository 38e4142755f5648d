/*
 * Binds user search results into a RecyclerView. Position 0 is always drawn as a header showing
 * no-match and result-source tips, and every later position as a user row with avatar, name,
 * counts, signature and follow button. The list, search keyword and font keyword come in through
 * setters, and the constructor precomputes the pixel sizes used for name width and keyword
 * truncation. Tapping a row opens that user's home page. The follow button follows at once or,
 * after a confirm dialog, unfollows, both through toggleFollow, which runs one request at a time
 * and reports success only by posting a refresh event.
 */
package com.dalnezo.makefont.main.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.FavorStateBean;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.javaBean.SearchResultUsers.SearchResultUser;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.main.social.RelationCallback;
import com.dalnezo.makefont.main.social.RelationLogic;
import com.dalnezo.makefont.personal.ActivityHomePage;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.ScreenUtil;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.garletix.qsbase.plugin.event.EventHelper;

import java.util.List;
import java.util.Locale;

public class SearchUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Element 0 is read only as the header's bean (its showNoFontTip and isNormalData flags), so
     * the list must hold at least one element before binding.
     */
    private List<SearchResultUser> users;
    private String keyword;
    private String fontKeyword;
    private Context mContext;
    /**
     * Set while a follow change is in flight and cleared on the UI thread when the callback
     * returns; toggleFollow ignores calls while it is true, whichever row they come from.
     */
    private boolean requestPending;
    /**
     * Applied once as the fixed width of each row's name view in UserViewHolder.
     */
    private int nameMaxWidth;//屏幕宽度-某值确定
    /**
     * Dimension size_16 in pixels, used in onBindViewHolder as the assumed width of one keyword
     * character when deciding whether to truncate.
     */
    private int textPadding;
    private int screenWidth;


    @Override
    public int getItemCount() {
        // Includes the header slot, so a list holding only the header bean yields 1, which hides
        // the header's data tips line.
        return users.size();
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for the views to refresh.
     */
    void setUsers(List<SearchResultUser> users) {
        this.users = users;
    }

    /**
     * Read only for the header's no-data tip and must be non-null whenever that tip is shown,
     * since its length is taken.
     */
    void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Fills the keyword slot of search_font_data_tips when the header bean is marked as normal
     * data.
     */
    void setFontKeyword(String keyword) {
        this.fontKeyword = keyword;
    }

    SearchUserAdapter(Context context) {
        this.mContext = context;
        requestPending = false;
        textPadding = (int) context.getResources().getDimension(R.dimen.size_16);
        screenWidth = ScreenUtil.getScreenWidth(mContext);
        // Example: with a 1080 px screen and width_250 resolving to 250 px, names get a fixed 830
        // px.
        nameMaxWidth =
                screenWidth - (int) context.getResources().getDimension
                        (R.dimen.width_250);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final SearchResultUser user = users.get(position);
        if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder header = (HeaderViewHolder) viewHolder;
            if (user.showNoFontTip) {
                header.noDataView.setVisibility(View.VISIBLE);
                String noDataTip = this.keyword;
                // Reserves 12 character widths beyond the keyword; with screenWidth 1080 and
                // textPadding 48 (22 widths fit), a keyword of 11 or more characters is cut to its
                // first 22 - 13 = 9 characters plus "...", while 10 characters (48 * 22 = 1056)
                // fit unchanged.
                if (screenWidth< textPadding*(noDataTip.length()+12)){
                    int split = screenWidth/textPadding-13;
                    noDataTip = this.keyword.substring(0,split)+"...";
                }
                header.noDataView.setText(mContext.getString(R.string.search_no_data_tips,
                        noDataTip, "用户"));
            } else {
                header.noDataView.setVisibility(View.GONE);
            }
            // Shown only when at least one user row follows the header.
            header.dataTipsView.setVisibility(getItemCount() != 1 ? View.VISIBLE : View.GONE);
            // isNormalData picks between the matched-results tip, which embeds fontKeyword, and
            // the recommendation tip.
            if (user.isNormalData) {
                header.dataTipsView.setText(mContext.getString(R.string
                        .search_font_data_tips, "用户", fontKeyword));
            } else {
                header.dataTipsView.setText(mContext.getString(R.string.search__data_recommend_tips));
            }

        } else if (viewHolder instanceof UserViewHolder) {
            UserViewHolder holder = (UserViewHolder) viewHolder;
            ImageLoader2.loadImageWithPlaceholder(mContext, holder.portraitView, user
                    .userHeadImage, R.drawable.font_owner_avatar_default);

            // userId is parsed as an int for the home page extra, so it must hold a decimal
            // integer string.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemUtil.isFastClick()) {
                        return;
                    }
                    mContext.startActivity(new Intent(mContext, ActivityHomePage
                            .class).putExtra("targetUserId", Integer.parseInt(user.userId)));
                }
            });

            // The name is cleared explicitly so a recycled row never keeps the previous user's
            // name.
            if (!CharSequenceUtil.isEmpty(user.userName)) {
                holder.nameView.setText(user.userName);
            } else {
                holder.nameView.setText("");
            }
            // Counts are turned into strings and parsed back inside the formatters, which fall
            // back to 0 only for an empty string.
            holder.fontCountView.setText(formatFontCount("" + user.fontCount));
            holder.fansCountView.setText(formatFansCount("" + user.userFollowCount));
            // Visibility is set on both branches because a recycled row may carry the other state.
            String signView = filterSign(user.userSign);
            if (signView.equalsIgnoreCase("")) {
                holder.signView.setVisibility(View.GONE);
            } else {
                holder.signView.setVisibility(View.VISIBLE);
                holder.signView.setText(signView);
            }

            // Hides the follow button on the signed-in user's own row.
            if (Integer.parseInt(user.userId) == UserSession.getInstance().getUserId()) {
                holder.followButton.setVisibility(View.GONE);
            } else {
                holder.followButton.setVisibility(View.VISIBLE);
            }
            // States "1" and "2" pick their icons; any other value, null included, is rewritten to
            // "0" on the bean itself, so the click handler below treats it as not followed.
            if ("1".equals(user.followState)) {
                holder.followButton.setImageResource(R.drawable.concern_favor_pic);
            } else if ("2".equals(user.followState)) {
                holder.followButton.setImageResource(R.drawable.mutul_concern_pic);
            } else {
                user.followState = "0";
                holder.followButton.setImageResource(R.drawable.add_favor_pic);
            }
            holder.followButton.setOnClickListener(new View.OnClickListener() {

                                                       @Override
                                                       public void onClick(View v) {

                                                           if (SystemUtil.isFastClick()) {
                                                               return;
                                                           }
                                                           // State "0" sends status "0" at once; any other
                                                           // state asks for confirmation first and then sends
                                                           // status "1".
                                                           if ("0".equals(user.followState)) {
                                                               toggleFollow("" + user.userId, "0");
                                                           } else {
                                                               // show dialog
                                                               CommonDialog dialog = new CommonDialog();
                                                               dialog.setTitle(R.string.tip_dlg_title)
                                                                       .setMessage("您确定取消关注吗？")
                                                                       .setPositiveButton(1, "确定")
                                                                       .setNegativeButton(2, "取消")
                                                                       .setOnClickListener(new BaseDialog.ClickListener() {
                                                                           @Override
                                                                           public void onClick(int i) {
                                                                               // Only the button registered with id 1, the positive
                                                                               // one, starts the request; id 2 does nothing here.
                                                                               if (i == 1) {
                                                                                   // 确定的回调处理
                                                                                   toggleFollow("" + user.userId, "1");
                                                                               }
                                                                           }
                                                                       })
                                                                       .setCancelAble(false);
                                                               // The cast requires the adapter's context to be a
                                                               // FragmentActivity.
                                                               dialog.show((androidx.fragment.app.FragmentActivity) mContext);
                                                           }

                                                       }
                                                   });
        }
    }

    /**
     * Below 100000 the raw count is shown; from 100000 up it is shown in units of 10000 with a "W"
     * suffix. Example: 123456 gives 12.3456, formatted "12.3", result "粉丝 12.3W"; 100000 gives
     * "10.0", then the trailing zero and the dot are stripped, result "粉丝 10W".
     */
    private String formatFansCount(String fansCount) {
        int fansCountStr = !TextUtils.isEmpty(fansCount) ? Integer.valueOf(fansCount) : 0;
        if (fansCountStr < 100000) {
            return "粉丝 " + fansCountStr;
        } else {
            // Locale.US fixes the decimal separator to ".", which the indexOf check and both
            // regexes rely on.
            String fansCountStrformat = String.format(Locale.US,
                    "%.1f", fansCountStr / 10000.0);
            int index = fansCountStrformat.indexOf(".");
            if (index > 0) {
                fansCountStrformat = fansCountStrformat
                        .replaceAll("0+?$", "")//去掉多余的0
                        .replaceAll("[.]$", "");//如最后一位是.则去掉
            }
            return "粉丝 " + fansCountStrformat + "W";
        }

    }

    /**
     * Empty input yields 0; text that is not an integer makes Integer.valueOf throw
     * NumberFormatException.
     */
    private String formatFontCount(String fontCount) {
        int fontCountStr = !CharSequenceUtil.isEmpty(fontCount) ? Integer.valueOf(fontCount) : 0;
        return "字体 " + fontCountStr;
    }

    /**
     * Maps empty input and one fixed default signature text to an empty string, so the caller
     * hides the sign view.
     */
    private String filterSign(String sign) {
        if (CharSequenceUtil.isEmpty(sign) || "我不想说话，我只想写字".equals(sign)) {
            return "";
        }
        return sign;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the parent's context if none was given to the constructor.
        if (mContext == null)
            mContext = parent.getContext();
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // View types come from getItemViewType, which only ever returns 1 (header layout) or 2
        // (user row).
        switch (viewType) {
            case 1:
                holder = new HeaderViewHolder(inflater.inflate(R.layout
                        .search_header_item, parent, false));
                break;
            case 2:
                holder = new UserViewHolder(inflater.inflate(R.layout.search_user_item, parent,
                        false));
                break;
        }
        return holder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // 1: header, 2: user item
        if (position == 0) {
            return 1;
        }
        return 2;
    }

    /**
     * Views of one user row; the name view's width is forced to nameMaxWidth once at creation and
     * is not touched again on rebind.
     */
    class UserViewHolder extends RecyclerView.ViewHolder {
        ImageView portraitView;//头像
        TextView nameView;//用户名
        ImageView followButton;//是否关注
        TextView fontCountView;//字体数量
        TextView fansCountView; //粉丝数量
        View itemLayout; //外层视图
        TextView signView; //个性签名

        UserViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.lv_item);
            portraitView = itemView.findViewById(R.id.img_portrait);
            nameView = itemView.findViewById(R.id.tv_user_name);
            ViewGroup.LayoutParams  params =nameView.getLayoutParams();
            params.width = nameMaxWidth;
            nameView.setLayoutParams(params);
            followButton = itemView.findViewById(R.id.relation_iv);
            fontCountView = itemView.findViewById(R.id.item_search_font_count);
            fansCountView = itemView.findViewById(R.id.item_search_fans_count);
            signView = itemView.findViewById(R.id.tv_search_sign);
        }
    }

    /**
     * The header row's two tip lines, both refilled on each bind from the position-0 bean.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView noDataView;
        TextView dataTipsView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            noDataView = itemView.findViewById(R.id.tv_no_data);
            dataTipsView = itemView.findViewById(R.id.tv_list_data_tips);
        }
    }

    /**
     * Status "0" asks to follow and "1" to unfollow. Without network it only shows a toast; while
     * another request is pending it returns silently, so taps during a request are dropped, not
     * queued.
     */
    private void toggleFollow(final String authorId, final String status) {
        if (!NetworkState.isNetworkAvailable(mContext)) {
            ToastUtils.showResIdWithDuration(mContext, R.string.network_bad, ToastUtils.defaultShortDuration);
            return;
        }
        if (requestPending) {
            return;
        }
        requestPending = true;
        int myUserId = UserSession.getInstance().getUserId();
        // Both ids go out as strings; the callback is posted back through the Activity's UI
        // thread, so the context must be an Activity.
        RelationLogic.getInstance().updateRelationShip("" + myUserId, authorId, status, new RelationCallback() {
            @Override
            public void onFavorState(final boolean result, final FavorStateBean bean) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first so a later tap can start a new request whatever the
                        // outcome.
                        requestPending = false;

                        // Failure covers a false result, a null bean or a non-zero bean.result;
                        // the toast wording follows the requested status.
                        if (!result || bean == null || bean.result != 0) {
                            if ("0".equalsIgnoreCase(status)) {
                                ToastUtils.showWithDuration(mContext, "关注失败，请稍后再试", ToastUtils.defaultShortDuration);
                            } else {
                                ToastUtils.showWithDuration(mContext, "取消关注失败，请稍后再试", ToastUtils.defaultShortDuration);
                            }

                        } else {
                            LogUtil.logWarning("qHp", "result.gz_state = " + bean.gz_state);
                            // The adapter's own beans stay as they are; the new gz_state reaches
                            // listeners only through this refresh event with code 3 and the author
                            // id.
                            EventHelper.eventPost(new MessageEventRefresh
                                    (3, authorId, bean.gz_state));

                        }
                    }
                });
            }
        });
    }


}
