/*
 * SQLite helper for a local lookup database. When the database is first created, onCreate runs the
 * statements of an asset script. After that, the query methods read SysConfig codes by category
 * and SysArea rows by ID or by parent, and each one closes its cursor before returning. The
 * version is fixed at 1 and onUpgrade is empty, so an existing database is not rebuilt when the
 * asset changes.
 */
package com.ixtevia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtevia.entity.SelectAreaData;
import com.ixtevia.entity.SysConfigData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地字典与地区库。首次打开时执行 assets/sysconfig.sql 建表并写入数据
 */
public class ReadSysConfigDataBase extends SQLiteOpenHelper {
    private static final String DB_NAME = "sysconfig.db";
    private static final String SQL_FILE = "sysconfig.sql";
    /**
     * Holding the application context keeps a helper owned by a long-lived object from holding an
     * Activity.
     */
    private Context context;

    public ReadSysConfigDataBase(Context context) {
        // No cursor factory; the version stays 1.
        super(context, DB_NAME, null, 1);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Decoding as UTF-8 keeps non-ASCII text in the script intact.
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(SQL_FILE), "UTF-8"));
            StringBuilder sql = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Only lines that begin with "--" at column 0 are skipped; a "--" later in a line
                // stays part of the statement.
                if (line.startsWith("--")) continue;
                // Lines are gathered with their newlines so that a statement spread over several
                // lines runs as one. For example, "CREATE TABLE A (", " x TEXT", ");" runs when
                // the third line arrives.
                sql.append(line).append('\n');
                // 语句以分号结束
                if (line.trim().endsWith(";")) {
                    // execSQL runs one statement, so the buffer is flushed and cleared at each
                    // line that ends in a semicolon.
                    db.execSQL(sql.toString());
                    sql.setLength(0);
                }
            }
            reader.close();
        } catch (IOException e) {
            // The IO failure is rethrown unchecked, so it propagates out of the
            // getReadableDatabase call that triggered creation.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 类别 type 下编码 code 的名称，没有时为 ""
     */
    public String getSubNm(int type, String code) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT SubNm FROM SysConfig WHERE ID = ? AND SubCode = ?",
                new String[]{String.valueOf(type), code});
        // moveToFirst is false when nothing matches, which gives ""; only the first match is used.
        String name = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        return name;
    }

    /**
     * 类别 type 的全部编码
     */
    public List<SysConfigData> queryByID(int type) {
        List<SysConfigData> list = new ArrayList<>();
        // The int category is bound as text, and ordering by rowid returns codes in the order the
        // script inserted them.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT ID, SubCode, SubNm FROM SysConfig WHERE ID = ? ORDER BY rowid",
                new String[]{String.valueOf(type)});
        while (cursor.moveToNext()) {
            list.add(new SysConfigData(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return list;
    }

    /**
     * 地区名称，没有时为 ""
     */
    public String queryNameByAreaID(String areaID) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT AreaName FROM SysArea WHERE AreaID = ?",
                new String[]{areaID == null ? "" : areaID});
        String name = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        return name;
    }

    /**
     * 下级地区，根为 "000860000000"
     */
    public List<SelectAreaData> queryByBelongID(String belongID) {
        List<SelectAreaData> list = new ArrayList<>();
        // Children come back ordered by AreaID; no match gives an empty list.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT AreaID, AreaName, AreaFullName FROM SysArea WHERE BelongID = ? ORDER BY AreaID",
                new String[]{belongID});
        while (cursor.moveToNext()) {
            list.add(new SelectAreaData(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return list;
    }
}
