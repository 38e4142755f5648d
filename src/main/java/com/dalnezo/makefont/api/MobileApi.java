/*
 * Declares Retrofit calls against the mobile.php endpoints, which use relative paths resolved
 * against the client's base URL. GET methods take their parameters from a QueryMap, and
 * form-encoded POSTs from a FieldMap. Each map value is sent as its string form, and Retrofit
 * rejects a map that contains a null key or value. Most responses are wrapped in ResultInfo, but
 * ProductContent and CheckWordResponse are read directly.
 */
package com.dalnezo.makefont.api;

import com.dalnezo.makefont.commbean.CheckWordResponse;
import com.dalnezo.makefont.commbean.EventBean;
import com.dalnezo.makefont.commbean.FontDetailItemPHP;
import com.dalnezo.makefont.commbean.FontSubjectBean;
import com.dalnezo.makefont.commbean.ProductContent;
import com.dalnezo.makefont.commbean.ProductTemplate;
import com.dalnezo.makefont.commbean.ProductTemplateCategory;
import com.dalnezo.makefont.commbean.ResultInfo;
import com.dalnezo.makefont.javaBean.MainMyFontsWrittenItem;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import java.util.ArrayList;
import java.util.Map;

public interface MobileApi {
    /**
     * getFontSubjects and getFontDetails share the bare "mobile.php" path, so only the entries in
     * the map decide which action the server runs.
     */
    @GET("mobile.php")
    Call<ResultInfo<ArrayList<FontSubjectBean>>> getFontSubjects(@QueryMap Map<String, Object> queryMaps);

    /**
     * updateProduction and saveProduction post the same kind of map to different actions, and both
     * return ProductContent without a ResultInfo wrapper.
     */
    @FormUrlEncoded
    @POST("mobile.php/Sjproduction/update_production")
    Call<ProductContent> updateProduction(@FieldMap Map<String, Object> queryMaps);

    /**
     * c and a are fixed in the path's query string, and entries from the map are appended after
     * them.
     */
    @GET("mobile.php?c=Paybasic&a=get_msectime")
    Call<ResultInfo<String>> getServerTime(@QueryMap Map<String, Object> queryMaps);

    @GET("mobile.php/Sjproduction/g_subject")
    Call<ResultInfo<ArrayList<ProductTemplateCategory>>> getSubjectCategories(@QueryMap Map<String, Object> queryMaps);

    @FormUrlEncoded
    @POST("mobile.php/Sjproduction/s_production")
    Call<ProductContent> saveProduction(@FieldMap Map<String, Object> queryMaps);

    @FormUrlEncoded
    @POST("mobile.php/Activity/g_act_productlist")
    Call<ResultInfo<EventBean>> getActivityProducts(@FieldMap Map<String, Object> queryMaps);

    @GET("mobile.php/Sjproduction/g_subject_model")
    Call<ResultInfo<ArrayList<ProductTemplate>>> getSubjectModels(@QueryMap Map<String, Object> queryMaps);

    @FormUrlEncoded
    @POST("mobile.php/Sjproduction/test_words")
    Call<CheckWordResponse> checkWords(@FieldMap Map<String, Object> queryMaps);

    @GET("mobile.php")
    Call<ResultInfo<ArrayList<FontDetailItemPHP>>> getFontDetails(@QueryMap Map<String, Object> queryMaps);

    /**
     * This POST also carries c and a in the URL, while the map goes in the form body.
     */
    @FormUrlEncoded
    @POST("mobile.php?c=Paybasic&a=get_myorders")
    Call<ResultInfo<ArrayList<MainMyFontsWrittenItem>>> getMyOrders(@FieldMap Map<String, Object> queryMaps);

    @FormUrlEncoded
    @POST("mobile.php?c=Paybasic&a=get_neworderdetail")
    Call<ResultInfo<ArrayList<MainMyFontsWrittenItem>>> getNewOrderDetail(@FieldMap Map<String, Object> queryMaps);
}
