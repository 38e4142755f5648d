/*
 * Zips files or folders and unzips archives with zip4j. zipFile derives the archive path through
 * resolveZipFile, which also creates the parent folder. unzipFile validates the archive, checks
 * that every entry resolves inside the target folder before anything is extracted, then lists the
 * extracted files and can delete the archive.
 */
package com.dalnezo.makefont.util;

import android.text.TextUtils;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZipUtil {

    private static String resolveZipFile(File src, String dest) {
        String destFile;
        // With an empty dest the zip goes next to src, e.g. folder /a/fonts gives /a/fonts.zip.
        if (TextUtils.isEmpty(dest)) {
            if (src.isDirectory()) {
                destFile = src.getParent() + File.separator + src.getName() + ".zip";
            } else {
                String name = src.getName();
                // The extension is cut at the last dot, so /a/x.ttf gives /a/x.zip and a.b.ttf
                // gives a.b.zip; a name with no dot makes substring(0, -1) throw
                // StringIndexOutOfBoundsException.
                int index = name.lastIndexOf(".");
                destFile = src.getParent() + File.separator + name.substring(0, index) + ".zip";
            }
        } else {
            ensureParentDir(dest);
            // A trailing separator marks dest as a folder that receives the derived name, e.g.
            // /out/ with /a/x.ttf gives /out/x.zip; any other dest is used as the full zip path.
            if (dest.endsWith(File.separator)) {
                String name;
                if (src.isDirectory()) {
                    name = src.getName();
                } else {
                    name = src.getName();
                    int index = name.lastIndexOf(".");
                    name = name.substring(0, index);
                }
                destFile = dest + name + ".zip";
            } else {
                destFile = dest;
            }
        }
        return destFile;

    }

    /**
     * 确保父级目录 务必要存在 否则在下面压缩的时候会报错
     *
     * @param parentPath 路径
     */
    private static void ensureParentDir(String parentPath) {
        File parent;
        // A trailing separator means the path is itself the folder; otherwise the folder is
        // everything before the last separator. A path with no separator makes substring throw.
        // mkdirs creates every missing level, and its result is not checked.
        if (parentPath.endsWith(File.separator)) {
            parent = new File(parentPath);
        } else {
            parent = new File(parentPath.substring(0, parentPath.lastIndexOf(File.separator)));
        }
        if (!parent.exists()) {
            //noinspection ResultOfMethodCallIgnored
            parent.mkdirs();
        }
    }


    /**
     * 解压文件
     *
     * @param fileToUnzip 压缩文件
     * @param localPath   解压文件夹
     * @param password    密码
     * @param delOrigin   是否删除源(压缩文件)
     */
    public static File[] unzipFile(File fileToUnzip, String localPath, String password, boolean delOrigin) throws ZipException {
        ZipFile zipFile = new ZipFile(fileToUnzip);
        // 设置文件名编码
        zipFile.setFileNameCharset("GBK");
        if (!zipFile.isValidZipFile()) {//检查输入的文件是否是合法的zip文件。
            throw new ZipException("压缩文件不合法,可能被损坏.");
        }
        File destDir = new File(localPath); // 解压目录
        // mkdir creates only the final folder level, and its result is not checked.
        if (!destDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            destDir.mkdir();
        }
        // 加密的压缩文件需要设置密码
        if (zipFile.isEncrypted()) {
            // A null password on an encrypted archive throws NullPointerException here.
            zipFile.setPassword(password.toCharArray());
        }
        // 检查条目路径均位于解压目录内
        List<FileHeader> headerList = zipFile.getFileHeaders();
        // Every entry is checked before extractAll, so a single escaping entry throws ZipException
        // and nothing is extracted.
        for (FileHeader header : headerList) {
            checkEntryInsideDir(destDir, header.getFileName());
        }
        // 解压全部内容
        zipFile.extractAll(localPath);

        // 收集解压出的文件(跳过目录项)
        List<File> extractedFileList = new ArrayList<>();
        // The list is built from the headers, not from the disk, and names each non-directory
        // entry under destDir, including entries in subfolders.
        for (FileHeader header : headerList) {
            if (!header.isDirectory()) {
                extractedFileList.add(new File(destDir, header.getFileName()));
            }
        }
        File[] extractedFiles = new File[extractedFileList.size()];
        extractedFileList.toArray(extractedFiles);
        // Reached only after extraction succeeds, because any ZipException propagates first; a
        // failed delete is ignored.
        if (delOrigin) {
            try {
                if (fileToUnzip.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    fileToUnzip.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return extractedFiles;
    }

    /**
     * Canonical paths resolve "..", "." and symlinks, so with base /data/fonts the entry a/b.ttf
     * passes, while ../x resolves to /data/x and throws. Comparing against the base plus a
     * separator stops a sibling such as /data/fonts2 from passing as a prefix match. An
     * IOException during resolution is also treated as an illegal entry.
     */
    private static void checkEntryInsideDir(File destDir, String entryName) throws ZipException {
        try {
            File base = destDir.getCanonicalFile();
            String basePath = base.getPath();
            String targetPath = new File(base, entryName).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
                throw new ZipException("压缩文件条目路径不合法: " + entryName);
            }
        } catch (IOException e) {
            throw new ZipException("压缩文件条目路径不合法: " + entryName);
        }
    }

    /**
     * 解压文件到具体位置
     *
     * @param localSrc  解压源文件
     * @param localDest 解压路径
     * @param key       密码
     * @param delSrc    是否删除源(压缩文件)
     */
    public static File[] unzipPath(String localSrc, String localDest, String key, boolean delSrc) throws ZipException {
        File fileToUnzip = new File(localSrc);
        return unzipFile(fileToUnzip, localDest, key, delSrc);
    }

    /**
     * 压缩文件
     *
     * @param src               压缩文件
     * @param dest              压缩的路径
     * @param includeFoldersArg 是否包含父级目录  压缩 /hele 里面包含aa.txt bb.txt
     *                          true aa/   bb/ 里面才是txt
     *                          false aa.txt bb.txt
     * @param key               加密密码
     */
    public static String zipFile(String src, String dest, boolean includeFoldersArg, String key) {
        // Returns the zip path, or null when the zip library throws ZipException. An empty key means no
        // encryption. Compression method 8 is deflate in the zip format.
        File srcFile = new File(src);
        dest = resolveZipFile(srcFile, dest);
        ZipParameters parameters = new ZipParameters();
        // 压缩方式
        parameters.setCompressionMethod(8);
        // 压缩级别
        parameters.setCompressionLevel(5);

        if (!TextUtils.isEmpty(key)) {
            // 开启加密并设置加密方式和密码
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(0);
            parameters.setPassword(key.toCharArray());
        }
        try {
            ZipFile zipFile = new ZipFile(dest);
            boolean includeFolder = includeFoldersArg;

            if (srcFile.isDirectory()) {
                if (!includeFolder) {
                    // listFiles returns null if the folder cannot be read, and Collections.addAll
                    // then throws NullPointerException, which this method does not catch.
                    File[] files = srcFile.listFiles();
                    ArrayList<File> filesToAdd = new ArrayList<>();
                    Collections.addAll(filesToAdd, files);
                    zipFile.addFiles(filesToAdd, parameters);
                } else {
                    zipFile.addFolder(srcFile, parameters);
                }
            } else {
                zipFile.addFile(srcFile, parameters);
            }
        } catch (ZipException e) {
            e.printStackTrace();
            // Only ZipException is caught here; other runtime exceptions reach the caller.
            return null;
        }
        return dest;
    }
}
