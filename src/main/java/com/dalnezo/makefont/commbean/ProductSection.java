/*
 * Holds one block of an editable product page (title, nickname, body text, image or date) with its
 * font, colour, alignment, margin and date settings, and is Serializable so sections can be passed
 * or stored as objects. convertByParagraph builds a section from a template paragraph: it sets the
 * type and content first, then the font id, then calls applyStyle to copy sizes, colours,
 * alignment, margins and date options. generateDefaultSection builds a plain left-aligned section
 * instead. The static range arrays and step helpers give the allowed font sizes and image scales.
 * The colour getters write a default colour into the field on first read, so later reads see that
 * default instead of an empty value.
 */
package com.dalnezo.makefont.commbean;

import android.graphics.Color;
import android.view.Gravity;

import com.dalnezo.makefont.util2.CharSequenceUtil;

import java.io.Serializable;

public class ProductSection implements Serializable {

    private static final long serialVersionUID = 5823948171216265721L;

    /**
     * Marker annotation on the section type getter and setter parameter; it declares no members
     * and performs no check of its own, so any int can still be stored.
     */
    public @interface SectionType {
    }

    /**
     * Section kinds stored in sectionType; convertByParagraph maps the paragraph types onto these,
     * and getTextSizeRange picks a font size list from them.
     */
    public static final int TYPE_TITLE = 1;//文章题目
    public static final int TYPE_NICK = 2;//文章昵称、作者备注
    public static final int TYPE_TEXT = 3;//正文
    public static final int TYPE_IMAGE = 4;//图片
    public static final int TYPE_TIME = 5;//日期

    /**
     * Alignment codes kept in alignType and turned into Android Gravity flags by
     * getTextViewGravity; the order differs from the template paragraph codes, where 1 means
     * centred and 2 means right.
     */
    public static final int TEXT_ALIGN_LEFT = 0;//左对齐
    public static final int TEXT_ALIGN_RIGHT = 1;//右对齐
    public static final int TEXT_ALIGN_MIDDLE = 2;//居中对齐
    public static final int TEXT_ALIGN_FILL_HOR = 3;//水平充满，左右对齐

    /**
     * Static, so one value is shared by every section in the process rather than stored per
     * instance or serialized.
     */
    public static int titleMarginTop;

    /**
     * Allowed font sizes per section type, chosen by getTextSizeRange; any type other than title,
     * nick or text, including image, gets the single date size 18.
     */
    public static final float[] SIZE_TITLE_RANGE = new float[]{28, 32, 34, 36};//标题字体大小
    public static final float[] SIZE_NIKE_RANGE = new float[]{16, 18, 20, 22};//昵称字体大小
    public static final float[] SIZE_TEXT_RANGE = new float[]{22, 24, 28, 32};//文本字体大小
    public static final float[] SIZE_TIME_RANGE = new float[]{18};//日期字体大小
    /**
     * Image scale steps in ascending order; correctImageScaleValue and the two step helpers
     * compare against these entries with exact float equality, so a scale must be stored as one of
     * these literals to be stepped.
     */
    public static final float[] IMAGE_SCALE_RANGE = new float[]{0.4f, 0.55f, 0.7f, 0.85f, 1.0f};//图片的缩放比例

    private int sectionType;

    //字体相关的
    private String fontId;
    private String fontLocalPath;
    private String fontName;
    private String textColor;
    private String textHint;
    private String textHintColor;
    private float fontSize;
    private int alignType;
    private int isBold;
    private int isItalic;
    private int isUnderline;
    private int status;
    private boolean isPreview;
    private boolean isMoveSelectionFirst;
    private boolean isSelected;
    //边框相关属性
    private int marginLeft;
    private int marginRight;
    private int marginTop;
    private int marginBottom;

    //相对于整个框的边框
    private int textMarginLeft;
    private int textMarginRight;
    private int textMarginTop;
    private int textMarginBottom;


    private String textInfo;
    private ProductImage image;
    private float imageZoom;


    /**
     * Filled by applyStyle, where a paragraph value of 0 means show.
     */
    private boolean needShowDateText;//是否显示日期
    private int dateStyle;//显示的时间模板

