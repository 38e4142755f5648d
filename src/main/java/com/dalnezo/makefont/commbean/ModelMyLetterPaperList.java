/*
 * Holds a user's copybook orders together with the related template entries.
 */
package com.dalnezo.makefont.commbean;

import java.util.List;

/**我的字帖**/
public class ModelMyLetterPaperList {

    public List<PaperOrderInfo> orderList;
    public List<ModelLetterPaperInfo> letterPaperList;

    /**
     * Holds one order. The time is kept both as the string orderTime and as the long orderDate.
     */
    public static class PaperOrderInfo {
        public String orderNum;
        public String orderPrice;//价格
        public String orderTime;//Date,订单时间
        public long orderDate;
        public String templateId;
        public String templateName;
        public String templatePic;
    }
}
