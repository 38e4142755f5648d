/*
 * Backs a RecyclerView of font drafts shown two per row: setData packs the flat list into pairs,
 * and each bind fills one or two halves through bindDraftItem. A heart tap starts a like request
 * on the HTTP thread. That thread then posts back to the heart view, which switches the icon and
 * broadcasts a MessageEventRefresh carrying the new count. The adapter-wide requesting flag allows
 * one like request at a time, and context is taken from the first parent in onCreateViewHolder and
 * reused by every click handler.
 */
package com.dalnezo.makefont.main.secondpages;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.htmlshow.FontDraftDetailActivity;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.personal.ActivityHomePage;
import com.dalnezo.makefont.util.AnimationUtil;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.javaBean.FavourBean;
import com.dalnezo.makefont.javaBean.JavaUseFontPageData;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.util.ArrayList;

/**
 * 字体文稿列表的适配器，每行显示两个文稿
 */
public class FontDraftListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each element is one row: index 0 holds the left draft, index 1 the right one, or null when
     * the list has an odd count.
     */
    private ArrayList<JavaUseFontPageData.FontDraftInfo[]> draftGroups = new ArrayList<JavaUseFontPageData.FontDraftInfo[]>();
    /**
     * Side length in pixels of the square draft image, 122/375 of the screen width; a 750-pixel
     * screen gives 750*122/375 = 244.
     */
    private int imageSize;
    private Context context;
    /**
     * Set on the main thread when a like starts and cleared on the HTTP thread once the call
     * returns or throws; while set, taps on any row's heart are ignored.
     */
    private boolean requesting;

    public FontDraftListAdapter() {
        imageSize = MainApplication.getInstance2().getScreenWidth() * 122 / 375;
    }

    /**
     * Forces the image to an imageSize square, and requests a new layout only when its current
     * height differs.
     */
    private void adjustImageSize(final ImageView imageView) {
        if (imageView.getHeight() != imageSize) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = imageSize;
            params.height = imageSize;
            imageView.requestLayout();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same two-draft layout, so one view type serves all positions.
        return 1;
    }

    @Override
    public int getItemCount() {
        return draftGroups.size();
    }

    /**
     * 初始化，两个文稿一组
     */
    public void setData(ArrayList<JavaUseFontPageData.FontDraftInfo> list) {
        // The old rows are dropped and a fresh list is built, so each call replaces rather than
        // appends. An even index starts a new pair and an odd index fills its right half and
        // closes it. A trailing even index closes its pair alone: 5 drafts give rows [0,1], [2,3],
        // [4,null], and an empty list gives no rows.
        draftGroups.clear();
        draftGroups = new ArrayList<JavaUseFontPageData.FontDraftInfo[]>();
        JavaUseFontPageData.FontDraftInfo[] infos = null;
        for (int i = 0; i < list.size(); i++) {
            JavaUseFontPageData.FontDraftInfo info = list.get(i);
            if (i % 2 == 0) {
                infos = new JavaUseFontPageData.FontDraftInfo[2];

                infos[0] = info;
                if (i == list.size() - 1) {
                    draftGroups.add(infos);
                }
            } else {
                infos[1] = info;
                draftGroups.add(infos);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            DraftViewHolder viewHolder = (DraftViewHolder) holder;
            // The cast assumes every holder came from onCreateViewHolder.
            JavaUseFontPageData.FontDraftInfo[] infos = draftGroups.get(position);

            // Only the first row shows this view.
            viewHolder.emptyView.setVisibility((position == 0 ? View.VISIBLE : View.GONE));
            final JavaUseFontPageData.FontDraftInfo info = infos[0];
            bindDraftItem(info, viewHolder.layoutOne, viewHolder.charImageOne, viewHolder.headerOne,
                    viewHolder.favourOne, viewHolder.infoOne, viewHolder.nameOne);

            JavaUseFontPageData.FontDraftInfo secondInfo = infos[1];
            // A null right half, from an odd-length list, is hidden with INVISIBLE rather than
            // GONE, so it still takes its space in the row.
            if (secondInfo != null) {
                viewHolder.layoutTwo.setVisibility(View.VISIBLE);
                bindDraftItem(secondInfo, viewHolder.layoutTwo, viewHolder.charImageTwo, viewHolder.headerTwo,
                        viewHolder.favourTwo, viewHolder.infoTwo, viewHolder.nameTwo);
            } else {
                viewHolder.layoutTwo.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定文稿信息
     */
    private void bindDraftItem(final JavaUseFontPageData.FontDraftInfo info, View layout, ImageView charImage,
                               ImageView header, final ImageView favour, TextView infoText, TextView name) {
        // Listeners are set again on each bind, so every one captures the draft now shown and not
        // one from an earlier use of the recycled holder.
        String[] images = info.smallImages;

        // 字体图片
        if (images != null && images.length > 0) {
            // The last of several small images is the one shown. With no images the picture is
            // hidden but keeps its space.
            charImage.setVisibility(View.VISIBLE);
            // 多张文稿图片，展示位置为最后一张
            ImageLoader2.loadImageWithPlaceholder(context, charImage, images[images.length - 1], R.drawable.font_bg_main_default);
        } else {
            charImage.setVisibility(View.INVISIBLE);
        }

        // 用户头像
        ImageLoader2.loadImageWithPlaceholder(context, header, info.userHeadImage, R.drawable.font_owner_avatar_default);
        // 字体文稿名字
        String string = "#" + info.fontName + "##";
        // The label depends on fontType: 1 and 3 have their own labels and any other value gets
        // the last one. For example, fontName "A" with type 3 gives "#A##任意字稿#".
        if (info.fontType == 1) {
            string += "纸写扫描#";
        } else if (info.fontType == 3) {
            string += "任意字稿#";
        } else {
            string += "屏幕手写#";
        }
        infoText.setText(string);
        // 用户名
        name.setText("" + info.userName);
        // 用户赞过没有
        favour.setImageResource(info.isZan() ? R.drawable.ic_fontitem_favour : R.drawable.ic_fontitem_unfavour);
        // The tag records which draft this heart belongs to. The like callback compares it before
        // touching the icon, since by then the view may have been rebound to another draft.
        favour.setTag(info);
        favour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already liked: a toast only, no request.
                if (info.isZan()) {
                    ToastUtils.showText("您已赞过");
                    return;
                }
                // Another like is in flight somewhere in the list, so this tap is dropped, not
                // queued.
                if (requesting) {
                    return;
                }
                requesting = true;
                startZanRequest(favour, info);
            }
        });
        // 图片点击事件
        charImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that SystemUtil.isFastClick reports as too quick are ignored, here and in
                // the three handlers below.
                if (SystemUtil.isFastClick()) {
                    return;
                }
                try {
                    FontDraftDetailActivity.start(context, String.valueOf(info.fontId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 文字点击事件
        infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastClick()) {
                    return;
                }
                try {
                    FontDraftDetailActivity.start(context, String.valueOf(info.fontId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 用户名点击事件
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastClick()) {
                    return;
                }
                openUserHome(info);
            }
        });
        // 用户头像点击事件
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastClick()) {
                    return;
                }
                openUserHome(info);
            }
        });
    }

    /**
     * 打开用户主页
     */
    private void openUserHome(JavaUseFontPageData.FontDraftInfo info) {
        // userId must be a decimal integer string; Integer.parseInt throws on anything else,
        // including null.
        Intent intent = new Intent(context, ActivityHomePage.class);
        intent.putExtra("targetUserId", Integer.parseInt(info.userId));
        context.startActivity(intent);
    }

    /**
     * 赞
     */
    private void startZanRequest(final ImageView favour, final JavaUseFontPageData.FontDraftInfo info) {
        // Moves the network call off the main thread; requesting is already true here and
        // requestZan clears it.
        ThreadUtils.runOnHttpThread(new Runnable() {
            @Override
            public void run() {
                requestZan(info, favour);
            }
        });
    }

    /**
     * Runs on the HTTP thread and reaches the view only through favour.post, so the icon change
     * and the event post run on the main thread.
     */
    private void requestZan(final JavaUseFontPageData.FontDraftInfo info, final ImageView favour) {
        try {
            FontApi api = HttpClient.createService(FontApi.class);
            final CommonResponse response = HttpClient.executeRequest(api.likeFont(String.valueOf(info.fontId)));
            // Cleared before the response is checked, so the bad-response return below also lets
            // new likes start.
            requesting = false;
            if (response == null || !response.isResponseOK() || response.data == null) {
                ToastUtils.showResId(R.string.network_bad);
                return;

            } else {
                // An already-liked answer only adds a toast; the icon update and event below still
                // run.
                if (((FavourBean) response.data).hasAlreadyZan()) {
                    ToastUtils.showText("您已赞过");

                }
            }
            if (favour != null) {
                favour.post(new SafeRunnable() {
                    @Override
                    protected void safeRun() {
                        // isZan is set from the server's zanState on the main thread. While the view
                        // still shows this draft, the icon switches to liked, whatever zanState holds.
                        info.isZan = ((FavourBean) response.data).zanState;
                        if (favour.getTag() == info) {
                            favour.setImageResource(R.drawable.ic_fontitem_favour);
                            AnimationUtil.pulseImage(favour);
                        }
                        // Code 2 goes out with the font id and the server's new count. The third
                        // slot is null; the product adapter puts its production id there.
                        // FontDraftEventHandler forwards events of this type to its fragment.
                        MessageEventRefresh bus = new MessageEventRefresh(2, String.valueOf(info.fontId), null, ((FavourBean) response.data).zanCount);
                        EventHelper.eventPost(bus);
                    }
                });
            }
        } catch (Exception e) {
            // Network and parse errors end here with a toast, and the flag is cleared so the heart
            // can be tapped again.
            e.printStackTrace();
            ToastUtils.showResId(R.string.network_bad);
            requesting = false;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The first parent's context is kept for the adapter's lifetime and used by all image
        // loads and click handlers.
        if (context == null) {
            context = parent.getContext();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        return new DraftViewHolder(inflater.inflate(R.layout.item_main_use_fonts_draft_two, parent, false));
    }

    /**
     * viewHolder
     */
    class DraftViewHolder extends RecyclerView.ViewHolder {
        /**
         * The One fields serve infos[0] and the Two fields infos[1] of the bound row, so binds
         * avoid repeated findViewById calls.
         */
        View emptyView;

        View layoutOne;
        ImageView charImageOne;
        TextView infoOne;
        ImageView headerOne;
        TextView nameOne;
        ImageView favourOne;

        View layoutTwo;
        ImageView charImageTwo;
        TextView infoTwo;
        ImageView headerTwo;
        TextView nameTwo;
        ImageView favourTwo;

        public DraftViewHolder(View itemView) {
            super(itemView);
            emptyView = itemView.findViewById(R.id.v_empty);
            layoutOne = itemView.findViewById(R.id.lv_main_one);
            charImageOne = (ImageView) itemView.findViewById(R.id.iv_char_one);
            infoOne = (TextView) itemView.findViewById(R.id.tv_info_one);
            headerOne = (ImageView) itemView.findViewById(R.id.iv_header_one);
            nameOne = (TextView) itemView.findViewById(R.id.tv_name_one);
            favourOne = (ImageView) itemView.findViewById(R.id.iv_favour_one);

            layoutTwo = itemView.findViewById(R.id.lv_main_two);
            charImageTwo = (ImageView) itemView.findViewById(R.id.iv_char_two);
            infoTwo = (TextView) itemView.findViewById(R.id.tv_info_two);
            headerTwo = (ImageView) itemView.findViewById(R.id.iv_header_two);
            nameTwo = (TextView) itemView.findViewById(R.id.tv_name_two);
            favourTwo = (ImageView) itemView.findViewById(R.id.iv_favour_two);

            // Both draft images are squared once, when the holder is created, not on each bind.
            adjustImageSize(charImageTwo);
            adjustImageSize(charImageOne);
        }
    }
}
