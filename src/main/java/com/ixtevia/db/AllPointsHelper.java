/*
 * Opens the points database at schema version 1 and creates its single table on first open; the
 * table and the database file share the name AllPointsDao.AllPointsDaoName.
 */
package com.ixtevia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AllPointsHelper extends SQLiteOpenHelper {
    
    public AllPointsHelper(Context context) {
        super(context, AllPointsDao.AllPointsDaoName, null, 1);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the autoincrement key; PointID is a plain column, so the same value can appear in
        // more than one row.
        String allPointsTable = "CREATE TABLE " + AllPointsDao.AllPointsDaoName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,PointID INTEGER,Lymac VARCHAR(20),PointName VARCHAR(20),Floor INTEGER,X INTEGER,Y INTEGER)";
        db.execSQL(allPointsTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
