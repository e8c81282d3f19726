/*
 * Shows one doctor circle: the doctor's profile, the current notice and the patient's membership,
 * and lets the patient follow, unfollow or open a consultation. initData fills the views from the
 * QueryDPCData passed in the intent and shows the progress dialog. onStart then asks the server
 * for the circle. The FUNID reply replaces that data and sets MemberState, and its success chains
 * the FUNID1 notice request. The follow and unfollow replies (FUNID2, FUNID3) update MemberState
 * and the views locally. dpcid is static, so it can be set before the screen starts, and onDestroy
 * clears it.
 */
package com.ixtevia.home.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.dialog.MyProgressDialog;
import com.ixtevia.entity.ConsultationListData;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.entity.QueryDPCData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.main.FragmentQueryDPC;
import com.ixtevia.main.MainActivity;
import com.ixtevia.utils.ImageLoaderConfig;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 医生圈子
 */
public class DoctorCircle extends BaseTitleActivity implements View.OnClickListener, HttpResult {
    /**
     * Set in initView and cleared in onDestroy, so it is non-null only while a screen is alive.
     */
    public static DoctorCircle intance;
    public static boolean isRefresh;
    /**
     * Request ids handed to HttpRequest. Resule and dataSuccess get them back to tell which of the
     * four calls answered: circle info, notice, follow or unfollow.
     */
    private static final int FUNID = 0;
    private static final int FUNID1 = 1;
    private static final int FUNID2 = 2;
    private static final int FUNID3 = 3;
    /**
     * Request code given to MyConsult.startActivity from both the consult button and the detail
     * link.
     */
    private static final int RequestCode = 0;
    private HttpRequest httpRequest;
    private ImageView iv_photo;
    private TextView tv_name;
    private TextView tv_online;
    private TextView tv_bbs_content;
    private TextView tv_position;
    private TextView tv_createtime;
    private TextView tv_attention_person;
    private TextView tv_doctorinfo;
    private TextView tv_attention;
    private TextView tv_last_time;
    private Button btn_consult;
    private TextView tv_detail;
    private LinearLayout ll_my_consult; // 我的咨询入口
    private RatingBar mRatingBar; // 星级
    /**
     * Static, so it outlives one instance. A circle link sets it before start; initData replaces it
     * with the id of the passed data when there is one. onDestroy resets it to "" so the next
     * screen does not reuse it.
     */
    public static String dpcid = "";
    /**
     * Photo URL from the latest circle data. It is loaded into iv_photo and forwarded to
     * MyConsultList.
     */
    private String photoPath = "";
    private String lastConsultationTime2;
    private QueryDPCData queryDPCData; // 当前穿过来的，直接使用
    private String MemberState; // 圈成员状态；“”：未关注 ，0：状态正常 ，99 待审核
    /**
     * Shown in initData and on retry. It stays up across the circle-info request and is dismissed
     * after the notice request succeeds or after any request fails.
     */
    private MyProgressDialog myProgressDialog2;
    public PatientInfoData patientInfoData; // 用户数据
    /**
     * Subscription to the Room patient query. onDestroy disposes it so a late result does not
     * write into a finished screen.
     */
    private Disposable subscribe;

    @Override
    public int getMainLayout() {
        return R.layout.home_doctorcircle;
    }

