/*
 * Checks the Room tables that hold the patient and spouse: each table keeps a single row, and the
 * patient query's stream emits again when the row changes. rows counts rows with a raw query so
 * the check does not depend on the DAO's own queries.
 */
package com.ixtevia.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.ixtevia.entity.PatientCoupleInfoData;
import com.ixtevia.entity.PatientInfoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import io.reactivex.subscribers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class PatientInfoDaoTest {

    /**
     * Only name and fee are set; the other fields keep their defaults.
     */
    private static PatientInfoData patient(String name, float fee) {
        PatientInfoData data = new PatientInfoData();
        data.setPatientName(name);
        data.setFee(fee);
        return data;
    }

    /**
     * The table name is appended to the SQL, so it must be a literal table name.
     */
    private static int rows(String table) {
        Cursor cursor = RoomDaoHelper.getinInstance().getAppDatabase().query("SELECT COUNT(*) FROM " + table, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    @Test
    public void onePatientRowAcrossInsertAndUpdateAndTheQueryReEmits() throws Exception {
        PatientInfoDao dao = RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao();
        dao.insert(patient("王丽", 10f));
        dao.insert(patient("王丽", 20f));
        // Two separate objects with the same name leave one row, so the second insert replaced the
        // first.
        assertEquals(1, rows("PatientInfoData"));

        TestSubscriber<PatientInfoData> subscriber = dao.queryPatientInfoData().test();
        subscriber.awaitCount(1);
        // The row read back has the second fee, 20.
        assertEquals(20f, subscriber.values().get(0).getFee(), 0f);

        // a fresh object, as parsed from the server, updates the stored row
        dao.update(patient("王丽", 5.5f));
        subscriber.awaitCount(2);
        // Exactly two values: the first read and the one after the update.
        assertEquals(2, subscriber.valueCount());
        assertEquals(5.5f, subscriber.values().get(1).getFee(), 0f);
        assertEquals(1, rows("PatientInfoData"));

        dao.deleteAll();
        assertEquals(0, rows("PatientInfoData"));
        // Disposing ends the subscription to the patient stream.
        subscriber.dispose();
    }

    @Test
    public void spouseRowIsReplacedOnEveryInsert() {
        PatientCoupleInfoDao dao = RoomDaoHelper.getinInstance().getAppDatabase().patientCoupleInfoDao();
        PatientCoupleInfoData data = new PatientCoupleInfoData();
        data.setPatientName("张强");
        dao.insert(data);
        // Inserting the same object twice still leaves one row.
        dao.insert(data);
        assertEquals(1, rows("PatientCoupleInfoData"));
        assertEquals("张强", dao.queryPatientCoupleInfoData().blockingFirst().getPatientName());
    }
}
