/*
 * Room DAO for the PatientInfoData table, which is used as a single row. queryRows emits again on
 * every table change, and queryPatientInfoData maps each list to one object, so subscribers always
 * get a value. The write methods go straight through Room.
 */
package com.ixtevia.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.ixtevia.entity.PatientInfoData;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

/**
 * 本人信息，表中只有一行
 */
@Dao
public abstract class PatientInfoDao {
    /**
     * No ORDER BY, so with several rows present the one returned is not fixed.
     */
    @Query("SELECT * FROM PatientInfoData LIMIT 1")
    abstract Flowable<List<PatientInfoData>> queryRows();

    /**
     * 本人信息；表中还没有这一行或读取失败时给一个空对象（流中不能有 null）
     */
    public Flowable<PatientInfoData> queryPatientInfoData() {
        // An empty list maps to a fresh default object; an error ends the stream with one default
        // object, and no later changes arrive.
        return queryRows().map(new Function<List<PatientInfoData>, PatientInfoData>() {
            @Override
            public PatientInfoData apply(List<PatientInfoData> rows) {
                return rows.isEmpty() ? new PatientInfoData() : rows.get(0);
            }
        }).onErrorReturnItem(new PatientInfoData());
    }

    /**
     * An insert whose primary key already exists replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(PatientInfoData data);

    @Update
    public abstract void update(PatientInfoData data);

    @Query("DELETE FROM PatientInfoData")
    public abstract void deleteAll();
}
