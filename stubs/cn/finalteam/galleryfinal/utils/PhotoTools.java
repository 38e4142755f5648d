/*
 * Stand-in for GalleryFinal's photo scan (cn.finalteam.galleryfinal.utils.PhotoTools), which no
 * registry serves. Reads the device's images from MediaStore, newest first: the first folder holds
 * all photos, then one folder per album (bucket). Files that no longer exist are left out.
 */
package cn.finalteam.galleryfinal.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.finalteam.galleryfinal.model.PhotoFolderInfo;
import cn.finalteam.galleryfinal.model.PhotoInfo;

public class PhotoTools {

    public static List<PhotoFolderInfo> getAllPhotoFolder(Context context, List<String> selectedPaths) {
        List<PhotoFolderInfo> folders = new ArrayList<>();
        PhotoFolderInfo all = new PhotoFolderInfo(0, "All photos");
        Map<Integer, PhotoFolderInfo> buckets = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(3);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                PhotoInfo photo = new PhotoInfo();
                photo.setPhotoId(cursor.getInt(0));
                photo.setPhotoPath(path);
                all.getPhotoList().add(photo);
                int bucketId = cursor.getInt(1);
                PhotoFolderInfo folder = buckets.get(bucketId);
                if (folder == null) {
                    folder = new PhotoFolderInfo(bucketId, cursor.getString(2));
                    buckets.put(bucketId, folder);
                }
                folder.getPhotoList().add(photo);
            }
        } catch (RuntimeException e) {
            // no media store access: the folders found so far are returned
        }
        if (!all.getPhotoList().isEmpty()) {
            folders.add(all);
            folders.addAll(buckets.values());
        }
        return folders;
    }
}
