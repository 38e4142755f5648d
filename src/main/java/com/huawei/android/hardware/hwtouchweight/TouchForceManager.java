/*
 * Offers a force-touch query API whose constructor and both methods throw NoExtAPIException, so
 * any use fails at construction.
 */
package com.huawei.android.hardware.hwtouchweight;

import android.content.Context;

import com.huawei.android.util.NoExtAPIException;

public class TouchForceManager {
    private Context mContext;

    public TouchForceManager(Context context) {
        throw new NoExtAPIException("method not supported.");
    }

    public boolean isSupportForce() {
        throw new NoExtAPIException("method not supported.");
    }

    public boolean isForceAvailble(float sliderForce) {
        throw new NoExtAPIException("method not supported.");
    }
}
