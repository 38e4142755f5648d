/*
 * Shows a fixed array of ratio labels in a list and highlights the selected one. Each label is
 * tagged with its position at bind time. One shared click listener reads that tag back, makes it
 * the selected index, rebinds every row so the highlight moves, and then reports the position. The
 * first label starts as selected.
 */
package com.dalnezo.makefont.product.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;

public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioViewHolder> {

    /**
     * Starts at 0, so the first label is highlighted before any tap.
     */
    private int selectedIndex = 0;

    class RatioViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        RatioViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(itemClickListener);
            // The row layout may itself be the TextView or may contain one with this id.
            if (itemView instanceof TextView) {
                titleView = (TextView) itemView;
            } else {
                titleView = itemView.findViewById(R.id.tv_operation_title);
            }
        }
    }

    private Context context;
    private OnRatioSelectedListener listener;
    private String[] ratioTexts;

    public interface OnRatioSelectedListener {
        void onRatioSelected(int position);
    }

    public RatioAdapter(String[] ratioTexts) {
        this.ratioTexts = ratioTexts;
    }

    @Override
    public void onBindViewHolder(RatioViewHolder holder, int position) {
        // The click handler reads this tag back as the row's position.
        holder.titleView.setTag(position);
        holder.titleView.setText(ratioTexts[position]);
        // Orange for the selected row, grey for all others.
        holder.titleView.setTextColor(selectedIndex == position ? 0xFFFF762B : 0xFFA0A0A0);
    }

    @Override
    public RatioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.ratio_item, parent, false);
        return new RatioViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return ratioTexts.length;
    }

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedIndex = (int) v.getTag();
            // Rebinding every row clears the old highlight and paints the new one.
            notifyDataSetChanged();
            // Used without a null check, so setListener must be called before the first tap.
            listener.onRatioSelected((int) v.getTag());
        }
    };

    public void setListener(OnRatioSelectedListener listener) {
        this.listener = listener;
    }
}
