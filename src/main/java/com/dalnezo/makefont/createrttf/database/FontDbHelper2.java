/*
 * Stores handwriting-template data in SQLite tables whose names are built from template, font,
 * model and page numbers. saveMovablePages writes one page-info row and one row per character into
 * per-template tables, creating them on first use, and copyFontTable and copyPageTable copy those
 * template tables into per-font tables. Most other public methods read or change the per-font
 * tables: written flags and status per character code, page image paths and status, and counts of
 * written or unwritten characters. All callers share one instance from getInstance, and queries go
 * through the inherited query2, updateRows and database getters. Most methods catch exceptions,
 * print them and return a default such as false, 0, null or an empty list.
 */
package com.dalnezo.makefont.createrttf.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.commbean.FontSingleBean;
import com.dalnezo.makefont.commbean.MovableCodePage;
import com.dalnezo.makefont.createrttf.camera.bean.FontInfo;
import com.dalnezo.makefont.createrttf.camera.bean.PageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Inherits the database accessors, query2 and updateRows from FontDbHelper; this class only adds
 * the table-per-template and table-per-page logic.
 */
public class FontDbHelper2 extends FontDbHelper {

    /**
     * Besides its name, this string is the lock object that getInstance synchronizes on.
     */
    private static String TAG = "DbModelTool";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static FontDbHelper2 instance;

    /**
     * Private, so getInstance is the only way to get a helper.
     */
    private FontDbHelper2() {
        super();

    }

    /**
     * Inserts one row per bean into tb_acitve_<templateId>, creating the table when it is missing.
     * All inserts share one transaction, so an exception rolls back the whole batch and returns
     * false. fontId and img_url are not set here and stay null. With the schema from
     * createFontTable, a bean lacking fontchar, code or pinyin breaks a not null rule, and
     * CONFLICT_IGNORE skips just that row instead of aborting the batch.
     */
    private boolean saveFontChars(List<FontSingleBean> chars, int templateId) {

        // This prefix must match the one copyFontTable reads with select * from
        // tb_acitve_<templateId>.
        String tableName = "tb_acitve_" + templateId + "";
        if (!tableExists(tableName)) {

            if (!createFontTable(tableName)) return false;
        }
        // Starts true and is cleared only by an exception, so an empty list returns true after an
        // empty transaction.
        boolean done = true;// 默认成功

        SQLiteDatabase db = getWritableDatabase();

        try {

            db.beginTransaction();

            for (int i = 0; i < chars.size(); i++) {

                FontSingleBean fb = chars.get(i);
                ContentValues cv = new ContentValues();
                cv.put("fontchar",
                        fb.fontchar);
                cv.put("code", fb.code);
                cv.put("pinyin", fb.pinyin);
                cv.put("shengdiao",
                        fb.shengdiao);
                cv.put("category",
                        fb.category);
                cv.put("written",
                        fb.written);
                cv.put("status",
                        fb.status);
                cv.put("page_num",
                        fb.page_num);
                cv.put("update_time", fb.update_time);
                db.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_IGNORE);

            }
            // Without this mark, endTransaction in the finally block rolls back every insert of
            // the loop.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            done = false;
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return done;
    }

    /**
     * Adds one row to tb_active_page_info_<templateId>, creating the table when missing. category
     * is fixed at 3, img_path and status stay null, and date is the current time in milliseconds
     * as text. The integer index lands in a TEXT column and is stored as text, e.g. "3", which is
     * why the readers compare page_index with quoted or string values. The page table has no key,
     * so saving the same index twice adds a second row.
     */
    private boolean savePageInfo(int templateId, int index, String chars) {

        String tableName = "tb_active_page_info_" + templateId + "";
        if (!tableExists(tableName)) {

            if (!createPageTable(tableName)) return false;
        }
        boolean done = true;// 默认成功

        SQLiteDatabase db = getWritableDatabase();

        try {

            db.beginTransaction();
            ContentValues cv = new ContentValues();

            cv.put("page_index", index);

            cv.put("category", 3);
            cv.put("chars", chars);
            cv.put("date", System.currentTimeMillis() + "");
            db.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_IGNORE);

            db.setTransactionSuccessful();
        } catch (Exception e) {

            done = false;
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return done;
    }

