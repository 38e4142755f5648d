/*
 * Reports the outcome of an Alibaba OSS put-object upload, handing back the request together with
 * either its result or an error message.
 */
package com.dalnezo.makefont.upload;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public interface UploadCallback {
    public void onSuccess(PutObjectRequest request, PutObjectResult result);

    public void onFailure(PutObjectRequest request, String errorMessage);
}
