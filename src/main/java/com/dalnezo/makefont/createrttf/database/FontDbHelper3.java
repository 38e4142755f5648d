/*
 * Keeps a character-writing project's progress in SQLite, using two template tables and one copy
 * of each per font. tb_ttf_page_info holds 433 pages seeded from the page.txt asset, and
 * tb_ttf_chars_info holds one row per character record, each placed on a page by computePageNum.
 * createPageTable and createCharTable build the per-font tables, named with the suffix
 * _<file_server_id>_<font_id>, by copying every template row. The per-font tables must exist
 * before the other per-font methods run; against a missing table the query throws, the error is
 * printed, and each method returns its default value. The status and written columns are moved
 * between the values 0, 1, 2 and 3. loadFontTasks turns the status-1 rows into an UploadTask on
 * the shared UploadTaskQueue.
 */
package com.dalnezo.makefont.createrttf.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.createrttf.camera.bean.PageItem;
import com.dalnezo.makefont.createrttf.camera.bean.FontInfo;
import com.dalnezo.makefont.upload.UploadTask;
import com.dalnezo.makefont.upload.UploadTaskQueue;
import com.dalnezo.makefont.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Builds on FontDbHelper, whose query2, queryFull, queryOrdered and updateRows helpers and whose
 * readable and writable database handles these methods use.
 */
public class FontDbHelper3 extends FontDbHelper {
    /**
     * Monitor object for getInstance; only that method synchronizes on it.
     */
    private static String lock = "";
    /**
     * Created lazily on the first getInstance call and then shared by every caller.
     */
    private static FontDbHelper3 instance = null;

    private FontDbHelper3() {
    }

