/*
 * Resolves a font id or file path to a Typeface, keeping results in one shared LRU cache. Ids are
 * mapped to file paths through the imported-font list or the local font database. Every path load
 * goes through TypefaceCreator, with a retry through the public factory if that returns null.
 */
package com.dalnezo.makefont.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.LruCache;

import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.createrttf.database.LocalFontDb;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.javaBean.ModelBaseFont;

import java.util.List;

/**
 * 根据指定的字体文件名来创建 Typeface
 */
public final class TypefaceLoader {
    /**
     * Holds at most 10 entries, because LruCache counts each entry as size 1 by default. The
     * bundled font's key "-1" and the file-path keys share this one cache.
     */
    private static final LruCache<String, Typeface> cache = new LruCache<String, Typeface>(10);

    public static void clearCache() {
        cache.evictAll();
    }

    public static Typeface loadAssetTypeface(AssetManager am, String filePath) {
        Typeface typeface = TypefaceCreator.createFromAssetHuawei(am, filePath);
        if (null == typeface) {
            typeface = Typeface.createFromAsset(am, filePath);
        }
        return typeface;
    }

    public static Typeface loadFileTypeface(String path) {
        Typeface typeface = TypefaceCreator.createFromFileHuawei(path);
        if (null == typeface) {
            typeface = Typeface.createFromFile(path);
        }
        return typeface;
    }

    public static Typeface loadTypefaceById(Context context, String fontId) {
        if (fontId == null) return null;

        // The id -1 selects the bundled asset font, which is cached under the id rather than a
        // path.
        if ("-1".equals(fontId)) {
            String type = "fonts/不仅仅是喜欢.ttf";
            Typeface tf = cache.get("-1");
            if (tf == null) {
                tf = loadAssetTypeface(context.getResources().getAssets(), type);
                cache.put("-1", tf);
            }
            return tf;
        }
        // An import-type id that is missing from the imported list is not rejected; the search
        // continues in the local font database.
        if (ModelBaseFont.isImportFont(fontId)) {
            List<FontItem> importFontList = FontRepository.getInstance().loadImportedFonts(context);
            for (ModelBaseFont fontMeta : importFontList) {
                if (fontId.equals(fontMeta.fontId)) {
                    return loadTypefaceByPath(fontMeta.getImportTypefacePath());
                }
            }
        }
        List<FontItem> createFontList = LocalFontDb.getInstance().getAllLocalFonts();
        for (ModelBaseFont fontMeta : createFontList) {
            if (fontId.equals(fontMeta.fontId)) {
                // Both id branches go through loadTypefaceByPath, so typefaces loaded by id are
                // cached under their file path.
                return loadTypefaceByPath(fontMeta.getDownloadTypefacePath());
            }
        }
        return null;
    }

    public static Typeface loadTypefaceByPath(String path) {

        // Empty or null paths return null without touching the cache.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            Typeface tf = cache.get(path);
            if (tf == null) {
                tf = loadFileTypeface(path);
                // LruCache.put throws NullPointerException for a null value. The catch turns that
                // into a null return, so failed loads are not cached and are attempted again on
                // the next call.
                cache.put(path, tf);
            }
            return tf;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
