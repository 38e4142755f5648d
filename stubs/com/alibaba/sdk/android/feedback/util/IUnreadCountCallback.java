/* Stand-in for Alibaba feedback (com.alibaba.sdk.android.feedback), which no registry serves: unread-count answer. */
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
    void onSuccess(int count);

    void onError(int code, String message);
}
