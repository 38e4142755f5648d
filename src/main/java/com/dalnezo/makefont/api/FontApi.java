/*
 * Declares the Retrofit endpoints for fonts and drafts, orders and payments, likes, searches,
 * activities, channels, banners, invoices of state and account removal; a Retrofit instance turns
 * each method into an HTTP request against its base URL. Paths under font/ mostly answer with the
 * CommonResponse envelope, while mobile.php handlers answer with ResultInfo or a type of their
 * own, so callers unwrap according to the declared return type. Methods return either a Call,
 * which is run once by execute or enqueue unless cloned, or an Observable. Several server paths
 * are declared more than once with different parameter sets.
 */
package com.dalnezo.makefont.api;

import com.dalnezo.makefont.commbean.AwardFontBean;
import com.dalnezo.makefont.commbean.AwardInfoBean;
import com.dalnezo.makefont.commbean.BannerList;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.DownloadBean;
import com.dalnezo.makefont.commbean.DynamicBean;
import com.dalnezo.makefont.commbean.DynamicBeanList;
import com.dalnezo.makefont.commbean.FavorStateBean;
import com.dalnezo.makefont.commbean.FontChannelBean;
import com.dalnezo.makefont.commbean.FontCreating;
import com.dalnezo.makefont.commbean.FontListItem;
import com.dalnezo.makefont.commbean.PersonalFontCreatePostAliyunUploadInfoResult;
import com.dalnezo.makefont.commbean.ResultInfo;
import com.dalnezo.makefont.commbean.UserTelBindStateResult;
import com.dalnezo.makefont.commbean.VoteStateBean;
import com.dalnezo.makefont.createrttf.ocr.model.ModelOCRResult;
import com.dalnezo.makefont.javaBean.BoutiqueBean;
import com.dalnezo.makefont.javaBean.FavourBean;
import com.dalnezo.makefont.javaBean.FontCreateOrders;
import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.dalnezo.makefont.javaBean.FontDir;
import com.dalnezo.makefont.javaBean.FontDraftList;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.javaBean.FontItemList;
import com.dalnezo.makefont.javaBean.FontPayStatesBean;
import com.dalnezo.makefont.javaBean.FontProductList;
import com.dalnezo.makefont.javaBean.JavaFontListHotNew;
import com.dalnezo.makefont.javaBean.JavaUseFontPageData;
import com.dalnezo.makefont.javaBean.LogOffUserBean;
import com.dalnezo.makefont.javaBean.LogOffUserCheckBean;
import com.dalnezo.makefont.javaBean.MainMakeFontList;
import com.dalnezo.makefont.javaBean.ModelFontStoreList;
import com.dalnezo.makefont.javaBean.ModelSearchLabels;
import com.dalnezo.makefont.javaBean.PayOrderBean;
import com.dalnezo.makefont.javaBean.ProductionItem;
import com.dalnezo.makefont.javaBean.SearchResultFonts;
import com.dalnezo.makefont.javaBean.SearchResultUsers;
import com.dalnezo.makefont.javaBean.SystemOnlineConfig;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface FontApi {

    // 删除字稿
    @FormUrlEncoded
    @POST("font/batchDeleteFont.json")
    Call<CommonResponse<Object>> batchDeleteFonts(@Field("fontIdList") String fontIdList);

    //获取最新字稿
    @FormUrlEncoded
    @POST("font/getNewestFontList.json")
    Call<CommonResponse<JavaFontListHotNew>> getNewestFonts(@Field("fontId") String fontId, @Field("date") String timeStamp);

    //获取最热字稿
    @FormUrlEncoded
    @POST("font/getHotFontList.json")
    Call<CommonResponse<JavaFontListHotNew>> getHotFonts(@Field("fontId") String fontId, @Field("date") String timeStamp);

    //搜索字稿标签
    @POST("/font/label/getLabelList.json")
    Call<CommonResponse<ModelSearchLabels>> getSearchLabels();

    //字稿编辑页初始化信息
    @POST("font/initFontPageInfo.json")
    Call<CommonResponse<JavaUseFontPageData>> initFontPage();


    //字稿市场的字体
    @FormUrlEncoded
    @POST("/font/fontStore/searchFontMarketList.json")
    Call<CommonResponse<ModelFontStoreList>> searchFontMarket(@Field("pageNum") int pageNum, @Field("pageSize") int pageSize, @Field("keyword") String keyword, @Field("labelIds") String labelIds, @Field("defaultWrite") String defaultWrite);

    /**
     * Unlike searchFontMarket, the data here is a bare list of FontDetailInfo; the int page values
     * are sent as their decimal text.
     */
    @FormUrlEncoded
    @POST("/font/fontStore/getFontMarketList.json")
    Call<CommonResponse<List<FontDetailInfo>>> getFontMarket(@Field("pageNum") int pageNum, @Field("pageSize") int pageSize);

    /**
     * 获取系统线上配置
     *
     * @param platform 平台
     */
    @FormUrlEncoded
    @POST("font/system/getConfigInfo.html")
    Call<CommonResponse<SystemOnlineConfig>> getSystemConfig(@Field("platform") String platform);

    /**
     * getPdf
     */
    @FormUrlEncoded
    @POST("mobile.php/Handziku/g_newgetpdfzip")
    Call<ResultInfo<HashMap<String, String>>> getFontPdfZip(@FieldMap Map<String, Object> map);

    /**
     * 获取字稿列表
     */
    @POST("font/getUserFontList.json")
    Call<CommonResponse<MainMakeFontList>> getUserFonts();


    /**
     * 获取字稿信息
     */
    @FormUrlEncoded
    @POST("font/getFontDetailByFontId.json")
    Call<CommonResponse<FontItem>> getFontDetailByFontId(@Field("fontId") String fontId);

    @FormUrlEncoded
    @POST("font/getFontDetailByFontId.json")
    Call<CommonResponse<FontItem>> getFontDetailByParams(@FieldMap Map<String, Object> map);

    /**
     * Shares font/getFontInfo.json with getFontDirByParams and sends fontId alone.
     */
    @FormUrlEncoded
    @POST("font/getFontInfo.json")
    Call<CommonResponse<FontDir>> getFontDirById(@Field("fontId") String fontId);

    /**
     * 创建字稿
     *
     * @param fontName 字稿名称
     * @param describe 字稿说明
     * @param type     导入方式
     * @param styleId  字稿模版样式
     * @param goalNum  模版字数
     * @param actId    字稿活动ID
     */
    @FormUrlEncoded
    @POST("font/createFont.json")
    Call<CommonResponse<FontItem>> createFont(@Field("fontName") String fontName, @Field("describe") String describe, @Field("type") String type, @Field("styleId") String styleId,
                                              @Field("goalNum") String goalNum, @Field("actId") String actId, @Field("pdfsize") String pdfsize);

    // 创建字稿，不带pdfsize参数
    @FormUrlEncoded
    @POST("font/createFont.json")
    Call<CommonResponse<FontItem>> createFontSimple(@Field("fontName") String fontName, @Field("describe") String describe, @Field("type") String type, @Field("styleId") String styleId,
                                                    @Field("goalNum") String goalNum, @Field("actId") String actId);

    /**
     * 创建字稿 带笔书参数
     *
     * @param fontName   字稿名称
     * @param describe   字稿说明
     * @param type       导入方式
     * @param styleId    字稿模版样式
     * @param goalNum    模版字数
     * @param actId      字稿活动ID
     * @param brushWidth 笔锋宽度
     * @param brushType  类型
     * @param mode       笔锋模式
     * @param screenType 横竖屏
     */
    @FormUrlEncoded
    @POST("font/createFont.json")
    Call<CommonResponse<FontItem>> createFontWithBrush(@Field("fontName") String fontName,
                                                       @Field("describe") String describe,
                                                       @Field("type") String type,
                                                       @Field("styleId") String styleId,
                                                       @Field("goalNum") String goalNum,
                                                       @Field("actId") String actId,
                                                       @Field("brushWidth") String brushWidth,
                                                       @Field("brushType") String brushType,
                                                       @Field("mode") String mode,
                                                       @Field("screenType") String screenType);

    /**
     * 字体下载
     *
     * @param fontId 字库id
     */
    @FormUrlEncoded
    @POST("font/addDownload.json")
    Call<CommonResponse<DownloadBean>> addDownload(@Field("fontId") String fontId);


    /**
     * 发送字稿模版到邮箱
     */
    @FormUrlEncoded
    @POST("font/sendFontTemplate.json")
    Call<CommonResponse<Object>> sendFontTemplate(@Field("fontId") String fontId, @Field("email") String email);

    // 发送字体文件到邮箱
    @FormUrlEncoded
    @POST("font/sendFontFile.json")
    Call<CommonResponse<Object>> sendFontFile(@Field("fontId") String fontId, @Field("email") String email);

    /**
     * 提交字体反馈
     *
     * @param state 反馈类型
     */
    @FormUrlEncoded
    @POST("font/fontFeedback.json")
    Call<CommonResponse<Object>> submitFontFeedback(@Field("fontId") String fontId, @Field("state") String state, @Field("content") String content);


    /**
     * The caller's map alone decides which fields the server receives.
     */
    @FormUrlEncoded
    @POST("font/create/font/createFontTtf.json")
    Call<CommonResponse<FontItem>> createFontTtf(@FieldMap Map<String, Object> object);

    @FormUrlEncoded
    @POST("font/getFontInfo.json")
    Call<CommonResponse<FontDir>> getFontDirByParams(@FieldMap Map<String, Object> object);

    /**
     * A different path from getFontDirById, and its result type is the same FontDetailInfo used
     * for market list items.
     */
    @FormUrlEncoded
    @POST("font/getFontInfoAndImageList.json")
    Call<CommonResponse<FontDetailInfo>> getFontDetailWithImages(@Field("fontId") String fontId);

    // 获取字稿订单
    @FormUrlEncoded
    @POST("font/getFontOrder.json")
    Call<CommonResponse<FontCreateOrders>> getFontOrders(@FieldMap Map<String, Object> map);


    /**
     * 获取订单状态
     */
    @FormUrlEncoded
    @POST("font/getFontPayStates.json")
    Call<CommonResponse<FontPayStatesBean>> getFontPayStates(@FieldMap Map<String, Object> object);

    /**
     * Three methods post to font/order/createOrder.json: this one with arbitrary map fields, the
     * next two with payType and commodityType plus either one commodityId or a list packed by the
     * caller into the single commodityIdListJson string.
     */
    @FormUrlEncoded
    @POST("font/order/createOrder.json")
    Call<CommonResponse<PayOrderBean>> createOrderByParams(@FieldMap Map<String, Object> orderNumber);

    /**
     * payType and commodityType are ints, so they can't be null and are always sent.
     */
    @FormUrlEncoded
    @POST("font/order/createOrder.json")
    Call<CommonResponse<PayOrderBean>> createOrderByCommodity(@Field("payType") int payType, @Field("commodityType") int commodityType, @Field("commodityId") String commodityId);

    /**
     * 创建一组字库生成订单
     *
     * @param commodityIdListJson 商品id列表
     */
    @FormUrlEncoded
    @POST("font/order/createOrder.json")
    Call<CommonResponse<PayOrderBean>> createOrderByIdList(@Field("payType") int payType, @Field("commodityType") int commodityType, @Field("commodityIdListJson") String commodityIdListJson);

    /**
     * A null orderNumber gives a form with no fields rather than an error.
     */
    @FormUrlEncoded
    @POST("font/order/queryOrder.json")
    Call<CommonResponse<PayOrderBean>> queryOrderByNumber(@Field("orderNumber") String orderNumber);

    /**
     * Same path as queryOrderByNumber, with the fields taken from the map.
     */
    @FormUrlEncoded
    @POST("font/order/queryOrder.json")
    Call<CommonResponse<PayOrderBean>> queryOrderByParams(@FieldMap Map<String, Object> orderNumber);

    /**
     * This and getUserExcellentFonts both key on userId and return FontItemList.
     */
    @FormUrlEncoded
    @POST("font/getTtfListByUserId.json")
    Call<CommonResponse<FontItemList>> getUserTtfFonts(@Field("userId") String userId);

    @FormUrlEncoded
    @POST("font/getUserExcellentOrderList.json")
    Call<CommonResponse<FontItemList>> getUserExcellentFonts(@Field("userId") String userId);

    /**
     * likeFont and likeProduction share the FavourBean result but send different id fields to
     * different paths.
     */
    @FormUrlEncoded
    @POST("font/zanFont.json")
    Call<CommonResponse<FavourBean>> likeFont(@Field("fontId") String fontId);

    @FormUrlEncoded
    @POST("font/production/zanProduction.json")
    Call<CommonResponse<FavourBean>> likeProduction(@Field("productionId") String productionId);

    @FormUrlEncoded
    @POST("font/production/getProductionDetail.json")
    Call<CommonResponse<ProductionItem>> getProductionDetail(@FieldMap Map<String, Object> map);


    @FormUrlEncoded
    @POST("font/getFontExcellent.json")
    Call<CommonResponse<BoutiqueBean>> getExcellentFonts(@FieldMap Map<String, Object> map);

    /**
     * searchFonts, getRecommendUsers and searchUsers take all criteria from the map, so the field
     * names live in the callers.
     */
    @FormUrlEncoded
    @POST("font/searchFont.json")
    Call<CommonResponse<SearchResultFonts>> searchFonts(@FieldMap Map<String, Object> map);

    /**
     * Same SearchResultUsers result as searchUsers and searchUserById.
     */
    @FormUrlEncoded
    @POST("font/recommendUser.json")
    Call<CommonResponse<SearchResultUsers>> getRecommendUsers(@FieldMap Map<String, Object> object);

    @FormUrlEncoded
    @POST("font/searchUser.json")
    Call<CommonResponse<SearchResultUsers>> searchUsers(@FieldMap Map<String, Object> object);

    /**
     * The response is a DynamicBeanList itself, with no ResultInfo envelope around it.
     */
    @FormUrlEncoded
    @POST("mobile.php/Dynamic/follow_dynamic")
    Call<DynamicBeanList> getFollowDynamics(@FieldMap Map<String, Object> map);

    /**
     * Returns Observable instead of Call, so Retrofit needs a call adapter factory registered for that
     * type. Without one, building this method's call throws. The same applies to every Observable method
     * below.
     */
    @FormUrlEncoded
    @POST("mobile.php/Business/g_usersignlist")
    Observable<ResultInfo<ArrayList<FontListItem>>> getUserSignFonts(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("mobile.php/Activity/g_act_info")
    Observable<ResultInfo<AwardInfoBean>> getActivityInfo(@FieldMap Map<String, Object> map);

    /**
     * Returns a Call, unlike the Observable activity methods around it.
     */
    @FormUrlEncoded
    @POST("mobile.php/Dynamic/g_zishuolist")
    Call<ResultInfo<ArrayList<DynamicBean>>> getZishuoDynamics(@FieldMap Map<String, Object> map);


    /**
     * The path names only mobile.php, so everything the server receives comes from the query map
     * appended to the URL; no body is sent, and a null map value throws.
     */
    @GET("mobile.php")
    Call<FontCreating> getFontCreating(@QueryMap Map<String, Object> params);



    /**
     * Differs from getUserSignFonts in path and in returning a Call instead of an Observable.
     */
    @FormUrlEncoded
    @POST("mobile.php/Business/g_signlist")
    Call<ResultInfo<ArrayList<FontListItem>>> getSignFonts(@FieldMap Map<String, Object> map);


    /**
     * getHotActivities, getNewActivities and getMaxDynamics share a result type and differ only by
     * handler path.
     */
    @FormUrlEncoded
    @POST("mobile.php/Activity/g_hotlist")
    Observable<ResultInfo<ArrayList<DynamicBean>>> getHotActivities(@FieldMap Map<String, Object> map);



    @FormUrlEncoded
    @POST("mobile.php/Activity/g_newlist")
    Observable<ResultInfo<ArrayList<DynamicBean>>> getNewActivities(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("mobile.php/Activity/g_maxlist")
    Observable<ResultInfo<ArrayList<DynamicBean>>> getMaxDynamics(@FieldMap Map<String, Object> map);


    /**
     * Same result type as getZishuoDynamics on a different handler.
     */
    @FormUrlEncoded
    @POST("mobile.php/Dynamic/g_zigaolist")
    Call<ResultInfo<ArrayList<DynamicBean>>> getZigaoDynamics(@FieldMap Map<String, Object> map);


    /**
     * The result type carries its own status, with no ResultInfo wrapper.
     */
    @FormUrlEncoded
    @POST("mobile.php/Handziku/update_dzziku")
    Observable<PersonalFontCreatePostAliyunUploadInfoResult> updateDzziku(@FieldMap Map<String, Object> map);

    /**
     * Five separate fields, including t and token, all supplied by the caller; any null one is
     * left out of the form.
     */
    @FormUrlEncoded
    @POST("mobile.php/Friend/follow")
    Call<FavorStateBean> followUser(
            @Field("target_id") String target_id,
            @Field("user_id") String user_id,
            @Field("state") String state,
            @Field("t") String t,
            @Field("token") String token);

    /**
     * voteFont and getVoteState both answer with VoteStateBean.
     */
    @FormUrlEncoded
    @POST("mobile.php/Activity/vote_ziku")
    Observable<ResultInfo<VoteStateBean>> voteFont(@FieldMap Map<String, Object> map);
    @FormUrlEncoded
    @POST("mobile.php/Activity/g_getvotestate")
    Observable<ResultInfo<VoteStateBean>> getVoteState(@FieldMap Map<String, Object> map);


    /**
     * 渠道相关接口
     */
    @FormUrlEncoded
    @POST("mobile.php/Business/g_chanellist")
    Call<ResultInfo<ArrayList<FontListItem>>> getChannelFonts(@FieldMap Map<String, Object> map);
    /**
     * Same list type as getChannelFonts, on the get_businessziku handler.
     */
    @FormUrlEncoded
    @POST("mobile.php/Business/get_businessziku")
    Call<ResultInfo<ArrayList<FontListItem>>> getBusinessFonts(@FieldMap Map<String, Object> map);

    /**
     * Returns a list of channel descriptions rather than font items.
     */
    @FormUrlEncoded
    @POST("mobile.php/Business/g_channelinfo")
    Call<ResultInfo<ArrayList<FontChannelBean>>> getChannelInfo(@FieldMap Map<String, Object> map);

    /**
     * The result type is unwrapped, with no ResultInfo around it.
     */
    @FormUrlEncoded
    @POST("mobile.php/Users/g_userbind")
    Observable<UserTelBindStateResult> getUserBindState(@FieldMap Map<String, Object> map);

    /**
     * banner轮播
     */
    @FormUrlEncoded
    @POST("mobile.php/Handziku/g_bannerlist")
    Call<BannerList> getBannerList(@FieldMap Map<String, Object> map);


    //走签名流程
    @FormUrlEncoded
    @POST("mobile.php/Business/apply_sign")
    Observable<ResultInfo<FontListItem>> applySign(@FieldMap Map<String, Object> map);



    //获取奖品库
    @FormUrlEncoded
    @POST("mobile.php/Activity/g_useractziku")
    Observable<ResultInfo<AwardFontBean>> getUserAwardFont(@FieldMap Map<String, Object> map);

    //获取草稿箱接口
    @FormUrlEncoded
    @POST("font/getFontDraftList.json")
    Call<FontDraftList> getFontDrafts(@Field("type") String type,@Field("pageNum") String pageNum,@Field("pageSize") String pageSize);


    // 获取自书列表
    @FormUrlEncoded
    @POST("font/getZishuoList.json")
    Call<FontProductList> getZishuoList(@Field("type") String type, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize);

    /**
     * CommonResponse has no type argument here, so the converter is given only the raw class for
     * the response.
     */
    @FormUrlEncoded
    @POST("font/editFontInfo.json")
    Call<CommonResponse> editFontInfo(@FieldMap Map<String, Object> map);


    // 获取注销用户信息
    @FormUrlEncoded
    @POST("font/getCancelUserInfo")
    Call<CommonResponse<LogOffUserCheckBean>> getCancelUserCheck(@Field("os") String os);

    // 注销用户
    @FormUrlEncoded
    @POST("font/cancelUser")
    Call<CommonResponse<LogOffUserBean>> cancelUser(@Field("os") String os);


    // 根据字稿的图片生成字稿内容
    @FormUrlEncoded
    @POST("/font/ocr/ocrFontImageFile.json")
    Call<CommonResponse<ModelOCRResult>> ocrFontImage(@Field("fontId") String fontId, @Field("url") String url, @Field("enableWordPolygon") boolean enableWordPolygon);

    /**
     * Despite the single-id wording, every criterion comes from the map.
     */
    @FormUrlEncoded
    @POST("font/searchUserById.json")
    Call<CommonResponse<SearchResultUsers>> searchUserById(@FieldMap Map<String, Object> object);

    /**
     * The data is a string-to-string map, like getFontPdfZip's.
     */
    @FormUrlEncoded
    @POST("mobile.php/Handziku/g_shareurl")
    Call<ResultInfo<HashMap<String, String>>> getShareUrl(@FieldMap Map<String, Object> map);

    /**
     * An Observable counterpart on mobile.php to the font/ detail calls.
     */
    @FormUrlEncoded
    @POST("mobile.php/Handziku/g_zikuinfo")
    Observable<ResultInfo<FontListItem>> getFontItemInfo(@FieldMap Map<String, Object> map);

    /**
     * Overloads the no-argument getUserFonts: Java picks this one when a map is passed, and it
     * hits a different server and returns an Observable.
     */
    @FormUrlEncoded
    @POST("mobile.php/Handziku/g_userzikulist")
    Observable<ResultInfo<ArrayList<FontListItem>>> getUserFonts(@FieldMap Map<String, Object> map);

    /**
     * The response carries the updated FontItem.
     */
    @FormUrlEncoded
    @POST("font/updateFontSmallImage.json")
    Call<CommonResponse<FontItem>> updateFontSmallImage(@FieldMap Map<String, Object> map);

    /**
     * unicode is sent as the caller's string, unchanged.
     */
    @FormUrlEncoded
    @POST("font/reportChar.json")
    Call<CommonResponse<Object>> submitReport(@Field("fontId") String fontId, @Field("unicode") String unicode);
}
