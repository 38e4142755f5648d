/* Stand-in for Alibaba Cloud OSS (com.alibaba.sdk.android.oss.model), which no registry serves: the stored object's ETag (its MD5, hex). */
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
    private final String eTag;

    public PutObjectResult(String eTag) {
        this.eTag = eTag;
    }
}
