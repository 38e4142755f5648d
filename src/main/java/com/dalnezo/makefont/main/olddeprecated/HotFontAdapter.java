/*
 * Shows a RecyclerView list of font posts held in the adapter's own copy of the list. The
 * constructor works out the image height cap, the badge margins and the name width from the screen
 * width, and each HotViewHolder applies them once when it is created. onBindViewHolder fills a row
 * and attaches its listeners. The relation icon calls setFollow, which uses RelationLogic. The
 * like area calls zanAsync, which runs requestZan on the HTTP thread, and requestZan posts its UI
 * update back through the row's icon. The user area opens the home page, and the image and view
 * count open the detail screen. Like and follow results are posted through EventHelper as
 * MessageEventRefresh events of type 2 and 3.
 */
package com.dalnezo.makefont.main.olddeprecated;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.FavorStateBean;
import com.dalnezo.makefont.commbean.FontListItem;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.main.social.RelationCallback;
import com.dalnezo.makefont.main.social.RelationLogic;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.personal.ActivityHomePage;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util.ScreenUtil;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.javaBean.FavourBean;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：字体列表Adapter
 */

public class HotFontAdapter extends RecyclerView.Adapter<HotFontAdapter.HotViewHolder> {

    /**
     * A separate list: the constructor and updateData copy the elements in, so later changes to
     * the caller's list object are not seen here.
     */
    private List<FontListItem> fontList = new ArrayList<>();
    private int nameMaxWidth;
    private int screenWidth;
    private int imageMaxHeight;
    /**
     * Taken from the first parent in onCreateViewHolder and null before that. Later casts to
     * FragmentActivity and Activity require it to be an activity.
     */
    private Context context;
    /**
     * One flag for the whole adapter, so only one like request runs at a time across all rows. A
     * click sets it, and requestZan clears it on every outcome.
     */
    private boolean zanPending = false;
    /**
     * Hides the date on each row and chooses which analytics event openDetail sends.
     */
    private boolean hideDate;
    private int rightMargin;
    private int topMargin;

    HotFontAdapter(List<FontListItem> fontList, boolean hideDate) {
        this.fontList.clear();
        this.fontList.addAll(fontList);
        screenWidth = MainApplication.getInstance2().getScreenWidth();
        //计算内容图片的最大高度
        double maxImageWidth = screenWidth - ScreenUtils.dpToPxInt(48);
        double scaleImage = 1.7263158;
        imageMaxHeight = (int) (maxImageWidth / scaleImage);

        //计算 “已签收” 的右边距
        rightMargin = ScreenUtils.dpToPxInt(Math.round((screenWidth / MainApplication.getInstance2().getResources().getDisplayMetrics().density - 48) * 10 / 328) + 24);

        //计算 “已签收” 顶部边距
        topMargin = rightMargin / 3 - ScreenUtil.dpToPx(6.0F);

        this.hideDate = hideDate;
        // Every row's name text is capped at the screen width minus 184 dp, for example 1080 − 552
        // = 528 px at density 3.
        nameMaxWidth = MainApplication.getInstance2().getScreenWidth() - ScreenUtils.dpToPxInt(184);
    }

