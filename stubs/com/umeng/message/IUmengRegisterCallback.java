/* Stand-in for Umeng push (com.umeng.message), which no registry serves: callback of register. */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
