/*
 * Shows a list of image URLs in update_state_adapter_item views, loading each one through
 * ImageLoader2 with a placeholder and showing at most nine. largeMode enlarges each image view to
 * width_85 with width_6 padding on every side.
 */
package com.dalnezo.makefont.main.olddeprecated;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.util.ImageLoader2;

import java.util.ArrayList;

public class UpdateImageAdapter extends BaseAdapter {
    /**
     * The adapter keeps the caller's list object itself, so changes to that list appear on the
     * next redraw.
     */
    private ArrayList<String> imageUrls;

    private Context context;

    private boolean largeMode;

    private int imagePadding;

    public UpdateImageAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.imagePadding = (int) context.getResources().getDimension(R.dimen.width_6);
    }

    public void setLargeMode(boolean largeMode) {
        this.largeMode = largeMode;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 items, and longer lists are cut to 9; for example, 12 URLs
        // show only the first 9.
        if (imageUrls == null || imageUrls.size() <= 0) {
            return 0;
        }

        if (imageUrls.size() > 9) {
            return 9;
        }
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder;
        View view;
        if (convertView == null) {
            holder = new ImageHolder();
            view = View.inflate(context, R.layout.update_state_adapter_item, null);
            holder.imageView = (ImageView) view.findViewById(R.id.item_iv);
            view.setTag(holder);
            // largeMode is applied only when a row view is inflated. Recycled views keep the size
            // they were created with, so setLargeMode affects only views inflated after the call.
            if (largeMode) {
                ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                params.width = (int) context.getResources().getDimension(R.dimen.width_85);
                params.height = (int) context.getResources().getDimension(R.dimen.width_85);
                holder.imageView.requestLayout();
                holder.imageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
            }
        } else {
            holder = (ImageHolder) convertView.getTag();
            view = convertView;
        }

        // Runs for new and recycled views alike, so each position loads its own URL into the
        // reused ImageView.
        ImageLoader2.loadImageWithPlaceholder(context, holder.imageView, imageUrls.get(position), R.drawable.bg_onlineimg_default_normal);
        return view;
    }

    class ImageHolder {
        ImageView imageView;
    }
}
