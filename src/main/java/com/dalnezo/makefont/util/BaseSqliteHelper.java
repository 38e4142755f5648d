/*
 * Gives subclasses shared helpers for inserting, counting, deleting, updating and querying rows in
 * their SQLite database. Insert, delete and update run one at a time, because they are
 * synchronized on the helper. Each of them runs its statement in its own transaction on the
 * writable database. If anything throws, the stack trace is printed and the caller gets 0 instead
 * of an exception. The three query methods read from the readable database and return an open
 * Cursor, which the caller must close. Subclasses still have to provide SQLiteOpenHelper's
 * onCreate and onUpgrade.
 */
package com.dalnezo.makefont.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

public abstract class BaseSqliteHelper extends SQLiteOpenHelper {
    public BaseSqliteHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    /**
     * Returns the row id from insertWithOnConflict. That call gives -1 when the row is ignored or
     * fails, and 0 is returned only if an exception is thrown first.
     */
    private synchronized long insertWithConflict(String tableName, ContentValues values, int conflictAlgorithm) {
        long result = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            result = db.insertWithOnConflict(tableName, null, values, conflictAlgorithm);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; otherwise it
            // rolls back, so a failed write leaves the table unchanged.
            db.endTransaction();
        }
        return result;
    }

    /**
     * Builds the SQL by pasting tableName and where in as text, while whereArgs fill its ?
     * placeholders. For example, ("font", "id=?", {"3"}) gives "select count(*) from font where
     * id=?". A null or empty where counts every row. Returns 0 if the query throws.
     */
    public long countRows(String tableName, String where, String[] whereArgs) {
        long count = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select count(*) from ").append(tableName);
            if (!TextUtils.isEmpty(where)) {
                sql.append(" where ").append(where);
            }
            count = DatabaseUtils.longForQuery(db, sql.toString(), whereArgs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }

    /**
     * Returns the number of rows removed, or 0 on failure. A null where removes every row in the
     * table.
     */
    public synchronized int deleteRows(String tableName, String where, String[] whereArgs) {
        int rowCount = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            rowCount = db.delete(tableName, where, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return rowCount;
    }

    /**
     * Uses CONFLICT_IGNORE, so a row that breaks a unique constraint is skipped and the existing
     * row is kept.
     */
    public long insert(String tableName, ContentValues values) {
        return insertWithConflict(tableName, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Passes no grouping or ordering, so the row order is whatever SQLite returns.
     */
    public Cursor query2(String table, String[] columns, String where, String[] whereArgs) {
        SQLiteDatabase db = getReadableDatabase();
        return db.query(table, columns, where, whereArgs, null, null, null);
    }

    public Cursor queryOrdered(String table, String[] columns, String where, String[] whereArgs, String orderBy) {
        SQLiteDatabase db = getReadableDatabase();
        return db.query(table, columns, where, whereArgs, null, null, orderBy);
    }

    public Cursor queryFull(String table, String[] columns, String where, String[] whereArgs, String groupBy, String having, String orderBy) {
        SQLiteDatabase db = getReadableDatabase();
        return db.query(table, columns, where, whereArgs, groupBy, having, orderBy);
    }

    /**
     * Returns the number of rows changed, or 0 if the update throws and is rolled back.
     */
    public synchronized int updateRows(String tableName, ContentValues values, String where, String[] whereArgs) {
        int rowCount = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            rowCount = db.update(tableName, values, where, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return rowCount;
    }

}
