/*
 * Holds the layout and content of one paragraph of a product template: its kind, font, colour,
 * alignment, outer and text margins, date display, and either text or an image reference.
 * convertByNoteSection fills it from a ProductSection. It copies the section's type and content
 * first, then the shared styling fields. It never touches marginTopIfTopIsImage, so a value set
 * earlier through that setter survives conversion. Being Serializable under a fixed
 * serialVersionUID, every field is part of its serialized form, and toString prints every field
 * for logging.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;

public class ProductTemplateParagraph implements Serializable {

    /**
     * Paragraph kind codes stored in type. convertByNoteSection writes the same numbers 0 to 3 as
     * literals rather than through these fields, so both places must change together if a code
     * changes.
     */
    public static int TYPE_TITLE = 0;
    public static int TYPE_NICK = 1;
    public static int TYPE_TEXT = 2;
    public static int TYPE_IMAGE = 3;
    private static final long serialVersionUID = 3740202670159405144L;
    /**
     * convertByNoteSection sets this to 0 to 3 when the section type matches one of the four
     * cases. A new instance starts at 0, the same value as TYPE_TITLE.
     */
    private int type;
    private int fontSize;
    private String fontColor;
    private String fontHintColor;
    private String fontTypefaceId;
    /**
     * convertByNoteSection sets this to 1 when the section is bold and to 0 otherwise.
     */
    private int fontStyle;
    /**
     * Alignment code after the remapping in convertByNoteSection, where section codes 1 and 2
     * trade places.
     */
    private int fontAlign;
    private int marginLeft;
    private int marginRight;
    private int marginTop;
    private int marginBottom;
    /**
     * Not filled by convertByNoteSection; only its setter changes it.
     */
    private int marginTopIfTopIsImage;
    /**
     * Holds 0 when the section reports true for isNeedShowDateText and 1 when it reports false.
     */
    private int needShowDateText;
    private int textMarginTop;
    private int textMarginLeft;
    private int textMarginRight;
    private int textMarginBottom;
    private int showStyle;

    /**
     * For a title, nick or text paragraph this is the section's text. For an image paragraph it is
     * only the file name part of the image URL.
     */
    private String content;

    /**
     * Image width and height joined by an underscore, so 640 and 480 give "640_480". Set only for
     * image paragraphs; other paragraphs keep whatever value was there before.
     */
    private String contentImgSize;
    private float contentImgScale;


    @Override
    public String toString() {
        return "ProductTemplateParagraph{" +
                "type=" + type +
                ", fontSize=" + fontSize +
                ", fontColor='" + fontColor + '\'' +
                ", fontHintColor='" + fontHintColor + '\'' +
                ", fontTypefaceId='" + fontTypefaceId + '\'' +
                ", fontStyle=" + fontStyle +
                ", fontAlign=" + fontAlign +
                ", marginLeft=" + marginLeft +
                ", marginRight=" + marginRight +
                ", marginTop=" + marginTop +
                ", marginBottom=" + marginBottom +
                ", marginTopIfTopIsImage=" + marginTopIfTopIsImage +
                ", needShowDateText=" + needShowDateText +
                ", textMarginTop=" + textMarginTop +
                ", textMarginLeft=" + textMarginLeft +
                ", textMarginRight=" + textMarginRight +
                ", textMarginBottom=" + textMarginBottom +
                ", showStyle=" + showStyle +
                ", content='" + content + '\'' +
                ", contentImgSize='" + contentImgSize + '\'' +
                ", contentImgScale=" + contentImgScale +
                '}';
    }

    /**
     * Overwrites this paragraph with data from section; a null section leaves every field as it
     * was. The section type picks the type code and content. A type matching none of the four
     * constants leaves type and content unchanged but still copies all styling fields. For an
     * image section, getImage and its URL must be non-null, since both are dereferenced without
     * checks.
     */
    public void convertByNoteSection(ProductSection section) {
        if (section != null) {
            if (section.getSectionType() == ProductSection.TYPE_TITLE) {
                this.setType(0);
                this.setContent(section.getTextInfo());
            } else if (section.getSectionType() == ProductSection.TYPE_NICK) {
                this.setType(1);
                this.setContent(section.getTextInfo());
            } else if (section.getSectionType() == ProductSection.TYPE_TEXT) {
                this.setType(2);
                this.setContent(section.getTextInfo());
            } else if (section.getSectionType() == ProductSection.TYPE_IMAGE) {
                this.setType(3);
                ProductImage productImage = section.getImage();
                String imgUrl = productImage.getImageUrl();
                // Keeps the text after the last slash, so "a/b/pic.png" gives "pic.png". A URL
                // with no slash has lastIndexOf -1, so the whole string is kept.
                this.setContent(imgUrl.substring(imgUrl.lastIndexOf("/") + 1));

                this.setContentImgSize(productImage.getImageWidth() + "_" + productImage.getImageHeight());
                this.setContentImgScale(productImage.getImageScale());

            }
            this.setFontTypefaceId(section.getFontId());
            // Narrowed by a cast, so any fractional part is truncated toward zero; for example,
            // 14.7 becomes 14.
            this.setFontSize((int) section.getFontSize());
            this.setFontColor(section.getTextColor());
            this.setFontHintColor(section.getTextHintColor());
            // Only an isBold value of exactly 1 counts as bold; values such as 2 or -1 store 0.
            this.setFontStyle(section.getIsBold() == 1 ? 1 : 0);
            // Swaps codes 1 and 2 between the section and this paragraph; 0 and every other value
            // pass through unchanged. Section 1 becomes 2, section 2 becomes 1, and section 3
            // stays 3.
            if (section.getAlignType() == 0) {
                this.setFontAlign(0);
            } else if (section.getAlignType() == 1) {
                this.setFontAlign(2);
            } else if (section.getAlignType() == 2) {
                this.setFontAlign(1);
            } else {
                this.setFontAlign(section.getAlignType());
            }
            this.setMarginTop(section.getMarginTop());
            this.setMarginBottom(section.getMarginBottom());
            this.setMarginLeft(section.getMarginLeft());
            this.setMarginRight(section.getMarginRight());

            this.setTextMarginTop(section.getTextMarginTop());
            this.setTextMarginBottom(section.getTextMarginBottom());
            this.setTextMarginLeft(section.getTextMarginLeft());
            this.setTextMarginRight(section.getTextMarginRight());
            // A section that needs the date text stores 0; one that does not stores 1.
            this.setNeedShowDateText(section.isNeedShowDateText() == true ? 0 : 1);

            this.setShowStyle(section.getDateStyle());
        }
    }

    public String getContent() {
        return content;
    }


    public float getContentImgScale() {
        return contentImgScale;
    }


    public String getContentImgSize() {
        return contentImgSize;
    }


    public int getFontAlign() {
        return fontAlign;
    }


    public String getFontColor() {
        return fontColor;
    }


    public String getFontHintColor() {
        return fontHintColor;
    }


    public int getFontSize() {
        return fontSize;
    }


    public int getFontStyle() {
        return fontStyle;
    }


    public String getFontTypefaceId() {
        return fontTypefaceId;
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

    public int getMarginTopIfTopIsImage() {
        return marginTopIfTopIsImage;
    }


    public int getNeedShowDateText() {
        return needShowDateText;
    }


    public int getShowStyle() {
        return showStyle;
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


    public int getType() {
        return type;
    }


    public void setContent(String content) {
        this.content = content;
    }


    public void setContentImgScale(float contentImgScale) {
        this.contentImgScale = contentImgScale;
    }


    public void setContentImgSize(String contentImgSize) {
        this.contentImgSize = contentImgSize;
    }


    public void setFontAlign(int fontAlign) {
        this.fontAlign = fontAlign;
    }


    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }


    public void setFontHintColor(String fontHintColor) {
        this.fontHintColor = fontHintColor;
    }


    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }


    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }


    public void setFontTypefaceId(String fontTypefaceId) {
        this.fontTypefaceId = fontTypefaceId;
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

    public void setMarginTopIfTopIsImage(int marginTopIfTopIsImage) {
        this.marginTopIfTopIsImage = marginTopIfTopIsImage;
    }


    public void setNeedShowDateText(int needShowDateText) {
        this.needShowDateText = needShowDateText;
    }


    public void setShowStyle(int showStyle) {
        this.showStyle = showStyle;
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


    public void setType(int type) {
        this.type = type;
    }
}
