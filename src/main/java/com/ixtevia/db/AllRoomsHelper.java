/*
 * Opens the rooms database at schema version 1 and creates its one table when the file is first
 * created; onUpgrade has no body, so raising the version alone changes no schema.
 */
package com.ixtevia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AllRoomsHelper extends SQLiteOpenHelper {
    
    public AllRoomsHelper(Context context) {
        super(context, AllRoomsDao.AllRoomsDaoName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String allRoomsTable = "CREATE TABLE " + AllRoomsDao.AllRoomsDaoName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,ID VARCHAR(40),PointID INTEGER,roomName VARCHAR(20))";
        db.execSQL(allRoomsTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
