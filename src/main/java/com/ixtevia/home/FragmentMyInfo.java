package com.ixtevia.home;

import android.widget.TextView;

import com.ixtevia.common.BaseFragment;
import com.ixtevia.db.ReadSysConfigDataBase;
import com.ixtevia.entity.BingCardMyInfoData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.ArrayUtils;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;

/**
 * 我的信息：按本人医卡通号向服务器查询后显示
 */
public class FragmentMyInfo extends BaseFragment implements HttpResult {

    /**
     * 当前实例，绑卡成功后据此决定是否设置 refresh
     */
    public static FragmentMyInfo instance;
    /**
     * 为 true 时下次回到前台重新查询
     */
    public static boolean refresh;

    private static final int FUNID = 0;

    private TextView tv_name, tv_sex, tv_nation, tv_telephone, tv_cardno, tv_idtype, tv_birthday, tv_job,
            tv_education, tv_marriage, tv_area1, tv_areaother1, tv_area2, tv_areaother2;

    private HttpRequest httpRequest;
    private ReadSysConfigDataBase dataBase;

    @Override
    public int getMainLayout() {
        return R.layout.home_fragment_myinfo;
    }

    @Override
    public void init() {
        instance = this;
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
        httpRequest = new HttpRequest(getActivity(), this);
        refresh = false;
        getPatientInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refresh) {
            refresh = false;
            getPatientInfo();
        }
    }

    /**
     * 使用本人医卡通号查询患者信息
     */
    private void getPatientInfo() {
        httpRequest.userManageGetPatientInfoByCardCode(MyShared.GetString(getActivity(), "Cardcode", ""),
                MyShared.GetString(getActivity(), "Telephone", ""), "", "0", true, FUNID);
    }

    private void setData(BingCardMyInfoData data) {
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
    public void Resule(String json, int funId) {
        if (JsonUtil.getBoolean(json, "IsSuccess")) {
            BingCardMyInfoData data = JsonUtil.convertJsonToObject(JsonUtil.getString(json, "PatientInfoByCardCode_Result"), BingCardMyInfoData.class);
            if (data == null) {
                data = new BingCardMyInfoData();
            }
            setData(data);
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
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
