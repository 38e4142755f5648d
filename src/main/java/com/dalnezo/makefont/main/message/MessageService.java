/*
 * A lazily created singleton that sends the message-list and new-count requests through one
 * Retrofit instance and reports back to a ResultCallback on the main thread. Each request fills a
 * parameter map with the user id, app version name, device build and OS info and a timestamp t,
 * then adds a token hashed from those values and enqueues the call asynchronously. Both response
 * handlers report success only when the body is non-null, its result is OK and its info is
 * non-null; otherwise the server message, or the HTTP message when there is no body, goes to
 * onFailure.
 */
package com.dalnezo.makefont.main.message;

import android.os.Looper;
import android.os.Handler;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.commbean.MessageListItem;
import com.dalnezo.makefont.commbean.MessageNewCount;
import com.dalnezo.makefont.commbean.ResultInfo;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.DeviceInfoUtil;
import com.dalnezo.makefont.util.HashUtils;
import com.dalnezo.makefont.util.SystemUtil;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MessageService {

    /**
     * Built once in the constructor and shared by both fetch methods.
     */
    private Retrofit retrofit;

    /**
     * The instance is created when SingletonHolder is first initialized, which the JVM does once
     * and thread-safely.
     */
    public static synchronized MessageService getInstance() {
        return MessageService.SingletonHolder.instance;
    }

    private MessageService() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Only the connect timeout is set; read and write timeouts keep OkHttp's defaults.
        httpClientBuilder.connectTimeout(15L, TimeUnit.SECONDS);
        OkHttpClient httpClient = httpClientBuilder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.callbackExecutor(new Handler(Looper.getMainLooper())::post); // answers on the main thread, as Retrofit does on a device
        retrofitBuilder.baseUrl("https://api.makefont.example/");
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.client(httpClient);
        retrofit = retrofitBuilder.build();
    }

    private static class SingletonHolder {
        private static final MessageService instance = new MessageService();
    }

    public void fetchMessageList(String userId, final int type, final String lastId, final ResultCallback<ArrayList<MessageListItem>> callback) {
        // A new API proxy is created from the shared Retrofit on every call.
        final MessageApi api = retrofit.create(MessageApi.class);
        Map<String, Object> map = new HashMap<>();
        String t = "" + DateUtils.getCurrentSecondsMillis();
        String clientSW = SystemUtil.getVersionName(MainApplication.getInstance2());
        String token = "";
        map.put("user_id", userId);
        // The type picks the paging parameter: types 2 and 3 send lastId as last_id, type 4 sends
        // it as last_date, and any other type ignores it.
        switch (type) {
            case 2:
                map.put("last_id", lastId);
                break;
            case 4:
                map.put("last_date", lastId);
                break;
            case 3:
                map.put("last_id", lastId);
                break;
            default:
                break;
        }
        map.put("clientSW", clientSW);
        map.put("ptype", DeviceInfoUtil.getBuildInfo());
        map.put("sys", DeviceInfoUtil.getOsVersion());
        map.put("t", t);
        // each message type signs its request with a differently ordered hash
        switch (type) {
            // The server-side check needs the same values in the same order as the map above;
            // types other than 1 to 4 keep token at its initial value.
            case 1:
                token = HashUtils.hash(userId + HashUtils.hash(DeviceInfoUtil.getOsVersion()) + clientSW + t);
                break;
            case 2:
                token = HashUtils.hash(clientSW + HashUtils.hash(DeviceInfoUtil.getOsVersion() + t) + userId);
                break;
            case 3:
                token = HashUtils.hash(DeviceInfoUtil.getOsVersion() + clientSW + HashUtils.hash(userId + t));
                break;
            case 4:
                token = HashUtils.hash(t + HashUtils.hash(DeviceInfoUtil.getOsVersion() + userId + clientSW));
                break;
            default:
                break;
        }
        map.put("token", token);
        Call<ResultInfo<ArrayList<MessageListItem>>> call;
        // Type 2, 4 and 3 each have their own endpoint; type 1 and any other value use
        // getAssMessages.
        switch (type) {
            case 2:
                call = api.getZikuMakeMessages(map);
                break;
            case 4:
                call = api.getFollowMessages(map);
                break;
            case 3:
                call = api.getZanMessages(map);
                break;
            default:
                call = api.getAssMessages(map);
                break;
        }
        call.enqueue(new Callback<ResultInfo<ArrayList<MessageListItem>>>() {
            @Override
            public void onFailure(Call<ResultInfo<ArrayList<MessageListItem>>> call, Throwable t) {
                LogUtil.logWarning("qHp", "getMessageListData onFailure msg = " + t.getMessage());
                callback.onFailure(t.getMessage());
            }

            @Override
            public void onResponse(Call<ResultInfo<ArrayList<MessageListItem>>> call, Response<ResultInfo<ArrayList<MessageListItem>>> response) {
                LogUtil.logWarning("qHp", "getMessageListData onResponse");
                // The body is null when the response is not successful or could not be converted,
                // so the HTTP status message is reported instead.
                ResultInfo<ArrayList<MessageListItem>> result = response.body();
                if (result != null) {
                    LogUtil.logWarning("qHp", "result = " + result.getResult() + "   msg = " + result.getMsg());
                    if (result.isResultOk() && result.getInfo() != null) {
                        callback.onSuccess(result.getInfo());
                    } else {
                        callback.onFailure(result.getMsg());
                    }
                } else {
                    callback.onFailure(response.message());
                }
            }
        });
    }

    /**
     * Unlike fetchMessageList, userId is an int here and is turned into a string for both the map
     * and the token.
     */
    public void fetchNewCount(int userId, String assMaxDate, String zikumakeMaxId, String zanMaxId, String followMaxDate, final ResultCallback<MessageNewCount> callback) {
        MessageApi api = retrofit.create(MessageApi.class);
        Map<String, Object> map = new HashMap<>();
        String t = "" + DateUtils.getCurrentSecondsMillis();
        String clientSW = SystemUtil.getVersionName(MainApplication.getInstance2());
        String token = "";
        map.put("user_id", "" + userId);
        map.put("assist_date", assMaxDate);
        map.put("zikumake_maxid", zikumakeMaxId);
        map.put("zan_maxid", zanMaxId);
        map.put("gz_maxdate", followMaxDate);
        map.put("clientSW", clientSW);
        map.put("ptype", DeviceInfoUtil.getBuildInfo());
        map.put("sys", DeviceInfoUtil.getOsVersion());
        map.put("t", t);
        // One fixed token scheme for every call: the inner hash covers user id, OS version and
        // version name, then t is appended and hashed again.
        token = HashUtils.hash(HashUtils.hash(userId + DeviceInfoUtil.getOsVersion() + clientSW) + t);
        map.put("token", token);
        api.getNewCount(map).enqueue(new Callback<ResultInfo<MessageNewCount>>() {
            @Override
            public void onFailure(Call<ResultInfo<MessageNewCount>> call, Throwable t) {
                callback.onFailure(t.getMessage());
            }

            @Override
            public void onResponse(Call<ResultInfo<MessageNewCount>> call, Response<ResultInfo<MessageNewCount>> response) {
                ResultInfo<MessageNewCount> result = response.body();
                if (result != null) {
                    LogUtil.logError("qHp", "getMessageNewCount....result = " + result.getResult() + "   msg = " + result.getMsg());
                    if (result.isResultOk() && result.getInfo() != null) {
                        callback.onSuccess(result.getInfo());
                    } else {
                        callback.onFailure(result.getMsg());
                    }
                } else {
                    callback.onFailure(response.message());
                }
            }
        });
    }
}
