/*
 * Binds a list of TypefaceBean items to homepage_item rows on the personal homepage, with taps for
 * zan, share and opening the font detail screen. getView caches row views in a TypefaceViewHolder
 * kept as the view tag and sizes the image once for each new row. A zan tap passes through
 * requestZan to doZan on the HTTP thread, which calls likeFont and posts back to the icon. That
 * posted step updates the list item, updates the row if it is still bound to that item, and sends
 * a MessageEventRefresh. A shared zanInProgress flag allows one zan request at a time across all
 * rows, and share taps build a ShareDialog from the item.
 */
package com.dalnezo.makefont.personal;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.ShareUrls;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.TypefaceBean;
import com.dalnezo.makefont.commview.ShareDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.javaBean.FavourBean;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.util.AnimationUtil;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.util.List;

/**
 * 个人主页字体列表 adapter
 */
public class TypefaceListAdapter extends BaseAdapter {
    private Context context;
    private List<TypefaceBean> typefaceList;
    /**
     * Full screen width, used as the fixed width of every face image.
     */
    private int imageWidth;
    /**
     * The maximum face image height is the screen width less 48dp, divided by a fixed ratio. For
     * example, 1080px with 48dp as 144px gives (1080-144)/1.7263158 = 542 after truncation.
     */
    private int imageMaxHeight;
    /**
     * Set when a zan request starts and cleared by doZan; while it is true, zan taps on any row
     * are dropped.
     */
    private boolean zanInProgress;

    TypefaceListAdapter(Context context, List<TypefaceBean> typefaceList, int index) {
        this.context = context;
        this.typefaceList = typefaceList;
        this.imageWidth = MainApplication.getInstance2().getScreenWidth();
        imageMaxHeight = (int) ((imageWidth - ScreenUtils.dpToPxInt(48)) / 1.7263158);
        zanInProgress = false;
    }

    @Override
    public int getCount() {
        return typefaceList.size();
    }

