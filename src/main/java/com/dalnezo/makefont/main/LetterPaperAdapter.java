/*
 * Shows letter-paper templates in a RecyclerView, either one per row or as one row of up to four.
 * setLetterPapers fills the list that matches the mode. bindLetterPaper shows the image, name and
 * price, plus a free or bought tag, and hides empty slots. A tap on a template reaches
 * LetterPaperClickListener after a fast-click check. markTemplateBought changes the stored objects
 * in place and rebinds every row.
 */
package com.dalnezo.makefont.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.ModelLetterPaperInfo;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 纸张
 */

public class LetterPaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LetterPaperClickListener listener;
    /**
     * In grid mode it holds one four-slot array after setLetterPapers, and null slots are hidden
     * papers.
     */
    private final ArrayList<ModelLetterPaperInfo[]> groupList;
    private final ArrayList<ModelLetterPaperInfo> itemList;
    private final boolean singleMode;

    public LetterPaperAdapter(boolean singleMode, LetterPaperClickListener listener) {
        this.singleMode = singleMode;
        this.listener = listener;
        groupList = new ArrayList<>();
        itemList = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getItemCount() {
        // Grid mode reports 1 row once papers have been set, however many were given.
        return singleMode ? itemList.size() : groupList.size();
    }

    private void onItemClick(ModelLetterPaperInfo paperInfo, View view) {
        // Repeated quick taps are dropped before the listener is called.
        if (DeviceUtils.isFastClick()) return;
        if (listener != null) listener.onLetterPaperClick(paperInfo);
    }

    private void bindLetterPaper(ModelLetterPaperInfo paperInfo, View vgPaper, ImageView ivPaper, TextView tvName, TextView tvPrice, TextView tvTag) {
        if (paperInfo == null) {
            // INVISIBLE keeps the slot's space, so the other papers keep their grid positions.
            vgPaper.setVisibility(View.INVISIBLE);
            return;
        } else {
            vgPaper.setVisibility(View.VISIBLE);
        }
        // The image is loaded with no placeholder, so a recycled view may show the old picture
        // until the new one arrives.
        ImageLoader2.ImageRequestBuilder builder = ImageLoader2.builder();
        builder.load(paperInfo.templatePic);
        builder.into(ivPaper);
        tvName.setText(paperInfo.templateName);
        tvPrice.setText(paperInfo.androidPrice);
        // Free is checked first, so a paper that is both free and bought shows the free label, not
        // the bought one.
        if (paperInfo.isFree()) {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText("免费");
        } else if (paperInfo.hasBuy()) {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText("已购买");
        } else {
            // GONE removes the tag from layout, which clears any label left over from a recycled
            // bind.
            tvTag.setVisibility(View.GONE);
        }
        vgPaper.setOnClickListener(v -> onItemClick(paperInfo, v));
    }

    private static class LetterPaperViewHolder extends RecyclerView.ViewHolder {
        private final View vgContainer;
        private final ImageView ivPaper;
        private final TextView tvName, tvPrice, tvTag;
        /**
         * These are looked up only in grid mode and stay null in single mode.
         */
        private View vgContainer1, vgContainer2, vgContainer3;
        private ImageView ivPaper1, ivPaper2, ivPaper3;
        private TextView tvName1, tvPrice1, tvTag1, tvName2, tvPrice2, tvTag2, tvName3, tvPrice3, tvTag3;

        LetterPaperViewHolder(View itemView, boolean singleMode) {
            super(itemView);
            vgContainer = itemView.findViewById(R.id.vg_container);
            ivPaper = itemView.findViewById(R.id.iv_paper);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvTag = itemView.findViewById(R.id.tv_tag);
            if (!singleMode) {
                vgContainer1 = itemView.findViewById(R.id.vg_container1);
                ivPaper1 = itemView.findViewById(R.id.iv_paper1);
                tvName1 = itemView.findViewById(R.id.tv_name1);
                tvPrice1 = itemView.findViewById(R.id.tv_price1);
                tvTag1 = itemView.findViewById(R.id.tv_tag1);

                vgContainer3 = itemView.findViewById(R.id.vg_container3);
                ivPaper3 = itemView.findViewById(R.id.iv_paper3);
                tvName3 = itemView.findViewById(R.id.tv_name3);
                tvPrice3 = itemView.findViewById(R.id.tv_price3);
                tvTag3 = itemView.findViewById(R.id.tv_tag3);

                vgContainer2 = itemView.findViewById(R.id.vg_container2);
                ivPaper2 = itemView.findViewById(R.id.iv_paper2);
                tvName2 = itemView.findViewById(R.id.tv_name2);
                tvPrice2 = itemView.findViewById(R.id.tv_price2);
                tvTag2 = itemView.findViewById(R.id.tv_tag2);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (singleMode) {
            ModelLetterPaperInfo paperInfo = itemList.get(position);
            // The cast always holds, because onCreateViewHolder only creates
            // LetterPaperViewHolder.
            LetterPaperViewHolder viewHolder = ((LetterPaperViewHolder) holder);
            bindLetterPaper(paperInfo, viewHolder.vgContainer, viewHolder.ivPaper, viewHolder.tvName, viewHolder.tvPrice, viewHolder.tvTag);
        } else {
            ModelLetterPaperInfo paperInfo = groupList.get(position)[0];
            LetterPaperViewHolder viewHolder = ((LetterPaperViewHolder) holder);
            bindLetterPaper(paperInfo, viewHolder.vgContainer, viewHolder.ivPaper, viewHolder.tvName, viewHolder.tvPrice, viewHolder.tvTag);
            // Array index 1 goes to container1, 2 to container2 and 3 to container3, whatever
            // order the holder looked them up in.
            bindLetterPaper(groupList.get(position)[1], viewHolder.vgContainer1, viewHolder.ivPaper1, viewHolder.tvName1, viewHolder.tvPrice1, viewHolder.tvTag1);
            bindLetterPaper(groupList.get(position)[2], viewHolder.vgContainer2, viewHolder.ivPaper2, viewHolder.tvName2, viewHolder.tvPrice2, viewHolder.tvTag2);
            bindLetterPaper(groupList.get(position)[3], viewHolder.vgContainer3, viewHolder.ivPaper3, viewHolder.tvName3, viewHolder.tvPrice3, viewHolder.tvTag3);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_letter_paper_remommend_list, parent, false);
        return new LetterPaperViewHolder(view, singleMode);
    }


    /**
     * Nothing is notified here. In grid mode 3 papers give [p0, p1, p2, null], and papers past the
     * fourth are dropped.
     */
    public void setLetterPapers(List<ModelLetterPaperInfo> papers) {
        if (singleMode) {
            itemList.clear();
            itemList.addAll(papers);
        } else {
            groupList.clear();
            int count = 4;
            ModelLetterPaperInfo[] infos = new ModelLetterPaperInfo[count];
            for (int i = 0; i < count; i++) {
                if (papers.size() > i) {
                    infos[i] = papers.get(i);
                }
            }
            groupList.add(infos);
        }
    }

    /**
     * The lists hold the caller's objects, so setHasBuy marks them wherever else they are
     * referenced. notifyDataSetChanged then rebinds so the bought tag appears.
     */
    public void markTemplateBought(String templateId) {
        if (singleMode) {
            for (ModelLetterPaperInfo info : itemList) {
                // A null templateId matches nothing, so no paper is changed.
                if (templateId != null && templateId.equals(info.templateId)) {
                    info.setHasBuy();
                }
            }
        } else {
            if (groupList.size() >= 1) {
                // grid slots stay null when fewer than four papers were set
                for (ModelLetterPaperInfo info : groupList.get(0)) {
                    if (info != null && templateId != null && templateId.equals(info.templateId)) {
                        info.setHasBuy();
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public interface LetterPaperClickListener {
        void onLetterPaperClick(ModelLetterPaperInfo paperInfo);
    }
}
