/*
 * Lists the template paper categories by id and name.
 */
package com.dalnezo.makefont.commbean;

import java.util.List;

/***   模板纸张分类   ***/
public class ModelLetterPaperCategory {

    /**
     * Holds the category entries, each with a type id and a type name.
     */
    public List<PaperCategory> TemplateTypeList;

    public static class PaperCategory{
        public String templateTypeId;
        public String templateTypeName;
    }
}
