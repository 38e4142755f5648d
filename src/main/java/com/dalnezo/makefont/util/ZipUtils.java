/*
 * Extracts and creates zip archives. unzip streams entries with java.util.zip, while
 * extractZipFile, extractZipPath and compressToZip use zip4j. Both ways of extracting check each
 * entry name against the target directory's canonical path and refuse entries that would land
 * outside it. extractZipFile checks every header before it writes anything, while unzip checks
 * each entry only when it reaches it. Target directories are created when needed and rejected if
 * the path exists as a plain file. When no archive path is given, compressToZip puts the archive
 * next to the source.
 */
package com.dalnezo.makefont.util;

import android.text.TextUtils;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    /**
     * With no path given, the archive goes next to the source: the directory /a/b/fonts gives
     * /a/b/fonts.zip, and the file /a/b/x.ttf gives /a/b/x.zip. A given path that ends in a
     * separator is treated as a directory, and the source name plus .zip is added to it. Any other
     * given path is used as it is. A source file's name must contain a '.'; otherwise substring
     * throws.
     */
    private static String resolveZipPath(File file, String zipFilePath) {
        if (TextUtils.isEmpty(zipFilePath)) {
            if (file.isDirectory()) {
                zipFilePath = file.getParent() + File.separator + file.getName() + ".zip";
            } else {
                String fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
                zipFilePath = file.getParent() + File.separator + fileName + ".zip";
            }
        } else {
            createParentDirs(zipFilePath);
            if (zipFilePath.endsWith(File.separator)) {
                String fileName = file.isDirectory() ? file.getName()
                        : file.getName().substring(0, file.getName().lastIndexOf("."));
                zipFilePath = zipFilePath + fileName + ".zip";
            }
        }
        return zipFilePath;
    }

    /**
     * Reads until -1. On a ZipInputStream that marks the end of the current entry, so each call
     * copies exactly one entry.
     */
    private static void copyStream(InputStream input, OutputStream output, byte[] buffer)
            throws IOException {
        int len;
        while ((len = input.read(buffer)) != -1) {
            output.write(buffer, 0, len);
        }
    }

    /**
     * A path ending in a separator is the directory itself; otherwise the directory is everything
     * before the last separator. The path must contain a separator, or substring throws.
     */
    private static void createParentDirs(String path) {
        File destDir;
        String separator = File.separator;
        if (path.endsWith(separator)) {
            destDir = new File(path);
        } else {
            destDir = new File(path.substring(0, path.lastIndexOf(separator)));
        }

        if (!destDir.exists()) {
            destDir.mkdirs();
        }
    }

    /**
     * Throws ZipException when the path exists as a regular file. An existing directory is accepted as it is.
     */
    private static void ensureDirectory(File dir) throws ZipException {
        if (dir.exists()) {
            if (dir.isDirectory()) {
                return;
            }
            throw new ZipException(
                    "File " + dir + " exists and is " + "not a directory. Unable to create directory.");
        } else {
            dir.mkdirs();
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks. With base /data/out, the entry "../x" resolves to
     * /data/x and throws. Adding the separator to the base stops /data/outside from matching
     * /data/out. Equality allows an entry that resolves to the target directory itself.
     */
    private static File resolveEntryFile(File targetDirectory, String entryName) throws IOException {
        File targetFile = new File(targetDirectory, entryName);
        String basePath = targetDirectory.getCanonicalPath();
        String targetPath = targetFile.getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + entryName);
        }
        return targetFile;
    }

    /**
     * Returns the extracted files in archive order, or null if no file was written. An entry
     * outside the target stops the whole extraction with IOException, but an entry that fails
     * while being written is only logged and left out. The 100 KiB buffer is reused for every
     * entry.
     */
    public static List<File> unzip(File zipFile, File targetDirectory) throws ZipException, IOException {
        ZipInputStream zipInputStream = null;
        List<File> result = null;
        try {
            ensureDirectory(targetDirectory);

            zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry zipEntry;
            byte[] buffer = new byte[1024 * 100];
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String zipEntryName = zipEntry.getName();
                File targetFile = resolveEntryFile(targetDirectory, zipEntryName);

                if (zipEntryName.endsWith(File.separator)) {
                    ensureDirectory(targetFile);
                } else {
                    FileOutputStream fos = null;
                    try {
                        // Creates the parent directories for entries whose folder was not listed
                        // as its own entry before them.
                        targetFile.getParentFile().mkdirs();
                        fos = new FileOutputStream(targetFile);
                        copyStream(zipInputStream, fos, buffer);
                        if (result == null) {
                            result = new ArrayList<File>();
                        }
                        result.add(targetFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        IoUtils.closeQuietly(fos);
                    }
                }
            }
            zipInputStream.closeEntry();
        } finally {
            IoUtils.closeQuietly(zipInputStream);
        }
        return result;
    }

    /**
     * Decodes entry names as GBK. If the archive is encrypted, password must not be null. All
     * headers are checked before extractAll, so nothing is written if any entry would escape the
     * target. Returns only the file entries, in header order. When deleteSourceFile is true, the
     * source is deleted after extraction succeeds.
     */
    public static File[] extractZipFile(File file, String targetDirectoryPath, String password, boolean deleteSourceFile)
            throws ZipException {
        ZipFile zipFile = new ZipFile(file);
        zipFile.setFileNameCharset("GBK");
        if (!zipFile.isValidZipFile()) {
            throw new ZipException("压缩文件不合法,可能被损坏.");
        }
        File targetDirectory = new File(targetDirectoryPath);
        ensureDirectory(targetDirectory);
        if (zipFile.isEncrypted()) {
            zipFile.setPassword(password.toCharArray());
        }
        for (FileHeader checkHeader : (List<FileHeader>) zipFile.getFileHeaders()) {
            try {
                resolveEntryFile(targetDirectory, checkHeader.getFileName());
            } catch (IOException e) {
                throw new ZipException(e);
            }
        }
        zipFile.extractAll(targetDirectoryPath);

        //返回压缩文件包个的包路径
        List<FileHeader> headers = zipFile.getFileHeaders();

        List<File> outList = new ArrayList<>();
        for (FileHeader fileHeader : headers) {
            if (!fileHeader.isDirectory()) {
                outList.add(new File(targetDirectory, fileHeader.getFileName()));
            }
        }
        File[] output = new File[outList.size()];
        outList.toArray(output);

        if (deleteSourceFile) {
            try {
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return output;
    }

    public static File[] extractZipPath(String srcZipPath, String targetDirectoryPath, String password, boolean deleteSourceFile)
            throws ZipException {
        return extractZipFile(new File(srcZipPath), targetDirectoryPath, password, deleteSourceFile);
    }

    /**
     * Method 8 is the ZIP standard's deflate, at level 5. A non-empty password turns on encryption
     * for the entries. When includeChildRecursive is false, each item listed directly in the
     * directory is added; when true, the whole folder tree is added. Returns the archive path, or
     * null on ZipException.
     */
    public static String compressToZip(String srcPath, String zipFilePath, boolean includeChildRecursive, String password) {
        File file = new File(srcPath);
        zipFilePath = resolveZipPath(file, zipFilePath);

        ZipParameters zipParameters = new ZipParameters();
        zipParameters.setCompressionMethod(8);
        zipParameters.setCompressionLevel(5);
        if (password != null && password.length() > 0) {
            zipParameters.setEncryptFiles(true);
            zipParameters.setEncryptionMethod(0);
            zipParameters.setPassword(password.toCharArray());
        }
        try {
            ZipFile zipFile = new ZipFile(zipFilePath);
            if (file.isDirectory()) {
                if (!includeChildRecursive) {
                    File[] files = file.listFiles();
                    ArrayList<File> filesToAdd = new ArrayList<File>();
                    Collections.addAll(filesToAdd, files);
                    zipFile.addFiles(filesToAdd, zipParameters);
                } else {
                    zipFile.addFolder(file, zipParameters);
                }
            } else {
                zipFile.addFile(file, zipParameters);
            }
            return zipFilePath;
        } catch (ZipException e) {
            e.printStackTrace();
        }
        return null;
    }

}