    /**
     * Drops any table of that name before creating it, so calling this on an existing table erases
     * its rows; saveFontChars calls it only after tableExists said no. Column positions matter:
     * index_num 0, fontchar 1, code 2, pinyin 3, fontId 4, img_url 5, shengdiao 6, category 7,
     * written 8, status 9, page_num 10, update_time 11. getFontCharRecords reads by these
     * positions and copyFontTable copies with select *, so reordering columns breaks both.
     */
    private boolean createFontTable(String tableName) {

        boolean flag = true;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("DROP TABLE IF EXISTS " + tableName);

            StringBuffer tableSql = new StringBuffer();
            tableSql.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
                    .append(" (").append("index_num")
                    .append(" integer PRIMARY KEY AUTOINCREMENT, ")
                    .append("fontchar")
                    .append(" TEXT not null, ")
                    .append("code")
                    .append(" TEXT not null, ")
                    .append("pinyin")
                    .append(" TEXT not null, ")
                    .append("fontId")
                    .append(" integer, ")
                    .append("img_url")
                    .append(" TEXT, ")
                    .append("shengdiao")
                    .append(" integer, ")
                    .append("category")
                    .append(" integer, ")
                    .append("written")
                    .append(" integer, ")
                    .append("status")
                    .append(" integer, ")
                    .append("page_num")
                    .append(" integer, ")
                    .append("update_time")
                    .append(" TEXT); ");
            db.execSQL(tableSql.toString());

        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * Also drops before creating. Positions are page_index 0, img_path 1, category 2, chars 3,
     * status 4, date 5, which is the order getPageInfos and getPageInfo pass to the PageItem
     * constructor and the order copyPageTable relies on.
     */
    private boolean createPageTable(String tableName) {

        boolean flag = true;
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            db.execSQL("DROP TABLE IF EXISTS " + tableName);

            StringBuffer tableSql = new StringBuffer();
            tableSql.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
                    .append(" (")
                    .append("page_index").append(" TEXT not null, ")
                    .append("img_path").append(" TEXT, ")
                    .append("category").append(" integer, ")
                    .append("chars").append(" TEXT not null, ")
                    .append("status").append(" integer, ")
                    .append("date").append(" TEXT )"
                            + "; ");
            db.execSQL(tableSql.toString());

        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * Locks on the static TAG string so two threads making the first call cannot both create a
     * helper.
     */
    public static FontDbHelper2 getInstance() {

        synchronized (TAG) {
            if (instance == null) {
                instance = new FontDbHelper2();
            }
            return instance;
        }

    }

    /**
     * Looks up the row whose code equals unicode uppercased with Locale.US, so "4f60" matches a
     * stored "4F60", and reads written from the first matching row only. True only when written is
     * 1; a missing table, no matching row or a null unicode ends in the catch or skips the read,
     * leaving ret at 0 and returning false.
     */
    public boolean isCharWritten(int fontId, int modelIndex, int page, String unicode) {

        int ret = 0;

        // Per-font character tables are named tb_font_acitve_<fontId>_<modelIndex>_<page>, the
        // same pattern every char method here builds.
        String tableName = "tb_font_acitve_" + fontId + "_" + modelIndex + "_" + page;

        Cursor c = null;
        try {
            c = this.query2(tableName, null,
                    "code=? ",
                    new String[]{unicode.toUpperCase(Locale.US)});

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                ret = c.getInt(c.getColumnIndex("written"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (c != null) c.close();
        }
        return ret == 1;
    }

    /**
     * Resets or sets the whole page at once: written becomes val and status becomes 0 for val 0,
     * otherwise 3. markCodesDone calls it with 0 to clear every row before marking its own codes.
     * Failures are printed and swallowed, so the caller cannot tell whether anything changed.
     */
    public void setWrittenState(int fontId, int modelIndex, int page, int val) {

        String tableName = "tb_font_acitve_" + fontId + "_" + modelIndex + "_" + page;

        try {
            ContentValues cv = new ContentValues();
            cv.put("written", val);
            if (val == 0) {
                cv.put("status", 0);
            } else {
                // status = 3
                cv.put("status", 3);
            }
            // A null where clause makes updateRows touch every row of the table.
            updateRows(tableName, cv, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets status on each row matching a code, uppercased with Locale.US. Status 3 also sets
     * written; the string "1" is stored as the integer 1 by the column's integer affinity, so
     * later written=1 queries match it. An empty list changes nothing and returns true.
     */
    public boolean updateStatusForCodes(int fontId, int modelId, int pageIndex, int status, ArrayList<String> codes) {
        try {
            String tableName = "tb_font_acitve_" + fontId + "_" + modelId + "_" + pageIndex;
            for (int i = 0; i < codes.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("status", status);
                if (status == 3) {
                    cv.put("written", "1");
                }
                // Each code is a separate update outside a transaction. An exception stops the
                // loop with earlier codes already changed, and false is returned.
                getWritableDatabase().update(tableName, cv, "code" + " = ?",
                        new String[]{codes.get(i).toUpperCase(Locale.US)});
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Single-code form of updateStatusForCodes; it returns true even when the update throws,
     * because the catch only prints.
     */
    public boolean updateStatusForCode(int fontId, int modelId, int pageIndex, int status, String code) {
        try {
            String tableName = "tb_font_acitve_" + fontId + "_" + modelId + "_" + pageIndex;
            ContentValues cv = new ContentValues();
            cv.put("status", status);
            if (3 == status) {
                cv.put("written", "1");
            }
            getWritableDatabase().update(tableName, cv, "code" + " = ?",
                    new String[]{code.toUpperCase(Locale.US)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * For each non-empty image path, sets status and img_path on the page-info row whose page
     * index the file name carries. Null or empty paths are skipped. A path with fewer than three
     * characters after the last '/', or with non-digits there, throws; the loop stops with earlier
     * rows already updated and false is returned.
     */
    public boolean updatePageStatusAndImages(int fontId, int modelId, int pageIndex, int status, ArrayList<String> images) {
        try {
            String tableName = "tb_font_active_page_info_" + fontId + "_" + modelId + "_" + pageIndex;
            for (int i = 0; i < images.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("status", status);
                cv.put("img_path", images.get(i));
                if (images.get(i) != null && images.get(i).length() > 0) {
                    // the page index is the three characters after the last '/'
                    int s = images.get(i).lastIndexOf('/') + 1;
                    int e = s + 3;
                    if (s >= 0 && e >= 0) {
                        // Example: ".../003.jpg" gives s at the first '0', substring "003", and
                        // parseInt yields 3, so the leading zeros fall away and the clause becomes
                        // page_index = '3', matching the stored text "3".
                        int index = Integer.parseInt(images.get(i).substring(s, e));
                        String whereClause = "page_index" + " = '" + index + "'";
                        updateRows(tableName, cv, whereClause, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * 替换page对应的大图
     */
    public boolean updatePageImages(int fontId, int modelId, int pageIndex, ArrayList<String> images) {
        // Same file-name parsing and failure behavior as updatePageStatusAndImages, but only
        // img_path is replaced; status is left as it was.
        try {
            String tableName = "tb_font_active_page_info_" + fontId + "_" + modelId + "_" + pageIndex;
            for (int i = 0; i < images.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("img_path", images.get(i));
                if (images.get(i) != null && images.get(i).length() > 0) {
                    int s = images.get(i).lastIndexOf('/') + 1;
                    int e = s + 3;
                    if (s >= 0 && e >= 0) {
                        int index = Integer.parseInt(images.get(i).substring(s, e));
                        String whereClause = "page_index" + " = '" + index + "'";
                        updateRows(tableName, cv, whereClause, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Sets status on the page-info row whose page_index text equals index exactly, so "03" would
     * not match a stored "3". Returns true whether or not the update succeeded.
     */
    public boolean updatePageStatusByIndex(int fontId, int modelId, int pageIndex, int status, String index) {
        try {

            String tableName = "tb_font_active_page_info_" + fontId + "_" + modelId + "_" + pageIndex;
            ContentValues cv = new ContentValues();
            cv.put("status", status);
            getWritableDatabase().update(tableName, cv, "page_index" + " = ?",
                    new String[]{String.valueOf(index)});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 事务方式批量修改值
     * Returns true once the batch is marked successful, false when it failed and rolled back.
     */
    public boolean markCharsWritten(int fontId, int modelId, int pageIndex, ArrayList<String> codes,
                                 int val, ArrayList<String> imgUrl, Handler mHandler) {
        // Updates each code's row inside one transaction: written gets val, status gets 0 for val
        // 0 or 3 otherwise, update_time gets the current milliseconds, and img_url gets the entry
        // at the same position when imgUrl is non-empty. imgUrl must then hold at least as many
        // entries as codes; a shorter list throws, the batch rolls back and false is returned.
        // Codes are uppercased with Locale.US before matching.
        String tableName = "tb_font_acitve_" + fontId + "_" + modelId + "_" + pageIndex;

        // One ContentValues serves every code; each pass overwrites the same keys, so no value
        // from an earlier code survives into the next update.
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = getWritableDatabase();
        boolean done = false;
        try {
            db.beginTransaction();
            for (int i = 0; i < codes.size(); i++) {
                cv.put("written", val);
                if (val == 0) {
                    cv.put("status", 0);
                } else {
                    cv.put("status", 3);

                }
                if (imgUrl != null && imgUrl.size() > 0) {
                    cv.put("img_url", imgUrl.get(i));
                }
                // A long put into the TEXT column update_time is stored as its decimal text, the
                // same form saveMovablePages writes.
                cv.put("update_time", System.currentTimeMillis());

                db.update(tableName,
                        cv,
                        "code" + " = ?",
                        new String[]{codes.get(i).toUpperCase(Locale.US)});

            }

            db.setTransactionSuccessful();
            done = true;

            // 清除缓存;
            ImageLoader.getInstance().clearDiscCache();
            // Both of Universal Image Loader's caches are cleared only after the batch is marked
            // successful; if clearing throws, done is already true and endTransaction still
            // commits.
            ImageLoader.getInstance().clearMemoryCache();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return done;
    }

    /**
     * Synchronized like the helper's own writes, because the transaction opened here is held
     * while setWrittenState takes the helper's lock.
     */
    public synchronized boolean markCodesDone(int mFontId, int modelId, int pageIndex, ArrayList<String> chars_unicodes, String tag) {

        // Turns each non-empty entry into a code of at least four uppercase hex digits and
        // remembers the entry itself, then clears the page's written flags and marks only those
        // codes written. Without processing mode each entry is a decimal string, e.g. "20320"
        // becomes "4F60"; values above 0xFFFF grow longer, e.g. 131072 becomes "20000". Null or
        // empty entries are skipped. The result is what markCharsWritten returned, or false if
        // anything threw.
        boolean done = false;
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            ArrayList<String> codes = new ArrayList<String>();
            ArrayList<String> urls = new ArrayList<String>();
            for (int i = 0; i < chars_unicodes.size(); i++) {

                if (chars_unicodes.get(i) != null && chars_unicodes.get(i).length() > 0) {

                    String hexCode;
                    // AppConstants.isProcessing is read per entry, so it decides for each entry
                    // whether to parse a url or a plain decimal number.
                    if (AppConstants.isProcessing) {
                        // the decimal char code is the file name of the url, before the query string
                        String webP = chars_unicodes.get(i).substring(0, chars_unicodes.get(i).indexOf("?"));
                        // Example: ".../20320.webp?v=1" gives "20320", and %04X turns it into
                        // "4F60". An entry without '?' or '.' throws, so nothing is updated and
                        // false is returned.
                        String chU8Code = webP.substring(webP.lastIndexOf("/") + 1, webP.lastIndexOf("."));
                        int chCode = Integer.valueOf(chU8Code);

                        hexCode = String.format("%04X", chCode);
                    } else {
                        // A non-numeric entry throws here, before any row is touched, and the
                        // method returns false.
                        hexCode = String.format("%04X", Integer.valueOf(chars_unicodes.get(i)));
                    }

                    codes.add(hexCode);
                    // The full entry, query string included, is kept so it can be stored as the
                    // row's img_url.
                    urls.add(chars_unicodes.get(i));
                }
            }

            // Clearing every row on the page first means that afterwards only the codes listed
            // here are marked written. The clear and the marking run inside this transaction, so
            // a marking that fails ends its nested transaction unsuccessful and the clear rolls
            // back with it.
            setWrittenState(mFontId, modelId, pageIndex, 0);
            if (AppConstants.isProcessing) {
                // The urls kept alongside codes are passed as the image list and read by
                // position i against codes.
                done = markCharsWritten(mFontId, modelId, pageIndex, codes, 1, urls, null);

                // Runs only in processing mode and after the marking, whatever markCharsWritten
                // returned.
                PersonalFontConfig.getInstance().setCameraSmallPicFailureTime(mFontId, modelId, tag);
            } else {
                done = markCharsWritten(mFontId, modelId, pageIndex, codes, 1, null, null);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            done = false;
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return done;
    }

    /**
     * Counts sqlite_master rows of type table with the trimmed name. A null name gives false
     * without touching the database, and any exception is swallowed silently and also gives false.
     */
    public boolean tableExists(String tableName) {
        if (tableName == null) return false;

        boolean ret = false;
        try {
            SQLiteDatabase db = getReadableDatabase();
            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
            Cursor cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    ret = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Creates the per-font table with the same columns in the same order as createFontTable,
     * without dropping an existing one, then copies every template row with select *, which maps
     * columns by position. index_num values are copied too, so a second copy into the same target
     * collides on the primary key, the insert statement aborts and false is returned while the
     * first copy stays.
     */
    public boolean copyFontTable(String tableName, int templateId) {

        boolean flag = true;
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            StringBuffer tableSql = new StringBuffer();
            tableSql.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
                    .append(" (").append("index_num")
                    .append(" integer PRIMARY KEY AUTOINCREMENT , ")
                    .append("fontchar")
                    .append(" TEXT not null, ")
                    .append("code")
                    .append(" TEXT not null, ")
                    .append("pinyin")
                    .append(" TEXT not null, ")
                    .append("fontId")
                    .append(" integer, ")
                    .append("img_url")
                    .append(" TEXT, ")
                    .append("shengdiao")
                    .append(" integer, ")
                    .append("category")
                    .append(" integer, ")
                    .append("written")
                    .append(" integer, ")
                    .append("status")
                    .append(" integer, ")
                    .append("page_num")
                    .append(" integer, ")
                    .append("update_time")
                    .append(" TEXT); ");
            db.execSQL(tableSql.toString());

            tableSql = new StringBuffer();
            tableSql.append("insert into " + tableName
                    + " select * from tb_acitve_" + templateId + "");

            db.execSQL(tableSql.toString());

        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }

        return flag;

    }

    /**
     * Same pattern for page-info rows. The page table has no key, so copying twice into the same
     * target duplicates every page row and still returns true.
     */
    public boolean copyPageTable(String tableName, int templateId) {

        boolean flag = true;
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            StringBuffer tableSql = new StringBuffer();
            tableSql.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
                    .append(" (")
                    .append("page_index")
                    .append(" TEXT not null, ")
                    .append("img_path")
                    .append(" TEXT, ")
                    .append("category")
                    .append(" integer, ")
                    .append("chars")
                    .append(" TEXT not null, ")
                    .append("status")
                    .append(" integer, ")
                    .append("date")
                    .append(" TEXT  ); ");

            db.execSQL(tableSql.toString());

            tableSql = new StringBuffer();
            tableSql.append("insert into " + tableName
                    + " select * from tb_active_page_info_" + templateId + "");

            db.execSQL(tableSql.toString());

        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }

        return flag;

    }

    /**
     * For each page, saves the page-info row and then one bean per character of content, pairing
     * characters by position with the underscore-separated unicode and pinyin lists. Example:
     * content "你好", unicode "4F60_597D" and pinyin "ni_hao" give beans ("你","4F60","ni") and
     * ("好","597D","hao"), each with category 3, written 0 and status 0. It stops with false at the
     * first failed save, leaving earlier pages stored. A unicode or pinyin list with fewer parts
     * than content characters throws out of this method, as nothing here catches it.
     */
    public boolean saveMovablePages(List<MovableCodePage> pages) {

        if (pages == null || pages.size() <= 0) {
            return false;
        }

        for (int i = 0; i < pages.size(); i++) {

            MovableCodePage page = pages.get(i);

            int index = page.page;
            String chars = page.content;

            int templateId = page.model_id;
            if (!FontDbHelper2.getInstance().savePageInfo(templateId,
                    index, chars)) {

                return false;
            }

            List<FontSingleBean> lb_chars = new ArrayList<FontSingleBean>();
            String uns[] = page.unicode.split("_");
            String pys[] = page.pinyin.split("_");
            char[] cs = page.content.toCharArray();

            for (int j = 0; j < cs.length; j++) {

                FontSingleBean fb = new FontSingleBean();
                fb.fontchar = cs[j] + "";
                fb.category = 3;
                fb.code = uns[j];
                fb.page_num = index;
                fb.shengdiao = 1;
                fb.written = 0;
                fb.status = 0;
                fb.pinyin = pys[j];
                fb.update_time = System.currentTimeMillis() + "";
                lb_chars.add(fb);
            }
            if (!FontDbHelper2.getInstance().saveFontChars(lb_chars,
                    templateId)) {

                return false;
            }

        }

        return true;
    }

    /**
     * Returns the chars value of every template page row in cursor order; a missing table leaves
     * the list empty.
     */
    public ArrayList<String> getPageChars(int templateId) {

        ArrayList<String> items = new ArrayList<String>();
        String tableName = "tb_active_page_info_" + templateId + "";

        Cursor c = null;
        try {
            String sql = "select chars from "
                    + tableName;
            c = this.getReadableDatabase().rawQuery(sql, null);

            if (c != null && c.getCount() > 0) {

                c.moveToFirst();
                do {
                    items.add(c.getString(0));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
        return items;

    }

    /**
     * Builds one PageItem per row by column position, so the result depends on the column order of
     * createPageTable and copyPageTable. A missing table gives an empty list.
     */
    public ArrayList<PageItem> getPageInfos(int mFontId, int modelId, int pageIndex) {

        ArrayList<PageItem> items = new ArrayList<PageItem>();
        String tableName = "tb_font_active_page_info_" + mFontId + "_" + modelId + "_" + pageIndex;

        Cursor c = null;
        try {
            c = this.query2(tableName, null, null, null);

            if (c != null && c.getCount() > 0) {

                c.moveToFirst();
                do {
                    PageItem item = new PageItem(c.getString(0),
                            c.getString(1), c.getInt(2), c.getString(3),
                            c.getInt(4), c.getString(5));
                    items.add(item);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
        return items;

    }


    /**
     * Reads the page total N as the row count of the template page table, then asks the font's
     * page-info table for each page 1..N and adds its status, or 0 when the page has no row.
     * Example: three template rows and only page 1 stored with status 2 give [2, 0, 0]. A query
     * that throws part way returns the statuses gathered so far; a missing font table yields an
     * empty list.
     */
    public List<Integer> getPageStatuses(int mFontId, int mModelId, int templateId) {
        List<Integer> statu = new ArrayList<Integer>();
        SQLiteDatabase db = getReadableDatabase();
        String tableName = "tb_active_page_info_" + templateId;
        String fontTableName = "tb_font_active_page_info_" + mFontId + "_" + mModelId + "_" + templateId;
        Cursor cur = null;
        try {
            String sql = "select count(*) from " + tableName;
            cur = db.rawQuery(sql, null);

            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                int pageTotal = cur.getInt(0);

                // index 从1 开始计数
                for (int i = 1; i <= pageTotal; i++) {
                    // Pages are asked for only by number 1..N, so a page stored under a number
                    // above the row count is never read.
                    sql = "select status from "
                            + fontTableName + " where page_index = '"
                            + i + "'";
                    // The previous cursor is closed before the variable is reused; the finally
                    // block closes only the last one.
                    cur.close();
                    cur = db.rawQuery(sql, null);
                    if (cur != null && cur.getCount() > 0) {
                        cur.moveToFirst();
                        statu.add(new Integer(cur.getInt(0)));
                    } else {
                        statu.add(new Integer(0));
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }
        return statu;
    }

    /**
     * Returns one FontInfo per character row in cursor order, empty when the table is missing.
     * page and index fill the second and third number slots of the table name, where the other
     * char methods put the model and page.
     */
    public ArrayList<FontInfo> getFontCharRecords(int mFontId, int page, int index) {
        ArrayList<FontInfo> items = new ArrayList<FontInfo>();
        String tableName = "tb_font_acitve_" + mFontId + "_" + page + "_" + index;

        Cursor c = null;
        try {

            c = this.query2(tableName, null, null, null);

            if (c != null && c.getCount() > 0) {

                c.moveToFirst();
                do {
                    // columns: 2 code, 1 fontchar, 4 fontId, 7 category, 8 written, 10 page_num.
                    // The page goes in the height slot, as the other char readers put it.
                    FontInfo item = new FontInfo(
                            c.getString(2),
                            c.getString(1),
                            c.getString(4),
                            c.getInt(7),
                            c.getInt(8),
                            c.getInt(10));
                    items.add(item);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
        return items;
    }

    /**
     * The count of rows whose written is 1, taken from the cursor size; 0 when none match or the
     * table is missing.
     */
    public int countWritten(int mFontId, int modelId, int pageIndex) {

        int ret = 0;

        String tableName = "tb_font_acitve_" + mFontId + "_" + modelId + "_" + pageIndex;

        Cursor c = null;
        try {
            c = this.query2(tableName, null, "written =1 ", null);

            if (c != null && c.getCount() > 0) {
                ret = c.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (c != null) c.close();
        }
        return ret;
    }

    /**
     * Like countWritten but only rows that also have category 4.
     */
    public int countWrittenCategory4(int mFontId, int modelId, int pageIndex) {

        int ret = 0;

        String tableName = "tb_font_acitve_" + mFontId + "_" + modelId + "_" + pageIndex;

        Cursor c = null;
        try {
            c = this.query2(tableName, null, "written=1 and category=4 ",
                    null);

            if (c != null) {
                ret = c.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (c != null) c.close();
        }
        return ret;
    }

    /**
     * Parsing pageNum and turning it back into text makes "003" look up "3", the form saved page
     * indexes take. A non-numeric pageNum throws inside the try, and the method returns null, as
     * it does when no row matches.
     */
    public PageItem getPageInfo(int mFontId, int mModelId, int pageIndex,
                                String pageNum) {
        String tableName = "tb_font_active_page_info_" + mFontId + "_" + mModelId + "_" + pageIndex;
        PageItem item = null;

        Cursor c = null;
        try {

            c = this.query2(tableName, null,
                    "page_index=? ",
                    new String[]{Integer.parseInt(pageNum) + ""});

            if (c != null && c.getCount() > 0) {

                c.moveToFirst();

                item = new PageItem(c.getString(0),
                        c.getString(1), c.getInt(2), c.getString(3),
                        c.getInt(4), c.getString(5));

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
        return item;

    }

    /**
     * Here pageIndex names both the template page table and the last part of the font table. For
     * each page i from 1 to the template row count it counts rows with page_num = i whose written
     * is not 1. Rows with a null written are not counted, because null != 1 is not true in SQL.
     * Example: page 1 holding five rows, two written, gives 3 as the first entry.
     */
    public ArrayList<Integer> getUnwrittenCounts(int mFontId, int modelId, int pageIndex) {
        ArrayList<Integer> count = new ArrayList<Integer>();
        SQLiteDatabase db = getReadableDatabase();
        String tableName = "tb_active_page_info_" + pageIndex;
        String fontTableName = "tb_font_acitve_" + mFontId + "_" + modelId + "_" + pageIndex;
        String sql;
        Cursor cur = null;
        try {
            sql = "select count(*) from " + tableName;
            cur = db.rawQuery(sql, null);

            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                int pageTotal = cur.getInt(0);

                // index 从1 开始计数
                for (int i = 1; i <= pageTotal; i++) {
                    sql = "select count(*) from " + fontTableName
                            + " where written!=1 and page_num ="
                            + i;
                    cur.close();
                    cur = db.rawQuery(sql, null);
                    if (cur != null && cur.getCount() > 0) {
                        cur.moveToFirst();
                        count.add(new Integer(cur.getInt(0)));
                    } else {
                        count.add(new Integer(0));
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }
        return count;
    }

    /**
     * Returns the row count of the font's page-info table, 0 included; the name puts i before
     * modelId.
     */
    public int getPageTotal(int fontId, int modelId, int i) {

        SQLiteDatabase db = getReadableDatabase();
        String cur_table = "tb_font_active_page_info_" + fontId + "_" + i + "_" + modelId;
        Cursor cur = null;
        try {
            String sql = "select count(*) from " + cur_table;
            cur = db.rawQuery(sql, null);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                return cur.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }

        // A count(*) query always yields one row, so this default is reached only when the query
        // throws, for example when the table does not exist.
        return 3; // 默认3页;

    }

    /**
     * Checks each code for a row with written 1 and that code, and returns how many codes had
     * none. Example: three codes with two written returns 1. Codes are compared exactly as passed,
     * with no case change, and a repeated code is checked each time it appears. An exception part
     * way returns the size minus the matches found so far; a missing table returns codes.size().
     */
    public int countUnwritten(int mFontId, int modelId, int pageIndex, ArrayList<String> codes) {

        int ret = 0;

        String tableName = "tb_font_acitve_" + mFontId + "_" + modelId + "_" + pageIndex;

        Cursor c = null;
        try {

            for (int i = 0; i < codes.size(); i++) {

                c = this.query2(tableName, null, "written =? and code=?",
                        new String[]{"1"/* written */, codes.get(i)/* code */});

                if (c != null && c.getCount() > 0) {
                    ret++;
                }
                if (c != null) c.close();

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (c != null) c.close();
        }

        return codes.size() - ret;
    }

}
