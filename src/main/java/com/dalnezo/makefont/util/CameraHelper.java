/*
 * Prepares camera preview frames and chooses camera settings. buildFrame rotates a 4:2:0 YUV
 * frame. When the rotated frame is wider in proportion than the screen, buildFrame crops the
 * centre through cropBitmap, which converts YUV to a bitmap, crops it and converts back to YUV.
 * pickPreviewSize chooses a preview resolution, formatName turns an ImageFormat code into text,
 * and applyDisplayOrientation sets the preview rotation from the display and sensor angles.
 */
package com.dalnezo.makefont.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;

import java.util.List;

public class CameraHelper {
    /**
     * Created on first use by getInstance and reused afterwards. Only applyDisplayOrientation
     * needs an instance; every other method is static.
     */
    private static CameraHelper instance;

    private CameraHelper() {}

    /**
     * 旋转图像并裁剪中间以适配屏幕尺寸
     *
     * @param frameData  图像数据
     * @param frameWidth 宽度
     * @param rate       裁剪后的宽度
     * @return 处理后的图片
     * @throws Exception 处理失败时抛出
     */
    private static byte[] cropBitmap(byte[] frameData, int frameWidth, int frameHeight, int rate) throws Exception {
        // buildFrame passes width and height already swapped, so here frameHeight and frameWidth
        // are the camera's width and height. Rotating first gives a portrait frame frameWidth wide
        // and frameHeight tall, which is the size the converter is set to next.
        frameData = YuvConverter.rotateYuv(frameData, frameHeight, frameWidth);
        YuvToRgbHelper.getInstance().setSize(frameWidth, frameHeight);
        Bitmap original = YuvToRgbHelper.getInstance().yuvToBitmap(frameData);
        // Takes a centred strip rate pixels wide over the full height. With frameWidth 1080 and
        // rate 960 the strip starts at x = 60.
        Bitmap cropped = Bitmap.createBitmap(original, (frameWidth - rate) / 2, 0, rate, frameHeight);
        original.recycle();
        frameData = YuvConverter.bitmapToYuv(rate, frameHeight, cropped);
        cropped.recycle();
        return frameData;
    }


    /**
     * 构建相机图像数据
     *
     * @param frameData   图片数据
     * @param frameWidth  宽度
     * @param frameHeight 高度
     * @return frameData
     */
    public static YuvConverter.ImageData buildFrame(byte[] frameData, int frameWidth, int frameHeight, boolean isAutoFocus) {
        YuvConverter.ImageData frame = new YuvConverter.ImageData();
        frame.width = frameWidth;
        frame.height = frameHeight;
        // Sized at 1.5 bytes per pixel for 4:2:0 YUV, so a 1920x1080 frame gives 3,110,400 bytes.
        // A null input returns this zero-filled buffer.
        frame.data = new byte[(int) ((double) (frameWidth * frameHeight) * 1.5)];
        if (frameData == null)
            return frame;
        try {
            if (isAutoFocus) {
                float other = frameWidth;
                // Compares the screen's width over height with the rotated frame's ratio, which is
                // camera height over camera width. A 1080x2160 screen gives 0.5 and a 1920x1080
                // frame gives 0.5625, so the frame is too wide and rate becomes 1920 * 0.5 = 960.
                float wantedRatio = (float) MainApplication.getInstance2().getScreenWidth() / MainApplication.getInstance2().getScreenHeight();
                float curRatio = frameHeight / other;
                if (curRatio - wantedRatio > 0.0f) {
                    int rate = (int) (other * wantedRatio);
                    // Keeps the cropped width even, because 4:2:0 chroma samples cover pairs of
                    // pixels.
                    if (rate % 2 != 0)
                        rate++;
                    frameData = cropBitmap(frameData, frameHeight, frameWidth, rate);

                    // After rotation the cropped data is rate wide and frameWidth tall. The fields
                    // record frameWidth as width and rate as height.
                    frame.width = frameWidth;
                    frame.height = rate;
                    frame.data = frameData;
                    return frame;
                }
            }
            // Reached when auto focus is off or the frame is not wider than the screen: a plain
            // rotation with no crop.
            frame.data = YuvConverter.rotateYuv(frameData, frameWidth, frameHeight);
        } catch (Throwable e) {
            e.printStackTrace();
            // frameData is reassigned only after cropBitmap returns, so this fallback always
            // rotates the untouched input.
            frame.data = YuvConverter.rotateYuv(frameData, frameWidth, frameHeight);
        }
        return frame;
    }

