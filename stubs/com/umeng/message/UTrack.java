/* Stand-in for Umeng push (com.umeng.message.UTrack), which no registry serves: alias callbacks. */
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
