/*
 * Holds the search labels as a list of nested ModelLabel entries, each an ID paired with a display
 * name.
 */
package com.dalnezo.makefont.javaBean;

import java.util.List;

/**
 * 搜索标签
 *
 */
public class ModelSearchLabels {
    public static class ModelLabel {
        /**
         * 标签Id
         */
        public String labelId;
        /**
         * 标签名称
         */
        public String labelName;
    }

    /**
     * 标签集合
     */
    public List<ModelLabel> labelList;
}
