/*
 * Uploads files and byte arrays to Alibaba Cloud OSS. A lazily created singleton holds the OSS
 * client, the common and user base paths and the bucket names. Every upload first calls
 * ensureReady, which fetches the base paths from the system config and builds the client from an
 * STS token, under a lock so only one thread does the setup. Object keys are either passed in full
 * or built from a base path, a suffix and a name, and the UploadType picks the bucket. The
 * synchronous methods must run off the UI thread; uploadBytesAsync runs on the HTTP thread and
 * reports through a callback.
 */
package com.dalnezo.makefont.upload;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.api.OssApi;
import com.dalnezo.makefont.commbean.AppFederationToken;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.javaBean.SystemOnlineConfig;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.thread.ThreadUtils;

public class OssHelper {
    /**
     * Assigned only by initOssClient and never cleared; volatile so isReady sees it from any
     * thread without taking the lock.
     */
    private volatile OSSClient ossClient;
    private volatile String commonBasePath; // 公共路径
    private volatile String userBasePath;   // 用户路径
    /**
     * Bucket for TYPE_BACK_VIEW uploads, set by setBasePaths with trailing slashes removed.
     */
    private volatile String backViewBucket;
    private String safeBucket ;
    /**
     * Taken from the STS token and used for TYPE_DEFAULT and null types.
     */
    private volatile String defaultBucket;

    /**
     * Guards first-time setup in ensureReady so concurrent uploads do not fetch paths or build
     * clients twice.
     */
    private final Object lock = new Object();

    private OssHelper() {
    }

    private static OssHelper instance;

    /**
     * A null type uses the default bucket, which is what uploadFile and uploadBytes pass.
     */
    private String bucketFor(UploadType type) {
        if (type == null) return defaultBucket;
        switch (type) {
            case TYPE_BACK_VIEW: return backViewBucket;
            case TYPE_SAFE:      return safeBucket;
            case TYPE_DEFAULT:
            default:             return defaultBucket;
        }
    }

