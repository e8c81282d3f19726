/*
 * Base fragment that lays out one patient-info page and fills it from raw fields. initShow finds
 * the views and opens the dictionary reader. show maps each code to a label before setting the
 * text. Subclasses must call initShow before show, because show uses both the views and dataBase.
 */
package com.ixtevia.home;

import android.widget.TextView;

import com.ixtevia.common.BaseFragment;
import com.ixtevia.db.ReadSysConfigDataBase;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.ArrayUtils;
import com.ixtevia.utils.StringUtils;

/**
 * 显示一份病人信息（本人 FragmentMyInfo、配偶 FragmentMyCoupleInfo 共用）
 */
abstract class InfoShowFragment extends BaseFragment {

    private TextView tv_name, tv_sex, tv_nation, tv_telephone, tv_cardno, tv_idtype, tv_birthday, tv_job,
            tv_education, tv_marriage, tv_area1, tv_areaother1, tv_area2, tv_areaother2;

    private ReadSysConfigDataBase dataBase;

    @Override
    public int getMainLayout() {
        return R.layout.home_fragment_myinfo;
    }

    /**
     * 取得显示控件和编码表
     */
    protected void initShow() {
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
    }

    /**
     * 显示信息，编码按编码表显示名称
     */
    protected void show(String patientName, String genderCode, String nationCode, String telephone, String cardNO,
                        String idType, String birthDay, String jobCode, String educationCode, String marriageStatus,
                        String residenceAreaAll, String residenceAreaOther, String areaNowAll, String areaNowOther) {
        tv_name.setText(patientName);
        // Only code "2" shows 男; any other value, including null or empty, shows 女.
        tv_sex.setText("2".equals(genderCode) ? "男" : "女");
        // Dictionary categories 8, 2, 9 and 6 here are the same numbers CardOpenInfoForm passes
        // when picking these fields, so a code saved there maps back to its name here.
        tv_nation.setText(dataBase.getSubNm(8, StringUtils.getString(nationCode)));
        tv_telephone.setText(telephone);
        tv_cardno.setText(cardNO);
        // ID types start at 1: a value of 2 shows IDTYPE[1]. Zero, negative values or values past
        // IDTYPE.length show blank instead of indexing outside the array.
        int idtype = StringUtils.stringToInt(idType, 1);
        if (idtype <= ArrayUtils.IDTYPE.length && idtype > 0) {
            tv_idtype.setText(ArrayUtils.IDTYPE[idtype - 1]);
        } else {
            tv_idtype.setText("");
        }
        // Stored birthdays carry a time part; this converts them to yyyy-MM-dd, the same form the
        // picker in CardOpenInfoForm produces.
        tv_birthday.setText(StringUtils.convertDate(birthDay, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
        tv_job.setText(dataBase.getSubNm(2, StringUtils.getString(jobCode)));
        tv_education.setText(dataBase.getSubNm(9, StringUtils.getString(educationCode)));
        tv_marriage.setText(dataBase.getSubNm(6, StringUtils.getString(marriageStatus)));
        // Region and street go into separate views, matching how CardOpenInfoForm stores them
        // apart.
        tv_area1.setText(StringUtils.getString(residenceAreaAll));
        tv_areaother1.setText(StringUtils.getString(residenceAreaOther));
        tv_area2.setText(StringUtils.getString(areaNowAll));
        tv_areaother2.setText(StringUtils.getString(areaNowOther));
    }
}
