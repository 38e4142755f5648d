/*
 * Wraps the app's font, search, feed, payment and award-event requests behind one lazily created
 * singleton, and hands each result to a caller-supplied callback. Two Retrofit instances are built
 * once in the constructor. Most fallbackRetrofit requests put their fields in a TreeMap and run
 * them through HttpApi's common-field, signing and encryption steps. Most apiRetrofit requests
 * send hand-built maps, several with a hashed token. Callback-style calls, RxJava chains
 * (observeOn main thread) and the worker-thread file jobs (posting through mainHandler) all
 * deliver results on the main thread, so callers may touch views directly.
 */
package com.dalnezo.makefont.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.commbean.AwardEventBean;
import com.dalnezo.makefont.commbean.AwardFontBean;
import com.dalnezo.makefont.commbean.AwardInfoBean;
import com.dalnezo.makefont.commbean.BannerList;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.DynamicBean;
import com.dalnezo.makefont.commbean.DynamicBeanList;
import com.dalnezo.makefont.commbean.FileDownload;
import com.dalnezo.makefont.commbean.FontChannelBean;
import com.dalnezo.makefont.commbean.FontCreating;
import com.dalnezo.makefont.commbean.FontListItem;
import com.dalnezo.makefont.commbean.PersonalFontCreatePostAliyunUploadInfoResult;
import com.dalnezo.makefont.commbean.ResultInfo;
import com.dalnezo.makefont.commbean.UserTelBindStateResult;
import com.dalnezo.makefont.commbean.VoteStateBean;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.net.http.EncryptionInterceptor;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.upload.OssHelper;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.ChannelHelper;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.DeviceInfoUtil;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.FontNameReader;
import com.dalnezo.makefont.util.FontPaths;
import com.dalnezo.makefont.util.HashUtils;
import com.dalnezo.makefont.util.HttpApi;
import com.dalnezo.makefont.util.SensitiveWordChecker;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.javaBean.BoutiqueBean;
import com.dalnezo.makefont.javaBean.FontCreateOrders;
import com.dalnezo.makefont.javaBean.FontDir;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.javaBean.FontPayStatesBean;
import com.dalnezo.makefont.javaBean.ModelBaseFont;
import com.dalnezo.makefont.javaBean.PayOrderBean;
import com.dalnezo.makefont.javaBean.SearchResultFonts;
import com.dalnezo.makefont.javaBean.SearchResultUsers;
import com.dalnezo.makefont.product.FontImportActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/** 字体数据仓库 */
public class FontRepository {

    /**
     * Listener for fetchAwardEvents, which reports on exactly one of these per call. onAwardEvent
     * is used when award info was requested, onDynamicList when it was not, and onError on either
     * path.
     */
    public interface DynamicListCallback {

        void onError(String msg);

        /**
         * Receives the zipped feed and award info. The bean can be null when either response was
         * not OK, although RxJava routes a null zip result to onError instead.
         */
        void onAwardEvent(AwardEventBean awardEventBean);

        /**
         * Receives the raw feed list when no award info was requested. The list is never null
         * here, because a null list is reported through onError with the server message.
         */
        void onDynamicList(ArrayList<DynamicBean> dynamicBeanList);
    }

    /**
     * Monitor for the inner block of getInstance.
     */
    private static final Object LOCK = new Object();
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FontRepository instance = null;
    /**
     * Bound to the main looper so generateFontImages and exportFontFiles can hand results from the
     * worker thread back to the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Builds both Retrofit instances up front so every request method can call create on an
     * existing one. The two blocks are identical apart from the base URL: both use the same
     * encryption interceptor, Gson conversion, RxJava2 call adapter and main-thread callback
     * executor.
     */
    private FontRepository() {
        {
            // The braces scope builder and resBuilder to this block, so the second block can reuse
            // the same names without clashing.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new EncryptionInterceptor(false, false));
            Retrofit.Builder resBuilder = new Retrofit.Builder();
            resBuilder.callbackExecutor(new Handler(Looper.getMainLooper())::post); // answers on the main thread, as Retrofit does on a device
            resBuilder.baseUrl("https://api.example/");
            resBuilder.addConverterFactory(GsonConverterFactory.create());
            resBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            resBuilder.client(builder.build());
            apiRetrofit = resBuilder.build();
        }
        {
            // Same setup as the block above, but pointed at the second host. The result goes to
            // fallbackRetrofit.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new EncryptionInterceptor(false, false));
            Retrofit.Builder resBuilder = new Retrofit.Builder();
            resBuilder.callbackExecutor(new Handler(Looper.getMainLooper())::post); // answers on the main thread, as Retrofit does on a device
            resBuilder.baseUrl("https://secondary.example/");
            resBuilder.addConverterFactory(GsonConverterFactory.create());
            resBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            resBuilder.client(builder.build());
            fallbackRetrofit = resBuilder.build();
        }
    }