    // 设置预览大小
    public static int[] pickPreviewSize(List<Camera.Size> sizes) {
        // Prefers an exact 1920x1080 size, then 1280x720, and otherwise the biggest size found.
        // For example, {1600x1200, 1280x720} gives 1280x720.
        int[] reSize = new int[2];
        int pickedWidth1080p = 0;
        int pickedHeight720p = 0;
        int biggestWidth = 0;
        int biggestHeight = 0;
        boolean better1080pSize = false;
        boolean better720pSize = false;
        // A null or empty list gives {0, 0}.
        if (sizes != null && sizes.size() > 0) {
            for (Camera.Size cur : sizes) {
                LogUtil.logWarning("qHp", "cur.width = " + cur.width + "   cur.height = " + cur.height);
                // A size replaces the biggest only if both of its sides are at least as large. So
                // in {800x600, 1024x576}, 1024x576 does not replace 800x600 and the result is
                // 800x600.
                if (cur.width >= biggestWidth && cur.height >= biggestHeight) {
                    biggestWidth = cur.width;
                    biggestHeight = cur.height;
                }
                if (cur.width == 1920 && cur.height == 1080) {
                    pickedWidth1080p = cur.width;
                    // pickedHeight720p holds the 1080 height of the matched size.
                    pickedHeight720p = cur.height;
                    better1080pSize = true;
                } else if (cur.width == 1280 && cur.height == 720) {
                    better720pSize = true;
                }
            }
        }
        if (better1080pSize) {
            reSize[0] = pickedWidth1080p;
            reSize[1] = pickedHeight720p;
        } else if (better720pSize) {
            reSize[0] = 1280;
            reSize[1] = 720;
        } else {
            reSize[0] = biggestWidth;
            reSize[1] = biggestHeight;
        }
        String message = "preview size：" + reSize[0] + "x" + reSize[1];
        return reSize;
    }

    /**
     * Returns the ImageFormat constant's name as text, or UN_KNOW(code) for any other value, for
     * example UN_KNOW(12345).
     */
    public static String formatName(int code) {

        switch (code) {
            case ImageFormat.DEPTH16:
                return "ImageFormat.DEPTH16";
            case ImageFormat.DEPTH_POINT_CLOUD:
                return "ImageFormat.DEPTH_POINT_CLOUD";
            case ImageFormat.FLEX_RGBA_8888:
                return "ImageFormat.FLEX_RGBA_8888";
            case ImageFormat.FLEX_RGB_888:
                return "ImageFormat.FLEX_RGB_888";
            case ImageFormat.JPEG:
                return "ImageFormat.JPEG";
            case ImageFormat.NV16:
                return "ImageFormat.NV16";
            case ImageFormat.NV21:
                return "ImageFormat.NV21";
            case ImageFormat.PRIVATE:
                return "ImageFormat.PRIVATE";
            case ImageFormat.RAW10:
                return "ImageFormat.RAW10";
            case ImageFormat.RAW12:
                return "ImageFormat.RAW12";
            case ImageFormat.RAW_PRIVATE:
                return "ImageFormat.RAW_PRIVATE";
            case ImageFormat.RAW_SENSOR:
                return "ImageFormat.RAW_SENSOR";
            case ImageFormat.RGB_565:
                return "ImageFormat.RGB_565";
            case ImageFormat.YUV_420_888:
                return "ImageFormat.YUV_420_888";
            case ImageFormat.YUV_422_888:
                return "ImageFormat.YUV_422_888";
            case ImageFormat.YUV_444_888:
                return "ImageFormat.YUV_444_888";
            case ImageFormat.YUY2:
                return "ImageFormat.YUY2";
            case ImageFormat.YV12:
                return "ImageFormat.YV12";
            default:
                return "UN_KNOW(" + code + ")";
        }
    }


    public static CameraHelper getInstance() {
        if (instance == null)
            instance = new CameraHelper();
        return instance;
    }

    /**
     * 适配横竖屏显示效果
     *
     * @param activity context
     */
    public void applyDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        // A rotation value other than the four Surface constants leaves degrees at 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so the sum is inverted. Orientation 270 with the display
            // at 90 gives (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // Adding 360 keeps the value non-negative. Orientation 90 with the display at 270
            // gives (90 - 270 + 360) % 360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }
}
