/*
 * Hosts two tabs, the user's own info and the spouse's info, as fragments in the fm_View
 * container. initData requests permissions: if they are already granted it shows FragmentMyInfo at
 * once; otherwise onActivityResult sets up the fragments after a grant or finishes after a denial.
 * getinfo loads the stored spouse record from Room on an io thread and delivers it on the main
 * thread. Tapping the spouse tab with no stored card code opens a dialog. Confirming it looks up
 * the user's own patient record by the stored Cardcode, and on success Resule opens
 * HaveMyCoupleCardOr in mode 1 with those details and the relation ID.
 */
package com.ixtevia.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtevia.common.BaseActivity;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.dialog.DialogOK;
import com.ixtevia.dialog.DialogOKListener;
import com.ixtevia.entity.BingCardMyInfoData;
import com.ixtevia.entity.OnlineCardOpenEntiity;
import com.ixtevia.entity.PatientCoupleInfoData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.provider.PermissionsActivity;
import com.ixtevia.utils.BingCardUtils;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.PermissionsUtil;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MyAndCoupleInfo extends BaseActivity implements View.OnClickListener, HttpResult {
    private TextView m_back;
    private TextView tv_personal;
    private TextView tv_spouse;


    private FragmentManager fragmentManager;
    /**
     * The fragment currently visible; switchContent compares against it and hides it.
     */
    private Fragment mContent;
    private FragmentMyInfo fragmentMyInfo;
    private FragmentMyCoupleInfo fragmentMyCoupleInfo;
    /**
     * Request code for the permission request, matched in onActivityResult.
     */
    private static final int Permissions = 100;
    /**
     * Starts empty, so a tab tap before the Room query answers sees no card code.
     */
    private PatientCoupleInfoData patientCoupleInfoData;
    /**
     * Kept so onDestroy can dispose it, which stops the consumer from running after the activity
     * is gone.
     */
    private Disposable subscribe;

    private HttpRequest httpRequest;
    private DialogOK dialogok;
    private static final int FUNID = 0;


    /**
     * The order matters: views must be bound before initData and setListener use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setListener();


    }

    @Override
    public int getMainLayout() {
        return R.layout.home_myandcoupleinfo;
    }

    private void initView() {

        m_back = getViewById(R.id.m_back);
        tv_personal = getViewById(R.id.tv_personal);
        tv_spouse = getViewById(R.id.tv_spouse);

    }

    private void initData() {
        httpRequest = new HttpRequest(this, this);
        dialogok = new DialogOK(MyAndCoupleInfo.this, mDialogOKListener);
        dialogok.setContent("尊敬的用户你好，为了方便您的就诊，请完善您的信息。");
        dialogok.setButtonName("稍后再说", "立即完善");

        // 如果有权限,直接调用,没有的话去申请
        if (PermissionsUtil.openCameraPermissions(this, PermissionsUtil.PERMISSIONS2, Permissions)) {
            // This mirrors the granted branch of onActivityResult; replace swaps out whatever
            // fm_View already holds.
            fragmentMyInfo = new FragmentMyInfo();
            fragmentMyCoupleInfo = new FragmentMyCoupleInfo();
            fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.fm_View, fragmentMyInfo).commit();
            mContent = fragmentMyInfo;
        }

        // A placeholder until getinfo's consumer replaces it with the stored record.
        patientCoupleInfoData = new PatientCoupleInfoData();
        getinfo();
    }

    private void setListener() {
        m_back.setOnClickListener(this);
        tv_personal.setOnClickListener(this);
        tv_spouse.setOnClickListener(this);
    }

    /**
     * 查询本地保存的配偶信息
     */
    private void getinfo() {
        subscribe = RoomDaoHelper.getinInstance().getAppDatabase().patientCoupleInfoDao().queryPatientCoupleInfoData().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<PatientCoupleInfoData>() {
            @Override
            public void accept(PatientCoupleInfoData found) {
                // An empty record is used in place of null, so the later getCardcode call has an
                // object.
                if (found == null) {
                    found = new PatientCoupleInfoData();
                }
                patientCoupleInfoData = found;
            }
        });
    }

    private DialogOKListener mDialogOKListener = new DialogOKListener() {
        @Override
        public void onOK() {
            // 查询本人信息，成功后跳转完善配偶信息
            userManageGetPatientInfoByCardCode(MyShared.GetString(MyAndCoupleInfo.this, "Cardcode", ""), "", true);
            // The lookup is asynchronous, so the tab highlight goes back to personal while the
            // request runs; Resule then opens the next screen.
            setPagerStatus(0);
        }

        @Override
        public void onCancel() {
            // Only the highlight goes back; mContent is not changed, so the personal fragment is
            // still the one shown.
            setPagerStatus(0);
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button://有配偶或无配偶
                startActivity(new Intent(MyAndCoupleInfo.this, HaveMyCoupleCardOr.class));
                break;
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_personal://查看我的个人信息
                setPagerStatus(0);
                switchContent(mContent, fragmentMyInfo);
                break;
            case R.id.tv_spouse://查看配偶信息
                if (TextUtils.isEmpty(StringUtils.getString(patientCoupleInfoData.getCardcode()))) {
                    dialogok.show();
                } else {
                    switchContent(mContent, fragmentMyCoupleInfo);
                }
                setPagerStatus(1);

                break;
            default:
                break;
        }
    }

    private void switchContent(Fragment from, Fragment to) {
        // Does nothing if the target is already showing. On the first switch the target is added;
        // later switches only hide and show, so each fragment keeps its view state.
        if (mContent != to) {
            mContent = to;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!to.isAdded()) {
                // 先隐藏当前Fragment，add下一个到Activity中
                transaction.hide(from).add(R.id.fm_View, to).commit();
            } else {
                // 隐藏当前Fragment，显示下一个
                transaction.hide(from).show(to).commit();
            }
        }
    }

    //设置父view的背景
    private void setPagerStatus(int status) {
        // 0 highlights the personal tab and 1 the spouse tab; any other value changes nothing.
        if (status == 0) {
            tv_personal.setBackgroundResource(R.drawable.accountlist_topleft_back_click);
            tv_personal.setTextColor(getResources().getColor(R.color.topcolor));
            tv_spouse.setBackgroundResource(R.drawable.accountlist_topright_back_normal);
            tv_spouse.setTextColor(getResources().getColor(R.color.white));
        } else if (status == 1) {
            tv_personal.setBackgroundResource(R.drawable.accountlist_topleft_back_normal);
            tv_personal.setTextColor(getResources().getColor(R.color.white));
            tv_spouse.setBackgroundResource(R.drawable.accountlist_topright_back_click);
            tv_spouse.setTextColor(getResources().getColor(R.color.topcolor));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Permissions) {

            // A denial finishes the activity; every other result code is treated as a grant.
            if (resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
                Toast.makeText(this, "你已经拒绝权限！", Toast.LENGTH_LONG).show();
                finish();
            } else {
                fragmentMyInfo = new FragmentMyInfo();
                fragmentMyCoupleInfo = new FragmentMyCoupleInfo();
                fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.fm_View, fragmentMyInfo).commit();
                mContent = fragmentMyInfo;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }

    }

    /**
     * 使用卡编号获取患者基本信息
     *
     * @param cardCode
     * @param queryValue
     * @param isReload
     */
    private void userManageGetPatientInfoByCardCode(String cardCode, String queryValue, boolean isReload) {
        // Adds the stored Telephone and the fixed value "0"; the reply arrives in Resule tagged
        // with FUNID.
        httpRequest.userManageGetPatientInfoByCardCode(cardCode, MyShared.GetString(MyAndCoupleInfo.this, "Telephone", ""), queryValue, "0", isReload, FUNID);

    }

    @Override
    public void Resule(String JSON, int funId) {
        if (JsonUtil.getBoolean(JSON, "IsSuccess")) {
            // The PatientInfoByCardCode_Result string is parsed into BingCardMyInfoData, and
            // BingCardUtils copies it into a fresh entity for the next screen.
            BingCardMyInfoData bingCardMyInfoData = JsonUtil.convertJsonToObject(JsonUtil.getString(JSON, "PatientInfoByCardCode_Result"), BingCardMyInfoData.class);

            Intent intent = new Intent(MyAndCoupleInfo.this, HaveMyCoupleCardOr.class);
            Bundle bundle = new Bundle();
            OnlineCardOpenEntiity onlineCardOpenEntiity = new OnlineCardOpenEntiity();
            BingCardUtils.saveBingcCardInfo(this, onlineCardOpenEntiity, bingCardMyInfoData);
            bundle.putSerializable("onlineCardOpenEntiity", onlineCardOpenEntiity);
            intent.putExtras(bundle);
            // false hides the perfect-my panel in HaveMyCoupleCardOr, and setFlags(1) below
            // selects that screen's mode-1 operate types.
            intent.putExtra("isShowPerfectMy", false);
            intent.putExtra("PatientRelationID", StringUtils.getString(bingCardMyInfoData.getPatientRelationID()));
            intent.setFlags(1);
            startActivity(intent);
        } else {
            ToastUtil.showToastError(JsonUtil.getString(JSON, "Message"));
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
}