    @Override
    public Object getItem(int i) {
        return typefaceList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final TypefaceViewHolder holder;
        View view;
        // Image sizing happens only when a row is first inflated, since every row uses the same
        // width and maximum height.
        if (convertView == null) {
            holder = new TypefaceViewHolder();
            view = View.inflate(context, R.layout.homepage_item, null);

            holder.imageLayout = view.findViewById(R.id.homepage_item_image_layout);
            holder.faceImage = (ImageView) view.findViewById(R.id.face_iv_homepage);
            // homepage_item also serves the product list, so the face image is made visible for
            // this list.
            holder.faceImage.setVisibility(View.VISIBLE);

            int width = imageWidth;

            ViewGroup.LayoutParams layoutParams = holder.faceImage.getLayoutParams();
            layoutParams.width = width;
            // Width is fixed to the screen width and height wraps, with setMaxWidth and
            // setMaxHeight setting the bounds at imageWidth and imageMaxHeight.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.faceImage.setLayoutParams(layoutParams);
            holder.faceImage.setMaxWidth(width);
            holder.faceImage.setMaxHeight(imageMaxHeight);
            holder.fontNameText = (TextView) view.findViewById(R.id.tv_used_font);
            holder.releaseTimeText = (TextView) view.findViewById(R.id.tv_release_time);
            holder.zanLayout = (LinearLayout) view.findViewById(R.id.ll_dian_zan_homepage);
            holder.shareLayout = (LinearLayout) view.findViewById(R.id.ll_share_homepage);
            holder.zanIcon = (ImageView) view.findViewById(R.id.iv_dian_zan_homepage);
            holder.zanCountText = (TextView) view.findViewById(R.id.tv_dian_zan_num_homepage);
            holder.shareCountText = (TextView) view.findViewById(R.id.tv_num_share_homepage);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (TypefaceViewHolder) view.getTag();
        }
        // A null item leaves the row unbound.
        if (typefaceList.get(position) != null) {
            final TypefaceBean typeface = typefaceList.get(position);
            ImageLoader2.loadImageWithPlaceholder(context, holder.faceImage, typeface.getZikuPic(), R.drawable.font_bg_discovery_default);

            // The text is "#name##", then a label for the font type closed by "#", then the
            // description. Types 1 and 3 each get their own label, and every other type gets the
            // third.
            String fontStatusAndDesc = "#" + typeface.getZikuName() + "##";
            {
                // 设置字体生成方式
                if (typeface.getFontType() == 1) {
                    fontStatusAndDesc = fontStatusAndDesc + "纸写扫描#";
                } else if (typeface.getFontType() == 3) {
                    fontStatusAndDesc = fontStatusAndDesc + "任意字稿#";
                } else {
                    fontStatusAndDesc = fontStatusAndDesc + "屏幕手写#";
                }
            }
            fontStatusAndDesc = fontStatusAndDesc + typeface.getZikuDesc();

            holder.fontNameText.setText(fontStatusAndDesc);

            if (typeface.getDate() != null) {
                holder.releaseTimeText.setText(DateUtils.formatDateSmart(typeface.getDate().longValue()));
            } else {
                holder.releaseTimeText.setText("");
            }
            // The tag lets doZan check later whether the recycled row still shows this item.
            holder.zanIcon.setTag(typeface);
            if (typeface.getIsGood() != null && typeface.getIsGood().equalsIgnoreCase("0")) {
                holder.zanIcon.setSelected(true);
            } else {
                holder.zanIcon.setSelected(false);
            }
            holder.zanCountText.setText(NumberUtils.formatCount(typeface.getGoodCount()));
            holder.shareCountText.setText(NumberUtils.formatCount(typeface.getShareCount()));

            holder.zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SystemUtil.isFastClick()) {
                        return;
                    }
                    // Only items whose isGood is not "0" send a request; while any request is
                    // running, the flag drops the tap.
                    if (typeface.getIsGood() != null && !typeface.getIsGood().equalsIgnoreCase("0")) {
                        if (zanInProgress) {
                            return;
                        }
                        zanInProgress = true;
                        String userId = UserSession.getInstance().getUserId() + "";
                        requestZan(holder, typeface.getZikuId(), userId, position);
                    }
                }
            });

            holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SystemUtil.isFastClick()) {
                        return;
                    }

                    // An act id goes into the share URL only when the font has an act name or
                    // ttfLevel 7; otherwise null is passed.
                    String actId = null;
                    if (!TextUtils.isEmpty(typeface.getActName()) || typeface.getTtfLevel() == 7) {
                        actId = String.valueOf(typeface.getActId());
                    }
                    String shareUrl = ShareUrls.buildArticleUrl(String.valueOf(typeface.getZikuId()), typeface.getZikuName(), actId);

                    ShareDialog.Builder builder = new ShareDialog.Builder(context);

                    builder.setFontName(typeface.getZikuName());
                    // Requires the adapter's context to be an ActivityHomePage, or this cast
                    // throws.
                    builder.setUserName(((ActivityHomePage) context).getUserName());
                    // The item type is set to the signed-in user's id as a string.
                    builder.setItemType(UserSession.getInstance().getUserId() + "");
                    builder.setItemId(typeface.getZikuId() + "");
                    builder.setShareFlag(true);
                    builder.setShareUrl(shareUrl);
                    builder.setNoticeEnabled(Boolean.TRUE);
                    builder.create().show();
                }
            });

            holder.imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This tap uses a 2000 window instead of the default fast-click check used by
                    // the other taps.
                    if (SystemUtil.isFastClickWithin(2000)) {
                        return;
                    }
                    FontDetailPublicActivity.start(context, typeface.getZikuId());
                }
            });
        }
        return view;
    }

    /**
     * Runs doZan on the HTTP thread, carrying the row holder and the position.
     */
    private void requestZan(final TypefaceViewHolder holder, final String zikuId, final String userId, final int position) {
        ThreadUtils.runOnHttpThread(() -> doZan(zikuId, holder, position));
    }

    /**
     * Clears zanInProgress once likeFont returns and shows the network-bad toast for a null,
     * failed or empty reply. The result is applied on the UI thread through a runnable posted to
     * the icon.
     */
    private void doZan(final String zikuId, TypefaceViewHolder holder, final int position) {
        try {
            final CommonResponse<FavourBean> response = HttpClient.executeRequest(
                    HttpClient.createService(FontApi.class).likeFont(zikuId));
            zanInProgress = false;
            if (response == null || !response.isResponseOK() || response.data == null) {
                ToastUtils.showResId(R.string.network_bad);
                return;
            }

            if (response.data.hasAlreadyZan()) {
                ToastUtils.showText("您已赞过");
            }
            if (holder.zanIcon != null) {
                holder.zanIcon.post(new SafeRunnable() {
                    @Override
                    protected void safeRun() {
                        // The item is read again by position when the runnable runs. A zanState of
                        // "1" is stored as isGood "0", so getView later shows it selected.
                        TypefaceBean item = typefaceList.get(position);
                        item.setIsGood("1".equals(response.data.zanState) ? "0" : "1");
                        item.setGoodCount(response.data.zanCount);
                        // The views change only if the icon's tag is still this same object,
                        // meaning the row was not rebound to another font in the meantime.
                        if (holder.zanIcon.getTag() == item) {
                            holder.zanCountText.setText(NumberUtils.formatCount(response.data.zanCount));
                            holder.zanIcon.setSelected("1".equals(response.data.zanState));
                            AnimationUtil.pulseImage(holder.zanIcon);
                        }
                        // This type 2 event puts the font id in the second slot, while product
                        // events use the third.
                        EventHelper.eventPost(new MessageEventRefresh(2, zikuId, null, response.data.zanCount));
                    }
                });
            }
        } catch (Exception e) {
            // Any exception shows the network-bad toast and clears the flag so later taps still
            // work.
            e.printStackTrace();
            ToastUtils.showResId(R.string.network_bad);
            zanInProgress = false;
        }
    }

    /**
     * Holds one row's child views so recycled rows skip findViewById; doZan reads zanIcon and
     * zanCountText through it.
     */
    class TypefaceViewHolder {
        private View imageLayout;
        private ImageView faceImage;
        private TextView fontNameText;
        private TextView releaseTimeText;
        private LinearLayout zanLayout;
        private LinearLayout shareLayout;
        private ImageView zanIcon;
        private TextView zanCountText;
        private TextView shareCountText;
    }
}
