/*
 * Sends form-style HTTP requests with HttpURLConnection and returns the status and body in an
 * HttpRequestResult. Static helpers fill a parameter map with device and time fields, append a
 * hash of its values, or pack it into a single "p" entry; they work on maps, while sendRequest
 * takes a list of NameValue pairs. The GET and POST paths build the same name=value text and read
 * the body only on a 200 response. sendRequest catches every Throwable, so failures show only
 * through responseCode and result.
 */
package com.dalnezo.makefont.util;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.commbean.HttpRequestResult;
import com.dalnezo.makefont.util2.NameValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

public class HttpApi {
    private static HttpApi instance;

    private HttpApi() {
    }

    /**
     * Overwrites any existing entries with these six keys. "t" is the current time as a decimal
     * string from DateUtils.
     */
    public static void addCommonParams(Map<String, Object> params) {
        String time = "" + DateUtils.getCurrentSecondsMillis();
        params.put("client_type", "app");
        params.put("sys", DeviceInfoUtil.getOsVersion());
        params.put("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2()));
        params.put("ptype", DeviceInfoUtil.getBuildInfo());
        params.put("platform", "0");
        params.put("t", time);
    }

    /**
     * Concatenates the values, not the keys, in the TreeMap's ascending key order, wraps them in
     * the same fixed string on both sides, hashes the text and stores the hash under "sign". For
     * {b=2, a=1} the middle part is "12". An existing "sign" entry becomes part of the input, so
     * set every other parameter first and call this once.
     */
    public static void signParams(TreeMap<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        for (Object key : params.keySet()) {
            builder.append(params.get(key));
        }
        params.put("sign", HashUtils.hash("SIGN_SALT" + builder.toString() + "SIGN_SALT"));
    }

    /**
     * Creates the single instance on the first call and returns it afterwards.
     */
    public static HttpApi getInstance() {
        if (instance == null) {
            instance = new HttpApi();
        }
        return instance;
    }

    /**
     * Builds "?name=value&..." from params in list order. Names are appended as given, values are
     * URL-encoded as UTF-8, and an empty or null value leaves just "name=". For [a="x y", b=""]
     * the URL becomes path?a=x+y&b=.
     */
    private HttpRequestResult sendGetRequest(HttpRequestResult request, String path, List<NameValue> params) throws IOException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            int index = 0;
            for (NameValue param : params) {
                query.append(index == 0 ? "?" : "&");
                query.append(param.getName());
                query.append("=");
                if (!TextUtils.isEmpty(param.getValue())) {
                    query.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                index++;
            }
        }
        final String url = path + query.toString();
        final HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(60000);
        conn.setRequestMethod("GET");
        conn.connect();
        // Only a 200 response fills result. Any other code is recorded and its body is not read.
        request.responseCode = conn.getResponseCode();
        if (request.responseCode == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = conn.getInputStream();
            if ("gzip".equalsIgnoreCase(conn.getHeaderField("Content-Encoding"))) {
                request.result = readResponseBody(inputStream, true, url);
            } else {
                request.result = readResponseBody(inputStream, false, url);
            }
        }
        return request;
    }

    private HttpRequestResult sendPostRequest(HttpRequestResult request, String path, List<NameValue> params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(60000);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setInstanceFollowRedirects(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body follows the same encoding rules as the GET query, without the leading "?". It
        // is written before getResponseCode, which sends the request and waits for the reply.
        OutputStream os = conn.getOutputStream();
        PrintStream ps = new PrintStream(os);
        StringBuilder query = new StringBuilder();
        if (params != null) {
            int index = 0;
            for (NameValue param : params) {
                query.append(index == 0 ? "" : "&");
                query.append(param.getName());
                query.append("=");
                if (!TextUtils.isEmpty(param.getValue())) {
                    query.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                index++;
            }
        }
        ps.print(query.toString());
        request.responseCode = conn.getResponseCode();
        if (request.responseCode == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = conn.getInputStream();
            if ("gzip".equalsIgnoreCase(conn.getHeaderField("Content-Encoding"))) {
                request.result = readResponseBody(inputStream, true, path);
            } else {
                request.result = readResponseBody(inputStream, false, path);
            }
        }
        return request;
    }

    /**
     * Decompresses with GZIPInputStream when asked, decodes UTF-8, and joins lines with their line
     * breaks dropped, so a body "a\nb" comes back as "ab". Both streams are closed whether reading
     * succeeds or throws, and the error is rethrown.
     */
    private String readResponseBody(InputStream inputStream, boolean isGzipStream, String path) throws IOException {
        BufferedReader reader = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            if (isGzipStream) {
                inputStream = new GZIPInputStream(inputStream);
            }
            reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                stringBuilder.append(line);
            }
        } catch (Throwable th) {
            inputStream.close();
            if (reader != null) {
                reader.close();
            }
            throw th;
        }
        inputStream.close();
        reader.close();
        return stringBuilder.toString();
    }

    /**
     * Returns a new map whose only entry "p" holds the params serialized to JSON, in a form chosen
     * by both flags. With encrypt set, the JSON is replaced by its Base64 text XOR-combined with
     * AppConstants.keyA, but only when MainApplication.debugEnabled is false. Without encrypt, the
     * JSON is XOR-combined with keyA only when debugEnabled is true.
     */
    public static Map<String, Object> encryptParams(boolean encrypt, Map<String, Object> params) {
        Map<String, Object> map = new HashMap();
        if (encrypt) {
            String res = new Gson().toJson(params);
            // NO_WRAP keeps line breaks out of the encoded text.
            byte[] data = StringUtils.xorBytes(Base64.encode(res.getBytes(Charset.defaultCharset()), Base64.NO_WRAP), AppConstants.keyA);
            if (!MainApplication.debugEnabled) {
                res = new String(data, Charset.defaultCharset());
            }
            map.put("p", res);
        } else {
            String res = new Gson().toJson(params);
            if (MainApplication.debugEnabled) {
                res = StringUtils.xorStrings(res, AppConstants.keyA);
            }
            map.put("p", res);
        }
        return map;
    }

    /**
     * Never throws: any failure is printed and logged. The returned result keeps whatever
     * responseCode and result were set before the failure.
     */
    public HttpRequestResult sendRequest(String api, List<NameValue> params, boolean httpPost) {
        HttpRequestResult request = new HttpRequestResult();
        try {
            if (httpPost) {
                sendPostRequest(request, api, params);
            } else {
                sendGetRequest(request, api, params);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            LogUtil.logWarning("HttpUtil", " sendRequest " + api + " error:" + th.getMessage());
        }
        return request;
    }
}
