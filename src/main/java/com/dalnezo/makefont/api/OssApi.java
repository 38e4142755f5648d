/*
 * Retrofit declarations for two POST calls: one sends a file path as a form field to set that
 * object's access control, the other fetches an AppFederationToken in the common response wrapper.
 */
package com.dalnezo.makefont.api;

import com.dalnezo.makefont.commbean.AppFederationToken;
import com.dalnezo.makefont.commbean.CommonResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OssApi {

    @FormUrlEncoded
    @POST("font/oss/setObjectAcl.json")
    Call<CommonResponse<Object>> setObjectAcl(@Field("filePath") String filePath);

    @POST("font/oss/getBackendStsClient.json")
    Call<CommonResponse<AppFederationToken>> getBackendStsClient();
}
