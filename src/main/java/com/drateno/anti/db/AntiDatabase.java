package com.drateno.anti.db;

import android.database.Cursor;

import com.drateno.android.sdk.kit.YLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 防沉迷本地数据库的读写, 值均以参数绑定
 */
public class AntiDatabase {

    private static final String TAG = "[Yodo1AntiAddiction][AntiDatabase]";

    public static AntiDatabase instance;
    public static AntiDBHelper dbHelper;

    /**
     * Null until Yodo1AntiAddictionHelper.init creates it.
     */
    public static AntiDatabase getInstance() {
        return instance;
    }

    /**
     * 查询, 每一列都以字符串返回
     */
    public synchronized ArrayList<HashMap<String, String>> query(String sql, String[] args) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // On error, the rows read so far are returned, possibly none but never null. The cursor is
        // closed either way.
        try (Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        } catch (Exception e) {
            YLog.e(TAG, e);
        }
        return rows;
    }

    /**
     * Synchronized with query on this object, so statements through it run one at a time.
     */
    public synchronized boolean execute(String sql, Object[] args) {
        try {
            // Any failure is logged and reported as false.
            dbHelper.getWritableDatabase().execSQL(sql, args);
            return true;
        } catch (Exception e) {
            YLog.e(TAG, e);
            return false;
        }
    }

    /**
     * 每条语句已自动提交
     */
    public void commit() {
    }
}
