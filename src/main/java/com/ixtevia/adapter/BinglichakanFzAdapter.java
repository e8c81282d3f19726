/*
 * Maps follow-up visit records onto the shared row: getRq gives the date, getYzys the doctor and
 * getZd the diagnosis. It has no list setter, so its list is fixed at construction.
 */
package com.ixtevia.adapter;

import android.app.Activity;

import com.ixtevia.entity.ListFZData;

import java.util.List;

/**
 * 陪访管家：复诊记录
 */
public class BinglichakanFzAdapter extends BinglichakanBaseAdapter<ListFZData> {

    public BinglichakanFzAdapter(Activity activity, List<ListFZData> list) {
        super(activity, list);
    }

    @Override
    String getDate(ListFZData data) {
        return data.getRq();
    }

    @Override
    String getDoctor(ListFZData data) {
        return data.getYzys();
    }

    @Override
    String getDiagnosis(ListFZData data) {
        return data.getZd();
    }
}
