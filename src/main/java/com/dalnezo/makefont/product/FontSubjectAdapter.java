/*
 * Shows subject cover images in a RecyclerView, each at a height set from the screen width, and
 * opens a category screen when one is tapped. The constructor computes the height and the last
 * item's margin once. Each new holder applies the height, and each bind sets the bottom margin by
 * position.
 */
package com.dalnezo.makefont.product;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.FontSubjectBean;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.SystemUtil;

import java.util.ArrayList;

public class FontSubjectAdapter extends RecyclerView.Adapter<FontSubjectAdapter.SubjectViewHolder> {
    private Context context;

    private int imageHeight;
    private int lastItemBottomMargin;
    private ArrayList<FontSubjectBean> subjects = new ArrayList<>();

    FontSubjectAdapter(Context context) {
        this.context = context;
        // Width minus a side inset, scaled to a 335:128 box; with a 1080 px screen and a 120 px
        // inset, 960*128/335 gives 366 px after integer division.
        imageHeight = (MainApplication.getInstance2().getScreenWidth() -
                (int) context.getResources().getDimension(R.dimen.width_40)) * 128 / 335;
        lastItemBottomMargin = (int) context.getResources().getDimension(R.dimen.width_16);
    }

    @Override
    public void onBindViewHolder(SubjectViewHolder holder, int position) {
        final FontSubjectBean subject = subjects.get(position);
        // Holders are recycled, so every bind sets the margin: the last item gets the extra bottom
        // space, and all others get back the margin their layout was inflated with.
        if (position == subjects.size() - 1){
            ((ViewGroup.MarginLayoutParams)holder.coverImage.getLayoutParams()).bottomMargin = lastItemBottomMargin;
            holder.coverImage.requestLayout();
        } else {
            ((ViewGroup.MarginLayoutParams)holder.coverImage.getLayoutParams()).bottomMargin = holder.defaultBottomMargin;
            holder.coverImage.requestLayout();
        }
        ImageLoader2.loadImageWithCacheStrategy(context, holder.coverImage, subject.sub_pic, R.drawable.font_bg_subject_default);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick repeated taps are dropped. Otherwise the context is cast to
                // FontMarketActivity, so the adapter only works inside that activity, which gets
                // the result under request code 10000.
                if (SystemUtil.isFastClick()) {
                    return;
                }
                ((FontMarketActivity)context).startActivityForResult(new Intent(context, FontCategoryActivity.class).putExtra("subject_bean",subject),
                        10000);
            }
        });
    }

    @Override
    public SubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_font_market, parent, false);
        return new SubjectViewHolder(view);
    }

    public void setSubjects(ArrayList<FontSubjectBean> subjects) {
        this.subjects.clear();
        this.subjects.addAll(subjects);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    /**
     * Inner rather than static so its constructor can read the adapter's imageHeight.
     */
    class SubjectViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        int defaultBottomMargin;
        SubjectViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_font_category);
            defaultBottomMargin = ((ViewGroup.MarginLayoutParams) coverImage.getLayoutParams()).bottomMargin;

            ViewGroup.LayoutParams params = coverImage.getLayoutParams();
            params.height = imageHeight;
            coverImage.requestLayout();
        }
    }
}
