/*
 * Holds a serializable list of font-creation orders. Each order carries commodity, status and
 * amount strings, nested commodity items and authorization type entries. Each order also turns its
 * type and status codes into display labels.
 */
package com.dalnezo.makefont.javaBean;

import com.dalnezo.makefont.commbean.ModelAuthorizeCategory;

import java.io.Serializable;
import java.util.ArrayList;

public class FontCreateOrders implements Serializable {
    /**
     * Fixed serial version ids keep previously serialized instances readable. Changing them makes
     * deserialization of those instances fail.
     */
    private static final long serialVersionUID = -581443322364919986L;

    public ArrayList<FontCreateOrdersItem> FontOrderList;

    public static class FontCreateOrdersItem  implements Serializable{
        private static final long serialVersionUID = -581443322364919946L;

//        商品id
        public String commodityId;
//        字体名
        public String fontName;
//        商品类型
        public String commodityType;
//        订单id
        public String orderId;
//        订单号
        public String orderNum;
//        创建时间
        public String orderCreateTime;
//        订单状态
        public String orderStatus;
//        订单金额
        public String payAmount;
//        商品详情
        public ArrayList<FontCreateOrdersCommodityItem> orderCommodityList;

        public ArrayList<ModelAuthorizeCategory.ItemInfo> authTypeItemList;

        /**
         * Codes "1" and "7" both mean the font-making service and "2" means font modification. Any
         * other code gives an empty label. commodityType must be non-null, because switching on a
         * null String throws NullPointerException.
         */
        public String getPayCommodityType(){
            switch (commodityType){
                case "1":
                case "7":
                    return "造字服务";
                case "2":
                    return "修改字体";
            }
            return "";
        }

        /**
         * Both "0" and "1" read as payment failed and "2" as success. Every other code, for
         * example "3", reads as closed. orderStatus must be non-null, for the same switch reason.
         */
        public String getPayStatus(){
            switch (orderStatus){
                case "1":
                case "0":
                    return "支付失败";
                case "2":
                    return "支付成功";
            }
            return "支付关闭";
        }

    }

    public static class FontCreateOrdersCommodityItem implements Serializable{
        public String commodityId;
        public String commodityName;
        public ArrayList<FontDetailInfo.FontDetailInfoImage> showImageList;
    }
}
