/*
 * Declares the Retrofit endpoints used by the message screens: five form-encoded POSTs under
 * mobile.php/Tips, each sending a field map built by the caller and returning a Call with its
 * payload wrapped in ResultInfo. getNewCount yields a MessageNewCount, and the other four yield
 * lists of MessageListItem for the separate message categories.
 */
package com.dalnezo.makefont.main.message;

import com.dalnezo.makefont.commbean.MessageListItem;
import com.dalnezo.makefont.commbean.MessageNewCount;
import com.dalnezo.makefont.commbean.ResultInfo;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.ArrayList;
import java.util.Map;

/**
 * Each method only builds a Call; no request goes out until the caller executes or enqueues it.
 */
public interface MessageApi {

    /**
     * 获取最新的数量
     */
    @POST("mobile.php/Tips/get_newcount")
    @FormUrlEncoded
    Call<ResultInfo<MessageNewCount>> getNewCount(@FieldMap Map<String, Object> params);

    /**
     *  获取关注数据
     */
    @POST("mobile.php/Tips/get_gzmsglist")
    @FormUrlEncoded
    Call<ResultInfo<ArrayList<MessageListItem>>> getFollowMessages(@FieldMap Map<String, Object> params);

    /**
     * 助力笔迹消息列表
     */
    @POST("mobile.php/Tips/get_assmsglist")
    @FormUrlEncoded
    Call<ResultInfo<ArrayList<MessageListItem>>> getAssMessages(@FieldMap Map<String, Object> params);

    /**
     * 获取字库制作消息列表
     */
    @POST("mobile.php/Tips/get_zikumakelist")
    @FormUrlEncoded
    Call<ResultInfo<ArrayList<MessageListItem>>> getZikuMakeMessages(@FieldMap Map<String, Object> params);

    /**
     * 获取点赞消息列表
     */
    @POST("mobile.php/Tips/get_zanmsglist")
    @FormUrlEncoded
    Call<ResultInfo<ArrayList<MessageListItem>>> getZanMessages(@FieldMap Map<String, Object> params);
}
