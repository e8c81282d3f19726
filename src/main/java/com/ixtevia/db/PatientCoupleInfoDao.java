package com.ixtevia.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.ixtevia.entity.PatientCoupleInfoData;

import io.reactivex.Flowable;

/**
 * 配偶信息，表中只有一行
 */
@Dao
public interface PatientCoupleInfoDao {
    @Query("SELECT * FROM PatientCoupleInfoData LIMIT 1")
    Flowable<PatientCoupleInfoData> queryPatientCoupleInfoData();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PatientCoupleInfoData data);

    @Update
    void update(PatientCoupleInfoData data);

    @Query("DELETE FROM PatientCoupleInfoData")
    void deleteAll();
}
