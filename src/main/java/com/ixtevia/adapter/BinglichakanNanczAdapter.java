/*
 * Maps male first-visit records onto the shared row, taking the date from getRq, the doctor from
 * getYs and the diagnosis from getCbzd.
 */
package com.ixtevia.adapter;

import android.app.Activity;

import com.ixtevia.entity.ListNanczData;

import java.util.List;

/**
 * 陪访管家：男方初诊记录
 */
public class BinglichakanNanczAdapter extends BinglichakanBaseAdapter<ListNanczData> {

    public BinglichakanNanczAdapter(Activity activity, List<ListNanczData> list) {
        super(activity, list);
    }

    @Override
    String getDate(ListNanczData data) {
        return data.getRq();
    }

    @Override
    String getDoctor(ListNanczData data) {
        return data.getYs();
    }

    @Override
    String getDiagnosis(ListNanczData data) {
        return data.getCbzd();
    }

    /**
     * Replaces the inherited list and redraws; a null list shows as empty.
     */
    public void setContentList(List<ListNanczData> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
