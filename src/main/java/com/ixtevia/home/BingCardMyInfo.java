/*
 * Shows the applicant's own details from the "bingCardMyInfoData" extra and, on submit, opens
 * HaveMyCoupleCardOr to continue the binding flow. Views are filled by setData, either at once
 * when the permission check passes or from onActivityResult after the permission screen returns.
 * setData also passes a freshly created OnlineCardOpenEntiity to BingCardUtils.saveBingcCardInfo,
 * and onClick forwards that same object to the next screen.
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
import com.ixtevia.entity.BingCardMyInfoData;
import com.ixtevia.entity.OnlineCardOpenEntiity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.provider.PermissionsActivity;
import com.ixtevia.utils.ArrayUtils;
import com.ixtevia.utils.BingCardUtils;
import com.ixtevia.utils.PermissionsUtil;
import com.ixtevia.utils.StringUtils;

/**
* 绑卡--本人信息
*/
public class BingCardMyInfo extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Request code for the permission check, matched again in onActivityResult.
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
    public static BingCardMyInfo instance;


    @Override
    public void initView() {
        // The static reference, cleared in onDestroy, lets BingCardMyCoupleInfo close this screen
        // after a successful binding.
        instance = this;
        setTitle("我的信息");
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
        dataBase = new ReadSysConfigDataBase(this);
        // The entity starts empty here rather than coming from the intent; setData hands it to
        // saveBingcCardInfo before onClick forwards it.
        onlineCardOpenEntiity = new OnlineCardOpenEntiity();
        Bundle bundle = getIntent().getExtras();
        bingCardMyInfoData = (BingCardMyInfoData) bundle.getSerializable("bingCardMyInfoData");
        // A missing extra falls back to an empty data object so setData's getters do not hit null.
        if (bingCardMyInfoData == null) {
            bingCardMyInfoData = new BingCardMyInfoData();
        }
        // True fills the views now; otherwise filling waits for onActivityResult with request code
        // Permissions.
        if (PermissionsUtil.openCameraPermissions(this, PermissionsUtil.PERMISSIONS2, Permissions)) {
            setData();
        }
    }

    @Override
    public int getMainLayout() {
        return R.layout.home_bingcardmyinfo;
    }

    @Override
    public void setListener() {
        btn_submit.setOnClickListener(this);
    }

    /**
     * Same field mapping as BingCardMyCoupleInfo, except that the four area fields also pass
     * through StringUtils.getString before display.
     */
    private void setData() {
        tv_name.setText(bingCardMyInfoData.getPatientName());
        // Only the exact string "2" shows 男; null or any other value shows 女.
        tv_sex.setText("2".equals(bingCardMyInfoData.getGenderCode()) ? "男" : "女");
        String nationCode = StringUtils.getString(bingCardMyInfoData.getNationCode());
        tv_nation.setText(dataBase.getSubNm(8, nationCode));
        tv_telephone.setText(bingCardMyInfoData.getTelephone());
        tv_cardno.setText(bingCardMyInfoData.getCardNO());

        // 1-based index into ArrayUtils.IDTYPE with 1 as the fallback passed to stringToInt: "2"
        // shows IDTYPE[1], and 0 or a value past the array shows empty text.
        int idtype = StringUtils.stringToInt(bingCardMyInfoData.getIDType(), 1);
        if (idtype <= ArrayUtils.IDTYPE.length && idtype > 0) {
            tv_idtype.setText(ArrayUtils.IDTYPE[idtype - 1]);
        } else {
            tv_idtype.setText("");
        }

        // Keeps only the date part of the stored timestamp, per the two patterns given.
        String birthDay = StringUtils.convertDate(bingCardMyInfoData.getBirthDay(),"yyyy-MM-dd'T'HH:mm:ss","yyyy-MM-dd");
        tv_birthday.setText(birthDay);

        String jobCode = StringUtils.getString(bingCardMyInfoData.getJobCode());
        tv_job.setText(dataBase.getSubNm(2, jobCode));
        String eductionCode = StringUtils.getString(bingCardMyInfoData.getEducationCode());
        tv_education.setText(dataBase.getSubNm(9, eductionCode));
        String marriageCode = StringUtils.getString(bingCardMyInfoData.getMarriageStatus());
        tv_marriage.setText(dataBase.getSubNm(6, marriageCode));
        tv_area1.setText(StringUtils.getString(bingCardMyInfoData.getResidenceAreaAll()));
        tv_areaother1.setText(StringUtils.getString(bingCardMyInfoData.getResidenceAreaOther()));
        tv_area2.setText(StringUtils.getString(bingCardMyInfoData.getAreaNowAll()));
        tv_areaother2.setText(StringUtils.getString(bingCardMyInfoData.getAreaNowOther()));

        BingCardUtils.saveBingcCardInfo(this, onlineCardOpenEntiity, bingCardMyInfoData);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            // The entity travels in a bundle and the relation id as a plain extra; putExtras
            // merges the bundle into the same intent, so the next screen receives both.
            Intent intent = new Intent(this, HaveMyCoupleCardOr.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("onlineCardOpenEntiity", onlineCardOpenEntiity);
            intent.putExtra("PatientRelationID",bingCardMyInfoData.getPatientRelationID());
            intent.putExtras(bundle);
            // setFlags replaces any flags already set on this intent. HaveMyCoupleCardOr reads 1
            // back as its mode.
            intent.setFlags(1);
            startActivity(intent);
        }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
