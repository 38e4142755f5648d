/*
 * Shows font drafts in a RecyclerView, either one card per row or, in grid mode, a single row of
 * up to four cards. setDrafts fills the list that matches the mode, and onBindViewHolder hands
 * each slot to bindDraft, which hides slots that have no draft. Clicks on the picture or info text
 * go to DraftActionListener. Clicks on the avatar or name open the owner's home page. The favour
 * icon sends a like request off the click thread, and zanRequesting allows only one request at a
 * time. The context is captured in onCreateViewHolder, so binding and page launches depend on a
 * holder having been created first.
 */
package com.dalnezo.makefont.main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.javaBean.FavourBean;
import com.dalnezo.makefont.javaBean.JavaUseFontPageData;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.personal.ActivityHomePage;
import com.dalnezo.makefont.util.AnimationUtil;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.SystemUtil;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.util.ArrayList;

public class DraftFontAdapter extends RecyclerView.Adapter<DraftFontAdapter.DraftViewHolder> {
    /**
     * Fixed at construction. It decides which list backs the adapter and whether the holder looks
     * up the second to fourth card slots.
     */
    private final boolean singleMode;
    private final ArrayList<JavaUseFontPageData.FontDraftInfo> draftList = new ArrayList<>();
    /**
     * In grid mode this holds one four-slot array after setDrafts, even if no drafts were given,
     * and is empty before the first call.
     */
    private final ArrayList<JavaUseFontPageData.FontDraftInfo[]> draftGroups = new ArrayList<>();
    private DraftActionListener actionListener;
    /**
     * Null until the first onCreateViewHolder. After that it is reused for image loading and for
     * starting activities.
     */
    private Context context;

