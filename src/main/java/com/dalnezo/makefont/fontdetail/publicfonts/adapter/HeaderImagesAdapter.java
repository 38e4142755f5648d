/*
 * Shows a list of image paths as RecyclerView items, loading each into an inflated image view
 * through ImageLoader2 with a placeholder drawable. setImages copies the given paths into the
 * adapter's own list, which both the item count and binding then read. Binding gives each item
 * horizontal padding by position, so the two outer items get a wider outside edge than the inner
 * ones.
 */
package com.dalnezo.makefont.fontdetail.publicfonts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.ScreenUtils;

import java.util.ArrayList;

public class HeaderImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own list. setImages clears it and adds the caller's entries, so later changes
     * to the caller's list do not reach it.
     */
    private ArrayList<String> images = new ArrayList<>();
    /**
     * Taken from the first parent seen in onCreateViewHolder, so it stays null until a holder has
     * been created.
     */
    private Context context;

    public void setImages(ArrayList<String> iamges) {
        this.images.clear();
        this.images.addAll(iamges);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            String imagePath = images.get(position);
            // Padding in dp is 20 left and 5 right for the first item, 5 and 20 for the last, and
            // 5 on both sides otherwise. Neighbours are therefore 10 dp apart and the row ends
            // have 20 dp. A single item takes the first branch.
            if (position == 0) { // 第一个
                ((HeaderImagesViewHolder)holder).container.setPadding(ScreenUtils.dpToPxInt(20),0,ScreenUtils.dpToPxInt(5),0);
            } else if (position == images.size() - 1) { // 最后一个
                ((HeaderImagesViewHolder)holder).container.setPadding(ScreenUtils.dpToPxInt(5),0,ScreenUtils.dpToPxInt(20),0);
            } else {
                ((HeaderImagesViewHolder)holder).container.setPadding(ScreenUtils.dpToPxInt(5),0,ScreenUtils.dpToPxInt(5),0);
            }
            ImageLoader2.loadImageWithPlaceholder(context, ((HeaderImagesViewHolder)holder).image, imagePath, R.drawable.font_bg_main_detail_header);
        } catch (Exception e) {
            // Any failure in binding, such as a holder of another type failing the cast, is
            // printed and that item is left unbound.
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        if (context == null) {
            context = parent.getContext();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        return new HeaderImagesViewHolder(inflater.inflate(R.layout.item_fontdetailpublic_header_images, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    static class HeaderImagesViewHolder extends RecyclerView.ViewHolder {
        View container;
        ImageView image;

        HeaderImagesViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.lv_main);
            image = (ImageView) itemView.findViewById(R.id.img_show);
        }
    }


}
