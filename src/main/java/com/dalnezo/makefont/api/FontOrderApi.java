/*
 * Declares the Retrofit calls for font orders, authorization files, signing and the shopping cart.
 * Every call except getShopCartFontIds is form-encoded, and each returns a Call of CommonResponse.
 * The string inside @Field is the name the server receives, and it sometimes differs from the Java
 * parameter name. Object is used as the payload type where only the status is read.
 */
package com.dalnezo.makefont.api;

import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.javaBean.AuthorizationStatus;
import com.dalnezo.makefont.javaBean.FontCreateOrders;
import com.dalnezo.makefont.javaBean.ModelShoppingList;
import com.dalnezo.makefont.javaBean.PersonalCardInfoSubmitted;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FontOrderApi {

    /**
     * pageNum is a String and pageSize an int, but both go out as form text, so page 1 with size
     * 20 sends pageNum=1&pageSize=20.
     */
    @FormUrlEncoded
    @POST("/font/getFontOrderAndCommodityList.json")
    Call<CommonResponse<FontCreateOrders>> getOrderCommodityList(@Field("pageNum") String pageNum, @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("/font/business/auth/sendAuthFile.json")
    Call<CommonResponse<Object>> sendAuthFile(@Field("authId") String authId);

    /**
     * sendAddrId is posted under the field name "address"; the other six parameters keep their own
     * names.
     */
    @FormUrlEncoded
    @POST("/font/sign/fullSign.json")
    Call<CommonResponse<Object>> fullSign(@Field("fontId") String fontId
            , @Field("address") String sendAddrId
            , @Field("accountName") String accountName
            , @Field("accountBank") String accountBank
            , @Field("accountNumber") String accountNumber
            , @Field("mainCard") String mainCard
            , @Field("email") String email);

    /**
     * The notificationId parameter is sent as "orderNumber", so callers must pass the order number
     * here.
     */
    @FormUrlEncoded
    @POST("/font/business/auth/checkAuthState.json")
    Call<CommonResponse<AuthorizationStatus>> checkAuthState(@Field("orderNumber") String notificationId);

    @FormUrlEncoded
    @POST("/font/sign/getSign.json")
    Call<CommonResponse<PersonalCardInfoSubmitted>> getSign(@Field("fontId") String fontId);

    @FormUrlEncoded
    @POST("/font/business/auth/saveAuthProof.json")
    Call<CommonResponse<Object>> saveAuthProof(@Field("picUrl") String picUrl, @Field("orderNumber") String orderNumber);

    @FormUrlEncoded
    @POST("/font/shopCar/addFontIdToShopCar.json")
    Call<CommonResponse<ModelShoppingList>> addToShopCart(@Field("fontId") String fontId);

    @FormUrlEncoded
    @POST("/font/shopCar/deleteFromShopCar.json")
    Call<CommonResponse<ModelShoppingList>> removeFromShopCart(@Field("fontId") String fontId);

    @FormUrlEncoded
    @POST("/font/shopCar/getFontListFromShopCar.json")
    Call<CommonResponse<ModelShoppingList>> getShopCartFonts(@Field("fontId") String fontId, @Field("pageSize") int pageSize);

    @POST("/font/shopCar/getFontIdListByUserId.json")
    Call<CommonResponse<ModelShoppingList>> getShopCartFontIds();

    /**
     * Here the same notificationId parameter name is sent as "authId", unlike checkAuthState.
     */
    @FormUrlEncoded
    @POST("/font/business/auth/getAuthFilePath.json")
    Call<CommonResponse<AuthorizationStatus>> getAuthFilePath(@Field("authId") String notificationId);
}
