/*
 * Holds the list of copybook template entries.
 */
package com.dalnezo.makefont.commbean;

import java.util.List;

/***   模板纸张列表   ***/
public class ModelLetterPaperList {

    public List<ModelLetterPaperInfo> TemplateList;


}