    /**
     * Puts the circle under the "data" extra as a Serializable; initData reads it back with the
     * same key.
     */
    public static void startDoctorCircle(Activity activity, QueryDPCData queryDPCData) {
        Intent intent = new Intent(activity, DoctorCircle.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", queryDPCData);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        intance = this;
        setTitle("医生圈子");
        updateSuccessView();
        // 关联id
        iv_photo = getViewById(R.id.iv_photo);
        iv_photo.setFocusableInTouchMode(true);
        tv_name = getViewById(R.id.tv_name);
        tv_online = getViewById(R.id.tv_online);
        tv_bbs_content = getViewById(R.id.tv_bbs_content);
        tv_position = getViewById(R.id.tv_position);
        tv_createtime = getViewById(R.id.tv_createtime);
        tv_attention_person = getViewById(R.id.tv_attention_person);
        tv_doctorinfo = getViewById(R.id.tv_doctorinfo);
        tv_attention = getViewById(R.id.tv_attention);
        tv_last_time = getViewById(R.id.tv_last_time);
        mRatingBar = getViewById(R.id.mRatingBar);
        mRatingBar.setIsIndicator(true); // 不可响应点击事件
        ll_my_consult = getViewById(R.id.ll_my_consult);
        tv_detail = getViewById(R.id.tv_detail);
        // Kept hidden until a circle-info reply reports MemberState "0".
        tv_detail.setVisibility(View.GONE);
        btn_consult = getViewById(R.id.btn_consult);
        // 隐藏评分
        mRatingBar.setVisibility(View.GONE);
        tv_online.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // An empty placeholder, so a click before the Room query returns reads blank patient
        // fields instead of null.
        patientInfoData = new PatientInfoData();
        // 获取用户数据
        getUserData();
        httpRequest = new HttpRequest(this, this);
        // 获取数据
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            queryDPCData = (QueryDPCData) bundle.getSerializable("data");
        }
        // With no extra, or an extra missing "data", an empty object lets the getters below run
        // and leaves dpcid as it was.
        if (queryDPCData == null) {
            queryDPCData = new QueryDPCData();
        }
        if (!TextUtils.isEmpty(queryDPCData.getDpcId())) { // 传入的圈子数据有id时用它，否则用链接留下的id
            dpcid = queryDPCData.getDpcId();
        }
        tv_name.setText(queryDPCData.getDoctorName());
        tv_attention_person.setText(queryDPCData.getMemberCount());
        tv_position.setVisibility(TextUtils.isEmpty(queryDPCData.getDoctorTitle()) ? View.GONE : View.VISIBLE);
        tv_position.setText(queryDPCData.getDoctorTitle());
        // Turns the server's "yyyy-MM-dd'T'HH:mm:ss" form into "yyyy-MM-dd HH:mm:ss", that is, the
        // T becomes a space.
        lastConsultationTime2 = StringUtils.convertDate(StringUtils.getString(queryDPCData.getLastConsultationTime()), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        tv_last_time.setText(lastConsultationTime2);
        String doctorInfo = StringUtils.getString(queryDPCData.getDoctorInfo());
        if (TextUtils.isEmpty(doctorInfo)) {
            tv_doctorinfo.setText("暂无简介");
        } else {
            tv_doctorinfo.setText(doctorInfo);
        }
        photoPath = StringUtils.getString(queryDPCData.getDoctorPhoto());
        ImageLoader.getInstance().displayImage(photoPath, iv_photo, ImageLoaderConfig.initDisplayOptions3(true, R.drawable.doctor_profile_default));
        myProgressDialog2 = new MyProgressDialog(this);
        // The dialog is shown here, but the request it waits on is sent later, from onStart.
        myProgressDialog2.show();
    }

    /**
     * Reads the stored patient on an io thread and delivers it on the main thread. A null result
     * is replaced by an empty object, so patientInfoData is never left null.
     */
    private void getUserData() {
        subscribe = RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().queryPatientInfoData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PatientInfoData>() {
                    @Override
                    public void accept(PatientInfoData patientInfoData) throws Exception {
                        DoctorCircle.this.patientInfoData = patientInfoData;
                        if (patientInfoData == null) {
                            DoctorCircle.this.patientInfoData = new PatientInfoData();
                        }
                    }
                });
    }

