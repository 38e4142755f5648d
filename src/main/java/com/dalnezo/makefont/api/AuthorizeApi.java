/*
 * Declares the Retrofit calls for business authorization: categories, prices, order files and
 * email export. Each method returns an unexecuted Call whose body is parsed as CommonResponse of
 * the given model, and the form-encoded ones send their @Field values as the request body.
 */
package com.dalnezo.makefont.api;

import com.dalnezo.makefont.authorize.model.ModelAuthorizePriceResp;
import com.dalnezo.makefont.authorize.model.ModelOrderFileResp;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.ModelAuthorizeCategory;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AuthorizeApi {

    @POST("/font/business/auth/getBusinessAuthType.json")
    Call<CommonResponse<ModelAuthorizeCategory>> getAuthorizeCategories();

    /**
     * commodityIdListJson is sent as one form value, so the caller must serialize the id list to
     * JSON text before calling.
     */
    @FormUrlEncoded
    @POST("/font/order/getCommodityIdListPrice.json")
    Call<CommonResponse<ModelAuthorizePriceResp>> getPriceList(@Field("commodityIdListJson") String commodityIdListJson, @Field("commodityType") int commodityType);

    @FormUrlEncoded
    @POST("/font/order/getOrderFile.json")
    Call<CommonResponse<ModelOrderFileResp>> getOrderFile(@Field("orderNumber") String orderNumber);

    /**
     * The raw CommonResponse type leaves the payload's type open, since the caller uses only the
     * status.
     */
    @FormUrlEncoded
    @POST("/font/font/export/byEmail.json")
    Call<CommonResponse> exportByEmail(@Field("orderNumber") String orderNumber);
}
