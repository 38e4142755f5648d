/*
 * Stores and reads downloaded fonts in table tb_font_local, one row per FontItem. Every read goes
 * through readFontItem and every write through fillContentValues, which keep the column names and
 * FontItem fields in step. Queries, inserts, updates, deletes and counts go to the base helper's
 * queryOrdered, insert, updateRows, deleteRows and countRows. Rows are found by download user id
 * and font id, and lists come newest download first. The table has to exist for these calls to
 * succeed; recreateLocalFontTable is the code here that creates it, and it erases existing rows.
 */
package com.dalnezo.makefont.createrttf.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.util.NumberUtils;

import java.util.ArrayList;

/**
 * 已下载的字体 操作类
 *
 */
public class LocalFontDb extends FontDbHelper
{

	/** 表名 */
	final static String TABLE_LOCAL_FONT = "tb_font_local";

	/** 下载该字库的用户 */
	 final static String DOWNLOAD_USER_ID = "download_user_id";
	/** 创作者的id */
	final static String CREATE_USER_ID = "create_user_id";
	/** 字库id */
	private final static String FONT_ID = "font_id";
	/** 字体文件下载本地路径 */
	private final static String FONT_LOCAL_PATH = "font_local_path";
	/** 下载时间 */
	private final static String FONT_DOWNLOAD_TIME = "font_download_time";
	/** zip包下载地址 */
	private final static String FONT_ZIP_URL = "font_zip_url";
	/** zip包大小 */
	private final static String FONT_ZIP_SIZE = "font_zip_size";
	/** 字体文件下载地址 */
	private final static String FONT_FILE_URL = "font_file_url";
	/** 字体文件大小 */
	private final static String FONT_FILE_SIZE = "font_file_size";
	/** 字体更新时间 */
	private final static String FONT_UPDATE_TIME = "font_update_time";

	/** 字库作者姓名 */
	final static String CREATE_USER_NAME = "create_user_name";

	/** 字库级别 */
	final static String FONT_LEVEL_STATE = "font_level_state";

	/** 字库文档类型 */
	final static String FONT_DOCTYPE = "font_doc_id";

	/** 字库关联活动id */
	final static String FONT_ACT_ID = "font_act_id";

	/** 字库关联活动名称 */
	final static String FONT_ACT_NAME ="font_act_name";

	/** 手写体类型 */
    final static String FONT_STYLE ="font_style";

    /**
     * Last column in recreateLocalFontTable's schema.
     */
    final static String FONT_NAME = "font_name";

	/**
	 * Private so getInstance is the only way to obtain one.
	 */
	private LocalFontDb()
	{

	}


	/**
	 * Creates the instance lazily under a lock on the string literal "DbFontTool", so two threads
	 * calling at once still get the same object.
	 */
	public static LocalFontDb getInstance()
	{
		synchronized ("DbFontTool")
		{
			if (instance == null)
				instance = new LocalFontDb();
			return instance;
		}
	}
	/**
	 * Stays null until the first getInstance call.
	 */
	private static LocalFontDb instance = null;

