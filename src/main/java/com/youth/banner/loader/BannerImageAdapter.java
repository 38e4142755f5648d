/*
 * Image loader base that supplies a RounderCornerImageView for every banner page and leaves
 * loading the image into it to subclasses.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import com.youth.banner.view.RounderCornerImageView;

public abstract class BannerImageAdapter implements ImageLoaderInterface {

    @Override
    public RounderCornerImageView createImageView(Context context) {
        return new RounderCornerImageView(context);
    }

    @Override
    public abstract void displayImage(Context context, Object path, View imageView);

}
