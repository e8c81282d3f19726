package com.ixtevia.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.entity.BingCardMyInfoData;
import com.ixtevia.entity.OnlineCardOpenEntiity;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.entity.SysConfigData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.home.select.SelectNation;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.ArrayUtils;
import com.ixtevia.utils.BingCardUtils;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.wheel.lib.WheelUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 没有医卡通时在线开卡：完善本人信息，然后选择配偶情况（HaveMyCoupleCardOr，模式 0）
 */
public class MyInfoActivity extends BaseTitleActivity implements View.OnClickListener, HttpResult {

    /**
     * 当前实例，开卡成功后用于关闭本界面
     */
    public static MyInfoActivity instance;

    private static final int FUNID = 0;

    // 选择页面的请求码
    private static final int NATION = 1;
    private static final int JOB = 2;
    private static final int EDUCATION = 3;
    private static final int MARRIAGE = 4;
    private static final int AREA1 = 5;
    private static final int AREA2 = 6;

    private EditText et_name, et_telephone, et_cardno;
    private TextView tv_sex, tv_idtype, tv_birthday, tv_nation, tv_job, tv_education, tv_marriage, tv_area1, tv_area2;
    private Button btn_submit;

    private HttpRequest httpRequest;
    private Disposable subscribe;
    /**
     * 填写的本人信息，提交时由 BingCardUtils 放进开卡对象
     */
    private BingCardMyInfoData myInfo;
    private OnlineCardOpenEntiity onlineCardOpenEntiity;

    @Override
    public int getMainLayout() {
        return R.layout.home_cardopeninfo;
    }

    @Override
    public void initView() {
        instance = this;
        setTitle("完善我的信息");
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

    @Override
    public void initData() {
        httpRequest = new HttpRequest(this, this);
        myInfo = new BingCardMyInfoData();
        myInfo.setIDType("1");
        tv_idtype.setText(ArrayUtils.IDTYPE[0]);
        // 手机号和证件号是注册时填的，这里不能改
        et_telephone.setEnabled(false);
        et_cardno.setEnabled(false);
        et_telephone.setText(MyShared.GetString(this, "Telephone", ""));
        subscribe = RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().queryPatientInfoData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PatientInfoData>() {
                    @Override
                    public void accept(PatientInfoData data) {
                        et_telephone.setText(data.getTelephone());
                        et_cardno.setText(data.getCardNO());
                        myInfo.setAccountID(data.getAccountID());
                    }
                });
    }

