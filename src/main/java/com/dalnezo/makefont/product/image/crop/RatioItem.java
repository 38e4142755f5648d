package com.dalnezo.makefont.product.image.crop;

/**
 * A crop ratio choice: its title and width / height (-1 for a free ratio).
 */
public class RatioItem {
    private final String title;
    private final float ratio;

    public RatioItem(String title, float ratio) {
        this.title = title;
        this.ratio = ratio;
    }

    public String getTitle() {
        return title;
    }

    public float getRatio() {
        return ratio;
    }
}
