/*
 * Declares the user-account HTTP endpoints as a Retrofit service. Each method only describes a
 * POST and returns an unstarted retrofit2.Call, which a caller creates from a Retrofit instance
 * and then enqueues. Paths are relative, so they resolve against that instance's base URL. Two
 * styles sit side by side: mobile.php routes take an open FieldMap of already prepared parameters
 * and answer with ResultInfo or a dedicated bean, while font routes take named @Field values and
 * answer with a CommonResponse envelope.
 */
package com.dalnezo.makefont.api;

import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.FavouriteOrFansList;
import com.dalnezo.makefont.commbean.PersonalDetailInfo;
import com.dalnezo.makefont.commbean.ResultInfo;
import com.dalnezo.makefont.commbean.SplashBean;
import com.dalnezo.makefont.javaBean.ModelSignCheckedInfo;
import com.dalnezo.makefont.javaBean.ModelSignInfo;
import com.dalnezo.makefont.javaBean.ModelUserOcrTimes;
import com.dalnezo.makefont.javaBean.UserItem;

import retrofit2.http.Field;

import java.util.List;
import java.util.Map;

/**
 * Retrofit checks each method's annotations when it is first invoked, so every FormUrlEncoded
 * method must keep at least one Field or FieldMap parameter or calling it fails at runtime.
 */
public interface UserApi {
    // 修改用户邮箱
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("font/users/updateEmail.json")
    retrofit2.Call<CommonResponse<Object>> updateEmail(@Field("email") String email);

    // 检查手机号是否注册
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("mobile.php/Users/check_phonereg")
    retrofit2.Call<ResultInfo<Map<String, String>>> checkPhoneRegistered(@retrofit2.http.FieldMap Map<String, Object> params);

    // 获取粉丝列表
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("mobile.php/Homepage/g_fensilist")
    retrofit2.Call<FavouriteOrFansList> getFansList(@retrofit2.http.FieldMap Map<String, Object> params);

    /**
     * Unlike most methods here, this one has no FormUrlEncoded annotation and sends no fields.
     */
    @retrofit2.http.POST("font/users/getOcrInfo.json")
    retrofit2.Call<CommonResponse<ModelUserOcrTimes>> getOcrInfo();

    /**
     * The reply is typed as a list of PersonalDetailInfo, but UserApiClient.updateTabState only
     * checks isResultOk and never reads the list.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("mobile.php/Users/update_tabstate")
    retrofit2.Call<ResultInfo<List<PersonalDetailInfo>>> updateTabState(@retrofit2.http.FieldMap Map<String, Object> params);

    // 用户签到
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("font/userSign.json")
    retrofit2.Call<CommonResponse<ModelSignInfo>> signIn(@Field("signPicUrl") String signPicUrl);

    // 获取用户详情
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("font/getUserInfo.json")
    retrofit2.Call<CommonResponse<UserItem>> getUserInfo(@Field("userId") String userId);

    // 用于统计
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("mobile.php?c=Statistics&a=custom")
    retrofit2.Call<CommRequestResponse> reportStatistics(@retrofit2.http.FieldMap Map<String, Object> params);

    // 获取开机/广告图
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("mobile.php/Advert/g_getadvert")
    retrofit2.Call<SplashBean> getAdvert(@retrofit2.http.FieldMap Map<String, Object> params);

    // 更新新密码
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("mobile.php/Users/set_pwd_new")
    retrofit2.Call<ResultInfo<PersonalDetailInfo>> setNewPassword(@retrofit2.http.FieldMap Map<String, Object> params);

    // 快速登录
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("mobile.php/Users/sms_login")
    retrofit2.Call<ResultInfo<PersonalDetailInfo>> smsLogin(@retrofit2.http.FieldMap Map<String, Object> params);

    // 设置密码
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("mobile.php/Users/pwd_new")
    retrofit2.Call<ResultInfo<Integer>> changePassword(@retrofit2.http.FieldMap Map<String, Object> params);

    // 检查设备状态
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("mobile.php/Users/g_devicecheck")
    retrofit2.Call<ResultInfo<String>> checkDevice(@retrofit2.http.FieldMap Map<String, Object> params);

    // 获取关注列表
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("mobile.php/Homepage/g_friendlist")
    retrofit2.Call<FavouriteOrFansList> getFriendList(@retrofit2.http.FieldMap Map<String, Object> params);

    /**
     * Takes no parameters and has no form encoding, so the POST carries no fields of its own.
     */
    @retrofit2.http.POST("font/userShare.json")
    retrofit2.Call<CommonResponse<Object>> shareUser();

    /**
     * Same bodiless shape as shareUser; the sign state arrives inside the CommonResponse data as
     * ModelSignCheckedInfo.
     */
    @retrofit2.http.POST("font/userSignState.json")
    retrofit2.Call<CommonResponse<ModelSignCheckedInfo>> getSignState();

    /**
     * Sends the two identifiers as separate named form fields and answers with the same
     * ModelUserOcrTimes type as getOcrInfo, so both replies can be read the same way.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("font/ocr/ocrErrorAddOcrCount.json")
    retrofit2.Call<CommonResponse<ModelUserOcrTimes>> addOcrErrorCount(@Field("fontId") String fontId, @Field("requestId") String requestId);
}
