/*
 * Gathers static helpers for the app's files: GB 2312 character lists as CharRecord rows, asset
 * and file reading and writing, making, copying, sizing and deleting files and folders, and font
 * downloads. Most reads and writes go through readAll and writeStream over IoUtils.copy, after
 * createFile has made any missing parent folders and an empty file. Most methods catch
 * IOException, print it and return null or false; readBytes, writeBytes and copyAssetToDir let it
 * reach the caller instead. downloadTtf chains downloadFile and unpackFont on a new thread and
 * reports through its callback from that thread.
 */
package com.dalnezo.makefont.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import cn.finalteam.galleryfinal.utils.AppFileProvider;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.commbean.NoteInfoBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * File, asset and character-set helpers of the app.
 */
public class FileUtils {

    /** One character of the font's character set (a row of the chars tables). */
    public static class CharRecord {
        /**
         * 1-based position in the list built by loadCharRecords; getCharSet6886 leaves it at 0 for
         * the symbols it adds.
         */
        public int indexNum;
        /**
         * Code point as hex text; equals and hashCode compare it without regard to case, and
         * getFilePath parses it in base 16, so it must hold only hex digits.
         */
        public String code;
        public String hexCode;
        public String fontChar;
        public String character;
        public String text;
        public String name;
        public String itemName;
        public String pinyin;
        public String shengdiao;
        public int category;
        public int written;
        public int status;
        public int type;
        public String imgUrl;
        public String filePath;
        public String pic;

        public CharRecord() {
        }

        /**
         * Copies code into hexCode and itemName, the character into character, text and name, and
         * written into type, so these fields start out equal to their sources.
         */
        public CharRecord(int indexNum, String code, String fontChar, String pinyin, String shengdiao,
                          int category, int written, String imgUrl, int status) {
            this.indexNum = indexNum;
            this.code = code;
            this.hexCode = code;
            this.fontChar = fontChar;
            this.character = fontChar;
            this.text = fontChar;
            this.name = fontChar;
            this.itemName = code;
            this.pinyin = pinyin;
            this.shengdiao = shengdiao;
            this.category = category;
            this.written = written;
            this.type = written;
            this.imgUrl = imgUrl;
            this.status = status;
        }

        /**
         * A record has an image when written is non-zero or a non-empty image url is set.
         */
        public boolean hasImage() {
            return written != 0 || (imgUrl != null && imgUrl.length() > 0);
        }

        /**
         * The file name is the decimal value of the hex code: code "4E00" gives baseDir +
         * "19968.png". baseDir is joined as given, so it needs its trailing separator, and a null
         * or non-hex code throws NumberFormatException.
         */
        public String getFilePath(String baseDir) {
            return baseDir + Integer.parseInt(code, 16) + ".png";
        }

        /** The character's image in the font's local Chars folder. */
        public String getLocalPath(String fontId) {
            return getFilePath(FontPaths.getCharsDir(fontId));
        }

        /**
         * A non-empty imgUrl is returned in preference to the local Chars file path.
         */
        public String getImagePath(String fontId) {
            if (imgUrl != null && imgUrl.length() > 0) {
                return imgUrl;
            }
            return getLocalPath(fontId);
        }

        /**
         * Equality uses the code alone and ignores case, so a set holds one record per character;
         * hashCode upper-cases the code to agree with this. A record whose code is null equals
         * nothing, not even itself.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof CharRecord && code != null && code.equalsIgnoreCase(((CharRecord) o).code);
        }

        @Override
        public int hashCode() {
            return code == null ? 0 : code.toUpperCase().hashCode();
        }
    }

    // ---- characters ----

    /** The 6763 characters of GB 2312, level 1 (3755) then level 2, in code order. */
    public static ArrayList<CharRecord> loadCharRecords() {
        return loadCharRecords(false);
    }

