/*
 * Stand-in for GalleryFinal's entry point (cn.finalteam.galleryfinal.GalleryFinal), which no
 * registry serves. It keeps the set-up and checks a request to open the gallery; GalleryFinal's own
 * picking screens are not part of this stand-in (the app lists photos itself through PhotoTools),
 * so a valid request is kept with its callback and an invalid one is answered with onHanlderFailure.
 */
package cn.finalteam.galleryfinal;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static CoreConfig coreConfig;
    private static int requestCode;
    private static OnHanlderResultCallback callback;

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static void openGalleryMuti(int code, FunctionConfig config, OnHanlderResultCallback cb) {
        if (coreConfig == null) {
            if (cb != null) {
                cb.onHanlderFailure(code, "GalleryFinal is not initialised");
            }
            return;
        }
        if (config == null || config.getMaxSize() <= 0) {
            if (cb != null) {
                cb.onHanlderFailure(code, "FunctionConfig is missing or allows no photo");
            }
            return;
        }
        requestCode = code;
        callback = cb;
    }
}
