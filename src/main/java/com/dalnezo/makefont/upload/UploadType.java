/*
 * Selects the bucket in OssHelper.bucketFor: default, back-view or safe.
 */
package com.dalnezo.makefont.upload;

public enum UploadType {
    TYPE_DEFAULT,
    TYPE_BACK_VIEW,
    TYPE_SAFE
}