    /**
     * GB 2312 Hanzi as records (code = 4-digit upper-case Unicode hex). With onlyLevel1 only the 3755
     * common characters of level 1.
     */
    public static ArrayList<CharRecord> loadCharRecords(boolean onlyLevel1) {
        ArrayList<CharRecord> list = new ArrayList<>();
        // Each two-byte pair is decoded with the GB2312 charset, so the list follows GB 2312 byte
        // order.
        Charset gb = Charset.forName("GB2312");
        // Lead bytes B0 to D7 cover level 1 of GB 2312; going on to F7 adds level 2.
        int lastRow = onlyLevel1 ? 0xD7 : 0xF7;
        int index = 1;
        for (int row = 0xB0; row <= lastRow; row++) {
            for (int col = 0xA1; col <= 0xFE; col++) {
                String s = new String(new byte[]{(byte) row, (byte) col}, gb);
                // Skips pairs that decode to more than one char, to the replacement character
                // U+FFFD, or to anything below U+4E00, so unassigned cells and non-ideographs are
                // left out.
                if (s.length() != 1 || s.charAt(0) == '\uFFFD' || s.charAt(0) < 0x4E00) {
                    continue;
                }
                String code = String.format("%04X", (int) s.charAt(0));
                // index advances only for kept characters, so indexNum runs 1, 2, 3 without gaps;
                // the first pair B0 A1 decodes to U+554A and gets code "554A" and index 1.
                list.add(new CharRecord(index++, code, s, "", "", 0, 0, null, 0));
            }
        }
        return list;
    }

    public static HashSet<CharRecord> loadAllCharRecords() {
        // Turning the list into a HashSet keeps one record per code but loses the GB 2312 order.
        return new HashSet<>(loadCharRecords(false));
    }

    public static HashSet<CharRecord> getCharSet6763(boolean all) {
        // all false passes true, keeping only level 1; the flag here is the opposite of
        // loadCharRecords' flag.
        return new HashSet<>(loadCharRecords(!all));
    }

    /** GB 2312 Hanzi plus its other graphic characters (full-width letters, digits, punctuation). */
    public static HashSet<CharRecord> getCharSet6886() {
        // LinkedHashSet keeps the Hanzi first in code order, then the symbols; a symbol whose code
        // equals an existing record's code would be dropped as a duplicate.
        HashSet<CharRecord> set = new LinkedHashSet<>(loadCharRecords(false));
        Charset gb = Charset.forName("GB2312");
        // Lead bytes A1 to A3 hold the punctuation, symbols and full-width ASCII of GB 2312; each
        // pair that decodes to a single char is added with index 0.
        for (int row = 0xA1; row <= 0xA3; row++) {
            for (int col = 0xA1; col <= 0xFE; col++) {
                String s = new String(new byte[]{(byte) row, (byte) col}, gb);
                if (s.length() == 1 && s.charAt(0) != '\uFFFD') {
                    set.add(new CharRecord(0, String.format("%04X", (int) s.charAt(0)), s, "", "", 0, 0, null, 0));
                }
            }
        }
        return set;
    }

    /** Notes of characters: asset "note.txt", one "category\tchar\tpinyin\tnote" a line. */
    public static ArrayList<NoteInfoBean> loadNoteInfos() {
        ArrayList<NoteInfoBean> list = new ArrayList<>();
        String text = readAssetFile(MainApplication.getInstance2(), "note.txt");
        // readAssetFile gives null for a missing or unreadable asset, which yields an empty list
        // here.
        if (text == null) {
            return list;
        }
        for (String line : text.split("\n")) {
            // Each line is trimmed before it is split, which also drops a trailing carriage
            // return; lines with fewer than four tab-separated fields are skipped and any extra
            // fields are ignored.
            String[] p = line.trim().split("\t");
            if (p.length >= 4) {
                list.add(new NoteInfoBean(NumberUtils.parseIntOrZero(p[0]), p[1], p[2], p[3]));
            }
        }
        return list;
    }

    // ---- assets ----

    public static String readAssetFile(Context context, String name) {
        return readAssetFile(context.getAssets(), name);
    }