	/**
	 * Looks up each column by name; if one is missing, getColumnIndex returns -1 and the typed
	 * getter throws, which the calling query catches, so that row yields no FontItem. FONT_ID is
	 * read as int and turned back into a string: a stored "12" comes back as "12". The zip URL
	 * column fills ttfPath, matching fillContentValues; FONT_LOCAL_PATH is not read back.
	 */
	private static void readFontItem(FontItem fontInfo, Cursor cursor)
	{
		fontInfo.downloadUserId = cursor.getString(cursor.getColumnIndex(DOWNLOAD_USER_ID));
		fontInfo.userId = cursor.getString(cursor.getColumnIndex(CREATE_USER_ID));
		fontInfo.fontId = cursor.getInt(cursor.getColumnIndex(FONT_ID)) + "";
		fontInfo.fontDownloadTime = cursor.getLong(cursor.getColumnIndex(FONT_DOWNLOAD_TIME));
		fontInfo.ttfPath = cursor.getString(cursor.getColumnIndex(FONT_ZIP_URL));
		fontInfo.fontZipSize = cursor.getLong(cursor.getColumnIndex(FONT_ZIP_SIZE));
		fontInfo.fontFileUrl = cursor.getString(cursor.getColumnIndex(FONT_FILE_URL));
		fontInfo.fontFileSize = cursor.getLong(cursor.getColumnIndex(FONT_FILE_SIZE));
		long localFontUpdateDate = cursor.getLong(cursor.getColumnIndex(FONT_UPDATE_TIME));

		// Stored update time goes to setLocalTTFUpdateDate, while fillContentValues writes it from
		// getTTFUpdateDate, so the value leaves and returns through different accessors.
		fontInfo.setLocalTTFUpdateDate(localFontUpdateDate);
		fontInfo.userName = cursor.getString(cursor.getColumnIndex(CREATE_USER_NAME));
		fontInfo.ziku_state = cursor.getString(cursor.getColumnIndex(FONT_LEVEL_STATE));
		fontInfo.docType = cursor.getString(cursor.getColumnIndex(FONT_DOCTYPE));
		fontInfo.actId = cursor.getInt(cursor.getColumnIndex(FONT_ACT_ID));
		fontInfo.actName = cursor.getString(cursor.getColumnIndex(FONT_ACT_NAME));
        fontInfo.ttfType = cursor.getString(cursor.getColumnIndex(FONT_STYLE));

        fontInfo.fontName = cursor.getString(cursor.getColumnIndex(FONT_NAME));


	}



	/**
	 * Fills every column except the autoincrement id and font_name_image_url, so an update
	 * rewrites all mapped columns, including the two key columns.
	 */
	private void fillContentValues(ContentValues values, FontItem fontInfo) {
		values.put(DOWNLOAD_USER_ID, fontInfo.downloadUserId);
		values.put(CREATE_USER_ID, fontInfo.userId);
		// Font id is stored as the int from NumberUtils.parseIntOrZero, not the raw string.
		values.put(FONT_ID, NumberUtils.parseIntOrZero(fontInfo.fontId));

		values.put(FONT_LOCAL_PATH, fontInfo.getDownloadTypefacePath());

		values.put(FONT_DOWNLOAD_TIME, fontInfo.fontDownloadTime);
		values.put(FONT_ZIP_URL, fontInfo.ttfPath);
		values.put(FONT_ZIP_SIZE, fontInfo.fontZipSize);
		values.put(FONT_FILE_URL, fontInfo.fontFileUrl);
		values.put(FONT_FILE_SIZE, fontInfo.fontFileSize);
		values.put(FONT_UPDATE_TIME, fontInfo.getTTFUpdateDate());
		values.put(CREATE_USER_NAME, fontInfo.userName);
		values.put(FONT_LEVEL_STATE, fontInfo.ziku_state);
		values.put(FONT_DOCTYPE, fontInfo.docType);
		values.put(FONT_ACT_ID, fontInfo.actId);
		values.put(FONT_ACT_NAME, fontInfo.actName);
        values.put(FONT_STYLE, fontInfo.ttfType);
        values.put(FONT_NAME, fontInfo.fontName);

        LogUtil.logWarning("zgy","putDatas fontInfo.fontName = "+fontInfo.fontName +"    ttfUpdateDate="+fontInfo.getTTFUpdateDate());

	}

