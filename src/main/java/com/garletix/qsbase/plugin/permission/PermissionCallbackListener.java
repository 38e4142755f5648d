package com.garletix.qsbase.plugin.permission;

/**
 * Answer to a permission request: whether all were granted, whether a denied one can no longer be
 * asked for (the user chose "don't ask again"), the permissions and their grant results.
 */
public interface PermissionCallbackListener {

    void onPermissionCallback(boolean isGranted, boolean isAlwaysDenied, String[] permissions, int[] grantResults);
}
