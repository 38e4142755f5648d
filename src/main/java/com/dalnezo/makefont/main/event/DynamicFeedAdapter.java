/*
 * Renders a feed of DynamicBean posts in the font-draft item layout. Each row has an owner line
 * with avatar, name, optional date and follow-state icon, then one of three content blocks chosen
 * by the post type, a hashtag-style description, and like and share counters. The hosting screen
 * sets mode and secondaryMode, which adjust the top spacing, date visibility and follow-icon
 * visibility. Every tappable area reports to one OnFeedActionListener with an action code, passing
 * the post and its holder. setItems copies posts into the adapter's own list, and a rebind that
 * carries payloads leaves the views as they are.
 */
package com.dalnezo.makefont.main.event;

import android.content.Context;
import android.text.TextUtils;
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
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.commbean.DynamicBean;
import com.dalnezo.makefont.commbean.TypefaceBean;
import com.dalnezo.makefont.commview.MyGridView1;
import com.dalnezo.makefont.main.olddeprecated.UpdateImageAdapter;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class DynamicFeedAdapter extends RecyclerView.Adapter<DynamicFeedAdapter.FeedViewHolder> {
    private Context context;
    /**
     * Stays -1 until setMode is called. Values 1 and 2 change the top spacing, and 3 shows the
     * date and hides the follow icon.
     */
    private int mode = -1;
    private int secondaryMode = -1; //为2时显示时间
    private ArrayList<DynamicBean> beans = new ArrayList<>();

    private OnFeedActionListener listener;

    /**
     * Sizes are computed once per holder from the screen width at creation time, and are not
     * recalculated on bind.
     */
    public class FeedViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run before the constructor body, so screenWidth is ready when
         * imageMaxHeight is derived from it.
         */
        private int screenWidth = MainApplication.getInstance2().getScreenWidth();
        private int imageMaxHeight;
        private int nameMaxWidth;

        View userLayout;
        View userInfoLayout;
        ImageView avatarView;
        TextView userNameView;
        TextView dateView;
        ImageView relationIcon;

        View imageLayout;

        RelativeLayout faceLayout;
        ImageView fontImageView;

        View updateLayout;
        MyGridView1 picGrid;

        View productLayout;
        ImageView productImageView;

        TextView descView;

        public ImageView likeIcon;
        LinearLayout likeLayout;
        public TextView likeCountView;
        LinearLayout shareLayout;
        TextView shareCountView;

        FeedViewHolder(View itemView) {
            super(itemView);
            //根据屏幕宽度计算图片高度的最大值
            imageMaxHeight = (int) ((double) (screenWidth - ScreenUtils.dpToPxInt(48)) / 1.7263158); //宽高比是1.7263158

            // Caps the user name at the screen width less 184dp. For example, if 184dp is 552px on
            // a 1080px screen, the name gets at most 528px.
            nameMaxWidth = MainApplication.getInstance2().getScreenWidth() - ScreenUtils.dpToPxInt(184);

            userLayout = itemView.findViewById(R.id.dynamic_user_layout);
            userInfoLayout = itemView.findViewById(R.id.dynamic_user_info_layout);
            avatarView = (ImageView) itemView.findViewById(R.id.font_owner_avatar);
            userNameView = (TextView) itemView.findViewById(R.id.font_owner_user_name);
            userNameView.setMaxWidth(nameMaxWidth);
            dateView = (TextView) itemView.findViewById(R.id.font_owner_date);
            relationIcon = (ImageView) itemView.findViewById(R.id.dynamic_relation_iv);
            imageLayout = itemView.findViewById(R.id.item_font_draft_image_layout);
            faceLayout = itemView.findViewById(R.id.ll_font_face);
            fontImageView = (ImageView) itemView.findViewById(R.id.font_generate_font_iv);
            int width = screenWidth;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The picture spans the full screen width with wrap-content height, and setMaxHeight
            // then limits it to the ratio-derived height.
            ViewGroup.LayoutParams layoutParams = fontImageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            fontImageView.setLayoutParams(layoutParams);
            fontImageView.setMaxWidth(width);
            fontImageView.setMaxHeight(imageMaxHeight);
            updateLayout = itemView.findViewById(R.id.ll_update_font);
            picGrid = itemView.findViewById(R.id.update_item_pic_gv);
            productLayout = itemView.findViewById(R.id.ll_font_product);
            productImageView = (ImageView) itemView.findViewById(R.id.font_generate_font_product_iv);
            descView = (TextView) itemView.findViewById(R.id.font_font_desc);
            likeIcon = (ImageView) itemView.findViewById(R.id.dian_zan_iv);
            likeLayout = (LinearLayout) itemView.findViewById(R.id.dian_zan_rl);
            likeCountView = (TextView) itemView.findViewById(R.id.dian_zan_num_tv);
            shareLayout = (LinearLayout) itemView.findViewById(R.id.rl_favor_share);
            ImageView shareIcon = (ImageView) itemView.findViewById(R.id.iv_share);
            shareCountView = (TextView) itemView.findViewById(R.id.share_num_tv);
        }
    }


    /**
     * Visibility of the date, the follow icon and the three content blocks is set on both sides of
     * each condition, so a recycled holder never shows a block left over from a post of another
     * type.
     */
    @Override
    public void onBindViewHolder(@NonNull final FeedViewHolder holder, int position) {

        final DynamicBean bean = beans.get(position);
        holder.itemView.setTag(R.id.adapter_item_object, bean);

        if (mode == 1 || mode == 2) {
            //首项使用较小的顶部间距
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.userLayout.getLayoutParams();
            // The first row uses the smaller width_10 top margin and later rows use width_24.
            // Modes other than 1 and 2 leave the layout's own margin.
            layoutParams.topMargin = position == 0 ? context.getResources().getDimensionPixelSize(R.dimen.width_10) : context.getResources().getDimensionPixelSize(R.dimen.width_24);
            holder.userLayout.setLayoutParams(layoutParams);
        }

        ImageLoader2.loadImageWithPlaceholder(context, holder.avatarView, bean.user_img, R.drawable.font_owner_avatar_default);
        // Every click handler in this method is recreated on each bind so it captures this bind's
        // bean and holder. Each one drops taps that SystemUtil.isFastClick reports as repeats.
        holder.userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastClick()) {
                    return;
                }
                listener.onAction(bean, holder, 1);
            }
        });
        holder.userNameView.setText(bean.user_name);
        // The date shows in mode 3, or in any mode when secondaryMode is 2.
        if (mode == 3 || secondaryMode == 2) {
            holder.dateView.setVisibility(View.VISIBLE);
        } else {
            holder.dateView.setVisibility(View.GONE);
        }

        holder.dateView.setText(DateUtils.formatDateSmart(bean.date));
        //是自己或模式为3时不显示，否则显示
        if (mode == 3 || bean.user_id == UserSession.getInstance().getUserId()) {
            holder.relationIcon.setVisibility(View.GONE);
        } else {
            holder.relationIcon.setVisibility(View.VISIBLE);
        }
        // gz_state 0 and 2 each have their own image, and every other value falls to the default
        // image. The image is set even when the icon is hidden.
        switch (bean.gz_state) {
            case 0:
                holder.relationIcon.setImageResource(R.drawable.concern_favor_pic);
                break;
            case 2:
                holder.relationIcon.setImageResource(R.drawable.mutul_concern_pic);
                break;
            default:
                holder.relationIcon.setImageResource(R.drawable.add_favor_pic);
                break;
        }
        holder.relationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastClick()) {
                    return;
                }
                listener.onAction(bean, holder, 2);
            }
        });
        //判断显示哪个界面只包括作品，更新，分享字体
        switch (bean.type) {
            // For type 0, a new UpdateImageAdapter is built on each bind. A null or empty images
            // list hides the grid but keeps the update block visible.
            case 0: //更新
                holder.faceLayout.setVisibility(View.GONE);
                holder.productLayout.setVisibility(View.GONE);
                holder.updateLayout.setVisibility(View.VISIBLE);
                //加载字体更新数据
                if (bean.images != null && bean.images.size() > 0) {
                    holder.picGrid.setVisibility(View.VISIBLE);
                    //加载更新图片
                    UpdateImageAdapter updateImageAdapter = new UpdateImageAdapter(context, bean.images);
                    holder.picGrid.setAdapter(updateImageAdapter);
                } else {
                    holder.picGrid.setVisibility(View.GONE);
                }
                break;
            // For type 2, a null product_pic shows the default drawable directly instead of going
            // through the loader.
            case 2:
                holder.updateLayout.setVisibility(View.GONE);
                holder.faceLayout.setVisibility(View.GONE);
                holder.productLayout.setVisibility(View.VISIBLE);
                String product_pic = bean.product_pic;
                if (product_pic != null) {
                    ImageLoader2.loadPicassoImage(context, holder.productImageView, product_pic, R.drawable.font_bg_discovery_default);
                } else {
                    holder.productImageView.setImageResource(R.drawable.font_bg_discovery_default);
                }
                break;
            // Any type other than 0 and 2, for example 1 or an unknown value, shows the font-face
            // block.
            default:
                holder.updateLayout.setVisibility(View.GONE);
                holder.productLayout.setVisibility(View.GONE);
                holder.faceLayout.setVisibility(View.VISIBLE);
                String square_pic = bean.ziku_bgpic;
                if (square_pic != null) {
                    ImageLoader2.loadImageWithSignature(context, holder.fontImageView, square_pic, R.drawable.font_bg_discovery_default, bean.date);
                } else {
                    holder.fontImageView.setImageResource(R.drawable.font_bg_discovery_default);
                }
                break;
        }
        //处理描述字段
        if (bean.type != 2) {
            //#字体名#
            String desc = "#" + bean.ziku_name + "##";
            switch (bean.font_type) {
                case 1:
                case 2:
                    desc = desc + "纸写扫描#";
                    break;
                case 3:
                    desc = desc + "任意字稿#";
                    break;
                default:
                    desc = desc + "屏幕手写#";
                    break;
            }
            desc = desc + bean.desc;
            holder.descView.setText(desc);
        } else {
            //#产品名# + 各#字库名#连接起来的字符串
            StringBuilder descStringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(bean.product_name)) {
                descStringBuilder.append("#");
                descStringBuilder.append(bean.product_name);
                descStringBuilder.append("#");
            }
            if (bean.zikuarr != null && bean.zikuarr.size() > 0) {
                for (TypefaceBean shareItem : bean.zikuarr) {
                    descStringBuilder.append("#");
                    descStringBuilder.append(shareItem.getZikuName());
                    descStringBuilder.append("#");
                }
            }
            if (descStringBuilder.toString().length() > 0) {
                holder.descView.setText(descStringBuilder.toString());
            } else {
                holder.descView.setText("");
            }
        }

        //显示赞的状态，以及数量
        holder.likeIcon.setBackgroundResource(bean.is_good != 0 ? R.drawable.dian_zan_n : R.drawable.dian_zan_p);
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastClick()) {
                    return;
                }
                // The like action is reported only while is_good is nonzero; a tap on a post whose
                // is_good is 0 does nothing.
                if (bean.is_good != 0) {
                    listener.onAction(bean, holder, 3);
                }
            }
        });
        holder.likeCountView.setText(NumberUtils.formatCount(bean.good_count));
        holder.shareCountView.setText(NumberUtils.formatCount(bean.sharecount));
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastClick()) {
                    return;
                }
                listener.onAction(bean, holder, 4);
            }
        });
        holder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastClick()) {
                    return;
                }
                listener.onAction(bean, holder, 5);
            }
        });

    }

    /**
     * An empty payload list means a full rebind. Any non-empty list is only logged, so a change
     * notified with a payload leaves the row's views as they were.
     */
    @Override
    public void onBindViewHolder(@NonNull final FeedViewHolder holder, int position, @NonNull List<Object> payloads) {
        LogUtil.logWarning("cyl", "onBindViewHolder position:" + position + ",payloads:" + payloads.toString());
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            LogUtil.logWarning("cyl", "onBindViewHolder position:" + position + ",payload:" + payloads.get(0).toString());
        }
    }

    @NonNull
    @Override
    public FeedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // The context is taken from the first parent and kept for all later holders and binds.
        if (context == null) {
            context = parent.getContext();
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        //使用字体草稿布局
        View view = layoutInflater.inflate(R.layout.item_font_draft, parent, false);
        return new FeedViewHolder(view);
    }

    /**
     * Copies the elements into the adapter's own list; no change notification is sent here.
     */
    public void setItems(ArrayList<DynamicBean> beans) {
        this.beans.clear();
        this.beans.addAll(beans);
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnActionListener(OnFeedActionListener listener) {
        this.listener = listener;
    }

    public interface OnFeedActionListener {
        /**
         * 响应用户行为变化的回调接口
         *
         * @param action 行为定义：1 用户信息，2 关注，3 点赞，4 分享，5 图片区域
         */
        void onAction(DynamicBean feed, FeedViewHolder holder, int action);
    }

    /**
     * Only the value 2 has an effect here: it shows the date in every mode.
     */
    public void setSecondaryMode(int secondaryMode) {
        this.secondaryMode = secondaryMode;
    }
}
