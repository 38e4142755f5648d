/*
 * Permission callback for EventShowActivty: a granted request resumes the action through
 * take_QsPermission_0, while a denial, including a permanent one, does nothing and leaves the
 * action unfinished.
 */
package com.dalnezo.makefont.htmlshow;

import com.garletix.qsbase.plugin.permission.PermissionCallbackListener;

/**
 * Continues EventShowActivty's take action once the permission is granted.
 */
public class EventShowPermissionListener implements PermissionCallbackListener {
    private EventShowActivty activity;

    public EventShowPermissionListener(EventShowActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionCallback(boolean success, boolean isAlwaysDenied, String[] permissions, int[] grantResults) {
        if (success) activity.take_QsPermission_0();
    }
}
