/*
 * Keeps one SQLite database file for the whole app through a synchronized singleton. onCreate and
 * onUpgrade do nothing, so tables exist only after a caller passes its create statement to open,
 * and every other method works on the database that open stored.
 */
package com.pelvafen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作,所有表共用一个数据库。表由使用者通过open传入的建表语句创建。
 */
public class BaseDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "base.db";
    private static BaseDBHelper instance;
    private SQLiteDatabase db;

    private BaseDBHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized BaseDBHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, not the caller's.
            instance = new BaseDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 打开数据库并执行建表语句
     */
    public void open(String createSql) {
        // open must run before the other methods, since db stays null until this line.
        db = getWritableDatabase();
        // The statement runs on every open, so a plain CREATE TABLE would fail once the table
        // exists.
        db.execSQL(createSql);
    }

    public void insert(ContentValues values, String table) {
        db.insert(table, null, values);
    }

    public void deleteById(String table, int id) {
        // Rows are matched on the "_id" column.
        db.delete(table, "_id=?", new String[]{String.valueOf(id)});
    }

    public void deleteByKey(String whereClause, String whereArg, String table) {
        db.delete(table, whereClause, new String[]{whereArg});
    }

    public void clear(String table) {
        db.delete(table, null, null);
    }

    public void update(String sql, String[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public Cursor query(String table) {
        return db.query(table, null, null, null, null, null, null);
    }

    public Cursor excuteSql(String sql, String[] selectionArgs) {
        // The caller must close the returned cursor.
        return db.rawQuery(sql, selectionArgs);
    }
}
