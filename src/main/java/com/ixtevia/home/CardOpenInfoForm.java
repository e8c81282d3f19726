/*
 * Shared base for the online card-opening form, used for both the patient and the spouse. initForm
 * must run before newInfo, because newInfo writes to tv_idtype, and info must exist before any tap
 * or picker result arrives. Each tap opens a wheel, a date picker or a picker activity started for
 * a result. onActivityResult copies the chosen codes into info and the chosen names into the
 * matching TextView. Typed text fields are left to the subclass's submit(), and the HttpResult
 * callbacks here are empty.
 */
package com.ixtevia.home;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.entity.BingCardMyInfoData;
import com.ixtevia.entity.SysConfigData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.home.select.SelectNation;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.ArrayUtils;
import com.ixtevia.wheel.lib.WheelUtil;

/**
 * 在线开卡的信息表单（本人 MyInfoActivity、配偶 MyCoupleInfoActivity 共用）：
 * 证件类型、出生日期、编码和地址的选择，提交由子类完成
 */
abstract class CardOpenInfoForm extends BaseTitleActivity implements View.OnClickListener, HttpResult {

    // 选择页面的请求码
    private static final int NATION = 1;
    private static final int JOB = 2;
    private static final int EDUCATION = 3;
    private static final int MARRIAGE = 4;
    private static final int AREA1 = 5;
    private static final int AREA2 = 6;

    /**
     * This class never copies name, phone or card number into info; submit() has to read them from
     * these fields itself.
     */
    protected EditText et_name, et_telephone, et_cardno;
    protected TextView tv_sex, tv_idtype, tv_birthday, tv_nation, tv_job, tv_education, tv_marriage, tv_area1, tv_area2;
    protected Button btn_submit;

    /**
     * 表单填写的信息，由 BingCardUtils 放进开卡对象
     */
    protected BingCardMyInfoData info;

    @Override
    public int getMainLayout() {
        return R.layout.home_cardopeninfo;
    }

    /**
     * 设置标题并取得表单控件
     */
    protected void initForm(String title) {
        // Call this before newInfo and setListener, because both use the views looked up below.
        setTitle(title);
        updateSuccessView();
        et_name = getViewById(R.id.et_name);
        et_telephone = getViewById(R.id.et_telephone);
        et_cardno = getViewById(R.id.et_cardno);
        tv_sex = getViewById(R.id.tv_sex);
        tv_idtype = getViewById(R.id.tv_idtype);
        tv_birthday = getViewById(R.id.tv_birthday);
        tv_nation = getViewById(R.id.tv_nation);
        tv_job = getViewById(R.id.tv_job);
        tv_education = getViewById(R.id.tv_education);
        tv_marriage = getViewById(R.id.tv_marriage);
        tv_area1 = getViewById(R.id.tv_area1);
        tv_area2 = getViewById(R.id.tv_area2);
        btn_submit = getViewById(R.id.btn_submit);
    }

    /**
     * 新的表单信息，证件类型默认第一项
     */
    protected void newInfo() {
        // This replaces any earlier info, so values picked before the call are dropped. The "1"
        // and IDTYPE[0] pair follows the position + 1 rule used by the id-type wheel.
        info = new BingCardMyInfoData();
        info.setIDType("1");
        tv_idtype.setText(ArrayUtils.IDTYPE[0]);
    }

