/*
 * Wraps the form fields of each outgoing request with shared user and device fields. When body
 * encryption is on, it signs those fields and sends them as one XOR-scrambled Base64 field named
 * p. On the way back it reads the whole response, gunzips it, XORs it when the server flags
 * encryption, and Base64-decodes it before passing on a rebuilt response. intercept drives both
 * halves: processRequest rewrites the request, chain.proceed runs it, then the body bytes go
 * through gunzip, xorBytes and Base64 in that order. In debuggable builds one StringBuilder per
 * call gathers URL, parameters, timings and body for a single log entry, and per-URL timing totals
 * are kept under the instance lock.
 */
package com.dalnezo.makefont.net.http;

import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.api.JsonFormatter;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.common.debug.DebugPanel;
import com.dalnezo.makefont.common.debug.LogMessage;
import com.dalnezo.makefont.util.ChannelHelper;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.DeviceInfoUtil;
import com.dalnezo.makefont.util.HashUtils;
import com.dalnezo.makefont.util.IoUtils;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.util.SystemUtil;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

/**
 * 给表单请求添加公参、签名并加密参数；对响应做GZIP解压、解密和Base64解码，调试时打印请求日志
 */
public class EncryptionInterceptor implements Interceptor {
    /**
     * Serializes the parameter map to JSON for both the encrypted payload and the debug log; it is
     * never null because the constructor falls back to a new Gson.
     */
    private final Gson gson;
    /**
     * When true, processRequest puts the shared fields from addCommonParams into every form-style
     * request.
     */
    private final boolean encryptParams;
    /**
     * When true, the merged fields are signed and replaced by the single encrypted field p; when
     * false they are sent as plain form fields.
     */
    private final boolean encryptBody;
    /**
     * Created on first use by getJsonFormatter, only for pretty-printing logged response bodies.
     */
    private JsonFormatter jsonFormatter;

    /**
     * Turns on both the shared fields and body encryption.
     */
    public EncryptionInterceptor(Gson gson) {
        this(gson, true, true);
    }

    public EncryptionInterceptor(boolean encryptParams, boolean encryptBody) {
        this(null, encryptParams, encryptBody);
    }

    public EncryptionInterceptor(Gson gson, boolean encryptParams, boolean encryptBody) {
        this.encryptParams = encryptParams;
        this.encryptBody = encryptBody;
        this.gson = gson == null ? new Gson() : gson;
    }

    /**
     * The low 24 bits of a value from packStats hold the summed read time in ms.
     */
    private long extractReadTime(long stats) {
        return stats & 0xFFFFFFL;
    }

    /**
     * The top 16 bits hold the request count; the unsigned shift keeps the result non-negative
     * even when bit 63 is set.
     */
    private long extractRequestCount(long stats) {
        return (stats & 0xFFFF000000000000L) >>> 48L;
    }

    /**
     * Bits 24 to 47 hold the summed response time in ms.
     */
    private long extractResponseTime(long stats) {
        return (stats & 0xFFFFFF000000L) >>> 24L;
    }

