/*
 * Stores byte arrays and serialized objects as files in one directory, with optional per-entry
 * expiry and least-recently-used eviction. DiskCache2 handles reading, writing and serialization.
 * ExpiryCodec adds or reads the time header that marks expiring entries. FileLruStore maps keys to
 * files and keeps the shared file count, total size and per-file last-use times that decide
 * eviction. Writes go from put or putWithExpiry to putBytes, then the store's removeFile and
 * recordAndTrim. Reads go through getBytes2, which touches the file, checks expiry and unwraps,
 * and then getObject deserializes. Instances are reused per directory within one process.
 */
package com.dalnezo.makefont.util;

import android.content.Context;

import com.dalnezo.makefont.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DiskCache2 {
    /**
     * Keyed by absolute directory path plus "_" and the process id, so each directory gets one
     * instance per process.
     */
    private static Map<String, DiskCache2> instances = new HashMap();
    private FileLruStore store;

    /**
     * Prefixes cached data with a 13-digit save time, a '-' and a lifetime in seconds followed by a space.
     */
    private static class ExpiryCodec {

        private static byte[] wrap(int seconds, byte[] data) {
            byte[] header = makeHeader(seconds).getBytes();
            byte[] ret = new byte[(header.length + data.length)];
            System.arraycopy(header, 0, ret, 0, header.length);
            System.arraycopy(data, 0, ret, header.length, data.length);
            return ret;
        }

        private static byte[] unwrap(byte[] data) {
            if (hasHeader(data)) {
                // The payload starts after the first space, which ends the header: 13 digits, '-',
                // "60" and ' ' make 17 bytes, so data is copied from index 17.
                return copyRange(data, indexOfChar(data, ' ') + 1, data.length);
            }
            return data;
        }

        private static boolean isExpired(byte[] data) {
            String[] chunks = splitHeader(data);
            if (chunks != null && chunks.length == 2) {
                String timeString = chunks[0];
                // Leading zeros come from makeHeader's padding and are stripped before parsing.
                while (timeString.startsWith("0")) {
                    timeString = timeString.substring(1, timeString.length());
                }
                // An entry is expired once now passes save time plus lifetime: saved at T with 60
                // seconds, it expires after T + 60000 ms. Data without a valid header never
                // expires.
                if (System.currentTimeMillis() > Long.valueOf(timeString).longValue() + (Long.valueOf(chunks[1]).longValue() * 1000)) {
                    return true;
                }
            }
            return false;
        }

        private static boolean hasHeader(byte[] data) {
            // Byte 13 must be '-' (45) and the first space must come after index 14, so at least
            // one lifetime digit sits between them.
            return data != null && data.length > 15 && data[13] == 45 && indexOfChar(data, ' ') > 14;
        }

        private static String makeHeader(int duration) {
            String timeString = String.valueOf(System.currentTimeMillis());
            // Padding to 13 digits puts the '-' at index 13, where hasHeader looks for it.
            while (timeString.length() < 13) {
                timeString = "0" + timeString;
            }
            return timeString + "-" + duration + " ";
        }

        private static String[] splitHeader(byte[] data) {
            if (!hasHeader(data)) {
                return null;
            }
            // Yields the save-time and lifetime strings, for example the 13 digits and "60".
            return new String[]{new String(copyRange(data, 0, 13)), new String(copyRange(data, 14, indexOfChar(data, ' ')))};
        }

        private static int indexOfChar(byte[] data, char match) {
            for (int i = 0; i < data.length; i++) {
                if (data[i] == match) {
                    return i;
                }
            }
            return -1;
        }

        private static byte[] copyRange(byte[] data, int start, int end) {
            int len = end - start;
            if (len >= 0) {
                byte[] ret = new byte[len];
                // If end runs past the data, the copy stops at the data's end and the rest of ret
                // stays zero; an end before start throws.
                System.arraycopy(data, start, ret, 0, Math.min(data.length - start, len));
                return ret;
            }
            throw new IllegalArgumentException(start + " > " + end);
        }
    }

    public class FileLruStore {
        /**
         * fileCount and totalSize track the files in directory; fileTimes holds each tracked
         * file's last-use time and is what evictOldest picks from.
         */
        private final AtomicInteger fileCount;
        protected File directory;
        private final Map<File, Long> fileTimes = Collections.synchronizedMap(new HashMap());
        private final int maxCount;
        private final long maxSize;
        private final AtomicLong totalSize;

        private long sizeOf(File f) {
            return f.length();
        }

        /**
         * Marks the key's file as just used, both on disk and in fileTimes, so reads count toward
         * eviction order. A file that does not exist yet is left untracked.
         */
        private File touchFile(String key) {
            File f = fileFor(key);
            Long curTime = Long.valueOf(System.currentTimeMillis());
            if (f.exists()) {
                f.setLastModified(curTime.longValue());
                this.fileTimes.put(f, curTime);
            }
            return f;
        }

        private File fileFor(String key) {
            // Files are named by the key's decimal hashCode, so key "a" maps to file "97".
            return new File(this.directory, String.valueOf(key.hashCode()));
        }

        /**
         * First evicts oldest files until one more fits under maxCount, then evicts until the new
         * file's size fits under maxSize. Only then does it add the file's count and size and mark
         * it as just used.
         */
        private void recordAndTrim(File f) {
            int count = this.fileCount.get();
            while (count + 1 > this.maxCount) {
                this.totalSize.addAndGet(-evictOldest());
                count = this.fileCount.addAndGet(-1);
            }
            this.fileCount.addAndGet(1);
            long fileSize = sizeOf(f);
            while (this.totalSize.get() + fileSize > this.maxSize) {
                this.totalSize.addAndGet(-evictOldest());
            }
            this.totalSize.addAndGet(fileSize);
            Long curTime = Long.valueOf(System.currentTimeMillis());
            f.setLastModified(curTime.longValue());
            this.fileTimes.put(f, curTime);
        }

        private boolean removeFile(String key) {
            // touchFile supplies the file for the key. Size is read before deletion because a
            // deleted file reports zero length. Counters and fileTimes change only if delete
            // succeeds, so a missing key returns false and leaves them alone.
            File f = touchFile(key);
            long size = sizeOf(f);
            if (f.delete()) {
                this.fileTimes.remove(f);
                this.totalSize.addAndGet(-size);
                this.fileCount.addAndGet(-1);
                return true;
            }
            return false;
        }

        /**
         * Returns the size of the evicted file so callers can subtract it from totalSize; with
         * nothing tracked it returns 0.
         */
        private long evictOldest() {
            if (this.fileTimes.isEmpty()) {
                return 0;
            }
            Set<Map.Entry<File, Long>> fileEntries = this.fileTimes.entrySet();
            File oldest = null;
            Long oldestTime = Long.valueOf(0);
            // Iterating a synchronizedMap's entry set needs a lock on the map itself, or
            // concurrent puts could break the loop.
            synchronized (this.fileTimes) {
                for (Map.Entry<File, Long> entry : fileEntries) {
                    if (oldest == null) {
                        oldest = entry.getKey();
                        oldestTime = entry.getValue();
                    } else {
                        Long eTime = entry.getValue();
                        if (eTime.longValue() < oldestTime.longValue()) {
                            oldestTime = eTime;
                            oldest = entry.getKey();
                        }
                    }
                }
            }
            long oldestFileSize = sizeOf(oldest);
            // fileTimes drops the file only when the delete succeeds.
            if (oldest.delete()) {
                this.fileTimes.remove(oldest);
            }
            return oldestFileSize;
        }

        private FileLruStore(File directory2, long maxSize2, int maxCount2) {
            this.directory = directory2;
            this.maxSize = maxSize2;
            this.maxCount = maxCount2;
            this.totalSize = new AtomicLong();
            this.fileCount = new AtomicInteger();
            loadExistingFiles();
        }

        private void loadExistingFiles() {
            // Scans the directory on a background thread, so the constructor returns before counts
            // are known. When the scan ends, totalSize and fileCount are overwritten with set
            // rather than added to, and every listed file enters fileTimes with its on-disk
            // modification time.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File[] existingFiles = FileLruStore.this.directory.listFiles();
                    int totalSize = 0;
                    int totalCount = 0;
                    if (existingFiles != null) {
                        for (File file : existingFiles) {
                            totalSize = (int) (totalSize + FileLruStore.this.sizeOf(file));
                            totalCount++;
                            FileLruStore.this.fileTimes.put(file, Long.valueOf(file.lastModified()));
                        }
                        FileLruStore.this.totalSize.set(totalSize);
                        FileLruStore.this.fileCount.set(totalCount);
                    }
                }
            }).start();
        }
    }

    public static DiskCache2 getDefault(Context context) {
        return getNamed(context, "ACache");
    }

    public static DiskCache2 getNamed(Context context, String name) {
        // Caps the cache at 50,000,000 bytes with no practical file-count limit.
        return open(new File(context.getCacheDir(), name), 50000000L, Integer.MAX_VALUE);
    }

    private static String getPidSuffix() {
        return "_" + android.os.Process.myPid();
    }

    public static DiskCache2 open(File directory, long maxSize, int maxCount) {
        // Returns the existing instance for this directory and process if there is one; maxSize
        // and maxCount take effect only when a new instance is made.
        DiskCache2 cache = instances.get(directory.getAbsoluteFile() + getPidSuffix());
        if (cache != null) {
            return cache;
        }
        DiskCache2 newCache = new DiskCache2(directory, maxSize, maxCount);
        instances.put(directory.getAbsolutePath() + getPidSuffix(), newCache);
        return newCache;
    }

    /**
     * Returns null for a missing file, an expired entry or any read failure; a live entry comes
     * back with its expiry header removed.
     */
    public byte[] getBytes2(String key) {
        RandomAccessFile RAFile = null;
        boolean removeFile = false;
        try {
            File file = this.store.touchFile(key);
            if (!file.exists()) {
                return null;
            }
            RAFile = new RandomAccessFile(file, "r");
            // Reads the whole file into memory with one read call.
            byte[] byteArray = new byte[((int) RAFile.length())];
            RAFile.read(byteArray);
            if (!ExpiryCodec.isExpired(byteArray)) {
                return ExpiryCodec.unwrap(byteArray);
            }
            removeFile = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (RAFile != null) {
                try {
                    RAFile.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        // expired entries are deleted once the file is closed
        if (removeFile) {
            remove(key);
        }
        return null;
    }

    /**
     * Deserializes the bytes from getBytes2 with Java serialization; any failure, such as a class
     * mismatch or corrupt data, returns null.
     */
    public Object getObject(String key) {
        byte[] data = getBytes2(key);
        if (data != null) {
            ByteArrayInputStream bis = null;
            ObjectInputStream ois = null;
            try {
                bis = new ByteArrayInputStream(data);
                ois = new ObjectInputStream(bis);
                Object readObject = ois.readObject();
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    ois.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                return readObject;
            } catch (Exception e3) {
                e3.printStackTrace();
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                }
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e5) {
                        e5.printStackTrace();
                    }
                }
                return null;
            } catch (Throwable th) {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e6) {
                        e6.printStackTrace();
                    }
                }
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e7) {
                        e7.printStackTrace();
                    }
                }
                throw th;
            }
        }
        return null;
    }

    public void put(String key, Serializable value) {
        putWithExpiry(key, value, -1);
    }

    public void putWithExpiry(String key, Serializable value, int durationSec) {
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            byte[] data = bos.toByteArray();
            // -1 marks no expiry: those bytes are stored without a header and never expire.
            if (durationSec != -1) {
                putBytesWithExpiry(key, data, durationSec);
            } else {
                putBytes(key, data);
            }
            try {
                oos.close();
            } catch (IOException e) {
                LogUtil.logWarning(DiskCache2.class.getSimpleName(), e.getMessage());
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e3) {
                    LogUtil.logWarning(DiskCache2.class.getSimpleName(), e3.getMessage());
                }
            }
        } catch (Throwable th) {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e4) {
                    LogUtil.logWarning(DiskCache2.class.getSimpleName(), e4.getMessage());
                }
            }
            throw th;
        }
    }

    public void putBytes(String key, byte[] data) {
        File file = this.store.fileFor(key);
        // Removing the old file first subtracts its size and count, so recordAndTrim counts only
        // the new content.
        this.store.removeFile(key);
        FileOutputStream fOS = null;
        try {
            fOS = new FileOutputStream(file);
            fOS.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fOS != null) {
                try {
                    fOS.flush();
                    fOS.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            // This runs in finally, so the file is recorded and trimming happens even when the
            // write failed.
            this.store.recordAndTrim(file);
        }
    }

    public void putBytesWithExpiry(String key, byte[] data, int durationSec) {
        putBytes(key, ExpiryCodec.wrap(durationSec, data));
    }

    public boolean remove(String key) {
        return this.store.removeFile(key);
    }

    private DiskCache2(File directory, long maxSize, int maxCount) {
        // Throws when the directory is missing and cannot be created.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + directory.getAbsolutePath());
        }
        this.store = new FileLruStore(directory, maxSize, maxCount);
    }
}