    /**
     * Copies the paragraph's style onto the given section, which need not be this one; a null
     * paragraph leaves the section untouched. Bold becomes 1 only when the paragraph font style is
     * exactly 1. Alignment codes are remapped: paragraph 0 becomes left (0), 1 becomes middle (2),
     * 2 becomes right (1), and any other value, such as 3, is stored unchanged, where 3 lines up
     * with TEXT_ALIGN_FILL_HOR.
     */
    public void applyStyle(ProductSection section, ProductTemplateParagraph paragraph) {
        if (paragraph == null)
            return;
        section.setFontSize(paragraph.getFontSize());
        section.setTextColor(paragraph.getFontColor());
        section.setTextHintColor(paragraph.getFontHintColor());
        section.setIsBold(paragraph.getFontStyle() == 1 ? 1 : 0);//0普通 ，1 加粗
        //文字水平方向对齐方式 0靠左、1居中、2靠右 b端:"0" 靠左 B端:"1" 居中 B端:"2" 靠右
        if (paragraph.getFontAlign() == 0) {
            section.setAlignType(ProductSection.TEXT_ALIGN_LEFT);
        } else if (paragraph.getFontAlign() == 1) {
            section.setAlignType(ProductSection.TEXT_ALIGN_MIDDLE);
        } else if (paragraph.getFontAlign() == 2) {
            section.setAlignType(ProductSection.TEXT_ALIGN_RIGHT);
        } else {
            section.setAlignType(paragraph.getFontAlign());
        }

        section.setMarginTop(paragraph.getMarginTop());
        section.setMarginBottom(paragraph.getMarginBottom());
        section.setMarginLeft(paragraph.getMarginLeft());
        section.setMarginRight(paragraph.getMarginRight());

        section.setTextMarginTop(paragraph.getTextMarginTop());
        section.setTextMarginBottom(paragraph.getTextMarginBottom());
        section.setTextMarginLeft(paragraph.getTextMarginLeft());
        section.setTextMarginRight(paragraph.getTextMarginRight());

        // Inverted mapping: a paragraph value of 0 turns date text on, and any other value turns
        // it off.
        section.setNeedShowDateText((paragraph.getNeedShowDateText() == 0));
        section.setDateStyle(paragraph.getShowStyle());
    }

    /**
     * Fills this section from a template paragraph. The three text kinds copy the content as text,
     * while an image paragraph builds a ProductImage whose URL is baseUrl followed by the content.
     * A paragraph of any other type leaves sectionType and text as they were but still receives
     * the font id and style. applyStyle runs last, so its values override anything set earlier.
     */
    public void convertByParagraph(ProductTemplateParagraph paragraph, String baseUrl) {
        if (paragraph.getType() == ProductTemplateParagraph.TYPE_TITLE) {
            setSectionType(ProductSection.TYPE_TITLE);
            setTextInfo(paragraph.getContent());
        } else if (paragraph.getType() == ProductTemplateParagraph.TYPE_NICK) {
            setSectionType(ProductSection.TYPE_NICK);
            setTextInfo(paragraph.getContent());
        } else if (paragraph.getType() == ProductTemplateParagraph.TYPE_TEXT) {
            setSectionType(ProductSection.TYPE_TEXT);
            setTextInfo(paragraph.getContent());
        } else if (paragraph.getType() == ProductTemplateParagraph.TYPE_IMAGE) {
            setSectionType(ProductSection.TYPE_IMAGE);
            ProductImage image = new ProductImage();
            image.setImageUrl(baseUrl + paragraph.getContent());
            // The size is read as width_height. For "640_480" the width becomes 640 and the height
            // 480, and the paragraph scale is applied. Any other number of parts leaves size and
            // scale unset, and non-numeric parts make Integer.parseInt throw
            // NumberFormatException.
            String size = paragraph.getContentImgSize();
            String[] sizeSplits = size.split("_");
            if (sizeSplits.length == 2) {
                image.setImageWidth(Integer.parseInt(sizeSplits[0]));
                image.setImageHeight(Integer.parseInt(sizeSplits[1]));
                image.setImageScale(paragraph.getContentImgScale());
            }
            setImage(image);
        }
        setFontId(paragraph.getFontTypefaceId());
        applyStyle(this, paragraph);
    }

    /**
     * Returns the value if it exactly equals an entry of IMAGE_SCALE_RANGE, otherwise the largest
     * step: 0.55 stays 0.55, while 0.5 becomes 1.0.
     */
    public static float correctImageScaleValue(float value) {
        for (int i = 0; i < IMAGE_SCALE_RANGE.length; i++) {
            if (IMAGE_SCALE_RANGE[i] == value) {
                return value;
            }
        }
        return IMAGE_SCALE_RANGE[IMAGE_SCALE_RANGE.length - 1];
    }

