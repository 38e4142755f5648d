/*
 * Plain data holder whose public fields carry the order id, the order number and the stored letter
 * path.
 */
package com.dalnezo.makefont.authorize.model;

/**
 * 提交授权书后返回的数据
 */
public class ModelOrderFileResp {

    public String orderId;

    public String orderNumber;
    /**
     * 存储授权书的文件路径
     */
    public String filePath;
}
