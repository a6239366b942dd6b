/*
 * Keeps app messages in a local SQLite table named message, through the database helper from
 * BaseDBHelper.getInstance. The constructor makes sure the table exists. New rows are stored as
 * unread (is_read 0), updateRead sets the flag to 1, and isHasNews reports whether any unread row
 * remains. queryAll lists rows newest first, and delete and clear remove one row or every row.
 */
package com.ixtalix.poverty.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.pelvafen.BaseDBHelper;
import com.ixtalix.poverty.bean.MMessage;

import java.util.ArrayList;
import java.util.List;

/** 消息
 */
public class MessageHelper {

    private BaseDBHelper helper;
    /**
     * _id is autoincrement, so newer rows get larger ids, and the "order by _id desc" queries rely
     * on that to put the newest message first.
     */
    private String create_sql = "create table if not exists message(_id integer primary key autoincrement, message text, time text, title text, extend text, is_read integer)";
    private String TABEL = "message";
    public MessageHelper(Context context) {
        helper = BaseDBHelper.getInstance(context);
        // Runs the create statement before any other method touches the table. Thanks to "if not
        // exists", building several helpers is harmless.
        helper.open(create_sql);
    }

    public void insert(MMessage mMessage) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", mMessage.title);
        contentValues.put("time", mMessage.time);
        contentValues.put("message", mMessage.content);
        contentValues.put("extend", mMessage.extend);
        // Every inserted message starts unread, whatever the passed MMessage holds.
        contentValues.put("is_read", 0);
        helper.insert(contentValues, TABEL);
    }

    public void delete(int id) {
        helper.deleteById(TABEL, id);
    }

    /**
     * 查询表中所有数据
     */
    public List<MMessage> queryAll(int page, int rows) {

        String sql = "select * from message order by _id desc";
        Cursor cursor = helper.excuteSql(sql, null);
        List<MMessage> messages = new ArrayList<>();
        while (cursor.moveToNext()) {
            MMessage mMessage = new MMessage();
            // _id is read as a string because updateRead later binds it back as a string argument.
            mMessage.messageId = cursor.getString(cursor.getColumnIndex("_id"));
            mMessage.title = cursor.getString(cursor.getColumnIndex("title"));
            mMessage.time = cursor.getString(cursor.getColumnIndex("time"));
            mMessage.content = cursor.getString(cursor.getColumnIndex("message"));
            mMessage.isRead = cursor.getInt(cursor.getColumnIndex("is_read"));
            messages.add(mMessage);
        }
        // The cursor is closed only after the loop has copied every row into plain MMessage
        // objects.
        cursor.close();
        return messages;
    }

    /**
     * Scans rows newest first and stops at the first one with is_read 0, closing the cursor before
     * the early return. An empty table or an all-read table gives false.
     */
    public boolean isHasNews() {
        String sql = "select * from message order by _id desc";
        Cursor cursor = helper.excuteSql(sql, null);
        while (cursor.moveToNext()) {
            int isRead= cursor.getInt(cursor.getColumnIndex("is_read"));
            if (isRead == 0) {
                cursor.close();
                return true;
            }
        }
        cursor.close();
       return false;
    }

    /**
     * 标记为已读
     * */
    public void updateRead(String id) {
        String sql = "update message set is_read=? where _id=?";
        // Both arguments are bound as strings, so 1 becomes "1" and SQLite compares _id against
        // the id text.
        helper.update(sql, new String[] {1+"", id});
    }

    public void clear() {
        helper.clear(TABEL);
    }

}
