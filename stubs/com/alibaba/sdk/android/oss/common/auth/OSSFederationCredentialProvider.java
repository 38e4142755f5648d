/* Stand-in for Alibaba Cloud OSS (com.alibaba.sdk.android.oss.common.auth), which no registry serves: the app hands out STS tokens through it. */
package com.alibaba.sdk.android.oss.common.auth;

import com.alibaba.sdk.android.oss.ClientException;

public abstract class OSSFederationCredentialProvider {
    public abstract OSSFederationToken getFederationToken() throws ClientException;
}