    public DraftFontAdapter(boolean split) {
        super();
        this.singleMode = split;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getItemCount() {
        // Single mode with 7 drafts gives 7 rows. Grid mode gives 1 row once setDrafts has run,
        // whatever the number of drafts.
        return singleMode ? draftList.size() : draftGroups.size();
    }

    @Override
    public void onBindViewHolder(DraftViewHolder holder, int position) {
        // Any exception thrown while binding is printed and swallowed, so the row keeps whatever
        // it showed before.
        try {
            if (singleMode) {
                bindDraft(draftList.get(position), holder.vg, holder.ivChar, holder.ivHeader, holder.tvInfo, holder.tvName, holder.ivFavour);
            } else {
                // Array slots 0 to 3 map to the vg, vg2, vg3 and vg4 card views, and a null slot
                // ends up invisible.
                bindDraft(draftGroups.get(position)[0], holder.vg, holder.ivChar, holder.ivHeader, holder.tvInfo, holder.tvName, holder.ivFavour);
                bindDraft(draftGroups.get(position)[1], holder.vg2, holder.ivChar2, holder.ivHeader2, holder.tvInfo2, holder.tvName2, holder.ivFavour2);
                bindDraft(draftGroups.get(position)[2], holder.vg3, holder.ivChar3, holder.ivHeader3, holder.tvInfo3, holder.tvName3, holder.ivFavour3);
                bindDraft(draftGroups.get(position)[3], holder.vg4, holder.ivChar4, holder.ivHeader4, holder.tvInfo4, holder.tvName4, holder.ivFavour4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public DraftFontAdapter.DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The first parent's context is kept for the adapter's whole life.
        if (context == null) context = parent.getContext();
        LayoutInflater li = LayoutInflater.from(context);
        // Passing singleMode means a single-mode holder leaves every second-to-fourth field null.
        // Only grid mode may bind those fields.
        return new DraftFontAdapter.DraftViewHolder(li.inflate(R.layout.item_main_use_fonts_draft, parent, false), singleMode);
    }

    static class DraftViewHolder extends RecyclerView.ViewHolder {
        View vg, vg2, vg3, vg4;
        ImageView ivChar, ivChar2, ivChar3, ivChar4;
        TextView tvInfo, tvInfo2, tvInfo3, tvInfo4;
        ImageView ivHeader, ivHeader2, ivHeader3, ivHeader4;
        TextView tvName, tvName2, tvName3, tvName4;
        ImageView ivFavour, ivFavour2, ivFavour3, ivFavour4;

        DraftViewHolder(View view, boolean singleMode) {
            super(view);
            vg = view.findViewById(R.id.vg);
            ivChar = view.findViewById(R.id.iv_char);
            tvInfo = view.findViewById(R.id.tv_info);
            ivHeader = view.findViewById(R.id.iv_header);
            tvName = view.findViewById(R.id.tv_name);
            ivFavour = view.findViewById(R.id.iv_favour);
            if (!singleMode) {
                vg2 = view.findViewById(R.id.vg_2);
                ivChar2 = view.findViewById(R.id.iv_char2);
                tvInfo2 = view.findViewById(R.id.tv_info2);
                ivHeader2 = view.findViewById(R.id.iv_header2);
                tvName2 = view.findViewById(R.id.tv_name2);
                ivFavour2 = view.findViewById(R.id.iv_favour2);

                vg3 = view.findViewById(R.id.vg_3);
                ivChar3 = view.findViewById(R.id.iv_char3);
                tvInfo3 = view.findViewById(R.id.tv_info3);
                ivHeader3 = view.findViewById(R.id.iv_header3);
                tvName3 = view.findViewById(R.id.tv_name3);
                ivFavour3 = view.findViewById(R.id.iv_favour3);

                vg4 = view.findViewById(R.id.vg_4);
                ivChar4 = view.findViewById(R.id.iv_char4);
                tvInfo4 = view.findViewById(R.id.tv_info4);
                ivHeader4 = view.findViewById(R.id.iv_header4);
                tvName4 = view.findViewById(R.id.tv_name4);
                ivFavour4 = view.findViewById(R.id.iv_favour4);
            }
        }
    }

    /**
     * Neither branch notifies the adapter, so the caller must refresh it afterwards.
     */
    public void setDrafts(ArrayList<JavaUseFontPageData.FontDraftInfo> drafts) {
        if (singleMode) {
            draftList.clear();
            draftList.addAll(drafts);
        } else {
            draftGroups.clear();
            // With 2 drafts the group is [d0, d1, null, null] and the last two cards are hidden.
            // Drafts past the fourth are not kept.
            JavaUseFontPageData.FontDraftInfo[] infos = new JavaUseFontPageData.FontDraftInfo[4];
            if (drafts.size() > 0) infos[0] = drafts.get(0);
            if (drafts.size() > 1) infos[1] = drafts.get(1);
            if (drafts.size() > 2) infos[2] = drafts.get(2);
            if (drafts.size() > 3) infos[3] = drafts.get(3);
            draftGroups.add(infos);
        }
    }

    public void setActionListener(DraftActionListener drafteditlistener) {
        actionListener = drafteditlistener;
    }

    private void bindDraft(final JavaUseFontPageData.FontDraftInfo draftInfo, View vgDraft, ImageView ivChar, ImageView ivHeader, TextView tvInfo, TextView tvName, ImageView ivFav) {
        if (draftInfo == null) {
            // INVISIBLE keeps the card's space in the layout, so the other cards in the row stay
            // in their columns.
            vgDraft.setVisibility(View.INVISIBLE);
            return;
        } else {
            // Recycled holders may have had this card hidden by an earlier bind, so visibility is
            // set back on every bind.
            vgDraft.setVisibility(View.VISIBLE);
        }
        ImageLoader2.loadImageWithPlaceholder(context, ivChar, draftInfo.imagePath, R.drawable.production_bg_square);
        ImageLoader2.loadImageWithPlaceholder(context, ivHeader, draftInfo.userHeadImage, R.drawable.font_owner_avatar_default);
        // Builds "#name##label#", where fontType 1 is a paper scan, 3 is an any-character draft
        // and anything else is screen handwriting. For example, name "A" with type 3 gives
        // "#A##任意字稿#".
        String name = "#" + draftInfo.fontName + "##";
        name += draftInfo.fontType == 1 ? "纸写扫描#" : draftInfo.fontType == 3 ? "任意字稿#"
                : "屏幕手写#";
        tvInfo.setText(name);
        tvName.setText(draftInfo.userName);
        ivFav.setImageResource(draftInfo.isZan() ? R.drawable.ic_fontitem_favour
                : R.drawable.ic_fontitem_unfavour);
        //点击事件
        ivFav.setTag(draftInfo);
        // The listeners are replaced on every bind, so a recycled view always acts on the draft it
        // currently shows.
        ivFav.setOnClickListener(v -> onZanClick(draftInfo, ivFav, v));
        ivChar.setOnClickListener(v -> onCharClick(draftInfo, v));
        tvInfo.setOnClickListener(v -> onInfoClick(draftInfo, v));
        tvName.setOnClickListener(v -> onNameClick(draftInfo, v));
        ivHeader.setOnClickListener(v -> onHeaderClick(draftInfo, v));
    }

    private void onHeaderClick(JavaUseFontPageData.FontDraftInfo info, View v) {
        // Repeated fast taps are dropped by SystemUtil.isFastClick before the home page is opened.
        if (SystemUtil.isFastClick()) return;
        openUserHomePage(info);
    }

    private void onNameClick(JavaUseFontPageData.FontDraftInfo info, View v) {
        if (SystemUtil.isFastClick()) return;
        openUserHomePage(info);
    }

    private void onInfoClick(JavaUseFontPageData.FontDraftInfo info, View v) {
        if (SystemUtil.isFastClick()) return;
        if (actionListener != null) {
            try {
                // The picture and info clicks both report drafttype 0 and position 1, whichever
                // card was tapped.
                actionListener.onDraftAction(0, info, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onCharClick(JavaUseFontPageData.FontDraftInfo info, View v) {
        if (SystemUtil.isFastClick()) return;
        if (actionListener != null) {
            try {
                actionListener.onDraftAction(0, info, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by every card in the adapter, so a like on one draft blocks likes on all others until
     * it finishes.
     */
    private boolean zanRequesting;

    private void onZanClick(JavaUseFontPageData.FontDraftInfo info, ImageView image, View v) {
        // A draft already marked as liked gets only a toast and sends no request.
        if (info.isZan()) {
            ToastUtils.showText("您已赞过");
            return;
        }
        if (zanRequesting) return;
        zanRequesting = true;
        requestZan(image, info);
    }

    private void requestZan(ImageView image, JavaUseFontPageData.FontDraftInfo info) {
        // doZan blocks on executeRequest, so it is handed to runOnHttpThread rather than run on
        // the click thread.
        ThreadUtils.runOnHttpThread(() -> doZan(info, image));
    }

    private void openUserHomePage(JavaUseFontPageData.FontDraftInfo info) {
        Intent intent = new Intent(context, ActivityHomePage.class);
        // userId must be a decimal integer string, because parseInt throws on anything else.
        intent.putExtra("targetUserId", Integer.parseInt(info.userId));
        context.startActivity(intent);
    }

    private void doZan(JavaUseFontPageData.FontDraftInfo info, ImageView view) {
        try {
            // executeRequest returns the parsed response directly, so everything below runs after
            // the request has finished.
            CommonResponse<FavourBean> re = HttpClient.executeRequest(HttpClient.createService(FontApi.class).likeFont(info.fontId));
            // The flag is cleared before the UI update, so the next like can start as soon as the
            // server has answered.
            zanRequesting = false;
            if (re != null && re.isResponseOK() && re.data != null) {
                // The toast does not stop the update below, so the local state still follows the
                // server's zanState.
                if (re.data.hasAlreadyZan()) ToastUtils.showText("您已赞过");
                if (view != null) {
                    // View.post runs the update on the view's UI thread, because doZan is running
                    // on the HTTP thread.
                    view.post(new SafeRunnable() {
                        @Override
                        protected void safeRun() {
                            info.isZan = re.data.zanState;
                            // If the view now holds another draft's tag, only the data object is
                            // updated and the icon is left alone.
                            if (view.getTag() == info) {
                                view.setImageResource(R.drawable.ic_fontitem_favour);
                                AnimationUtil.pulseImage(view);
                            }
                            // Sent even when the icon was not changed, carrying event kind 2, the
                            // font id and the server's new count.
                            EventHelper.eventPost(new MessageEventRefresh(2, info.fontId, null, re.data.zanCount));
                        }
                    });
                }
            } else {
                ToastUtils.showResId(R.string.network_bad);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showResId(R.string.network_bad);
            // Clears the flag when the request throws before the flag was reset, so likes are not
            // blocked for good.
            zanRequesting = false;
        }
    }

    public interface DraftActionListener {
        void onDraftAction(int drafttype, JavaUseFontPageData.FontDraftInfo draft, int position);
    }

}
