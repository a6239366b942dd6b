/*
 * Records search keywords in a local SQLite table named record, each row holding an id, a display
 * name and a type. Storing a keyword skips it when the same name and type are already present.
 * Reading returns one type's rows as string maps, and clear removes every row of one type.
 */
package com.ixtalix.poverty.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.pelvafen.BaseDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 搜索关键字
 */
public class RecordSearchKeywordHelper {

    private BaseDBHelper helper;
    private String create_sql = "create table if not exists record(_id integer primary key autoincrement, id text, name text, type text)";
    private String TABEL = "record";
    public RecordSearchKeywordHelper(Context context) {
        helper = BaseDBHelper.getInstance(context);
        helper.open(create_sql);
    }

    /**
     * Reads the whole table and treats a row as a duplicate when both name and type match,
     * ignoring id. Example: after ("7","rice","1"), a call with ("9","rice","1") stores nothing,
     * while ("9","rice","2") adds a row.
     */
    public void insert(String id, String name, String type) {
        Cursor query = null;
        try {
            boolean  hasNotRepeat = true;
            query = helper.query(TABEL);
            while (query.moveToNext()) {
                String name1 = query.getString(query.getColumnIndex("name"));
                if (name1.equals(name) && type.equals(query.getString(query.getColumnIndex("type")))) {
                    hasNotRepeat = false;
                }
            }
            if (hasNotRepeat) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", id);
                contentValues.put("name", name);
                contentValues.put("type", type);
                helper.insert(contentValues, TABEL);
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so a failed insert leaves the table unchanged
            // without telling the caller. The finally block still closes the cursor.
            e.printStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
        }

    }

    /**
     * 按类型查询数据
     */
    public List<Map<String, String>> queryAllByType(String type) {
        // The list stays empty when no row has this type or when the query fails.
        List<Map<String, String>> maps = new ArrayList<>();
        Cursor query = null;
        try {
            // The type is bound as a ? parameter rather than joined into the SQL text.
            String sql = "select * from " + TABEL + " where type= ?";
            query = helper.excuteSql(sql, new String[]{type});
            while (query.moveToNext()) {
                // Each row becomes a map with the keys id, name and type, carrying the stored
                // column values as strings.
                Map<String, String> map = new HashMap<>();
                map.put("id", query.getString(query.getColumnIndex("id")));
                map.put("name", query.getString(query.getColumnIndex("name")));
                map.put("type", query.getString(query.getColumnIndex("type")));
                maps.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return maps;
    }

    public void clear(String type) {
        // Deletes only the rows whose type column equals the argument, so the other types' history
        // stays.
        helper.deleteByKey("type=?", type, TABEL);
    }


}
