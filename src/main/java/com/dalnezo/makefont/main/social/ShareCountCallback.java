/*
 * No-op receiver for ShareCountLogic results; subclasses override onShareCount to react.
 */
package com.dalnezo.makefont.main.social;

import com.dalnezo.makefont.commbean.CommRequestResponse;

public class ShareCountCallback {
     public void onShareCount(boolean isNetOk, CommRequestResponse bean){}
}
