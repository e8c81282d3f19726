/*
 * Shows a read-only summary of the applicant's details passed in from the previous step, and sends
 * the card-opening request when the button is tapped. initData reads the two serializable extras
 * and fills the views through setData, either at once when the permission check passes or later in
 * onActivityResult. getinfo loads the stored patient and spouse records through RoomDaoHelper into
 * fields that Resule updates with the returned card codes. On success Resule closes the other
 * binding screens through their static instances, and onClick sends a feedback report instead of
 * the request when the account ids fail its checks.
 */
package com.ixtevia.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.db.ReadSysConfigDataBase;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.dialog.MyProgressDialog;
import com.ixtevia.entity.BingCardMyInfoData;
import com.ixtevia.entity.OnlineCardOpenEntiity;
import com.ixtevia.entity.PatientCoupleInfoData;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.main.FragmentHome;
import com.ixtevia.provider.PermissionsActivity;
import com.ixtevia.utils.ArrayUtils;
import com.ixtevia.utils.BingCardUtils;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.PermissionsUtil;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.pgyersdk.feedback.PgyFeedback;
import com.pgyersdk.feedback.a;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
* 绑卡--配偶信息
*/
public class BingCardMyCoupleInfo extends BaseTitleActivity implements View.OnClickListener, HttpResult {
    /**
     * Request code given to the permission check; onActivityResult compares against it before
     * deciding to fill the views or finish.
     */
    private static final int Permissions = 100;
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_nation;
    private TextView tv_telephone;
    private TextView tv_cardno;
    private TextView tv_idtype;
    private TextView tv_birthday;
    private TextView tv_job;
    private TextView tv_education;
    private TextView tv_marriage;
    private TextView tv_area1;
    private TextView tv_areaother1;
    private TextView tv_area2;
    private TextView tv_areaother2;
    private Button btn_submit;
    private ReadSysConfigDataBase dataBase;
    private OnlineCardOpenEntiity onlineCardOpenEntiity;
    private BingCardMyInfoData bingCardMyInfoData;
    /**
     * Static handle to the live screen, set in initView and cleared in onDestroy, so other screens
     * can reach and close it.
     */
    public static BingCardMyCoupleInfo instance;
    private HttpRequest httpRequest;
    private MyProgressDialog myProgressDialog;
    private PatientInfoData patientInfoData;
    private PatientCoupleInfoData patientCoupleInfoData;
    /**
     * Subscriptions for the two database queries started in getinfo, kept so onDestroy can dispose
     * them and no result is delivered to a destroyed screen.
     */
    private Disposable subscribe;
    private Disposable subscribe2;

    @Override
    public void initView() {
        instance = this;
        setTitle("配偶信息");
        updateSuccessView();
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
        btn_submit = getViewById(R.id.btn_submit);
    }

    @Override
    public void initData() {
        myProgressDialog = new MyProgressDialog(this);
        httpRequest = new HttpRequest(this, this);
        dataBase = new ReadSysConfigDataBase(this);
        Bundle bundle = getIntent().getExtras();
        // A missing entity or data object is replaced by an empty one, so setData, onClick and
        // Resule can call getters without null checks.
        onlineCardOpenEntiity = (OnlineCardOpenEntiity) bundle.getSerializable("onlineCardOpenEntiity");
        if (onlineCardOpenEntiity == null) {
            onlineCardOpenEntiity = new OnlineCardOpenEntiity();
        }
        bingCardMyInfoData = (BingCardMyInfoData) bundle.getSerializable("bingCardMyInfoData");
        if (bingCardMyInfoData == null) {
            bingCardMyInfoData = new BingCardMyInfoData();
        }
        // When the check returns true the views are filled now; otherwise the permission screen
        // answers through onActivityResult with request code Permissions, and setData runs there.
        if (PermissionsUtil.openCameraPermissions(this, PermissionsUtil.PERMISSIONS2, Permissions)) {
            setData();
        }
        // Empty placeholders until getinfo's queries deliver; until then onClick and Resule work
        // on these objects.
        patientInfoData = new PatientInfoData();
        patientCoupleInfoData = new PatientCoupleInfoData();
        getinfo();
    }

    @Override
    public int getMainLayout() {
        return R.layout.home_bingcardmycupleinfo;
    }