    @Override
    public void setListener() {
        tv_idtype.setOnClickListener(this);
        tv_birthday.setOnClickListener(this);
        tv_nation.setOnClickListener(this);
        tv_job.setOnClickListener(this);
        tv_education.setOnClickListener(this);
        tv_marriage.setOnClickListener(this);
        tv_area1.setOnClickListener(this);
        tv_area2.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // info must already exist here: every picker branch writes into it, and the area branches
        // read from it before starting the picker.
        switch (v.getId()) {
            case R.id.tv_idtype:
                WheelUtil.alertBottomWheelOption(this, ArrayUtils.IDTYPE, new WheelUtil.OnWheelViewItemClick() {
                    @Override
                    public void onWheelViewItem(int position, Object entity) {
                        // Wheel positions start at 0 while ID types start at 1. Picking the third
                        // entry (position 2) stores "3", and InfoShowFragment subtracts 1 again to
                        // find the label.
                        info.setIDType(String.valueOf(position + 1));
                        tv_idtype.setText(String.valueOf(entity));
                    }
                });
                break;
            case R.id.tv_birthday:
                WheelUtil.alertTimerPicker(this, "yyyy-MM-dd", new WheelUtil.onTimerPickerCallBack() {
                    @Override
                    public void onTimerPickerSelect(String time) {
                        tv_birthday.setText(time);
                        // The picker returns yyyy-MM-dd. Appending T00:00:00 gives the
                        // yyyy-MM-dd'T'HH:mm:ss form that InfoShowFragment.show converts back for
                        // display.
                        info.setBirthDay(time + "T00:00:00");
                    }
                });
                break;
            case R.id.tv_nation:
                // The second argument picks the dictionary category SelectNation lists.
                // InfoShowFragment.show uses the same numbers to turn stored codes back into
                // names, so the two places must change together.
                selectCode("民族", 8, NATION);
                break;
            case R.id.tv_job:
                selectCode("职业", 2, JOB);
                break;
            case R.id.tv_education:
                selectCode("文化程度", 9, EDUCATION);
                break;
            case R.id.tv_marriage:
                selectCode("婚姻状况", 6, MARRIAGE);
                break;
            case R.id.tv_area1:
                // Passes the current residence codes and street text to the area screen; the
                // answer comes back under request code AREA1.
                updateArea("户籍地址", info.getResidenceProvinceCode(), info.getResidenceCityCode(),
                        info.getResidenceAreaCode(), info.getResidenceAreaOther(), AREA1);
                break;
            case R.id.tv_area2:
                // Same as above for the current address; the answer comes back under AREA2.
                updateArea("现住址", info.getProvinceNowCode(), info.getCityNowCode(),
                        info.getAreaNowCode(), info.getAreaNowOther(), AREA2);
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    /**
     * 核对填写的信息并提交
     */
    protected abstract void submit();

    /**
     * Opens the dictionary picker for one category. The pick comes back in onActivityResult under
     * requestCode, as a SysConfigData in the "data" extra.
     */
    private void selectCode(String title, int id, int requestCode) {
        Intent intent = new Intent(this, SelectNation.class);
        intent.putExtra("title", title);
        intent.putExtra("ID", id);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Sends the title under both "title" and "title1", along with the existing codes and street
     * text. The area screen answers with ProvinceCode, CityCode, AreaCode, AreaAll and areaother.
     */
    private void updateArea(String title, String provinceCode, String cityCode, String areaCode, String areaOther, int requestCode) {
        Intent intent = new Intent(this, InfoUpdateSingle.class);
        intent.putExtra("title", title);
        intent.putExtra("title1", title);
        intent.putExtra("ProvinceCode", provinceCode);
        intent.putExtra("CityCode", cityCode);
        intent.putExtra("AreaCode", areaCode);
        intent.putExtra("areaother", areaOther);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results leave both info and the views as they were.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == AREA1 || requestCode == AREA2) {
            String provinceCode = data.getStringExtra("ProvinceCode");
            String cityCode = data.getStringExtra("CityCode");
            String areaCode = data.getStringExtra("AreaCode");
            String areaAll = data.getStringExtra("AreaAll");
            String areaOther = data.getStringExtra("areaother");
            // 返回的 AreaAll 是地区加街道，开卡信息里的 *AreaAll 只存地区
            String region = areaAll.endsWith(areaOther) ? areaAll.substring(0, areaAll.length() - areaOther.length()) : areaAll;
            if (requestCode == AREA1) {
                info.setResidenceProvinceCode(provinceCode);
                info.setResidenceCityCode(cityCode);
                info.setResidenceAreaCode(areaCode);
                info.setResidenceAreaAll(region);
                info.setResidenceAreaOther(areaOther);
                // The view shows the full text including the street, while info keeps the region
                // and the street apart.
                tv_area1.setText(areaAll);
            } else {
                info.setProvinceNowCode(provinceCode);
                info.setCityNowCode(cityCode);
                info.setAreaNowCode(areaCode);
                info.setAreaNowAll(region);
                info.setAreaNowOther(areaOther);
                tv_area2.setText(areaAll);
            }
            // Returning here stops area results from reaching the dictionary cast below, which
            // expects a SysConfigData extra.
            return;
        }
        SysConfigData sysConfigData = (SysConfigData) data.getSerializableExtra("data");
        if (sysConfigData == null) {
            return;
        }
        // Only the four dictionary request codes reach this switch; any other code falls through
        // and changes nothing.
        switch (requestCode) {
            case NATION:
                info.setNationCode(sysConfigData.getSubCode());
                tv_nation.setText(sysConfigData.getSubNm());
                break;
            case JOB:
                info.setJobCode(sysConfigData.getSubCode());
                tv_job.setText(sysConfigData.getSubNm());
                break;
            case EDUCATION:
                info.setEducationCode(sysConfigData.getSubCode());
                tv_education.setText(sysConfigData.getSubNm());
                break;
            case MARRIAGE:
                // The setter is named MarriageStatus, but it still receives the dictionary code,
                // not the display name.
                info.setMarriageStatus(sysConfigData.getSubCode());
                tv_marriage.setText(sysConfigData.getSubNm());
                break;
        }
    }

    /**
     * These callbacks are empty; a subclass that needs them overrides them.
     */
    @Override
    public void dataSuccess(int funId) {

    }

    @Override
    public void dataError(int funId) {

    }

    @Override
    public void dataComplete(int funId) {

    }
}
