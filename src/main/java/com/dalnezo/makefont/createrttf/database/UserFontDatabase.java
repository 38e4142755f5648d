/*
 * Keeps a handwritten-font project's SQLite state: two template tables (432 pages and the
 * character list) seeded from asset data, a note table, and per-font copies named with a
 * "_userId_fontId" suffix. createPageTable and createCharsTable first seed the templates when they
 * are empty, then drop the per-font table and refill it from the template, so progress starts
 * over. The update methods then change written, status and image columns in those copies. The
 * count and list methods read them back as progress figures. batchMarkWritten also stores a
 * progress threshold in PersonalFontConfig, and all callers share one lazily created instance.
 */
package com.dalnezo.makefont.createrttf.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.commbean.NoteInfoBean;
import com.dalnezo.makefont.createrttf.camera.bean.FontInfo;
import com.dalnezo.makefont.createrttf.camera.bean.PageItem;
import com.dalnezo.makefont.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Per-font tables are named by appending "_" + userId + "_" + fontId to a template name; for user
 * 5 and font 2 the chars table is tb_usercreatedfontcharsinfo_5_2.
 */
public class UserFontDatabase extends FontDbHelper {
    private UserFontDatabase() {
        super();
    }

    /**
     * Created on the first getInstance call and then shared, including by the methods below that
     * call getInstance() on this same object.
     */
    private static UserFontDatabase instance;
    private static String lock = "";

