/*
 * Models one distinct code point of a text as a downloadable per-glyph TTF file. The file is
 * stored in the external cache under fontStore, in a folder named by a hash of the group id, with
 * the code point as the file name. createModelItems splits a text into unique code points, each
 * paired with the URL at the same text position. Once the file is on disk, createSpan loads it
 * once as a Typeface and wraps it in a TypefaceSpan.
 */
package com.dalnezo.makefont.commutil.fontCompound.model;

import android.graphics.Typeface;

import com.dalnezo.makefont.AppConfig;
import com.dalnezo.makefont.common.download.DownloadModel;
import com.dalnezo.makefont.util.HashUtils;
import com.dalnezo.makefont.text.loader.span.BaseFontSpan;
import com.dalnezo.makefont.text.loader.span.TypefaceSpan;

import java.io.File;
import java.util.List;

public class ModelFontItem extends DownloadModel<String> implements SpanSource<Typeface> {
    private final String uniqueKey;
    private final int code;
    private final String ttfUlr;
    private File file;

    private Typeface typeface;

    public ModelFontItem(String groupId, String ttfUlr, int code) {
        this.uniqueKey = groupId;
        this.code = code;
        this.ttfUlr = ttfUlr;
    }

    /**
     * Writes the code into the first zero slot, keeping the recorded codes packed at the front of
     * the array.
     */
    private static void add(int[] codes, int code) {
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == 0) {
                codes[i] = code;
                break;
            }
        }
    }

    /**
     * The URL index is the character position i, not the item count. For text "xyx" with URLs
     * [a,b], the items get a for "x" and b for "y", and the repeated "x" is dropped.
     */
    public static ModelFontItem[] createModelItems(final String groupId, List<String> ttfUrls, String text) {
        final int textLength = text.codePointCount(0, text.length());
        final int[] codes = new int[textLength];
        final ModelFontItem[] items = new ModelFontItem[textLength];
        int itemCount = 0, offset = 0;
        for (int i = 0; i < textLength; i++) {
            // offset counts chars while i counts code points, so the two diverge after any
            // surrogate pair.
            int code = text.codePointAt(offset);
            if (notContains(codes, code)) {
                String ttfUlr = null;
                if (i < ttfUrls.size()) {
                    ttfUlr = ttfUrls.get(i);
                }
                add(codes, code);
                items[itemCount++] = new ModelFontItem(groupId, ttfUlr, code);
            }
            offset += Character.charCount(code);
        }

        // The array is shrunk to itemCount when duplicates were skipped.
        if (itemCount != textLength) {
            ModelFontItem[] tmp = new ModelFontItem[itemCount];
            System.arraycopy(items, 0, tmp, 0, itemCount);
            return tmp;
        }
        return items;

    }

    /**
     * The loop returns true at the first empty slot, since later slots are never filled before it.
     */
    private static boolean notContains(int[] codes, int code) {
        for (int tmp : codes) {
            if (tmp == code) {
                return false;
            }
            if (tmp == 0) {
                return true;
            }
        }
        return true;
    }

    /**
     * The Typeface is created from the saved file only once and is reused afterwards. Null is
     * returned until the file exists.
     */
    public BaseFontSpan createSpan() {
        if (typeface == null && isLoaded()) {
            typeface = Typeface.createFromFile(getSavedFile());
        }
        if (typeface != null) {
            return new TypefaceSpan(typeface);
        }
        return null;
    }

    @Override
    public int getCode() {
        return code;
    }

    public String getDownloadUrl() {
        return ttfUlr;
    }

    public String getFilePath() {
        String groupId = HashUtils.hash(uniqueKey);
        return AppConfig.getExternalCacheDir() + "/fontStore/" + groupId +"/"+ code +".ttf";
    }

    public File getSavedFile() {
        // The File is cached on first use, and its path never changes because it derives from
        // final fields.
        if (file == null) {
            file = new File(getFilePath());
        }
        return file;
    }

    /***
     * 是否已下载
     */
    public boolean isLoaded() {
        return getSavedFile().exists();
    }

    @Override
    public String toString() {
        return "ModelFontItem2{" +
                "code=" + code +
                ", ttfUlr='" + ttfUlr + '\'' +
                '}';
    }

    @Override
    public String getId() {
        // The id combines the group key and the code point, which keeps the same character in
        // different groups distinct.
        return uniqueKey+"-"+code;
    }
}