    /**
     * processRequest calls this before copying the form fields, so a form field with the same key,
     * such as t, replaces the value set here. The user id goes under both userId and user_id, and
     * when encryptBody is on every value here also becomes part of the signature seed.
     */
    private void addCommonParams(Map<String, String> params) {
        // userId
        params.put("userId", String.valueOf(UserSession.getInstance().getUserId()));
        params.put("user_id", String.valueOf(UserSession.getInstance().getUserId()));
        params.put("client_type", "app");
        params.put("sys", DeviceInfoUtil.getOsVersion());
        params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2()));
        params.put("ptype", DeviceInfoUtil.getBuildInfo());
        params.put("platform", "0");
        params.put("t", String.valueOf(DateUtils.getCurrentSecondsMillis()));
        params.put("channelNumber", ChannelHelper.getUmengChannel());
    }

    private JsonFormatter getJsonFormatter() {
        if (jsonFormatter == null) {
            jsonFormatter = new JsonFormatter();
        }
        return jsonFormatter;
    }

    /**
     * Does nothing outside debuggable builds; inside them each message goes both to the in-app
     * DebugPanel and to logcat under the HttpInterceptor tag.
     */
    private void logMessage(int priority, String message) {
        if (LogUtil.isDebuggable()) {
            DebugPanel.addLog(new LogMessage(priority, message));
            Log.println(priority, "HttpInterceptor", message);
        }
    }


    /**
     * Throws IOException for a null body, a gzip failure and every non-2xx status (with a fixed
     * message for 500), so callers see HTTP errors as call failures rather than responses; any
     * IOException is logged with the collected debug text and rethrown.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // sb is null outside debuggable builds, and every logging step below checks it, so release
        // builds do no string building.
        StringBuilder sb = LogUtil.isDebuggable() ? new StringBuilder("url：" + request.url().toString()) : null;
        try {
            request = processRequest(request, sb);
            if (sb != null) {
                if (!encryptParams) {
                    sb.append("\n未使用Http拦截器添加公参，建议使用更高封装度的HttpHelper请求网络，使代码更加简洁!!");
                }
                if (!encryptBody) {
                    sb.append("\nHttp请求参数未加密或加密逻辑未放入拦截器，建议将加密逻辑放到拦截器统一处理!!");
                }
            }
            Response response = chain.proceed(request);
            // The server marks an XOR-scrambled body with Encrypt-Control: open; the comparison
            // ignores case.
            boolean isEncrypt = "open".equalsIgnoreCase(response.header("Encrypt-Control"));
            // processRequest sets Accept-Encoding itself, so OkHttp does not unpack gzip
            // transparently and the body must be gunzipped here.
            boolean isZipped = "gzip".equalsIgnoreCase(response.header("Content-Encoding"));
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                throw new IOException("response body is null");
            }
            long startTime = System.currentTimeMillis();
            // Reads the whole body into memory; the stream cannot be read twice, which is why a
            // new ResponseBody is built from these bytes further down.
            byte[] bytes = responseBody.bytes();
            int originSize = bytes.length;
            if (sb != null) {
                // 接口请求耗时统计
                long apiInvokeTime = response.receivedResponseAtMillis() - response.sentRequestAtMillis();
                long readTime = System.currentTimeMillis() - startTime;
                long requestCount;
                long responseTime;
                long totalReadTime;
                // The lock keeps the read-modify-write of the shared map consistent when calls on
                // different threads finish together.
                synchronized (this) {
                    if (requestStats == null) {
                        requestStats = new HashMap<>();
                    }
                    String url = request.url().toString();
                    Long stats = requestStats.get(url);
                    // A URL seen for the first time starts from a packed value of zero.
                    stats = stats == null ? 0 : stats;
                    requestCount = extractRequestCount(stats);
                    responseTime = extractResponseTime(stats);
                    totalReadTime = extractReadTime(stats);
                    // The count is at least one after this increment, so the averages below never
                    // divide by zero.
                    requestCount += 1;
                    responseTime = responseTime + apiInvokeTime;
                    totalReadTime = totalReadTime + readTime;
                    // Example: a second call of 120 ms after a first of 80 ms, with read times 5
                    // and 7, packs count 2, response time 200 and read time 12, so the averages
                    // shown are 100 ms and 6 ms.
                    requestStats.put(url, packStats(requestCount, responseTime, totalReadTime));
                }
                String originPrettySize = Formatter.formatFileSize(MainApplication.getInstance2(), bytes.length);
                sb.append("\n").append("responseCode：").append(response.code());
                sb.append("\n").append("响应体大小：").append(bytes.length)
                        .append("(").append(originPrettySize).append(")");
                sb.append("\n").append("接口响应耗时：").append(apiInvokeTime).append("ms");
                sb.append("\n").append("接口响应平均耗时：").append(responseTime / requestCount)
                        .append("ms (").append(requestCount).append("次)");
                sb.append("\n").append("读流耗时：").append(readTime).append("ms");
                sb.append("\n").append("读流平均耗时：").append(totalReadTime / requestCount)
                        .append("ms (").append(requestCount).append("次)");
                sb.append("\n").append("响应头：").append(response.headers());
                sb.append("\n").append("响应体大小：").append(Formatter.formatFileSize(MainApplication.getInstance2(), originSize))
                        .append('(').append(originSize).append(')');
            }
            // 解压GZIP
            if (isZipped) {
                // gunzip throws IOException when the bytes are not valid gzip data, which ends up
                // in the catch below.
                bytes = gunzip(bytes);
                if (sb != null) {
                    sb.append("\nGZIP解压后大小：").append(Formatter.formatFileSize(MainApplication.getInstance2(), bytes.length))
                            .append('(').append(bytes.length).append(')')
                            .append(" 压缩比：").append(originSize * 100.f / bytes.length).append("%");
                }
            }
            // 解密Body
            if (isEncrypt) {
                // Unscrambling runs after gunzip and before Base64 decoding; responses use keyB,
                // while requests are scrambled with keyA in encodeSignedParams.
                bytes = StringUtils.xorBytes(bytes, AppConstants.keyB);
            }
            // 上面得到的body仍然可能是base64，下面进行base64解码，使得data为有效的json数据
            if (response.isSuccessful()) {
                // Whether to decode is decided by the first byte alone; a body starting with '{'
                // is passed through unchanged.
                if (isBase64Encoded(bytes)) {
                    bytes = Base64.decode(bytes, Base64.DEFAULT);
                    if (sb != null) {
                        sb.append("\n").append("粗略判断响应体数据需要Base64解码!!");
                    }
                }
                if (sb != null) {
                    sb.append("\n").append("response body：");
                    sb.append(getJsonFormatter().formatJson(new String(bytes)));
                    // Logged at WARN when either flag is off, otherwise at INFO.
                    logMessage(!encryptParams || !encryptBody ? Log.WARN : Log.INFO, sb.toString());
                }
                // 构造返回报文数据
                final MediaType mediaType = responseBody.contentType();
                responseBody.close();
                responseBody = ResponseBody.create(mediaType, bytes);
                Response.Builder builder = response.newBuilder();
                builder.body(responseBody);
                return builder.build();
            } else if (response.code() == 500) {
                throw new IOException("接口返回500");
            } else {
                throw new IOException(response.message());
            }
        } catch (IOException ie) {
            if (sb != null) {
                logMessage(Log.ERROR, ie.getMessage() + "\n" + sb.toString());
            }
            // Rethrown unchanged so OkHttp and Retrofit report the failure to the caller.
            throw ie;
        }
    }

    /**
     * True for any non-empty input whose first byte is not '{'; for example a body starting with
     * '[' gives true, and null or empty gives false.
     */
    private boolean isBase64Encoded(byte[] sourceBytes) {
        return sourceBytes != null && sourceBytes.length != 0 && sourceBytes[0] != '{';
    }

    /**
     * Returns a copy of the request that asks for gzip. Form-style requests are rebuilt from a
     * sorted map of shared and original fields when either flag is on; all others keep their body,
     * with only their form fields logged, if any.
     */
    private Request processRequest(Request request, StringBuilder sb) throws IOException {
        Request.Builder builder = request.newBuilder();
        builder.header("Accept-Encoding", "gzip");
        RequestBody originBody = request.body();
        // Retrofit sends a POST without fields as an empty body: it gets the common params like a form
        boolean formRequest = originBody instanceof FormBody
                || (originBody == null && !"GET".equals(request.method()) && !"HEAD".equals(request.method()))
                || (originBody != null && originBody.contentLength() == 0);
        // With both flags off, or for a body that is neither a form nor empty (such as JSON or
        // multipart), the body is left as it is.
        if ((encryptParams || encryptBody) && formRequest) {
            // 1.去掉原来接口的参数，重新包装参数
            Map<String, String> params = new TreeMap<String, String>(); //使用TreeMap保证key的有序性
            // 2.添加公用参数
            if (this.encryptParams) {
                addCommonParams(params);
            }
            // 3.添加原来接口的参数
            // ---原来是POST请求的参数
            RequestBody body = request.body();
            // Only FormBody fields are copied, so an empty or missing body ends up carrying only
            // the shared fields; a repeated field name keeps its last value.
            if (body instanceof FormBody) {
                FormBody formBody = (FormBody) body;
                for (int i = 0; i < formBody.size(); i++) {
                    params.put(formBody.name(i), formBody.value(i));
                }
            }

            // 4.构造新的表单参数
            FormBody.Builder formEncodingBuilder = new FormBody.Builder();
            if (encryptBody) {
                // The whole map, including its added sign, collapses into the single field p.
                formEncodingBuilder.add("p", encodeSignedParams(params, sb));
            } else {
                // log中http请求参数打印
                if (sb != null) {
                    String reqParams = gson.toJson(params);
                    sb.append("\n").append("request params:").append(reqParams);
                }
                // Keys are added in sorted order and null values are dropped.
                for (String key : params.keySet()) {
                    String value = params.get(key);
                    if (value != null) {
                        formEncodingBuilder.add(key, value);
                    }
                }
            }

            // Keeps the original method but swaps in the new form body, which also gives a
            // bodiless POST a body.
            builder.method(request.method(), formEncodingBuilder.build());
        } else {
            // log中http请求参数打印
            if (sb != null) {
                Map<String, String> params = new TreeMap<String, String>();
                RequestBody body = request.body();
                if (body instanceof FormBody) {
                    FormBody formBody = (FormBody) body;
                    for (int i = 0; i < formBody.size(); i++) {
                        params.put(formBody.name(i), formBody.value(i));
                    }
                }
                String reqParams = gson.toJson(params);
                sb.append("\n").append("request params:").append(reqParams);
            }
        }
        return builder.build();
    }

    /**
     * Per-URL timing totals keyed by the full URL including its query; created lazily and used
     * only inside synchronized(this) in debuggable builds.
     */
    private HashMap<String, Long> requestStats;

    /**
     * Puts the count in bits 48-63, response time in 24-47 and read time in 0-23, the layout the
     * extract methods read back; for example count 2, response 200, read 12 gives
     * (2<<48)|(200<<24)|12.
     */
    private long packStats(long requestCount, long responseTime, long readTime) {
        return (requestCount << 48L) | (responseTime << 24L) | readTime;
    }

    /**
     * Adds sign to the caller's map and returns the encrypted payload. The seed is the values
     * only, joined in key order without keys or separators and wrapped by the same salt on both
     * sides, so {a=1, b=2} gives salt+12+salt. sign is added after hashing, so it is not in its
     * own seed but is in the JSON, which is Base64-encoded without line breaks and then XORed with
     * keyA.
     */
    private String encodeSignedParams(Map<String, String> params, StringBuilder sb) {
        StringBuilder seedBuilder = new StringBuilder();
        for (String key : params.keySet()) {
            seedBuilder.append(params.get(key));
        }
        String seed = "YOUR_SIGN_SALT" + seedBuilder.toString() + "YOUR_SIGN_SALT";
        params.put("sign", HashUtils.hash(seed));
        //将参数转换成json
        String jsonParams = gson.toJson(params);
        if (sb != null) {
            sb.append("\n").append("request params:").append(jsonParams);
        }
        //返回参数的加密结果
        return StringUtils.xorToString(Base64.encode(jsonParams.getBytes(), Base64.NO_WRAP), AppConstants.keyA);
    }

    /**
     * Inflates a whole gzip array in memory; both streams are closed in finally even when reading
     * fails, and input without a gzip header raises an IOException.
     */
    public static byte[] gunzip(byte[] bytes) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = null;
        GZIPInputStream gzipInputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(bytes));
            IoUtils.copy(gzipInputStream, byteArrayOutputStream);
            return byteArrayOutputStream.toByteArray();
        } finally {
            IoUtils.closeQuietly(byteArrayOutputStream);
            IoUtils.closeQuietly(gzipInputStream);
        }
    }
}
