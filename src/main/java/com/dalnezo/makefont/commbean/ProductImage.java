/*
 * Serializable description of one image: its location string, integer width and height, and a
 * float scale factor.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;

public class ProductImage implements Serializable {

    private static final long serialVersionUID = 8969487086286994241L;

    private String imageUrl;
    /**
     * Product.applyTemplate fills the width from the template's mould width and the height from
     * the matching template height; both stay 0 until set.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Stays 0f until setImageScale is called, because this class gives it no default.
     */
    private float imageScale;//图片缩放倍数

    public int getImageHeight() {
        return imageHeight;
    }

    public float getImageScale() {
        return imageScale;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageScale(float imageScale) {
        this.imageScale = imageScale;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    @Override
    public String toString() {
        return "ProductImage{" +
                "imageUrl='" + imageUrl + '\'' +
                ", imageWidth=" + imageWidth +
                ", imageHeight=" + imageHeight +
                ", imageScale=" + imageScale +
                '}';
    }
}
