/*
 * Builds and caches Retrofit services for two hosts on one lazily created HttpClient. It runs
 * their calls either asynchronously, with results on the main thread, or synchronously off it. The
 * default host's OkHttp client signs and encrypts form bodies through EncryptionInterceptor, while
 * the secondary host's client only adds the shared fields in plain form. Each Retrofit is built on
 * first request under the instance lock; setProxy clears both so the next request builds clients
 * with the new proxy, and the Common variants unwrap the data field of a CommonResponse.
 */
package com.dalnezo.makefont.net.http;

import android.os.Looper;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.thread.ThreadUtils;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

public class HttpClient {
    /**
     * The proxy applies only when the host is non-empty and the port non-zero; both are read
     * whenever a client is built.
     */
    private String proxyHost;
    private int proxyPort;
    /**
     * Cached per host; null until getRetrofit first builds it, and again after resetClients.
     */
    private Retrofit defaultRetrofit;
    private Retrofit secondaryRetrofit;
    /**
     * Shared by both Gson converters and both interceptors.
     */
    private final Gson gson;

    private HttpClient() {
        gson = new Gson();
    }

    public static <T> T createService(Class<T> service) {
        return createServiceForHost(service, true);
    }

    /**
     * 根据Service创建对应Host的Retrofit的Service
     */
    public static <T> T createServiceForHost(Class<T> service, boolean isDefaultHost) {
        // Every service for the same host shares one Retrofit, and therefore one OkHttp client and
        // its interceptor.
        HttpClient client = getInstance();
        Retrofit retrofit = client.getRetrofit(isDefaultHost);
        return retrofit.create(service);
    }

