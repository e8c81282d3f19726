/*
 * Collects the spouse's details on the shared card-opening form, checks them with the server, then
 * opens the card online and saves the returned card numbers locally. The opening entity arrives in
 * the intent extras, and the user fills the form's info object. submit sends a validation request
 * tagged FUNID, and Resule sends the card-open request tagged FUNID1 only after that validation
 * succeeds. Two database queries started in initData replace the placeholder patient and spouse
 * records, which Resule later writes back with the new card codes. On success it finishes the
 * other card-opening screens that are still alive and flags the home and info screens for refresh.
 */
package com.ixtevia.home;

import android.text.TextUtils;

import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.entity.OnlineCardOpenEntiity;
import com.ixtevia.entity.PatientCoupleInfoData;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.main.FragmentHome;
import com.ixtevia.utils.BingCardUtils;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 配偶没有医卡通：填写配偶信息后在线开卡（OperateType 由 HaveMyCoupleCardOr 写好）
 */
public class MyCoupleInfoActivity extends CardOpenInfoForm {

    /**
     * Request tags are passed to HttpRequest and handed back to Resule, so the one callback can
     * tell the validation reply from the card-open reply.
     */
    private static final int FUNID = 0;//核对配偶信息
    private static final int FUNID1 = 1;//在线开卡

    private HttpRequest httpRequest;
    private OnlineCardOpenEntiity onlineCardOpenEntiity;
    private PatientInfoData patientInfoData;
    private PatientCoupleInfoData patientCoupleInfoData;
    /**
     * Handles for the two database queries; onDestroy disposes them so their callbacks stop after
     * the screen is gone.
     */
    private Disposable subscribe;
    private Disposable subscribe2;

    @Override
    public void initView() {
        initForm("完善配偶信息");
    }

    @Override
    public void initData() {
        httpRequest = new HttpRequest(this, this);
        // The earlier screens prepare this entity. When the extra holds none, a fresh one is used
        // so later steps can still fill and send it.
        onlineCardOpenEntiity = (OnlineCardOpenEntiity) getIntent().getExtras().getSerializable("onlineCardOpenEntiity");
        if (onlineCardOpenEntiity == null) {
            onlineCardOpenEntiity = new OnlineCardOpenEntiity();
        }
        // 填写的配偶信息，核对通过后由 BingCardUtils 放进开卡对象
        newInfo();
        // 配偶与本人性别相反：本人在男方时配偶为女（1），否则为男（2）
        if (TextUtils.isEmpty(onlineCardOpenEntiity.getMenGenderCode())) {
            // The check looks only at whether the men gender code is empty, not at its value. The
            // label text is set together with the code so the two stay in step.
            info.setGenderCode("2");
            tv_sex.setText("男");
        } else {
            info.setGenderCode("1");
            tv_sex.setText("女");
        }
        // 开卡成功前查询返回时替换
        patientInfoData = new PatientInfoData();
        // These placeholders give Resule objects to write into even if a query has not emitted
        // yet.
        patientCoupleInfoData = new PatientCoupleInfoData();
        getinfo();
    }

    /**
     * Both queries run on the io scheduler and deliver on the main thread. Each emission replaces
     * the matching field, so Resule works on the latest record delivered.
     */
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
    protected void submit() {
        // Each check stops at the first missing or invalid field and shows its message, and
        // nothing is sent until all of them pass. The phone is checked both for emptiness and for
        // mobile-number format.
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
        } else if (TextUtils.isEmpty(info.getBirthDay())) {
            ToastUtil.showToastError("请选择出生日期");
        } else if (TextUtils.isEmpty(info.getNationCode())) {
            ToastUtil.showToastError("请选择民族");
        } else if (TextUtils.isEmpty(info.getJobCode())) {
            ToastUtil.showToastError("请选择职业");
        } else if (TextUtils.isEmpty(info.getEducationCode())) {
            ToastUtil.showToastError("请选择文化程度");
        } else if (TextUtils.isEmpty(info.getMarriageStatus())) {
            ToastUtil.showToastError("请选择婚姻状况");
        } else if (TextUtils.isEmpty(info.getResidenceAreaAll())) {
            ToastUtil.showToastError("请选择户籍地址");
        } else if (TextUtils.isEmpty(info.getAreaNowAll())) {
            ToastUtil.showToastError("请选择现住址");
        } else {
            // The typed name, phone and ID number go into info only after every check passes, so
            // info is complete when Resule hands it to BingCardUtils.
            info.setPatientName(name);
            info.setTelephone(phone);
            info.setCardNO(cardNo);
            // 先核对 HIS 中的病人信息，通过后开卡
            httpRequest.userManagePatientInfoValidate(phone, cardNo, true, FUNID);
        }
    }

    @Override
    public void Resule(String json, int funId) {
        // A failed reply to either request shows the server message and stops the chain. As a
        // result, onlineCardOpen is only reached after a successful validation.
        if (!JsonUtil.getBoolean(json, "IsSuccess")) {
            ToastUtil.showToastError(JsonUtil.getString(json, "Message"));
            return;
        }
        if (funId == FUNID) {
            // The spouse info is merged into the opening entity before the request. This order
            // matters because onlineCardOpen sends the entity as it stands at that moment.
            BingCardUtils.saveBingcCardInfo(this, onlineCardOpenEntiity, info);
            httpRequest.onlineCardOpen(onlineCardOpenEntiity, true, FUNID1);
        } else if (funId == FUNID1) {
            // 与其他开卡页面一样：男方卡号为本人的，女方卡号为配偶的
            JSONObject cardOpenOutPut = JsonUtil.getJSONObject(JsonUtil.getJSONObject(json), "CardOpenOutPut");
            String menCardCode = JsonUtil.getString(cardOpenOutPut, "MenCardCode");
            // The men card code is also written to the Cardcode preference below, which makes it
            // the current card.
            patientInfoData.setCardcode(menCardCode);
            patientCoupleInfoData.setCardcode(JsonUtil.getString(cardOpenOutPut, "WomenCardCode"));
            // The patient row goes through update because it is an existing record, while the
            // spouse record goes through insert.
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
            // The info fragment is flagged only when it currently exists, while the home fragment
            // is flagged in every case.
            if (FragmentMyInfo.instance != null) {
                FragmentMyInfo.refresh = true;
            }
            FragmentHome.refresh = true;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each handle is disposed only if it was created and is still active.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
        if (subscribe2 != null && !subscribe2.isDisposed()) {
            subscribe2.dispose();
        }
    }
}
