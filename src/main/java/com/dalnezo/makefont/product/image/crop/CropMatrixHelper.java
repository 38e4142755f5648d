package com.dalnezo.makefont.product.image.crop;

/**
 * The 3x3 values of an image matrix that scales and translates the bitmap into the view.
 * normalize() gives the reverse mapping, from view coordinates back to bitmap pixels.
 */
public class CropMatrixHelper {
    private final float[] values;

    public CropMatrixHelper(float[] values) {
        this.values = values.clone();
    }

    public CropMatrixHelper normalize() {
        float scaleX = values[0] == 0 ? 1 : values[0];
        float scaleY = values[4] == 0 ? 1 : values[4];
        float[] inverse = {1 / scaleX, 0, -values[2] / scaleX, 0, 1 / scaleY, -values[5] / scaleY, 0, 0, 1};
        return new CropMatrixHelper(inverse);
    }

    public float[] toValues() {
        return values.clone();
    }
}
