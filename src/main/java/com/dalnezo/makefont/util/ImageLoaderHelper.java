/*
 * Builds a set of Universal Image Loader display presets and configures the global ImageLoader,
 * with one preset as its default. initOptions fills only the presets that are still null, so init
 * and the three getters can call it in any order and each preset is built at most once per helper.
 * init must run before the loader itself is set up; cancelLoading, release, clear and clearCache
 * check isInited first, so calling them earlier does nothing. The presets differ in placeholder
 * drawables, sample size (8 for thumbnail and loading presets, 1 for the rest), bitmap config and
 * whether memory and disk caching are on.
 */
package com.dalnezo.makefont.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalnezo.makefont.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 图片加载帮助器
 */

public class ImageLoaderHelper extends BitmapRecycleListener {

    /**
     * Shows a dedicated loading drawable while the request runs and the generic placeholder on
     * empty URI or failure; decoded as RGB_565 with sample size 8.
     */
    private DisplayImageOptions loadingOptions;

    /**
     * 缩略图用
     */
    private DisplayImageOptions thumbOptions;
    /**
     * Same as thumbOptions plus a stub image during loading; init installs it as the loader-wide
     * default, so display calls without explicit options use it.
     */
    private DisplayImageOptions stubThumbOptions;

    /**
     * Created on the first getInstance call and then reused from this static field.
     */
    private static ImageLoaderHelper instance;

    /**
     * portraitOptions and portraitOptionsAlt are built with identical settings;
     * whitePortraitOptions differs only in using the white avatar placeholder.
     */
    private DisplayImageOptions portraitOptions;
    private DisplayImageOptions portraitOptionsAlt;
    private DisplayImageOptions whitePortraitOptions;

    /**
     * Full-resolution ARGB_8888 preset with the generic placeholder and both caches on.
     */
    private DisplayImageOptions fallbackOptions;

    /**
     * 不使用内存及磁盘缓存
     */
    private DisplayImageOptions noCacheOptions;

    /**
     * Private, so getInstance is the only way to obtain the helper.
     */
    private ImageLoaderHelper() {

    }

    public static ImageLoaderHelper getInstance() {
        if (instance == null) {
            instance = new ImageLoaderHelper();
        }
        return instance;
    }

    /**
     * 初始化配置参数
     */
    private void initOptions() {
        // Each block is guarded by a null check, so repeated calls from init and the getters never
        // rebuild a preset. RGB_565 stores 2 bytes per pixel against ARGB_8888's 4, so a 100x100
        // thumbnail takes 20,000 bytes instead of 40,000.
        if (stubThumbOptions == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            // One drawable serves as stub during loading, for an empty URI and on failure.
            stubThumbOptions = new DisplayImageOptions.Builder()

                    .showStubImage(R.drawable.bg_onlineimg_default_normal)
                    // 设置图片 URL 为空的时候显示图片
                    .showImageForEmptyUri(R.drawable.bg_onlineimg_default_normal)
                    .showImageOnFail(R.drawable.bg_onlineimg_default_normal)

                    .decodingOptions(options)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true).cacheOnDisc(true)
                    .build();
        }