    /**
     * Counts the rows of the template page table. It returns 0 when the table is empty, the cursor
     * is null or the query throws. createPageTable uses a result of 0 or less to decide whether to
     * seed the template.
     */
    private int countPageInfo() {
        Cursor c = null;
        int count = 0;
        try {
            // A null selection makes query2 return every row, so the cursor's count is the table
            // size.
            c = query2("tb_ttf_page_info", null, null, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    count = c.getCount();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

    /**
     * Same count as countPageInfo, but for the template character table. createCharTable uses it
     * to decide whether initCharsInfoRows must run.
     */
    private int countCharsInfo() {
        Cursor c = null;
        int count = 0;
        try {
            c = query2("tb_ttf_chars_info", null, null, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    count = c.getCount();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

    private void initPageInfoRows() {
        try {
            String indexs = FileUtils.readAsset(MainApplication.getInstance2().getApplicationContext(), "page.txt");
            // At least 433 lines are needed. With fewer, arrayIndexs[i - 1] throws inside the
            // transaction, the inner catch skips setTransactionSuccessful, and every insert from
            // this call is rolled back.
            String[] arrayIndexs = indexs.split("\r\n");
            SQLiteDatabase dataBase = getWritableDatabase();
            try {
                // Running all 433 inserts in one transaction makes the seeding all-or-nothing and
                // avoids a commit per row.
                dataBase.beginTransaction();
                for (int i = 1; i <= 433; i++) {
                    ContentValues values = new ContentValues();
                    // Zero-pads to three digits, so page 7 is stored as "007" and page 433 as
                    // "433". The page updaters depend on this three-character form when they cut
                    // the index out of an image file name.
                    values.put("page_index", String.format("%03d", i));
                    values.put("img_path", "");
                    values.put("date", "0");
                    values.put("chars", arrayIndexs[i - 1]);
                    values.put("status", 0);
                    // Pages 1–57 get category 1, pages 58–117 get category 2, and pages 118–433
                    // get category 0.
                    if (i <= 57) {
                        values.put("category", 1);
                    } else if (i <= 117) {
                        values.put("category", 2);
                    } else {
                        values.put("category", 0);
                    }
                    // CONFLICT_IGNORE skips a row that would break a table constraint instead of
                    // aborting the whole batch.
                    dataBase.insertWithOnConflict("tb_ttf_page_info", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                }
                dataBase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // endTransaction commits only when setTransactionSuccessful was reached; otherwise
                // it rolls back.
                dataBase.endTransaction();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void initCharsInfoRows() {
        try {
            SQLiteDatabase dataBase = getWritableDatabase();
            // When the loader returns no records, nothing is inserted and no transaction is
            // opened.
            ArrayList<FileUtils.CharRecord> allChars = FileUtils.loadCharRecords();
            if (allChars.size() > 0) {
                try {
                    dataBase.beginTransaction();
                    // A record's position i decides both its category and its page number, so the
                    // order of the loaded records is significant.
                    for (int i = 0; i < allChars.size(); i++) {
                        FileUtils.CharRecord chars = allChars.get(i);
                        ContentValues values = new ContentValues();
                        values.put("code", chars.code);
                        values.put("fontchar", chars.fontChar);
                        values.put("pinyin", chars.pinyin);
                        values.put("shengdiao", chars.shengdiao);
                        // Positions 0–897 get category 1, positions 898–1850 get category 2, and
                        // positions from 1851 on get category 0.
                        if (i < 898) {
                            values.put("category", 1);
                        } else if (i < 1851) {
                            values.put("category", 2);
                        } else {
                            values.put("category", 0);
                        }
                        values.put("written", 0);
                        values.put("status", 0);
                        // Example: position 100 gives (100-100)/16 + 7 = 7, plus one, so it is
                        // written on page 8.
                        values.put("page_num", computePageNum(i));
                        dataBase.insertWithOnConflict("tb_ttf_chars_info", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                    dataBase.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dataBase.endTransaction();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Stamps the current time into update_time on every row of the per-font character table. The
     * null where clause selects all rows. createCharTable calls it after copying the template.
     */
    private void touchCharsTable(int file_server_id, int font_id) {
        String tableChars = "tb_ttf_chars_info" + "_" + file_server_id + "_"
                + font_id;
        try {
            ContentValues values = new ContentValues();
            values.put("update_time", System.currentTimeMillis());
            updateRows(tableChars, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Synchronizing on lock means two threads making the first call at the same time still share
     * one instance.
     */
    public static FontDbHelper3 getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new FontDbHelper3();
            }
            return instance;
        }
    }

    //计算书写页页码
    private int computePageNum(int i) {
        // Returns 0 for any position outside 0–6885. Inside that range it gives a 1-based page
        // number. Each block of positions starts at a fixed page, and 16 characters fit on a page.
        int page_num = 0;
        if (i >= 0 && i < 6886) {
            // Example: positions 0–15 go to page 1, and position 99 gives 99/16 = 6 and so page 7.
            if (i < 100) {//第一块区域从0到99
                page_num = i / 16;
            } else if (i < 300) {//第二块区域从100到299
                // Example: position 299 gives 199/16 = 12, plus 7 is 19, so page 20.
                page_num = (i - 100) / 16 + 7;
            } else if (i < 500) {//第三块区域从300到499
                // Positions 300–499 fill pages 21–33. For example, 499 gives 12 + 20 = 32, so page
                // 33.
                page_num = (i - 300) / 16 + 20;
            } else if (i < 898) {//第四块区域从500到897
                // Positions 500–897 fill pages 34–58. For example, 897 gives 397/16 = 24, plus 33
                // is 57, so page 58.
                page_num = (i - 500) / 16 + 33;
            } else if (i < 1851) {
                // Positions 898–1850 fill pages 59–118. For example, 1850 gives 952/16 = 59, plus
                // 58 is 117, so page 118.
                page_num = (i - 898) / 16 + 58;
            } else {
                // The last position, 6885, gives 5034/16 = 314, plus 118 is 432, so page 433. This
                // matches the 433 seeded pages.
                page_num = (i - 1851) / 16 + 118;
            }
            // Turns the 0-based block result into the 1-based page_num stored in the table.
            page_num++;
        }
        return page_num;
    }

    //获取每一页已写的字数
    public ArrayList<Integer> getWrittenCounts(int file_server_id, int font_id) {
        // Runs one count query per page from 1 to 433 against the per-font table. Entry 0 of the
        // result holds page 1.
        ArrayList<Integer> pageCharCountList = new ArrayList<Integer>();
        String tableChars = "tb_ttf_chars_info" + "_" + file_server_id + "_"
                + font_id;
        SQLiteDatabase dataBase = getReadableDatabase();
        try {
            int i = 1;
            while (i <= 433) {
                // Because the where clause fixes page_num, a page with no written characters forms
                // no group. The cursor then has zero rows and the else branch records 0.
                Cursor c = dataBase.rawQuery("select count(*) from " + tableChars
                        + " where written=1 and page_num=" + i + " group by page_num", null);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    pageCharCountList.add(c.getInt(0));//相当于下标从1开始
                } else {
                    pageCharCountList.add(0);//相当于下标从1开始
                }
                // The cursor is closed on every pass, so 433 queries do not leave 433 open
                // cursors.
                if (c != null) {
                    c.close();
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pageCharCountList;
    }

    //获取某一页已写的字数
    public Integer countWrittenOnPage(int file_server_id, int font_id, String pageNum) {
        // Counts the written characters on one page of the per-font table. pageNum is parsed as an
        // int, so "007" and "7" both select page 7. A non-numeric value throws
        // NumberFormatException, which is caught, and 0 is returned.
        Integer writtenOnePage = 0;
        String tableChars = "tb_ttf_chars_info" + "_" + file_server_id + "_"
                + font_id;
        SQLiteDatabase dataBase = getReadableDatabase();
        try {
            // With no group by, count(*) always returns exactly one row, even when it is 0.
            Cursor c = dataBase.rawQuery("select count(*) from " + tableChars
                    + " where written=1 and page_num=" + Integer.parseInt(pageNum), null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                writtenOnePage = new Integer(c.getInt(0));
            } else {
                writtenOnePage = new Integer(0);
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return writtenOnePage;
    }

    //获取未写的字符 每一个都要算上范围 和整体的页面范围
    public ArrayList<FileUtils.CharRecord> getUnwrittenChars(int file_server_id, int font_id, String toIndexNum) {
        // Collects the unwritten rows whose index_num is at most toIndexNum. The bound is passed
        // as a bound text argument; the index_num column has INTEGER type, so SQLite compares it
        // as a number.
        ArrayList<FileUtils.CharRecord> allCharsList = new ArrayList<FileUtils.CharRecord>();
        String tableChars = "tb_ttf_chars_info" + "_" + file_server_id + "_"
                + font_id;
        Cursor c = null;
        try {
            SQLiteDatabase dataBase = getReadableDatabase();
            //where written是查未写的字 where index_num <=是查某个范围内的字
            c = dataBase.rawQuery("select * from " + tableChars
                    + " where written= " + 0 + " and "
                    + "index_num"
                    + " <= ?", new String[]{toIndexNum});
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        // The columns are read by position in the layout createCharTable creates:
                        // 0 index_num, 1 code, 2 fontchar, 3 pinyin, 4 shengdiao, 5 category, 6
                        // written and 7 status. Changing the column order of that table would
                        // shift these values.
                        FileUtils.CharRecord unwrittenChar = new FileUtils.CharRecord(c.getInt(0),c.getString(1), c.getString(2), c.getString(3), c.getString(4),c.getInt(5),c.getInt(6),null,c.getInt(7));
                        allCharsList.add(unwrittenChar);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return allCharsList;
    }

    //返回codes中还未书写的字数
    public int countWrittenCodes(int file_server_id, int font_id, ArrayList<String> codes) {
        // Counts how many of the given codes have a row with written=1, then returns the number
        // that do not. Example: 5 codes with 2 written gives 3. The codes are bound exactly as
        // given, with no upper-case conversion.
        String tableChars = "tb_ttf_chars_info" + "_" + file_server_id + "_"
                + font_id;
        int totalCount = 0;
        Cursor c = null;
        try {
            SQLiteDatabase dataBase = getReadableDatabase();
            for (int i = 0; i < codes.size(); i++) {
                // Closes the previous pass's cursor before the variable is reused. The last cursor
                // is closed in the finally block.
                if (c != null) {
                    c.close();
                }
                c = dataBase.rawQuery("select * from " + tableChars
                        + " where written=1"
                        + " and " + "code"
                        + "=?", new String[]{String.valueOf(codes.get(i))});
                // A code counts once however many matching rows it has, because only a non-zero
                // row count is checked.
                if (c != null && c.getCount() > 0) {
                    totalCount++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return codes.size() - totalCount;
    }

    /**
     * Returns how many rows are in the cursor for status=1 with "code" passed to queryFull. It
     * returns -1 only when the query throws or returns null, since a real cursor's count is never
     * negative.
     */
    public int countPendingChars(int file_server_id, int font_id) {
        String table = "tb_ttf_chars_info" + "_" + file_server_id + "_"
                + font_id;
        String status = "status";
        String code = "code";
        Cursor c = null;
        int count = -1;
        try {
            c = queryFull(table, null, status + "=" + 1, null, code, null, null);
            if (c != null) {
                if (c.getCount() >= 0) {
                    count = c.getCount();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

    /**
     * Gathers the distinct codes of the status-1 rows in the order they are first seen. The
     * contains check drops repeated codes.
     */
    public ArrayList<String> getPendingCodes(int file_server_id, int font_id) {
        String table = "tb_ttf_chars_info" + "_" + file_server_id + "_"
                + font_id;
        String status = "status";
        String code = "code";
        ArrayList<String> pendingCodes = new ArrayList<String>();
        Cursor c = null;
        try {
            c = query2(table, null, status + "=" + 1, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        if (!pendingCodes.contains(c.getString(c.getColumnIndex(code))))
                            pendingCodes.add(c.getString(c.getColumnIndex(code)));
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return pendingCodes;
    }

    //获取所有status=2的字 按update_time排序
    public ArrayList<String> getStatusTwoCodes(int file_server_id, int font_id) {
        // The list built here becomes extraFiles on the UploadTask that loadFontTasks creates.
        ArrayList<String> allChars = new ArrayList<String>();
        String tableChars = "tb_ttf_chars_info" + "_" + file_server_id + "_"
                + font_id;
        Cursor c = null;
        try {
            c = queryOrdered(tableChars, null,
                    "status = 2",
                    null, "update_time");
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        allChars.add(c.getString(c
                                .getColumnIndex("code")));
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return allChars;
    }

    /**
     * Builds an UploadTask from the status-1 rows of the per-font character table and hands it to
     * UploadTaskQueue. Every remote and local path argument is copied onto the task unchanged.
     */
    public void loadFontTasks(int file_server_id, int font_id, String remotePicDir, String iniRemotePath,
                              String remoteRecordDir, String localPicDir, String iniLocalPath,
                              String localRecordDir, boolean checkMinCount) {
        String tableChars = "tb_ttf_chars_info" + "_" + file_server_id + "_"
                + font_id;
        Cursor c = null;
        try {
            c = query2(tableChars, null,
                    "status = 1",
                    null);

            // When checkMinCount is true, fewer than 10 pending rows means nothing is queued. With
            // false, any non-zero count goes ahead.
            if (checkMinCount) {
                if (c.getCount() < 10)
                    return;
            }
            UploadTask temp;
            // The column index is looked up once, outside the loops, and reused for every row.
            int codeColumn = c.getColumnIndex("code");
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    temp = new UploadTask();
                    // New tasks start in state 0 and carry the owner and font ids that name the
                    // per-font table.
                    temp.setState(0);
                    temp.ownerId = file_server_id;
                    temp.fontId = font_id;
                    temp.remotePicDir = remotePicDir;
                    temp.iniRemotePath = iniRemotePath;
                    temp.remoteRecordDir = remoteRecordDir;
                    temp.localPicDir = localPicDir;
                    temp.iniLocalPath = iniLocalPath;
                    temp.localRecordDir = localRecordDir;
                    // This runs its own query for the status-2 codes, ordered by update_time, on a
                    // separate cursor.
                    temp.extraFiles = getStatusTwoCodes(file_server_id, font_id);
                    MainApplication.getInstance2();
                    String uniCode;
                    // The inner loop walks the cursor to its end. As a result, one task holds
                    // every pending code, the outer moveToNext then returns false, and at most one
                    // task is queued per call.
                    do {
                        uniCode = c.getString(codeColumn);
                        // Stored codes are hex. For example, "5316" parses to 21270, which is
                        // added as the page name "21270". A non-hex code throws; the catch then
                        // stops the call before addTask, so nothing is queued.
                        int decimalUnicode = Integer.parseInt(uniCode, 16);
                        temp.pageNames.add(decimalUnicode + "");
                    } while (c.moveToNext());
                    UploadTaskQueue.getInstance().addTask(temp);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Reports whether the first row with this code has written=1. An unknown code, or a failed
     * query, gives false.
     */
    public boolean isWritten(int file_server_id, int font_id, String code) {
        String tableChars = "tb_ttf_chars_info" + "_" + file_server_id + "_"
                + font_id;
        int state = 0;
        Cursor c = null;
        try {
            // Upper-casing with Locale.US keeps hex letters matching the %04X upper-case form this
            // class writes, whatever the device locale.
            c = query2(tableChars, null, "code" + "=? ",
                    new String[]{code.toUpperCase(Locale.US)});
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    state = c.getInt(c.getColumnIndex("written"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return (state == 1);
    }

    /**
     * Reports whether the first row with this code has status 0. If no row matches, state keeps
     * its initial 0, so an unknown code also returns true.
     */
    public boolean isStatusNone(int file_server_id, int font_id, String code) {
        String tableChars = "tb_ttf_chars_info" + "_" + file_server_id + "_" + font_id;
        int state = 0;
        Cursor c = null;
        try {
            c = query2(tableChars, null, "code" + "=? ",
                    new String[]{code.toUpperCase(Locale.US)});
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    state = c.getInt(c.getColumnIndex("status"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return (state == 0);
    }

    /**
     * Reports whether the first row with this code has status 2. An unknown code keeps state at 0
     * and returns false.
     */
    public boolean isInProgress(int file_server_id, int font_id, String code) {
        String tableChars = "tb_ttf_chars_info" + "_" + file_server_id + "_"
                + font_id;
        int state = 0;
        Cursor c = null;
        try {
            c = query2(tableChars, null, "code" + "=? ",
                    new String[]{code.toUpperCase(Locale.US)});
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    state = c.getInt(c.getColumnIndex("status"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return (state == 2);
    }

    /**
     * 设置整张表所有字符的书写标记
     */
    public void markWritten(int file_server_id, int font_id, int written) {
        // Updates every row of the per-font table, because the where clause is null. Passing 0
        // also sets status 0; any other value also sets status 3.
        String tableChars = "tb_ttf_chars_info" + "_" + file_server_id + "_"
                + font_id;
        try {
            ContentValues values = new ContentValues();
            values.put("written", written);
            if (written == 0)
                values.put("status", 0);
            else values.put("status", 3);
            updateRows(tableChars, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the whole per-font table, then marks the given characters written with status 2.
     * Entries can be URLs when AppConstants.isProcessing is set, or decimal code points otherwise.
     * It returns true even when an exception cut the work short.
     */
    public boolean saveWrittenChars(int file_server_id, int font_id, ArrayList<String> writtenChars, String path) {
        try {
            ArrayList<String> writtenCodes = new ArrayList<String>();
            ArrayList<String> writtenUrls = new ArrayList<String>();
            for (int i = 0; i < writtenChars.size(); i++) {
                // Null and empty entries are skipped for both the code list and the URL list, so
                // the two stay aligned index by index.
                if (writtenChars.get(i) != null && writtenChars.get(i).length() > 0) {
                    String code = "";
                    if (AppConstants.isProcessing) {
                        // An entry with no "?" gives indexOf -1, and substring then throws. The
                        // catch ends the whole call before the reset, so the table is left
                        // unchanged.
                        int q1 = writtenChars.get(i).indexOf("?");
                        String fn = writtenChars.get(i).substring(0, q1);
                        int slash = fn.lastIndexOf("/");
                        int dot = fn.lastIndexOf(".");
                        String sname = fn.substring(slash + 1, dot);
                        // The decimal file name becomes upper-case hex padded to four digits. A
                        // value above 0xFFFF gives more digits; for example, 131072 becomes
                        // "20000".
                        code = String.format("%04X", Integer.valueOf(sname));
                    } else {
                        // In this mode each entry is a decimal code point. For example, "21270"
                        // becomes "5316".
                        code = String.format("%04X", Integer.valueOf(writtenChars.get(i)));
                    }
                    writtenCodes.add(code);
                    writtenUrls.add(writtenChars.get(i));
                }
            }
            // The reset must come first. It clears written and status on every row, so only the
            // codes in this list end up marked.
            getInstance().markWritten(file_server_id, font_id, 0);
            if (AppConstants.isProcessing) {
                getInstance().updateCharsWritten(file_server_id, font_id, writtenCodes, 1, writtenUrls,
                        null);
                // The path is handed to PersonalFontConfig only after the character rows were
                // updated.
                PersonalFontConfig.getInstance().setCameraSmallPicFailureTime(file_server_id, font_id, path);
            } else {
                getInstance().updateCharsWritten(file_server_id, font_id, writtenCodes, 1, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Runs one update per code, with no surrounding transaction, so an exception partway leaves
     * the earlier codes changed. Status 3 also sets written. It always returns true.
     */
    public boolean updateStatusForCodes(int file_server_id, int font_id, int status, ArrayList<String> codes) {
        try {
            String tableChars = "tb_ttf_chars_info" + "_" + file_server_id + "_"
                    + font_id;
            for (int i = 0; i < codes.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("status", status);
                // The written value is put as the text "1". The written column is declared
                // integer, so SQLite stores it as the number 1 and later written=1 filters still
                // match it.
                if (status == 3)
                    values.put("written", "1");
                updateRows(
                        tableChars,
                        values,
                        "code" + " = ?",
                        new String[]{codes.get(i).toUpperCase(Locale.US)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Single-code form of updateStatusForCodes, with the same status-3 rule and the same
     * always-true result.
     */
    public boolean updateStatusForCode(int file_server_id, int font_id, int status, String code) {
        try {
            String tableChars = "tb_ttf_chars_info" + "_" + file_server_id + "_"
                    + font_id;
            ContentValues values = new ContentValues();
            values.put("status", status);
            if (3 == status)
                values.put("written", "1");
            updateRows(tableChars, values, "code"
                    + " = ?", new String[]{code.toUpperCase(Locale.US)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    //更新对应页的状态,页码对应
    public boolean updatePageStatuses(int file_server_id, int font_id, int status,
                                      ArrayList<String> curLoadImgs) {
        // The page index is taken from each image path, and that page's status and img_path are
        // updated in the per-font page table. It returns true even after an error.
        try {
            String tablePage = "tb_ttf_page_info" + "_" + file_server_id + "_"
                    + font_id;
            for (int i = 0; i < curLoadImgs.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("status", status);
                values.put("img_path", curLoadImgs.get(i));
                // Null or empty entries skip the update. The values built for them are discarded.
                if (curLoadImgs.get(i) != null && curLoadImgs.get(i).length() > 0) {
                    // Takes the three characters after the last '/'. For example, ".../007.jpg"
                    // gives "007", which matches the zero-padded page_index. A name with fewer
                    // than three characters after the slash makes substring throw, and the catch
                    // drops the remaining entries.
                    int beg = curLoadImgs.get(i).lastIndexOf('/') + 1;
                    int end = beg + 3;
                    if (beg < 0 || end < 0) {
                        continue;
                    }
                    updateRows(tablePage, values,
                            "page_index" + " = ?",
                            new String[]{curLoadImgs.get(i).substring(beg, end)});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean updatePageImages(int file_server_id, int font_id, ArrayList<String> curLoadImgs) {
        try {
            // Same page-index extraction as updatePageStatuses, but only img_path is written and
            // status is left as it is.
            String tablePage = "tb_ttf_page_info" + "_" + file_server_id + "_"
                    + font_id;
            for (int i = 0; i < curLoadImgs.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("img_path", curLoadImgs.get(i));
                if (curLoadImgs.get(i) != null && curLoadImgs.get(i).length() > 0) {
                    int beg = curLoadImgs.get(i).lastIndexOf('/') + 1;
                    int end = beg + 3;
                    if (beg < 0 || end < 0) {
                        continue;
                    }
                    updateRows(tablePage, values,
                            "page_index" + " = ?",
                            new String[]{curLoadImgs.get(i).substring(beg, end)});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    //更新某一页的状态,索引号对应
    public boolean updatePageStatus(int file_server_id, int font_id, int status, String index) {
        try {
            // index must match page_index text exactly, so page 7 must be given as "007" and not
            // "7".
            String tablePage = "tb_ttf_page_info" + "_" + file_server_id + "_"
                    + font_id;
            ContentValues values = new ContentValues();
            values.put("status", status);
            updateRows(tablePage, values, "page_index"
                    + " = ?", new String[]{index});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Sets the status of each code in the template character table; status 3 also marks it
     * written.
     */
    public void updateCharStatuses(int file_server_id, int font_id, int status, ArrayList<String> codes) {
        try {
            String tableChars = "tb_ttf_chars_info" + "_" + file_server_id + "_"
                    + font_id;
            // Each code runs its own update. A null list throws on iteration and the exception is
            // caught.
            for (String code : codes) {
                ContentValues values = new ContentValues();
                values.put("status", status);
                if (status == 3) {
                    values.put("written", "1");
                }
                updateRows(tableChars, values, "code"
                        + " = ?", new String[]{code.toUpperCase(Locale.US)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets written to 1 whatever state is. The fresh update_time moves this code to the end of the
     * update_time ordering used by getStatusTwoCodes.
     */
    public void markCharWritten(int file_server_id, int font_id, String code, int state) {
        try {
            String tableChars = "tb_ttf_chars_info" + "_" + file_server_id + "_"
                    + font_id;
            ContentValues values = new ContentValues();
            values.put("written", "1");
            values.put("status", state);
            values.put("update_time", System.currentTimeMillis());
            updateRows(tableChars, values, "code"
                    + " = ?", new String[]{code.toUpperCase(Locale.US)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the same value into both written and status. For example, 0 clears both, and 1 marks
     * the code written and also puts it in the status-1 set that loadFontTasks picks up.
     */
    public void setCharWrittenStatus(int file_server_id, int font_id, String code, int status) {

        try {
            String tableChars = "tb_ttf_chars_info" + "_" + file_server_id + "_"
                    + font_id;
            ContentValues values = new ContentValues();
            values.put("written", status);
            values.put("status", status);
            values.put("update_time", System.currentTimeMillis());
            updateRows(tableChars, values, "code"
                    + " = ?", new String[]{code.toUpperCase(Locale.US)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates all listed codes in one transaction. write 0 sets status 0, and any other write
     * value sets status 2. The ImageLoader disk and memory caches are then cleared so that images
     * shown earlier are not reused.
     */
    public void updateCharsWritten(int file_server_id, int font_id, ArrayList<String> writtenCodes,
                                   int write, ArrayList<String> imgUrls, Handler mHandler) {
        String tableChars = "tb_ttf_chars_info" + "_" + file_server_id + "_"
                + font_id;
        // A single ContentValues is reused for every row. Once an img_url has been put, each later
        // row gets either its own URL or the last one put.
        ContentValues values = new ContentValues();
        SQLiteDatabase dataBase = this.getWritableDatabase();
        try {
            dataBase.beginTransaction();
            for (int i = 0; i < writtenCodes.size(); i++) {
                values.put("written", write);
                if (write == 0)
                    values.put("status", 0);
                else
                    values.put("status", 2);

                // imgUrls is read at the same index as writtenCodes. A shorter list throws
                // IndexOutOfBoundsException, setTransactionSuccessful is never reached, and the
                // whole batch rolls back.
                if (imgUrls != null && imgUrls.size() > 0) {
                    values.put("img_url", imgUrls.get(i));
                }
                values.put("update_time", System.currentTimeMillis());
                dataBase.update(
                        tableChars,
                        values,
                        "code" + " = ?",
                        new String[]{writtenCodes.get(i).toUpperCase(Locale.US)});
            }
            dataBase.setTransactionSuccessful();
            // The caches are cleared only after the updates succeeded. The commit itself happens
            // in the finally block.
            ImageLoader.getInstance().clearDiscCache();
            ImageLoader.getInstance().clearMemoryCache();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dataBase.endTransaction();
        }
    }

    public boolean updateCharStatus(int file_server_id, int font_id, int write, int status,
                                    ArrayList<String> writtenCodes) {
        try {
            // Status 2 always forces written to 1, whatever write was passed.
            if (status == 2) {
                write = 1;
            }
            String tableChars = "tb_ttf_chars_info" + "_" + file_server_id + "_" + font_id;
            for (int i = 0; i < writtenCodes.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("status", status);
                values.put("written", write);
                // Codes arrive as decimal strings and are stored as four-digit hex. For example,
                // "21270" matches code "5316". A non-numeric entry throws, and the catch skips the
                // remaining codes.
                updateRows(tableChars, values, "code" +
                        " = ?", new String[]{(String.format("%04X", Integer.valueOf(writtenCodes.get(i)))).toUpperCase(Locale.US)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Does the same reset-then-mark as saveWrittenChars. Outside processing mode, however, each
     * entry is used as the code as it stands, with no decimal-to-hex conversion.
     */
    public boolean saveWrittenCharsWithImages(int file_server_id, int font_id, ArrayList<String> writtenChars, String path) {
        try {
            ArrayList<String> writtenCodes = new ArrayList<String>();
            for (int i = 0; i < writtenChars.size(); i++) {
                if (writtenChars.get(i) != null && writtenChars.get(i).length() > 0) {
                    String code = "";
                    if (AppConstants.isProcessing) {
                        int q1 = writtenChars.get(i).indexOf("?");
                        String fn = writtenChars.get(i).substring(0, q1);
                        int slash = fn.lastIndexOf("/");
                        int dot = fn.lastIndexOf(".");
                        String sname = fn.substring(slash + 1, dot);
                        //21270.png->21270->0x5316->5316
                        code = String.format("%04X", Integer.valueOf(sname));
                    } else {
                        code = writtenChars.get(i);
                    }
                    writtenCodes.add(code);
                }
            }
            // All rows are reset to written 0 and status 0 first, so only the listed codes end up
            // marked written.
            getInstance().markWritten(file_server_id, font_id, 0);
            if (AppConstants.isProcessing) {
                // The raw input list is passed as the image URLs, read at the same positions as
                // writtenCodes.
                getInstance().updateCharsWritten(file_server_id, font_id, writtenCodes, 1, writtenChars, null);
                PersonalFontConfig.getInstance().setWritingSmallPicFailureTime(file_server_id, font_id, path);
            } else {
                getInstance().updateCharsWritten(file_server_id, font_id, writtenCodes, 1, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Looks the trimmed name up in sqlite_master. A null name, a missing table or a query error
     * gives false.
     */
    public boolean tableExists(String tableName) {
        if (tableName == null) {
            return false;
        }
        boolean isExist = false;
        try {
            SQLiteDatabase db = getReadableDatabase();
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            // The name is bound as a parameter and not concatenated into the SQL.
            Cursor cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int cnt = cursor.getInt(0);
                if (cnt > 0) {
                    isExist = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExist;
    }

    /**
     * Seeds the template page table if it is empty, then rebuilds this font's page table from it.
     * Dropping the table first discards any statuses and image paths recorded for this font. Only
     * SQLException is caught.
     */
    public void createPageTable(int file_server_id, int font_id) {
        try {
            if (countPageInfo() <= 0) {
                initPageInfoRows();
            }
            String tableName = "tb_ttf_page_info" + "_" + file_server_id + "_"
                    + font_id;
            String sql = "DROP TABLE IF EXISTS " + tableName;
            SQLiteDatabase dataBase = getWritableDatabase();
            dataBase.execSQL(sql);
            StringBuffer sqlBuffer = new StringBuffer();
            // The copy below uses select *, so rows are matched by position. These six columns
            // must line up in order with the template's columns. getPagesLimited and getPageInfo
            // read them back by the same positions.
            sqlBuffer.append("CREATE TABLE IF NOT EXISTS " + tableName + " ("
                    + "page_index"
                    + " TEXT not null, "
                    + "img_path" + " TEXT, "
                    + "category" + " integer, "
                    + "chars" + " TEXT not null, "
                    + "status" + " integer, "
                    + "date" + " TEXT not null ); ");
            dataBase.execSQL(sqlBuffer.toString());
            StringBuffer initSqlBuffer = new StringBuffer();
            // Copies every template row, so a new font starts with all pages at the seeded status
            // and with empty image paths.
            initSqlBuffer.append("insert into " + tableName + " select * from "
                    + "tb_ttf_page_info");
            dataBase.execSQL(initSqlBuffer.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Seeds the template character table if it is empty, and also UserFontDatabase's note rows if
     * they are empty. It then rebuilds this font's character table and stamps its update_time.
     */
    public void createCharTable(int file_server_id, int font_id) {
        try {
            if (countCharsInfo() <= 0) {
                initCharsInfoRows();
            }
            // Runs on the UserFontDatabase singleton, a separate helper from this one.
            if (UserFontDatabase.getInstance().countNoteInfo() <= 0) {
                UserFontDatabase.getInstance().initNoteRows();
            }
            String tableName = "tb_ttf_chars_info" + "_" + file_server_id + "_"
                    + font_id;
            // Dropping the table first loses every written and status mark already recorded for
            // this font.
            String sql = "DROP TABLE IF EXISTS " + tableName;
            SQLiteDatabase dataBase = getWritableDatabase();
            dataBase.execSQL(sql);
            StringBuffer sqlBuffer = new StringBuffer();
            // The positional read-back throughout this class depends on this order: 0 index_num, 1
            // code, 2 fontchar, 3 pinyin, 4 shengdiao, 5 category, 6 written, 7 status, 8
            // page_num, 9 img_url, 10 update_time.
            sqlBuffer.append("CREATE TABLE IF NOT EXISTS " + tableName + " ("
                    + "index_num"
                    + " integer PRIMARY KEY AUTOINCREMENT, "
                    + "code"
                    + " TEXT not null, "
                    + "fontchar"
                    + " TEXT not null, "
                    + "pinyin"
                    + " TEXT not null, "
                    + "shengdiao"
                    + " TEXT not null, "
                    + "category"
                    + " integer, "
                    + "written"
                    + " integer, "
                    + "status"
                    + " integer, "
                    + "page_num"
                    + " integer, "
                    + "img_url"
                    + " TEXT, "
                    + "update_time" + " long ); ");
            dataBase.execSQL(sqlBuffer.toString());
            StringBuffer initSqlBuffer = new StringBuffer();
            // The insert-select copies index_num values from the template, so each character keeps
            // its position and AUTOINCREMENT does not renumber rows.
            initSqlBuffer.append("insert into " + tableName + " select * from "
                    + "tb_ttf_chars_info");
            dataBase.execSQL(initSqlBuffer.toString());
            // Runs after the copy so that every copied row gets the same creation time in
            // update_time.
            touchCharsTable(file_server_id, font_id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The written=1 counterpart of getUnwrittenChars. It uses the same numeric index_num bound and
     * the same positional mapping of columns to CharRecord.
     */
    public ArrayList<FileUtils.CharRecord> getWrittenCharsUpTo(int file_server_id, int font_id, String toIndexNum) {
        ArrayList<FileUtils.CharRecord> allCharsList = new ArrayList<FileUtils.CharRecord>();
        String tableChars = "tb_ttf_chars_info" + "_" + file_server_id + "_"
                + font_id;
        Cursor c = null;
        try {
            SQLiteDatabase dataBase = getReadableDatabase();
            c = dataBase.rawQuery("select * from " + tableChars
                    + " where written= " + 1 + " and "
                    + "index_num"
                    + " <= ?", new String[]{toIndexNum});
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        FileUtils.CharRecord unwrittenChar = new FileUtils.CharRecord(c.getInt(0),c.getString(1), c.getString(2), c.getString(3), c.getString(4),c.getInt(5),c.getInt(6),null,c.getInt(7));
                        allCharsList.add(unwrittenChar);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return allCharsList;
    }

    /**
     * Returns at most count page rows from the per-font table, built by column position. A
     * negative count removes the limit in SQLite.
     */
    public ArrayList<PageItem> getPagesLimited(int file_server_id, int font_id, int count) {
        ArrayList<PageItem> allPageList = new ArrayList<PageItem>();
        String tablePages = "tb_ttf_page_info" + "_" + file_server_id + "_"
                + font_id;
        Cursor c = null;
        try {
            SQLiteDatabase dataBase = getReadableDatabase();
            c = dataBase.rawQuery("select * from " + tablePages + " limit 0," + count, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        // The arguments are page_index, img_path, category, chars, status and
                        // date, in the column order createPageTable defines.
                        PageItem page = new PageItem(c.getString(0), c.getString(1), c.getInt(2), c.getString(3), c.getInt(4), c.getString(5));
                        allPageList.add(page);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return allPageList;
    }

    /**
     * Returns up to count character rows. Each FontInfo is built from index_num, code, fontchar,
     * img_url (column 9), written, status and page_num.
     */
    public ArrayList<FontInfo> getCharsLimited(int file_server_id, int font_id, int count) {
        ArrayList<FontInfo> allCharsList = new ArrayList<FontInfo>();
        String tableChars = "tb_ttf_chars_info" + "_" + file_server_id + "_"
                + font_id;
        Cursor c = null;
        try {
            SQLiteDatabase dataBase = getReadableDatabase();
            c = dataBase.rawQuery("select * from " + tableChars + " limit 0," + count, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        FontInfo unwrittenChar = new FontInfo(c.getInt(0), c.getString(1), c.getString(2), c.getString(9), c.getInt(6), c.getInt(7), c.getInt(8));
                        allCharsList.add(unwrittenChar);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return allCharsList;
    }

    /**
     * Takes the ids as strings to build the table name. Grouping by code counts each written code
     * at most once within the index_num bound. It returns 0 when nothing matches or the query
     * fails.
     */
    public int countWrittenDistinct(String file_server_id, String font_id, String toIndexNum) {
        String tableChars = "tb_ttf_chars_info" + "_" + file_server_id + "_"
                + font_id;
        Cursor c = null;
        try {
            SQLiteDatabase dataBase = getReadableDatabase();
            c = dataBase.rawQuery("select * from " + tableChars
                    + " where written= " + 1 + " and "
                    + "index_num"
                    + " <= ?" + " group by " + "code"
                    , new String[]{toIndexNum});

            if (c != null) {
                if (c.getCount() > 0) {
                    return c.getCount();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return 0;
    }

    /**
     * Finds the first row whose fontchar equals character and whose index_num is at most the
     * bound. It returns that row's index_num, or -1 when none matches or the query fails.
     */
    public int getIndexNum(int file_server_id, int font_id, String character, String toIndexNum) {
        int indexNum = -1;
        String tableChars = "tb_ttf_chars_info" + "_" + file_server_id + "_"
                + font_id;
        Cursor c = null;
        try {
            c = query2(tableChars, null, "fontchar" +
                    "=? and " + "index_num" + " <= ?", new String[]{character, toIndexNum});
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    indexNum = c.getInt(c.getColumnIndex("index_num"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return indexNum;
    }

    /**
     * Returns the fontchar of the first row with this code, or "" when none matches or the query
     * fails.
     */
    public String getFontChar(int file_server_id, int font_id, String code) {
        String font_char = "";
        String tableChars = "tb_ttf_chars_info" + "_" + file_server_id + "_"
                + font_id;
        Cursor c = null;
        try {
            c = query2(tableChars, null, "code" +
                    "=? ", new String[]{code.toUpperCase(Locale.US)});
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    font_char = c.getString(c.getColumnIndex("fontchar"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return font_char;
    }

    /**
     * front is concatenated in as the row limit. A non-numeric value makes the SQL fail, the error
     * is caught, and an empty list is returned.
     */
    public ArrayList<FileUtils.CharRecord> getFirstChars(int file_server_id, int font_id, String front) {
        ArrayList<FileUtils.CharRecord> allCharsList = new ArrayList<>();
        String tableChars = "tb_ttf_chars_info" + "_" + file_server_id + "_"
                + font_id;
        Cursor c = null;
        try {
            SQLiteDatabase dataBase = getReadableDatabase();
            c = dataBase.rawQuery("select * from " + tableChars + " limit 0," + front, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        FileUtils.CharRecord unwrittenChar = new FileUtils.CharRecord(c.getInt(0),c.getString(1), c.getString(2), c.getString(3), c.getString(4),c.getInt(5),c.getInt(6),null,c.getInt(7));
                        allCharsList.add(unwrittenChar);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return allCharsList;
    }

    /**
     * Counts the rows of the cursor for written=1 with "code" passed to queryFull, as
     * countPendingChars does for status=1. It returns 0 when nothing matches or the query fails.
     */
    public int countWrittenChars(int file_server_id, int font_id) {
        String tableChars = "tb_ttf_chars_info" + "_" + file_server_id + "_"
                + font_id;
        Cursor c = null;
        try {
            c = queryFull(tableChars, null, "written =1 ", null,
                    "code", null, null);

            if (c != null) {
                if (c.getCount() > 0) {
                    return c.getCount();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return 0;
    }

    /**
     * Returns the page_index of the first page whose status is not 4, or "" when every page has
     * status 4 or the table is missing.
     */
    public String getFirstPageName(int file_server_id, int font_id) {
        String name = "";
        String tablePages = "tb_ttf_page_info" + "_" + file_server_id + "_" + font_id;
        try {
            SQLiteDatabase dataBase = getReadableDatabase();
            Cursor c = dataBase.rawQuery("select page_index from " + tablePages + " where status!=4 limit 0,1", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    name = c.getString(0);
                }
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Looks a page up by its exact page_index text, so "007" is needed and not "7". Upper-casing
     * leaves digits unchanged. It returns null when no page matches or the query fails.
     */
    public PageItem getPageInfo(int file_server_id, int font_id, String page) {
        PageItem page_info = null;
        String tablePages = "tb_ttf_page_info" + "_" + file_server_id + "_"
                + font_id;
        Cursor c = null;
        try {
            c = query2(tablePages, null, "page_index" +
                    "=? ", new String[]{page.toUpperCase(Locale.US)});
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    // The columns are read by position in the order createPageTable defines.
                    page_info = new PageItem(c.getString(0), c.getString(1),c.getInt(2),c.getString(3),c.getInt(4),c.getString(5));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return page_info;
    }

    /**
     * Works on the template character table and not on a per-font table. It gives one count per
     * distinct page_num value, and a page with no characters adds no entry.
     */
    public ArrayList<Integer> getPageCharCounts() {
        ArrayList<Integer> pageCharCountList = new ArrayList<Integer>();
        String tableChars = "tb_ttf_chars_info";
        SQLiteDatabase dataBase = getReadableDatabase();
        try {
            Cursor c = dataBase.rawQuery("select count(*) from " + tableChars
                    + " group by page_num", null);
            // An empty template yields a one-element list holding 0, not an empty list.
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    pageCharCountList.add(c.getInt(0));//相当于下标从1开始
                }
            } else {
                pageCharCountList.add(0);//相当于下标从1开始
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageCharCountList;
    }

    /**
     * Counts every character on the page in the template table, written or not. pageNum is parsed
     * as an int, and a non-numeric value is caught, leaving 0.
     */
    public Integer countCharsOnPage(String pageNum) {
        Integer writtenOnePage = 0;
        SQLiteDatabase dataBase = getReadableDatabase();
        try {
            Cursor c = dataBase.rawQuery("select count(*) from " + "tb_ttf_chars_info"
                    + " where page_num=" + Integer.parseInt(pageNum), null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                writtenOnePage = new Integer(c.getInt(0));
            } else {
                writtenOnePage = new Integer(0);
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return writtenOnePage;
    }
}
