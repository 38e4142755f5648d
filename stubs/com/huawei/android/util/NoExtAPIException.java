/* Stand-in for Huawei's extension API error (com.huawei.android.util.NoExtAPIException), thrown where the device lacks the API. */
package com.huawei.android.util;

public class NoExtAPIException extends RuntimeException {
    public NoExtAPIException(String message) {
        super(message);
    }
}