    private static OssHelper getInstance() {
        if (instance == null) {
            synchronized (OssHelper.class) {
                if (instance == null) {
                    instance = new OssHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Ready needs the client and both base paths, so a client alone does not count and ensureReady
     * keeps retrying the path fetch until the server supplies the paths.
     */
    public static boolean isReady(){
        return getInstance().ossClient != null
                && getInstance().commonBasePath != null
                && getInstance().userBasePath != null;
    }

    /**
     * Checks again inside the lock because another thread may have finished setup while this one
     * waited. Paths are fetched before the client. An exception from either step releases the lock
     * and keeps whatever fields were already set, so the next call redoes only the missing part.
     */
    private static void ensureReady() throws Exception {
        if (isReady()) return;

        synchronized (getInstance().lock) {
            if (isReady()) return;

            fetchBasePaths();
            initOssClient();
        }
    }

    /**
     * 从后台请求上传路径
     */
    private static void fetchBasePaths() throws Exception {
        checkNotOnUiThread();
        // Requests only when a path is missing; with both set the method does nothing.
        if (TextUtils.isEmpty(getInstance().userBasePath)
                || TextUtils.isEmpty(getInstance().commonBasePath)) {

            try {
                CommonResponse rep = HttpClient.executeRequest(HttpClient.createServiceForHost(FontApi.class, true).getSystemConfig("0"));
                // A missing or failed response returns quietly with the paths unset, so the next
                // ensureReady tries again; uploads under a base path then fail.
                if (rep == null || !rep.isResponseOK() || rep.data == null)return;

                    SystemOnlineConfig config = (SystemOnlineConfig) rep.data;
                    LogUtil.logError("OssHelper", "request path from network successful... userBasePath:"
                            + config.userBasePath + ", commonBasePath:" + config.commonBasePath);
                    // setBasePaths throws if the server returns an empty common or user path, and
                    // that exception passes on out of ensureReady.
                    setBasePaths(config.commonBasePath, config.userBasePath, config.getBackViewBucket());
                return;

            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Builds the client only once. The STS response must report a successful endpoint; its bucket
     * becomes the default bucket and its credentials seed the provider, so the first signed
     * request needs no second token call. Any other response throws and leaves ossClient null for
     * a later retry.
     */
    private static void initOssClient() throws Exception {
        checkNotOnUiThread();
        if (getInstance().ossClient == null) {

            OssApi ossApi = HttpClient.createService(OssApi.class);

            CommonResponse response = HttpClient.executeRequest(ossApi.getBackendStsClient());
            if (response != null&&response.data != null && ((AppFederationToken) response.data).isGetEndpointSuccess()) {
                AppFederationToken token = (AppFederationToken) response.data;
                getInstance().defaultBucket = token.Bucket;
                LogUtil.logError("OSSHelper", "create oss client.......");

                ClientConfiguration conf = new ClientConfiguration();
                conf.setConnectionTimeout(15 * 1000); // Connection timeout (ms)
                conf.setSocketTimeout(300 * 1000);    // Socket timeout (ms)
                conf.setMaxConcurrentRequest(5);      // Max concurrent requests
                conf.setMaxErrorRetry(2);             // Max retry count

                getInstance().ossClient = new OSSClient(MainApplication.getInstance(),
                        token.EndPoint, new FederationCredentialProvider(token), conf);

            } else {
                throw new Exception("initOssClient failed..");
            }
        }
    }

    /**
     * Supplies STS credentials to the OSS client: it reuses the token from initOssClient while
     * that token reports success and availability, and requests a fresh one from the backend
     * otherwise.
     */
    private static class FederationCredentialProvider extends OSSFederationCredentialProvider {

        private AppFederationToken cachedToken;

        public FederationCredentialProvider(AppFederationToken cachedToken) {
            if (cachedToken != null) {
                // Stamps the token with the time it was received.
                cachedToken.lastTime = System.currentTimeMillis();
                this.cachedToken = cachedToken;
            }
        }

        @Override
        public OSSFederationToken getFederationToken() throws ClientException {
            AppFederationToken token;

            // A cached token failing either check is discarded before the request, so a failed
            // refresh cannot fall back to it.
            if (cachedToken == null || !cachedToken.isGetTokenSuccess() || !cachedToken.isTokenAvailable()) {
                LogUtil.logError("OSSHelper", "getFederationToken.....by network");
                cachedToken = null;
                OssApi ossApi = HttpClient.createService(OssApi.class);
                CommonResponse response = null;
                try {
                    response = HttpClient.executeRequest(ossApi.getBackendStsClient());
                } catch (Exception e) {
                    // The method may only throw ClientException, so network errors are wrapped
                    // together with their message.
                    throw new ClientException("MyCredentialsProvider.getFederationToken() refresh token failed...." + e.getMessage());
                }

                if (response != null && response.data != null && ((AppFederationToken) response.data).isGetTokenSuccess()) {
                    token = (AppFederationToken) response.data;
                } else {
                    throw new ClientException("MyCredentialsProvider.getFederationToken() refresh token failed....");
                }
            } else {
                LogUtil.logError("OSSHelper", "getFederationToken.....by first cached");
                token = cachedToken;
            }

            // Converts the app token into the SDK type from its key id, secret, security token and
            // expiration.
            return new OSSFederationToken(token.AccessKeyId, token.AccessKeySecret, token.SecurityToken, token.Expiration);
        }
    }

    /**
     * Throws a checked Exception through sneakyThrow without declaring it, so any caller fails at
     * once on the main thread.
     */
    private static void checkNotOnUiThread() {
        try {
            if (ThreadUtils.isMainThread()) {
                throw new Exception("不能在UI线程执行该方法!!");
            }

        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static void putObject(UploadType type, String key, Object data, ObjectMetadata meta) throws Exception {
        checkNotOnUiThread();
        ensureReady();
        // byte[] data uploads from memory; any other value is cast to String and read as a local
        // file path, so other types throw ClassCastException.
        PutObjectRequest request = (data instanceof byte[])
                ? new PutObjectRequest(getInstance().bucketFor(type), key, (byte[]) data, meta)
                : new PutObjectRequest(getInstance().bucketFor(type), key, (String) data, meta);
        // Blocks until OSS answers; SDK errors propagate to the caller.
        getInstance().ossClient.putObject(request);
    }

    /**
     * Calls the callback directly when already on the main thread, and otherwise through
     * ThreadUtils.post. request is null when setup or key building failed before it was made.
     */
    private static void notifyFailure(UploadCallback callback, PutObjectRequest request, String message) {
        if (callback != null) {
            if (!ThreadUtils.isMainThread()) {
                ThreadUtils.post(() -> callback.onFailure(request, message));
            } else {
                callback.onFailure(request, message);
            }
        }
    }

    private static <T> void notifySuccess(UploadCallback callback, PutObjectRequest request, PutObjectResult result) {
        if (callback != null) {
            if (!ThreadUtils.isMainThread()) {
                ThreadUtils.post(() -> callback.onSuccess(request, result));
            } else {
                callback.onSuccess(request, result);
            }
        }
    }

    private static void uploadFileAsync(boolean useCommonBase,
                                        UploadType type,
                                        String pathSuffix,
                                        String remoteName,
                                        Object data,
                                        ObjectMetadata meta,
                                        UploadCallback callback) {
        // All work, including ensureReady's network calls, runs on the HTTP thread; any Exception
        // becomes a failure callback carrying its message, which may be null.
        ThreadUtils.runOnHttpThread(() -> {
            PutObjectRequest request = null;
            try {
                ensureReady();
                final String fullObjectKey = objectKey(useCommonBase, pathSuffix, remoteName);

                request = (data instanceof byte[])
                        ? new PutObjectRequest(getInstance().bucketFor(type), fullObjectKey, (byte[]) data, meta)
                        : new PutObjectRequest(getInstance().bucketFor(type), fullObjectKey, (String) data, meta);

                PutObjectResult result = getInstance().ossClient.putObject(request);
                notifySuccess(callback, request, result);
            } catch (Exception e) {
                notifyFailure(callback, request, e.getMessage());
            }
        });
    }

    /**
     * No separator goes between base and pathSuffix: base u, suffix /pics and name a.png give
     * u/pics/a.png, while suffix pics would give upics/a.png. A null base means the path fetch did
     * not succeed.
     */
    private static String objectKey(boolean useCommonBase, String pathSuffix, String remoteName) throws Exception {
        String base = useCommonBase ? getInstance().commonBasePath : getInstance().userBasePath;
        if (base == null) throw new Exception("fetchBasePaths failed..");
        return base + pathSuffix + "/" + remoteName;
    }

    /**
     * Returns the key it built, so callers can record where the object went.
     */
    private static String uploadObject(boolean useCommonBase,
                                       UploadType type,
                                       String pathSuffix,
                                       String remoteName,
                                       Object data,
                                       ObjectMetadata meta) throws Exception {
        checkNotOnUiThread();
        ensureReady();

        String key = objectKey(useCommonBase, pathSuffix, remoteName);
        putObject(type, key, data, meta);
        return key;
    }

    // ---------- 同步 API（可被后台线程直接调用） ----------
    public static void uploadFileToBucket(UploadType type, String remotePath, String localPath) throws Exception {
        // remotePath is the complete key, with no base path prepended; the type picks the bucket.
        putObject(type, remotePath, localPath, null);
    }
    /** 上传本地文件 */
    public static void uploadFile(String remotePath, String localPath) throws Exception {
        // Full-key upload of a local file to the default bucket.
        putObject(null, remotePath, localPath, null);
    }
    /** 上传字节数组 */
    public static void uploadBytes(String remotePath, byte[] data) throws Exception {
        putObject(null, remotePath, data, null);
    }

    /** 直接上传file  返回值表示 oss 上的对象路径 */
    public static String uploadToTypedPath(UploadType type, String pathSuffix, String remoteName, String localPath) throws Exception {
        return uploadObject(false, type, pathSuffix, remoteName, localPath, null);
    }
    /** 使用用户基础路径上传文件(拼接策略) */
    public static String uploadToDefaultPath(String pathSuffix, String remoteName, String localPath) throws Exception {
        return uploadObject(false, UploadType.TYPE_DEFAULT, pathSuffix, remoteName, localPath, null);
    }
    /** 使用用户基础路径上传二进制数据 */
    public static String uploadBytesToDefaultPath(String pathSuffix, String remoteName, byte[] bytes) throws Exception {
        return uploadObject(false, UploadType.TYPE_DEFAULT, pathSuffix, remoteName, bytes, null);
    }

    /**
     * Returns at once; success or failure arrives later through callback.
     */
    public static void uploadBytesAsync(String pathSuffix, String remoteName, byte[] data, UploadCallback callback) {
        uploadFileAsync(false, UploadType.TYPE_DEFAULT, pathSuffix, remoteName, data, null, callback);
    }

    public static void setBasePaths(String commonBasePath, String userBasePath,String backViewBucket) {
       try {
           // Both base paths must be non-empty, but this check runs before trimming, so a path of
           // only slashes passes and is stored as an empty string.
           if (TextUtils.isEmpty(commonBasePath) || TextUtils.isEmpty(userBasePath)) {
               throw new Exception("commonBasePath or userBasePath is empty !!");
           }

           // Strips every trailing slash, so fonts/user// becomes fonts/user before objectKey
           // appends to it.
           while (commonBasePath.length() > 0 && commonBasePath.endsWith("/")) {
               commonBasePath = commonBasePath.substring(0, commonBasePath.length() - 1);
           }

           while (userBasePath.length() > 0 && userBasePath.endsWith("/")) {
               userBasePath = userBasePath.substring(0, userBasePath.length() - 1);
           }

           while (backViewBucket.length() > 0 && backViewBucket.endsWith("/")) {
               backViewBucket = backViewBucket.substring(0, backViewBucket.length() - 1);
           }

           getInstance().commonBasePath = commonBasePath;
           getInstance().userBasePath = userBasePath;
           getInstance().backViewBucket = backViewBucket;
       } catch (Throwable e) {
           throw sneakyThrow(e);
       }
    }

    // Rethrows the original throwable unchanged, checked or not
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