    @Override
    public void setListener() {
        btn_submit.setOnClickListener(this);
        // Registers the feedback callback here so that a feedback report sent from onClick can
        // close this screen.
        PgyFeedback_Callback();
    }

    /**
     * Copies each field of bingCardMyInfoData into its view, turning stored codes into display
     * text, then hands the entity and the data to BingCardUtils.saveBingcCardInfo.
     */
    private void setData() {
        tv_name.setText(bingCardMyInfoData.getPatientName());
        // Only the exact string "2" shows 男; null or any other value shows 女.
        tv_sex.setText("2".equals(bingCardMyInfoData.getGenderCode()) ? "男" : "女");
        String nationCode = StringUtils.getString(bingCardMyInfoData.getNationCode());
        // Coded fields are resolved through the config database with a fixed table number per
        // field; the code goes through StringUtils.getString before the lookup.
        tv_nation.setText(dataBase.getSubNm(8, nationCode));
        tv_telephone.setText(bingCardMyInfoData.getTelephone());
        tv_cardno.setText(bingCardMyInfoData.getCardNO());

        // IDType is a 1-based index into ArrayUtils.IDTYPE, with 1 as the fallback passed to
        // stringToInt: "3" shows IDTYPE[2], while "0" or a value above IDTYPE.length shows empty
        // text.
        int idtype = StringUtils.stringToInt(bingCardMyInfoData.getIDType(), 1);
        if (idtype <= ArrayUtils.IDTYPE.length && idtype > 0) {
            tv_idtype.setText(ArrayUtils.IDTYPE[idtype - 1]);
        } else {
            tv_idtype.setText("");
        }

        // Converts between the two patterns shown, keeping only the date part of the stored
        // timestamp.
        String birthDay = StringUtils.convertDate(bingCardMyInfoData.getBirthDay(),"yyyy-MM-dd'T'HH:mm:ss","yyyy-MM-dd");
        tv_birthday.setText(birthDay);

        String jobCode = StringUtils.getString(bingCardMyInfoData.getJobCode());
        tv_job.setText(dataBase.getSubNm(2, jobCode));
        String eductionCode = StringUtils.getString(bingCardMyInfoData.getEducationCode());
        tv_education.setText(dataBase.getSubNm(9, eductionCode));
        String marriageCode = StringUtils.getString(bingCardMyInfoData.getMarriageStatus());
        tv_marriage.setText(dataBase.getSubNm(6, marriageCode));
        tv_area1.setText(bingCardMyInfoData.getResidenceAreaAll());
        tv_areaother1.setText(bingCardMyInfoData.getResidenceAreaOther());
        tv_area2.setText(bingCardMyInfoData.getAreaNowAll());
        tv_areaother2.setText(bingCardMyInfoData.getAreaNowOther());

        BingCardUtils.saveBingcCardInfo(this, onlineCardOpenEntiity, bingCardMyInfoData);
    }

