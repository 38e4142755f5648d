/*
 * Holds one user work as a serializable bean: its template, images, font choices and an ordered
 * list of sections. applyTemplate copies a template's colours, background images and per-type
 * paragraph styles onto the work and its sections. It hands time sections to applyTimeStyle, which
 * also writes the current date as the section text. needSaveDraft checks the ids and sections to
 * tell whether a work whose id is still "-1" differs from the default layout. Most other members
 * are plain accessors, but getBgColor also rewrites the stored colour when it is empty or
 * transparent.
 */
package com.dalnezo.makefont.commbean;

import android.text.TextUtils;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.javaBean.FontItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Product implements Serializable {
    /**
     * 当前作品对应的模板内容
     */
    private ProductTemplate template;
    private ProductImage screenshot;
    private String shareUrl;//作品分享地址
    private String productId;//作品编号
    private ProductImage squareCover;
    private ProductImage rectangleCover;
    private String nickName;//作品的用户昵称
    private String titleName;//作品的标题
    private String actId;//作品的活动
    /**
     * Starts as an empty map, so getFonts returns non-null until setFonts replaces it, which may
     * store null.
     */
    private HashMap<String, FontItem> fonts = new HashMap<>();
    private String localPath;
    private String productDesc;//作品描述
    private ProductImage screenshotH5;
    private String fontId;//当前作品对应的字体ID
    private String fontName;//当前作品对应的字体Name
    private ProductImage bgImage;//背景图片
    private String bgColor;//背景颜色
    private ProductImage titleBg;//标题背景图片
    /**
     * Insertion order is kept; applyTemplate and needSaveDraft walk this list and act on each
     * section by its type.
     */
    private ArrayList<ProductSection> sections = new ArrayList<ProductSection>();//图文信息
    private String createFrom;//作品创建来源

    /**
     * The background image and title background are built only when the template gives a positive
     * height, using the template's unzip directory plus a fixed file name and the mould width.
     * Otherwise each is set to null, so an image from a previously applied template does not
     * remain. Paragraph indexes 0 to 3 map to title, nick, text and image sections in that order.
     */
    public void applyTemplate(ProductTemplate template) {
        ProductTemplateContent content = template.getContent();
        setBgColor(content.getBgColor());
        ProductImage bgImage = null;
        if (content.getBgImageHeight() > 0) {
            bgImage = new ProductImage();
            // The path is plain concatenation, so getUnzipDirPath must already end with a
            // separator for the file name to land inside that directory.
            bgImage.setImageUrl(template.getUnzipDirPath() + "bgImage.jpg");
            bgImage.setImageWidth(content.getMouldWidth());
            bgImage.setImageHeight(content.getBgImageHeight());
        }
        setBgImage(bgImage);
        ProductImage bgTopImage = new ProductImage();
        if (content.getBgTopHeight() > 0) {
            bgTopImage.setImageUrl(template.getUnzipDirPath() + "bgtop.png");
            bgTopImage.setImageWidth(content.getMouldWidth());
            bgTopImage.setImageHeight(content.getBgTopHeight());
            setTitleBg(bgTopImage);
        } else {
            setTitleBg(null);
        }
        // Sections of any type not matched below are left unstyled.
        for (ProductSection section : sections) {
            if (section.getSectionType() == ProductSection.TYPE_TITLE) {
                section.applyStyle(section, content.getParagraph(0));
            } else if (section.getSectionType() == ProductSection.TYPE_NICK) {
                section.applyStyle(section, content.getParagraph(1));
            } else if (section.getSectionType() == ProductSection.TYPE_TEXT) {
                section.applyStyle(section, content.getParagraph(2));
            } else if (section.getSectionType() == ProductSection.TYPE_IMAGE) {
                section.applyStyle(section, content.getParagraph(3));
            } else if (section.getSectionType() == ProductSection.TYPE_TIME) {
                applyTimeStyle(template, section);
            }
        }
        // titleMarginTop is static, so this value is shared by every section of every product, and
        // the last template applied wins. It is read after the loop, so paragraph 0 is fetched
        // even when the work has no sections.
        ProductSection.titleMarginTop = content.getParagraph(0).getMarginTop();
    }

    /**
     * Style, tail background and date text are applied in that order. The tail image follows the
     * same positive-height rule as the other backgrounds, using bgtail.png.
     */
    public void applyTimeStyle(ProductTemplate template, ProductSection section) {
        ProductTemplateContent content = template.getContent();
        ProductTemplateParagraph paragraph = content.getTailInfo();
        //改变底图
        section.applyStyle(section, paragraph);
        if (content.getBgTailHeight() > 0) {
            ProductImage bgTimeImage = new ProductImage();
            bgTimeImage.setImageUrl(template.getUnzipDirPath() + "bgtail.png");
            bgTimeImage.setImageWidth(content.getMouldWidth());
            bgTimeImage.setImageHeight(content.getBgTailHeight());
            section.setImage(bgTimeImage);
        } else {
            section.setImage(null);
        }

        //改变文本
        if (paragraph != null) {
            if (paragraph.getShowStyle() == 1) {
                //设置中文数字的时间
                Calendar instance = Calendar.getInstance();
                String year = StringUtils.digitToChinese((instance.get(Calendar.YEAR))) + "年";
                // Calendar months count from zero, so one is added: the third month, reported as
                // 2, becomes 3 before conversion.
                String month = StringUtils.toChineseTens(instance.get(Calendar.MONTH) + 1) + "月";
                String day = StringUtils.toChineseNumeral(instance.get(Calendar.DAY_OF_MONTH)) + "日";
                section.setTextInfo(year + month + day);
            } else if (paragraph.getShowStyle() == 2) {
                //设置数字的时间
                Calendar instance = Calendar.getInstance();
                String year = instance.get(Calendar.YEAR) + "年";
                String month = (instance.get(Calendar.MONTH) + 1) + "月";
                String day = instance.get(Calendar.DAY_OF_MONTH) + "日";
                section.setTextInfo(year + month + day);
            }
        } else {
            // With no tail paragraph the Chinese-numeral form is used, as for showStyle 1, and a
            // warning is logged.
            Calendar instance = Calendar.getInstance();
            String year = StringUtils.digitToChinese((instance.get(Calendar.YEAR))) + "年";
            String month = StringUtils.toChineseTens(instance.get(Calendar.MONTH) + 1) + "月";
            String day = StringUtils.toChineseNumeral(instance.get(Calendar.DAY_OF_MONTH)) + "日";
            section.setTextInfo(year + month + day);
            LogUtil.logWarning("cyl", "applyTimeStyle paragraph = null");
        }
    }

    public String getActId() {
        return actId;
    }

    /**
     * Empty values and the two fully transparent ARGB colours, whose alpha byte is 00, are
     * replaced by opaque white. The replacement is stored in the field, so calling this getter
     * changes state and later serialization sees white.
     */
    public String getBgColor() {
        if (TextUtils.isEmpty(bgColor) || "#00000000".equals(bgColor) || "#00FFFFFF".equals(bgColor)) {
            bgColor = "#FFFFFFFF";
        }
        return bgColor;
    }

    public ProductImage getBgImage() {
        return bgImage;
    }

    public String getCreateFrom() {
        return createFrom;
    }

    public String getFontId() {
        return fontId;
    }

    public String getFontName() {
        return fontName;
    }

    public HashMap<String, FontItem> getFonts() {
        return fonts;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public ProductImage getRectangleCover() {
        return rectangleCover;
    }

    public ProductImage getScreenshot() {
        return screenshot;
    }

    public ProductImage getScreenshotH5() {
        return screenshotH5;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes affect what applyTemplate and
     * needSaveDraft see.
     */
    public ArrayList<ProductSection> getSections() {
        return sections;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public ProductImage getSquareCover() {
        return squareCover;
    }

    public ProductTemplate getTemplate() {
        return template;
    }

    public ProductImage getTitleBg() {
        return titleBg;
    }

    public String getTitleName() {
        return titleName;
    }

    /**
     * Only a work whose productId equals "-1" can need a draft; any other id, including null,
     * returns false at once. A template id or font id other than "-1", or any section that differs
     * from the default, returns true as soon as it is found.
     */
    public boolean needSaveDraft() {
        if (!"-1".equals(productId)) {
            return false;
        }
        //只要模板进行了修改，则不可能与默认效果数据相符
        if (!"-1".equals(template.getId())) {
            return true;
        }
        //只要字体选过，则也不与默认数据相符
        if (!"-1".equals(fontId)) {
            return true;
        }
        // The default layout the loop looks for is an empty title, a nick equal to the session
        // user name, exactly one empty text section, no image section and a time section still
        // showing its date.
        boolean needSaveTitle = true;
        boolean needSaveAuthor = true;
        int selectItemCount = 0;
        for (ProductSection section : sections) {
            if (section.getSectionType() == ProductSection.TYPE_TITLE) {
                //作者修改过标题属于草稿
                if (!TextUtils.isEmpty(section.getTextInfo())) {
                    return true;
                }
                needSaveTitle = false;
            } else if (section.getSectionType() == ProductSection.TYPE_NICK) {
                //作者变更过非默认作者，属于草稿
                if (!UserSession.getInstance().getUserName().equals(section.getTextInfo())) {
                    return true;
                }
                needSaveAuthor = false;
            } else if (section.getSectionType() == ProductSection.TYPE_TEXT) {
                //修改了内容，非默认内容
                selectItemCount++;
                if (!TextUtils.isEmpty(section.getTextInfo())) {
                    return true;
                }
            } else if (section.getSectionType() == ProductSection.TYPE_IMAGE) {
                return true;
            } else if (section.getSectionType() == ProductSection.TYPE_TIME) {
                //修改了时间
                if (!section.isNeedShowDateText()) {
                    return true;
                }
            }
        }

        // A missing title or nick section also counts as a change from the default.
        if (needSaveTitle || needSaveAuthor) {
            return true;
        }
        // Example: an empty title, the user's own nick and two empty text sections give a count of
        // 2, so the result is true; with a single text section the method falls through to false.
        if (selectItemCount != 1) {
            return true;
        }
        return false;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgImage(ProductImage bgImage) {
        this.bgImage = bgImage;
    }

    public void setCreateFrom(String createFrom) {
        this.createFrom = createFrom;
    }

    public void setFontId(String fontId) {
        this.fontId = fontId;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFonts(HashMap<String, FontItem> fonts) {
        this.fonts = fonts;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRectangleCover(ProductImage rectangleCover) {
        this.rectangleCover = rectangleCover;
    }

    public void setScreenshot(ProductImage screenshot) {
        this.screenshot = screenshot;
    }

    public void setScreenshotH5(ProductImage screenshotH5) {
        this.screenshotH5 = screenshotH5;
    }

    public void setSections(ArrayList<ProductSection> sections) {
        this.sections = sections;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSquareCover(ProductImage squareCover) {
        this.squareCover = squareCover;
    }

    public void setTemplate(ProductTemplate template) {
        this.template = template;
    }

    public void setTitleBg(ProductImage titleBg) {
        this.titleBg = titleBg;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    /**
     * Lists only productId, template, fontId, titleName, nickName, actId and createFrom; images,
     * sections and fonts are left out.
     */
    @Override
    public String toString() {
        return "Product{" +
                "productId='" + productId + '\'' +
                ", template=" + template +
                ", fontId='" + fontId + '\'' +
                ", titleName='" + titleName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", actId='" + actId + '\'' +
                ", createFrom='" + createFrom + '\'' +
                '}';
    }
}