    /**
     * Returns the next smaller scale step: 0.7 gives 0.55, and the smallest step 0.4 stays 0.4. A
     * value not in the range, such as 0.5, comes back unchanged.
     */
    public static float findImageNextScaleDownValue(float value) {
        float result = value;
        for (int i = 0; i < IMAGE_SCALE_RANGE.length; i++) {
            if (value == IMAGE_SCALE_RANGE[i]) {
                if (i == 0) {
                    result = IMAGE_SCALE_RANGE[0];
                } else {
                    result = IMAGE_SCALE_RANGE[i - 1];
                }
                break;
            }
        }
        return result;
    }

    /**
     * Mirror of the step-down helper: 0.7 gives 0.85, the top step 1.0 stays 1.0, and an unmatched
     * value comes back unchanged.
     */
    public static float findImageNextScaleUpValue(float value) {
        float result = value;
        for (int i = 0; i < IMAGE_SCALE_RANGE.length; i++) {
            if (value == IMAGE_SCALE_RANGE[i]) {
                if (i == IMAGE_SCALE_RANGE.length - 1) {
                    result = IMAGE_SCALE_RANGE[i];
                } else {
                    result = IMAGE_SCALE_RANGE[i + 1];
                }
                break;
            }
        }
        return result;
    }

    /**
     * Uses "-1" as the font id when none is given.
     */
    public static ProductSection generateDefaultSection(int type) {
        return generateDefaultSection(type, "-1");
    }

    /**
     * Builds a left-aligned section with size 22 (the first text size step), #202020 text and
     * #999999 hint; margins, text and image stay at their zero or null defaults.
     */
    public static ProductSection generateDefaultSection(int type, String fontId) {
        ProductSection section = new ProductSection();
        section.setSectionType(type);
        section.setAlignType(ProductSection.TEXT_ALIGN_LEFT);
        section.setFontSize(22);
        section.setTextColor("#202020");
        section.setTextHintColor("#999999");
        section.setFontId(fontId);
        return section;
    }

    public int getAlignType() {
        return alignType;
    }

    public int getDateStyle() {
        return dateStyle;
    }

    public String getFontId() {
        return fontId;
    }

    public String getFontLocalPath() {
        return fontLocalPath;
    }

    public String getFontName() {
        return fontName;
    }

    public float getFontSize() {
        return fontSize;
    }

    public ProductImage getImage() {
        return image;
    }

    public float getImageZoom() {
        return imageZoom;
    }

    public int getIsBold() {
        return isBold;
    }

    public int getIsItalic() {
        return isItalic;
    }

