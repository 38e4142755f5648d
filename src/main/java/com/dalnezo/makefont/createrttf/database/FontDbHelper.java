/*
 * Opens the app's "handwriting.db" at schema version 3 and defines what is created and migrated in
 * it. createTables only assembles SQL text into the static fields, so onCreate must call it before
 * executing those fields, which stay null until it runs. onCreate then creates five tables: a
 * character sort table, per-character and per-page tables for user-created fonts, and
 * per-character and per-page tables for TTF fonts. The downloaded-font table tb_font_local is not
 * created here. LocalFontDb.recreateLocalFontTable builds it, and onUpgrade only adds its
 * font_style column when moving up from a version below 3.
 */
package com.dalnezo.makefont.createrttf.database;

import android.database.sqlite.SQLiteDatabase;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.util.BaseSqliteHelper;

/**
 * 本应用程序的数据库帮助类。
 *
 */
public class FontDbHelper extends BaseSqliteHelper
{
    /**
     * Static SQL text assigned by createTables; shared by every instance and rebuilt on each call,
     * so the latest call's text is what onCreate executes.
     */
    private static String insertLocalFontSql ;
    private static  String insertFontDownloadSql;
    private static String createFontCharSortSql;
    private static String createTtfCharsInfoSql ;
    private static String createTtfPageInfoSql;
    private static String createUserCreatedFontCharsInfoSql ;
    private static String createUserCreatedFontPageInfoSql ;


    /**
     * Package-private, so instances come from this package, such as the LocalFontDb singleton;
     * passes the application instance, the file name, no cursor factory and version 3, the number
     * onUpgrade's oldVersion check is tied to.
     */
    FontDbHelper()
    {
        super(MainApplication.getInstance2(), "handwriting.db", null, 3);
    }


	/**
	 * Builds statements as strings without touching any database; only what is stored in the
	 * static fields leaves this method.
	 */
	private void createTables(){
        StringBuffer insertuserfont_download           = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
        insertuserfont_download.
                append("tb_fontdownload").append(" (").

                append("_id").
                append(" INTEGER, ").
                append("fontname").
                append(" TEXT, ").
                append("path").
                append(" TEXT, ").
                append("currentsize").
                append(" integer, ").

                append("totalsize").
                append(" integer, ").
                append("date").
                append(" long, ").
                append("userid").
                append(" integer, ").
                append("state").
                append(" integer, primary key (").
                append("_id").
                append(", ").
                append("userid").
                append(")); ");


        StringBuffer insertuserfont_local           = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
        insertuserfont_local.
                append("tb_localfont").append(" (").
                append("_id").append(" INTEGER, ").
                append("fontname").append(" TEXT not null, ").
                append("selected").append(" integer, ").
                append("userid").append(" integer, ").
                append("brush_type").append(" TEXT not null, ").
                append("brush_width").append(" TEXT not null, ").
                append("file_name").append(" TEXT not null, ").
                append("pic_file_name").append(" TEXT not null, ").
                append("font_pressmode").append(" TEXT not null, ").
                append("completetime").append(" long, ").
                append("primary key (").
                append("_id").
                append(", ").
                append("userid").
                append(")); ");


        StringBuffer wantfont           = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
        wantfont.
                append("tb_wantfont").append(" (").
                append("_id").append(" INTEGER, ").
                append("userid").
                append(" integer, primary key (").
                append("_id").
                append(", ").
                append("userid").
                append(")); ");

		// Four required text columns and no key, so identical rows are accepted.
		StringBuffer fontcharsort           = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
		fontcharsort.
				append("tb_fontcharsort").append(" (").
				append("code").
				append(" TEXT not null, ").
				append("fontchar").
				append(" TEXT not null, ").
				append("pinyin").
				append(" TEXT not null, ").
				append("shengdiao").
				append(" TEXT not null); ");

		createFontCharSortSql = fontcharsort.toString();

        // The current user id is read from UserSession at this moment and pasted into the SQL
        // text, so the row it describes belongs to whoever is signed in when createTables runs.
        insertLocalFontSql = new StringBuffer("INSERT INTO ").append("tb_localfont").
                append(" ( ").
                append("_id"+ ", ").
                append("fontname"+ ", ").
                append("selected"+ ", ").
                append("userid"+ ", ").
                append("brush_type"+ ", ").
                append("brush_width"+ ", ").

                append("file_name"+ ", ").
                append("pic_file_name"+ ", ").
                append("font_pressmode"+ ", ").
                append("completetime").
                append(")").

                append(" values ( ").
                append("3, \"静蕾体\", 1, " + UserSession.getInstance().getUserId() + ", 1, 12, ").
                append("\"FZJLJW.TTF\", ").

                append("\"fzjl.png\", ").
                append("\"0\", ").
                append("1442048400000);").toString();

        LogUtil.logWarning("DbHelper",insertLocalFontSql);


        // Same pattern for the download table: user id captured at build time, currentsize and
        // totalsize 0, and an empty path.
        insertFontDownloadSql = new StringBuffer("INSERT INTO ").append("tb_fontdownload").
                append(" ( ").
                append("_id"+ ", ").
                append("fontname"+ ", ").
                append("currentsize"+ ", ").
                append("totalsize"+ ", ").

                append("state"+ ", ").
                append("path"+ ", ").
                append("date"+ ", ").
                append("userid").

                append(")").

                append(" values ( ").
                append("3, \"静蕾体\", 0, 0, 2,").
                append("\"\", ").
                append("1442048400000, ").
                append(UserSession.getInstance().getUserId() + ");").toString();

        LogUtil.logWarning("DbHelper",insertFontDownloadSql);


        // Primary key on code alone, so a second row with the same character code is rejected;
        // update_time is declared long, which SQLite gives NUMERIC affinity because that type name
        // matches none of its typed patterns.
        StringBuffer sb_usercreatedfontcharsinfo           = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
        sb_usercreatedfontcharsinfo.
                append("tb_usercreatedfontcharsinfo").append(" (").
                append("code").
                append(" TEXT not null, ").
                append("fontchar").
                append(" TEXT not null, ").
                append("pinyin").
                append(" TEXT not null, ").
                append("shengdiao").
                append(" TEXT not null, ").
                append("category").
                append(" integer, ").
                append("written").
                append(" integer, ").
                append("status").
                append(" integer, ").
                append("page_num").
                append(" integer, ").
                append("img_url").
                append(" TEXT, ").
                append("update_time"). //字的修改时间
                append(" long, ").


                append("primary key (").
                append("code").
                append(")); ");



        createUserCreatedFontCharsInfoSql = sb_usercreatedfontcharsinfo.toString();




        StringBuffer grzk_download           = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
        grzk_download.
                append("tb_GRZK_download").append(" (").
                append("userid").
                append(" integer, ").
                append("_id").
                append(" INTEGER, ").
                append("path").
                append(" TEXT, ").
                append("currentsize").
                append(" integer, ").

                append("totalsize").
                append(" integer, ").
                append("date").
                append(" long, ").
                append("state").
                append(" integer, primary key (").
                append("userid").
                append(", ").
                append("_id").
                append(")); ");


        //用户创建字体 每页的信息
        StringBuffer sb_usercreatedfont_page_info           = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
        // No primary key, so one page_index can be stored more than once; page_index and date are
        // TEXT, so they compare as strings, e.g. "10" orders before "9".
        sb_usercreatedfont_page_info.
                append("tb_usercreatedfont_page_info").append(" (").

                append("page_index").
                append(" TEXT not null, ").

                append("img_path").
                append(" TEXT, ").

                append("category").
                append(" integer, ").

                append("chars").
                append(" TEXT not null, ").

                append("status").
                append(" integer, ").

                append("date").
                append(" TEXT not null ); ");

        createUserCreatedFontPageInfoSql = sb_usercreatedfont_page_info.toString();


        //tb_ttf_chars_info 字库的每个字信息
        StringBuffer sttfcharsinfo           = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
        // Unlike the user-created table, the key is an autoincrement index_num rather than code,
        // so one code may appear in several rows, each with its own increasing index.
        sttfcharsinfo.
                append("tb_ttf_chars_info").append(" (").
                append("index_num").
                append(" integer PRIMARY KEY AUTOINCREMENT, ").
                append("code").
                append(" TEXT not null, ").
                append("fontchar").
                append(" TEXT not null, ").
                append("pinyin").
                append(" TEXT not null, ").
                append("shengdiao").
                append(" TEXT not null, ").
                append("category").
                append(" integer, ").
                append("written").
                append(" integer, ").
                append("status").
                append(" integer, ").
                append("page_num").
                append(" integer, ").
                append("img_url").
                append(" TEXT, ").
                append("update_time"). //字的修改时间
                append(" long ); ");


        createTtfCharsInfoSql = sttfcharsinfo.toString();

        //tb_ttf_page_info 每页的信息
        StringBuffer stb_ttf_page_info           = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
        // Same layout as the user-created page table.
        stb_ttf_page_info.
                append("tb_ttf_page_info").append(" (").

                append("page_index").
                append(" TEXT not null, ").

                append("img_path").
                append(" TEXT, ").

                append("category").
                append(" integer, ").

                append("chars").
                append(" TEXT not null, ").

                append("status").
                append(" integer, ").

                append("date").
                append(" TEXT not null ); ");

        createTtfPageInfoSql = stb_ttf_page_info.toString();
	}

