/* Stand-in for Alibaba Cloud OSS (com.alibaba.sdk.android.oss.model), which no registry serves: an object's metadata (none is set by the app). */
package com.alibaba.sdk.android.oss.model;

public class ObjectMetadata {
}