    /**
     * The method is already synchronized, so the inner lock and the second null check only repeat
     * that guard. In either case the instance is built at most once.
     */
    public static synchronized FontRepository getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                // The second check matters only if a thread reaches the inner block after another
                // thread has already created the instance.
                if (instance == null) {
                    instance = new FontRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Assigned once in the constructor and never reassigned. Apart from submitReport, every
     * fallbackRetrofit call signs and encrypts a TreeMap. The apiRetrofit calls send maps built
     * here, some with a hand-hashed token, and fetchFontItemInfo and fetchUserFonts also pass
     * theirs through encryptParams(false, ...).
     */
    private Retrofit apiRetrofit, fallbackRetrofit;

    /**
     * Searches users by name for one result page. A 2xx reply marked OK delivers its data. An
     * error reply delivers the server's msg. A missing body or transport failure delivers an empty
     * message.
     */
    public void searchUsersByName(final int userId, final int page, final String name,
        final ResultCallback<SearchResultUsers> callback) {
        final FontApi api = fallbackRetrofit.create(FontApi.class);
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("userName", name);
        params.put("pageNum", String.valueOf(page));
        // Every TreeMap request here runs the same three steps in this order: common fields are
        // added, signParams works on the complete map, and encryptParams(true, ...) builds the
        // argument the endpoint takes. The TreeMap iterates its keys in ascending order whatever
        // the insertion order.
        HttpApi.addCommonParams(params);
        HttpApi.signParams(params);
        api.searchUsers(HttpApi.encryptParams(true, params)).enqueue(new Callback<CommonResponse<SearchResultUsers>>() {
            @Override
            public void onResponse(Call<CommonResponse<SearchResultUsers>> call,
                Response<CommonResponse<SearchResultUsers>> response) {
                // Retrofit leaves body() null for non-2xx HTTP replies and for empty bodies, so
                // that case falls through to the empty-message failure below.
                CommonResponse<SearchResultUsers> r = response.body();
                if (r != null) {
                    if (r.isConnectionOk()) {
                        callback.onSuccess(r.data);
                    } else {
                        callback.onFailure(r.msg);
                    }
                } else {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<SearchResultUsers>> call, Throwable t) {
                // Network and conversion errors are reported with an empty string, and the
                // Throwable itself is not passed on.
                callback.onFailure("");
            }
        });
    }

    /**
     * Asks the older endpoint, via the controller/action pair in c and a, for the current user's
     * font-creation status. The user id comes from UserSession.
     */
    public void fetchFontCreatingStatus(final ResultCallback<FontCreating> callback) {
        FontApi api = apiRetrofit.create(FontApi.class);
        String user_id = "" + UserSession.getInstance().getUserId();
        String current_time = "" + DateUtils.getCurrentSecondsMillis();
        Map<String, Object> params;
        params = new LinkedHashMap<>();
        params.put("c", "Handziku");
        params.put("a", "g_userziku");
        params.put("user_id", user_id);
        params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance()));
        params.put("ptype", DeviceInfoUtil.getBuildInfo());
        params.put("sys", DeviceInfoUtil.getOsVersion());
        params.put("t", current_time);
        // The token nests two hashes. For user 42 it is hash("42" + hash(osVersion + t)), with t
        // being the same seconds value sent as the t field.
        params.put("token",
            HashUtils.hash(user_id + HashUtils.hash(DeviceInfoUtil.getOsVersion() + current_time)));
        api.getFontCreating(params).enqueue(new Callback<FontCreating>() {
            @Override
            public void onResponse(final Call<FontCreating> call,
                final Response<FontCreating> response) {
                FontCreating r = response.body();
                // A reply only counts as success when ziku_count is non-empty. A body with that
                // field missing or empty is reported as a failure with no message.
                if (r != null && !TextUtils.isEmpty(r.ziku_count)) {
                    callback.onSuccess(r);
                } else {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(final Call<FontCreating> call, final Throwable t) {
                callback.onFailure("");
            }
        });
    }

    /**
     * Searches fonts by name. The query is screened locally before any request is sent. An empty
     * query skips the loop and is sent to the server as is.
     */
    public void searchFonts(String page, String query, ResultCallback<SearchResultFonts> callback) {
        FontApi api = fallbackRetrofit.create(FontApi.class);
        // only CJK or alphanumeric characters may be searched
        for(int i = 0;i < query.length();i++){
            String s = query.substring(i, i+1);
            if((!StringUtils.containsCjk(s)&&!StringUtils.isAlphanumeric(s))){
                // When any character fails both checks, the callback gets onSuccess, not
                // onFailure, with type set to -1 and no request made. It runs synchronously on the
                // caller's thread, before this method returns.
                SearchResultFonts result = new SearchResultFonts();
                result.type = -1;
                callback.onSuccess(result);
                return;
            }
        }
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("fontName", query);
        params.put("pageNum", page);
        HttpApi.addCommonParams(params);
        HttpApi.signParams(params);
        api.searchFonts(HttpApi.encryptParams(true, params)).enqueue(new Callback<CommonResponse<SearchResultFonts>>() {
            @Override
            public void onResponse(Call<CommonResponse<SearchResultFonts>> call,
                Response<CommonResponse<SearchResultFonts>> response) {
                CommonResponse<SearchResultFonts> r = response.body();
                if (r != null) {
                    if (r.isConnectionOk()) {
                        callback.onSuccess(r.data);
                    } else {
                        callback.onFailure(r.msg);
                    }
                } else {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<SearchResultFonts>> call, Throwable t) {
                callback.onFailure("");
            }
        });
    }

    /**
     * Fetches a font's directory listing by id over the signed TreeMap path. It uses the same
     * three-way outcome as searchUsersByName.
     */
    public void fetchFontDir(final String fontId, final ResultCallback<FontDir> callback) {
        final FontApi api = fallbackRetrofit.create(FontApi.class);
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("fontId", fontId);
        HttpApi.addCommonParams(params);
        HttpApi.signParams(params);
        api.getFontDirByParams(HttpApi.encryptParams(true, params)).enqueue(new Callback<CommonResponse<FontDir>>() {
            @Override
            public void onResponse(Call<CommonResponse<FontDir>> call,
                Response<CommonResponse<FontDir>> response) {
                CommonResponse<FontDir> r = response.body();
                if (r != null) {
                    if (r.isConnectionOk()) {
                        callback.onSuccess(r.data);
                    } else {
                        callback.onFailure(r.msg);
                    }
                } else {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<FontDir>> call, Throwable t) {
                callback.onFailure("");
            }
        });
    }

    /**
     * Fetches one font's details for the current user.
     */
    public void fetchFontById(final String fontId, final ResultCallback<FontItem> callback) {
        final FontApi api = fallbackRetrofit.create(FontApi.class);
        TreeMap<String, Object> params = new TreeMap<>();
        String user_id_Str = "" + UserSession.getInstance().getUserId();
        params.put("userId", user_id_Str);
        params.put("fontId", fontId);
        HttpApi.addCommonParams(params);
        HttpApi.signParams(params);
        api.getFontDetailByParams(HttpApi.encryptParams(true, params)).enqueue(new Callback<CommonResponse<FontItem>>() {
            @Override
            public void onResponse(Call<CommonResponse<FontItem>> call,
                Response<CommonResponse<FontItem>> response) {
                CommonResponse<FontItem> r = response.body();
                if (r != null) {
                    if (r.isConnectionOk()) {
                        callback.onSuccess(r.data);
                    } else {
                        // Unlike the sibling methods, an error reply is reported by its numeric
                        // code as a string, for example "401", not by its message, so callers can
                        // branch on the code.
                        callback.onFailure("" + r.code);
                    }
                } else {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<FontItem>> call, Throwable t) {
                callback.onFailure("");
            }
        });
    }

    /**
     * Loads one page of featured fonts for the current user. The page size is fixed at 20 items.
     */
    public void fetchBoutiqueFonts(int page, final ResultCallback<BoutiqueBean> callback) {
        final FontApi api = fallbackRetrofit.create(FontApi.class);
        String user_id_Str = "" + UserSession.getInstance().getUserId();
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("pageNum", "" + page);
        params.put("pageSize", "20");
        params.put("userId", user_id_Str);
        HttpApi.addCommonParams(params);
        HttpApi.signParams(params);
        api.getExcellentFonts(HttpApi.encryptParams(true, params)).enqueue(new Callback<CommonResponse<BoutiqueBean>>() {

            @Override
            public void onResponse(final Call<CommonResponse<BoutiqueBean>> call,
                final Response<CommonResponse<BoutiqueBean>> response) {
                CommonResponse<BoutiqueBean> r = response.body();
                if (r != null) {
                    if (r.isConnectionOk()) {
                        callback.onSuccess(r.data);
                    } else {
                        callback.onFailure(r.msg);
                    }
                } else {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(final Call<CommonResponse<BoutiqueBean>> call, final Throwable t) {
                callback.onFailure("");
            }
        });
    }

    /**
     * Lists font channels from the older endpoint with a hand-built token.
     */
    public void fetchFontChannels(String page, final ResultCallback<ArrayList<FontChannelBean>> callback) {
        final FontApi api = apiRetrofit.create(FontApi.class);
        // This timestamp comes from System.currentTimeMillis, while most other token-based calls
        // here use DateUtils.getCurrentSecondsMillis.
        String curTime = "" +System.currentTimeMillis();
        String ptype = DeviceInfoUtil.getOsVersion();
        String sys = SystemUtil.getVersionName(MainApplication.getInstance());
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("", page);
        params.put("clientSW", sys);
        params.put("ptype", DeviceInfoUtil.getBuildInfo());
        params.put("", ptype);
        params.put("", curTime);
        // The token nests the hashes as curTime + hash(sys + page) + ptype and hashes the whole.
        // The local sys holds the app version name and ptype holds the OS version.
        params.put("token", HashUtils.hash(curTime+HashUtils.hash(sys+page)+ptype));
        api.getChannelInfo(params).enqueue(new Callback<ResultInfo<ArrayList<FontChannelBean>>>() {
            @Override
            public void onResponse(Call<ResultInfo<ArrayList<FontChannelBean>>> call, Response<ResultInfo<ArrayList<FontChannelBean>>> response) {
                final ResultInfo<ArrayList<FontChannelBean>> r = response.body();
                // Success needs an OK result and a non-null list. An OK result with a null list
                // reports the server message, and anything else reports an empty string.
                if (r != null && r.isResultOk()) {
                    final ArrayList<FontChannelBean> beans = r.getInfo();
                    if (beans != null) {
                        callback.onSuccess(beans);
                    } else {
                        callback.onFailure(r.getMsg());
                    }
                } else {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(Call<ResultInfo<ArrayList<FontChannelBean>>> call, Throwable t) {
                callback.onFailure("");
            }
        });
    }

    /**
     * Loads one page of the activity feed. Type 3 is handed to the date-based follow feed, type 1
     * uses one feed endpoint, and every other type uses the other. The tab value is sent as the
     * type field.
     */
    public void fetchDynamics(int type, int tab,
        String dynamic_id, final String date, final ResultCallback<ArrayList<DynamicBean>> callback) {
        // The date argument is only used on this branch and is ignored for the other types.
        if(type == 3){
            fetchDynamicsByDate(dynamic_id,date,callback);
            return;
        }
        final FontApi api = apiRetrofit.create(FontApi.class);
        Map<String, Object> params;
        params = new HashMap<>();
        params.put("user_id", UserSession.getInstance().getUserId());
        params.put("dynamic_id", dynamic_id);
        params.put("type", tab);
        params.put("", DeviceInfoUtil.getOsVersion());
        params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance()));
        params.put("ptype", DeviceInfoUtil.getBuildInfo());
        Call<ResultInfo<ArrayList<DynamicBean>>> call;
        // Only 1 picks getZishuoDynamics, so any other value, 0 or negative included, falls to
        // getZigaoDynamics.
        if (type == 1) {
            call = api.getZishuoDynamics(params);
        } else {
            call = api.getZigaoDynamics(params);
        }
        call.enqueue(new Callback<ResultInfo<ArrayList<DynamicBean>>>() {
            @Override
            public void onResponse(Call<ResultInfo<ArrayList<DynamicBean>>> call,
                Response<ResultInfo<ArrayList<DynamicBean>>> response) {
                final ResultInfo<ArrayList<DynamicBean>> body = response.body();
                if (body != null && body.isResultOk()) {
                    final ArrayList<DynamicBean> dynamicBeanList = body.getInfo();
                    if (dynamicBeanList != null) {
                        // map server item types to list view types
                        for (int i = 0; i < dynamicBeanList.size(); i++) {
                            // Item types are rewritten in place before delivery: server 2 becomes
                            // 0, 7 becomes 2, and anything else becomes 1. For example, [2, 7, 5]
                            // arrives at the callback as [0, 2, 1].
                            if (dynamicBeanList.get(i).type == 2) {
                                dynamicBeanList.get(i).type = 0;
                            } else if(dynamicBeanList.get(i).type == 7){
                                dynamicBeanList.get(i).type = 2;
                            }else {
                                dynamicBeanList.get(i).type = 1;
                            }
                        }
                        callback.onSuccess(dynamicBeanList);
                    } else {
                        callback.onFailure(body.getMsg());
                    }
                } else {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(Call<ResultInfo<ArrayList<DynamicBean>>> call, Throwable t) {
                // This failure path passes the exception message, which can be null, unlike the
                // empty string used by the signed calls.
                callback.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetches the follow feed for one date, starting after dynamicId. It applies the same
     * item-type remapping as fetchDynamics.
     */
    private void fetchDynamicsByDate(String dynamicId, String date, final ResultCallback<ArrayList<DynamicBean>> callback) {
        FontApi api = apiRetrofit.create(FontApi.class);
        Map<String, Object> params = new HashMap<>();
        String userId = "" + UserSession.getInstance().getUserId();
        params.put("user_id", userId);
        params.put("dynamic_id", dynamicId);
        String curTime = "" + DateUtils.getCurrentSecondsMillis();
        params.put("", curTime);
        String osVer = DeviceInfoUtil.getOsVersion();
        params.put("", osVer);
        // token = hash(osVer + hash(userId + curTime)), where curTime is the seconds value placed
        // in the map just above.
        params.put("token", HashUtils.hash(osVer + HashUtils.hash(userId + curTime)));
        params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance()));
        params.put("ptype", DeviceInfoUtil.getBuildInfo());
        // Always sent as 1 on this path.
        params.put("is_new", 1);
        params.put("date", date);
        api.getFollowDynamics(params).enqueue(new Callback<DynamicBeanList>() {
            @Override
            public void onResponse(Call<DynamicBeanList> call, Response<DynamicBeanList> response) {
                DynamicBeanList list = response.body();
                // A reply without zikulist counts as a failure with an empty message, even when
                // the server sent other data.
                if (list != null && list.zikulist != null) {
                    // map server item types to list view types
                    for (int i = 0; i < list.zikulist.size(); i++) {
                        if (list.zikulist.get(i).type == 2) {
                            list.zikulist.get(i).type = 0;
                        } else if (list.zikulist.get(i).type == 7) {
                            list.zikulist.get(i).type = 2;
                        } else {
                            list.zikulist.get(i).type = 1;
                        }
                    }
                    callback.onSuccess(list.zikulist);
                } else {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(Call<DynamicBeanList> call, Throwable t) {
                callback.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Looks up a single user by numeric id over the signed TreeMap path. Outcomes match
     * searchUsersByName.
     */
    public void searchUserById(int userId, final ResultCallback<SearchResultUsers> callback){
        FontApi api = fallbackRetrofit.create(FontApi.class);
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("userId", String.valueOf(userId));
        HttpApi.addCommonParams(params);
        HttpApi.signParams(params);
        api.searchUserById(HttpApi.encryptParams(true, params)).enqueue(new Callback<CommonResponse<SearchResultUsers>>() {
            @Override
            public void onResponse(Call<CommonResponse<SearchResultUsers>> call,
                Response<CommonResponse<SearchResultUsers>> response) {
                CommonResponse<SearchResultUsers> r = response.body();
                if (r != null) {
                    if (r.isConnectionOk()) {
                        callback.onSuccess(r.data);
                    } else {
                        callback.onFailure(r.msg);
                    }
                } else {
                    callback.onFailure("");
                }
            }
            @Override
            public void onFailure(Call<CommonResponse<SearchResultUsers>> call, Throwable t) {
                callback.onFailure("");
            }
        });
    }

    /**
     * Routes a list request by type: 1 pages by last id through getSignFonts, 2 pages by last id
     * through getChannelFonts, and 3 pages by page number through the business list. The page and
     * last_id arguments are used only by the branches that need them.
     */
    public void fetchFontListByType(int type, int page, String last_id, final ResultCallback<ArrayList<FontListItem>> callback) {
        // There is no default case. Any type other than 1, 2 or 3 sends no request, and the
        // callback is never invoked.
        switch (type) {
            case 1:
                fetchFontListPageByLastId(last_id, callback);
                break;
            case 2:
                fetchFontListByLastId(last_id, callback);
                break;
            case 3:
                    fetchBusinessFonts(page,callback);
                break;
        }


    }
    /**
     * Fetches the next page of the signed-font list after lastId for the current user.
     */
    private void fetchFontListPageByLastId(String lastId, final ResultCallback<ArrayList<FontListItem>> callback){
        FontApi api = apiRetrofit.create(FontApi.class);
        final Map<String, Object> params = new HashMap<>();
        int  userid = UserSession.getInstance().getUserId();
        params.put("user_id", userid);
        params.put( "last_id",lastId);
        String os_ver =  DeviceInfoUtil.getOsVersion();
        params.put( "",os_ver);
        String curTime = ""+DateUtils.getCurrentSecondsMillis();
        params.put("",curTime);
        String client = SystemUtil.getVersionName(MainApplication.getInstance());
        params.put("clientSW",client);
        // token = hash(curTime + hash(os_ver + userid) + client). The int user id is concatenated
        // as decimal text.
        params.put("token",HashUtils.hash(curTime + HashUtils.hash(os_ver + userid) + client));
        params.put("ptype", DeviceInfoUtil.getBuildInfo());

        api.getSignFonts(params).enqueue(new Callback<ResultInfo<ArrayList<FontListItem>>>() {
            @Override
            public void onResponse(final Call<ResultInfo<ArrayList<FontListItem>>> call,
                final Response<ResultInfo<ArrayList<FontListItem>>> response) {
                final ResultInfo<ArrayList<FontListItem>> r = response.body();
                if (r != null && r.isResultOk()) {
                    final ArrayList<FontListItem> fontListItemList = r.getInfo();
                    if (fontListItemList != null) {
                        callback.onSuccess(fontListItemList);
                    } else {
                        callback.onFailure(r.getMsg());
                    }
                } else {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(final Call<ResultInfo<ArrayList<FontListItem>>> call,
                final Throwable t) {
                callback.onFailure(t.getMessage());
            }
        });


    }
    /**
     * Fetches the next page of the channel-font list after lastId. It differs from the method
     * above only in endpoint and token recipe.
     */
    private void fetchFontListByLastId(String lastId,final ResultCallback<ArrayList<FontListItem>> callback){
        FontApi api = apiRetrofit.create(FontApi.class);
        final Map<String, Object> params = new HashMap<>();
         int  userid = UserSession.getInstance().getUserId();
        params.put("user_id", userid);
        params.put( "last_id",lastId);
        String os =  DeviceInfoUtil.getOsVersion();
        params.put( "",os);
        String curTime = ""+DateUtils.getCurrentSecondsMillis();
        params.put("",curTime);
        String client = SystemUtil.getVersionName(MainApplication.getInstance());
        params.put("clientSW",client);
        // Here only the OS version is hashed first: hash(curTime + userid + hash(os) + client).
        String userinput = curTime + userid + HashUtils.hash(os) + client;
        params.put("token",HashUtils.hash(userinput));
        params.put("ptype", DeviceInfoUtil.getBuildInfo());

        api.getChannelFonts(params).enqueue(new Callback<ResultInfo<ArrayList<FontListItem>>>() {
            @Override
            public void onResponse(final Call<ResultInfo<ArrayList<FontListItem>>> call,
                final Response<ResultInfo<ArrayList<FontListItem>>> response) {
                final ResultInfo<ArrayList<FontListItem>> r = response.body();
                if (r != null && r.isResultOk()) {
                    final ArrayList<FontListItem> fontListItemList = r.getInfo();
                    if (fontListItemList != null) {
                        callback.onSuccess(fontListItemList);
                    } else {
                        callback.onFailure(r.getMsg());
                    }
                } else {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(final Call<ResultInfo<ArrayList<FontListItem>>> call,
                final Throwable t) {
                callback.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Fetches one page of business fonts, paging by page number, not by last id.
     */
    private void fetchBusinessFonts(int page, final ResultCallback<ArrayList<FontListItem>> callback){
        FontApi api = apiRetrofit.create(FontApi.class);
        final Map<String, Object> params = new HashMap<>();
        int  userid = UserSession.getInstance().getUserId();
        params.put("user_id", userid);
        params.put( "page",page);
        String os_ver =  DeviceInfoUtil.getOsVersion();
        params.put( "",os_ver);
        String curTime = ""+DateUtils.getCurrentSecondsMillis();
        params.put("",curTime);
        // This fixed action name stands in the token where the version name goes in the other list
        // tokens.
        String client = "get_businessziku";
        // token = hash(userid + hash(os_ver + curTime) + "get_businessziku"). clientSW is still
        // sent as a separate field.
        params.put("token",HashUtils.hash(userid + HashUtils.hash(os_ver + curTime) +client));
        String clientSW = SystemUtil.getVersionName(MainApplication.getInstance());
        params.put("clientSW",clientSW);
        params.put("ptype", DeviceInfoUtil.getBuildInfo());
        api.getBusinessFonts(params).enqueue(new Callback<ResultInfo<ArrayList<FontListItem>>>() {
            @Override
            public void onResponse(final Call<ResultInfo<ArrayList<FontListItem>>> call,
                final Response<ResultInfo<ArrayList<FontListItem>>> response) {
                final ResultInfo<ArrayList<FontListItem>> r = response.body();
                if (r != null && r.isResultOk()) {
                    final ArrayList<FontListItem> fontListItemList = r.getInfo();
                    if (fontListItemList != null) {
                        callback.onSuccess(fontListItemList);
                    } else {
                        callback.onFailure(r.getMsg());
                    }
                } else {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(final Call<ResultInfo<ArrayList<FontListItem>>> call,
                final Throwable t) {
                callback.onFailure(t.getMessage());
            }
        });


    }

    /**
     * Fetches the banner list with no token or signing. The system field is sent empty and newtype
     * is fixed at 1.
     */
    public void fetchBanners(final ResultCallback<BannerList> callback) {
        FontApi api = apiRetrofit.create(FontApi.class);
        Map<String, Object> params = new HashMap<>();
        params.put("system", "");
        params.put("newtype", "1");
        params.put("",  DeviceInfoUtil.getOsVersion());
        params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance()));
        params.put("ptype", DeviceInfoUtil.getBuildInfo());
        Call<BannerList> call = api.getBannerList(params);
        call.enqueue(new Callback<BannerList>() {
            @Override
            public void onResponse(final Call<BannerList> call,
                final Response<BannerList> response) {
                final BannerList bannerList = response.body();
                // No status field is checked, so any parsed body counts as success, including one
                // the server marked as an error.
                if (bannerList != null) {
                    callback.onSuccess(bannerList);
                } else {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(final Call<BannerList> call, final Throwable t) {
                callback.onFailure(t.getMessage());
            }
        });

    }

    /**
     * Fetches a share link for the given type. It builds a throwaway client on every call,
     * configured like apiRetrofit but without the RxJava2 adapter, so the endpoint is used through
     * a plain Call.
     */
    public void fetchShareUrl(int type, final ResultCallback<String> callback) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new EncryptionInterceptor(false, false));
        Retrofit.Builder resBuilder = new Retrofit.Builder();
        resBuilder.callbackExecutor(new Handler(Looper.getMainLooper())::post); // answers on the main thread, as Retrofit does on a device
        resBuilder.baseUrl("https://api.example/");
        resBuilder.addConverterFactory(GsonConverterFactory.create());
        resBuilder.client(builder.build());
        FontApi api = resBuilder.build().create(FontApi.class);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("type", ""+type);
        HttpApi.addCommonParams(params);
        // Common fields are added and encrypted with the false flag, and signParams is not called
        // on this path.
        api.getShareUrl(HttpApi.encryptParams(false, params)).enqueue(new Callback<ResultInfo<HashMap<String, String>>>() {
            @Override
            public void onResponse(Call<ResultInfo<HashMap<String, String>>> call, Response<ResultInfo<HashMap<String, String>>> response) {
                final ResultInfo<HashMap<String, String>> r = response.body();
                // Success needs an OK result, a non-null info map and a non-empty url entry.
                // Missing any of them reports an empty string.
                if (r != null && r.isResultOk() && r.getInfo() != null) {
                    String url = r.getInfo().get("url");
                    if (!TextUtils.isEmpty(url)) {
                        callback.onSuccess(url);
                    } else {
                        callback.onFailure("");
                    }
                } else {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(Call<ResultInfo<HashMap<String, String>>> call, Throwable t) {
                // Transport failures pass the Throwable's toString, so the message includes the
                // exception class name.
                callback.onFailure(t.toString());
            }
        });
    }


    /**
     * Scans the import folder for TTF files and turns each readable one into a FontItem marked as
     * already downloaded. It runs synchronously on the calling thread, including font parsing and
     * any image creation. It returns an empty list when the folder is missing or holds no matches.
     */
    public ArrayList<FontItem> loadImportedFonts(Context context) {
        ArrayList<FontItem> fontBeans = new ArrayList<>();
        File dir = FileUtils.getDirectory(ModelBaseFont.getImportTypefaceDirPath());
        if (dir != null && dir.isDirectory()) {
            // Only regular files whose lower-cased name ends in .ttf are taken, so "A.TTF" matches
            // but subfolders and other font formats do not. listFiles returns null on an I/O
            // error, which the check below handles.
            File[] list = dir.listFiles(f->{return f.isFile() && f.getName().toLowerCase().endsWith(".ttf");});
            if(list != null){
                // newest first
                Arrays.sort(list,(file1, file2) -> {
                    return Long.compare(file2.lastModified(), file1.lastModified());
                });
                // A single reader is reused for every file, and load is called before each
                // getName.
                FontNameReader fontNameReader = new FontNameReader();
                for (File f : list) {
                        try {
                            String path = f.getAbsolutePath();
                            fontNameReader.load(path);
                            final FontItem fontItem = new FontItem();
                            fontItem.statusDownload = FileDownload.STATE_COMPLETE;
                            String name = fontNameReader.getName();
                            // A font whose name table yields nothing is named with today's date
                            // value, so two such imports on the same day share a name.
                            if(TextUtils.isEmpty(name)) name = DateUtils.getTodayDate()+"";
                            fontItem.fontName = name;
                            fontItem.fontId = fontItem.generateImportFontId();
                            // The name image is created only when it is missing, so files rendered
                            // on an earlier scan are reused.
                            final File file = new File(fontItem.getImportTypefaceNamePicPath());
                            if(!file.exists()){
                                FontImportActivity.createFontNameImage(context,fontItem);
                            }
                            fontBeans.add(fontItem);
                        } catch (IOException e) {
                            // A file that fails to parse is logged and skipped, and the rest of
                            // the list still loads.
                            LogUtil.logWarning("", "TTFParser error:" + e.getMessage()+",file path:"+f.getAbsolutePath());
                        }

                }
            }

        }
        return fontBeans;
    }


    /**
     * On a worker thread, renders five preview images for a font and reports their file names on
     * the main thread. It fails when the downloaded TTF is absent or when any rendered file cannot
     * be found afterwards.
     */
    public void generateFontImages(final Context context, final FontDir fontDir, final String
        ttfFile,
        final ResultCallback<ArrayList<String>> callback) {
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // A one-element array lets the inner Runnable read a value the worker changes. 1
                // means success, and any failed check sets it to 0.
                final int successFlag[] = {1};
                final ArrayList<String> names = new ArrayList<>();
                // Existence is checked at the download path built from fontName, while rendering
                // is given the ttfFile argument, so both must be in place for success.
                String localPath = UserConfig.getInstance().getDownloadTTFDirPath() + fontDir.fontName + ".ttf";
                File ttf = new File(localPath);
                if (ttf.exists()) {
                    // The five names are collected in this order, and exportFontFiles later pairs
                    // names with files by this index.
                    names.add(BitmapUtils.createFontBgImage(context, fontDir,ttfFile));
                    names.add(BitmapUtils.createFontNameImage(context, fontDir,ttfFile));
                    names.add(BitmapUtils.createTextImage(context, fontDir,ttfFile));
                    names.add(BitmapUtils.createCharGridImage(context, fontDir,ttfFile));
                    names.add(BitmapUtils.createFontFaceImage(context, fontDir,ttfFile));
                    // Each returned name is checked under the font's face-picture folder. The
                    // first missing file ends the check and marks the run as failed.
                    for (String s : names) {
                        final File file = new File(FontPaths.getFacePicDir(fontDir.fontId) + s);
                        if (!file.exists()) {
                            successFlag[0] = 0;
                            break;
                        }
                    }
                }else{
                    successFlag[0] = 0;
                }
                // The result is handed back through mainHandler. On failure the collected names
                // are not passed to the callback.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (successFlag[0] == 1){
                            callback.onSuccess(names);
                        } else{
                            callback.onFailure("生成字体信息图片失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Updates a font's name and/or description. The text is screened first when the word list is
     * available. The callback may be null, and every use of it below is guarded.
     */
    public void updateFontInfo(String fontId, String name, String desc, boolean shouldUpdateName, boolean shouldUpdateDesc, final
        ResultCallback<CommonResponse> callback) {
        // Screening only happens when initFromCurrent returns true. Otherwise both strings go to
        // the server unchecked.
        if(SensitiveWordChecker.getInstance().initFromCurrent()){
            if(SensitiveWordChecker.getInstance().containsSensitive(name)){
                // A rejected name stops the request before anything is sent. The caller sees an
                // empty failure message, and a toast is shown.
                if(callback!=null) callback.onFailure("");
                ToastUtils.showText("");
                return;
            }
            if(SensitiveWordChecker.getInstance().containsSensitive(desc)){
                if(callback!=null) callback.onFailure("");
                ToastUtils.showText("");
                return;
            }

        }
        FontApi api = fallbackRetrofit.create(FontApi.class);
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("fontId", fontId);
        // Each field is sent only when its flag is set. With both flags false, only fontId and the
        // common fields go out.
        if (shouldUpdateName) {
            params.put("fontName", name);
        }
        if (shouldUpdateDesc) {
            params.put("fontDesc", desc);
        }
        HttpApi.addCommonParams(params);
        HttpApi.signParams(params);
        api.editFontInfo(HttpApi.encryptParams(true, params)).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call,
                Response<CommonResponse> response) {
                CommonResponse r = response.body();
                if (r != null) {
                    // Any parsed body counts as success, so the caller must check the response's
                    // own code.
                    if(callback!=null) callback.onSuccess(r);
                } else {
                    if(callback!=null) callback.onFailure("");
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                if(callback!=null) callback.onFailure("");
            }
        });
    }

    /**
     * Queries a payment order by its number for the current user. Only code 200 counts as success.
     * Other codes are reported as their number in string form.
     */
    public void queryPayOrder(String orderNumber, final ResultCallback<PayOrderBean> callback) {
        FontApi api = fallbackRetrofit.create(FontApi.class);
        String user_id_Str = "" + UserSession.getInstance().getUserId();
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("userId", user_id_Str);
        params.put("orderNumber", orderNumber);
        HttpApi.addCommonParams(params);
        HttpApi.signParams(params);
        api.queryOrderByParams(HttpApi.encryptParams(true, params)).enqueue(new Callback<CommonResponse<PayOrderBean>>() {
            @Override
            public void onResponse(Call<CommonResponse<PayOrderBean>> call,
                Response<CommonResponse<PayOrderBean>> response) {
                CommonResponse<PayOrderBean> r = response.body();
                if (r != null) {
                    if (r.code == 200) {
                        callback.onSuccess(r.data);
                    } else {
                        callback.onFailure("" + r.code);
                    }
                } else {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<PayOrderBean>> call, Throwable t) {
                callback.onFailure("");
            }
        });
    }

    /**
     * Creates a payment order for a font. Besides the usual signed fields, it sends the app
     * version and the distribution channel.
     */
    public void createFontOrder(String fontId, String payMethod, String payType, final ResultCallback<PayOrderBean> callback) {
        FontApi api = fallbackRetrofit.create(FontApi.class);
        String user_id_Str = "" + UserSession.getInstance().getUserId();
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("userId", user_id_Str);
        params.put("fontId", fontId);
        // The payMethod argument travels as payType, and the payType argument as commodityType.
        params.put("payType", payMethod);
        params.put("commodityType", payType);
        params.put("system", SystemUtil.getVersionName(MainApplication.getInstance()));
        params.put("channelNumber", ChannelHelper.getUmengChannel());
        HttpApi.addCommonParams(params);
        HttpApi.signParams(params);
        api.createOrderByParams(HttpApi.encryptParams(true, params)).enqueue(new Callback<CommonResponse<PayOrderBean>>() {
            @Override
            public void onResponse(Call<CommonResponse<PayOrderBean>> call,
                Response<CommonResponse<PayOrderBean>> response) {
                CommonResponse<PayOrderBean> r = response.body();
                if (r != null) {
                    if (r.code == 200) {
                        callback.onSuccess(r.data);
                    } else if (r.code == 524) {
                        if(r.data == null){
                            r.data = new PayOrderBean();
                        }
                        r.data.orderStatus = "2";
                        callback.onSuccess(r.data);
                    } else {
                        callback.onFailure("" + r.code);
                    }
                } else {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<PayOrderBean>> call, Throwable t) {
                callback.onFailure("");
            }
        });
    }

    /**
     * On a worker thread, uploads font files to the face-picture folder under the given names. It
     * reports the outcome on the main thread after a one-second delay.
     */
    public void exportFontFiles(final FontDir fontDir, final ArrayList<String> names, final ResultCallback<Boolean> callback) {
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // The caller's fontFileList is sorted in place, which fixes the order used to pair
                // files with names.
                Collections.sort(fontDir.fontFileList);
                boolean finished = true;
                // File i is uploaded under names.get(i), so the pairing depends on both lists
                // being in the same order. An empty names list uploads nothing and reports
                // success.
                for (int i = 0; i < names.size(); i++) {
                    // Any exception, including an IndexOutOfBoundsException when names outnumber
                    // files, stops the loop and turns the result into a failure.
                    try {
                        OssHelper.uploadFile(fontDir.fontFileList.get(i).getFilePath(),
                            FontPaths.getFacePicDir(fontDir.fontId) + names.get(i));
                    } catch (Exception e) {
                        finished = false;
                        break;
                    }
                }
                final boolean f = finished;
                // The result is posted 1000 ms later, on top of the upload time.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (f) {
                            callback.onSuccess(true);
                        } else {
                            callback.onFailure("");
                        }
                    }
                }, 1000);
            }
        });
    }
    /**
     * Fetches one font's entry for the given user through an RxJava chain. The Disposable returned
     * by subscribe is discarded, which is what the annotation silences, so the request cannot be
     * cancelled from here.
     */
    @SuppressLint("CheckResult")
    public void fetchFontItemInfo(final int userId, String fontId, final ResultCallback<FontListItem> callback) {
        FontApi userFontTask = apiRetrofit.create(FontApi.class);
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", "" + userId);
        params.put("ziku_id", "" + fontId);
        HttpApi.addCommonParams(params);
        // The request runs on the IO scheduler and its result is observed on the main thread, so
        // both consumers run on the UI thread.
        userFontTask.applySign(HttpApi.encryptParams(false, params)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<ResultInfo<FontListItem>>() {
                @Override
                public void accept(ResultInfo<FontListItem> r) throws Exception {
                    // An OK result with null info and a non-OK result are both reported with the
                    // server message.
                    if (r.isResultOk()) {
                        final FontListItem fontListItem = r.getInfo();
                        if (fontListItem != null) {
                            callback.onSuccess(fontListItem);
                        } else {
                            callback.onFailure(r.getMsg());
                        }
                    } else {
                        callback.onFailure(r.getMsg());
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    callback.onFailure(throwable.toString());
                }
            });
    }

    /**
     * Fetches all font entries for the given user, with the same RxJava threading and result
     * checks as fetchFontItemInfo.
     */
    @SuppressLint("CheckResult")
    public void fetchUserFonts(int userId, final ResultCallback<ArrayList<FontListItem>> callback) {
        FontApi api = apiRetrofit.create(FontApi.class);
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", "" + userId);
        HttpApi.addCommonParams(params);
        api.getUserFonts(HttpApi.encryptParams(false, params)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<ResultInfo<ArrayList<FontListItem>>>() {
                @Override
                public void accept(ResultInfo<ArrayList<FontListItem>> r) throws Exception {
                    if (r.isResultOk()) {
                        final ArrayList<FontListItem> fontListItemList = r.getInfo();
                        if (fontListItemList != null) {
                            callback.onSuccess(fontListItemList);
                        } else {
                            callback.onFailure(r.getMsg());
                        }
                    } else {
                        callback.onFailure(r.getMsg());
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    callback.onFailure(throwable.toString());
                }
            });
    }

    /**
     * Shorthand for submitPersonalFontCreate with needCanCreate false, so the can_create_font
     * field is never sent.
     */
    @SuppressLint("CheckResult")
    public void createPersonalFont(String userId, String fontId, String user_write, int
        complete_count, int isShow, int customCount, ResultCallback<PersonalFontCreatePostAliyunUploadInfoResult> callback) {
        submitPersonalFontCreate(false,userId, fontId, user_write, complete_count, isShow, customCount,false,callback);
    }

    /**
     * Submits the progress of a personal font creation. The parsed result goes straight to
     * onSuccess without any status check.
     */
    @SuppressLint("CheckResult")
    public void submitPersonalFontCreate(boolean needCanCreate, String userId, String fontId, String user_write, int
        complete_count, int isShow, int customCount, boolean canCreate, final ResultCallback<PersonalFontCreatePostAliyunUploadInfoResult> callback) {
        final FontApi api = apiRetrofit.create(FontApi.class);
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", "" + userId);
        params.put("ziku_id", "" + fontId);
        params.put("user_write", user_write);
        // The count is capped at 6886, so 7000 is sent as "6886" while 6500 is sent unchanged.
        if(complete_count>6886){
            params.put("complete_count", ""+6886);
        }else {
            params.put("complete_count", "" + complete_count);
        }
        // is_show is sent only when isShow is 1. Any other value leaves the field out.
        if(isShow == 1){
            params.put("is_show", "" + 1);
        }
        // can_create_font is sent only when requested, as "1" or "0" from canCreate.
        if(needCanCreate){
            params.put("can_create_font", canCreate?"1":"0");
        }
        params.put("new_count", ""+customCount);
        String currentTime = DateUtils.getCurrentSecondsMillis() + "";
        // token = hash(userId + hash(fontId + currentTime) + osVersion), using the same seconds
        // value that is placed in the map.
        String token = HashUtils.hash(
            "" + userId + "" + HashUtils.hash(fontId + currentTime)
                + DeviceInfoUtil.getOsVersion());
        params.put("", currentTime);
        params.put("token", token);
        params.put("", DeviceInfoUtil.getOsVersion());
        params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance()));
        params.put("ptype", DeviceInfoUtil.getBuildInfo());
        // onSuccess receives the parsed result whatever its status, and only transport or parsing
        // errors reach onFailure.
        api.updateDzziku(params).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<PersonalFontCreatePostAliyunUploadInfoResult>() {
                @Override
                public void accept(PersonalFontCreatePostAliyunUploadInfoResult r) throws Exception {
                    callback.onSuccess(r);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    callback.onFailure(throwable.toString());
                }
            });
    }

    /**
     * Casts a vote for a font for the given user. The whole ResultInfo is handed over, so the
     * caller must check isResultOk itself.
     */
    @SuppressLint("CheckResult")
    public void submitVote(final int topicId, final int userId,
        final ResultCallback<ResultInfo<VoteStateBean>> callback) {
        final FontApi api = apiRetrofit.create(FontApi.class);
        String curTime = "" + DateUtils.getCurrentSecondsMillis();
        String osVer = DeviceInfoUtil.getOsVersion();
        Map<String, Object> params = new HashMap<>();
        params.put("ziku_id", "" + topicId);
        params.put("user_id", "" + userId);
        params.put("", DeviceInfoUtil.getOsVersion());
        params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance()));
        params.put("ptype", DeviceInfoUtil.getBuildInfo());
        params.put("", curTime);
        // token = hash(osVer + topicId + hash(userId) + curTime), with the ids written as decimal
        // text.
        String token =
            HashUtils.hash(osVer + topicId + HashUtils.hash("" + userId) + curTime);
        params.put("token", token);
        api.voteFont(params).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<ResultInfo<VoteStateBean>>() {
                @Override
                public void accept(ResultInfo<VoteStateBean> r) throws Exception {
                    callback.onSuccess(r);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    callback.onFailure(throwable.toString());
                }
            });
    }

    /**
     * Loads an award event's hot feed, its event info and the user's entry in parallel, and
     * combines them into one AwardEventBean.
     */
    @SuppressLint("CheckResult")
    public void fetchAwardEventDetail(String activeId, String userId,
        final ResultCallback<AwardEventBean> callback) {
        final FontApi api = apiRetrofit.create(FontApi.class);
        String osVer = DeviceInfoUtil.getOsVersion();
        String clientSW = SystemUtil.getVersionName(MainApplication.getInstance());
        String ptype = DeviceInfoUtil.getBuildInfo();
        String currentTime = DateUtils.getCurrentSecondsMillis() + "";
        Map<String, Object> params;
        params = new HashMap<>();
        params.put("act_id", activeId);
        params.put("user_id", userId);
        params.put("", osVer);
        params.put("clientSW", clientSW);
        params.put("ptype", ptype);
        params.put("", currentTime);
        // The first request's token is hash(osVer + hash(activeId) + clientSW + currentTime). All
        // three requests share one currentTime value.
        params.put("token", HashUtils.hash(osVer + HashUtils.hash(activeId) + clientSW + currentTime));
        Observable<ResultInfo<ArrayList<DynamicBean>>> getDynamics =
            api.getHotActivities(params);

        // A fresh map is built for each request, so the map already passed to the first request
        // keeps its own fields and token.
        params = new LinkedHashMap<>();
        params.put("act_id", activeId);
        params.put("", osVer);
        params.put("clientSW", clientSW);
        params.put("ptype", ptype);
        params.put("", currentTime);
        params.put("token",
            HashUtils.hash(osVer + HashUtils.hash(activeId + clientSW) + currentTime));

        Observable<ResultInfo<AwardInfoBean>> fetchAwardInfo =
            api.getActivityInfo(params);

        params = new HashMap<>();
        params.put("act_id", activeId);
        params.put("user_id", userId);
        params.put("", DeviceInfoUtil.getOsVersion());
        params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance()));
        params.put("ptype", DeviceInfoUtil.getBuildInfo());
        params.put("", currentTime);
        // The third token puts the time before the inner hash: hash(osVer + currentTime +
        // hash(activeId + userId)).
        params.put("token",
            HashUtils.hash(osVer + currentTime + HashUtils.hash(activeId + userId)));

        Observable<ResultInfo<AwardFontBean>> fetchUserCount =
            api.getUserAwardFont(params);

        // zip waits for all three replies. If any request fails, the whole call goes to the
        // failure consumer and the other results are dropped.
        Observable.zip(getDynamics, fetchAwardInfo, fetchUserCount,
            new Function3<ResultInfo<ArrayList<DynamicBean>>, ResultInfo<AwardInfoBean>, ResultInfo<AwardFontBean>, AwardEventBean>() {
                @Override
                public AwardEventBean apply(ResultInfo<ArrayList<DynamicBean>> r0,
                    ResultInfo<AwardInfoBean> r1, ResultInfo<AwardFontBean> r2) throws Exception {
                    if (r0.isResultOk() && r1.isResultOk() && r2.isResultOk()
                        && r0.getInfo() != null && r1.getInfo() != null && r2.getInfo() != null) {
                        return new AwardEventBean(r1.getInfo(), r0.getInfo(), r2.getInfo());
                    } else {
                        // RxJava 2 does not accept null values, so this branch ends up in the
                        // failure consumer with a NullPointerException message, not in onSuccess.
                        return null;
                    }
                }
            }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<AwardEventBean>() {
                @Override
                public void accept(AwardEventBean awardEventBean) throws Exception {
                    callback.onSuccess(awardEventBean);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    callback.onFailure(throwable.toString());
                }
            });
    }

    /**
     * Loads an award event's feed in one of three modes, optionally zipped with the event info.
     * Mode 2 uses the newest feed, mode 3 pages after lastId, and every other mode uses the hot
     * feed.
     */
    @SuppressLint("CheckResult")
    public void fetchAwardEvents(int mode, boolean needAwardInfo, String activeId,
        String userId, String lastId, final DynamicListCallback callback) {
        final FontApi api = apiRetrofit.create(FontApi.class);
        String osVer = DeviceInfoUtil.getOsVersion();
        String clientSW = SystemUtil.getVersionName(MainApplication.getInstance());
        String ptype = DeviceInfoUtil.getBuildInfo();
        String currentTime = DateUtils.getCurrentSecondsMillis() + "";
        Map<String, Object> params = new HashMap<>();
        params.put("act_id", activeId);
        params.put("user_id", userId);
        // last_id is sent only in mode 3, so lastId is ignored for the other modes.
        if (mode == 3) {
            params.put("last_id", lastId);
        }
        params.put("", osVer);
        params.put("clientSW", clientSW);
        params.put("ptype", ptype);
        params.put("", currentTime);
        String token = "";
        // Each mode has its own token recipe. For a mode outside 1 to 3, the token stays "" while
        // the hot feed is still requested.
        switch (mode) {
            case 1:
                token = HashUtils.hash(
                    osVer + HashUtils.hash(activeId) + clientSW + currentTime);
                break;
            case 2:
                token = HashUtils.hash(
                    HashUtils.hash(osVer + activeId + currentTime) + clientSW);
                break;
            case 3:
                token = HashUtils.hash(
                    currentTime + HashUtils.hash(clientSW) + osVer + activeId);
                break;
        }
        params.put("token", token);
        Observable<ResultInfo<ArrayList<DynamicBean>>> getDynamics;
        switch (mode) {
            case 2:
                getDynamics = api.getNewActivities(params);
                break;
            case 3:
                getDynamics = api.getMaxDynamics(params);
                break;
            default:
                getDynamics = api.getHotActivities(params);
                break;
        }
        // With award info requested, the feed and the info are zipped and reported through
        // onAwardEvent. Otherwise the feed alone goes to onDynamicList.
        if (needAwardInfo) {
            params = new LinkedHashMap<>();
            params.put("act_id", activeId);
            params.put("", osVer);
            params.put("clientSW", clientSW);
            params.put("ptype", ptype);
            params.put("", currentTime);
            params.put("token",
                HashUtils.hash(osVer + HashUtils.hash(activeId + clientSW) + currentTime));

            Observable<ResultInfo<AwardInfoBean>> fetchAwardInfo =
                api.getActivityInfo(params);
            Observable.zip(getDynamics, fetchAwardInfo,
                new BiFunction<ResultInfo<ArrayList<DynamicBean>>, ResultInfo<AwardInfoBean>, AwardEventBean>() {
                    @Override
                    public AwardEventBean apply(ResultInfo<ArrayList<DynamicBean>> r0,
                        ResultInfo<AwardInfoBean> r1) throws Exception {
                        if (r0.isResultOk() && r1.isResultOk()
                            && r0.getInfo() != null && r1.getInfo() != null) {
                            // Only the info and the feed are filled in, and the user's award entry
                            // is left null on this path.
                            return new AwardEventBean(r1.getInfo(), r0.getInfo(), null);
                        } else {
                            return null;
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AwardEventBean>() {
                    @Override
                    public void accept(AwardEventBean awardEventBean) throws Exception {
                        callback.onAwardEvent(awardEventBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.onError(throwable.toString());
                    }
                });
        } else {
            // The feed alone is observed on the main thread. A non-OK result reports an empty
            // message, and an OK result without a list reports the server message.
            getDynamics.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultInfo<ArrayList<DynamicBean>>>() {
                    @Override
                    public void accept(ResultInfo<ArrayList<DynamicBean>> r0)
                        throws Exception {
                        if (r0.isResultOk()) {
                            ArrayList<DynamicBean> list = r0.getInfo();
                            if (list != null) {
                                callback.onDynamicList(list);
                            } else {
                                callback.onError(r0.getMsg());
                            }
                        } else {
                            callback.onError("");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.onError(throwable.toString());
                    }
                });
        }
    }

    /**
     * Checks whether the user has a bound phone number. No token is sent, and the parsed result is
     * passed on without a status check.
     */
    @SuppressLint("CheckResult")
    public void checkTelBindState(int userId, final ResultCallback<UserTelBindStateResult> callback) {
        final FontApi api = apiRetrofit.create(FontApi.class);
        Map<String, Object> params;
        params = new HashMap<>();
        params.put("user_id", userId + "");
        params.put("", DeviceInfoUtil.getOsVersion());
        params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance()));
        params.put("ptype", DeviceInfoUtil.getBuildInfo());
        api.getUserBindState(params).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<UserTelBindStateResult>() {
                @Override
                public void accept(UserTelBindStateResult r0) throws Exception {

                    callback.onSuccess(r0);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    callback.onFailure(throwable.toString());
                }
            });
    }

    /**
     * Reads the user's vote state for one font. Unlike submitVote, it unwraps the info and treats
     * a null value as a failure.
     */
    @SuppressLint("CheckResult")
    public void fetchVoteState(final int topicId, final int userId,
        final ResultCallback<VoteStateBean> callback) {
        final FontApi api = apiRetrofit.create(FontApi.class);
        String curTime = "" + DateUtils.getCurrentSecondsMillis();
        String osVer = DeviceInfoUtil.getOsVersion();
        Map<String, Object> params = new HashMap<>();
        params.put("ziku_id", "" + topicId);
        params.put("user_id", "" + userId);
        params.put("", DeviceInfoUtil.getOsVersion());
        params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance()));
        params.put("ptype", DeviceInfoUtil.getBuildInfo());
        params.put("", curTime);
        // token = hash(curTime + hash(osVer + userId) + topicId).
        String token =
            HashUtils.hash(curTime + HashUtils.hash(osVer + userId) + topicId);
        params.put("token", token);

        api.getVoteState(params).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<ResultInfo<VoteStateBean>>() {
                @Override
                public void accept(ResultInfo<VoteStateBean> r) throws Exception {
                    if (r.isResultOk()) {
                        VoteStateBean resultStr = r.getInfo();
                        if (resultStr != null) {
                            callback.onSuccess(resultStr);
                        } else {
                            callback.onFailure(r.getMsg());
                        }
                    } else {
                        callback.onFailure(r.getMsg());
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    callback.onFailure(throwable.toString());
                }
            });
    }

    /**
     * Loads one page of the current user's font-creation orders, 20 per page. Only code 200 counts
     * as success.
     */
    public void fetchFontCreateOrders(String pageNum,final ResultCallback<FontCreateOrders> callback) {
        FontApi api = fallbackRetrofit.create(FontApi.class);
        String user_id_Str = "" + UserSession.getInstance().getUserId();
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("userId", user_id_Str);
        params.put("pageNum", pageNum);
        params.put("pageSize", "20");

        HttpApi.addCommonParams(params);
        HttpApi.signParams(params);
        api.getFontOrders(HttpApi.encryptParams(true, params)).enqueue(new Callback<CommonResponse<FontCreateOrders>>() {
            @Override
            public void onResponse(Call<CommonResponse<FontCreateOrders>> call,
                Response<CommonResponse<FontCreateOrders>> response) {
                CommonResponse<FontCreateOrders> r = response.body();
                if (r != null) {
                    if (r.code == 200) {
                        callback.onSuccess(r.data);
                    } else {
                        callback.onFailure("" + r.code);
                    }
                } else {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<FontCreateOrders>> call, Throwable t) {
                callback.onFailure("");
            }
        });

    }

    /**
     * Reads the current user's payment state for one font. Non-200 codes are reported as their
     * number in string form.
     */
    public void fetchFontPayStatus(String fontId, ResultCallback<FontPayStatesBean> callback) {
        FontApi api = fallbackRetrofit.create(FontApi.class);
        String user_id_Str = "" + UserSession.getInstance().getUserId();
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("userId", user_id_Str);
        params.put("fontId", fontId);

        HttpApi.addCommonParams(params);
        HttpApi.signParams(params);
        api.getFontPayStates(HttpApi.encryptParams(true, params)).enqueue(new Callback<CommonResponse<FontPayStatesBean>>() {
            @Override
            public void onResponse(Call<CommonResponse<FontPayStatesBean>> call,
                Response<CommonResponse<FontPayStatesBean>> response) {
                CommonResponse<FontPayStatesBean> r = response.body();
                if (r != null) {
                    if (r.code == 200) {
                        callback.onSuccess(r.data);
                    } else {
                        callback.onFailure("" + r.code);
                    }
                } else {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<FontPayStatesBean>> call, Throwable t) {
                callback.onFailure("");
            }
        });
    }

    /**
     * Updates a font's small preview image. smallImageZipPath is sent only when non-empty, so a
     * null or "" path sends just the ids and common fields.
     */
    public void updateFontSmallImage(String fontId, String zipFilePath, final ResultCallback<FontItem> callback) {
        FontApi api = fallbackRetrofit.create(FontApi.class);
        String user_id_Str = "" + UserSession.getInstance().getUserId();
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("userId", user_id_Str);
        params.put("fontId", fontId);
        if(!TextUtils.isEmpty(zipFilePath)){
            params.put("smallImageZipPath", zipFilePath);
        }
        HttpApi.addCommonParams(params);
        HttpApi.signParams(params);
        api.updateFontSmallImage(HttpApi.encryptParams(true, params)).enqueue(new Callback<CommonResponse<FontItem>>() {
            @Override
            public void onResponse(Call<CommonResponse<FontItem>> call, Response<CommonResponse<FontItem>> response) {
                CommonResponse<FontItem> r = response.body();
                if(r!=null){
                    if(r.code == 200){
                        callback.onSuccess(r.data);
                    }else {
                        callback.onFailure(""+r.code);
                    }
                }else {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<FontItem>> call, Throwable t) {
                callback.onFailure("");
            }
        });
    }

    /**
     * Sends a report about one character of a font. The two values go to the endpoint directly,
     * without the common fields, signing or encryption used by the other fallbackRetrofit calls.
     */
    public void submitReport(String fontId, String unicode, ResultCallback<Object> callback) {
        FontApi api = fallbackRetrofit.create(FontApi.class);
        api.submitReport(fontId,unicode).enqueue(new Callback<CommonResponse<Object>>() {
            @Override
            public void onResponse(Call<CommonResponse<Object>> call, Response<CommonResponse<Object>> response) {
                CommonResponse<Object> r = response.body();
                if(r!=null){
                    // Success needs both isConnectionOk and code 200. Otherwise the code is
                    // reported as a string.
                    if(r.isConnectionOk() && r.code == 200){
                        callback.onSuccess(r.data);
                    }else {
                        callback.onFailure(""+r.code);
                    }
                }else {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(Call<CommonResponse<Object>> call, Throwable t) {
                callback.onFailure("");
            }
        });
    }
}
