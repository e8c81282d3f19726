/*
 * Shows the spouse record kept in the local Room database. init lays out the views, then
 * subscribes to the DAO query: the work runs on the IO scheduler, and each record the query emits
 * reaches setData on the main thread. setData passes the fields to InfoShowFragment.show.
 * onDestroy disposes the subscription, so updates stop with the fragment.
 */
package com.ixtevia.home;

import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.entity.PatientCoupleInfoData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 配偶信息：显示本地保存的配偶记录，记录更新时随之刷新
 */
public class FragmentMyCoupleInfo extends InfoShowFragment {

    private Disposable subscribe;

    @Override
    public void init() {
        // This must come before the subscription, because setData writes into the views initShow
        // looks up.
        initShow();
        subscribe = RoomDaoHelper.getinInstance().getAppDatabase().patientCoupleInfoDao().queryPatientCoupleInfoData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PatientCoupleInfoData>() {
                    @Override
                    public void accept(PatientCoupleInfoData data) {
                        setData(data);
                    }
                });
    }

    private void setData(PatientCoupleInfoData data) {
        show(data.getPatientName(), data.getGenderCode(), data.getNationCode(), data.getTelephone(), data.getCardNO(),
                data.getIDType(), data.getBirthDay(), data.getJobCode(), data.getEducationCode(), data.getMarriageStatus(),
                data.getResidenceAreaAll(), data.getResidenceAreaOther(), data.getAreaNowAll(), data.getAreaNowOther());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before init ran.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }
}
