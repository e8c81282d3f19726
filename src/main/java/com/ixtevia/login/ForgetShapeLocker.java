/*
 * Lets a user who forgot the gesture lock sign in again with phone number and password, then sends
 * them to SetShapeLocker to set a new one. The phone field is prefilled from the stored account,
 * and the click handler validates both fields before calling patientLogin. Resule, the only
 * response handler, saves the returned patient records to the Room database, marks the user as
 * logged in and switches screens.
 */
package com.ixtevia.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.entity.PatientCoupleInfoData;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MD5Utils;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.CleanableEditText;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForgetShapeLocker extends BaseTitleActivity implements View.OnClickListener, HttpResult {

    private CleanableEditText et_phone, et_password;
    private Button btn_login;

    /**
     * Only one request is ever made, so Resule does not look at funId.
     */
    private static final int FUNID = 0;
    private HttpRequest httpRequest;

    @Override
    public void initView() {
        setTitle("忘记手势密码");
        updateSuccessView();
        et_phone = this.getViewById(R.id.et_phone);
        et_password = this.getViewById(R.id.et_password);
        btn_login = this.getViewById(R.id.btn_login);
    }

    @Override
    public void initData() {
        // Prefills the last stored account; when none is stored, the empty default leaves the
        // field blank.
        et_phone.setText(MyShared.GetString(ForgetShapeLocker.this, "account", ""));
        httpRequest = new HttpRequest(this, this);
    }

    @Override
    public void setListener() {
        btn_login.setOnClickListener(this);
    }

    @Override
    public int getMainLayout() {
        return R.layout.login_forgetshapelocker;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                String account = StringUtils.getEditText(et_phone);
                String password = StringUtils.getEditText(et_password);
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.showToastError("手机号不可为空！");
                } else if (!account.startsWith("1") || account.length() != 11) {
                    ToastUtil.showToastError("请输入正确的手机号！");
                } else {
                    if (TextUtils.isEmpty(password)) {
                        ToastUtil.showToastError("密码不可为空！");
                    } else {
                        // Sends the MD5 hash of the password and an empty login type; the response
                        // arrives in Resule.
                        patientLogin(account, MD5Utils
                                .MD5Encrypt(password), "");
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void dataSuccess(int funId) {

    }

    @Override
    public void Resule(String date, int funId) {
        if (JsonUtil.getBoolean(date, "IsSuccess")) {
            JSONObject jsonObject = JsonUtil.getJSONObject(date);
            if (jsonObject != null) {
                // The list is read by position: element 0 becomes PatientInfoData and element 1
                // becomes PatientCoupleInfoData, and either step is skipped when the list is too
                // short.
                JSONArray jsonArray = JsonUtil.getJSONArray(jsonObject, "PatientCoupleInfoList");
                if (jsonArray != null) {
                    if (jsonArray.length() >= 1) {
                        JSONObject jsonObject1 = JsonUtil.getJSONObject(jsonArray, 0);
                        if (jsonObject1 != null) {
                            PatientInfoData patientInfoData = JsonUtil.convertJsonToObject(jsonObject1.toString(), PatientInfoData.class);
                            // If conversion yields null, an empty PatientInfoData is written
                            // instead, so the update still runs.
                            if (patientInfoData == null) {
                                patientInfoData = new PatientInfoData();
                            }
                            RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().update(patientInfoData);
                        }
                    }
                    if (jsonArray.length() >= 2) {
                        JSONObject jsonObject1 = JsonUtil.getJSONObject(jsonArray, 1);
                        if (jsonObject1 != null) {
                            PatientCoupleInfoData patientCoupleInfoData = JsonUtil.convertJsonToObject(jsonObject1.toString(), PatientCoupleInfoData.class);
                            if (patientCoupleInfoData == null) {
                                patientCoupleInfoData = new PatientCoupleInfoData();
                            }
                            RoomDaoHelper.getinInstance().getAppDatabase().patientCoupleInfoDao().update(patientCoupleInfoData);
                        }
                    }
                    // Login state is saved and the screen changes only when the list is present;
                    // if the object or the list is missing, the screen stays as it is and shows no
                    // message.
                    MyShared.SetBoolean(ForgetShapeLocker.this, "islogin", true);
                    MyShared.SetString(ForgetShapeLocker.this, "account",
                            StringUtils.getEditText(et_phone));
                    MyShared.SetString(ForgetShapeLocker.this, "password",
                            StringUtils.getEditText(et_password));
                    // Finishing right after starting SetShapeLocker takes this screen off the back
                    // stack, so Back does not return to it.
                    Intent intent = new Intent(ForgetShapeLocker.this,
                            SetShapeLocker.class);
                    startActivity(intent);
                    ForgetShapeLocker.this.finish();
                }
            }
        } else {
            // A failure shows the server's Message text and leaves the entered values in place for
            // another try.
            ToastUtil.showToastError(JsonUtil.getString(date, "Message"));
        }
    }

    @Override
    public void dataError(int funId) {

    }

    @Override
    public void dataComplete(int funId) {
    }

    private void patientLogin(String phone, String pwd, String loginType) {
        httpRequest.patientLogin(phone, pwd, loginType, "1", true, FUNID);
    }

}
