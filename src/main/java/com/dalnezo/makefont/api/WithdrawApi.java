/*
 * Declares Retrofit endpoints for signed font sales and withdrawals: withdrawal history and
 * detail, signed fonts on sale, a font's signing info and sales list, updating the signing
 * agreement and applying for a withdrawal. Responses come in CommonResponse, which applyWithdraw
 * declares without a type argument.
 */
package com.dalnezo.makefont.api;

import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.javaBean.CarryDetailInfo;
import com.dalnezo.makefont.javaBean.FontOrders;
import com.dalnezo.makefont.javaBean.ModelFontSaleAgreementInfo;
import com.dalnezo.makefont.javaBean.ModelFontSaleList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.List;

/**
 * All paths start with a slash and resolve against the host root. Amounts and page values are
 * Strings, so they are sent exactly as the caller formats them, and a null argument drops that
 * field from the form.
 */
public interface WithdrawApi {

    // 提现明细
    @POST("/font/sign/getWithdrawList.json")
    Call<CommonResponse<List<CarryDetailInfo>>> getWithdrawList();

    // 提现详情
    @FormUrlEncoded
    @POST("/font/sign/getWithdrawDetail.json")
    Call<CommonResponse<CarryDetailInfo>> getWithdrawDetail(@Field("withdrawId") String withdrawId);

    // 签约售卖列表
    @POST("/font/sign/getSignSaleFont.json")
    Call<CommonResponse<ModelFontSaleList>> getSignSaleFonts();

    // 获取字稿签约信息
    @FormUrlEncoded
    @POST("/font/sign/getFontSignInfo.json")
    Call<CommonResponse<ModelFontSaleAgreementInfo>> getFontSignInfo(@Field("fontId") String fontId);

    // 获取字稿的销售列表
    @FormUrlEncoded
    @POST("/font/sign/getFontSaleList.json")
    Call<CommonResponse<FontOrders>> getFontSaleList(@Field("fontId") String fontId, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize);

    // 更新字稿签约信息
    @FormUrlEncoded
    @POST("/font/sign/updateSignTreaty.json")
    Call<CommonResponse<Object>> updateSignTreaty(@Field("fontId") String fontId, @Field("userRealName") String userRealName, @Field("idNumber") String idNumber, @Field("phoneCountryCode") String phoneCountryCode, @Field("phoneNumber") String phoneNumber, @Field("treatyUrl") String treatyUrl, @Field("ocrStatePicUrl") String ocrStatePicUrl);

    // 申请提现
    @FormUrlEncoded
    @POST("/font/sign/applyWithdraw.json")
    Call<CommonResponse> applyWithdraw(@Field("bankName") String bankName, @Field("bankNumber") String bankNumber, @Field("canWithdrawAmount") String canWithdrawAmount, @Field("identityNumber") String identityNumber, @Field("realAmount") String realAmount, @Field("taxAmount") String taxAmount, @Field("userName") String userName);

}