    @Override
    public void setListener() {
        tv_detail.setOnClickListener(this);
        btn_consult.setOnClickListener(this); // 我要咨询
        ll_my_consult.setOnClickListener(this);
        tv_attention.setOnClickListener(this); // 关注或取消关注
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so state changed elsewhere is reloaded. False
        // keeps HttpRequest from showing a dialog of its own, since myProgressDialog2 is used.
        getDpcInfo(false); // 加载是否加入过
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_consult: // 我要咨询
                // Only a confirmed member ("0") can open a consultation. It is built from the
                // circle fields plus the patient's name and phone.
                if ("0".equals(MemberState)) { // “”：未关注 ，0：状态正常 ，99 待审核
                    ConsultationListData listData = new ConsultationListData();
                    listData.setCommunityId(queryDPCData.getDpcId());
                    listData.setDoctorCode(queryDPCData.getDoctorCode());
                    listData.setDoctorName(queryDPCData.getDoctorName());
                    listData.setDoctorInfo(queryDPCData.getDoctorInfo());
                    listData.setDoctorPhoto(queryDPCData.getDoctorPhoto());
                    listData.setPatientName(patientInfoData.getPatientName());
                    listData.setPatientPhone(patientInfoData.getTelephone());
                    MyConsult.startActivity(DoctorCircle.this, listData, RequestCode);
                } else if ("99".equals(MemberState)) {
                    ToastUtil.showToastError("您还没有审核通过");
                } else {
                    ToastUtil.showToastError("您还没有关注医生");
                }
                break;
            case R.id.ll_my_consult: // 我的咨询
                Intent intent = new Intent(DoctorCircle.this, MyConsultList.class);
                // Passes the static circle id, which may have come from the intent data or from a
                // link.
                intent.putExtra("dpcid", dpcid);
                intent.putExtra("photoPath", photoPath);
                startActivity(intent);
                break;
            case R.id.tv_attention: // 关注
                if ("0".equals(MemberState)) { // “”：未关注 ，0：状态正常 ，99 待审核
                    // 已关注，取消关注
                    dPCRemoveMember();
                } else if ("99".equals(MemberState)) {
                } else {
                    dPCSubmitNewMember();
                }
                break;
            // Does the same as the consult button: it opens MyConsult only for a confirmed member.
            case R.id.tv_detail: // 详情
                if ("0".equals(MemberState)) { // “”：未关注 ，0：状态正常 ，99 待审核
                    ConsultationListData listData = new ConsultationListData();
                    listData.setCommunityId(queryDPCData.getDpcId());
                    listData.setDoctorCode(queryDPCData.getDoctorCode());
                    listData.setDoctorName(queryDPCData.getDoctorName());
                    listData.setDoctorInfo(queryDPCData.getDoctorInfo());
                    listData.setDoctorPhoto(queryDPCData.getDoctorPhoto());
                    listData.setPatientName(patientInfoData.getPatientName());
                    listData.setPatientPhone(patientInfoData.getTelephone());
                    MyConsult.startActivity(DoctorCircle.this, listData, RequestCode);
                } else if ("99".equals(MemberState)) {
                    ToastUtil.showToastError("您还没有审核通过");
                } else {
                    ToastUtil.showToastError("您还没有关注医生");
                }
                break;
        }
    }

    /**
     * Maps a 0–100 score to 1–5 stars in steps of 20. For example, 55 falls in (40, 60] and gives
     * 3 stars. A score of 0 or less leaves the bar unchanged.
     */
    private void getEvaluate(String evaluateStar) {
        int star = StringUtils.stringToInt(evaluateStar, 0);
        if (star > 0 && star <= 20) {
            mRatingBar.setRating(1);
        } else if (star > 20 && star <= 40) {
            mRatingBar.setRating(2);
        } else if (star > 40 && star <= 60) {
            mRatingBar.setRating(3);
        } else if (star > 60 && star <= 80) {
            mRatingBar.setRating(4);
        } else if (star > 80) {
            mRatingBar.setRating(5);
        }
    }

    /**
     * Re-runs the chain from the circle-info request and shows the dialog again, because dataError
     * dismissed it.
     */
    public void action_ReTryData() {
        super.action_ReTryData();
        getDpcInfo(false);
        myProgressDialog2.show();
    }

    @Override
    public void Resule(String ResultStr, int method) {
        JSONObject obj = JsonUtil.getJSONObject(ResultStr);
        if (method == FUNID) {
            if (JsonUtil.getBoolean(obj, "IsSuccess")) {
                String dpcInfo = JsonUtil.getString(obj, "DpcInfo");
                // Replaces the data from the intent, so later clicks build consultations from the
                // server's copy.
                queryDPCData = JsonUtil.convertJsonToObject(dpcInfo, QueryDPCData.class);
                if (queryDPCData == null) {
                    queryDPCData = new QueryDPCData();
                }

                // Sets the follow button label, the detail link and the last-time line from the
                // three states. Any state other than "0" or "99" is treated as not followed.
                MemberState = queryDPCData.getMemberState();
                if ("0".equals(MemberState)) {
                    tv_attention.setText("取消关注");
                    tv_detail.setVisibility(View.VISIBLE);
                    lastConsultationTime2 = StringUtils.convertDate(StringUtils.getString(queryDPCData.getLastConsultationTime()), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
                    tv_last_time.setText(lastConsultationTime2);
                } else if ("99".equals(MemberState)) {
                    tv_attention.setText("待审核");
                    tv_detail.setVisibility(View.GONE);
                    tv_last_time.setText("已收到您的加入申请，请耐心等待");
                } else {
                    tv_attention.setText("关注");
                    tv_detail.setVisibility(View.GONE);
                    tv_last_time.setText("无咨询信息，请先关注医患圈！");
                }
                tv_name.setText(queryDPCData.getDoctorName());
                tv_attention_person.setText(queryDPCData.getMemberCount());
                tv_position.setVisibility(!TextUtils.isEmpty(queryDPCData.getDoctorTitle()) ? View.VISIBLE : View.GONE);
                tv_position.setText(queryDPCData.getDoctorTitle());
                photoPath = StringUtils.getString(queryDPCData.getDoctorPhoto());
                ImageLoader.getInstance().displayImage(photoPath, iv_photo, ImageLoaderConfig.initDisplayOptions3(true, R.drawable.doctor_profile_default));
                String doctorInfo = StringUtils.getString(queryDPCData.getDoctorInfo());
                if (TextUtils.isEmpty(doctorInfo)) {
                    tv_doctorinfo.setText("暂无简介");
                } else {
                    tv_doctorinfo.setText(doctorInfo);
                }
                photoPath = StringUtils.getString(queryDPCData.getDoctorPhoto());
                ImageLoader.getInstance().displayImage(photoPath, iv_photo, ImageLoaderConfig.initDisplayOptions3(true, R.drawable.doctor_profile_default));
            } else {
                // The error text is read from the raw string, not from obj.
                ToastUtil.showToastError(JsonUtil.getString(ResultStr, "Message"));
            }
        } else if (method == FUNID1) {
            // Only the first note of listNote is shown. An empty array or an empty notemsg shows
            // the no-notice text.
            if (JsonUtil.getBoolean(ResultStr, "IsSuccess")) {
                JSONArray listNode = JsonUtil.getJSONArray(obj, "listNote");
                if (JsonUtil.isEmpty(listNode)) {
                    tv_bbs_content.setText("暂无公告");
                } else {
                    JSONObject note = JsonUtil.getJSONObject(listNode, 0);
                    String notemsg = JsonUtil.getString(note, "notemsg");
                    if (TextUtils.isEmpty(notemsg)) {
                        tv_bbs_content.setText("暂无公告");
                    } else {
                        tv_bbs_content.setText(notemsg);
                    }
                    String createtime = JsonUtil.getString(note, "createtime");
                    // Keeps only the date part. For example, "yyyy-MM-dd'T'HH:mm:ss" becomes
                    // "yyyy-MM-dd".
                    createtime = StringUtils.convertDate(createtime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
                    tv_createtime.setText(createtime);
                }
            } else {
                ToastUtil.showToastError(JsonUtil.getString(ResultStr, "Message"));
            }
        } else if (method == FUNID2) {
            // A follow request leaves the patient pending review, so the views switch to the "99"
            // state without asking the server again.
            if (JsonUtil.getBoolean(obj, "IsSuccess")) {
                ToastUtil.showToastSuccess("申请已提交，请等待审核！");
                MemberState = "99"; // “”：未关注 ，0：状态正常 ，99 待审核
                tv_attention.setText("待审核");
                tv_detail.setVisibility(View.GONE);
                tv_last_time.setText("已收到您的加入申请，请耐心等待");
                // 刷新关注列表
                FragmentQueryDPC.isrefresh = true;
            } else {
                ToastUtil.showToastError(JsonUtil.getString(obj, "Message"));
            }
        } else if (method == FUNID3) {
            // On unfollow, MemberState becomes "", which onClick treats as not followed.
            if (JsonUtil.getBoolean(obj, "IsSuccess")) {
                ToastUtil.showToastSuccess("已取消关注！");
                MemberState = ""; // “”：未关注 ，0：状态正常 ，99 待审核
                tv_attention.setText("关注");
                tv_detail.setVisibility(View.GONE);
                tv_last_time.setText("无咨询信息，请先关注医患圈！");
                // 刷新关注列表
                FragmentQueryDPC.isrefresh = true;
            } else {
                ToastUtil.showToastError(JsonUtil.getString(obj, "Message"));
            }
        }
    }

    public void dataComplete(int method) {
    }

    /**
     * A circle-info success chains the notice request and keeps the dialog up. Success of any
     * other request closes it.
     */
    public void dataSuccess(int method) {
        if (method == FUNID) {
            // 获取公告
            dPCGetDPCCurrentNote(false);
        } else {
            myProgressDialog2.dismiss();
        }
        updateSuccessView();
    }

    /**
     * Any failed request closes the dialog and switches the base screen to its error view, from
     * which action_ReTryData restarts.
     */
    public void dataError(int method) {
        myProgressDialog2.dismiss();
        updateErrorView();
    }

    @Override
    public void onBtnCancel() {
        // When no MainActivity instance is registered, one is started first, so leaving this
        // screen still lands on the main screen.
        if (MainActivity.instance == null) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        super.onBtnCancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        intance = null;
        // Clears the shared id so the next DoctorCircle does not pick up this circle.
        dpcid = "";
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }

    /**
     * 获取医患圈
     */
    private void getDpcInfo(boolean isShowProgressDialog) {
        // The patient card code is read from shared preferences on every call; if it is absent, ""
        // is sent.
        httpRequest.getDpcInfo(dpcid, MyShared.GetString(this, "Cardcode", ""), isShowProgressDialog, FUNID);
    }

    /**
     * 获取公告
     */
    private void dPCGetDPCCurrentNote(boolean isShowProgressDialog) {
        // Asks for the circle's current notice. Its reply is handled under FUNID1.
        httpRequest.dPCGetDPCCurrentNote(dpcid, isShowProgressDialog, FUNID1);
    }

    /**
     * 关注医生
     */
    private void dPCSubmitNewMember() {
        // Sends a join request for the patient. Success moves MemberState to "99", not "0".
        httpRequest.dPCSubmitNewMember(dpcid, MyShared.GetString(this, "Cardcode", ""), FUNID2);
    }

    /**
     * 取消关注
     */
    private void dPCRemoveMember() {
        httpRequest.dPCRemoveMember(dpcid, MyShared.GetString(this, "Cardcode", ""), FUNID3);
    }
}
