/*
 * Shows the signed-in patient's own details, fetched from the server. init stores the instance,
 * lays out the views and sends the query. onResume sends it again only when the static refresh
 * flag has been set elsewhere. Resule checks IsSuccess, then either shows the parsed
 * PatientInfoByCardCode_Result or shows the Message text in a toast.
 */
package com.ixtevia.home;

import com.ixtevia.entity.BingCardMyInfoData;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.ToastUtil;

/**
 * 我的信息：按本人医卡通号向服务器查询后显示
 */
public class FragmentMyInfo extends InfoShowFragment implements HttpResult {

    /**
     * 当前实例，绑卡成功后据此决定是否设置 refresh
     */
    public static FragmentMyInfo instance;
    /**
     * 为 true 时下次回到前台重新查询
     */
    public static boolean refresh;

    private static final int FUNID = 0;

    private HttpRequest httpRequest;

    @Override
    public void init() {
        // Set before the query so other screens can find a live instance; onDestroy clears it
        // again.
        instance = this;
        initShow();
        httpRequest = new HttpRequest(getActivity(), this);
        // Cleared before the first query so a flag left over from an earlier instance does not
        // cause a second fetch on the first onResume.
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
        // Card code and phone come from MyShared, with empty strings when nothing has been stored
        // yet; FUNID is passed as the request id.
        httpRequest.userManageGetPatientInfoByCardCode(MyShared.GetString(getActivity(), "Cardcode", ""),
                MyShared.GetString(getActivity(), "Telephone", ""), "", "0", true, FUNID);
    }

    private void setData(BingCardMyInfoData data) {
        show(data.getPatientName(), data.getGenderCode(), data.getNationCode(), data.getTelephone(), data.getCardNO(),
                data.getIDType(), data.getBirthDay(), data.getJobCode(), data.getEducationCode(), data.getMarriageStatus(),
                data.getResidenceAreaAll(), data.getResidenceAreaOther(), data.getAreaNowAll(), data.getAreaNowOther());
    }

    @Override
    public void Resule(String json, int funId) {
        if (JsonUtil.getBoolean(json, "IsSuccess")) {
            BingCardMyInfoData data = JsonUtil.convertJsonToObject(JsonUtil.getString(json, "PatientInfoByCardCode_Result"), BingCardMyInfoData.class);
            // A successful reply without a parsable result still refreshes the screen: show writes
            // whatever the blank object holds, replacing any earlier values.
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
