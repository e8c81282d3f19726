/*
 * Room DAO for the PatientCoupleInfoData table, which is used as a single row. queryRows re-emits
 * whenever the table changes, and queryPatientCoupleInfoData maps each emission to one object so
 * subscribers never see null. insert, update and deleteAll write through Room directly.
 */
package com.ixtevia.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.ixtevia.entity.PatientCoupleInfoData;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

/**
 * 配偶信息，表中只有一行
 */
@Dao
public abstract class PatientCoupleInfoDao {
    /**
     * LIMIT 1 has no ORDER BY, so if more than one row exists, which one comes back is not fixed.
     */
    @Query("SELECT * FROM PatientCoupleInfoData LIMIT 1")
    abstract Flowable<List<PatientCoupleInfoData>> queryRows();

    /**
     * 配偶信息；表中还没有这一行或读取失败时给一个空对象（流中不能有 null）
     */
    public Flowable<PatientCoupleInfoData> queryPatientCoupleInfoData() {
        // An empty table gives a new default object; after an error, onErrorReturnItem emits a
        // default object and then completes, so the stream stops following the table.
        return queryRows().map(new Function<List<PatientCoupleInfoData>, PatientCoupleInfoData>() {
            @Override
            public PatientCoupleInfoData apply(List<PatientCoupleInfoData> rows) {
                return rows.isEmpty() ? new PatientCoupleInfoData() : rows.get(0);
            }
        }).onErrorReturnItem(new PatientCoupleInfoData());
    }

    /**
     * REPLACE means inserting a row whose primary key already exists overwrites it instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(PatientCoupleInfoData data);

    @Update
    public abstract void update(PatientCoupleInfoData data);

    @Query("DELETE FROM PatientCoupleInfoData")
    public abstract void deleteAll();
}
