package com.ixtevia.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.entity.BingCardMyInfoData;
import com.ixtevia.entity.OnlineCardOpenEntiity;
import com.ixtevia.entity.PatientCoupleInfoData;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.entity.SysConfigData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.home.select.SelectNation;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.main.FragmentHome;
import com.ixtevia.utils.ArrayUtils;
import com.ixtevia.utils.BingCardUtils;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.wheel.lib.WheelUtil;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 配偶没有医卡通：填写配偶信息后在线开卡（OperateType 由 HaveMyCoupleCardOr 写好）
 */
public class MyCoupleInfoActivity extends BaseTitleActivity implements View.OnClickListener, HttpResult {

    private static final int FUNID = 0;//核对配偶信息
    private static final int FUNID1 = 1;//在线开卡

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
    private OnlineCardOpenEntiity onlineCardOpenEntiity;
    /**
     * 填写的配偶信息，核对通过后由 BingCardUtils 放进开卡对象
     */
    private BingCardMyInfoData coupleInfo;
    private PatientInfoData patientInfoData;
    private PatientCoupleInfoData patientCoupleInfoData;
    private Disposable subscribe;
    private Disposable subscribe2;

    @Override
    public int getMainLayout() {
        return R.layout.home_cardopeninfo;
    }

    @Override
    public void initView() {
        setTitle("完善配偶信息");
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
        onlineCardOpenEntiity = (OnlineCardOpenEntiity) getIntent().getExtras().getSerializable("onlineCardOpenEntiity");
        if (onlineCardOpenEntiity == null) {
            onlineCardOpenEntiity = new OnlineCardOpenEntiity();
        }
        coupleInfo = new BingCardMyInfoData();
        coupleInfo.setIDType("1");
        tv_idtype.setText(ArrayUtils.IDTYPE[0]);
        // 配偶与本人性别相反：本人在男方时配偶为女（1），否则为男（2）
        if (TextUtils.isEmpty(onlineCardOpenEntiity.getMenGenderCode())) {
            coupleInfo.setGenderCode("2");
            tv_sex.setText("男");
        } else {
            coupleInfo.setGenderCode("1");
            tv_sex.setText("女");
        }
        // 开卡成功前查询返回时替换
        patientInfoData = new PatientInfoData();
        patientCoupleInfoData = new PatientCoupleInfoData();
        getinfo();
    }

