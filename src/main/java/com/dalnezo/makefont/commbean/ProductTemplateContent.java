/*
 * Holds a template's layout as parsed from its mould.ini: page width, background heights and
 * colour, the spacing between paragraphs, the list of paragraph styles and a separate tail
 * paragraph. getParagraph looks up a style by paragraph type, and ProductSection can then be
 * filled from that paragraph through convertByParagraph or applyStyle.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductTemplateContent implements Serializable {

    private static final long serialVersionUID = -7032372511292990649L;

    /**
     * These fields carry no SerializedName, so Gson matches them to JSON keys by field name;
     * renaming a field stops it from being filled.
     */
    private int mouldWidth;
    private int bgTopHeight;
    private int bgTailHeight;
    private int bgImageHeight;
    /**
     * Kept as the raw colour string from the file.
     */
    private String bgColor;
    private int paragraphDistance;

    private ArrayList<ProductTemplateParagraph> paragraphInfo;
    private ProductTemplateParagraph tailInfo;

    public String getBgColor() {
        return bgColor;
    }

    public int getBgImageHeight() {
        return bgImageHeight;
    }

    public int getBgTailHeight() {
        return bgTailHeight;
    }

    public int getBgTopHeight() {
        return bgTopHeight;
    }

    public int getMouldWidth() {
        return mouldWidth;
    }

    /**
     * Scans paragraphInfo in list order and returns the first entry whose type equals the
     * argument, so a later entry with a duplicate type is never returned. Returns null when the
     * list is absent or nothing matches. The tail paragraph is not searched.
     */
    public ProductTemplateParagraph getParagraph(int type) {
        if (paragraphInfo == null)
            return null;
        for (ProductTemplateParagraph p : paragraphInfo) {
            if (p.getType() == type) {
                return p;
            }
        }
        return null;
    }

    public int getParagraphDistance() {
        return paragraphDistance;
    }

    public ArrayList<ProductTemplateParagraph> getParagraphInfo() {
        return paragraphInfo;
    }

    public ProductTemplateParagraph getTailInfo() {
        return tailInfo;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgImageHeight(int bgImageHeight) {
        this.bgImageHeight = bgImageHeight;
    }

    public void setBgTailHeight(int bgTailHeight) {
        this.bgTailHeight = bgTailHeight;
    }

    public void setBgTopHeight(int bgTopHeight) {
        this.bgTopHeight = bgTopHeight;
    }

    public void setMouldWidth(int mouldWidth) {
        this.mouldWidth = mouldWidth;
    }

    public void setParagraphDistance(int paragraphDistance) {
        this.paragraphDistance = paragraphDistance;
    }

    public void setParagraphInfo(ArrayList<ProductTemplateParagraph> paragraphInfo) {
        this.paragraphInfo = paragraphInfo;
    }

    public void setTailInfo(ProductTemplateParagraph tailInfo) {
        this.tailInfo = tailInfo;
    }

    @Override
    public String toString() {
        return "ProductTemplateContent{" +
                "\nmouldWidth=" + mouldWidth +
                ", \nbgTopHeight=" + bgTopHeight +
                ", \nbgTailHeight=" + bgTailHeight +
                ", \nbgImageHeight=" + bgImageHeight +
                ", \nbgColor='" + bgColor + '\'' +
                ", \nparagraphDistance=" + paragraphDistance +
                ", \nparagraphInfo=" + paragraphInfo +
                ", \ntailInfo=" + tailInfo +
                '}';
    }
}
