/*
 * Reads the child areas of a parent ID from the Area table. The database is opened through
 * ReadSysConfigDataBase, so the creation script runs first if the database does not exist yet.
 */
package com.ixtevia.db;

import android.content.Context;
import android.database.Cursor;

import com.ixtevia.entity.AreaData;

import java.util.ArrayList;
import java.util.List;

/**
 * 按 ParentId 读地区（与 ReadSysConfigDataBase 同一个库，省的 ParentId 为 "0"）
 */
public class ReadAreaDataBase {
    private ReadSysConfigDataBase dataBase;

    public ReadAreaDataBase(Context context) {
        dataBase = new ReadSysConfigDataBase(context);
    }

    public List<AreaData> query(String parentId) {
        List<AreaData> list = new ArrayList<>();
        // parentId is bound as an argument, rows come back ordered by Id, and no match gives an
        // empty list.
        Cursor cursor = dataBase.getReadableDatabase().rawQuery("SELECT Id, Name, ParentId FROM Area WHERE ParentId = ? ORDER BY Id",
                new String[]{parentId});
        while (cursor.moveToNext()) {
            // Columns are read by index in SELECT order: Id, Name, ParentId.
            list.add(new AreaData(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return list;
    }
}
