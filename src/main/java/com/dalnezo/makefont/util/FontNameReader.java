/*
 * Reads a display name from a TrueType font file. load opens the file, and readNameTable walks the
 * table directory to find the "name" table. It then reads each name record, decodes its string as
 * UTF-16 and groups the kept records by language id. Only one language group is copied into names:
 * 2052 if present, else 1033, else 0. getName answers from that map, so load must run first, and
 * each load clears the previous result.
 */
package com.dalnezo.makefont.util;

import com.dalnezo.makefont.LogUtil;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 该类用于读取ttf字体文件里的字体名称
 */
public class FontNameReader {

    /**
     * Name ids that getName looks up in names: the full name is preferred, and the family name is
     * the fallback.
     */
    public static int FAMILY_NAME_ID = 1;
    public static int FULL_NAME_ID = 4;

    /**
     * One table-directory record; only the tag and the absolute file offset of the table are kept.
     */
    private static class TableDirectoryEntry {
        String tag;
        int offset;
    }

    /**
     * Header fields of the name table; storageOffset is relative to the start of the name table,
     * not to the file.
     */
    private static class NameTableHeader {
        int count;
        int storageOffset;
    }

    /**
     * One name record; offset is relative to the string storage area, and value holds the decoded
     * string.
     */
    private static class NameRecord {
        int encodingId;
        int languageId;
        int nameId;
        int length;
        int offset;
        String value;
    }

    /**
     * Maps name id to string for the chosen language only; it is filled at the end of
     * readNameTable and emptied by load.
     */
    private Map<Integer, String> names = new HashMap<Integer, String>();

