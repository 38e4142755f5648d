/*
 * Declares Retrofit endpoints for saving and fetching invoice details tied to an order number.
 * Both save methods post to the same path: one sends an invoice header and taxpayer number, the
 * other an invoice id plus company, registration, bank and proveFile fields. Any null argument is
 * left out of the form.
 */
package com.dalnezo.makefont.api;

import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.InvoiceInfoResp;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Every path starts with a slash, so it resolves against the host root and ignores any path in the
 * base URL; invoiceType is an int and is therefore always sent.
 */
public interface InvoiceApi {

    // 保存发票信息
    @FormUrlEncoded
    @POST("/font/invoice/saveInvoiceInfo.json")
    Call<CommonResponse<InvoiceInfoResp>> saveInvoiceInfo(@Field("invoiceType") int invoiceType, @Field("orderNumber") String orderNumber, @Field("invoiceHeader") String invoiceHeader, @Field("taxpayerNumber") String taxpayerNumber, @Field("recipient") String recipient, @Field("phoneNumber") String phoneNumber, @Field("address") String address);

    // 根据订单id查询发票信息
    @FormUrlEncoded
    @POST("/font/invoice/getInvoiceInfoById.json")
    Call<CommonResponse<InvoiceInfoResp>> getInvoiceInfoById(@Field("orderNumber") String orderNumber);

    // 保存公司的发票信息
    @FormUrlEncoded
    @POST("/font/invoice/saveInvoiceInfo.json")
    Call<CommonResponse<InvoiceInfoResp>> saveInvoiceInfoWithCompany(@Field("invoiceType") int invoiceType, @Field("orderNumber") String orderNumber, @Field("invoiceId") String invoiceId, @Field("taxpayerNumber") String taxpayerNumber, @Field("recipient") String recipient, @Field("phoneNumber") String phoneNumber, @Field("address") String address,@Field("companyName") String companyName,@Field("registerAddress") String registerAddress,@Field("registerPhone") String registerPhone,@Field("bankName") String bankName,@Field("bankNumber") String bankNumber,@Field("proveFile") String proveFile);


}
