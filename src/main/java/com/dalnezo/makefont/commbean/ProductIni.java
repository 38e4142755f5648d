/*
 * Serializable settings bundle with mould, mould sort and date typeface ids, a date-display flag,
 * a list of template paragraphs, an activity id and a creation source. All of them are read and
 * written through plain accessors with no checks.
 */
package com.dalnezo.makefont.commbean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductIni implements Serializable {

    private static final long serialVersionUID = -6820279912432561283L;

    private String mouldId;
    private String mouldSortId;
    private String dateTypefaceId;
    /**
     * Kept as an int with default 0, and this class gives no meaning to any particular value.
     */
    private int needShowDateText = 0;
    /**
     * Starts as an empty list, so getParagraphInfo is non-null until setParagraphInfo stores
     * another reference. The getter hands out that same list, so changes to it reach this object.
     */
    private ArrayList<ProductTemplateParagraph> paragraphInfo = new ArrayList<ProductTemplateParagraph>();
    private String actId;
    private String createFrom;//作品创建来源

    public String getActId() {
        return actId;
    }

    public String getCreateFrom() {
        return createFrom;
    }

    public String getDateTypefaceId() {
        return dateTypefaceId;
    }

    public String getMouldId() {
        return mouldId;
    }

    public String getMouldSortId() {
        return mouldSortId;
    }

    public int getNeedShowDateText() {
        return needShowDateText;
    }

    public ArrayList<ProductTemplateParagraph> getParagraphInfo() {
        return paragraphInfo;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public void setCreateFrom(String createFrom) {
        this.createFrom = createFrom;
    }

    public void setDateTypefaceId(String dateTypefaceId) {
        this.dateTypefaceId = dateTypefaceId;
    }

    public void setMouldId(String mouldId) {
        this.mouldId = mouldId;
    }

    public void setMouldSortId(String mouldSortId) {
        this.mouldSortId = mouldSortId;
    }

    public void setNeedShowDateText(int needShowDateText) {
        this.needShowDateText = needShowDateText;
    }

    public void setParagraphInfo(ArrayList<ProductTemplateParagraph> paragraphInfo) {
        this.paragraphInfo = paragraphInfo;
    }

    /**
     * Includes every field except createFrom.
     */
    @Override
    public String toString() {
        return "ProductIni{" +
                "mouldId='" + mouldId + '\'' +
                ", mouldSortId='" + mouldSortId + '\'' +
                ", dateTypefaceId='" + dateTypefaceId + '\'' +
                ", needShowDateText=" + needShowDateText +
                ", paragraphInfo=" + paragraphInfo +
                ", actId='" + actId + '\'' +
                '}';
    }
}
