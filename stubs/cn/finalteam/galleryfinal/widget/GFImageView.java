/* Stand-in for GalleryFinal (cn.finalteam.galleryfinal.widget.GFImageView), which no registry serves: the image view a photo is shown in. */
package cn.finalteam.galleryfinal.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class GFImageView extends AppCompatImageView {

    public GFImageView(Context context) {
        super(context);
    }

    public GFImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