    public int getIsUnderline() {
        return isUnderline;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public
    @SectionType
    int getSectionType() {
        return sectionType;
    }

    public int getStatus() {
        return status;
    }

    /**
     * When the stored colour is empty, writes #FF000000 into the field, so the default persists
     * and later appears in toString and serialized copies.
     */
    public String getTextColor() {
        if (CharSequenceUtil.isEmpty(textColor)) {
            textColor = "#FF000000";
        }
        return textColor;
    }

    /**
     * Parses the colour string with Color.parseColor; any parse failure, such as an unknown colour
     * name, falls back to opaque black.
     */
    public int getTextColorInt() {
        try {
            return Color.parseColor(getTextColor());
        } catch (Exception e) {
            return Color.BLACK;
        }
    }

    public String getTextHint() {
        return textHint;
    }

    /**
     * Same write-on-read default as getTextColor, using #FF999999.
     */
    public String getTextHintColor() {
        if (CharSequenceUtil.isEmpty(textHintColor)) {
            textHintColor = "#FF999999";
        }
        return textHintColor;
    }

    /**
     * Falls back to black, not the #FF999999 hint default, when parsing fails.
     */
    public int getTextHintColorInt() {
        try {
            return Color.parseColor(getTextHintColor());
        } catch (Exception e) {
            return Color.BLACK;
        }
    }

    public String getTextInfo() {
        return textInfo;
    }

    public int getTextMarginBottom() {
        return textMarginBottom;
    }

    public int getTextMarginLeft() {
        return textMarginLeft;
    }

    public int getTextMarginRight() {
        return textMarginRight;
    }

    public int getTextMarginTop() {
        return textMarginTop;
    }

    /**
     * The initial title value is always replaced by one of the branches below.
     */
    public float[] getTextSizeRange() {
        float[] range = SIZE_TITLE_RANGE;
        if (sectionType == TYPE_TITLE) {
            range = SIZE_TITLE_RANGE;
        } else if (sectionType == TYPE_NICK) {
            range = SIZE_NIKE_RANGE;
        } else if (sectionType == TYPE_TEXT) {
            range = SIZE_TEXT_RANGE;
        } else {
            range = SIZE_TIME_RANGE;
        }
        return range;
    }

    /**
     * Maps alignType to a Gravity flag; any code outside the four alignment constants yields
     * Gravity.START.
     */
    public int getTextViewGravity() {
        int gravity = Gravity.START;
        switch (alignType) {
            case TEXT_ALIGN_LEFT:
                gravity = Gravity.START;
                break;
            case TEXT_ALIGN_MIDDLE:
                gravity = Gravity.CENTER;
                break;
            case TEXT_ALIGN_RIGHT:
                gravity = Gravity.END;
                break;
            case TEXT_ALIGN_FILL_HOR:
                gravity = Gravity.FILL_HORIZONTAL;
                break;
        }
        return gravity;
    }

    public boolean isMoveSelectionFirst() {
        return isMoveSelectionFirst;
    }

    public boolean isNeedShowDateText() {
        return needShowDateText;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAlignType(int alignType) {
        this.alignType = alignType;
    }

    public void setDateStyle(int dateStyle) {
        this.dateStyle = dateStyle;
    }

    public void setFontId(String fontId) {
        this.fontId = fontId;
    }

    public void setFontLocalPath(String fontLocalPath) {
        this.fontLocalPath = fontLocalPath;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setImage(ProductImage image) {
        this.image = image;
    }

    public void setImageZoom(float imageZoom) {
        this.imageZoom = imageZoom;
    }

    public void setIsBold(int isBold) {
        this.isBold = isBold;
    }

    public void setIsItalic(int isItalic) {
        this.isItalic = isItalic;
    }

    public void setIsUnderline(int isUnderline) {
        this.isUnderline = isUnderline;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setMoveSelectionFirst(boolean moveSelectionFirst) {
        isMoveSelectionFirst = moveSelectionFirst;
    }

    public void setNeedShowDateText(boolean needShowDateText) {
        this.needShowDateText = needShowDateText;
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    public void setSectionType(@SectionType int sectionType) {
        this.sectionType = sectionType;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    /**
     * Stores the colour as hex without alpha. Integer.toHexString gives 8 digits whenever the
     * alpha byte is at least 0x10, so 0xFF202020 becomes "ff202020" and is cut to "#202020";
     * shorter results are kept whole. The alpha is dropped, so a translucent colour reads back as
     * opaque.
     */
    public void setTextColorInt(int colorInt) {
        String color = Integer.toHexString(colorInt);
        if (color.length() == 8) {
            color = color.substring(2);
        }
        textColor = "#" + color;
    }

    public void setTextHint(String textHint) {
        this.textHint = textHint;
    }

    public void setTextHintColor(String textHintColor) {
        this.textHintColor = textHintColor;
    }

    /**
     * Same conversion as setTextColorInt, but stored through setTextHintColor.
     */
    public void setTextHintColorInt(int colorInt) {
        String color = Integer.toHexString(colorInt);
        if (color.length() == 8) {
            color = color.substring(2);
        }
        setTextHintColor("#" + color);
    }

    public void setTextInfo(String textInfo) {
        this.textInfo = textInfo;
    }

    public void setTextMarginBottom(int textMarginBottom) {
        this.textMarginBottom = textMarginBottom;
    }

    public void setTextMarginLeft(int textMarginLeft) {
        this.textMarginLeft = textMarginLeft;
    }

    public void setTextMarginRight(int textMarginRight) {
        this.textMarginRight = textMarginRight;
    }

    public void setTextMarginTop(int textMarginTop) {
        this.textMarginTop = textMarginTop;
    }

    /**
     * Lists only the type and main font fields; margins, text, image and date settings are not
     * printed.
     */
    @Override
    public String toString() {
        return "ProductSection{" +
                "\nsectionType=" + sectionType +
                ", \nfontId='" + fontId + '\'' +
                ", \nfontName='" + fontName + '\'' +
                ", \ntextColor='" + textColor + '\'' +
                ", \nfontSize=" + fontSize +
                ", \nalignType=" + alignType +
                ", \nisBold=" + isBold +
                '}';
    }
}
