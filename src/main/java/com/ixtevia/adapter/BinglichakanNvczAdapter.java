/*
 * Maps female first-visit records onto the shared row using the same fields as the male version:
 * getRq for the date, getYs for the doctor and getCbzd for the diagnosis.
 */
package com.ixtevia.adapter;

import android.app.Activity;

import com.ixtevia.entity.ListNvczData;

import java.util.List;

/**
 * 陪访管家：女方初诊记录
 */
public class BinglichakanNvczAdapter extends BinglichakanBaseAdapter<ListNvczData> {

    public BinglichakanNvczAdapter(Activity activity, List<ListNvczData> list) {
        super(activity, list);
    }

    @Override
    String getDate(ListNvczData data) {
        return data.getRq();
    }

    @Override
    String getDoctor(ListNvczData data) {
        return data.getYs();
    }

    @Override
    String getDiagnosis(ListNvczData data) {
        return data.getCbzd();
    }

    /**
     * Swaps the inherited list and requests a redraw; a null list gives zero rows.
     */
    public void setContentList(List<ListNvczData> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
