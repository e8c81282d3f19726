/*
 * Holds the app's Room database in a lazily created singleton. init has to run before
 * getAppDatabase returns a database; until then it returns null.
 */
package com.ixtevia.db;

import android.arch.persistence.room.Room;

import com.ixtevia.application.MyApplication;

/**
 * 本地数据库，界面回调中直接读写，所以允许主线程查询
 */
public class RoomDaoHelper {
    private static RoomDaoHelper instance;
    private AppDatabase appDatabase;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized RoomDaoHelper getinInstance() {
        if (instance == null)
            instance = new RoomDaoHelper();
        return instance;
    }

    public void init() {
        // Each call builds a new AppDatabase against the application context and replaces the
        // previous reference.
        appDatabase = Room.databaseBuilder(MyApplication.getInstance(), AppDatabase.class, "hospital.db")
                .allowMainThreadQueries().build();
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
