/*
 * Stand-in for GalleryFinal's file provider (cn.finalteam.galleryfinal.utils.AppFileProvider), which
 * no registry serves. A FileProvider declared in the manifest under the authority
 * "<package>.fileprovider" (paths in res/xml/file_paths.xml); its static helpers give a file's
 * content:// Uri, and the intent variant also lets the receiver of the intent read and write it.
 */
package cn.finalteam.galleryfinal.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class AppFileProvider extends FileProvider {

    private static Context appContext;

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        appContext = context.getApplicationContext();
    }

    public static Uri getUriForFile(File file) {
        return getUriForFile(appContext, appContext.getPackageName() + ".fileprovider", file);
    }

    public static Uri getUriForFile(Intent intent, File file) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return getUriForFile(file);
    }
}