        // Unlike stubThumbOptions, no stub image is set, so no placeholder is applied while the
        // load is running.
        if (thumbOptions == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            thumbOptions = new DisplayImageOptions.Builder()

                    // 设置图片 URL 为空的时候显示图片
                    .showImageForEmptyUri(R.drawable.bg_onlineimg_default_normal)
                    .showImageOnFail(R.drawable.bg_onlineimg_default_normal)

                    .decodingOptions(options)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true).cacheOnDisc(true)
                    .build();
        }

        /**
         * portrait 用户头像
         */
        if (portraitOptionsAlt == null) {
            // Sample size 1 and ARGB_8888 keep the avatar at full decoded size with its alpha
            // channel.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            portraitOptionsAlt = new DisplayImageOptions.Builder()

                    .showImageForEmptyUri(R.drawable.bg_onlineimg_default_userportrait)
                    .showImageOnFail(R.drawable.bg_onlineimg_default_userportrait)

                    .decodingOptions(options).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(
                            true).cacheOnDisc(true)

                    .build();
        }

        /**
         * portrait 用户头像
         */
        if (whitePortraitOptions == null) {
            // White variant of the portrait preset, for placing on surfaces where the white
            // placeholder is wanted.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            whitePortraitOptions = new DisplayImageOptions.Builder()

                    .showImageForEmptyUri(R.drawable.bg_onlineimg_default_userportrait_white)
                    .showImageOnFail(R.drawable.bg_onlineimg_default_userportrait_white)

                    .decodingOptions(options).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(
                            true).cacheOnDisc(true)

                    .build();
        }

        /**
         * portrait 用户头像
         */
        if (portraitOptions == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            portraitOptions = new DisplayImageOptions.Builder()

                    .showImageForEmptyUri(R.drawable.bg_onlineimg_default_userportrait)
                    .showImageOnFail(R.drawable.bg_onlineimg_default_userportrait)

                    .decodingOptions(options).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(
                            true).cacheOnDisc(true)

                    .build();
        }

        // Same decoding as the thumbnail presets but with a different stub drawable from its empty
        // and failure images.
        if (loadingOptions == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            loadingOptions = new DisplayImageOptions.Builder()

                    .showStubImage(R.drawable.main_font_face_default_loading)
                    .showImageForEmptyUri(R.drawable.bg_onlineimg_default_normal)
                    .showImageOnFail(R.drawable.bg_onlineimg_default_normal)

                    .decodingOptions(options).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)

                    .build();
        }

        // Matches the portrait presets except for the generic placeholder.
        if (fallbackOptions == null) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;

            fallbackOptions = new DisplayImageOptions.Builder()

                    .showImageForEmptyUri(R.drawable.bg_onlineimg_default_normal)
                    .showImageOnFail(R.drawable.bg_onlineimg_default_normal)

                    .decodingOptions(options).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(
                            true).cacheOnDisc(true)

                    .build();
        }

        // With both caches off, every display decodes from the source again and nothing is written
        // to memory or disk.
        if (noCacheOptions == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;

            noCacheOptions = new DisplayImageOptions.Builder()

                    .showImageForEmptyUri(R.drawable.bg_onlineimg_default_normal)
                    .showImageOnFail(R.drawable.bg_onlineimg_default_normal)

                    .decodingOptions(options).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(
                            false).cacheOnDisc(false)

                    .build();
        }

    }

    /**
     * Calls initOptions on first use, so the getters work even before init has run.
     */
    public DisplayImageOptions getThumbOptions() {
        if (thumbOptions == null) {
            initOptions();
        }
        return thumbOptions;
    }

    public DisplayImageOptions getStubThumbOptions() {
        // Any getter's first call builds every missing preset, not just the one it returns.
        if (stubThumbOptions == null) {
            initOptions();
        }
        return stubThumbOptions;
    }

    public DisplayImageOptions getPortraitOptions() {
        if (portraitOptions == null) {
            initOptions();
        }
        return portraitOptions;
    }

    /**
     * Presets are built first because the configuration below uses stubThumbOptions as the default
     * display options; if it were still null the loader would get no default.
     */
    public void init(Context context) {
        // 先初始化options
        initOptions();

        // Two worker threads at priority NORM_PRIORITY - 2 (3 on the standard scale) keep decoding
        // below the UI thread; LIFO serves the newest request first. The memory cache holds 1536 *
        // 1024 = 1,572,864 bytes, about 786,000 RGB_565 pixels, e.g. roughly 78 thumbnails of
        // 100x100. Disk files are named by the MD5 of the URI, and only one size per URI is kept
        // in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(2)
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(stubThumbOptions)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(1536 * 1024))
                .memoryCacheSize(1536 * 1024)
                .imageDownloader(new ImageDownloader(context)).build();
        ImageLoader.getInstance().init(config);
    }

    /** Stops the loads in progress (a page leaving). */
    public void cancelLoading() {
        // Guard so calls made before init do nothing.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().stop();
        }
    }

    /** Frees the decoded images kept in memory. */
    public void release() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }

    /**
     * Same as release: only the memory cache is dropped and disk files stay.
     */
    public void clear() {
        release();
    }

    /** Drops the memory and the disk cache. */
    public void clearCache() {
        // After both caches are dropped, the next display of any URI goes through the downloader
        // again.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
    }
}
