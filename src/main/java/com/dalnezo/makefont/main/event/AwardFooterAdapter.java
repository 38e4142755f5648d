/*
 * Binds a list of FontCreatingItem entries into rows. Each row shows a rounded font picture and a
 * state label, and the label's look depends on one mode shared by the whole adapter. Callers
 * supply the list with setItems, the mode with setMode and a click callback with
 * setOnItemClickListener. The mode must be set before any row is created, because the holder
 * constructor reads it once to choose the picture margin. onCreateViewHolder captures the context
 * and computes the density and the maximum image width, which the holder and each bind then read.
 */
package com.dalnezo.makefont.main.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.FontCreatingItem;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.SystemUtil;

import java.util.List;

public class AwardFooterAdapter extends RecyclerView.Adapter<AwardFooterAdapter.FooterViewHolder> {
    private int imageMaxWidth;
    private Context context;
    private float density;
    private List<FontCreatingItem> items;

    private OnItemClickListener listener;
    private int mode;

    /**
     * Each bind replaces the click listener and resets every state-view property that the current
     * mode touches, so a recycled row keeps nothing from its previous item. A mode outside 1 to 4
     * leaves the state view exactly as the previous bind left it.
     */
    @Override
    public void onBindViewHolder(@NonNull FooterViewHolder holder, @SuppressLint("RecyclerView") int position) {
        FontCreatingItem item = items.get(position);
        LogUtil.logWarning("qHp", "pic = " + item.getTmpic());
        // The density passed here is half the display density, computed in onCreateViewHolder; for
        // example, a screen density of 3.0 gives 1.5.
        ImageLoader2.loadRoundedImage(context, holder.picView, item.getTmpic(), 0, density, item.getZiku_name());
        holder.picLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that SystemUtil.isFastClick reports as too close to the previous one are
                // dropped, so the callback fires once per deliberate tap.
                if (SystemUtil.isFastClick()) {
                    return;
                }
                listener.onItemClick(item);
            }
        });
        switch (mode) {
            case 1: {
                holder.stateView.setVisibility(View.GONE);
            }
            break;
            case 2: {
                holder.stateView.setVisibility(View.VISIBLE);
                holder.stateView.setText("字体评选中…");
                holder.stateView.setTextColor(context.getResources().getColor(R.color.gray_b2b2b2));
            }
            break;
            // Modes 3 and 4 share one branch. The text is cleared first, so a row whose item has a
            // null font state shows an empty but visible label.
            case 3:
            case 4: {
                holder.stateView.setVisibility(View.VISIBLE);
                holder.stateView.setTextColor(context.getResources().getColor(R.color.gray_b2b2b2));
                holder.stateView.setText("");
                if (item.getFontState() != null) {
                    switch (item.getFontState()) {
                        // A font state of "3" gets the fixed gray text. Any other non-null value
                        // is formatted into the award_event_selected string and shown in the
                        // darker color.
                        case "3":
                            holder.stateView.setText("遗憾，未选中");
                            holder.stateView.setTextColor(context.getResources().getColor(R.color.gray_b2b2b2));
                            break;
                        default:
                            holder.stateView.setText(context.getResources().getString(R.string.award_event_selected, item.getFontState()));
                            holder.stateView.setTextColor(context.getResources().getColor(R.color.black_333333));
                            break;
                    }
                }
            }
            break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public FooterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_award_footer, parent, false);
        // Half the display density; it is passed to the rounded-image loader on each bind.
        density = context.getResources().getDisplayMetrics().density / 2;
        // Screen width minus the width_189 dimension. It caps the picture width in each new
        // holder, so it must be computed before the holder is built below.
        imageMaxWidth = MainApplication.getInstance2().getScreenWidth() - (int) context.getResources().getDimension(R.dimen.width_189);

        return new FooterViewHolder(view);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView stateView;
        private ImageView picView;
        private RelativeLayout picLayout;

        FooterViewHolder(View itemView) {
            super(itemView);

            picLayout = itemView.findViewById(R.id.rl_font_pic);
            // Read once per holder. A row built while mode is 1 keeps the layout's own right
            // margin, and every other mode gets the width_128 margin. A later setMode does not
            // change rows that already exist.
            if (mode != 1) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) picLayout.getLayoutParams();
                layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.width_128);
                picLayout.requestLayout();
            }
            picView = itemView.findViewById(R.id.iv_font_pic);
            picView.setMaxWidth(imageMaxWidth);
            stateView = itemView.findViewById(R.id.tv_font_state);
        }
    }

    public void setItems(List<FontCreatingItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(FontCreatingItem item);
    }

    /**
     * The id is the row position, so it changes whenever items shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