    /**
     * Expects the file pointer at 0, which a freshly opened RandomAccessFile guarantees; any other
     * sfnt version returns with names left empty.
     */
    private void readNameTable(RandomAccessFile file) throws IOException {
        // Major and minor versions together form the 4-byte sfnt version, so 1 and 0 match
        // 0x00010000 only.
        int majorVersion = file.readShort();
        int minorVersion = file.readShort();
        int numberOfTables = file.readShort();

        if (majorVersion != 1 || minorVersion != 0)
            return;

        // skip the rest of the offset table, table records start at offset 12
        file.seek(12);

        // A single entry object is reused for every record, so after the loop it still holds the
        // "name" record that caused the break.
        boolean nameTableFound = false;
        byte[] byteBuffer = new byte[4];
        TableDirectoryEntry tableDirectoryEntry = new TableDirectoryEntry();
        // Each directory record is 16 bytes: a 4-byte tag, then checksum, offset and length as
        // 4-byte ints.
        for (int i = 0; i < numberOfTables; i++) {
            file.read(byteBuffer);
            tableDirectoryEntry.tag = new String(byteBuffer);
            file.readInt();// check sum, skip
            tableDirectoryEntry.offset = file.readInt();
            file.readInt();// length, skip

            // The match ignores case, and the scan stops at the first "name" tag.
            if ("name".equalsIgnoreCase(tableDirectoryEntry.tag)) {
                nameTableFound = true;
                break;
            }
            // An empty tag ends the scan early; a four-byte read always gives a four-character
            // string, so this is rarely reached.
            if (tableDirectoryEntry.tag == null || tableDirectoryEntry.tag.length() == 0) {
                break;
            }
        }
        if (!nameTableFound) {
            return;
        }

        // The name table begins with three 2-byte fields: format, record count and storage offset.
        file.seek(tableDirectoryEntry.offset);
        //seek to the beginning of the name table and read the name table header
        NameTableHeader nameTableHeader = new NameTableHeader();
        file.readShort();// format selector, not used
        nameTableHeader.count = file.readUnsignedShort();
        nameTableHeader.storageOffset = file.readUnsignedShort();

        // Groups kept records by language id, so one language's set of names can be chosen
        // afterwards.
        Map<Integer, ArrayList<NameRecord>> nameRecords = new HashMap<Integer, ArrayList<NameRecord>>();
        for (int i = 0; i < nameTableHeader.count; i++) {

            NameRecord nameRecord = new NameRecord();
            // Each name record is 12 bytes, read here as six 2-byte fields.
            int platformId = file.readUnsignedShort();// platform id, Macintosh records are not kept
            nameRecord.encodingId = file.readShort();
            nameRecord.languageId = file.readShort();
            nameRecord.nameId = file.readShort();
            nameRecord.length = file.readUnsignedShort();
            nameRecord.offset = file.readUnsignedShort();

            // Remembers where the next record starts, because reading the string moves the pointer
            // into the storage area.
            long offset = file.getFilePointer();

            // A record with length 0 gives an empty buffer and an empty string.
            byteBuffer = new byte[nameRecord.length];
            // 移动到数据存储的起始值
            file.seek(tableDirectoryEntry.offset + nameRecord.offset + nameTableHeader.storageOffset);
            // 读取数据
            file.read(byteBuffer);
            // Java's "utf-16" decoder reads big-endian unless the bytes begin with a byte-order
            // mark.
            nameRecord.value = new String(byteBuffer, Charset.forName("utf-16"));

            // Every record is logged before filtering, including those dropped below.
            LogUtil.logError("dev", "languageID:" + nameRecord.languageId + ",nameID:" + nameRecord.nameId + ",encodingID:" + nameRecord.encodingId + ",propertyValue:" + nameRecord.value);
            // Drops language 2052 full-name records unless encoding id is 1, so only that
            // encoding's full name can win for 2052.
            if (nameRecord.languageId == 2052 && nameRecord.nameId == 4 && nameRecord.encodingId != 1) {
                LogUtil.logError("dev", "丢弃的信息 languageID:" + nameRecord.languageId + ",nameID:" + nameRecord.nameId + ",encodingID:" + nameRecord.encodingId + ",propertyValue:" + nameRecord.value);
            } else if (platformId != 1) {
                if (!nameRecords.containsKey(nameRecord.languageId)) {
                    nameRecords.put(nameRecord.languageId, new ArrayList<NameRecord>());
                }
                nameRecords.get(Integer.valueOf(nameRecord.languageId)).add(nameRecord);
            }
            // 回到下一条记录的位置
            file.seek(offset);
        }

        // Only the first language found is used, with no mixing: a font with both 2052 and 1033
        // records yields only the 2052 names.
        ArrayList<NameRecord> list = null;
        // 对于更多区域的字体，可以选择相应的语言进行加载
        // 若语言不存在则选择默认的区域值
        if ((list = nameRecords.get(2052)) != null) {
            // When two records in a group share a name id, the later one overwrites the earlier,
            // for example another platform's copy of the same name.
            for (NameRecord record : list) {
                names.put(Integer.valueOf(record.nameId), record.value);
            }
        } else if ((list = nameRecords.get(1033)) != null) {
            for (NameRecord record : list) {
                names.put(Integer.valueOf(record.nameId), record.value);
            }
        } else if ((list = nameRecords.get(0)) != null) {
            for (NameRecord record : list) {
                names.put(Integer.valueOf(record.nameId), record.value);
            }
        }

    }

    //获取字体名称
    public String getName() {
        // For example, names {1="Foo", 4="Foo Bold"} returns "Foo Bold"; with only id 1 present it
        // returns "Foo".
        if (names.containsKey(FULL_NAME_ID)) {
            return names.get(Integer.valueOf(FULL_NAME_ID));
        } else if (names.containsKey(FAMILY_NAME_ID)) {
            return names.get(Integer.valueOf(FAMILY_NAME_ID));
        }
        // Null means the chosen language had neither name, or the file had no usable name table.
        return null;
    }

    //读取字体文件中的字体名称
    public void load(String fontFile) throws IOException {
        // Clearing first means a failed or partial read leaves no names from an earlier load.
        names.clear();
        RandomAccessFile file = null;
        // If opening throws, file stays null; the NullPointerException from close is swallowed, so
        // the open failure is what propagates.
        try {
            file = new RandomAccessFile(fontFile, "r");
            readNameTable(file);
        } finally {
            try {
                file.close();
            } catch (Exception e) {
                //ignore
            }
        }
    }

    @Override
    public String toString() {
        return names.toString();
    }

}