    public static String readAssetFile(AssetManager assets, String name) {
        // try-with-resources closes the stream; on IOException, such as a missing asset, the trace
        // is printed and null is returned.
        try (InputStream in = assets.open(name)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readAsset(Context context, String name) {
        return readAssetFile(context, name);
    }

    public static String readAssetText(Context context, String name) {
        return readAssetFile(context, name);
    }

    public static boolean copyAssetToFile(Context context, String assetName, String destPath) {
        try (InputStream in = context.getAssets().open(assetName)) {
            // createFile makes the destination's folders and an empty file first; writeStream
            // returns false if that step gave null.
            return writeStream(in, createFile(destPath));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Copies an asset into dir under its own name; a missing asset throws. */
    public static boolean copyAssetToDir(String assetName, String dir) throws IOException {
        try (InputStream in = MainApplication.getInstance2().getAssets().open(assetName)) {
            // The asset name is reused as a relative path under dir, so an asset name that
            // contains folders creates those folders there.
            return writeStream(in, createFile(new File(dir, assetName).getAbsolutePath()));
        }
    }

    // ---- reading and writing ----

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IoUtils.copy(in, out);
        return out.toByteArray();
    }

    /**
     * Returns false when createFile gave null; the input stream is not closed here and stays with
     * the caller.
     */
    private static boolean writeStream(InputStream in, File dest) {
        if (dest == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(dest)) {
            IoUtils.copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static byte[] readBytes(String path) throws IOException {
        // Unlike readFileToString, this lets an I/O error, including a missing file, reach the
        // caller.
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        }
    }

    public static boolean writeBytes(File file, byte[] data) throws IOException {
        // Null data writes nothing and gives false, while I/O errors are thrown to the caller
        // rather than caught.
        if (data == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        }
    }

    public static String readFileToString(String path) {
        try {
            // Decodes the bytes as UTF-8; any read failure, including a missing file, gives null.
            return new String(readBytes(path), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readFileText(String path) {
        return readFileToString(path);
    }

    public static String readText(String path) {
        return readFileToString(path);
    }

    public static boolean writeStringToFile(String path, String content) {
        try {
            // A null content throws NullPointerException here, which the IOException catch does
            // not handle.
            return writeBytes(new File(path), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String dir, String fileName) {
        // The file is created before the bitmap is checked, so a null bitmap still leaves an empty
        // file behind.
        File file = createFile(new File(dir, fileName).getAbsolutePath());
        if (bitmap == null || file == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // The format follows the file name: ".png" in any case gives PNG and anything else
            // gives JPEG; the quality of 100 matters only for JPEG.
            return bitmap.compress(fileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // ---- files and folders ----

    public static File toFile(String path) {
        return createFile(path);
    }

    public static File ensureFile(String path) {
        return createFile(path);
    }

    /** Creates the file (and its folders) when absent; null when that fails. */
    public static File createFile(String path) {
        // An existing file is returned as it is, and the FileOutputStream opened on it later
        // truncates it. If mkdirs fails, createNewFile throws and null is returned.
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getDirectory(String path) {
        return createDir(path);
    }

    /** The ".nomedia" file of the folder (the folder is made; the file is not). */
    public static File getNoMediaFile(String dir) {
        if (dir == null) {
            return null;
        }
        // Only the File object is returned; whether .nomedia exists on disk is up to the caller.
        return new File(createDir(dir), ".nomedia");
    }

    public static boolean copyFile(File src, File dest) {
        // A missing source or a folder gives false; the destination is created along with its
        // folders and then overwritten.
        if (src == null || !src.exists() || src.isDirectory()) {
            return false;
        }
        try (InputStream in = new FileInputStream(src)) {
            return writeStream(in, createFile(dest.getAbsolutePath()));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyFile(File src, String destPath) {
        return copyFile(src, new File(destPath));
    }

    public static boolean copyFile(String srcPath, String destPath) {
        return copyFile(new File(srcPath), new File(destPath));
    }

    /** With overwrite false an existing destination is kept. */
    public static boolean copyFile(String srcPath, String destPath, boolean overwrite) {
        if (!overwrite && new File(destPath).exists()) {
            return false;
        }
        return copyFile(srcPath, destPath);
    }

    public static boolean copyDirectory(String srcDir, String destDir) {
        File src = new File(srcDir);
        File[] children = src.listFiles();
        // listFiles is null when srcDir is missing or is not a folder, which gives false.
        if (children == null) {
            return false;
        }
        createDir(destDir);
        boolean ok = true;
        for (File child : children) {
            File dest = new File(destDir, child.getName());
            // One failed copy does not stop the rest; the result is true only if every file and
            // subfolder was copied.
            ok &= child.isDirectory() ? copyDirectory(child.getAbsolutePath(), dest.getAbsolutePath()) : copyFile(child, dest);
        }
        return ok;
    }

    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children are deleted first because File.delete fails on a non-empty folder; their
        // results are ignored, and only the final delete decides the return value.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteRecursively(File file, boolean deleteSelf) {
        return deleteFile(file, deleteSelf);
    }

    public static boolean deleteRecursive(File file) {
        return deleteRecursively(file);
    }

    public static boolean deleteFile(File file) {
        return deleteRecursively(file);
    }

    /** Deletes the file, or a folder's contents and, with deleteSelf, the folder itself. */
    public static boolean deleteFile(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            clearDirectory(file, false);
            // A folder is emptied completely first; with deleteSelf false the result is true
            // however much was removed.
            return !deleteSelf || file.delete();
        }
        return file.delete();
    }

    public static boolean deleteDir(File dir, boolean deleteSelf) {
        return deleteFile(dir, deleteSelf);
    }

    /** Empties the folder; with keepDirs its sub-folders stay (emptied). */
    public static void clearDirectory(File dir, boolean keepDirs) {
        // A null dir, or one that is not a folder, has no children to list and returns at once;
        // failed deletes are ignored.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                clearDirectory(child, keepDirs);
                if (!keepDirs) {
                    child.delete();
                }
            } else {
                child.delete();
            }
        }
    }

    public static void deleteFiles(String... paths) {
        // A null array or null entries are skipped; each remaining path is removed with its whole
        // tree.
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            if (path != null) {
                deleteRecursively(new File(path));
            }
        }
    }

    public static void deleteFiles(File dir, boolean deleteSelf) {
        deleteFile(dir, deleteSelf);
    }

    public static void deleteFiles(String dir, boolean deleteSelf) {
        deleteFile(new File(dir), deleteSelf);
    }

    /** Removes a folder used for temporary files together with everything in it. */
    public static void handleDir(File dir) {
        deleteRecursively(dir);
    }

    private static long sizeOf(File file) {
        // Adds up file lengths over the whole tree; a missing path counts as 0 and folders add
        // only their contents.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** Total size of the paths, formatted as "12.3KB"/"4.5MB". */
    public static String getFileSize(String... paths) {
        long size = 0;
        if (paths != null) {
            for (String path : paths) {
                if (path != null) {
                    size += sizeOf(new File(path));
                }
            }
        }
        // 512 bytes gives "512B" with no decimals; 1536 gives 1536/1024 = 1.5, so "1.5KB";
        // 5,242,880 gives "5.0MB". DecimalFormat uses the default locale, so the decimal separator
        // can be a comma.
        DecimalFormat df = new DecimalFormat("0.0");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file: URI carries its path directly; other URIs are looked up in the DATA column, and
        // when that yields no row or fails, the URI's own path is returned.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri.getPath();
    }

    public static void installApk(Context context, File apkFile) {
        if (apkFile == null || !apkFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // AppFileProvider turns the file into a URI that is opened with the package-archive type;
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start it.
        intent.setDataAndType(AppFileProvider.getUriForFile(intent, apkFile), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    // ---- downloads ----

    /** Downloads url into destPath (blocking); true when the whole body was written. */
    public static boolean downloadFile(String url, String destPath) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status outside 200–299 fails before anything is written.
            if (conn.getResponseCode() / 100 != 2) {
                return false;
            }
            // The body goes to destPath + ".tmp" and is renamed only after it has been copied in
            // full; the old destPath is deleted just before the rename, and the result of the
            // rename is returned.
            File tmp = new File(destPath + ".tmp");
            try (InputStream in = conn.getInputStream()) {
                if (!writeStream(in, createFile(tmp.getAbsolutePath()))) {
                    return false;
                }
            }
            File dest = new File(destPath);
            dest.delete();
            return tmp.renameTo(dest);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Downloads a font into zipPath (blocking work on a background thread); a zip is unpacked to
     * ttfPath (its first file), a plain font moved there. Reports ttfPath or the url.
     */
    public static void downloadTtf(final String url, final String zipPath, final String ttfPath, final ResultCallback<String> callback) {
        // Starts a new thread for each call, and the callback runs on that thread, not on the main
        // thread; a null url reports failure with null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // && short-circuits, so the unpacking step runs only after downloadFile has
                // succeeded.
                if (url != null && downloadFile(url, zipPath) && unpackFont(new File(zipPath), new File(ttfPath))) {
                    callback.onSuccess(ttfPath);
                } else {
                    callback.onFailure(url);
                }
            }
        }).start();
    }

    /**
     * Reads the download as a zip and writes its first file entry to ttf, then deletes the zip. If
     * the download has no file entry or reading fails, any old ttf is deleted and the download
     * itself is renamed to ttf; a plain .ttf download takes this second path.
     */
    private static boolean unpackFont(File downloaded, File ttf) {
        try (java.util.zip.ZipInputStream zin = new java.util.zip.ZipInputStream(new FileInputStream(downloaded))) {
            java.util.zip.ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    // Only the first entry that is not a folder is used; later entries are
                    // ignored.
                    boolean ok = writeStream(zin, createFile(ttf.getAbsolutePath()));
                    downloaded.delete();
                    return ok;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        ttf.delete();
        return downloaded.renameTo(ttf);
    }
}
