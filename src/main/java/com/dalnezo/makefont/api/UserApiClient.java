/*
 * Wraps the UserApi endpoints in callback methods for account, profile, fans and friend list,
 * splash and statistics requests. A lazily created singleton owns one Retrofit instance whose
 * OkHttp client runs EncryptionInterceptor. Most methods create a UserApi proxy from it, fill a
 * parameter map with device and version fields, sometimes pass it through HttpApi.encryptParams,
 * enqueue the call and turn the reply into ResultCallback.onSuccess or onFailure. Transport errors
 * report the throwable's text, while unusable bodies mostly report an empty message. fetchUserInfo
 * alone goes through HttpClient, and it and smsLogin also write into UserConfig.
 */
package com.dalnezo.makefont.api;

import android.text.TextUtils;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.FavouriteOrFansList;
import com.dalnezo.makefont.commbean.PersonalDetailInfo;
import com.dalnezo.makefont.commbean.ResultInfo;
import com.dalnezo.makefont.commbean.SplashBean;
import com.dalnezo.makefont.net.http.EncryptionInterceptor;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.util.ChannelHelper;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.DeviceInfoUtil;
import com.dalnezo.makefont.util.HashUtils;
import com.dalnezo.makefont.util.HttpApi;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.javaBean.UserItem;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserApiClient {
    /**
     * Created on the first getInstance call and, being static and only assigned there, kept for
     * the life of the process.
     */
    private static UserApiClient instance;
    private static final Object instanceLock = new Object();
    /**
     * Shared by every request method except fetchUserInfo; a fresh UserApi proxy is created from
     * it on each call rather than cached.
     */
    private retrofit2.Retrofit retrofit;

    // singleton
    private UserApiClient() {
        // The interceptor sits on this OkHttp client, so it applies to every request sent through
        // retrofit, on top of any parameter encryption the methods do themselves.
        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
        builder.addInterceptor(new EncryptionInterceptor(false, false));
        retrofit2.Retrofit.Builder retrofitBuilder = new retrofit2.Retrofit.Builder()
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post) // answers on the main thread, as Retrofit does on a device
                .baseUrl("https://service.example/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(builder.build());
        // Every method that calls retrofit.create(UserApi.class) depends on this assignment, so it must
        // stay in the constructor.
        retrofit = retrofitBuilder.build();

        okhttp3.OkHttpClient.Builder builder2 = new okhttp3.OkHttpClient.Builder();
        builder2.addInterceptor(new EncryptionInterceptor(false, false));
        retrofit2.Retrofit.Builder retrofitBuilder2 = new retrofit2.Retrofit.Builder()
                .baseUrl("https://mirror.example/")
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(builder2.build());
        retrofitBuilder2.build();
    }

    /**
     * The method is synchronized on the class, so concurrent first calls cannot build two
     * instances; the first caller pays for constructing both OkHttp clients.
     */
    public static synchronized UserApiClient getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new UserApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Sends only the user id plus whatever HttpApi.addCommonParams inserts, encrypts the map and
     * reports true on an ok ResultInfo. The returned list is discarded, so success never carries
     * data and false is never delivered.
     */
    public void updateTabState(final int userId, final ResultCallback<Boolean> callback) {
        UserApi userApi = retrofit.create(UserApi.class);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("user_id", userId);
        // Common parameters must be added before encryptParams runs so that they are part of the
        // map it encrypts.
        HttpApi.addCommonParams(params);
        Map<String, Object> encryptParams = HttpApi.encryptParams(false, params);
        retrofit2.Call<ResultInfo<List<PersonalDetailInfo>>> call = userApi.updateTabState(encryptParams);
        call.enqueue(new retrofit2.Callback<ResultInfo<List<PersonalDetailInfo>>>() {
            @Override
            public void onFailure(retrofit2.Call<ResultInfo<List<PersonalDetailInfo>>> call, Throwable t) {
                // Network and response-conversion errors land here; the throwable's toString
                // becomes the message, unlike the empty message used for unusable bodies.
                callback.onFailure(t.toString());
            }

            @Override
            public void onResponse(retrofit2.Call<ResultInfo<List<PersonalDetailInfo>>> call, retrofit2.Response<ResultInfo<List<PersonalDetailInfo>>> response) {
                ResultInfo<List<PersonalDetailInfo>> result = response.body();
                // A null body also covers HTTP error statuses, since Retrofit leaves body() null
                // for non-2xx replies.
                if (result == null || !result.isResultOk()) {
                    callback.onFailure("");
                } else {
                    callback.onSuccess(true);
                }
            }
        });
    }

    /**
     * Resolves to a registration flag. The LinkedHashMap keeps keys in insertion order when they
     * reach encryptParams; no addCommonParams call is made, and t is a millisecond timestamp.
     */
    public void checkPhoneRegistered(String code, String phone, final ResultCallback<Boolean> callback) {
        UserApi userApi = retrofit.create(UserApi.class);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("country_code", code);
        params.put("phone", phone);
        params.put("sys", DeviceInfoUtil.getOsVersion());
        params.put("client_type", "app");
        params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2()));
        params.put("ptype", DeviceInfoUtil.getBuildInfo());
        params.put("t", "" + System.currentTimeMillis());
        Map<String, Object> encryptParams = HttpApi.encryptParams(false, params);
        retrofit2.Call<ResultInfo<Map<String, String>>> call = userApi.checkPhoneRegistered(encryptParams);
        call.enqueue(new retrofit2.Callback<ResultInfo<Map<String, String>>>() {
            @Override
            public void onFailure(retrofit2.Call<ResultInfo<Map<String, String>>> call, Throwable t) {
                callback.onFailure(t.toString());
            }

            // 1 : 已被注册
            @Override
            public void onResponse(retrofit2.Call<ResultInfo<Map<String, String>>> call, retrofit2.Response<ResultInfo<Map<String, String>>> response) {
                ResultInfo<Map<String, String>> resultInfo = response.body();
                // Four conditions mean there is no usable answer: a missing body, a non-ok result,
                // a missing info map, or an empty reg_state. For example an info map with
                // reg_state set to an empty string reaches onFailure rather than onSuccess(false).
                if (resultInfo == null || !resultInfo.isResultOk() || resultInfo.getInfo() == null || TextUtils.isEmpty(resultInfo.getInfo().get("reg_state"))) {
                    callback.onFailure("");
                } else {
                    // Only the exact string "1" counts as registered; "0", "2" or any other
                    // non-empty value yields onSuccess(false).
                    callback.onSuccess("1".equals(resultInfo.getInfo().get("reg_state")));
                }
            }
        });
    }

    /**
     * Sends device id, OS version and a timestamp-based token in plain form, without
     * encryptParams. The outcome is the server's ok flag itself, so a non-ok reply becomes
     * onSuccess(false), not a failure.
     */
    public void checkDeviceState(final ResultCallback<Boolean> callback) {
        UserApi userApi = retrofit.create(UserApi.class);
        Map<String, Object> params = new LinkedHashMap<>();
        String deviceID = DeviceInfoUtil.getDeviceId(MainApplication.getInstance2());
        String sys = DeviceInfoUtil.getOsVersion();
        // t is read once so that the same value is both sent and mixed into the token; a second
        // clock read could differ from the sent value.
        String t = "" + System.currentTimeMillis();
        params.put("deviceID", deviceID);
        params.put("sys", sys);
        params.put("t", t);
        // Nested hash: the inner hash covers sys, t and deviceID concatenated with no separators,
        // and the outer hash covers t followed by that inner digest, so the order of concatenation
        // matters.
        String token = HashUtils.hash(t + HashUtils.hash(sys + t + deviceID));
        params.put("token", token);
        params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2()));
        params.put("ptype", DeviceInfoUtil.getBuildInfo());
        retrofit2.Call<ResultInfo<String>> call = userApi.checkDevice(params);
        call.enqueue(new retrofit2.Callback<ResultInfo<String>>() {
            @Override
            public void onFailure(retrofit2.Call<ResultInfo<String>> call, Throwable t) {
                callback.onFailure(t.toString());
            }

            @Override
            public void onResponse(retrofit2.Call<ResultInfo<String>> call, retrofit2.Response<ResultInfo<String>> response) {
                ResultInfo<String> resultInfo = response.body();
                if (resultInfo == null) {
                    callback.onFailure("");
                } else {
                    callback.onSuccess(resultInfo.isResultOk());
                }
            }
        });
    }

    /**
     * Uses HttpClient.createService and enqueueRequest instead of retrofit, so base URL,
     * interceptors and threading come from HttpClient's setup. Any non-null CommonResponse is
     * treated as success without checking a status code.
     */
    public void fetchUserInfo(String userId, final ResultCallback<UserItem> callback) {
        UserApi userApi = HttpClient.createService(UserApi.class);
        retrofit2.Call<CommonResponse<UserItem>> call = userApi.getUserInfo(userId);
        HttpClient.enqueueRequest(call, new HttpCallback<CommonResponse<UserItem>>() {
            @Override
            public void onSuccess(CommonResponse<UserItem> result) {
                if (result != null) {
                    // UserConfig is updated before the caller is notified, so the callback already
                    // sees the new user data; result.data is handed on as is, even when it is
                    // null.
                    UserConfig.getInstance().update(result.data);
                    callback.onSuccess(result.data);
                } else {
                    callback.onFailure("返回数据为空");
                }
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailure(msg);
            }
        });
    }

    /**
     * isFans picks between the fans endpoint and the friend endpoint, and both receive the same
     * unencrypted map. userId and targetId are sent as strings, so 42 becomes "42". Retrofit
     * rejects null values in a FieldMap, so lastUid and lastDate should not be null.
     */
    public void loadFavouriteOrFans(final boolean isFans, int targetId, int userId, String lastUid, String lastDate, final ResultCallback<FavouriteOrFansList> callback) {
        UserApi userApi = retrofit.create(UserApi.class);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("user_id", "" + userId);
        params.put("target_id", "" + targetId);
        params.put("last_uid", lastUid);
        params.put("last_date", lastDate);
        params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2()));
        params.put("ptype", DeviceInfoUtil.getBuildInfo());
        params.put("sys", DeviceInfoUtil.getOsVersion());
        retrofit2.Call<FavouriteOrFansList> call = isFans ? userApi.getFansList(params) : userApi.getFriendList(params);
        call.enqueue(new retrofit2.Callback<FavouriteOrFansList>() {
            @Override
            public void onFailure(retrofit2.Call<FavouriteOrFansList> call, Throwable t) {
                callback.onFailure(t.toString());
            }

            @Override
            public void onResponse(retrofit2.Call<FavouriteOrFansList> call, retrofit2.Response<FavouriteOrFansList> response) {
                FavouriteOrFansList result = response.body();
                // Any non-null body counts as success; the list bean itself is not inspected for a
                // status.
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure("");
                }
            }
        });
    }

    /**
     * Requests the splash advert with the channel code and a fixed "1920*1080" size string; the
     * map is not encrypted.
     */
    public void loadSplash(final ResultCallback<SplashBean> callback) {
        UserApi userApi = retrofit.create(UserApi.class);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("coper_id", ChannelHelper.getChannelCode());
        params.put("system", "adr");
        params.put("size", "1920*1080");
        params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2()));
        params.put("ptype", DeviceInfoUtil.getBuildInfo());
        params.put("sys", DeviceInfoUtil.getOsVersion());
        retrofit2.Call<SplashBean> call = userApi.getAdvert(params);
        call.enqueue(new retrofit2.Callback<SplashBean>() {
            @Override
            public void onFailure(retrofit2.Call<SplashBean> call, Throwable t) {
                callback.onFailure(t.toString());
            }

            @Override
            public void onResponse(retrofit2.Call<SplashBean> call, retrofit2.Response<SplashBean> response) {
                SplashBean bean = response.body();
                // A bean without an adpic value is reported as failure, so onSuccess always
                // carries a non-empty image field.
                if (bean == null || TextUtils.isEmpty(bean.getAdpic())) {
                    callback.onFailure("");
                } else {
                    callback.onSuccess(bean);
                }
            }
        });
    }

    /**
     * Logs in by country code and phone with an encrypted map. On success the user id is stored
     * through UserConfig.login before the caller hears of it, so the session exists by the time
     * onSuccess runs.
     */
    public void smsLogin(String code, String phone, final ResultCallback<String> callback) {
        UserApi userApi = retrofit.create(UserApi.class);
        Map<String, Object> params = new LinkedHashMap<>();
        String sys = DeviceInfoUtil.getOsVersion();
        String timestamp = "" + System.currentTimeMillis();
        params.put("country_code", code);
        params.put("phone", phone);
        params.put("sys", sys);
        params.put("client_type", "app");
        params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2()));
        params.put("ptype", DeviceInfoUtil.getBuildInfo());
        params.put("t", timestamp);
        Map<String, Object> encryptParams = HttpApi.encryptParams(false, params);
        retrofit2.Call<ResultInfo<PersonalDetailInfo>> call = userApi.smsLogin(encryptParams);
        call.enqueue(new retrofit2.Callback<ResultInfo<PersonalDetailInfo>>() {
            @Override
            public void onFailure(retrofit2.Call<ResultInfo<PersonalDetailInfo>> call, Throwable t) {
                callback.onFailure(t.toString());
            }

            @Override
            public void onResponse(retrofit2.Call<ResultInfo<PersonalDetailInfo>> call, retrofit2.Response<ResultInfo<PersonalDetailInfo>> response) {
                ResultInfo<PersonalDetailInfo> resultInfo = response.body();
                if (resultInfo == null || !resultInfo.isResultOk()) {
                    callback.onFailure("");
                } else {
                    LogUtil.logWarning("qHp", "resultInfo = " + resultInfo.isResultOk());
                    PersonalDetailInfo info = resultInfo.getInfo();
                    // An ok reply without info or user_id is still a failure, because there is no
                    // id to log in with.
                    if (info == null || info.user_id == null) {
                        callback.onFailure("");
                    } else {
                        LogUtil.logWarning("qHp", "info = " + info.user_id);
                        UserConfig.login(info.user_id);
                        callback.onSuccess(info.user_id);
                    }
                }
            }
        });
    }

    /**
     * Unlike the other methods, this builds a plain HashMap, sends it unencrypted and uses
     * DateUtils.getCurrentSecondsMillis for t. Any non-null body succeeds with the raw result
     * code, whether or not it is ok, so the caller must interpret that Integer.
     */
    public void setPassword(String code, String phone, String password, final ResultCallback<Integer> callback) {
        UserApi userApi = retrofit.create(UserApi.class);
        Map<String, Object> params = new HashMap<>();
        params.put("country_code", code);
        params.put("phone", phone);
        params.put("pwd", password);
        params.put("client_type", "app");
        params.put("t", "" + DateUtils.getCurrentSecondsMillis());
        params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2()));
        params.put("ptype", DeviceInfoUtil.getBuildInfo());
        params.put("sys", DeviceInfoUtil.getOsVersion());
        retrofit2.Call<ResultInfo<Integer>> call = userApi.changePassword(params);
        call.enqueue(new retrofit2.Callback<ResultInfo<Integer>>() {
            @Override
            public void onFailure(retrofit2.Call<ResultInfo<Integer>> call, Throwable t) {
                callback.onFailure(t.toString());
            }

            @Override
            public void onResponse(retrofit2.Call<ResultInfo<Integer>> call, retrofit2.Response<ResultInfo<Integer>> response) {
                ResultInfo<Integer> resultInfo = response.body();
                if (resultInfo == null) {
                    callback.onFailure("");
                } else {
                    callback.onSuccess(resultInfo.getResult());
                }
            }
        });
    }

    /**
     * Sends the new password to the set_pwd_new endpoint with an encrypted, insertion-ordered map;
     * success needs an ok result and non-null info, which is handed to the caller.
     */
    public void resetPassword(String code, String phone, String password, final ResultCallback<PersonalDetailInfo> callback) {
        UserApi userApi = retrofit.create(UserApi.class);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("country_code", code);
        params.put("phone", phone);
        params.put("pwd", password);
        params.put("client_type", "app");
        params.put("sys", DeviceInfoUtil.getOsVersion());
        params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2()));
        params.put("ptype", DeviceInfoUtil.getBuildInfo());
        params.put("t", "" + System.currentTimeMillis());
        Map<String, Object> encryptParams = HttpApi.encryptParams(false, params);
        retrofit2.Call<ResultInfo<PersonalDetailInfo>> call = userApi.setNewPassword(encryptParams);
        call.enqueue(new retrofit2.Callback<ResultInfo<PersonalDetailInfo>>() {
            @Override
            public void onFailure(retrofit2.Call<ResultInfo<PersonalDetailInfo>> call, Throwable t) {
                callback.onFailure(t.toString());
            }

            @Override
            public void onResponse(retrofit2.Call<ResultInfo<PersonalDetailInfo>> call, retrofit2.Response<ResultInfo<PersonalDetailInfo>> response) {
                ResultInfo<PersonalDetailInfo> result = response.body();
                if (result == null || !result.isResultOk() || result.getInfo() == null) {
                    callback.onFailure("");
                } else {
                    callback.onSuccess(result.getInfo());
                }
            }
        });
    }

    /**
     * Sends channel, device id, locale, version and build fields unencrypted. A reply only
     * succeeds when CommRequestResponse.isSuccess is true, and the whole response is then
     * returned.
     */
    public void reportStatistics(final ResultCallback<CommRequestResponse> callback) {
        UserApi userApi = retrofit.create(UserApi.class);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("cpid", ChannelHelper.getChannelCode());
        params.put("deviceID", DeviceInfoUtil.getDeviceId(MainApplication.getInstance2()));
        params.put("language", DeviceInfoUtil.getLocale(MainApplication.getInstance2()));
        params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2()));
        params.put("ptype", DeviceInfoUtil.getBuildInfo());
        params.put("sys", DeviceInfoUtil.getOsVersion());
        retrofit2.Call<CommRequestResponse> call = userApi.reportStatistics(params);
        call.enqueue(new retrofit2.Callback<CommRequestResponse>() {
            @Override
            public void onFailure(retrofit2.Call<CommRequestResponse> call, Throwable t) {
                callback.onFailure(t.toString());
            }

            @Override
            public void onResponse(retrofit2.Call<CommRequestResponse> call, retrofit2.Response<CommRequestResponse> response) {
                CommRequestResponse result = response.body();
                if (result == null || !result.isSuccess()) {
                    callback.onFailure("");
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }
}