	/**
	 * True only when sqlite_master lists a table with the trimmed name; a null name, a query error
	 * or a zero count give false. Uses db when given, which lets onUpgrade check the database it
	 * is upgrading, and opens a readable database only when db is null.
	 */
	public boolean tableExists(final SQLiteDatabase db, final String tableName) {
		if (tableName == null) {
			return false;
		}
		Cursor cursor  = null;
		boolean result = false;
		try {

			final String sql    = "select count(*) as c from sqlite_master where type ='table' and name =? ";
			SQLiteDatabase mydb = db;
			if(mydb == null)
				mydb = getReadableDatabase();

			cursor = mydb.rawQuery(sql, new String[] {tableName.trim()});
			// count(*) always yields one row, so the count alone decides.
			if (cursor.moveToNext() && cursor.getInt(0) > 0) {
				result = true;
			}
		} catch (final Exception e) {
			LogUtil.logWarning("", e.getMessage());
		} finally {
			if(null != cursor) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Rebuilds tb_font_local with the full current column set, including font_style and font_name,
	 * losing every stored download. Returns true only if both statements ran without an exception.
	 */
	public boolean recreateLocalFontTable() {

		boolean segmentResult = false;

		try {
			StringBuilder localFontTable = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
			localFontTable.append(TABLE_LOCAL_FONT).append(" (").append("id")
						  .append(" integer PRIMARY KEY AUTOINCREMENT, ").append(DOWNLOAD_USER_ID).append(" TEXT not null, ")
						  .append(CREATE_USER_ID).append(" TEXT not null, ").append(FONT_ID).append(" TEXT not null, ")
						  .append("font_name_image_url").append(" TEXT, ")
						  .append(FONT_LOCAL_PATH).append(" TEXT, ").append(FONT_DOWNLOAD_TIME).append(" long not null, ")
						  .append(FONT_ZIP_URL).append(" TEXT, ").append(FONT_ZIP_SIZE).append(" long, ")
						  .append(FONT_FILE_URL).append(" TEXT, ").append(FONT_FILE_SIZE).append(" long, ")
						  .append(FONT_UPDATE_TIME).append(" long, ")
						  .append(CREATE_USER_NAME).append(" TEXT, ").append(FONT_LEVEL_STATE).append(" TEXT, ")
						  .append(FONT_DOCTYPE).append(" TEXT, ").append(FONT_ACT_ID).append(" integer, ")
						  .append(FONT_ACT_NAME).append(" TEXT, ")
						  .append(FONT_STYLE).append(" INTEGER, ")
						  .append(FONT_NAME).append("  TEXT");

			localFontTable.append("); ");

			SQLiteDatabase db = getWritableDatabase();

			// Drop runs before create; with IF NOT EXISTS alone, an older table would survive with
			// its old columns.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCAL_FONT);
			db.execSQL(localFontTable.toString());
			segmentResult = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return segmentResult;
	}

	/**
	 * 删除本地手写体数据
	 */
	public void deleteLocalFont(String createUserId, String fontId) {

		// The first argument is matched against the download user column, not the creator column.
		String whereClause = DOWNLOAD_USER_ID + " =? and " + FONT_ID + "=?";
		String[] whereArgs = new String[] {createUserId, fontId};

		int count = deleteRows(TABLE_LOCAL_FONT, whereClause, whereArgs);
		// -1 from deleteRows is treated as failure and only logged; zero deleted rows is not
		// reported.
		if(count == -1) {
			LogUtil.logWarning("", "deleteLocalFont error");
		}
	}

	/**
	 * 查询所有的已下载的字库 (有可能是其他用户下载的)
	 */
	public ArrayList<FontItem> getAllLocalFonts() {
		ArrayList<FontItem> arrayList = new ArrayList<FontItem>();

		Cursor cursor = null;

		try {
			String selection = null;
			String[] selectionArgs = null;

			String orderBy = FONT_DOWNLOAD_TIME + " DESC";

			// No filter, so rows of every download user are returned; an empty table gives an
			// empty list, and an exception mid-loop returns the items read so far.
			cursor = queryOrdered(TABLE_LOCAL_FONT, null, selection, selectionArgs, orderBy);

			if (cursor.moveToFirst()) {
				for(int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);

					FontItem fontItem = new FontItem();
					readFontItem(fontItem, cursor);
					arrayList.add(fontItem);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		finally {
			if(null != cursor) {
				cursor.close();
			}
		}
		return arrayList;
	}

	/**
	 * 查询已下载的字库
	 */
	public FontItem getLocalFont(String createUserId, String fontId) {

		FontItem fontItem = null;

		Cursor cursor = null;
		try {

			String whereClause = null;
			String[] whereArgs = null;

			String orderBy = null;


			whereClause = DOWNLOAD_USER_ID + " = ? and " + FONT_ID + " = ?";
			whereArgs = new String[] {createUserId, "" +fontId};
			orderBy = FONT_DOWNLOAD_TIME + " DESC";

			cursor = queryOrdered(TABLE_LOCAL_FONT, null, whereClause, whereArgs, orderBy);

			// Null means no match or a query error; when several rows match, only the first, the
			// newest download, is read.
			if (cursor.moveToFirst()) {
				fontItem = new FontItem();
				readFontItem(fontItem, cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return fontItem;
	}

	/**
	 * 查询用户自己创建的已下载的字库
	 */
	public ArrayList<FontItem> getLocalFontsByCreator(String userId) {
		ArrayList<FontItem> arrayList = new ArrayList<FontItem>();

		Cursor cursor = null;

		try {
			// Both columns must equal userId. With userId "7": row (download 7, creator 7) is
			// returned here, (7, 9) only by getLocalFontsByOtherCreator, and (9, 7) by neither.
			String selection = DOWNLOAD_USER_ID + " = ? and " + CREATE_USER_ID + " = ?";
			String[] selectionArgs = new String[]{userId, userId};
			String orderBy = FONT_DOWNLOAD_TIME + " DESC";

			cursor = queryOrdered(TABLE_LOCAL_FONT, null, selection, selectionArgs, orderBy);

			if (cursor.moveToFirst()) {
				for(int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);

					FontItem fontItem = new FontItem();
					readFontItem(fontItem, cursor);
					arrayList.add(fontItem);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		finally {
			if(null != cursor) {
				cursor.close();
			}
		}
		return arrayList;
	}


	/**
	 * 查询其他用户创建的、由该用户下载的字库
	 */
	public ArrayList<FontItem> getLocalFontsByOtherCreator(String userId) {
		ArrayList<FontItem> arrayList = new ArrayList<FontItem>();

		Cursor cursor = null;

		try {
			// Together with getLocalFontsByCreator this splits one user's downloads into two
			// disjoint lists.
			String selection = DOWNLOAD_USER_ID + " = ? and " + CREATE_USER_ID + " != ?";
			String[] selectionArgs = new String[]{userId, userId};
			String orderBy = FONT_DOWNLOAD_TIME + " DESC";

			cursor = queryOrdered(TABLE_LOCAL_FONT, null, selection, selectionArgs, orderBy);

			if (cursor.moveToFirst()) {
				for(int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);

					FontItem fontItem = new FontItem();
					readFontItem(fontItem, cursor);
					arrayList.add(fontItem);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		finally {
			if(null != cursor) {
				cursor.close();
			}
		}
		return arrayList;
	}

	/**
	 * 添加本地下载数据
	 */
	public long insertLocalFont(final FontItem fontInfo) {
		ContentValues values = new ContentValues();
		fillContentValues(values, fontInfo);
		// No existence check, so calling this twice for the same download user and font id stores
		// two rows.
		return insert(TABLE_LOCAL_FONT, values);
	}

	/**
	 * 查询本地是否有该字体。
	 */
	public boolean hasLocalFont(String createUserId, String fontId)
	{
		long number = 0;
		// Any count above zero means present.
		number = countRows(TABLE_LOCAL_FONT, DOWNLOAD_USER_ID
				+ " = ? and " + FONT_ID + " = ?" , new String[] { createUserId, "" + fontId });

		return number > 0 ? true : false;
	}

	/**
	 * 更新本地下载数据
	 */
	public long updateLocalFont(FontItem fontInfo) {

		ContentValues values = new ContentValues();
		fillContentValues(values, fontInfo);

		// Matched by the item's own downloadUserId and fontId; the result is whatever updateRows
		// reports.
		String whereClause = DOWNLOAD_USER_ID + " = ? and " + FONT_ID + " = ?";
		String[] whereArgs = new String[] { fontInfo.downloadUserId, fontInfo.fontId + "" };

		return updateRows(TABLE_LOCAL_FONT, values, whereClause, whereArgs);
	}

}
