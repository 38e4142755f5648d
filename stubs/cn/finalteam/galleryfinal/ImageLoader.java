/* Stand-in for GalleryFinal (cn.finalteam.galleryfinal.ImageLoader), which no registry serves: how the app loads a photo into a view. */
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

import cn.finalteam.galleryfinal.widget.GFImageView;

public interface ImageLoader extends Serializable {

    void displayImage(Context context, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height);

    void clearMemoryCache();
}
