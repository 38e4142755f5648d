/*
 * Decrypts responses as they return through OkHttp. When the Encrypt-Control header equals "open"
 * in any letter case, the body is read in full and XORed with AppConstants.cacheKey followed by
 * AppConstants.keyB. The result then replaces the body in a copy of the response as text/plain
 * UTF-8. Any other response is returned as received.
 */
package com.dalnezo.makefont.api;

import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.util2.CharSequenceUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResponseDecryptInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Response oldResponse = chain.proceed(request);

        //Response中的header中包含Encrypt-Control表示此封包中的数据需要解密
        String encryptType = oldResponse.header("Encrypt-Control");

        LogUtil.logWarning("qHp", "Encrypt-Control = " + encryptType);

        if (encryptType != null && encryptType.equalsIgnoreCase("open")) {

            Response newResponse = null;
            try {
                ResponseBody responseBody = oldResponse.body();

                // string() reads and consumes the whole body, so the original response can no
                // longer be passed on and a new body must be built.
                String originData = responseBody.string();

                //对Response-content解密
                String newContent = StringUtils.xorStrings(originData, AppConstants.cacheKey + AppConstants.keyB);

                // cacheKey is static and shared by all calls; it is cleared once it has been used
                // here, so later decryptions use whatever value it holds then.
                if (!CharSequenceUtil.isEmpty(AppConstants.cacheKey)) {
                    AppConstants.cacheKey = "";
                }

                responseBody.close();
                //根据解密后的content 生成新的ResponseBody
                ResponseBody body = ResponseBody.create(MediaType.parse("text/plain; charset=utf-8"), newContent);
                Response.Builder builder = oldResponse.newBuilder();
                newResponse = builder.body(body).build();

                return newResponse;
            }catch (Exception e){
                e.printStackTrace();
                // Any failure, such as a null or unreadable body, reaches the caller as an
                // IOException, the only checked exception intercept may throw.
                throw new IOException(e);
            }

        }
        return oldResponse;
    }
}