    private void getinfo() {
        subscribe = RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().queryPatientInfoData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PatientInfoData>() {
                    @Override
                    public void accept(PatientInfoData data) {
                        patientInfoData = data;
                    }
                });
        subscribe2 = RoomDaoHelper.getinInstance().getAppDatabase().patientCoupleInfoDao().queryPatientCoupleInfoData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PatientCoupleInfoData>() {
                    @Override
                    public void accept(PatientCoupleInfoData data) {
                        patientCoupleInfoData = data;
                    }
                });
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
        switch (v.getId()) {
            case R.id.tv_idtype:
                WheelUtil.alertBottomWheelOption(this, ArrayUtils.IDTYPE, new WheelUtil.OnWheelViewItemClick() {
                    @Override
                    public void onWheelViewItem(int position, Object entity) {
                        coupleInfo.setIDType(String.valueOf(position + 1));
                        tv_idtype.setText(String.valueOf(entity));
                    }
                });
                break;
            case R.id.tv_birthday:
                WheelUtil.alertTimerPicker(this, "yyyy-MM-dd", new WheelUtil.onTimerPickerCallBack() {
                    @Override
                    public void onTimerPickerSelect(String time) {
                        tv_birthday.setText(time);
                        coupleInfo.setBirthDay(time + "T00:00:00");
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
                updateArea("户籍地址", coupleInfo.getResidenceProvinceCode(), coupleInfo.getResidenceCityCode(),
                        coupleInfo.getResidenceAreaCode(), coupleInfo.getResidenceAreaOther(), AREA1);
                break;
            case R.id.tv_area2:
                updateArea("现住址", coupleInfo.getProvinceNowCode(), coupleInfo.getCityNowCode(),
                        coupleInfo.getAreaNowCode(), coupleInfo.getAreaNowOther(), AREA2);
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
        String phone = StringUtils.getEditText(et_telephone);
        String cardNo = StringUtils.getEditText(et_cardno);
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToastError("请输入姓名");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToastError("请输入手机号");
        } else if (!StringUtils.isMobileNO11(phone)) {
            ToastUtil.showToastError("请输入正确的手机号");
        } else if (TextUtils.isEmpty(cardNo)) {
            ToastUtil.showToastError("请输入证件号");
        } else if (TextUtils.isEmpty(coupleInfo.getBirthDay())) {
            ToastUtil.showToastError("请选择出生日期");
        } else if (TextUtils.isEmpty(coupleInfo.getNationCode())) {
            ToastUtil.showToastError("请选择民族");
        } else if (TextUtils.isEmpty(coupleInfo.getJobCode())) {
            ToastUtil.showToastError("请选择职业");
        } else if (TextUtils.isEmpty(coupleInfo.getEducationCode())) {
            ToastUtil.showToastError("请选择文化程度");
        } else if (TextUtils.isEmpty(coupleInfo.getMarriageStatus())) {
            ToastUtil.showToastError("请选择婚姻状况");
        } else if (TextUtils.isEmpty(coupleInfo.getResidenceAreaAll())) {
            ToastUtil.showToastError("请选择户籍地址");
        } else if (TextUtils.isEmpty(coupleInfo.getAreaNowAll())) {
            ToastUtil.showToastError("请选择现住址");
        } else {
            coupleInfo.setPatientName(name);
            coupleInfo.setTelephone(phone);
            coupleInfo.setCardNO(cardNo);
            // 先核对 HIS 中的病人信息，通过后开卡
            httpRequest.userManagePatientInfoValidate(phone, cardNo, true, FUNID);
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
                coupleInfo.setResidenceProvinceCode(provinceCode);
                coupleInfo.setResidenceCityCode(cityCode);
                coupleInfo.setResidenceAreaCode(areaCode);
                coupleInfo.setResidenceAreaAll(region);
                coupleInfo.setResidenceAreaOther(areaOther);
                tv_area1.setText(areaAll);
            } else {
                coupleInfo.setProvinceNowCode(provinceCode);
                coupleInfo.setCityNowCode(cityCode);
                coupleInfo.setAreaNowCode(areaCode);
                coupleInfo.setAreaNowAll(region);
                coupleInfo.setAreaNowOther(areaOther);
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
                coupleInfo.setNationCode(sysConfigData.getSubCode());
                tv_nation.setText(sysConfigData.getSubNm());
                break;
            case JOB:
                coupleInfo.setJobCode(sysConfigData.getSubCode());
                tv_job.setText(sysConfigData.getSubNm());
                break;
            case EDUCATION:
                coupleInfo.setEducationCode(sysConfigData.getSubCode());
                tv_education.setText(sysConfigData.getSubNm());
                break;
            case MARRIAGE:
                coupleInfo.setMarriageStatus(sysConfigData.getSubCode());
                tv_marriage.setText(sysConfigData.getSubNm());
                break;
        }
    }

    @Override
    public void Resule(String json, int funId) {
        if (!JsonUtil.getBoolean(json, "IsSuccess")) {
            ToastUtil.showToastError(JsonUtil.getString(json, "Message"));
            return;
        }
        if (funId == FUNID) {
            BingCardUtils.saveBingcCardInfo(this, onlineCardOpenEntiity, coupleInfo);
            httpRequest.onlineCardOpen(onlineCardOpenEntiity, true, FUNID1);
        } else if (funId == FUNID1) {
            // 与其他开卡页面一样：男方卡号为本人的，女方卡号为配偶的
            JSONObject cardOpenOutPut = JsonUtil.getJSONObject(JsonUtil.getJSONObject(json), "CardOpenOutPut");
            String menCardCode = JsonUtil.getString(cardOpenOutPut, "MenCardCode");
            patientInfoData.setCardcode(menCardCode);
            patientCoupleInfoData.setCardcode(JsonUtil.getString(cardOpenOutPut, "WomenCardCode"));
            RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().update(patientInfoData);
            // 配偶记录可能还没有，插入即可（同主键覆盖）
            RoomDaoHelper.getinInstance().getAppDatabase().patientCoupleInfoDao().insert(patientCoupleInfoData);
            MyShared.SetString(this, "Cardcode", menCardCode);
            // 关闭开卡流程中的页面
            if (HaveMyCardOr.instance != null) {
                HaveMyCardOr.instance.finish();
            }
            if (BingCard.instance != null) {
                BingCard.instance.finish();
            }
            if (BingCardMyInfo.instance != null) {
                BingCardMyInfo.instance.finish();
            }
            if (MyInfoActivity.instance != null) {
                MyInfoActivity.instance.finish();
            }
            if (HaveMyCoupleCardOr.instance != null) {
                HaveMyCoupleCardOr.instance.finish();
            }
            if (FragmentMyInfo.instance != null) {
                FragmentMyInfo.refresh = true;
            }
            FragmentHome.refresh = true;
            finish();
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
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
        if (subscribe2 != null && !subscribe2.isDisposed()) {
            subscribe2.dispose();
        }
    }
}
