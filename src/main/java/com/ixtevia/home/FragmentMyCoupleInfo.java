package com.ixtevia.home;

import android.widget.TextView;

import com.ixtevia.common.BaseFragment;
import com.ixtevia.db.ReadSysConfigDataBase;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.entity.PatientCoupleInfoData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.ArrayUtils;
import com.ixtevia.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 配偶信息：显示本地保存的配偶记录，记录更新时随之刷新
 */
public class FragmentMyCoupleInfo extends BaseFragment {

    private TextView tv_name, tv_sex, tv_nation, tv_telephone, tv_cardno, tv_idtype, tv_birthday, tv_job,
            tv_education, tv_marriage, tv_area1, tv_areaother1, tv_area2, tv_areaother2;

    private ReadSysConfigDataBase dataBase;
    private Disposable subscribe;

    @Override
    public int getMainLayout() {
        return R.layout.home_fragment_myinfo;
    }

    @Override
    public void init() {
        tv_name = getViewById(R.id.tv_name);
        tv_sex = getViewById(R.id.tv_sex);
        tv_nation = getViewById(R.id.tv_nation);
        tv_telephone = getViewById(R.id.tv_telephone);
        tv_cardno = getViewById(R.id.tv_cardno);
        tv_idtype = getViewById(R.id.tv_idtype);
        tv_birthday = getViewById(R.id.tv_birthday);
        tv_job = getViewById(R.id.tv_job);
        tv_education = getViewById(R.id.tv_education);
        tv_marriage = getViewById(R.id.tv_marriage);
        tv_area1 = getViewById(R.id.tv_area1);
        tv_areaother1 = getViewById(R.id.tv_areaother1);
        tv_area2 = getViewById(R.id.tv_area2);
        tv_areaother2 = getViewById(R.id.tv_areaother2);

        dataBase = new ReadSysConfigDataBase(getActivity());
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
        tv_name.setText(data.getPatientName());
        tv_sex.setText("2".equals(data.getGenderCode()) ? "男" : "女");
        tv_nation.setText(dataBase.getSubNm(8, StringUtils.getString(data.getNationCode())));
        tv_telephone.setText(data.getTelephone());
        tv_cardno.setText(data.getCardNO());
        int idtype = StringUtils.stringToInt(data.getIDType(), 1);
        if (idtype <= ArrayUtils.IDTYPE.length && idtype > 0) {
            tv_idtype.setText(ArrayUtils.IDTYPE[idtype - 1]);
        } else {
            tv_idtype.setText("");
        }
        tv_birthday.setText(StringUtils.convertDate(data.getBirthDay(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
        tv_job.setText(dataBase.getSubNm(2, StringUtils.getString(data.getJobCode())));
        tv_education.setText(dataBase.getSubNm(9, StringUtils.getString(data.getEducationCode())));
        tv_marriage.setText(dataBase.getSubNm(6, StringUtils.getString(data.getMarriageStatus())));
        tv_area1.setText(StringUtils.getString(data.getResidenceAreaAll()));
        tv_areaother1.setText(StringUtils.getString(data.getResidenceAreaOther()));
        tv_area2.setText(StringUtils.getString(data.getAreaNowAll()));
        tv_areaother2.setText(StringUtils.getString(data.getAreaNowOther()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }
}