    /**
     * 获取OkHttpClient
     *
     * @param ss true-skip sign
     * @return OkHttpClient对象
     */
    private OkHttpClient buildOkHttpClient(boolean ss) {
        // The connect, read and write timeouts are each 60 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        if (!TextUtils.isEmpty(proxyHost) && proxyPort != 0) {
            builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
        }
        // ss=true gives an interceptor that adds the shared fields but leaves the body unsigned
        // and unencrypted; false turns on both.
        if (ss) {
            builder.addInterceptor(new EncryptionInterceptor(gson, true, false));
        } else {
            builder.addInterceptor(new EncryptionInterceptor(gson));
        }
        return builder.build();
    }

    /**
     * 异步请求
     */
    public static <D> void enqueueRequest(Call<D> call, final HttpCallback<D> callback) {
        // Retrofit delivers both callbacks through the main-thread executor set in getRetrofit;
        // exceptions thrown by the callback are caught and logged, not rethrown, and a null
        // callback is allowed.
        call.enqueue(new Callback<D>() {
            @Override
            public void onFailure(Call<D> call, Throwable t) {
                try {
                    if (callback != null) {
                        callback.onFailed(t.getMessage());
                    }
                } catch (Exception e) {
                    LogUtil.logThrowable("HttpClient", e);
                }
            }

            @Override
            public void onResponse(Call<D> call, Response<D> response) {
                final D data = response.body();
                boolean isSucceed = response.isSuccessful();
                try {
                    // The interceptor already turns non-2xx statuses into IOExceptions that reach
                    // onFailure, so the else branch mostly sees a null body, such as a 204 reply
                    // that Retrofit returns without converting.
                    if (isSucceed && data != null) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed("response code:" + response.code() + ", msg:" + response.message());
                        }
                    }
                } catch (Exception e) {
                    LogUtil.logThrowable("HttpClient", e);
                }
            }
        });
    }

    /**
     * Like enqueueRequest, but passes only the data field to onSuccess; that field is not checked
     * for null and no other CommonResponse field is inspected.
     */
    public static <D> void enqueueCommonRequest(Call<CommonResponse<D>> call, final HttpCallback<D> callback) {
        call.enqueue(new Callback<CommonResponse<D>>() {
            @Override
            public void onFailure(Call<CommonResponse<D>> call, Throwable t) {
                try {
                    if (callback != null) {
                        callback.onFailed(t.getMessage());
                    }
                } catch (Exception e) {
                    LogUtil.logThrowable("HttpClient", e);
                }
            }

            @Override
            public void onResponse(Call<CommonResponse<D>> call, Response<CommonResponse<D>> response) {
                CommonResponse<D> commonResponse = response.body();
                boolean isSucceed = response.isSuccessful();
                try {
                    if (isSucceed && commonResponse != null) {
                        if (callback != null) {
                            callback.onSuccess(commonResponse.data);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed("response code:" + response.code() + ", msg:" + response.message());
                        }
                    }
                } catch (Exception e) {
                    LogUtil.logThrowable("HttpClient", e);
                }
            }
        });
    }

    /**
     * Blocks the calling thread and throws IllegalStateException on the main thread. Transport
     * errors and the interceptor's status errors surface as IOException, while a successful reply
     * with a null body returns null.
     */
    public static <D> D executeRequest(Call<D> call) throws IOException {
        if (ThreadUtils.isMainThread()) {
            throw new IllegalStateException("不可在UI线程请求网络");
        }
        Response<D> response = call.execute();
        D data = response.body();
        boolean isSucceed = response.isSuccessful();
        if (isSucceed && data != null) {
            return data;
        }
        return null;
    }

    /**
     * Same as executeRequest but returns only data, which may itself be null.
     */
    public static <D> D executeCommonRequest(Call<CommonResponse<D>> call) throws IOException {
        if (ThreadUtils.isMainThread()) {
            throw new IllegalStateException("不可在UI线程请求网络");
        }
        Response<CommonResponse<D>> response = call.execute();
        CommonResponse<D> commonResponse = response.body();
        boolean isSucceed = response.isSuccessful();
        if (isSucceed && commonResponse != null) {
            return commonResponse.data;
        }
        return null;
    }

    private static HttpClient instance;

    /**
     * Double-checked creation, so the lock is taken only while instance is still null.
     */
    private static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized so concurrent first calls build each Retrofit only once; the secondary host
     * uses the client without body encryption.
     */
    private synchronized Retrofit getRetrofit(boolean isDefaultHost) {
        if (isDefaultHost) {
            if (defaultRetrofit == null) {
                OkHttpClient client = buildOkHttpClient(false);
                Retrofit.Builder builder = new Retrofit.Builder();
                builder.callbackExecutor(new Handler(Looper.getMainLooper())::post); // answers on the main thread, as Retrofit does on a device
                builder.baseUrl("https://primary.example/");
                builder.addConverterFactory(GsonConverterFactory.create(gson));
                builder.client(client);
                defaultRetrofit = builder.build();
            }
            return defaultRetrofit;
        } else {
            if (secondaryRetrofit == null) {
                OkHttpClient client = buildOkHttpClient(true);
                Retrofit.Builder builder = new Retrofit.Builder();
                builder.callbackExecutor(new Handler(Looper.getMainLooper())::post); // answers on the main thread, as Retrofit does on a device
                builder.baseUrl("https://secondary.example/");
                builder.addConverterFactory(GsonConverterFactory.create(gson));
                builder.client(client);
                secondaryRetrofit = builder.build();
            }
            return secondaryRetrofit;
        }
    }

    /**
     * Only drops the cached Retrofits; services and calls created from them keep their old OkHttp
     * clients.
     */
    private synchronized void resetClients() {
        this.defaultRetrofit = null;
        this.secondaryRetrofit = null;
    }

    /**
     * An empty host or port 0 clears the proxy and rebuilds only if a proxy was set before. A
     * different host or port rebuilds, and repeating the same pair, such as setProxy(h, 8888)
     * twice, rebuilds only once.
     */
    public static void setProxy(String host, int port) {
        HttpClient httpClient = getInstance();
        if (TextUtils.isEmpty(host) || port == 0) {
            String oldHost = httpClient.proxyHost;
            int oldPort = httpClient.proxyPort;
            httpClient.proxyHost = null;
            httpClient.proxyPort = 0;
            if (!TextUtils.isEmpty(oldHost) && oldPort != 0) {
                httpClient.resetClients();
            }
        } else if (!host.equals(httpClient.proxyHost) || port != httpClient.proxyPort) {
            httpClient.proxyHost = host;
            httpClient.proxyPort = port;
            httpClient.resetClients();
        }
    }

}
