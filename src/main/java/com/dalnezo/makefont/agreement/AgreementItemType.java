/*
 * Lists the four agreement item kinds, each paired with a fixed numeric code.
 */
package com.dalnezo.makefont.agreement;

public enum AgreementItemType {
    TYPE_CONTENT(0),
    TYPE_TITLE (1),
    TYPE_SUB_TITLE (2),
    TYPE_IMAGE (3);

    private final int type;

    AgreementItemType(int type){
        this.type= type;
    }
}