    /**
     * The null check and the construction both run inside the lock, so two threads making the
     * first call at once still end up with a single instance.
     */
    public static UserFontDatabase getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new UserFontDatabase();
            }
            return instance;
        }
    }

    /**
     * Takes the template table's row count from the cursor's size. It returns 0 for an empty
     * table, a null cursor or any exception, and createPageTable treats 0 as the signal to seed.
     */
    private int countPageInfo() {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = query2(
                    "tb_usercreatedfont_page_info",
                    null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    count = cursor.getCount();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Same counting as countPageInfo, but for the character template. createCharsTable and
     * textToChars seed the table when this returns 0.
     */
    private int countCharsInfo() {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = query2(
                    "tb_usercreatedfontcharsinfo",
                    null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    count = cursor.getCount();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    // Creates the note table when it is missing, otherwise counts its rows
    int countNoteInfo() {
        Cursor cursor = null;
        int count = 0;
        // When the table is missing it is created and 0 is returned without querying, so
        // getNoteInfo and createCharsTable go on to fill it through initNoteRows.
        boolean tableExist = tableExists("fontchars_note_info");
        if (!tableExist) {
            SQLiteDatabase db = getWritableDatabase();
            // index_num is an integer primary key, so SQLite assigns it when initNoteRows inserts
            // rows without it. The column order set here is the order getNoteInfo reads by
            // position.
            String sql = new StringBuffer(
                    "CREATE TABLE IF NOT EXISTS ").append(
                    "fontchars_note_info").append(" (").append(
                    "index_num").append(" integer, ").append("category").append(
                    " TEXT not null, ").append("fontchar")
                    .append(" TEXT not null, ").append("pinyin").append(
                            " TEXT not null, ").append("note").append(
                            " TEXT not null, primary key (").append(
                            "index_num").append(")); ").toString();
            db.execSQL(sql);
        } else {
            try {
                cursor = query2(
                        "fontchars_note_info",
                        null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        count = cursor.getCount();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return count;
    }

    // *********************tables****************************************
    // **********tb_usercreadfontpageinfo表数据**************
    private void initPageInfoRows() {
        try {
            int tableCount = 432;
            String fileName = "info.cfg";
            Context context = MainApplication.getInstance2().getApplicationContext();
            String content = FileUtils.readAssetFile(context, fileName);
            // Line i of the asset, split on CRLF, becomes the chars of page i. If the asset has
            // fewer than 432 lines, splitResults[i - 1] throws inside the transaction, the catch
            // skips setTransactionSuccessful, and no rows are kept.
            String[] splitResults = content.split("\r\n");
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.beginTransaction();
                // page_index is zero-padded to three digits, so page 7 becomes "007" and page 432
                // becomes "432". This is the same three-character form the image update methods
                // cut out of file names.
                for (int i = 1; i <= tableCount; i++) {
                    ContentValues values = new ContentValues();
                    // page index
                    values.put("page_index", String.format("%03d", i));
                    // image path
                    values.put("img_path", "");
                    values.put("date", "0");
                    if (i != 0) {
                        values.put("chars", splitResults[i - 1]);
                    }

                    values.put("status", 0);
                    // Pages 1-57 get category 1, pages 58-117 get category 2, and pages 118-432
                    // get category 0. These line up with the character categories through
                    // pageNumberForIndex: index 897 (last category 1) maps to page 57, 898 maps to
                    // page 58, and 1850 maps to page 117.
                    if (i <= 57) {
                        values.put("category", 0x01);
                    } else if (i <= 117) {
                        values.put("category", 0x02);
                    } else {
                        values.put("category", 0x00);
                    }
                    // insert row
                    db.insertWithOnConflict("tb_usercreatedfont_page_info",
                            null, values, SQLiteDatabase.CONFLICT_IGNORE);
                }
                // The inserts ignore conflicts, so a row that clashes with an existing one is
                // skipped and does not abort the batch.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // endTransaction commits only when the transaction was marked successful;
                // otherwise every insert made in it is rolled back.
                db.endTransaction();
            }
        } catch (Exception e) {
        }
    }

    // **********tb_usercreadfontcharsinfo表数据**************
    private void initCharsInfoRows() {
        // A record's position in the loaded list sets its category and page, so the records must
        // arrive in the order these index ranges assume.
        try {
            SQLiteDatabase db = getWritableDatabase();
            ArrayList<FileUtils.CharRecord> records = FileUtils.loadCharRecords(false);
            if (records.size() > 0) {
                try {
                    db.beginTransaction();
                    for (int i = 0; i < records.size(); i++) {
                        FileUtils.CharRecord charRecord = records.get(i);
                        ContentValues values = new ContentValues();
                        values.put("code", charRecord.code);
                        values.put("fontchar", charRecord.fontChar);
                        values.put("pinyin", charRecord.pinyin);
                        values.put("shengdiao", charRecord.shengdiao);
                        // Worked ranges: indexes 0-897 are category 1 (898 chars), 898-1850 are
                        // category 2 (953 chars), and every later index is category 0.
                        if (i < 898) {
                            values.put("category", 0x01);
                        } else if (i < 1851) {
                            values.put("category", 0x02);
                        } else {
                            values.put("category", 0x00);
                        }

                        // 是否是已书写,0:未书写，1：已书写
                        values.put("written", 0);
                        // 图片处理状态
                        values.put("status", 0);
                        // The page comes from the record's position alone, not from its content.
                        int pageNum = pageNumberForIndex(i);
                        values.put("page_num", Integer.valueOf(pageNum));
                        // insert row
                        db.insertWithOnConflict("tb_usercreatedfontcharsinfo", null,
                                values, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a character index to a 1-based page of 16 slots. Index 0 maps to page 1, 15 to page 1,
     * 16 to page 2, and 6885 to 117 + 1 + 5034 / 16 = 432, then ++ gives 432. Indexes outside
     * 0-6885 return 0 straight away, before the increment.
     */
    private int pageNumberForIndex(int index) {
        if ((index < 0) || (index >= 6886))
            return 0;
        int pageNumber = 0;
        if (index < 775) {
            pageNumber = index / 16;
        } else if (index < 898) {
            // Indexes 768-774 give 768 / 16 = 48, so page 49 holds only those 7 chars. Index 775
            // gives 48 + 1 + 0 = 49, so page 50 starts at 775, and index 897 gives 49 + 122 / 16 =
            // 56, which lands on page 57.
            pageNumber = 48 + 1 + (index - 768 - 7) / 16;
        } else if (index < 1851) {
            // Index 898 gives 56 + 1 + 0 = 57, so category 2 starts fresh on page 58 and does not
            // share the partly filled page 57.
            pageNumber = 56 + 1 + (index - 898) / 16;
        } else if (index < 6886) {
            pageNumber = 116 + 1 + (index - 1851) / 16;
        }

        // The pre-increment turns the 0-based result into the 1-based page_num stored in the
        // tables.
        return ++pageNumber;
    }

    // ********* display pages info ***************************************
    public int countCharsOnPage(String pageIndex) {
        // Reads the template table, not a per-font copy, so the count is how many chars are
        // assigned to the page no matter what has been written. The page number is bound as a
        // string argument.
        Cursor cursor = null;
        try {
            cursor = query2("tb_usercreatedfontcharsinfo", null,
                    "page_num = ?", new String[]{pageIndex});
            if (cursor != null && cursor.getCount() > 0) {
                return cursor.getCount();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    public int countWrittenCategory1(int userId, int fontId) {
        // Counts the rows marked written in category 1 of this user's font table. It returns 0 on
        // an empty result, a null cursor or an exception, for example when the table does not
        // exist yet.
        String tableName = "tb_usercreatedfontcharsinfo" + "_" + userId + "_"
                + fontId;
        String where = "written=1 and category=1 ";
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = query2(tableName, null, where, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public int countWrittenCategory2(int userId, int fontId) {
        // Same as countWrittenCategory1, but counts written rows of category 2.
        String tableName = "tb_usercreatedfontcharsinfo" + "_" + userId + "_"
                + fontId;
        String where = "written=1 and category=2 ";
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = query2(tableName, null, where, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public int countWrittenCategory0(int userId, int fontId) {
        // Same as countWrittenCategory1, but counts written rows of category 0.
        String tableName = "tb_usercreatedfontcharsinfo" + "_" + userId + "_"
                + fontId;
        String where = "written=1 and category=0 ";
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = query2(tableName, null, where, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public int countWritten(int userId, int fontId) {
        // Total number of written rows in the font table, across all categories. It returns 0 on
        // any failure.
        String tableName = "tb_usercreatedfontcharsinfo" + "_" + userId + "_"
                + fontId;
        String where = "written =1 ";
        Cursor cursor = null;
        try {
            cursor = query2(tableName, null, where, null);
            if (cursor != null && cursor.getCount() > 0) {
                return cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    public int countWrittenOnPage(int userId, int fontId, int pageNum) {
        String tableName = "tb_usercreatedfontcharsinfo" + "_" + userId + "_"
                + fontId;
        // pageNum is an int, so it is concatenated straight into the where clause rather than
        // bound as an argument.
        String where = "written =1 and page_num = " + pageNum;
        Cursor cursor = null;
        try {
            cursor = query2(tableName, null, where, null);
            if (cursor != null && cursor.getCount() > 0) {
                return cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    public int countMissingChars(int userId, int fontId, ArrayList<String> code) {
        // Runs one query per code and returns how many codes have no written row. For codes
        // ["4E00", "4E01", "4E02"] with the first two written, it returns 3 - 2 = 1. A code listed
        // twice is checked and counted twice. Codes are matched as given, without the uppercasing
        // the update methods apply.
        String tableName = "tb_usercreatedfontcharsinfo" + "_" + userId + "_"
                + fontId;
        String where = "written =? and code=?";
        Cursor cursor = null;
        int count = 0;
        try {
            for (int i = 0; i < code.size(); i++) {
                cursor = query2(tableName, null,
                        where, new String[]{"1", code.get(i)});
                if (cursor != null && cursor.getCount() > 0) {
                    count++;
                }
                // Each cursor is closed inside the loop and nulled, so only one stays open at a
                // time and the finally block does not close it a second time.
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        } catch (Exception e) {
            // An exception ends the loop with count holding only the codes checked so far, so
            // every unchecked code is reported as missing.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return code.size() - count;
    }

    public ArrayList<Integer> getCharCountsPerPage() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        SQLiteDatabase db = getReadableDatabase();
        try {
            // Counts chars per page_num from the template table, one entry for each page that has
            // rows. A page with no rows produces no entry, so list positions follow the query's
            // group order, not page numbers.
            Cursor cursor = db.rawQuery("select count(*) from " + "tb_usercreatedfontcharsinfo"
                            + " group by page_num",
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    list.add(cursor.getInt(0));
                }
            } else {
                // An empty result still yields a one-element list [0], so callers never receive an
                // empty list from a query that succeeded.
                list.add(0);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return list;
    }

    public ArrayList<Integer> getWrittenCountsPerPage(int userId, int fontId) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        String tableName = "tb_usercreatedfontcharsinfo" + "_" + userId + "_"
                + fontId;
        SQLiteDatabase db = getReadableDatabase();
        try {
            // Runs one query per page, 1 to 432, so list position i - 1 holds the written count of
            // page i, and 0 where nothing is written. An exception stops the loop and leaves the
            // list shorter than 432.
            for (int i = 1; i <= 432; i++) {
                Cursor cursor = db.rawQuery("select count(*) from " + tableName + " where written=1 and page_num="
                        + i, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    list.add(new Integer(cursor.getInt(0)));
                } else {
                    list.add(new Integer(0));
                }
                if (cursor != null) {
                    cursor.close();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getFirstPageIndex(int userId, int fontId) {
        // Returns the page_index of the first row the query yields whose status is not 4. It
        // returns "" when every page has status 4, the table is empty, or the query fails.
        String tableName = "tb_usercreatedfont_page_info" + "_" + userId + "_"
                + fontId;
        String pageIndex = "";
        try {
            Cursor cursor = getReadableDatabase().rawQuery("select page_index from "
                    + tableName + " where status!=4 limit 0,1", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                pageIndex = cursor.getString(0);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageIndex;
    }

    public NoteInfoBean getNoteInfo(String fontChar) { // *********** note of
        // char ***************************
        String table = "fontchars_note_info";
        String whereClause = "fontchar =?";
        Cursor cursor = null;
        NoteInfoBean bean = null;
        // Makes sure the note table exists and has rows before the lookup; countNoteInfo creates
        // the table if needed and initNoteRows fills it.
        if (countNoteInfo() <= 0) {
            initNoteRows();
        }
        try {
            cursor = query2(table, null, whereClause, new String[]{fontChar});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Positions 1-4 are category, fontchar, pinyin and note in the column order
                // countNoteInfo creates. The result is null when the char has no note.
                bean = new NoteInfoBean(cursor.getInt(1),
                        cursor.getString(2), cursor.getString(3),
                        cursor.getString(4));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    /**
     * Returns null when no row matches. Uppercasing does not change digit-only indexes such as
     * "012".
     */
    public PageItem getPageInfo(int userId, int fontId, String pageIndex) {
        String tableName = "tb_usercreatedfont_page_info" + "_" + userId + "_"
                + fontId;
        PageItem item = null;
        Cursor cursor = null;
        try {
            cursor = query2(tableName, null, "page_index=? ",
                    new String[]{pageIndex.toUpperCase(Locale.US)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Positions 0-5 follow the schema in createPageTable: page_index, img_path,
                // category, chars, status, date.
                item = new PageItem(cursor.getString(0),
                        cursor.getString(1), cursor.getInt(2),
                        cursor.getString(3), cursor.getInt(4),
                        cursor.getString(5));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    public int getPageNumForChar(int userId, int fontId, String fontChar) {
        Cursor cursor = null;
        // -1 marks a char that is not in the font table, or a failed query. Only the first
        // matching row is read.
        int pageNum = -1;
        try {
            String tablename = "tb_usercreatedfontcharsinfo" + "_" + userId + "_" + fontId;
            String where = "fontchar=? ";
            cursor = query2(tablename, null, where, new String[]{fontChar});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                pageNum = cursor.getInt(cursor.getColumnIndex("page_num"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return pageNum;
    }

    // ************** get range of info *************************
    public ArrayList<PageItem> getPageInfoList(int userId, int fontId, int perCount) {
        ArrayList<PageItem> list = new ArrayList<PageItem>();
        String tableName = "tb_usercreatedfont_page_info" + "_" + userId + "_"
                + fontId;
        PageItem item = null;
        Cursor cursor = null;

        try {
            // Reads the first perCount rows in the order the table yields them. perCount is
            // concatenated straight into the LIMIT clause.
            cursor = getReadableDatabase().rawQuery("select * from " + tableName + " limit " + "0," + perCount, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    item = new PageItem(cursor.getString(0),
                            cursor.getString(1), cursor.getInt(2),
                            cursor.getString(3), cursor.getInt(4),
                            cursor.getString(5));
                    list.add(item);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public ArrayList<FontInfo> getCharInfoList(int userId, int fontId, int perCount) {
        ArrayList<FontInfo> list = new ArrayList<FontInfo>();
        String tableName = "tb_usercreatedfontcharsinfo" + "_" + userId + "_"
                + fontId;
        FontInfo item = null;
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("select * from " + tableName + " limit " + "0," + perCount, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // The arguments are code (0), fontchar (1), img_url (8), written (5), status
                    // (6) and page_num (7), taken by position from the createCharsTable schema.
                    item = new FontInfo(cursor.getString(0),
                            cursor.getString(1), cursor.getString(8),
                            cursor.getInt(5), cursor.getInt(6),
                            cursor.getInt(7));
                    list.add(item);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    // ************ update info *********************************

    public void createPageTable(int userId, int fontId) { // ****** create
        // page table
        // ********************************
        try {
            // Seeds the template first so the copy below has rows to take.
            if (countPageInfo() <= 0) {
                initPageInfoRows();
            }
            String table = "tb_usercreatedfont_page_info" + "_"
                    + userId + "_" + fontId;
            // Dropping the table throws away any status and image paths already saved for this
            // font, so every call starts the pages over.
            String deleteSql = "DROP TABLE IF EXISTS " + table;
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL(deleteSql);
            String createSql = new StringBuffer("CREATE TABLE IF NOT EXISTS ")
                    .append(table).append(" (").append("page_index").append(
                            " TEXT not null, ").append("img_path").append(
                            " TEXT, ").append("category").append(
                            " integer, ").append("chars").append(
                            " TEXT not null, ").append("status").append(
                            " integer, ").append("date").append(
                            " TEXT not null ); ").toString();
            db.execSQL(createSql);
            // select * copies columns by position, so the template's columns must be in the same
            // order as the table created just above.
            String insertSql = new StringBuffer("insert into " + table
                    + " select * from tb_usercreatedfont_page_info")
                    .toString();
            db.execSQL(insertSql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void createCharsTable(int userId, int fontId) { // ****** create
        // table *******
        try {
            // Seeds both the character template and the note table before copying, because later
            // lookups such as getNoteInfo depend on them.
            if (countCharsInfo() <= 0) {
                initCharsInfoRows();
            }
            if (countNoteInfo() <= 0) {
                initNoteRows();
            }
            String table = "tb_usercreatedfontcharsinfo" + "_"
                    + userId + "_" + fontId;
            String deleteSql = "DROP TABLE IF EXISTS " + table;
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL(deleteSql);
            // code is the primary key, so two template rows with the same code would make the
            // insert below fail. The SQLException catch would then also skip touchTableTime.
            String createSql = new StringBuffer("CREATE TABLE IF NOT EXISTS ")
                    .append(table).append(" (").append("code").append(
                            " TEXT not null, ").append("fontchar")
                    .append(" TEXT not null, ").append("pinyin").append(
                            " TEXT not null, ").append("shengdiao")
                    .append(" TEXT not null, ").append("category").append(
                            " integer, ").append("written").append(
                            " integer, ").append("status").append(
                            " integer, ").append("page_num").append(
                            " integer, ").append("img_url").append(
                            " TEXT, ").append("update_time").append(
                            " long, primary key (").append("code").append(
                            ")); ").toString();
            db.execSQL(createSql);
            String insertSql = new StringBuffer("insert into " + table
                    + " select * from tb_usercreatedfontcharsinfo")
                    .toString();
            db.execSQL(insertSql);
            // Sets update_time to the current time on every copied row.
            touchTableTime(userId, fontId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the trimmed name up in sqlite_master. It returns false for a null name, when the count
     * is 0, or when the query throws; in the last case a warning is logged.
     */
    public boolean tableExists(String tableName) {
        if (tableName == null) {
            return false;
        }
        boolean exist = false;
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    exist = true;
                }
            }
        } catch (Exception e) {
            LogUtil.logWarning("DbTool", "IsTabbleExist e:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    /**
     * Issues one updateRows call per code. Status 3 also sets written to "1", while any other
     * status leaves written as it is. The method returns true even when an update throws.
     */
    public boolean updateCharStatuses(int userId, int fontId, int status,
                                      ArrayList<String> codes) { // **** update display of
        // pages chars ***************
        try {
            String tableName = "tb_usercreatedfontcharsinfo" + "_"
                    + userId + "_" + fontId;
            for (int i = 0; i < codes.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("status", status);
                if (status == 3) {
                    values.put("written", "1");
                }
                String where = "code = ?";
                // Uppercasing matches codes stored in the uppercase hex form that
                // saveDownloadedImages builds with %04X, so "4e2d" matches "4E2D".
                updateRows(tableName, values, where, new String[]{codes.get(i).toUpperCase(Locale.US)});
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 根据code更新char状态
     */
    public boolean updateCharStatusByCode(int userId, int fontId, int status,
                                          String code) {
        try {
            String tableName = "tb_usercreatedfontcharsinfo" + "_"
                    + userId + "_" + fontId;
            ContentValues values = new ContentValues();
            values.put("status", status);
            if (3 == status) {
                values.put("written", "1");
            }
            String where = "code = ?";
            updateRows(tableName, values, where, new String[]{code.toUpperCase(Locale.US)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Each image path names its page by the three characters after its last '/'. The matching page
     * row gets the given status and that path, and null or empty entries are skipped.
     */
    public boolean updatePageStatusesByImages(int userId, int fontId,
                                              int status, ArrayList<String> images) {
        try {
            String where = "";
            String tableName = "tb_usercreatedfont_page_info" + "_"
                    + userId + "_" + fontId;
            for (int i = 0; i < images.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("status", status);
                values.put("img_path", images.get(i));
                if (images.get(i) == null || images.get(i).length() <= 0) {
                    continue;
                }
                // the page index is the three characters after the last '/'
                int pageIndexStart = images.get(i).lastIndexOf('/') + 1;
                int pageIndexEnd = pageIndexStart + 3;

                if (pageIndexStart < 0 || pageIndexEnd < 0) {
                    continue;
                }
                // For "/sdcard/pages/012_a.jpg" the index is "012". If fewer than three characters
                // follow the last '/', substring throws, the outer catch ends the loop, and later
                // images are not updated.
                String pageIndex = images.get(i).substring(pageIndexStart,
                        pageIndexEnd);
                where = "page_index = ?";
                updateRows(tableName, values, where, new String[]{pageIndex});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Same page lookup as updatePageStatusesByImages, but only img_path is stored and status stays
     * unchanged.
     */
    public boolean updatePageImages(int userId, int fontId,
                                    ArrayList<String> images) {
        try {
            String where = "";
            String tableName = "tb_usercreatedfont_page_info" + "_"
                    + userId + "_" + fontId;
            for (int i = 0; i < images.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("img_path", images.get(i));
                if (images.get(i) == null || images.get(i).length() <= 0) {
                    continue;
                }
                // the page index is the three characters after the last '/'
                int pageIndexStart = images.get(i).lastIndexOf('/') + 1;
                int pageIndexEnd = pageIndexStart + 3;

                if (pageIndexStart < 0 || pageIndexEnd < 0) {
                    continue;
                }
                // For "/x/045.jpg" this picks "045". A shorter name throws, and the outer catch
                // ends the loop for the remaining images.
                String pageIndex = images.get(i).substring(pageIndexStart,
                        pageIndexEnd);
                where = "page_index = ?";
                updateRows(tableName, values, where, new String[]{pageIndex});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * index is matched exactly as passed, without uppercasing, so it must equal the stored
     * three-digit form such as "007".
     */
    public boolean updatePageStatusByIndex(int userId, int fontId, int status,
                                           String index) {
        try {
            String tableName = "tb_usercreatedfont_page_info" + "_"
                    + userId + "_" + fontId;
            ContentValues values = new ContentValues();
            values.put("status", status);
            String where = "page_index = ?";
            updateRows(tableName, values, where, new String[]{index});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    // Collects the code of every char of the text; returns the first char without a code, or ""
    public String textToChars(String text, ArrayList<String> list) {
        Cursor cursor = null;
        // Seeds the character template when it is empty, because every lookup below reads that
        // template rather than a per-font table.
        int count = countCharsInfo();
        if (count <= 0) {
            initCharsInfoRows();
        }

        if (list == null) {
            list = new ArrayList<String>();
        }

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            try {
                cursor = query2(
                        "tb_usercreatedfontcharsinfo",
                        new String[]{"fontchar", "code"}, "fontchar = ?",
                        new String[]{String.valueOf(c)});
                if (cursor != null && cursor.getCount() > 0) {
                    // moveToNext moves from before the first row onto the first match, so only the
                    // first row for a char is used.
                    cursor.moveToNext();
                    String code = cursor.getString(cursor
                            .getColumnIndex("code"));
                    list.add(code);
                    cursor.close();
                    cursor = null;
                } else {
                    // Returning early leaves the codes of the preceding chars in the list. For
                    // "ab" with only "a" known, the list gains a's code and "b" is returned.
                    return c + "";
                }
            } catch (Exception e) {
                // An exception on one char is printed and that char gets no code, but the loop
                // goes on with the next char.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return "";
    }

    /**
     * In one transaction, sets written, status (0 if unwritten, otherwise 3), optionally img_url,
     * and update_time on each code's row, and reports progress to handler. Afterwards it
     * recomputes the per-category written totals and stores a threshold in PersonalFontConfig.
     */
    public void batchMarkWritten(int userId, int fontId, ArrayList<String> codes,
                                 int written, ArrayList<String> imageUrls,
                                 Handler handler) {
        String tableName = "tb_usercreatedfontcharsinfo" + "_" + userId + "_" + fontId;
        String where;
        // The same ContentValues object is reused for every row. img_url is added only when
        // imageUrls is non-empty, and it then needs one entry per code; a shorter list throws, and
        // the transaction is rolled back.
        ContentValues values = new ContentValues();
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            for (int i = 0; i < codes.size(); i++) {
                values.put("written", written);
                if (written == 0) { // 未写
                    values.put("status", 0);
                } else { // 已写
                    values.put("status", 3);
                }

                if (imageUrls != null && imageUrls.size() > 0) {
                    values.put("img_url", imageUrls.get(i));
                }

                values.put("update_time", System.currentTimeMillis());
                where = "code = ?";
                db.update(tableName, values, where, new String[]{codes.get(i).toUpperCase(Locale.US)});
                if (handler != null) {
                    // Progress runs from just above 5 up to 100 with integer division. With 4
                    // codes, the first row sends 95 / 4 + 5 = 28 and the last sends 380 / 4 + 5 =
                    // 100. Each message has what = 1 and the percent in arg1.
                    int percent = (int) (((i + 1) * 95) / codes.size() + 5);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = percent;
                    handler.sendMessage(msg);
                }

            }
            db.setTransactionSuccessful();
            // ImageLoader's disk and memory caches are cleared once all rows are updated.
            ImageLoader.getInstance().clearDiscCache();
            ImageLoader.getInstance().clearMemoryCache();
            // 保存当前的状态进度
            int category1Sum = countWrittenCategory1(
                    UserSession.getInstance().getUserId(), fontId);
            int category2Sum = getInstance().countWrittenCategory2(
                    UserSession.getInstance().getUserId(), fontId);
            int category0Sum = getInstance().countWrittenCategory0(
                    UserSession.getInstance().getUserId(), fontId);

            int sessionUserId = UserSession.getInstance().getUserId();
            // The threshold follows the highest category with any writing. With only 898 category
            // 1 chars written it is 898. With 898 + 10 category 2 it stays 898 until category 1 +
            // 2 reaches 1851. Once any category 0 char is written it is 1851, until all 6886 are
            // written, which gives 6886.
            if (category2Sum == 0 && category0Sum == 0) {
                if (category1Sum == 898) {
                    PersonalFontConfig.getInstance()
                            .setFontCreateCurrentThreshold(sessionUserId, fontId,
                                    898);
                } else {
                    PersonalFontConfig.getInstance()
                            .setFontCreateCurrentThreshold(sessionUserId, fontId, 0);
                }
            } else if (category0Sum == 0) {
                if (category1Sum + category2Sum == 1851) {
                    PersonalFontConfig.getInstance()
                            .setFontCreateCurrentThreshold(sessionUserId, fontId,
                                    1851);
                } else {
                    PersonalFontConfig.getInstance()
                            .setFontCreateCurrentThreshold(sessionUserId, fontId,
                                    898);
                }
            } else {
                if (category1Sum + category2Sum + category0Sum == 6886) {
                    PersonalFontConfig.getInstance()
                            .setFontCreateCurrentThreshold(sessionUserId, fontId,
                                    6886);
                } else {
                    PersonalFontConfig.getInstance()
                            .setFontCreateCurrentThreshold(sessionUserId, fontId,
                                    1851);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Because setTransactionSuccessful was already called, an exception in the counting
            // above still lets endTransaction commit the row updates.
            db.endTransaction();
        }
    }

    // ************** update written status set *********************
    public void setCharWrittenByCode(int userId, int fontId, String code, int written) {
        // Passing 2 stores written = 1 with status 2. Any other value is stored as both written
        // and status, so 1 gives written 1 and status 1.
        try {
            String tableName = "tb_usercreatedfontcharsinfo" + "_" + userId + "_" + fontId;
            ContentValues values = new ContentValues();
            if (written == 2) {
                values.put("written", "1");
            } else {
                values.put("written", written);
            }
            values.put("status", written);
            values.put("update_time", System.currentTimeMillis());
            String where = "code = ?";
            updateRows(tableName, values, where, new String[]{code.toUpperCase(Locale.US)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ************** update written status set *********************

    public void setWrittenState(int userId, int fontId, int written) {
        // With no where clause, every row of the font table gets the same written value, and
        // status is 0 or 3 accordingly.
        try {
            String tableName = "tb_usercreatedfontcharsinfo" + "_" + userId + "_" + fontId;
            ContentValues values = new ContentValues();
            values.put("written", written);
            if (written == 0) { // 未写
                values.put("status", 0);
            } else { // 已写
                values.put("status", 3);
            }
            updateRows(tableName, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // **********设置图片对应的code索引为已写 ******************//
    public boolean saveDownloadedImages(int userId,
                                        int fontId, ArrayList<String> images, String command) {// *****更新已书写字形********************
        // Turns each entry into a four-digit uppercase hex code, marks all chars unwritten, then
        // marks exactly these codes written. Any parse failure in the loop throws before the
        // reset, so nothing changes. The method always returns true.
        try {
            ArrayList<String> codes = new ArrayList<String>();
            ArrayList<String> urls = new ArrayList<String>();
            for (int i = 0; i < images.size(); i++) {
                // 1.解析出图片的路径解析出 code
                if (images.get(i) == null || images.get(i).length() <= 0) {
                    continue;
                }
                String code;
                if (AppConstants.isProcessing) {
                    // For ".../20013.png?t=1" the path before '?' is cut between the last '/' and
                    // the last '.', giving 20013, which is formatted as "4E2D". An entry without
                    // '?' makes substring throw.
                    String str = images.get(i).substring(0,
                            images.get(i).indexOf("?"));
                    int indexStart = str.lastIndexOf("/");
                    int indexEnd = str.lastIndexOf(".");
                    code = String.format("%04X",
                            Integer.valueOf(str.substring(indexStart + 1,
                                    indexEnd)));
                } else {
                    // Here each entry is itself a decimal number, so "65" becomes "0041".
                    code = String.format("%04X",
                            Integer.valueOf(images.get(i)));
                }
                codes.add(code);
                urls.add(images.get(i));

            }
            // The reset must come first, so that after the batch only the listed codes are
            // written; chars that are not listed end as written 0, status 0.
            getInstance().setWrittenState(userId, fontId, 0); // 首先将所有的已书写状态设置为未书写
            if (AppConstants.isProcessing) {
                // The URLs are stored as img_url in the same order as the codes, and then the
                // command is recorded through setCameraSmallPicFailureTime.
                getInstance().batchMarkWritten(userId, fontId, codes, 1, urls, null);
                PersonalFontConfig.getInstance().setCameraSmallPicFailureTime(
                        userId, fontId, command);
            } else {
                // Passing null for the URLs keeps img_url out of the update, so existing values
                // stay.
                getInstance().batchMarkWritten(userId, fontId, codes, 1, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Sets update_time to the current time on every row of the font table; createCharsTable calls
     * it after copying.
     */
    private void touchTableTime(int userId, int fontId) {
        String tableName = "tb_usercreatedfontcharsinfo" + "_" + userId + "_" + fontId;
        try {
            ContentValues values = new ContentValues();
            values.put("update_time", System.currentTimeMillis());
            updateRows(tableName, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the note table from the loaded note list inside one transaction. index_num is left out
     * so SQLite assigns it. Conflicting rows are skipped, and an exception rolls back the whole
     * batch.
     */
    void initNoteRows() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ArrayList<NoteInfoBean> list = FileUtils.loadNoteInfos();
            if (list.size() > 0) {
                try {
                    db.beginTransaction();
                    for (int i = 0; i < list.size(); i++) {
                        NoteInfoBean bean = list.get(i);
                        ContentValues values = new ContentValues();
                        values.put("category", bean.mCategory);
                        values.put("fontchar", bean.mFontChar);
                        values.put("pinyin", bean.mPinYin);
                        values.put("note", bean.mNote);
                        db.insertWithOnConflict("fontchars_note_info", null,
                                values, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
