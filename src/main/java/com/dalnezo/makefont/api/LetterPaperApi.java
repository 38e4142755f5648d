/*
 * Declares Retrofit endpoints for letter-paper templates: listing categories, listing the papers
 * of one type, fetching one template, paging through ordered templates and checking a template's
 * payment status. Each answer is wrapped in CommonResponse.
 */
package com.dalnezo.makefont.api;

import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.ModelLetterPaperCategory;
import com.dalnezo.makefont.commbean.ModelLetterPaperInfo;
import com.dalnezo.makefont.commbean.ModelLetterPaperList;
import com.dalnezo.makefont.commbean.ModelLetterPaperPayState;
import com.dalnezo.makefont.commbean.ModelMyLetterPaperList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * getLetterPaperType has no fields and posts an empty body; the paged call sends pageNum and
 * pageSize as decimal text, and a null typeId or templateId is left out of the form.
 */
public interface LetterPaperApi {

    // 获取信纸类型列表
    @POST("font/getLetterPaperType.json")
    Call<CommonResponse<ModelLetterPaperCategory>> getLetterPaperType();

    // 获取信纸列表
    @FormUrlEncoded
    @POST("font/getLetterPaperList.json")
    Call<CommonResponse<ModelLetterPaperList>> getLetterPaperList(@Field("typeId") String typeId);

    // 获取信纸详情
    @FormUrlEncoded
    @POST("font/getTemplateDetail.json")
    Call<CommonResponse<ModelLetterPaperInfo>> getTemplateDetail(@Field("templateId") String templateId);

    // 获取订单信纸列表
    @FormUrlEncoded
    @POST("font/getTemplateOrderList.json")
    Call<CommonResponse<ModelMyLetterPaperList>> getTemplateOrderList(@Field("pageNum") int pageNum,
                                                                      @Field("pageSize") int pageSize);

    // 获取订单信纸支付状态
    @FormUrlEncoded
    @POST("font/template/order/getTemplatePayStatus.json")
    Call<CommonResponse<ModelLetterPaperPayState>> getTemplatePayStatus(@Field("templateId") String templateId);

}
