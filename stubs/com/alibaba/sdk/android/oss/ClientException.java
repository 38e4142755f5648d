/* Stand-in for Alibaba Cloud OSS (com.alibaba.sdk.android.oss), which no registry serves: a failure on the client side. */
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