    private void getinfo() {
        // Both queries run on the io scheduler and deliver on the main thread; a null record is
        // replaced by an empty object so Resule always has a target for setCardcode.
        subscribe = RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().queryPatientInfoData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PatientInfoData>() {
                    @Override
                    public void accept(PatientInfoData patientInfoData) {
                        PatientInfoData info = patientInfoData;
                        if (patientInfoData == null) {
                            info = new PatientInfoData();
                        }
                        BingCardMyCoupleInfo.this.patientInfoData = info;
                    }
                });
        subscribe2 = RoomDaoHelper.getinInstance().getAppDatabase().patientCoupleInfoDao().queryPatientCoupleInfoData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PatientCoupleInfoData>() {
                    @Override
                    public void accept(PatientCoupleInfoData data) {
                        PatientCoupleInfoData info = data;
                        if (data == null) {
                            info = new PatientCoupleInfoData();
                        }
                        BingCardMyCoupleInfo.this.patientCoupleInfoData = info;
                    }
                });
    }

    private void PgyFeedback_Callback() {
        // When the library calls b(), an error toast is shown and the screen finishes; a() does
        // nothing.
        PgyFeedback.getInstance().setCallback(new a() {
            @Override
            public void b() {
                ToastUtil.showToastError("绑卡失败");
                BingCardMyCoupleInfo.this.finish();
            }

            @Override
            public void a() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            // Operate types "3" and "5" need both account ids nonzero, type "2" needs them to
            // differ, and any other type sends at once. Example: type "2" with ids "12" and "12"
            // sends a feedback report holding the phone number and the entity as JSON; ids "12"
            // and "7" send the request. Unparsable ids count as 0.
            String operate = onlineCardOpenEntiity.getOperateType();
            if ("3".equals(operate) || "5".equals(operate)) {
                int menAccountId = StringUtils.stringToInt(onlineCardOpenEntiity.getMenAccountID(), 0);
                int womenAccountId = StringUtils.stringToInt(onlineCardOpenEntiity.getWomenAccountID(), 0);
                if (menAccountId == 0 || womenAccountId == 0) {
                    PgyFeedback.getInstance().sendFeedback(this, "feedback@mail.example", "账号：" + patientInfoData.getTelephone() + JsonUtil.getJson(onlineCardOpenEntiity), null, "", true);
                } else {
                    onlineCardOpen(onlineCardOpenEntiity);
                    myProgressDialog.show();
                }
            } else if ("2".equals(operate)) {
                if (StringUtils.stringToInt(onlineCardOpenEntiity.getMenAccountID(), 0) == StringUtils.stringToInt(onlineCardOpenEntiity.getWomenAccountID(), 0)) {
                    PgyFeedback.getInstance().sendFeedback(this, "feedback@mail.example", "账号：" + patientInfoData.getTelephone() + JsonUtil.getJson(onlineCardOpenEntiity), null, "", true);
                } else {
                    onlineCardOpen(onlineCardOpenEntiity);
                    myProgressDialog.show();
                }
            } else {
                onlineCardOpen(onlineCardOpenEntiity);
                myProgressDialog.show();
            }
        }
    }


    @Override
    public void Resule(String result, int funType) {
        boolean IsSuccess = JsonUtil.getBoolean(result, "IsSuccess");
        switch (funType) {
            case FUNID:
                if (IsSuccess) {
                    JSONObject output = JsonUtil.getJSONObject(result);
                    JSONObject cardOpenOutPut = JsonUtil.getJSONObject(output, "CardOpenOutPut");
                    patientInfoData.setCardcode(JsonUtil.getString(cardOpenOutPut, "MenCardCode"));
                    patientCoupleInfoData.setCardcode(JsonUtil.getString(cardOpenOutPut, "WomenCardCode"));
                    RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().update(patientInfoData);
                    RoomDaoHelper.getinInstance().getAppDatabase().patientCoupleInfoDao().update(patientCoupleInfoData);
                    MyShared.SetString(this, "Cardcode", JsonUtil.getString(cardOpenOutPut, "MenCardCode"));
                    // Each earlier screen of the binding flow is closed through its static
                    // instance, which is null once that screen is destroyed, so the null checks
                    // skip screens already gone.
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
                    if (BingCardCouple.instance != null) {
                        BingCardCouple.instance.finish();
                    }
                    // The FragmentMyInfo flag is set only while that fragment holds an instance;
                    // FragmentHome is always flagged for refresh.
                    if (FragmentMyInfo.instance != null) {
                        FragmentMyInfo.refresh = true;
                    }
                    FragmentHome.refresh = true;
                    finish();
                } else {
                    ToastUtil.showToastError(JsonUtil.getString(result, "Message"));
                }
                break;
        }
    }

    @Override
    public void dataError(int funType) {

    }

    @Override
    public void dataSuccess(int funType) {

    }

    @Override
    public void dataComplete(int funType) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
        if (subscribe2 != null && !subscribe2.isDisposed()) {
            subscribe2.dispose();
        }
    }

    /**
     * Function id sent with the request and returned as funType, which selects the branch in
     * Resule.
     */
    private static final int FUNID = 0;

    private void onlineCardOpen(OnlineCardOpenEntiity onlineCardOpenEntiity) {
        httpRequest.onlineCardOpen(onlineCardOpenEntiity, true, FUNID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Permissions) {
            if (resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
                Toast.makeText(this, "你已经拒绝权限！", Toast.LENGTH_LONG).show();
                finish();
            } else {
                setData();
            }
        }
    }
}
