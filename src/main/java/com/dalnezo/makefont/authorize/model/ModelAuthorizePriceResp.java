/*
 * Price response: one price string that applies to the listed commodity ids.
 */
package com.dalnezo.makefont.authorize.model;

import java.util.List;

public class ModelAuthorizePriceResp {

    public List<String> commodityIdList;

    /**
     * 商品价格
     */
    public String price;
}
