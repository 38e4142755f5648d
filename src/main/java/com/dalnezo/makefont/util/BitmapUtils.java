/*
 * Static helpers for Android bitmaps. They compose share cards, scale, rotate and crop images,
 * save them as PNG or JPEG files or into the system gallery, find the bounds of drawn content, and
 * decode bitmaps from raw resources, files or HTTP URLs. The font image builders share one
 * pattern: decode or create a canvas, load the font's TTF from the download directory into a
 * Paint, draw text, then save the result under the font's face picture directory using a file name
 * taken from the FontDir file list. No state is kept between calls, so each method can be used on
 * its own; some recycle bitmaps they are given, which callers must not reuse.
 */
package com.dalnezo.makefont.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;

import com.dalnezo.makefont.AppConfig;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.createrttf.write.handView.point.TracePoint;
import com.dalnezo.makefont.javaBean.FontDir;
import com.dalnezo.makefont.javaBean.FontImageItem;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 位图处理工具类
 * 提供位图合成、缩放、旋转、保存、分享卡片生成等功能，
 * 以及字体相关图片（字体样式图、背景、名称、网格等）的生成
 */
public class BitmapUtils {

    // ==================== 位图合成与分享卡片 ====================

    /**
     * 将叠加位图水平居中绘制到底图顶部
     * @param base 底图
     * @param overlay 叠加图
     * @return 合成后的位图（ARGB_8888）
     */
    public static Bitmap overlayCentered(Bitmap base, Bitmap overlay) {
        // The base is copied into a mutable ARGB_8888 bitmap, so the caller's base stays untouched
        // and the overlay is drawn onto the copy. The overlay is centred with integer division:
        // base 300 wide and overlay 200 wide gives offsetX 50. A wider overlay gives a negative
        // offset, so it is clipped equally on both sides.
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.TRANSPARENT);
        int offsetX = 0;
        if (base.getWidth() != overlay.getWidth()) {
            offsetX = (base.getWidth() - overlay.getWidth()) / 2;
        }
        canvas.drawBitmap(base, new Matrix(), null);
        canvas.drawBitmap(overlay, offsetX, 0, null);
        return result;
    }

    /**
     * 创建分享卡片图片：上方为底图，下方为白色区域，
     * 底部嵌入二维码和文字
     *
     * @param ctx        上下文
     * @param baseBitmap 卡片顶部底图
     * @param qrCode     绘制在底图下沿的附加位图（绘制后回收）
     * @param title      卡片标题
     * @return 合成后的卡片位图
     */
    public static Bitmap createShareCard(Context ctx, Bitmap baseBitmap, Bitmap qrCode, String title) {
        if (baseBitmap == null) {
            return null;
        }

        // The card is the base image plus a fixed white strip below it whose height comes from the
        // width_236 dimension. The strip's top edge therefore falls exactly at the base image's
        // bottom edge.
        int cardHeight = baseBitmap.getHeight() + ctx.getResources().getDimensionPixelSize(R.dimen.width_236);
        int cardWidth = baseBitmap.getWidth();

        Bitmap card = Bitmap.createBitmap(cardWidth, cardHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(ctx.getResources().getColor(R.color.black));

        // A failure while drawing the base is only printed, so a card is still returned with its
        // top area left empty.
        try {
            canvas.drawBitmap(baseBitmap, 0, 0, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 绘制白色底部区域
        paint.setColor(ctx.getResources().getColor(R.color.white));
        int bottomAreaHeight = ctx.getResources().getDimensionPixelSize(R.dimen.width_236);
        canvas.drawRect(0, cardHeight - bottomAreaHeight, cardWidth, cardHeight, paint);

        // 绘制分割线
        paint.setColor(ctx.getResources().getColor(R.color.black));
        // setColor also resets alpha, so the partial alpha of the divider must be set after the
        // colour. 38 of 255 draws the line at roughly 15 percent opacity.
        paint.setAlpha(38);
        int lineTop = baseBitmap.getHeight() + ctx.getResources().getDimensionPixelSize(R.dimen.width_21);
        int lineBottom = lineTop + ctx.getResources().getDimensionPixelSize(R.dimen.width_1);
        int lineLeft = ctx.getResources().getDimensionPixelSize(R.dimen.width_22);
        int lineRight = cardWidth - ctx.getResources().getDimensionPixelSize(R.dimen.width_22);
        canvas.drawRect(lineLeft, lineTop, lineRight, lineBottom, paint);

        // 绘制附加位图
        paint.setColor(ctx.getResources().getColor(R.color.black));
        paint.setAlpha(255);
        int qrSize = ctx.getResources().getDimensionPixelSize(R.dimen.width_21);
        int qrLeft = (cardWidth / 2) - qrSize;
        int qrTop = baseBitmap.getHeight();
        // The supplied bitmap is recycled right after drawing, so callers must not use it again.
        // It and title must be non-null, because drawBitmap and measureText need them.
        canvas.drawBitmap(qrCode, qrLeft, qrTop, paint);
        qrCode.recycle();

        // 绘制标题文字
        int textSize = ctx.getResources().getDimensionPixelSize(R.dimen.size_16);
        int textY = cardHeight - ctx.getResources().getDimensionPixelSize(R.dimen.width_168);
        paint.setTextSize(textSize);
        paint.setColor(ctx.getResources().getColor(R.color.input_normal_color));
        float textWidth = paint.measureText(title);
        // The title is centred horizontally by halving the space left beside its measured width.
        canvas.drawText(title, ((int) (cardWidth - textWidth)) / 2, textY, paint);

        // 绘制应用市场二维码
        int iconSize = ctx.getResources().getDimensionPixelSize(R.dimen.width_72);
        int iconLeft = (cardWidth / 2) - ctx.getResources().getDimensionPixelSize(R.dimen.width_36);
        int iconTop = cardHeight - iconSize - ctx.getResources().getDimensionPixelSize(R.dimen.width_62);
        paint.setColor(ctx.getResources().getColor(R.color.black));
        try {
            // The app-market image is scaled to a square of width_72 pixels. If loading fails or
            // returns null, the exception is caught and the card is returned without it.
            Bitmap appIcon = loadRawScaled(R.drawable.qrcode_app_market, iconSize, iconSize);
            canvas.drawBitmap(appIcon, iconLeft, iconTop, paint);
            appIcon.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 绘制"来自手迹造字"文字
        int brandTextX = (cardWidth / 2) - ctx.getResources().getDimensionPixelSize(R.dimen.width_37);
        int brandTextY = cardHeight - ctx.getResources().getDimensionPixelSize(R.dimen.width_44);
        paint.setTextSize(ctx.getResources().getDimensionPixelSize(R.dimen.size_12));
        paint.setColor(ctx.getResources().getColor(R.color.input_normal_color));
        canvas.drawText("来自手迹造字", brandTextX, brandTextY, paint);

        canvas.save();
        canvas.restore();

        LogUtil.logWarning("qHp", "分享底图占用内存 = " + (card.getByteCount() / 1024) / 1024);
        return card;
    }

    // ==================== 位图缩放与旋转 ====================

    /**
     * 按比例缩放位图（以覆盖目标区域为准）
     * @param source 源位图
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     */
    public static Bitmap scaleToCover(Bitmap source, int targetWidth, int targetHeight) {
        // A null source or a zero target dimension returns null rather than dividing by zero.
        if (source == null || 0 == targetWidth || 0 == targetHeight) {
            return null;
        }
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        Matrix matrix = new Matrix();
        float scaleX = ((float) targetWidth) / srcWidth;
        float scaleY = ((float) targetHeight) / srcHeight;
        // Taking the larger ratio makes both sides at least as large as the target, and the result
        // is not cropped. For example, a 400x200 source with a 100x100 target gives ratios 0.25
        // and 0.5, so the scale is 0.5 and the output is 200x100.
        float scale = Math.max(scaleX, scaleY);
        matrix.setScale(scale, scale);
        return Bitmap.createBitmap(source, 0, 0, srcWidth, srcHeight, matrix, true);
    }

    /**
     * 旋转位图指定角度
     * @param source 源位图
     * @param degrees 旋转角度
     */
    public static Bitmap rotateBitmap(Bitmap source, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // createBitmap sizes the output to the rotated bounding box, so 90 or 270 degrees swaps
        // width and height. Other angles enlarge the canvas and leave transparent corners.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    // ==================== 位图保存 ====================

    /**
     * 将位图保存为 PNG 文件
     * @param bitmap 位图
     * @param file 目标文件
     */
    public static void saveAsPng(Bitmap bitmap, File file) throws IOException {
        // A missing file is created first through FileUtils. PNG is lossless, so the quality value
        // 100 is ignored by compress.
        if (!file.exists()) {
            FileUtils.createFile(file.getAbsolutePath());
        }
        FileOutputStream fos = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.flush();
        fos.close();
    }

    /**
     * 将位图保存为 JPEG 文件
     * @param bitmap   位图
     * @param filePath 目标文件路径
     * @param quality  JPEG 质量（0-100）
     */
    public static void saveAsJpeg(Bitmap bitmap, String filePath, int quality) throws IOException {
        File file = new File(filePath);
        // getParentFile returns null for a bare file name, so filePath must contain a directory
        // part. An existing file is deleted before writing.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        fos.flush();
        fos.close();
    }

    /**
     * 将位图保存为 PNG 到指定路径
     * @param bitmap   位图
     * @param filePath 目标文件路径
     * @param quality  PNG 质量（0-100）
     */
    public static void savePngToPath(Bitmap bitmap, String filePath, int quality) throws IOException {
        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // Unlike saveAsJpeg, an existing file is not deleted first; the FileOutputStream truncates
        // it. For PNG the quality argument has no effect on the output.
        FileOutputStream fos = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
        fos.flush();
        fos.close();
    }

    /**
     * 将位图静默保存为 PNG 文件（自动创建父目录）
     * @param bitmap   位图
     * @param filePath 目标文件路径
     * @param quality  PNG 质量（0-100）
     */
    public static void saveBitmapSilently(Bitmap bitmap, String filePath, int quality) {
        File file = new File(filePath);
        // The parent directory is created first. I/O errors are printed instead of thrown, so
        // callers get no signal of failure.
        ensureParentDir(file);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos)) {
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ==================== 图片保存到相册 ====================

    /**
     * 保存图片到系统相册
     * @param sourcePath 源图片文件路径
     * @return 是否成功
     */
    public static boolean saveToGallery(String sourcePath) {
        // The copy is named after the current millisecond in DCIM/Camera. The scan broadcast makes
        // the media scanner index the new file so gallery apps can see it. The method returns
        // false when the source is missing or the copy throws.
        File sourceFile = new File(sourcePath);
        if (sourceFile.exists()) {
            try {
                File cameraDir = new File(AppConfig.getDCIMPath() + "/Camera");
                if (!cameraDir.exists()) {
                    cameraDir.mkdirs();
                }
                String targetPath = AppConfig.getDCIMPath() + "/Camera/" + System.currentTimeMillis() + ".png";
                FileUtils.copyFile(sourceFile, new File(targetPath));
                Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        Uri.parse("file://" + targetPath));
                MainApplication.getInstance2().sendBroadcast(scanIntent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 从 Universal Image Loader 缓存中提取图片并保存到相册
     * @param imageUrl 图片 URL
     */
    public static void saveCachedImageToGallery(String imageUrl) {
        // The source is the file Universal Image Loader stored in its disk cache for this URL, so
        // the image must already have been loaded through ImageLoader. A toast confirms the save
        // before the media scan broadcast; any exception is printed and no toast appears.
        File sourceFile = new File(ImageLoader.getInstance().getDiskCache().get(imageUrl).getPath());
        if (sourceFile.exists()) {
            try {
                File cameraDir = new File(AppConfig.getDCIMPath() + "/Camera");
                if (!cameraDir.exists()) {
                    cameraDir.mkdirs();
                }
                String targetPath = AppConfig.getDCIMPath() + "/Camera/" + System.currentTimeMillis() + ".jpg";
                FileUtils.copyFile(sourceFile, new File(targetPath));
                ToastUtils.showWithDuration(MainApplication.getInstance2(),
                        MainApplication.getInstance2().getResources().getString(R.string.pic_has_saved),
                        ToastUtils.defaultShortDuration);
                Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        Uri.parse("file://" + targetPath));
                MainApplication.getInstance2().sendBroadcast(scanIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ==================== 位图缩放与后处理 ====================

    /**
     * 等比缩放位图
     * @param source 源位图
     * @param scale 缩放比例
     */
    public static Bitmap scaleUniform(Bitmap source, float scale) {
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // A filtered createBitmap with a uniform matrix keeps the aspect ratio; for example, 0.5
        // turns 200x100 into 100x50.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * 将位图缩放到指定宽高
     * @param source 源位图
     * @param scaleX 目标宽度
     * @param scaleY 目标高度
     */
    public static Bitmap scaleXY(Bitmap source, float scaleX, float scaleY) {
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        Matrix matrix = new Matrix();
        // Despite their names, scaleX and scaleY are target sizes in pixels: each is divided by
        // the source size to get the factor. For example, a 200x100 source with 50 and 50 gives
        // factors 0.25 and 0.5, producing 50x50.
        matrix.postScale((scaleX * 1.0f) / srcWidth, (scaleY * 1.0f) / srcHeight);
        return Bitmap.createBitmap(source, 0, 0, srcWidth, srcHeight, matrix, true);
    }

    /**
     * 将黑白二值化图片反色处理，并缩放到指定宽度后保存为 PNG
     * @param sourceFile 源图片文件
     * @param outputPath 输出文件路径
     * @param targetWidth 目标宽度
     */
    public static void saveInvertedBinary(File sourceFile, String outputPath, int targetWidth) {
        try {
            // A missing or empty file, or a decode that returns null, raises an Exception. The
            // catch below rethrows it unchanged through sneakyThrow, so callers see the original
            // exception without a checked declaration.
            if (!sourceFile.exists() || sourceFile.length() <= 0L) {
                throw new Exception("file not fond");
            }
            Bitmap source = BitmapFactory.decodeFile(sourceFile.getAbsolutePath());
            if (source == null) {
                throw new Exception("get src bitmap is null");
            }

            int height = source.getHeight();
            int width = source.getWidth();
            int[] pixels = new int[width * height];
            source.getPixels(pixels, 0, width, 0, 0, width, height);

            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    int index = (row * width) + col;
                    // 白色变透明，其他变白色
                    if (pixels[index] == Color.WHITE) {
                        pixels[index] = Color.TRANSPARENT;
                    } else {
                        pixels[index] = Color.WHITE;
                    }
                }
            }

            Bitmap inverted = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            inverted.setPixels(pixels, 0, width, 0, 0, width, height);
            // The decoded source is recycled once its pixels are copied into the new bitmap,
            // because it is no longer needed.
            source.recycle();

            if (inverted.getWidth() != targetWidth) {
                Matrix matrix = new Matrix();
                // The scale keeps the aspect ratio and uses no filtering, so the two-colour edges
                // stay hard. For example, width 400 with targetWidth 100 gives 0.25, and height
                // 800 becomes 200.
                float scale = (float) targetWidth / inverted.getWidth();
                matrix.setScale(scale, scale);
                inverted = Bitmap.createBitmap(inverted, 0, 0,
                        inverted.getWidth(), inverted.getHeight(), matrix, false);
            }
            savePngToPath(inverted, outputPath, 100);
            inverted.recycle();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // ==================== 边界查找 ====================

    /**
     * 查找位图非透明区域的边界（背景色为透明）
     * @param bitmap 源位图
     * @param outBounds 输出的边界矩形
     */
    public static void getTrimBounds(Bitmap bitmap, RectF outBounds) {
        // Background value 0 is fully transparent black, so any pixel with a different ARGB value
        // counts as content.
        findTrimBounds(bitmap, outBounds, 0);
    }

    /**
     * 查找位图中像素与指定背景色不同的边界区域
     * @param bitmap 源位图
     * @param outBounds 输出的边界矩形
     * @param bgColor 背景色，像素值不等于此颜色的区域视为有效内容
     */
    public static void findTrimBounds(Bitmap bitmap, RectF outBounds, int bgColor) {
        // A null bitmap, or one made entirely of bgColor, yields an empty rectangle at the origin.
        if (bitmap == null) {
            outBounds.set(0.0f, 0.0f, 0.0f, 0.0f);
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // top starts at -1 because 0 is a valid row. bottom and right are exclusive edges (last
        // index plus one), so 0 can mark "not found" for them.
        int top = -1;
        int bottom = 0;
        int left = 0;
        int right = 0;

        // 从上到下扫描找到第一个非背景行
        for (int y = 0; y < height; y++) {
            int x = 0;
            while (true) {
                if (x < width) {
                    if (pixels[(y * width) + x] != bgColor) {
                        top = y;
                        break;
                    }
                    x++;
                } else {
                    break;
                }
            }
            // The outer loop stops at the first row that has content; without this break, top
            // would be moved to the last content row.
            if (top != -1) break;
        }
        if (top == -1) {
            outBounds.set(0.0f, 0.0f, 0.0f, 0.0f);
            return;
        }

        // 从下到上扫描找到最后一个非背景行
        for (int y = height - 1; y > -1; y--) {
            int x = width - 1;
            while (true) {
                if (x <= -1) {
                    break;
                }
                if (pixels[(y * width) + x] != bgColor) {
                    bottom = y + 1;
                    break;
                }
                x--;
            }
            if (bottom != 0) break;
        }

        // 从左到右扫描找到第一个非背景列
        leftScan:
        for (int x = 0; x < width; x++) {
            int y = top;
            while (true) {
                if (y < bottom) {
                    if (pixels[(y * width) + x] != bgColor) {
                        left = x;
                        break leftScan;
                    }
                    y++;
                } else {
                    break;
                }
            }
        }

        // 从右到左扫描找到最后一个非背景列
        for (int x = width - 1; x > -1; x--) {
            int y = top;
            while (true) {
                if (y < bottom) {
                    if (pixels[(y * width) + x] != bgColor) {
                        right = x + 1;
                        break;
                    }
                    y++;
                } else {
                    break;
                }
            }
            if (right != 0) break;
        }

        // The bounds are half-open. For example, content only at pixels (3,2) to (5,4) gives left
        // 3, top 2, right 6, bottom 5.
        outBounds.set(left, top, right, bottom);
    }

    // ==================== 图片压缩 ====================

    /**
     * 压缩位图为 JPEG 并保存到文件（每次降低质量 20，直到不超过 1024KB 或质量降到 20）
     * @param bitmap 源位图
     * @param outputFile 输出文件
     */
    public static void saveCompressedJpeg(Bitmap bitmap, File outputFile) {
        // The JPEG is encoded into memory first so its size can be checked before anything is
        // written to disk.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 80;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        int sizeKb = baos.toByteArray().length / 1024;
        // Quality steps down 80, 60, 40, 20 while the encoding is over 1024 KB. If 20 is still too
        // large, quality would drop to 0, so the image is encoded once more at 20 and the loop
        // ends. The file therefore never uses a quality below 20, even if it stays above the
        // limit.
        while (sizeKb > 1024) {
            baos.reset();
            quality -= 20;
            if (quality < 20) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
                break;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            sizeKb = baos.toByteArray().length / 1024;
        }
        try {
            // Write failures are only printed, and the output file may be left partly written.
            FileOutputStream fos = new FileOutputStream(outputFile);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ==================== 私有工具方法 ====================

    /**
     * 计算解码 Options 的采样率
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int dstWidth, int dstHeight) {
        // When called through computePowerOfTwoSampleSize, the third argument is a pixel budget,
        // not a height. The first estimate is the side divisor that brings width*height under that
        // budget: 4000x3000 with a budget of 480000 gives sqrt(25) = 5.
        double width = options.outWidth;
        double height = options.outHeight;
        int inSampleSize;
        if (dstHeight == -1) {
            inSampleSize = 1;
        } else {
            inSampleSize = (int) Math.ceil(Math.sqrt((width * height) / dstHeight));
        }
        int computedSampleSize;
        // A second argument of -1 sets the side-based candidate to 128. The pixel-budget value is
        // then returned unless it is also -1; if both are -1, the result is 1.
        if (dstWidth == -1) {
            computedSampleSize = 128;
        } else {
            computedSampleSize = (int) Math.min(Math.floor(width / dstWidth), Math.floor(height / dstWidth));
        }
        if (computedSampleSize < inSampleSize) {
            return inSampleSize;
        }
        if (dstHeight == -1 && dstWidth == -1) {
            return 1;
        }
        if (dstWidth == -1) {
            return inSampleSize;
        }
        return computedSampleSize;
    }

    /**
     * 计算 2 的幂次采样率
     */
    private static int computePowerOfTwoSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // Values up to 8 are rounded up to the next power of two, because the decoder works with
        // those; for example, 5 becomes 8. Larger values are rounded up to a multiple of 8, so 13
        // becomes 16 and 17 becomes 24.
        int initialSize = calculateInSampleSize(options, minSideLength, maxNumOfPixels);
        if (initialSize <= 8) {
            int roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
            return roundedSize;
        }
        return ((initialSize + 7) / 8) * 8;
    }

    // ==================== 视图转 Bitmap ====================

    /**
     * 将 View 渲染为 Bitmap
     * @param view 源视图
     * @param width 渲染宽度
     * @param height 渲染高度
     */
    public static Bitmap captureView(View view, int width, int height) {
        Bitmap bitmap = null;
        try {
            // On OutOfMemoryError, gc is requested and null is returned. Any other failure is
            // printed; if the bitmap was already created, it is returned even if drawing did not
            // finish.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The view draws at its current layout, so it must already be measured and laid out
            // for the content to appear at the given size.
            view.draw(new Canvas(bitmap));
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return bitmap;
    }

    // ==================== 按宽高比裁剪 ====================

    /**
     * 保持宽度不变，按给定宽高比从顶部裁剪位图
     * @param source 源位图
     * @param targetWidth 宽高比中的宽
     * @param targetHeight 宽高比中的高
     */
    public static Bitmap resizeByRatio(Bitmap source, float targetWidth, float targetHeight) {
        int srcWidth = source.getWidth();
        // The output height comes from the source width and the given ratio, and the crop starts
        // at the top-left. For example, width 300 with ratio 3:2 gives 200 rows. A computed height
        // larger than the source makes createBitmap throw.
        int dstHeight = (int) ((srcWidth * targetHeight) / targetWidth);
        return Bitmap.createBitmap(source, 0, 0, srcWidth, dstHeight, null, false);
    }

    // ==================== 字体相关图片生成 ====================

    /**
     * 创建字体预览图片（在模板图上绘制字体样式文本）
     * @param ctx 上下文
     * @param fontDir 字体目录信息
     * @param previewText 预览文本
     * @return 生成图片的文件名
     */
    public static String createFontFaceImage(Context ctx, FontDir fontDir, String previewText) {
        // The template is copied into a mutable bitmap so it can be drawn on. It is resized to
        // 656x380 only when its height is not 380, so a template of that height keeps its own
        // width.
        Bitmap canvasBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.font_face_pic_new)
                .copy(Bitmap.Config.ARGB_8888, true);
        if (canvasBitmap.getHeight() != 380) {
            canvasBitmap = Bitmap.createScaledBitmap(canvasBitmap, 656, 380, true);
        }

        Canvas canvas = new Canvas(canvasBitmap);
        LogUtil.logWarning("qHp", "width = " + canvasBitmap.getWidth() + "   height = " + canvasBitmap.getHeight());

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(5.2f);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextSize(40.0f);

        try {
            // The typeface comes from the downloaded TTF named after fontDir.fontName. If loading
            // throws, the error is printed and the paint keeps the default typeface.
            String fontPath = UserConfig.getInstance().getDownloadTTFDirPath() + fontDir.fontName + ".ttf";
            paint.setTypeface(TypefaceLoader.loadFileTypeface(fontPath));
        } catch (Exception e) {
            e.printStackTrace();
        }

        paint.setColor(ctx.getResources().getColor(R.color.black));
        paint.setTextAlign(Paint.Align.LEFT);

        // 分行绘制字体文本（每行最多 13 个字）
        String content = fontDir.documentContent;
        // documentContent is split into up to three lines of 13 chars. "..." is added when the
        // last line drawn is not full. For example: 5 chars gives one line with "..."; exactly 13
        // or 26 gives full lines with no ellipsis; 20 gives 13 plus 7 with "..."; 50 gives three
        // full lines, and the last 11 chars are dropped without an ellipsis.
        if (content.length() >= 13) {
            canvas.drawText(content.substring(0, 13), 80.0f, 86.6f, paint);
            if (content.length() >= 26) {
                canvas.drawText(content.substring(13, 26), 80.0f, 153.2f, paint);
                if (content.length() >= 39) {
                    canvas.drawText(content.substring(26, 39), 80.0f, 220.0f, paint);
                } else if (content.length() != 26) {
                    canvas.drawText(content.substring(26) + "...", 80.0f, 220.0f, paint);
                }
            } else if (content.length() != 13) {
                canvas.drawText(content.substring(13) + "...", 80.0f, 153.2f, paint);
            }
        } else {
            canvas.drawText(content + "...", 80.0f, 86.6f, paint);
        }

        // 绘制预览文本（右侧）
        paint.setTextSize(32.2f);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(previewText, 586.6f, 340.0f, paint);

        // 在预览文本左侧绘制短横线
        float textRightEdge = canvasBitmap.getWidth() - ((previewText.length() * 33.2f) + 69.2f);
        paint.setStrokeWidth(1.32f);
        canvas.drawLine(textRightEdge - 100.0f, 326.6f, textRightEdge - 13.2f, 326.6f, paint);

        // The saved name is the file name of the type "5" entry in the font's file list. That name
        // is returned so callers can find the image inside getFacePicDir.
        String fileName = getFontFilePath(fontDir, "5");
        FileUtils.saveBitmap(canvasBitmap, FontPaths.getFacePicDir(fontDir.fontId), fileName);
        return fileName;
    }

    /**
     * 创建字体背景图片（根据 bgNum 选择对应模板图，绘制字体名称）
     * @param ctx 上下文
     * @param fontDir 字体目录信息
     * @param fontName 字体名称
     * @return 生成图片的文件名
     */
    public static String createFontBgImage(Context ctx, FontDir fontDir, String fontName) {
        int resId = R.drawable.font_face_pic6;
        String bgNum = fontDir.bgNum;
        // Each hash case is confirmed with equals, so only the exact strings "18" to "21" select a
        // different template. Any other value, including an unmatched hash, keeps font_face_pic6.
        // A null bgNum throws.
        switch (bgNum.hashCode()) {
            case 1575:
                if (bgNum.equals("18")) {
                    resId = R.drawable.font_face_pic7;
                }
                break;
            case 1576:
                if (bgNum.equals("19")) {
                    resId = R.drawable.font_face_pic8;
                }
                break;
            case 1598:
                if (bgNum.equals("20")) {
                    resId = R.drawable.font_face_pic9;
                }
                break;
            case 1599:
                if (bgNum.equals("21")) {
                    resId = R.drawable.font_face_pic10;
                }
                break;
        }

        Bitmap canvasBitmap = BitmapFactory.decodeResource(ctx.getResources(), resId)
                .copy(Bitmap.Config.ARGB_8888, true);
        // The template is resized to 620x294 only when its height differs from 294.
        if (canvasBitmap.getHeight() != 294) {
            canvasBitmap = Bitmap.createScaledBitmap(canvasBitmap, 620, 294, true);
        }

        Canvas canvas = new Canvas(canvasBitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(8.0f);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextSize(53.4f);

        try {
            String fontPath = UserConfig.getInstance().getDownloadTTFDirPath() + fontDir.fontName + ".ttf";
            paint.setTypeface(TypefaceLoader.loadFileTypeface(fontPath));
        } catch (Exception e) {
            e.printStackTrace();
        }

        paint.setColor(ctx.getResources().getColor(R.color.black));
        paint.setTextAlign(Paint.Align.CENTER);

        // 计算文本垂直居中偏移量
        Paint.FontMetrics fm = paint.getFontMetrics();
        // This offset moves the baseline so the text's font box is centred on the given y. For
        // example, top -40 and bottom 10 give 25 - 10 = 15, so the box spans 25 pixels above and
        // below the centre.
        float textY = ((fm.bottom - fm.top) / 2.0f) - fm.bottom;
        canvas.drawText(fontName, (float) (canvasBitmap.getWidth() * 0.5d),
                (float) (canvasBitmap.getHeight() * 0.5d) + textY, paint);

        String fileName = getFontFilePath(fontDir, "1");
        FileUtils.saveBitmap(canvasBitmap, FontPaths.getFacePicDir(fontDir.fontId), fileName);
        return fileName;
    }

    /**
     * 创建单行文本图片（宽度随文本宽度）
     * @param ctx 上下文
     * @param fontDir 字体目录信息
     * @param text 文本
     * @return 生成图片的文件名
     */
    public static String createTextImage(Context ctx, FontDir fontDir, String text) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(8.0f);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextSize(50);

        try {
            String fontPath = UserConfig.getInstance().getDownloadTTFDirPath() + fontDir.fontName + ".ttf";
            paint.setTypeface(TypefaceLoader.loadFileTypeface(fontPath));
        } catch (Exception e) {
            e.printStackTrace();
        }

        paint.setColor(ctx.getResources().getColor(R.color.black));
        paint.setTextAlign(Paint.Align.CENTER);

        // 根据文本宽度创建位图
        int bitmapWidth = (int) paint.measureText(text);
        int bitmapHeight = 50;
        Bitmap canvasBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);

        // 计算文本垂直居中偏移量
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textY = ((fm.bottom - fm.top) / 2.0f) - fm.bottom;
        canvas.drawText(text, (float) (canvasBitmap.getWidth() * 0.5d),
                (float) (canvasBitmap.getHeight() * 0.5d) + textY, paint);

        String fileName = getFontFilePath(fontDir, "3");
        FileUtils.saveBitmap(canvasBitmap, FontPaths.getFacePicDir(fontDir.fontId), fileName);
        return fileName;
    }

    /**
     * 创建字符网格图片（文字按网格排列）
     * @param ctx 上下文
     * @param fontDir 字体目录信息
     * @param characters 需要排列的字符（不超过 10 个）
     * @return 生成图片的文件名，超过 10 个字符时返回空串
     */
    public static String createCharGridImage(Context ctx, FontDir fontDir, String characters) {
        // The count is of UTF-16 chars, so a character outside the Basic Multilingual Plane counts
        // as two and is split by substring below. Over 10 chars returns "" without creating an
        // image.
        int charCount = characters.length();
        if (charCount > 10) {
            return "";
        }

        // 根据字符数量确定位图宽度（5 个字以内一列，超过 5 个两列）
        int bitmapWidth = 50;
        if (charCount > 5) {
            bitmapWidth = 120;
        }

        Bitmap canvasBitmap = Bitmap.createBitmap(bitmapWidth, 270, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(8.0f);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextSize(50);

        try {
            String fontPath = UserConfig.getInstance().getDownloadTTFDirPath() + fontDir.fontName + ".ttf";
            paint.setTypeface(TypefaceLoader.loadFileTypeface(fontPath));
        } catch (Exception e) {
            e.printStackTrace();
        }

        paint.setColor(ctx.getResources().getColor(R.color.black));
        paint.setTextAlign(Paint.Align.LEFT);

        // 计算文本垂直居中偏移量
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textY = ((fm.bottom - fm.top) / 2.0f) - fm.bottom;
        // The first baseline is centred within the first 50-pixel cell; later rows sit 50 pixels
        // apart.
        float baseY = textY + ((float) (50 * 0.5d));

        // 构建字符位置列表
        List<TracePoint> positions = new ArrayList<>();
        // Up to 5 chars stack in a single column at x 0. With more, the first five fill a right
        // column at x 70 and the rest fill a left column at x 0. For example, 7 chars put indices
        // 0 to 4 on the right and 5 and 6 at the top of the left column, so the text reads in
        // vertical columns from right to left.
        for (int i = 0; i < charCount; i++) {
            if (i < 5) {
                int offsetX = charCount > 5 ? 70 : 0;
                positions.add(new TracePoint(offsetX, (i * 50) + baseY, 0.0f));
            } else {
                positions.add(new TracePoint(0.0f, ((i - 5) * 50) + baseY, 0.0f));
            }
        }

        // 逐字绘制
        for (int i = 0; i < positions.size(); i++) {
            canvas.drawText(characters.substring(i, i + 1),
                    positions.get(i).getX(), positions.get(i).getY(), paint);
        }

        String fileName = getFontFilePath(fontDir, "4");
        FileUtils.saveBitmap(canvasBitmap, FontPaths.getFacePicDir(fontDir.fontId), fileName);
        return fileName;
    }

    /**
     * 创建字体名称图片（在模板图上绘制字体名称）
     * @param ctx 上下文
     * @param fontDir 字体目录信息
     * @param text 字体名称文本
     * @return 生成图片的文件名
     */
    public static String createFontNameImage(Context ctx, FontDir fontDir, String text) {
        // The template is resized to 528x114 only when its height is not 114. The name is then
        // centred both ways on the canvas.
        Bitmap canvasBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.font_name_pic_write)
                .copy(Bitmap.Config.ARGB_8888, true);
        LogUtil.logWarning("qHp", "width1 = " + canvasBitmap.getWidth() + "   height1 = " + canvasBitmap.getHeight());
        if (canvasBitmap.getHeight() != 114) {
            canvasBitmap = Bitmap.createScaledBitmap(canvasBitmap, 528, 114, true);
        }

        Canvas canvas = new Canvas(canvasBitmap);
        LogUtil.logWarning("qHp", "width2 = " + canvasBitmap.getWidth() + "   height2 = " + canvasBitmap.getHeight());

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(5.2f);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextSize(43.2f);

        try {
            String fontPath = UserConfig.getInstance().getDownloadTTFDirPath() + fontDir.fontName + ".ttf";
            paint.setTypeface(TypefaceLoader.loadFileTypeface(fontPath));
        } catch (Exception e) {
            e.printStackTrace();
        }

        paint.setColor(ctx.getResources().getColor(R.color.black));
        paint.setTextAlign(Paint.Align.CENTER);

        // 计算文本垂直居中偏移量
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textY = ((fm.bottom - fm.top) / 2.0f) - fm.bottom;
        canvas.drawText(text, (float) (canvasBitmap.getWidth() * 0.5d),
                (float) (canvasBitmap.getHeight() * 0.5d) + textY, paint);

        String fileName = getFontFilePath(fontDir, "2");
        FileUtils.saveBitmap(canvasBitmap, FontPaths.getFacePicDir(fontDir.fontId), fileName);
        return fileName;
    }

    // ==================== Raw 资源加载 ====================

    /**
     * 从 raw 资源加载位图并缩放到指定尺寸
     * @param resId 资源 ID
     * @param width 目标宽度
     * @param height 目标高度
     */
    public static Bitmap loadRawScaled(int resId, int width, int height) {
        Bitmap bitmap = null;
        try {
            // inPurgeable and inInputShareable are decoder hints; the stream is closed in finally
            // even if decoding fails.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            InputStream is = MainApplication.getInstance2().getResources().openRawResource(resId);
            try {
                bitmap = BitmapFactory.decodeStream(is, null, options);
            } finally {
                IoUtils.closeQuietly(is);
            }
            if (bitmap == null) {
                return null;
            }
            // Scaling is non-uniform, so the result is always exactly width by height and may
            // change the aspect ratio. A missing resource, an OutOfMemoryError or a null decode
            // leaves the return value null.
            if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                float scaleX = ((float) width) / bitmap.getWidth();
                float scaleY = ((float) height) / bitmap.getHeight();
                Matrix matrix = new Matrix();
                matrix.setScale(scaleX, scaleY);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 按比例缩放位图到指定宽度
     * @param source 源位图
     * @param targetWidth 目标宽度
     */
    public static Bitmap scaleToWidth(Bitmap source, int targetWidth) {
        int srcWidth = source.getWidth();
        Bitmap result;
        // Both branches produce a separate bitmap: the matrix branch scales uniformly without
        // filtering, and the equal-width branch makes an immutable ARGB_8888 copy.
        if (srcWidth != targetWidth) {
            Matrix matrix = new Matrix();
            float scale = ((float) targetWidth) / srcWidth;
            matrix.setScale(scale, scale);
            result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
        } else {
            result = source.copy(Bitmap.Config.ARGB_8888, false);
        }
        return result;
    }

    // ==================== 路径与文件辅助方法 ====================

    /**
     * 从 FontDir 的文件列表中获取指定类型对应的文件名
     * @param fontDir 字体目录信息
     * @param fileType 文件类型标识
     * @return 文件名
     */
    private static String getFontFilePath(FontDir fontDir, String fileType) {
        // When several entries share the type, the last one wins, and the type is compared
        // case-insensitively. Only the text after the last '/' is returned, so "a/b/c.png" gives
        // "c.png". With no match, the result is "".
        String filePath = "";
        for (FontImageItem item : fontDir.fontFileList) {
            if (item.getFileType().equalsIgnoreCase(fileType)) {
                filePath = item.getFilePath();
            }
        }
        return !CharSequenceUtil.isEmpty(filePath) ? filePath.substring(filePath.lastIndexOf("/") + 1) : "";
    }

    /**
     * 确保文件的父目录存在
     */
    private static void ensureParentDir(File file) {
        // getParent returns null for a bare file name, so the file must have a directory part.
        File parent = new File(file.getParent());
        if (!parent.exists()) {
            parent.mkdirs();
        }
    }

    // ==================== 解码 ====================

    /**
     * 按目标宽高从文件路径解码位图并缩放
     * @param path 图片文件路径
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     */
    public static Bitmap decodeSampledScaled(String path, int targetWidth, int targetHeight) {
        // The first decode reads only the image size; the second decodes with the sample size
        // derived from it.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int maxPixels = targetWidth * targetHeight;
        // With -1 as the side argument, only the pixel budget matters. For example, 4000x3000 with
        // a target of 800x600 gives a sample size of 8, decoding 500x375 before the exact scale
        // back up to 800x600.
        options.inSampleSize = computePowerOfTwoSampleSize(options, -1, maxPixels);
        options.inJustDecodeBounds = false;

        Bitmap result = null;
        try {
            result = BitmapFactory.decodeFile(path, options);
            // A failed decode leaves result null. The resulting NullPointerException is caught by
            // the Exception handler and null is returned.
            if (result.getWidth() != targetWidth || result.getHeight() != targetHeight) {
                Matrix matrix = new Matrix();
                float scaleX = ((float) targetWidth) / result.getWidth();
                float scaleY = ((float) targetHeight) / result.getHeight();
                matrix.setScale(scaleX, scaleY);
                result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // ==================== 位图转 PNG 字节数组 ====================

    /**
     * 将位图转换为 PNG 字节数组
     * @param bitmap 源位图
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the full
        // encoding afterwards.
        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    /**
     * 从 raw 资源加载未缩放的原始位图
     * @param resId 资源 ID
     */
    public static Bitmap loadRawBitmap(int resId) {
        Bitmap bitmap = null;
        try {
            // This is the same decode as loadRawScaled without the resize. It returns null on a
            // missing resource, an OutOfMemoryError or a failed decode.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            InputStream is = MainApplication.getInstance2().getResources().openRawResource(resId);
            try {
                bitmap = BitmapFactory.decodeStream(is, null, options);
            } finally {
                IoUtils.closeQuietly(is);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // ==================== 视图转 Bitmap ====================

    /**
     * 将 View 的测量尺寸渲染为 Bitmap
     * @param view 源视图
     */
    public static Bitmap viewToBitmap(View view) {
        // Measured sizes are 0 until the view has been measured, so calling this too early returns
        // null.
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        if (width > 0 && height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        }
        return null;
    }

    // ==================== 位图形状处理 ====================

    /**
     * 将位图裁剪为圆形（取较短边为直径，居中裁剪）
     * @param source 源位图
     */
    public static Bitmap toCircle(Bitmap source) {
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        // The radius is half the shorter side, so the rounded rectangle drawn over the centred
        // square is a full circle. For example, a 200x100 source gives the square 50..150 by
        // 0..100 and radius 50.
        float radius = srcHeight / 2.0f;
        int dstLeft = 0;
        int dstTop = 0;
        int dstRight = srcWidth;
        int dstBottom = srcHeight;

        // 居中裁剪为正方形
        if (srcWidth > srcHeight) {
            dstLeft = (srcWidth - srcHeight) / 2;
            dstRight = dstLeft + srcHeight;
        } else if (srcHeight > srcWidth) {
            dstTop = (srcHeight - srcWidth) / 2;
            dstBottom = dstTop + srcWidth;
            radius = srcWidth / 2.0f;
        }

        // The output keeps the full source size, and everything outside the circle is transparent.
        Bitmap result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        Rect rect = new Rect(dstLeft, dstTop, dstRight, dstBottom);
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // SRC_IN keeps source pixels only where the grey circle was drawn. That colour serves only
        // as a mask and does not appear in the output.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);
        return result;
    }

    // ==================== 边界查找（透明背景） ====================

    /**
     * 查找位图中所有非零像素的包围矩形
     * @param source 源位图
     * @return 包围矩形
     */
    public static Rect getNonEmptyRect(Bitmap source) {
        // A null or recycled bitmap, or one with no non-zero pixels, yields an empty
        // Rect(0,0,0,0).
        Rect result = new Rect();
        if (source == null || source.isRecycled()) {
            return result;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);

        boolean found = false;
        // The scan is column by column, and every non-zero pixel widens the box; the first one
        // found sets all four edges. Any non-zero ARGB value counts, including a pixel with zero
        // alpha but non-zero colour bits. right and bottom are exclusive.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (pixels[(y * width) + x] != 0) {
                    // 更新左边界
                    if (!found) {
                        result.left = x;
                    } else if (result.left > x) {
                        result.left = x;
                    }
                    // 更新上边界
                    if (!found) {
                        result.top = y;
                    } else if (result.top > y) {
                        result.top = y;
                    }
                    // 更新右边界
                    if (!found) {
                        result.right = x + 1;
                    } else if (result.right < x + 1) {
                        result.right = x + 1;
                    }
                    // 更新下边界
                    if (!found) {
                        result.bottom = y + 1;
                    } else if (result.bottom < y + 1) {
                        result.bottom = y + 1;
                    }
                    found = true;
                }
            }
        }
        return result;
    }

    // ==================== 工具方法 ====================

    /**
     * 从图片文件路径获取 EXIF 旋转角度
     * @param path 图片文件路径
     * @return 旋转角度（0、90、180、270）
     */
    public static int getExifRotation(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // Only the three pure rotation values are mapped. Mirrored or transposed orientations,
            // a missing tag or a read error all give 0.
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            }
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            }
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 从 URL 下载位图（带 Referer 头）
     * @param url 图片 URL
     * @return 下载的位图，失败返回 null
     */
    public static Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            // The connection sends a Referer header and allows 10 s to connect and 5 s between
            // reads.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Referer", "https://cdn.fonts.example");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(5000);
            connection.connect();

            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // The return value is decoded before finally disconnects, so the stream is fully
                // read first. A non-200 status returns null.
                return BitmapFactory.decodeStream(connection.getInputStream());
            }
            String errMsg = "访问失败===responseCode：" + responseCode;
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 获取图片文件的原始尺寸（仅解码边界信息）
     * @param path 图片文件路径
     * @return int[]{width, height}
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the bounds are decoded, so no pixel memory is used. If the file cannot be decoded,
        // the decoder reports -1 for both values.
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * 从 URL 同步获取位图（带 Referer 头）
     * @param url 图片 URL
     * @return 位图，失败返回 null
     */
    public static Bitmap fetchBitmap(String url) {
        Bitmap bitmap = null;
        try {
            // Unlike downloadBitmap, the status code is not checked. An error status makes
            // getInputStream throw IOException, which is caught and gives null.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestProperty("Referer", "https://cdn.fonts.example");
            conn.setDoInput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(5000);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // 不声明受检异常地重新抛出原异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased at runtime, so this cast does not check anything and the original
        // Throwable is thrown unchanged. The RuntimeException return type only lets callers write
        // "throw sneakyThrow(th)"; the method never returns.
        throw (T) thrown;
    }
}