    @Override
    public HotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.font_hot_item,
                parent, false);
        return new HotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HotViewHolder holder, final int position) {
        final FontListItem item = fontList.get(position);

        // The bound item is stored on the row so that requestZan can later check the holder still
        // shows the same font after recycling.
        holder.itemView.setTag(R.id.adapter_item_object, item);

        //动态修改第一个item 和 其他item的顶部边距
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.hotUserLayout.getLayoutParams();
        // The first row uses R.dimen.width_10 for its top margin and every other row uses
        // width_24. Both are set on each bind because holders are reused.
        layoutParams.topMargin = context.getResources().getDimensionPixelSize(position == 0 ? R.dimen.width_10 : R.dimen.width_24);
        holder.hotUserLayout.setLayoutParams(layoutParams);

        //生成头像，如果url是空，就加载默认头像
        ImageLoader2.loadImageWithPlaceholder(context, holder.headImage,
                item.user_img_url,
                R.drawable.font_owner_avatar_default);

        String name = item.user_name;
        // Null or empty names are cleared so that a recycled row does not keep the previous user's
        // name.
        if (name != null && name.length() > 0) {
            holder.userNameText.setText(item.user_name);
        } else {
            holder.userNameText.setText("");
        }

        // item.date must be a numeric string, because Long.valueOf throws on null or other text.
        holder.ownerDateText.setText(DateUtils.formatDateSmart(Long.valueOf(item.date)));
        holder.ownerDateText.setVisibility(hideDate ? View.GONE : View.VISIBLE);
        //内容的图片
        ImageLoader2.loadImageWithPlaceholder(context, holder.faceImage,
                item.newpic_url,
                R.drawable.font_bg_discovery_default);

        //如果当前用户是用户自己，则不显示，否则显示
        if (Integer.parseInt(item.user_id) == UserSession.getInstance().getUserId()) {
            holder.relationIcon.setVisibility(View.GONE);
        } else {
            holder.relationIcon.setVisibility(View.VISIBLE);
        }

        //关注关系状态位图
        if (item.gz_state == 0) {
            holder.relationIcon.setImageResource(R.drawable.concern_favor_pic);
        } else if (item.gz_state == 2) {
            holder.relationIcon.setImageResource(R.drawable.mutul_concern_pic);
        } else {
            holder.relationIcon.setImageResource(R.drawable.add_favor_pic);
        }


        holder.relationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than 1 asks for confirmation and then sends "1" (cancel). State
                // 1 sends "0" (follow) straight away. The local gz_state is not changed here.
                if (item.gz_state != 1) {
                    final CommonDialog dialog = new CommonDialog();
                    dialog.setTitle(R.string.tip_dlg_title)
                            .setMessage("您确定取消关注吗？")
                            .setPositiveButton(1, "确定")
                            .setNegativeButton(2, "取消")
                            .setOnClickListener(new BaseDialog.ClickListener() {
                                @Override
                                public void onClick(int resultCode) {
                                    if (resultCode == 1) {
                                        setFollow(item.user_id + "", "1");
                                    }
                                }
                            })
                            .setCancelAble(false);
                    dialog.show((FragmentActivity) context);
                } else {
                    setFollow(item.user_id + "", "0");
                    AnalyticsEvents.reportEvent(context, null, 172);
                }
            }
        });

        //签名。注意，两个签名有可能都存在
        holder.officialIcon.setVisibility(item.is_show == 1 ? View.VISIBLE : View.GONE);
        holder.recommendIcon.setVisibility(item.is_sign == 1 ? View.VISIBLE : View.GONE);


        //点赞按钮状态
        if (item.is_zan == null || !item.is_zan.equalsIgnoreCase("0")) {
            holder.zanIcon.setSelected(false);
        } else {
            holder.zanIcon.setSelected(true);
        }

        //点赞数目
        if (item.zan_count != null) {
            // zan_count, when present, must be a decimal integer or parseInt throws. The same rule
            // applies to view_count below.
            holder.zanNumText.setText(NumberUtils.formatCount(Integer.parseInt(item.zan_count)));
        } else {
            holder.zanNumText.setText("");
        }

        //浏览数目
        if (item.view_count != null) {
            holder.downloadNumText.setText(NumberUtils.formatCount(Integer.parseInt(item.view_count)));
        } else {
            holder.downloadNumText.setText("");
        }

        holder.zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A liked post ignores taps, so a like cannot be undone from this row.
                if ("0".equalsIgnoreCase(item.is_zan)) {
                    return;
                }

                if (zanPending) {
                    //如果没响应，直接返回
                    return;
                }
                // Set before the request starts, so further taps on any row are dropped until
                // requestZan clears the flag.
                zanPending = true;

                String userId = "" + UserSession.getInstance().getUserId();
                zanAsync(holder, item.ziku_id, userId, position);
            }
        });

        holder.hotUserInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastClick()) {
                    return;
                }
                context.startActivity(new Intent(context, ActivityHomePage.class)
                        .putExtra("targetUserId", Integer.parseInt(item.user_id)));
            }
        });

        holder.faceLayout.setTag(R.id.adapter_item_object, item);
        holder.faceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(item);
            }
        });

        holder.downloadNumLayout.setTag(R.id.adapter_item_object, item);
        holder.downloadNumLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsEvents.reportEvent(context, null, 226);
                openDetail(item);
            }
        });

    }

    /**
     * 异步进行网络请求点赞
     */
    private void zanAsync(final HotViewHolder holder, final String zikuId, String userId, final int position) {
        // The network call runs off the main thread, and its UI work is posted back from
        // requestZan.
        ThreadUtils.runOnHttpThread(new Runnable() {
            @Override
            public void run() {

                requestZan(zikuId, holder, position);
            }
        });
    }

    private void requestZan(final String zikuId, final HotViewHolder holder, final int position) {
        try {

            final CommonResponse<FavourBean> response = HttpClient.executeRequest(HttpClient.createService(FontApi.class)
                    .likeFont(zikuId));

            // Cleared as soon as a call returns, before the result is checked, so error paths also
            // unblock new likes.
            zanPending = false;

            // A missing response, a failed status or missing data only shows the network toast,
            // and the list is left unchanged.
            if (null == response || !response.isResponseOK() || null == response.data) {
                //服务器返回异常
                ToastUtils.showResId(R.string.network_bad);
                return;
            }

            FavourBean zanResponse = response.data;
            // The "already liked" toast does not stop the update below.
            if (zanResponse.hasAlreadyZan()) {
                ToastUtils.showText("您已赞过");
            }

            if (holder.zanIcon != null) {
                // View.post runs the update on the UI thread, where the list and the views may be
                // touched.
                holder.zanIcon.post(new SafeRunnable() {
                    @Override
                    protected void safeRun() {
                        //提供刷新本地数据的前提是View还存在
                        for (FontListItem listItem : fontList) {
                            if (listItem.ziku_id != null && listItem.ziku_id.equals(zikuId)) {
                                listItem.is_zan = "1".equals(response.data.zanState) ? "0" : "1";
                                listItem.zan_count = String.valueOf(response.data.zanCount);
                            }
                        }

                        //更新赞的显示
                        Object bound = holder.itemView.getTag(R.id.adapter_item_object);
                        if (bound instanceof FontListItem && zikuId != null
                                && zikuId.equals(((FontListItem) bound).ziku_id)) {
                            holder.zanNumText.setText(NumberUtils.formatCount(response.data.zanCount));
                            // The icon is set to selected whatever zanState the server returned.
                            holder.zanIcon.setSelected(true);
                            playZanAnimation(holder.zanIcon);
                        }

                        // 发送点赞刷新事件
                        EventHelper.eventPost(new MessageEventRefresh(2, zikuId, null, response.data.zanCount));
                    }
                });
            }


        } catch (Exception e) {
            // Any exception from the request or from reading the response shows the network toast
            // and releases the pending flag.
            e.printStackTrace();
            ToastUtils.showResId(R.string.network_bad);
            zanPending = false;
        }
    }

    private void openDetail(FontListItem item) {
        // Taps within 2000 ms of the previous one are dropped.
        if (SystemUtil.isFastClickWithin(2000)) {
            //快速点击，用户原因
            return;
        }

        // The hideDate mode of the list chooses between the two analytics events.
        if (hideDate) {
            AnalyticsEvents.reportEvent(context, null, 116);
        } else {
            AnalyticsEvents.reportEvent(context, null, 117);
        }

        FontDetailPublicActivity.start(context, item.ziku_id);
    }

    @Override
    public int getItemCount() {
        return fontList.size();
    }

    /**
     * Only the data is replaced. Nothing here redraws the rows, so the caller must notify the
     * adapter afterwards.
     */
    void updateData(List<FontListItem> fontList, boolean hideDate) {
        this.fontList.clear();
        this.fontList.addAll(fontList);
        this.hideDate = hideDate;
    }


    /**
     * 进行个人的关注取消 或者 新增修改
     *
     * @param targetUserId 目标用户
     * @param gzState      取值 "0"(关注) 或 "1"（取消关注）
     */
    private void setFollow(String targetUserId, final String gzState) {
        // With no network, only a toast is shown and no request is made.
        if (NetworkState.isNetworkAvailable(context)) {
            int currentUserId = UserSession.getInstance().getUserId();
            RelationLogic.getInstance().updateRelationShip(currentUserId + "", targetUserId, gzState, new RelationCallback() {

                @Override
                public void onFavorState(final boolean success, final FavorStateBean favorStateBean) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success needs the callback flag, a non-null bean and result 0. It
                            // then posts a type 3 event with the target id and the server's new
                            // gz_state.
                            if (success && favorStateBean != null && favorStateBean.result == 0) {
                                // 发送关注状态刷新事件
                                EventHelper.eventPost(new MessageEventRefresh(3, targetUserId, favorStateBean.gz_state));
                            } else {
                                // The failure message follows the requested action: "0" was a
                                // follow attempt, and anything else was an unfollow attempt.
                                if ("0".equalsIgnoreCase(gzState)) {
                                    ToastUtils.showWithDuration(context, "关注失败，请稍后再试", ToastUtils.defaultShortDuration);

                                } else {
                                    ToastUtils.showWithDuration(context, "取消关注失败，请稍后再试", ToastUtils.defaultShortDuration);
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

    /**
     * An inner class, so it reads the adapter's precomputed sizes. These must already be set,
     * which the constructor ensures, and each holder applies them once when created rather than on
     * every bind.
     */
    public class HotViewHolder extends RecyclerView.ViewHolder {
        private View hotUserLayout;
        private View hotUserInfoLayout;
        private ImageView headImage;
        private TextView userNameText;
        private TextView ownerDateText;

        private View faceLayout;
        private ImageView faceImage;

        private ImageView officialIcon;
        private ImageView recommendIcon;
        private ImageView relationIcon;
        private LinearLayout tagLayout;
        private LinearLayout zanLayout;
        private ImageView zanIcon;
        private TextView zanNumText;
        private LinearLayout downloadNumLayout;
        private TextView downloadNumText;

        HotViewHolder(View itemView) {
            super(itemView);
            hotUserLayout = itemView.findViewById(R.id.hot_user_layout);
            hotUserInfoLayout = itemView.findViewById(R.id.hot_user_info_layout);
            headImage = itemView.findViewById(R.id.hot_head_iv);
            userNameText = itemView.findViewById(R.id.hot_user_name_tv);
            ownerDateText = itemView.findViewById(R.id.hot_font_owner_date);
            userNameText.setMaxWidth(nameMaxWidth);

            faceLayout = itemView.findViewById(R.id.hot_font_face_layout);
            faceImage = itemView.findViewById(R.id.hot_font_face_iv);

            //设置显示宽度及高度计算
            int width = screenWidth;

            ViewGroup.LayoutParams para = faceImage.getLayoutParams();
            // The image spans the full screen width with a wrapping height. The max width and max
            // height set below keep it within imageMaxHeight.
            para.width = width;
            para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            faceImage.setLayoutParams(para);

            faceImage.setMaxWidth(width);
            faceImage.setMaxHeight(imageMaxHeight);

            relationIcon = itemView.findViewById(R.id.relation_iv);
            officialIcon = itemView.findViewById(R.id.hot_iv_official);
            recommendIcon = itemView.findViewById(R.id.hot_iv_recommend);

            //修改appTagLayout的边距
            tagLayout = itemView.findViewById(R.id.hot_iv_tag_layout);
            RelativeLayout.LayoutParams tagLayoutParams = (RelativeLayout.LayoutParams) tagLayout.getLayoutParams();
            // Applies the computed top and right margins to the tag layout, for example 16 px and
            // 102 px at density 3.
            tagLayoutParams.setMargins(0, topMargin, rightMargin, 0);
            tagLayout.setLayoutParams(tagLayoutParams);

            downloadNumLayout = itemView.findViewById(R.id.hot_download_num_layout);

            zanLayout = itemView.findViewById(R.id.hot_ll_dian_zan);
            zanIcon = itemView.findViewById(R.id.hot_dian_zan_iv);
            zanNumText = itemView.findViewById(R.id.hot_dian_zan_num_tv);
            downloadNumText = itemView.findViewById(R.id.hot_down_load_num_tv);

        }
    }


    /**
     * Scales the icon from 1.0 to 1.3 and back on both axes together over 300 ms, with an
     * accelerating interpolator.
     */
    private void playZanAnimation(ImageView imageView) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 1.3f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 1.3f, 1.0f);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.start();
    }
}
