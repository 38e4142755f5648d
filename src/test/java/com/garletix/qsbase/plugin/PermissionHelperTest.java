/*
 * Builds a plain SuperActivity host under Robolectric and lets PhotoChooser request the camera
 * permission. It then feeds a granted or denied answer back through onRequestPermissionsResult.
 * askCamera checks that the request was for CAMERA and clears the started-activity queue. After
 * that, the only intent left to inspect is whatever the answer starts: the image-capture intent
 * when granted, and nothing when denied.
 */
package com.garletix.qsbase.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.base.SuperActivity;
import com.dalnezo.makefont.common.photochoose.PhotoChooser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import cn.finalteam.galleryfinal.utils.AppFileProvider;

/**
 * PhotoChooser asks for the camera permission through PermissionHelper; the activity's answer
 * reaches CameraPermissionListener, which opens the camera only when it was granted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class PermissionHelperTest {

    /**
     * Only supplies a concrete activity that Robolectric can build. Any permission handling comes
     * from SuperActivity.
     */
    public static class HostActivity extends SuperActivity {
    }

    private ShadowActivity.PermissionsRequest askCamera(HostActivity activity) {
        // The second argument is passed as null. These tests follow only the permission path.
        PhotoChooser chooser = new PhotoChooser(activity, null);
        chooser.checkCameraPermissionAndOpen();
        // Robolectric records the request instead of showing a dialog, so the last recorded
        // request is the chooser's.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // the system's permission screen, started by the request itself
        shadowOf(activity).clearNextStartedActivities();
        return request;
    }

    @Test
    public void grantedRequestOpensCamera() {
        // the manifest's file provider, which the system creates at the app's start
        Robolectric.buildContentProvider(AppFileProvider.class).create();
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = askCamera(activity);
        // Hands back the same request code and permissions with a granted result, as the system
        // would.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        // Opening the camera shows up as an ACTION_IMAGE_CAPTURE intent.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
    }

    @Test
    public void deniedRequestOpensNothing() {
        // No file provider is created here, because this test never reaches the camera.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = askCamera(activity);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Null means nothing was started after askCamera cleared the queue.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