	@Override
    public void onCreate(SQLiteDatabase database)
    {
        // Must come first: it assigns the static SQL fields executed below, and execSQL on a field
        // still null would fail.
        createTables();//create others table

		// Each statement uses IF NOT EXISTS, so an existing table keeps its columns and rows.
		database.execSQL(createFontCharSortSql); // create tables;

        database.execSQL(createUserCreatedFontCharsInfoSql);
        database.execSQL(createUserCreatedFontPageInfoSql);
        database.execSQL(createTtfCharsInfoSql);//字库的每个字信息
        database.execSQL(createTtfPageInfoSql);//字库的每页信息
        LogUtil.logWarning("DbHelper","onCreate");


    }



    /**
     * Only one step exists. From 2 to 3 with tb_font_local present, the ALTER runs; from 3 to 4 it
     * is skipped; from 1 to 3 with no such table it is also skipped, and font_style arrives when
     * recreateLocalFontTable builds the table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        try {
            LogUtil.logWarning("DbHelper", "数据库升级  old version=" + oldVersion + "   new version=" + newVersion);
            //升级tb_font_local 表，增加 font_style 字段
            if (oldVersion < 3 && LocalFontDb.getInstance().tableExists(db, LocalFontDb.TABLE_LOCAL_FONT) == true) {
                // db is passed to tableExists so the check runs on the database being upgraded,
                // and the existence test keeps the ALTER off a missing table.
                db.execSQL("Alter table " + LocalFontDb.TABLE_LOCAL_FONT + " add column " + LocalFontDb.FONT_STYLE + " INTEGER ");
                LogUtil.logWarning("DbHelper", "数据库升级  " + LocalFontDb.TABLE_LOCAL_FONT + " 表，增加 " + "FONT_STYLE" + " 字段");
            }

        } catch (Exception e) {

            // Any failure, such as the column already existing, is printed and swallowed, so
            // onUpgrade returns normally either way.
            e.printStackTrace();
        }
    }
}
