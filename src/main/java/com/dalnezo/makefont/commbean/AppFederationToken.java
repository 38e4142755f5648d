/*
 * Holds a storage endpoint, a bucket and temporary credentials, together with the time they were
 * fetched. The two success checks test whether each group of string fields is non-empty.
 * isTokenAvailable judges freshness from lastTime alone.
 */
package com.dalnezo.makefont.commbean;

import com.dalnezo.makefont.util2.CharSequenceUtil;

import java.io.Serializable;

public class AppFederationToken implements Serializable {
    public String EndPoint;
    public String Bucket;
    public String AccessKeyId;
    public String AccessKeySecret;
    public String Expiration;
    public String SecurityToken;
    public long lastTime;

    public boolean isGetEndpointSuccess() {
        if (CharSequenceUtil.isEmpty(EndPoint) || CharSequenceUtil.isEmpty(Bucket)) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isGetTokenSuccess() {
        if (CharSequenceUtil.isEmpty(AccessKeyId) || CharSequenceUtil.isEmpty(AccessKeySecret) || CharSequenceUtil.isEmpty(Expiration) || CharSequenceUtil.isEmpty(SecurityToken)) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isTokenAvailable() {
        // Valid for 15 minutes (900000 ms) after lastTime: a token stamped 10 minutes ago passes,
        // and a lastTime left at 0 fails.
        long diff = System.currentTimeMillis() - lastTime;
        if (diff < 1000 * 60 * 15) {
            return true;
        } else {
            return false;
        }
    }
}
