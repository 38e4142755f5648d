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

import j.b0.c_2;

import java.util.List;
import java.util.Map;

/**
 * Paths are relative to the base URL of whichever builder creates the service. UserApiClient uses
 * its retrofit field for most calls and HttpClient for getUserInfo.
 */
public interface UserApi {
    // 修改用户邮箱
    @j.b0.e_2
    @j.b0.o("font/users/updateEmail.json")
    j.d_2<CommonResponse<Object>> updateEmail(@c_2("email") String email);

    // 检查手机号是否注册
    @j.b0.e_2
    @j.b0.o("mobile.php/Users/check_phonereg")
    j.d_2<ResultInfo<Map<String, String>>> checkPhoneRegistered(@j.b0.d_2 Map<String, Object> params);

    // 获取粉丝列表
    @j.b0.e_2
    @j.b0.o("mobile.php/Homepage/g_fensilist")
    j.d_2<FavouriteOrFansList> getFansList(@j.b0.d_2 Map<String, Object> params);

    /**
     * Unlike most methods here, this one has no j.b0.e_2 annotation and sends no fields.
     */
    @j.b0.o("font/users/getOcrInfo.json")
    j.d_2<CommonResponse<ModelUserOcrTimes>> getOcrInfo();

    /**
     * Takes the already encrypted map built by UserApiClient.updateTabState, common params
     * included.
     */
    @j.b0.e_2
    @j.b0.o("mobile.php/Users/update_tabstate")
    j.d_2<ResultInfo<List<PersonalDetailInfo>>> updateTabState(@j.b0.d_2 Map<String, Object> params);

    // 用户签到
    @j.b0.e_2
    @j.b0.o("font/userSign.json")
    j.d_2<CommonResponse<ModelSignInfo>> signIn(@c_2("signPicUrl") String signPicUrl);

    // 获取用户详情
    @j.b0.e_2
    @j.b0.o("font/getUserInfo.json")
    j.d_2<CommonResponse<UserItem>> getUserInfo(@c_2("userId") String userId);

    // 用于统计
    @j.b0.e_2
    @j.b0.o("mobile.php?c=Statistics&a=custom")
    j.d_2<CommRequestResponse> reportStatistics(@j.b0.d_2 Map<String, Object> params);

    // 获取开机/广告图
    @j.b0.e_2
    @j.b0.o("mobile.php/Advert/g_getadvert")
    j.d_2<SplashBean> getAdvert(@j.b0.d_2 Map<String, Object> params);

    // 更新新密码
    @j.b0.e_2
    @j.b0.o("mobile.php/Users/set_pwd_new")
    j.d_2<ResultInfo<PersonalDetailInfo>> setNewPassword(@j.b0.d_2 Map<String, Object> params);

    // 快速登录
    @j.b0.e_2
    @j.b0.o("mobile.php/Users/sms_login")
    j.d_2<ResultInfo<PersonalDetailInfo>> smsLogin(@j.b0.d_2 Map<String, Object> params);

    // 设置密码
    @j.b0.e_2
    @j.b0.o("mobile.php/Users/pwd_new")
    j.d_2<ResultInfo<Integer>> changePassword(@j.b0.d_2 Map<String, Object> params);

    // 检查设备状态
    @j.b0.e_2
    @j.b0.o("mobile.php/Users/g_devicecheck")
    j.d_2<ResultInfo<String>> checkDevice(@j.b0.d_2 Map<String, Object> params);

    // 获取关注列表
    @j.b0.e_2
    @j.b0.o("mobile.php/Homepage/g_friendlist")
    j.d_2<FavouriteOrFansList> getFriendList(@j.b0.d_2 Map<String, Object> params);

    /**
     * No j.b0.e_2 annotation and no fields, as with getOcrInfo and getSignState.
     */
    @j.b0.o("font/userShare.json")
    j.d_2<CommonResponse<Object>> shareUser();

    @j.b0.o("font/userSignState.json")
    j.d_2<CommonResponse<ModelSignCheckedInfo>> getSignState();

    /**
     * Both ids are sent as separate named fields, not as a map.
     */
    @j.b0.e_2
    @j.b0.o("font/ocr/ocrErrorAddOcrCount.json")
    j.d_2<CommonResponse<ModelUserOcrTimes>> addOcrErrorCount(@c_2("fontId") String fontId, @c_2("requestId") String requestId);
}
