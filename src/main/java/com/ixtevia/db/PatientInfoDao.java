package com.ixtevia.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.ixtevia.entity.PatientInfoData;

import io.reactivex.Flowable;

/**
 * 本人信息，表中只有一行
 */
@Dao
public interface PatientInfoDao {
    @Query("SELECT * FROM PatientInfoData LIMIT 1")
    Flowable<PatientInfoData> queryPatientInfoData();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PatientInfoData data);

    @Update
    void update(PatientInfoData data);

    @Query("DELETE FROM PatientInfoData")
    void deleteAll();
}
