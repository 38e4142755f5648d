/*
 * Represents one line of an agreement as either an image reference or a text item with top and
 * bottom margins. The single-argument constructor makes an image item whose margins stay at 0 and
 * whose text is null. The two-argument constructor picks the margins from the type. isImage and
 * isTitle let a renderer branch on the kind.
 */
package com.dalnezo.makefont.agreement;

public class AgreementItem {
    public AgreementItemType type;
    public String text;
    public String imageAssetsPath;
    public int topMargin , bottomMargin;

    public boolean isImage() {
        return (type == AgreementItemType.TYPE_IMAGE);
    }

    public boolean isTitle() {
        return (type == AgreementItemType.TYPE_TITLE);
    }

    @Override
    public String toString() {
        return "AgreementItem{" +
                "type=" + type +
                ", text=" + text +
                ", imageAssetsPath='" + imageAssetsPath + '\'' +
                ", topMargin=" + topMargin+
                ", bottomMargin=" + bottomMargin+
                '}';
    }

    public AgreementItem(String assetsImagePath) {
        this.type = AgreementItemType.TYPE_IMAGE;
        this.imageAssetsPath = assetsImagePath;
    }

    public AgreementItem(AgreementItemType type, String text) {
        this.type = type;
        this.text = text;
        // Each type gets fixed margins, top then bottom: title 30/10, subtitle 10/10, content 0/0.
        // A TYPE_IMAGE passed here gets 10/11 but no image path, unlike one built from a path.
        switch (type) {
            case TYPE_TITLE:
                this.topMargin = 30;
                this.bottomMargin = 10;
                break;
            case TYPE_SUB_TITLE:
                this.topMargin = 10;
                this.bottomMargin = 10;
                break;
            case TYPE_CONTENT:
                this.topMargin =0;
                this.bottomMargin = 0;
                break;
            case TYPE_IMAGE:
                this.topMargin = 10;
                this.bottomMargin = 11;
                break;
        }

        return;
    }
}