    @Override
    public void setListener() {
        tv_sex.setOnClickListener(this);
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
        switch (v.getId()) {
            case R.id.tv_sex:
                WheelUtil.alertBottomWheelOption(this, new String[]{"男", "女"}, new WheelUtil.OnWheelViewItemClick() {
                    @Override
                    public void onWheelViewItem(int position, Object entity) {
                        // 性别编码 2 为男，1 为女
                        myInfo.setGenderCode(position == 0 ? "2" : "1");
                        tv_sex.setText(String.valueOf(entity));
                    }
                });
                break;
            case R.id.tv_idtype:
                WheelUtil.alertBottomWheelOption(this, ArrayUtils.IDTYPE, new WheelUtil.OnWheelViewItemClick() {
                    @Override
                    public void onWheelViewItem(int position, Object entity) {
                        myInfo.setIDType(String.valueOf(position + 1));
                        tv_idtype.setText(String.valueOf(entity));
                    }
                });
                break;
            case R.id.tv_birthday:
                WheelUtil.alertTimerPicker(this, "yyyy-MM-dd", new WheelUtil.onTimerPickerCallBack() {
                    @Override
                    public void onTimerPickerSelect(String time) {
                        tv_birthday.setText(time);
                        myInfo.setBirthDay(time + "T00:00:00");
                    }
                });
                break;
            case R.id.tv_nation:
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
                updateArea("户籍地址", myInfo.getResidenceProvinceCode(), myInfo.getResidenceCityCode(),
                        myInfo.getResidenceAreaCode(), myInfo.getResidenceAreaOther(), AREA1);
                break;
            case R.id.tv_area2:
                updateArea("现住址", myInfo.getProvinceNowCode(), myInfo.getCityNowCode(),
                        myInfo.getAreaNowCode(), myInfo.getAreaNowOther(), AREA2);
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void selectCode(String title, int id, int requestCode) {
        Intent intent = new Intent(this, SelectNation.class);
        intent.putExtra("title", title);
        intent.putExtra("ID", id);
        startActivityForResult(intent, requestCode);
    }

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

    private void submit() {
        String name = StringUtils.getEditText(et_name);
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToastError("请输入姓名");
        } else if (TextUtils.isEmpty(myInfo.getGenderCode())) {
            ToastUtil.showToastError("请选择性别");
        } else if (TextUtils.isEmpty(myInfo.getBirthDay())) {
            ToastUtil.showToastError("请选择出生日期");
        } else if (TextUtils.isEmpty(myInfo.getNationCode())) {
            ToastUtil.showToastError("请选择民族");
        } else if (TextUtils.isEmpty(myInfo.getJobCode())) {
            ToastUtil.showToastError("请选择职业");
        } else if (TextUtils.isEmpty(myInfo.getEducationCode())) {
            ToastUtil.showToastError("请选择文化程度");
        } else if (TextUtils.isEmpty(myInfo.getMarriageStatus())) {
            ToastUtil.showToastError("请选择婚姻状况");
        } else if (TextUtils.isEmpty(myInfo.getResidenceAreaAll())) {
            ToastUtil.showToastError("请选择户籍地址");
        } else if (TextUtils.isEmpty(myInfo.getAreaNowAll())) {
            ToastUtil.showToastError("请选择现住址");
        } else {
            myInfo.setPatientName(name);
            myInfo.setTelephone(StringUtils.getEditText(et_telephone));
            myInfo.setCardNO(StringUtils.getEditText(et_cardno));
            onlineCardOpenEntiity = new OnlineCardOpenEntiity();
            BingCardUtils.saveBingcCardInfo(this, onlineCardOpenEntiity, myInfo);
            // 先核对 HIS 中的病人信息，通过后再选择配偶情况
            httpRequest.userManagePatientInfoValidate(myInfo.getTelephone(), myInfo.getCardNO(), true, FUNID);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
                myInfo.setResidenceProvinceCode(provinceCode);
                myInfo.setResidenceCityCode(cityCode);
                myInfo.setResidenceAreaCode(areaCode);
                myInfo.setResidenceAreaAll(region);
                myInfo.setResidenceAreaOther(areaOther);
                tv_area1.setText(areaAll);
            } else {
                myInfo.setProvinceNowCode(provinceCode);
                myInfo.setCityNowCode(cityCode);
                myInfo.setAreaNowCode(areaCode);
                myInfo.setAreaNowAll(region);
                myInfo.setAreaNowOther(areaOther);
                tv_area2.setText(areaAll);
            }
            return;
        }
        SysConfigData sysConfigData = (SysConfigData) data.getSerializableExtra("data");
        if (sysConfigData == null) {
            return;
        }
        switch (requestCode) {
            case NATION:
                myInfo.setNationCode(sysConfigData.getSubCode());
                tv_nation.setText(sysConfigData.getSubNm());
                break;
            case JOB:
                myInfo.setJobCode(sysConfigData.getSubCode());
                tv_job.setText(sysConfigData.getSubNm());
                break;
            case EDUCATION:
                myInfo.setEducationCode(sysConfigData.getSubCode());
                tv_education.setText(sysConfigData.getSubNm());
                break;
            case MARRIAGE:
                myInfo.setMarriageStatus(sysConfigData.getSubCode());
                tv_marriage.setText(sysConfigData.getSubNm());
                break;
        }
    }

    @Override
    public void Resule(String json, int funId) {
        if (JsonUtil.getBoolean(json, "IsSuccess")) {
            // 模式 0：本人没有医卡通
            Intent intent = new Intent(this, HaveMyCoupleCardOr.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("onlineCardOpenEntiity", onlineCardOpenEntiity);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ToastUtil.showToastError(JsonUtil.getString(json, "Message"));
        }
    }

    @Override
    public void dataSuccess(int funId) {

    }

    @Override
    public void dataError(int funId) {

    }

    @Override
    public void dataComplete(int funId) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }
}
