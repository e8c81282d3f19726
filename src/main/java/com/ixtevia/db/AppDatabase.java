/*
 * Room database declaring the patient info and patient couple info entities at version 1, with DAO
 * accessors that Room implements at build time.
 */
package com.ixtevia.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;

import com.ixtevia.entity.PatientCoupleInfoData;
import com.ixtevia.entity.PatientInfoData;

/**
 * Converters supplies the conversions for field types that Room cannot store directly.
 */
@Database(entities = {PatientInfoData.class, PatientCoupleInfoData.class}, version = 1, exportSchema = false)
@TypeConverters(Converters.class)
public abstract class AppDatabase extends RoomDatabase {
    public abstract PatientInfoDao patientInfoDao();
    public abstract PatientCoupleInfoDao patientCoupleInfoDao();
}
