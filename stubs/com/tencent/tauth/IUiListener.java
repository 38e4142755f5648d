/* Stand-in for Tencent QQ's open SDK (com.tencent.tauth), which no registry serves: outcome of a QQ request. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
