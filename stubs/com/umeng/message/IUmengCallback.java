/* Stand-in for Umeng push (com.umeng.message), which no registry serves: callback of enable/disable. */
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String code, String message);
}
