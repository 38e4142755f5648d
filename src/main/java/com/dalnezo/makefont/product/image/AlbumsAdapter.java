/*
 * Shows a list of photo records as tappable cover thumbnails and passes a tapped photo to a
 * listener. setAlbums replaces the contents of the backing list. onCreateViewHolder inflates each
 * row with a context taken from the first parent it sees. onBindViewHolder stores the row's photo
 * in its holder and loads the photo's path into the cover with a placeholder. A tap on a cover
 * sends the holder's current photo to the listener.
 */
package com.dalnezo.makefont.product.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.util.ImageLoader2;

import java.util.ArrayList;

public class AlbumsAdapter extends RecyclerView.Adapter<AlbumsAdapter.AlbumViewHolder> {
    /**
     * Final and changed only in place by setAlbums, so getItemCount and onBindViewHolder always
     * read the same list object.
     */
    private final ArrayList<cn.finalteam.galleryfinal.model.PhotoInfo> mPhotos = new ArrayList<>();

    private OnAlbumClickListener listener;

    private Context context;

    class AlbumViewHolder extends RecyclerView.ViewHolder {

        final View itemView;
        final ImageView coverView;

        /**
         * Set on every bind, so a recycled holder reports the photo it currently shows, not the
         * one it first held.
         */
        cn.finalteam.galleryfinal.model.PhotoInfo photo;

        AlbumViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            itemView.getContext();
            coverView =  itemView.findViewById(R.id.item_albums_list_iv);

            coverView.setOnClickListener((v)-> onItemClick(v));
        }

        private void onItemClick(View v) {
            // A tap before the first bind, or with no listener set, does nothing.
            if (listener != null && photo != null) {
                listener.onAlbumClick(photo);
            }
        }
    }

    public interface OnAlbumClickListener {
        void onAlbumClick(cn.finalteam.galleryfinal.model.PhotoInfo photo);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        cn.finalteam.galleryfinal.model.PhotoInfo photo = mPhotos.get(position);
        holder.itemView.setTag(photo);
        holder.photo = photo;
        String imagePath =  photo.getPhotoPath();
        ImageLoader2.loadImageWithPlaceholder(context, holder.coverView, imagePath, R.drawable.ic_gf_default_photo);
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The first parent's context is kept and reused for all later inflations and image loads.
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_albums_list, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mPhotos.size();
    }

    public void setAlbums(ArrayList<cn.finalteam.galleryfinal.model.PhotoInfo> albums) {
        mPhotos.clear();
        // addAll throws on a null argument, and by then the old entries are already cleared.
        mPhotos.addAll(albums);
    }

    public void setListener(OnAlbumClickListener listener) {
        this.listener = listener;
    }
}
