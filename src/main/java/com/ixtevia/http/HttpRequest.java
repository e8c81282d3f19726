/*
 * Builds and starts the app's server calls for a hospital service. Most public methods put their
 * arguments into a fresh string map under the exact keys the server expects, join one shared API
 * base with an endpoint path, and hand both to a task class. Plain lookups and submissions use
 * BaseAsyncTaskGet or BaseAsyncTaskPost; file uploads and chat messages use their own task
 * classes; the JSON-body calls skip the map and pass a ready string. The Context and HttpResult
 * given to the constructor are shared by every call, and each call also forwards its requestCode.
 * Each method ends by calling execute() on the task and returns nothing.
 */
package com.ixtevia.http;

import android.content.Context;
import android.text.TextUtils;

import com.ixtevia.entity.EditPatientInfoSubData;
import com.ixtevia.entity.GeneratePaymentSerialNumberEntity;
import com.ixtevia.entity.OnlineCardOpenEntiity;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MD5Utils;
import com.ixtevia.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * @description 请求参数及相关操作类
 */
public class HttpRequest {

    /**
     * Handed to every task this instance creates. It is stored by the constructor and never
     * reassigned anywhere in this class.
     */
    private Context context;
    /**
     * The callback given to nearly every task built here, along with that call's requestCode.
     * sendConsultationMessage is the only method that hands its task a different callback object.
     */
    private HttpResult httpResult;

    /**
     * Neither argument is checked. Whatever is passed, including null, is stored as is and later
     * forwarded to every task this instance starts.
     */
    public HttpRequest(Context context, HttpResult httpResult) {
        this.context = context;
        this.httpResult = httpResult;
    }


    /**
     *      蓝牙打点接口
     */

    /**
     * 获取所有的点信息
     * @param createtime：获取该时间后的点集合
     * @param requestCode 请求码
     */
    public void lanYaGetAllPoints(String createtime, final int requestCode) {
        // Each call builds a new map, so values from one request never leak into the next. HashMap
        // accepts null values, so a null createtime is stored as a null entry rather than being
        // dropped.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/LanYa/GetAllPoints";
        params.put("createtime", createtime);         // 创建时间

        // The third constructor argument is the progress-dialog flag; the methods that take
        // showDialog pass it in this position. Here the flag is fixed to false, so this point-list
        // fetch runs without a dialog.
        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, false,  url, requestCode, httpResult);
        asyncTask.execute();

    }

    /**
     * 兰亚打点结果查询
     * @param mac 设备的MAC地址
     * @param requestCode 请求码
     */
    public void LanYaQueryLanYaResult(String mac, final int requestCode) {
        // Same request shape as the point list, but the device MAC is the only key and the dialog
        // flag is fixed to true.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/LanYa/QueryLanYaResult";
        params.put("mac", mac);         // 蓝牙的MAC 地址,设备唯一标识

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, true,  url, requestCode, httpResult);
        asyncTask.execute();

    }

    /**
     * 获取蓝牙点信息 以便更新本地的点信息
     * @param pointid 点ID
     * @param requestCode 请求码
     */
    public void LanYaGetLanyaPointByID(String pointid, final int requestCode) {
        // pointid is stored under the lower-case key "pointid" exactly as given. Nothing is
        // trimmed or validated here, so an empty id is sent as an empty value.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/LanYa/GetLanyaPointByID";
        params.put("pointid", pointid);         // 点ID

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, true,  url, requestCode, httpResult);
        asyncTask.execute();

    }

    /**
     * 获取两个点之间的路线
     * @param p1mac 第一个点的设备MAC
     * @param p2mac 第二个点的设备MAC
     * @param requestCode 请求码
     */
    public void lanYaGetDZLine(String p1mac,  String p2mac, boolean showDialog, final int requestCode) {
        // The two MACs go under separate keys, so swapping the arguments swaps which key each
        // value lands in. Unlike the other LanYa calls, this one takes the dialog flag from its
        // caller.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/LanYa/GetDZLine";
        params.put("p1mac", p1mac);
        params.put("p2mac", p2mac);

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }

    /**
     * 获取所有的房间信息
     * @param createtime 获取该时间后的房间集合
     * @param requestCode 请求码
     */
    public void lanYaGetAllRooms(String createtime, final int requestCode) {
        // Mirrors lanYaGetAllPoints with a different path. It uses the same createtime key and
        // also fixes the dialog flag to false.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/LanYa/GetAllRooms";
        params.put("createtime", createtime);         // 创建时间

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, false,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     *  预约管理
     */


    /**
     * bookingGetDepartment : 预约科室类别接口
     * @param appType 类型
     * @param requestCode 请求码
     */
    public void BookingGetDepartment(String appType, String patientCardNo, boolean showDialog, final int requestCode) {
        // appType is sent under the key "type", not under its parameter name. Keys are matched
        // exactly, so renaming one here changes what the server receives, while renaming the Java
        // parameter does not.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/Booking/GetDepartment";
        params.put("patientCardNo", patientCardNo);         // 病人卡号
        params.put("type", appType);


        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     * 获取可预约项目接口
     * @param correspondenceID 科室id
     * @param onlyAvailable   false 代表显示所有预约
     * @param requestCode 请求码
     */
    public void bookingGetProject(String correspondenceID, String time, final boolean onlyAvailable, boolean showDialog, final int requestCode) {
        // The department id arrives as correspondenceID and is sent as "departmentId". The date
        // string goes as "dateTime" without any format check.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/Booking/GetProject";
        params.put("departmentId", correspondenceID);         // 科室id
        params.put("dateTime", time);  // 日期
        // Joining a boolean with an empty string yields its text form, so onlyAvailable = false
        // stores "false" and true stores "true".
        params.put("onlyAvailable", onlyAvailable + "");  // 是否只获取有剩余预约的项目

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     * 获取可预约医生接口
     * @param projectId 项目id
     * @param requestCode 请求码
     */
    public void bookingGetDoctorWork(String projectId, String beginDate, String endDate, final int requestCode) {
        // The dates are passed through as strings. This method does not check that beginDate comes
        // before endDate, and the dialog flag is fixed to false.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/Booking/GetDoctorWork";
        params.put("projectId", projectId);         // 项目id
        params.put("beginDate", beginDate);  // 开始时间
        params.put("endDate", endDate);  // 截至时间

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, false,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**获取医生出诊记录接口
     * @param doctorWorkId 医生排班唯一标识
     * @param requestCode 请求码
     */
    public void bookingGetBookingTable(String doctorWorkId, final int requestCode) {
        // The schedule id is sent under "workId", not under its parameter name.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/Booking/GetBookingTable";
        params.put("workId", doctorWorkId);         // 医生排班唯一标识
        // Paging is fixed at page 1 with size 6000. Each call therefore asks for that one page
        // only, and no argument lets a caller request a later page.
        params.put("size", "6000");         // 查询到所有
        params.put("page", 1 + "");         // 查询到所有

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, true,  url, requestCode, httpResult);
        asyncTask.execute();

    }

     /**获取预约信息接口
     * @param patientCardNo 病人卡号
     * @param requestCode 请求码
     */
    public void bookingGetBookingInfo(String patientCardNo, boolean showDialog, final int requestCode) {
        // A GET with the card number as its only key. The caller controls whether a dialog is
        // shown.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/Booking/GetBookingInfo";
        params.put("patientCardNo", patientCardNo);         // 病人卡号
        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     * 预约提交接口
     * @param bookingId 预约信息
     * @param patientIdCard 身份证
     * @param patientName 姓名
     * @param patientGender 性别
     * @param patientCardNo 卡号
     * @param patientPhone 电话
     * @param patientIntention 病情描述
     * @param requestCode 请求码
     */
    public void bookingSubmitBooking(String bookingId, String patientIdCard, String patientName, String patientGender,
                                     String patientCardNo, String patientPhone, String patientIntention, final int requestCode) {
        // Every field is put unconditionally, so a null argument becomes a null map value, not a
        // missing key. The keys here start with a capital letter, unlike the lower-case keys of
        // the Booking GET calls above.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/Booking/SubmitBooking";
        params.put("BookingId", bookingId);
        params.put("PatientIdCard", patientIdCard);
        params.put("PatientName", patientName);
        params.put("PatientGender", patientGender);
        params.put("PatientCardNo", patientCardNo);
        params.put("PatientPhone", patientPhone);
        params.put("PatientIntention", patientIntention);

        // Submissions go through the Post task with the dialog fixed to true, so callers cannot
        // suppress it.
        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, true,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     * 快速预约提交接口
     * @param correspondenceID 项目id
     * @param patientIdCard 身份证
     * @param patientName 姓名
     * @param patientGender 性别
     * @param patientCardNo 卡号
     * @param patientPhone 电话
     * @param patientIntention 病情描述
     * @param endpoint 上下午类型
     * @param requestCode 请求码
     */
    public void bookingQuickBooking(String correspondenceID, String patientIdCard, String patientName, String patientGender,
                                     String patientCardNo, String patientPhone, String patientIntention, String endpoint, final int requestCode) {
        // Carries the same patient fields as bookingSubmitBooking, except that ProjectId takes the
        // place of BookingId. It also adds EndPoint.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/Booking/QuickBooking";
        params.put("ProjectId", correspondenceID);

        params.put("PatientIdCard", patientIdCard);
        params.put("PatientName", patientName);
        params.put("PatientGender", patientGender);
        params.put("PatientCardNo", patientCardNo);
        params.put("PatientPhone", patientPhone);
        params.put("PatientIntention", patientIntention);
        params.put("EndPoint", endpoint);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, true,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     * 取消预约接口
     * @param bookingId 预约信息
     * @param patientIdCard 身份证
     * @param patientCardNo 卡号
     * @param requestCode 请求码
     */
    public void bookingCancelBooking(String bookingId, String patientIdCard, String patientCardNo, final int requestCode) {
        // The booking is identified by its id together with the identity card and the patient
        // card. All three keys are always sent, even when a value is null.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/Booking/CancelBooking";
        params.put("BookingId", bookingId);
        params.put("PatientIdCard", patientIdCard);
        params.put("PatientCardNo", patientCardNo);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, true,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     * 获取排队信息接口
     * @param patientCardNo 卡号
     * @param bookingId 预约信息
     * @param requestCode 请求码
     */
    public void getQueueInfo( String patientCardNo, String bookingId, boolean showDialog, final int requestCode) {
        // Uses the lower-case key style of the Booking GET calls. Both keys are always present,
        // and the dialog is the caller's choice.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/Booking/GetQueueInfo";
        params.put("patientCardNo", patientCardNo);
        params.put("bookingId", bookingId);

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     * 确认预约接口
     * @param patientCardNo 卡号
     * @param bookingId 预约信息
     * @param patientIdCard 身份证
     * @param confirmation 是否确认
     * @param requestCode 请求码
     */
    public void confirmBooking( String patientCardNo, String bookingId, String patientIdCard, boolean confirmation, final int requestCode) {
        // A POST with capitalised keys like the other Booking submissions. The confirmation flag
        // is the only non-string input.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/Booking/ConfirmBooking";
        params.put("PatientCardNo", patientCardNo);
        params.put("BookingId", bookingId);
        params.put("PatientIdCard", patientIdCard);
        // String.valueOf on a boolean gives "true" or "false", the same text that the + "" form
        // produces in bookingGetProject.
        params.put("Confirmation", String.valueOf(confirmation));

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, true,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     *      用户模块接口
     */

    /**
     * 验证手机号码是否注册接口
     * @param telPhone : 手机号
     * @param requestCode 请求码
     */
    public void userManageIsRegistered(String telPhone, boolean showDialog, final int requestCode) {
        // The phone number is stored under "PhoneNumber". No other call in this class uses that
        // key; the rest use "TelePhone" or "Telephone".
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/UserManage/IsRegistered";
        params.put("PhoneNumber", telPhone);         // 手机号

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }

    /**
     * 验证HIS系统中是否有该病人信息接口
     * @param telPhone :  手机号
     * @param cardNo :    卡号
     * @param requestCode      请求码
     */
    public void userManagePatientInfoValidate(String telPhone, String cardNo, boolean showDialog, final int requestCode) {
        // The key spellings "Telephone" (lower-case p) and "CardNO" (upper-case O) are kept
        // exactly as written. Both values are always put, even when empty.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/UserManage/PatientInfoValidate";
        params.put("Telephone", telPhone);
        params.put("CardNO", cardNo);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**PatientInfoValidateHaveCard
     * 验证HIS系统中该病人是否有卡
     * @param telPhone :  手机号
     * @param cardNo :    卡号
     * @param requestCode      请求码
     */
    public void userManagePatientInfoValidateHaveCard(String telPhone, String cardNo, boolean showDialog, final int requestCode) {
        // Sends the same two keys and values as userManagePatientInfoValidate. Only the endpoint
        // path differs, so the path alone decides which check runs.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/UserManage/PatientInfoValidateHaveCard";
        params.put("Telephone", telPhone);
        params.put("CardNO", cardNo);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }

    /**
     * 获取验证码接口
     * @param mobil : 手机号
     * @param requestCode 请求码
     */
    public void getMobileCode(String mobil, boolean showDialog, final int requestCode) {
        // Uses the key "TelePhone" with a capital P, matching patientRegister and patientLogin
        // rather than the "Telephone" of the validate calls.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/UserManage/GetMobileCode";
        params.put("TelePhone", mobil);         // 手机号

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     * 注册接口
     * @param telePhone : 手机号码
     * @param idType : 证件类别编码
     * @param cardNo : 证件号码
     * @param cardCode : 就诊卡号
     * @param cardFlg : 是否有卡标识
     * @param passWord : 密码
     * @param checkCode : 手机验证码
     * @param referee : 推荐人
     * @param requestCode 请求码
     */
    public void patientRegister(String telePhone, String idType, String cardNo, String cardCode, String cardFlg, String passWord,
                                String checkCode, String referee, final int requestCode) {
        // The phone, password and check code are always sent. The id type, certificate number,
        // card number, card flag and referee are added only when non-empty.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/UserManage/PatientRegister";
        params.put("TelePhone", telePhone);
        // TextUtils.isEmpty is true for both null and "", so an optional argument that is either
        // of these is left out of the map entirely instead of being sent blank.
        if (!TextUtils.isEmpty(idType)) {
            params.put("IDType", idType);
        }

        if (!TextUtils.isEmpty(cardNo)) {
            // Only the certificate number is upper-cased, using the device's default locale, so
            // "ab12x" is sent as "AB12X". Because this runs after the emptiness check, a null
            // cardNo never reaches toUpperCase.
            params.put("CardNo", cardNo.toUpperCase());
        }

        if (!TextUtils.isEmpty(cardCode)) {
            params.put("CardCode", cardCode);
        }

        if (!TextUtils.isEmpty(cardFlg)) {
            params.put("CardFlg", cardFlg);
        }

        // The password and check code are put even when null or empty. The password goes under
        // "PPpassWord", the same key patientLogin uses, and is sent as received, with no
        // transformation in this method.
        params.put("PPpassWord", passWord);
        params.put("CheckCode", checkCode);

        if (!TextUtils.isEmpty(referee)) {
            params.put("Referee", referee);
        }

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, true,  url, requestCode, httpResult);
        asyncTask.execute();


    }


    /**
     * 用户登录接口
     * @param telePhone : 登录账号
     * @param passWord : 登录密码
     * @param checkCode : 验证码
     * @param conditionType : 登录类型
     * @param showDialog       是否显示进度条
     * @param requestCode 请求码
     */
    public void patientLogin(String telePhone, String passWord, String checkCode, String conditionType, boolean showDialog, final int requestCode) {
        // All four values are put unconditionally. The password goes under the same "PPpassWord"
        // key that patientRegister uses.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/UserManage/PatientLogin";
        params.put("TelePhone", telePhone);         // 手机号

        params.put("PPpassWord", passWord);
        params.put("CheckCode", checkCode);
        params.put("ConditionType", conditionType);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }

    /**
     *      二维码模块
     */

    /**
     * 根据字符串创建二维码接口
     * @param qrCode ：字符串
     * @param requestCode 请求码
     * GetQRCodeEncoded
     */
    public void QRCode(String qrCode, final int requestCode) {
        // A GET with the dialog fixed to true. The string to encode is sent unchanged as the
        // single "QRCode" value.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/QRCode/GetQRCodeEncoded";
        params.put("QRCode",
                qrCode);

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, true,  url,
                requestCode, httpResult);
        asyncTask.execute();
    }


    /**GetPatientInfoList:获取患者基本信息
     * @param telePhone : 手机号码
     * @param passWord : 密码，以MD5提交
     * @param patientID : 病人ID
     * @param cardCode : 就医卡号
     * @param cardNO : 证件号码
     * @param qRcode : 二维码字符串
     * @param conditionType : 查询条件类型
     * @param requestCode 请求码
     */
    public void getPatientInfoList (String telePhone, String passWord, String patientID, String cardCode, String cardNO,
                                    String qRcode, String conditionType, boolean showDialog, final int requestCode) {
        // Sends all seven lookup keys on every call. The server presumably picks the relevant ones
        // by conditionType; unused keys still go out, possibly as null values.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/UserManage/GetPatientInfoList";
        params.put("telePhone", telePhone);
        // This is the one value changed before sending: the password is passed through
        // MD5Utils.MD5Encrypt. getPatientCoupleInfo, by contrast, stores its passWord argument
        // unchanged under the same key.
        params.put("passWord", MD5Utils.MD5Encrypt(passWord));
        params.put("patientID", patientID);
        params.put("cardCode", cardCode);
        params.put("cardNO", cardNO);
        params.put("qRcode", qRcode);
        params.put("conditionType", conditionType);

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();
    }



    /**
     * GetPatientCoupleInfo：获取医院配偶信息接口
     * @param telePhone : 手机号码
     * @param passWord : 密码
     * @param patientID : 病人ID
     * @param cardCode : 就医卡号
     * @param cardNO : 证件号码
     * @param qRcode : 二维码字符串
     * @param conditionType : 查询条件类型
     * @param requestCode 请求码
     */
    public void getPatientCoupleInfo (String telePhone, String passWord, String patientID, String cardCode, String cardNO,
                                    String qRcode, String conditionType, boolean showDialog, final int requestCode) {
        // Uses the same seven keys and GET task as getPatientInfoList. The step that differs is
        // the password, which is stored here exactly as passed.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/UserManage/GetPatientCoupleInfo";
        params.put("telePhone", telePhone);
        params.put("passWord", passWord);
        params.put("patientID", patientID);
        params.put("cardCode", cardCode);
        params.put("cardNO", cardNO);
        params.put("qRcode", qRcode);
        params.put("conditionType", conditionType);

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();
    }

    /**完善患者信息，只提交非空字段
     * @param subData : 患者信息
     * @param requestCode 请求码
     */
    public void userManageEditPatientInfo(EditPatientInfoSubData subData, final int requestCode) {
        // Builds a sparse request: each value is added only when StringUtils.isEmptyStr does not
        // report it empty, so the server sees only the fields the caller filled. subData must be
        // non-null, because the first getter call would throw a NullPointerException.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/UserManage/EditPatientInfo";

        // Each check stands on its own, and a HashMap keeps no insertion order, so the sequence of
        // these blocks has no effect on the request. Adding a field means one more guarded put
        // with the server's exact key.
        if(!StringUtils.isEmptyStr(subData.getOperateType())) {
            params.put("OperateType", subData.getOperateType());
        }

        if(!StringUtils.isEmptyStr(subData.getHIS_WomenPatientID())) {
            params.put("HIS_WomenPatientID", subData.getHIS_WomenPatientID());
        }

        if(!StringUtils.isEmptyStr(subData.getWomenIDType())) {
            params.put("WomenIDType", subData.getWomenIDType());
        }

        if(!StringUtils.isEmptyStr(subData.getWomenCardNO())) {
            params.put("WomenCardNO", subData.getWomenCardNO());
        }

        if(!StringUtils.isEmptyStr(subData.getWomenTelephone())) {
            params.put("WomenTelephone", subData.getWomenTelephone());
        }

        if(!StringUtils.isEmptyStr(subData.getWomenNationCode())) {
            params.put("WomenNationCode", subData.getWomenNationCode());
        }

        // Each address is sent as province, city and area codes, a free-text Other value and a
        // combined All value. Every part is checked separately, so any subset of them may be sent.
        if(!StringUtils.isEmptyStr(subData.getWomenResidenceProvinceCode())) {
            params.put("WomenResidenceProvinceCode", subData.getWomenResidenceProvinceCode());
        }

        if(!StringUtils.isEmptyStr(subData.getWomenResidenceCityCode())) {
            params.put("WomenResidenceCityCode", subData.getWomenResidenceCityCode());
        }

        if(!StringUtils.isEmptyStr(subData.getWomenResidenceAreaCode())) {
            params.put("WomenResidenceAreaCode", subData.getWomenResidenceAreaCode());
        }

        if(!StringUtils.isEmptyStr(subData.getWomenResidenceAreaOther())) {
            params.put("WomenResidenceAreaOther", subData.getWomenResidenceAreaOther());
        }

        if(!StringUtils.isEmptyStr(subData.getWomenResidenceAreaAll())) {
            params.put("WomenResidenceAreaAll", subData.getWomenResidenceAreaAll());
        }

        if(!StringUtils.isEmptyStr(subData.getWomenProvinceNowCode())) {
            params.put("WomenProvinceNowCode", subData.getWomenProvinceNowCode());
        }

        if(!StringUtils.isEmptyStr(subData.getWomenCityNowCode())) {
            params.put("WomenCityNowCode", subData.getWomenCityNowCode());
        }

        if(!StringUtils.isEmptyStr(subData.getWomenAreaNowCode())) {
            params.put("WomenAreaNowCode", subData.getWomenAreaNowCode());
        }

        if(!StringUtils.isEmptyStr(subData.getWomenAreaNowAll())) {
            params.put("WomenAreaNowAll", subData.getWomenAreaNowAll());
        }

        if(!StringUtils.isEmptyStr(subData.getWomenAreaNowOther())) {
            params.put("WomenAreaNowOther", subData.getWomenAreaNowOther());
        }

        // 职业 编码
        if(!StringUtils.isEmptyStr(subData.getWomenJobCode())) {
            // The job, education and marriage values are codes passed through as strings; they are
            // not looked up or mapped here.
            params.put("WomenJobCode", subData.getWomenJobCode());
        }

        // 教育信息 编码
        if(!StringUtils.isEmptyStr(subData.getWomenEducationCode())) {
            params.put("WomenEducationCode", subData.getWomenEducationCode());
        }

        // 婚姻状况 编码
        if(!StringUtils.isEmptyStr(subData.getWomenMarriageStatus())) {
            params.put("WomenMarriageStatus", subData.getWomenMarriageStatus());
        }

        // 男方证件类型
        if(!StringUtils.isEmptyStr(subData.getMenIDType())) {
            // The man's block repeats the woman's keys with a Men prefix. Because of the same
            // emptiness rule, a caller that fills in only one partner sends none of the other
            // partner's keys.
            params.put("MenIDType", subData.getMenIDType());
        }

        // 男方证件号码
        if(!StringUtils.isEmptyStr(subData.getMenCardNO())) {
            params.put("MenCardNO", subData.getMenCardNO());
        }

        // 男方HIS ID
        if(!StringUtils.isEmptyStr(subData.getHIS_MenPatientID())) {
            params.put("HIS_MenPatientID", subData.getHIS_MenPatientID());
        }

        // 国籍编码
        if(!StringUtils.isEmptyStr(subData.getMenNationCode())) {
            params.put("MenNationCode", subData.getMenNationCode());
        }

        // 电话
        if(!StringUtils.isEmptyStr(subData.getMenTelephone())) {
            params.put("MenTelephone", subData.getMenTelephone());
        }

        // 省份编码
        if(!StringUtils.isEmptyStr(subData.getMenResidenceProvinceCode())) {
            params.put("MenResidenceProvinceCode", subData.getMenResidenceProvinceCode());
        }

        // 地级市编码
        if(!StringUtils.isEmptyStr(subData.getMenResidenceCityCode())) {
            params.put("MenResidenceCityCode", subData.getMenResidenceCityCode());
        }

        // 县编码
        if(!StringUtils.isEmptyStr(subData.getMenResidenceAreaCode())) {
            params.put("MenResidenceAreaCode", subData.getMenResidenceAreaCode());
        }

        // 户籍地址
        if(!StringUtils.isEmptyStr(subData.getMenResidenceAreaOther())) {
            params.put("MenResidenceAreaOther", subData.getMenResidenceAreaOther());
        }
        // The man's combined residence value, like the woman's, is checked on its own, independent
        // of the province, city and area codes.
        if(!StringUtils.isEmptyStr(subData.getMenResidenceAreaAll())) {
            params.put("MenResidenceAreaAll", subData.getMenResidenceAreaAll());
        }
        // 现住地址
        if(!StringUtils.isEmptyStr(subData.getMenProvinceNowCode())) {
            params.put("MenProvinceNowCode", subData.getMenProvinceNowCode());
        }
        if(!StringUtils.isEmptyStr(subData.getMenCityNowCode())) {
            params.put("MenCityNowCode", subData.getMenCityNowCode());
        }
        if(!StringUtils.isEmptyStr(subData.getMenAreaNowCode())) {
            params.put("MenAreaNowCode", subData.getMenAreaNowCode());
        }
        if(!StringUtils.isEmptyStr(subData.getMenAreaNowOther())) {
            params.put("MenAreaNowOther", subData.getMenAreaNowOther());
        }

        if(!StringUtils.isEmptyStr(subData.getMenAreaNowAll())) {
            params.put("MenAreaNowAll", subData.getMenAreaNowAll());
        }
        // 职业 编码
        if(!StringUtils.isEmptyStr(subData.getMenJobCode())) {
            params.put("MenJobCode", subData.getMenJobCode());
        }

        // 教育信息 编码
        if(!StringUtils.isEmptyStr(subData.getMenEducationCode())) {
            params.put("MenEducationCode", subData.getMenEducationCode());
        }

        // 婚姻状况 编码
        if(!StringUtils.isEmptyStr(subData.getMenMarriageStatus())) {
            params.put("MenMarriageStatus", subData.getMenMarriageStatus());
        }


        // Whatever subset passed the checks is posted in one request with the dialog shown. If
        // every field was empty, the map is empty and the task is still created and executed.
        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, true,  url, requestCode, httpResult);
        asyncTask.execute();

    }



    /**
     *      单病种系列接口
     */

    /**
     *  单病种提交资质申请接口
     * @param fileList : 上传的文件
     * @param stringList : 附加的字符串参数
     * @param requestCode 请求码
     */
    public void SubmitNewDPC(Map<String, File> fileList,
                             Map<String, String> stringList,
                                      final int requestCode) {
        // The caller's files and extra string map are passed straight to the upload task.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/DPC/SubmitNewDPC";

        // These five text values are literals written in the code and do not depend on any
        // argument. Caller data reaches the server only through fileList and stringList.
        params.put("hospitalID", "37010001");
        params.put("PersonnelCode", "02032");
        params.put("doctorname", "李明");
        params.put("doctorsex", "2");
        params.put("doctorinfo", "我是李明，我是李明，大家好啊");

        // The upload task takes its arguments in a different order from the GET and POST tasks:
        // context, url, callback, text params, files, extra strings, a further null argument, the
        // dialog flag, then requestCode.
        BaseUpLoadeAsyncTask asyncTask = new BaseUpLoadeAsyncTask(context, url, httpResult, params,
                fileList, stringList, null,true, requestCode);
        asyncTask.execute();

    }


    /**
     *  单病种成为成员接口
     * @param dpcid : 单病种id
     * @param cardno : 卡号
     * @param requestCode 请求码
     */
    public void dPCSubmitNewMember(String dpcid, String cardno,
                                  final int requestCode) {
        // Sends the disease-group id and card number under the lower-case keys "dpcid" and
        // "cardno", with the dialog fixed to true.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/DPC/SubmitNewMember";

        params.put("dpcid", dpcid);
        params.put("cardno", cardno);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, true,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     *  单病种移除成员接口
     * @param dpcid : 单病种id
     * @param cardno : 卡号
     * @param requestCode 请求码
     */
    public void dPCRemoveMember(String dpcid, String cardno,
                                   final int requestCode) {
        // Sends the same two keys as dPCSubmitNewMember. Only the path decides whether the member
        // is added or removed, so the two paths must not be swapped when copying.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/DPC/RemoveMember";

        params.put("dpcid", dpcid);
        params.put("cardno", cardno);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, true,  url, requestCode, httpResult);
        asyncTask.execute();

    }




    /**
     * 获取未读咨询信息的数目
     * @param accountID : 用户id
     * @param requestCode 请求码
     */
    public void getUnreadMessageCount(String accountID, boolean showDialog,
                                   final int requestCode) {
        // accountID is sent under the generic key "id". This is the consultation unread count,
        // separate from getMsgUnreadMessageCount, which uses a card number on another path.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/DpcConsultation/GetUnreadMessageCount";

        params.put("id", accountID);

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     * 获取单病种当前笔记
     * @param dpcid : dpcid
     * @param requestCode 请求码
     */
    public void dPCGetDPCCurrentNote(String dpcid, boolean showDialog,
                                          final int requestCode) {
        // Sent through the Post task even though it carries only the one id. The caller controls
        // the dialog.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/DPC/GetDPCCurrentNote";

        params.put("dpcid", dpcid);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     * 获取我的单病种
     * @param cardno : 卡号
     * @param requestCode 请求码
     */
    public void dPCQueryMyDPC(String cardno, boolean showDialog,
                                  final int requestCode) {
        // A POST with the card number as its only key, under "cardno".
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/DPC/QueryMyDPC";

        params.put("cardno", cardno);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }

    /**
     * 获取咨询信息列表
     * @param id :  userId
     * @param requestCode 请求码
     */
    public void getConsultationList(String id, boolean showDialog,
                              final int requestCode) {
        // The user id is sent as "id", the same key getUnreadMessageCount uses.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/DpcConsultation/GetConsultationList";

        params.put("id", id);

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }

    /**
     * 根据基层医院id获取咨询信息详情
     * @param cardNo :   卡号
     * @param requestCode 请求码
     */
    public void getConsultationDetails(String cardNo, String communityId, int pageNum, int pageSize, String messageTime, boolean showDialog,
                                    final int requestCode) {
        // All five keys are always put. messageTime is passed as given and may be null.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/DpcConsultation/GetConsultationDetails";

        params.put("cardNo", cardNo);
        params.put("communityId", communityId);
        // The page number and size become text through String.valueOf, so pageNum 2 and pageSize
        // 15 are sent as "2" and "15". No range check is made, so zero or negative values pass
        // through unchanged.
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("messageTime", messageTime);

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     * 发送咨询信息
     * @param communityId : 当前咨询医院
     * @param cardNo :      卡号
     * @param message :     咨询内容
     * @param ImId,        IM Id
     * @param requestCode 请求码
     */
    public void sendConsultationMessage(HttpSendMsgResult httpSendMsgResult, String communityId, String cardNo, String message,
                                        String ImId, Map<String, File> fileList, final int imLocaId, boolean showDialog,
                                       final int requestCode) {
        // Four text fields go into params. The optional attachments travel separately in fileList.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/DpcConsultation/SendConsultationMessage";

        params.put("CommunityId", communityId);
        params.put("CardNo", cardNo);
        params.put("Message", message);
        params.put("ImId", ImId);

        // This task receives httpSendMsgResult instead of the shared httpResult field, plus
        // imLocaId. The text params and file map are passed alongside two nulls, followed by the
        // dialog flag and requestCode.
        BaseSendMsgAsyncTask asyncTask = new BaseSendMsgAsyncTask(context, url, imLocaId, httpSendMsgResult,
                params, fileList, null, null, showDialog,  requestCode);
        asyncTask.execute();

    }

    /**
     * 获取单病种列表
     * @param param : 关键字
     * @param pageNum : 页码
     * @param requestCode 请求码
     */
    public void dPCQueryDoctorDPC(String param, int pageNum, boolean showDialog,
                              final int requestCode) {
        // The search text is sent as "keyword", and the page number is converted with
        // String.valueOf.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/DPC/GetDpcList";

        params.put("keyword", param);
        params.put("pageNum", String.valueOf(pageNum));
        // The page size is fixed at 20 here, so only the page number varies between calls.
        params.put("pageSize", "20");

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }

    /**
     * 根据参数返回已加入与未加入的单病种列表
     * @param keyword :    关键字
     * @param patientCardNo :   卡号
     * @param requestCode 请求码
     */
    public void getGroupedDpcList(String keyword, String patientCardNo, boolean showDialog,
                                  final int requestCode) {
        // A GET with the keyword and card number. Both are put even when empty or null.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/DPC/GetGroupedDpcList";

        params.put("keyword", keyword);
        params.put("patientCardNo", patientCardNo);

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     * 根据DPCid, 获取单病种信息
     * @param param : dpcid
     * @param requestCode 请求码
     */
    public void dPCQueryDoctorDPCByID(String param, boolean showDialog,
                                  final int requestCode) {
        // The generic param argument is stored under "dpcid" and sent through the Post task.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/DPC/QueryDoctorDPCByID";

        params.put("dpcid", param);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }

    /**
     * 获取单病种信息
     * @param dpcId :    单病种id
     * @param PatientCardNo :   卡号
     * @param requestCode 请求码
     */
    public void getDpcInfo(String dpcId, String PatientCardNo, boolean showDialog,
                                  final int requestCode) {
        // Uses the camel-case keys "dpcId" and "patientCardNo". The DPC POST calls instead use
        // "dpcid" and "cardno", so key spelling must follow the endpoint, not a shared pattern.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/DPC/GetDpcInfo";

        params.put("dpcId", dpcId);
        params.put("patientCardNo", PatientCardNo);

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     * 判断用户是不是成员接口
     * @param dpcid : 单病种id
     * @param cardno : 卡号
     * @param requestCode 请求码
     */
    public void dPCIsMember(String dpcid, String cardno, boolean showDialog,
                                  final int requestCode) {
        // Uses the same "dpcid" and "cardno" keys as the member add and remove calls. The caller
        // controls the dialog.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/DPC/IsMember";

        params.put("dpcid", dpcid);
        params.put("cardno", cardno);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     * 查询单病种动态接口
     * @param dpcid    : 单病种id
     * @param cardno   : 卡号
     * @param type,   :  类型
     * @param requestCode 请求码
     */
    public void dPCQueryCommunications(String dpcid, String cardno, String type, int pageNum, int pageSize, boolean showDialog,
                            final int requestCode) {
        // type, the page number and the page size are all caller-supplied here, unlike
        // dPCQueryDoctorDPC, which fixes the page size at 20.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/DPC/QueryCommunications";

        params.put("dpcid", dpcid);
        params.put("cardno", cardno);
        params.put("type", type);
        // Appending "" turns the ints into decimal text, so pageNum 1 and pageSize 10 become "1"
        // and "10". Negative values are sent as-is.
        params.put("pageNum", pageNum + "");
        params.put("pageSize", pageSize + "");

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     * 病人提问接口
     * @param dpcid    : 单病种数据库唯一id
     * @param cardno   : 就诊卡号
     * @param patientquestion   :  提问内容；
     * @param requestCode 请求码
     */
    public void dPCNewQuestion(String dpcid, String cardno, String patientquestion, String typecode, final int requestCode) {
        // typecode is sent alongside the question text. All four keys are always present, and the
        // dialog is fixed to true.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/DPC/NewQuestion";

        params.put("dpcid", dpcid);
        params.put("cardno", cardno);
        params.put("patientquestion", patientquestion);
        params.put("typecode", typecode);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, true,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     * 评价提问接口
     * @param dpcid    : 单病种id
     * @param cid   : 提问id
     * @param evaluate,   :  评分
     * @param evaluate_content,   :  评价
     * @param requestCode 请求码
     */
    public void dPCEvaluateQuestion(String dpcid, String cid, int evaluate, String evaluate_content, final int requestCode) {
        // The score is converted with + "", so evaluate 5 becomes "5". No range is enforced here.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/DPC/EvaluateQuestion";

        params.put("dpcid", dpcid);
        params.put("cid", cid);
        params.put("evaluate", evaluate + "");
        params.put("evaluate_content", evaluate_content);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, true,  url, requestCode, httpResult);
        asyncTask.execute();

    }



    /**GetConsumptionDetail：患者累计消费接口
     * @param patientID : 病人ID
     * @param startTime : 开始日期
     * @param endTime : 结束日期
     * @param requestCode 请求码
     */
    public void getConsumptionDetail (String patientID, String startTime,
                                    String endTime, boolean showDialog, final int requestCode) {
        // Both dates are sent as given under capitalised keys. No check is made that StartTime
        // precedes EndTime.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/UserManage/GetConsumptionDetail";
        params.put("PatientID", patientID);
        params.put("StartTime", startTime);
        params.put("EndTime", endTime);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();
    }


    /**GetFeeAdcanceDepositDetail：获取账号预存款接口
     * @param accountID : 账号ID
     * @param startTime : 开始日期
     * @param endTime : 结束日期
     * @param requestCode 请求码
     */
    public void getFeeAdcanceDepositDetail (String accountID, String startTime,
                                      String endTime, boolean showDialog, final int requestCode) {
        // Same shape as getConsumptionDetail, but keyed by account id rather than patient id, and
        // sent to a different path.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/UserManage/GetFeeAdcanceDepositDetail";
        params.put("AccountID", accountID);
        params.put("StartTime", startTime);
        params.put("EndTime", endTime);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();
    }


    /**
     * FrozeQRCode:冻结二维码
     * @param accountID : 账号ID
     * @param accountState : 账号状态
     * @param requestCode 请求码
     */
    public void frozeQRCode(String accountID, String accountState, final int requestCode) {
        // Sends the account id and the state string exactly as given, with the dialog fixed to
        // true.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/UserManage/FrozeQRCode";
        params.put("AccountID", accountID);
        params.put("AccountState", accountState);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, true,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     * UnFrozeQRCode:解冻二维码
     * @param accountID : 账号ID
     * @param accountState : 账号状态
     * @param requestCode 请求码
     */
    public void unFrozeQRCode(String accountID, String accountState, String menCardNo, String menIdType, String menCardCode, String womenCardNo, String womenIdType, String womenCardCode, final int requestCode) {
        // The account id and state are always sent, as in frozeQRCode. The partners' identity
        // fields follow, each with its own rule.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/UserManage/UnFrozeQRCode";
        params.put("AccountID", accountID);
        params.put("AccountState", accountState);

        // The man's card number and id type are put unconditionally, even when null or empty. His
        // card code below is optional.
        params.put("MenCardNO", menCardNo);

        params.put("MenIDType", menIdType);
        if(!TextUtils.isEmpty(menCardCode)) {
            params.put("MenCardCode", menCardCode);
        }

        // The woman's id type depends on her card number: WomenIDType is put only when womenCardNo
        // is non-empty. So womenCardNo "" with womenIdType "1" sends neither key, while a
        // non-empty number with a null type sends a null WomenIDType.
        if(!TextUtils.isEmpty(womenCardNo)) {
            params.put("WomenCardNO", womenCardNo);
            params.put("WomenIDType", womenIdType);
        }

        // WomenCardCode is checked on its own and can be sent without any woman's card number.
        if(!TextUtils.isEmpty(womenCardCode)) {
            params.put("WomenCardCode", womenCardCode);
        }

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, true,  url, requestCode, httpResult);
        asyncTask.execute();

    }

/**OnlineCardOpen:注册自助开卡接口，只提交非空字段
 * @param enntity : 注册自助开卡对象
 * @param requestCode 请求码
 */
    public void onlineCardOpen(OnlineCardOpenEntiity enntity, boolean showDialog, final int requestCode) {
        // Uses the same sparse-map rule as userManageEditPatientInfo, checked with
        // StringUtils.isEmptyStr. enntity must be non-null, because its first getter is called
        // before any check.
        final Map<String, String> params = new HashMap<>();
        String url = "http://pay.hospital.example:6063/api" + "/UserManage/Online_CardOpen";

        if(!StringUtils.isEmptyStr(enntity.getWomenAccountID())) {
            params.put("WomenAccountID", enntity.getWomenAccountID());
        }

        if(!StringUtils.isEmptyStr(enntity.getWomenCardCode())) {
            params.put("WomenCardCode", enntity.getWomenCardCode());
        }

        if(!StringUtils.isEmptyStr(enntity.getWomenPatientID())) {
            params.put("WomenPatientID", enntity.getWomenPatientID());
        }

        if(!StringUtils.isEmptyStr(enntity.getWomenPatientName())) {
            // For both partners, names and certificate numbers are upper-cased with the default
            // locale before sending, so "li" becomes "LI". Every other value is sent exactly as
            // its getter returns it.
            params.put("WomenPatientName", enntity.getWomenPatientName().toUpperCase());
        }

        if(!StringUtils.isEmptyStr(enntity.getWomenGenderCode())) {
            params.put("WomenGenderCode", enntity.getWomenGenderCode());
        }

        if(!StringUtils.isEmptyStr(enntity.getWomenTelephone())) {
            params.put("WomenTelephone", enntity.getWomenTelephone());
        }

        if(!StringUtils.isEmptyStr(enntity.getWomenJobCode())) {
            params.put("WomenJobCode", enntity.getWomenJobCode());
        }

        if(!StringUtils.isEmptyStr(enntity.getWomenNationCode())) {
            params.put("WomenNationCode", enntity.getWomenNationCode());
        }

        if(!StringUtils.isEmptyStr(enntity.getWomenMarriageStatus())) {
            params.put("WomenMarriageStatus", enntity.getWomenMarriageStatus());
        }

        if(!StringUtils.isEmptyStr(enntity.getWomenEducationCode())) {
            params.put("WomenEducationCode", enntity.getWomenEducationCode());
        }

        if(!StringUtils.isEmptyStr(enntity.getWomenBirthDay())) {
            params.put("WomenBirthDay", enntity.getWomenBirthDay());
        }

        if(!StringUtils.isEmptyStr(enntity.getWomenCardNO())) {
            params.put("WomenCardNO", enntity.getWomenCardNO().toUpperCase());
        }

        if(!StringUtils.isEmptyStr(enntity.getWomenIDType())) {
            params.put("WomenIDType", enntity.getWomenIDType());
        }

        if(!StringUtils.isEmptyStr(enntity.getWomenResidenceAreaCode())) {
            params.put("WomenResidenceAreaCode", enntity.getWomenResidenceAreaCode());
        }

        if(!StringUtils.isEmptyStr(enntity.getWomenResidenceAreaOther())) {
            params.put("WomenResidenceAreaOther", enntity.getWomenResidenceAreaOther());
        }

        if(!StringUtils.isEmptyStr(enntity.getWomenResidenceAreaAll())) {
            params.put("WomenResidenceAreaAll", enntity.getWomenResidenceAreaAll());
        }

        if(!StringUtils.isEmptyStr(enntity.getWomenAreaNowCode())) {
            params.put("WomenAreaNowCode", enntity.getWomenAreaNowCode());
        }

        if(!StringUtils.isEmptyStr(enntity.getWomenAreaNowOther())) {
            params.put("WomenAreaNowOther", enntity.getWomenAreaNowOther());
        }

        if(!StringUtils.isEmptyStr(enntity.getWomenAreaNowAll())) {
            params.put("WomenAreaNowAll", enntity.getWomenAreaNowAll());
        }

        if(!StringUtils.isEmptyStr(enntity.getWomenResidenceProvinceCode())) {
            params.put("WomenResidenceProvinceCode", enntity.getWomenResidenceProvinceCode());
        }

        if(!StringUtils.isEmptyStr(enntity.getWomenResidenceCityCode())) {
            params.put("WomenResidenceCityCode", enntity.getWomenResidenceCityCode());
        }

        if(!StringUtils.isEmptyStr(enntity.getWomenProvinceNowCode())) {
            params.put("WomenProvinceNowCode", enntity.getWomenProvinceNowCode());
        }

        if(!StringUtils.isEmptyStr(enntity.getWomenCityNowCode())) {
            params.put("WomenCityNowCode", enntity.getWomenCityNowCode());
        }



        // Card type, check code, a second patient id and a per-partner password close the woman's
        // block. Each is still only sent when non-empty.
        if(!StringUtils.isEmptyStr(enntity.getWomenCardType())) {
            params.put("WomenCardType", enntity.getWomenCardType());
        }

        if(!StringUtils.isEmptyStr(enntity.getWomenCheckCode())) {
            params.put("WomenCheckCode", enntity.getWomenCheckCode());
        }

        if(!StringUtils.isEmptyStr(enntity.getWomenPPatientID())) {
            params.put("WomenPPatientID", enntity.getWomenPPatientID());
        }

        if(!StringUtils.isEmptyStr(enntity.getWomenPPassWord())) {
            params.put("WomenPPassWord", enntity.getWomenPPassWord());
        }


        // 男方

        if(!StringUtils.isEmptyStr(enntity.getMenAccountID())) {
            // The man's block mirrors the woman's key for key with the Men prefix, including the
            // upper-casing of name and certificate number.
            params.put("MenAccountID", enntity.getMenAccountID());
        }

        if(!StringUtils.isEmptyStr(enntity.getMenCardCode())) {
            params.put("MenCardCode", enntity.getMenCardCode());
        }

        if(!StringUtils.isEmptyStr(enntity.getMenPatientID())) {
            params.put("MenPatientID", enntity.getMenPatientID());
        }

        if(!StringUtils.isEmptyStr(enntity.getMenPatientName())) {
            params.put("MenPatientName", enntity.getMenPatientName().toUpperCase());
        }

        if(!StringUtils.isEmptyStr(enntity.getMenGenderCode())) {
            params.put("MenGenderCode", enntity.getMenGenderCode());
        }

        if(!StringUtils.isEmptyStr(enntity.getMenTelephone())) {
            params.put("MenTelephone", enntity.getMenTelephone());
        }

        if(!StringUtils.isEmptyStr(enntity.getMenJobCode())) {
            params.put("MenJobCode", enntity.getMenJobCode());
        }

        if(!StringUtils.isEmptyStr(enntity.getMenNationCode())) {
            params.put("MenNationCode", enntity.getMenNationCode());
        }

        if(!StringUtils.isEmptyStr(enntity.getMenMarriageStatus())) {
            params.put("MenMarriageStatus", enntity.getMenMarriageStatus());
        }

        if(!StringUtils.isEmptyStr(enntity.getMenEducationCode())) {
            params.put("MenEducationCode", enntity.getMenEducationCode());
        }

        if(!StringUtils.isEmptyStr(enntity.getMenBirthDay())) {
            params.put("MenBirthDay", enntity.getMenBirthDay());
        }

        if(!StringUtils.isEmptyStr(enntity.getMenCardNO())) {
            params.put("MenCardNO", enntity.getMenCardNO().toUpperCase());
        }

        if(!StringUtils.isEmptyStr(enntity.getMenIDType())) {
            params.put("MenIDType", enntity.getMenIDType());
        }

        if(!StringUtils.isEmptyStr(enntity.getMenResidenceAreaCode())) {
            params.put("MenResidenceAreaCode", enntity.getMenResidenceAreaCode());
        }

        if(!StringUtils.isEmptyStr(enntity.getMenResidenceAreaOther())) {
            params.put("MenResidenceAreaOther", enntity.getMenResidenceAreaOther());
        }

        if(!StringUtils.isEmptyStr(enntity.getMenResidenceAreaAll())) {
            params.put("MenResidenceAreaAll", enntity.getMenResidenceAreaAll());
        }

        if(!StringUtils.isEmptyStr(enntity.getMenAreaNowCode())) {
            params.put("MenAreaNowCode", enntity.getMenAreaNowCode());
        }

        if(!StringUtils.isEmptyStr(enntity.getMenAreaNowOther())) {
            params.put("MenAreaNowOther", enntity.getMenAreaNowOther());
        }

        if(!StringUtils.isEmptyStr(enntity.getMenAreaNowAll())) {
            params.put("MenAreaNowAll", enntity.getMenAreaNowAll());
        }


        if(!StringUtils.isEmptyStr(enntity.getMenResidenceProvinceCode())) {
            params.put("MenResidenceProvinceCode", enntity.getMenResidenceProvinceCode());
        }

        if(!StringUtils.isEmptyStr(enntity.getMenResidenceCityCode())) {
            params.put("MenResidenceCityCode", enntity.getMenResidenceCityCode());
        }

        if(!StringUtils.isEmptyStr(enntity.getMenProvinceNowCode())) {
            params.put("MenProvinceNowCode", enntity.getMenProvinceNowCode());
        }

        if(!StringUtils.isEmptyStr(enntity.getMenCityNowCode())) {
            params.put("MenCityNowCode", enntity.getMenCityNowCode());
        }



        if(!StringUtils.isEmptyStr(enntity.getMenCardType())) {
            params.put("MenCardType", enntity.getMenCardType());
        }

        if(!StringUtils.isEmptyStr(enntity.getMenCheckCode())) {
            params.put("MenCheckCode", enntity.getMenCheckCode());
        }

        if(!StringUtils.isEmptyStr(enntity.getMenPPatientID())) {
            params.put("MenPPatientID", enntity.getMenPPatientID());
        }

        if(!StringUtils.isEmptyStr(enntity.getMenPPassWord())) {
            params.put("MenPPassWord", enntity.getMenPPassWord());
        }



        // These last six values apply to the request as a whole rather than to one partner. They
        // follow the same non-empty rule.
        if(!StringUtils.isEmptyStr(enntity.getPassWord())) {
            params.put("PassWord", enntity.getPassWord());
        }

        if(!StringUtils.isEmptyStr(enntity.getAccountID())) {
            params.put("AccountID", enntity.getAccountID());
        }

        if(!StringUtils.isEmptyStr(enntity.getHospitalNo())) {
            params.put("HospitalNo", enntity.getHospitalNo());
        }

        if(!StringUtils.isEmptyStr(enntity.getOperatorID())) {
            params.put("OperatorID", enntity.getOperatorID());
        }


        if(!StringUtils.isEmptyStr(enntity.getRegPlatform())) {
            params.put("RegPlatform", enntity.getRegPlatform());
        }

        if(!StringUtils.isEmptyStr(enntity.getOperateType())) {
            params.put("OperateType", enntity.getOperateType());
        }

        // Unlike userManageEditPatientInfo, this sparse POST lets the caller decide whether to
        // show the dialog.
        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     * UserManageGetPatientInfoByCardCode:根据卡号获取用户信息接口
     * @param cardCode : 搜索内容
     * @param telePhone : 手机号码
     * @param checkCode : 校验码
     * @param conditionType : 用户搜索条件
     * @param requestCode 请求码
     */
    public void userManageGetPatientInfoByCardCode(String cardCode, String telePhone, String checkCode, String conditionType, boolean showDialog, final int requestCode) {
        // All four values are put unconditionally. The phone key here is "Telephone", matching the
        // validate calls rather than patientLogin.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/UserManage/GetPatientInfoByCardCode";
        params.put("CardCode", cardCode);
        params.put("Telephone", telePhone);
        params.put("CheckCode", checkCode);
        params.put("ConditionType", conditionType);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**GetHisPatientInfoByCardCode：根据卡号获取用户个人详细信息接口
     * @param telePhone : 手机号码
     * @param cardCode : 卡类型编码
     * @param cardNo : 卡号
     * @param passWord : 密码
     * @param passwordFlg : 验证密码标志
     * @param checkCode : 校验码
     * @param requestCode 请求码
     */
    public void getHisPatientInfoByCardCode (String telePhone, String cardCode, String cardNo,
                                           String passWord, String passwordFlg, String checkCode,
                                             boolean showDialog, final int requestCode) {
        // All six keys are always present. The password is sent under "PassWord" as given, and
        // PasswordFlg is passed through as a string.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/UserManage/GetHisPatientInfoByCardCode";
        params.put("TelePhone", telePhone);
        params.put("CardCode", cardCode);
        params.put("CardNo", cardNo);
        params.put("PassWord", passWord);
        params.put("PasswordFlg", passwordFlg);
        params.put("CheckCode", checkCode);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();
    }



    /**
     * UserManageGetHospPatientInfo：扫码获取用户信息
     * @param cardCode : 就医卡号
     * @param requestCode 请求码
     */
    public void userManageGetHospPatientInfo(String cardCode,  final int requestCode) {
        // A POST with a single "CardCode" key and the dialog fixed to true.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/UserManage/GetHospPatientInfo";
        params.put("CardCode", cardCode);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, true,  url, requestCode, httpResult);
        asyncTask.execute();

    }



    /**
     * UserManageGetPatientStatus:获取病人状态
     * @param cardCode : 就医卡号
     * @param requestCode 请求码
     */
    public void userManageGetPatientStatus(String cardCode, boolean showDialog,  final int requestCode) {
        // Same single key as userManageGetHospPatientInfo, but on another path and with the dialog
        // left to the caller.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/UserManage/GetPatientStatus";
        params.put("CardCode", cardCode);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     * MRGetLisResult:获取检验结果
     * @param patientCardNo : 就医卡号
     * @param startDate : 开始日期
     * @param endDate : 结束日期
     * @param gender : 性别
     * @param showDialog : 是否显示进度条
     * @param requestCode 请求码
     */
    public void mRGetLisResult (String patientCardNo, String startDate, String endDate,
                               String gender, boolean showDialog, final int requestCode) {
        // The card number, date range and gender are all sent unchanged on a GET. None of them is
        // checked here.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/MR/GetLisResult";
        params.put("patientCardNo", patientCardNo);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("gender", gender);
        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();
    }


    /**
     * GetTask:获取活动任务
     * @param accountId : 账户id
     * @param tag : 任务标签
     * @param showDialog:是否显示进度条
     * @param requestCode 请求码
     */
    public void GetTask(String accountId, String tag, boolean showDialog, final int requestCode) {
        // The account id and tag are sent under lower-case keys. The caller controls the dialog.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/TaskCenter/GetTask";
        params.put("accountId", accountId);
        params.put("tag", tag);

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();
    }


    /**
     * GetReward：任务领取奖励接口
     * @param taskId : 任务id
     * @param requestCode 请求码
     */
    public void GetReward(String taskId, final int requestCode) {
        // Sends only "TaskId". CompleteTask below sends the same key to a different path, so the
        // path alone decides whether the reward is claimed or the task is completed.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/TaskCenter/GetReward";
        params.put("TaskId", taskId);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, true,  url, requestCode, httpResult);
        asyncTask.execute();
    }


    /**CompleteTask:完成任务接口
     * @param taskId : 任务id
     * @param requestCode 请求码
     */
    public void CompleteTask(String taskId, final int requestCode) {
        // Identical in shape to GetReward. Only the path differs.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/TaskCenter/CompleteTask";
        params.put("TaskId", taskId);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, true,  url, requestCode, httpResult);
        asyncTask.execute();
    }


    /**NutritiousMealGetEntity:获取营养餐信息接口
     * @param categoryCode : 营养餐编码
     * @param requestCode 请求码
     */
    public void nutritiousMealGetEntity(String categoryCode, final int requestCode) {
        // A GET with the category code as its only key, and the dialog fixed to true.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/NutritiousMeal/GetEntity";
        params.put("categoryCode", categoryCode);

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, true,  url, requestCode, httpResult);
        asyncTask.execute();
    }


    /**
     * NutritiousMealGetSetMeal：获取套餐信息接口
     * @param entityId : 营养餐Id
     * @param mealTime : 用餐时间
     * @param resultType : 返回内容类型
     * @param operationTime : 操作时间
     * @param showDialog:是否显示进度条
     * @param requestCode 请求码
     */
    public void nutritiousMealGetSetMeal(String entityId, String mealTime, String resultType,
                                         String operationTime, boolean showDialog, final int requestCode) {
        // All four values are put even when null. resultType and operationTime are passed as plain
        // strings.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/NutritiousMeal/GetSetMeal";
        params.put("entityId", entityId);
        params.put("mealTime", mealTime);
        params.put("resultType", resultType);
        params.put("operationTime", operationTime);
        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();
    }

    /**
     * NutritiousMealSubmitOrder ：提交营养餐接口，订单以JSON内容提交
     * @param orderJosn : 订单信息
     * @param requestCode 请求码
     */
    public void nutritiousMealSubmitOrder(String orderJosn, final int requestCode) {
        // Builds no map: the caller's JSON text is handed to BaseAsyncTaskContentType as the
        // request content. It is not parsed or checked here, so malformed JSON reaches the task
        // unchanged.
        String url = "http://pay.hospital.example:6063/api" + "/NutritiousMeal/SubmitOrder";
        BaseAsyncTaskContentType asyncTask = new BaseAsyncTaskContentType(context, orderJosn, true,
                url, requestCode, httpResult);
        asyncTask.execute();
    }



    /**
     * NutritiousMealCancelOrder:取消营养餐订单接口
     * @param OrderId : 订单id
     * @param requestCode 请求码
     */
    public void nutritiousMealCancelOrder (String OrderId, final int requestCode) {
        // A POST with "OrderId" as its only key and the dialog fixed to true.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/NutritiousMeal/CancelOrder";
        params.put("OrderId", OrderId);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, true,  url, requestCode, httpResult);
        asyncTask.execute();
    }

    /**
     *  NutritiousMealGetOrder:获取营养餐订单列表
     * @param patientCardNo : 病人卡号
     * @param orderStatusJsonArray : 订单状态(JSON数组)
     * @param showDialog:是否显示进度条
     * @param requestCode 请求码
     */
    public void nutritiousMealGetOrder (String patientCardNo, String orderStatusJsonArray,  boolean showDialog,  final int requestCode) {
        // orderStatusJsonArray is a JSON array kept as a single string value in the GET map. It is
        // not split into separate parameters.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/NutritiousMeal/GetOrder";
        params.put("patientCardNo", patientCardNo);
        params.put("orderStatusJsonArray", orderStatusJsonArray);

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     * NutritiousMealPayOrder:支付营养餐订单接口
     * @param OrderId : 订单id
     * @param requestCode 请求码
     */
    public void nutritiousMealPayOrder (String OrderId, final int requestCode) {
        // Shares the "OrderId" key and the Post task with nutritiousMealCancelOrder. Only the path
        // differs.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/NutritiousMeal/PayOrder";
        params.put("OrderId", OrderId);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, true,  url, requestCode, httpResult);
        asyncTask.execute();
    }



    /**
     *  NutritiousMealRefund:退款接口
     * @param OrderId : 订单唯一标示
     * @param SubSetMealID : 营养餐id
     * @param MealTime : 用餐次数
     * @param Quantity : 数量
     * @param IsFamily : 是否家属
     * @param requestCode 请求码
     */
    public void nutritiousMealRefund (String OrderId, String SubSetMealID, String MealTime, String Quantity,
                                      String IsFamily, final int requestCode) {
        // All five keys are always put. Quantity and IsFamily arrive as strings and are not
        // parsed.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/NutritiousMeal/Refund";
        params.put("OrderId", OrderId);
        // The parameter SubSetMealID is stored under "SubSetMealId", with a lower-case d. The
        // other four keys match their parameter names exactly.
        params.put("SubSetMealId", SubSetMealID);
        params.put("MealTime", MealTime);
        params.put("Quantity", Quantity);
        params.put("IsFamily", IsFamily);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, true,  url, requestCode, httpResult);
        asyncTask.execute();
    }



    /**
     *  PaymentGeneratePaymentSerialNumber:生成支付宝支付用的流水号
     * @param subData : 参数对象
     * @param requestCode 请求码
     */
    public void paymentGeneratePaymentSerialNumber(GeneratePaymentSerialNumberEntity subData, final int requestCode) {
        // Unlike the map-based calls, the entity is turned into text by JsonUtil.getJson, and that
        // string becomes the request content. Its field names come from
        // GeneratePaymentSerialNumberEntity, not from this method.
        String url = "http://pay.hospital.example:6063/api" + "/payment/alipay/generatepaymentserialnumber";
        String orderJosn = JsonUtil.getJson(subData);
        BaseAsyncTaskContentType asyncTask = new BaseAsyncTaskContentType(context, orderJosn, true,
                url, requestCode, httpResult);
        asyncTask.execute();
    }




    /**
     *  WeixinPaymentGeneratePayment:生成微信支付用的流水号
     * @param subData : 参数对象
     * @param requestCode 请求码
     */
    public void weixinPaymentGeneratePayment(GeneratePaymentSerialNumberEntity subData, final int requestCode) {
        // Takes the same entity type and follows the same steps as
        // paymentGeneratePaymentSerialNumber. Only the path segment differs.
        String url = "http://pay.hospital.example:6063/api" + "/payment/weixin/generatepaymentserialnumber";
        String orderJosn = JsonUtil.getJson(subData);
        BaseAsyncTaskContentType asyncTask = new BaseAsyncTaskContentType(context, orderJosn, true,
                url, requestCode, httpResult);
        asyncTask.execute();
    }


    /**QueryPatientMRResult:获取病人资料接口
     * @param cardcode : 就医卡号
     * @param starttime : 开始时间
     * @param endtime : 结束时间
     * @param xb : 性别
     * @param requestCode 请求码
     */
    public void queryPatientMRResult (String cardcode, String starttime,
                                      String endtime, String xb,
                                      final int requestCode) {
        // starttime and endtime are sent as "startTime" and "endTime", while cardcode and xb keep
        // their lower-case names.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/MR/QueryPatientMRResult";
        params.put("cardcode", cardcode);
        params.put("startTime", starttime);
        params.put("endTime", endtime);
        params.put("xb", xb);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, true,  url, requestCode, httpResult);
        asyncTask.execute();
    }


    /**HospitalGetHospitalInfo: 根据医院id获取医院简介的接口
     * @param hospitalId : 医院Id
     * @param requestCode 请求码
     */
    public void hospitalGetHospitalInfo(String hospitalId,  final int requestCode) {
        // A GET with the hospital id as its only key and the dialog fixed to true.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/Hospital/GetHospitalInfo";
        params.put("hospitalId", hospitalId);

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, true,  url, requestCode, httpResult);
        asyncTask.execute();

    }

    /**
     * EditPatientPassWord: 修改患者登录密码接口
     * @param telePhone : 电话
     * @param oldPassWord : 旧密码
     * @param newPassWord : 新密码
     * @param checkCode : 校验码
     * @param conditionType : 条件类型
     * @param requestCode 请求码
     */
    public void editPatientPassWord (String telePhone, String oldPassWord, String newPassWord,
                                     String checkCode, String conditionType,
                                     final int requestCode) {
        // The old and new passwords use the PPpassWord key style of login and registration. Both
        // are sent as received, and all five keys are always put.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/UserManage/EditPatientPassWord";
        params.put("TelePhone", telePhone);
        params.put("OldPPpassWord", oldPassWord);
        params.put("NewPPpassWord", newPassWord);
        params.put("CheckCode", checkCode);
        params.put("ConditionType", conditionType);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, true,  url, requestCode, httpResult);
        asyncTask.execute();
    }

    /**GetVersionInfo：获取最新的版本信息接口
     * @param requestCode 请求码
     */
    public void appManagementGetVersionInfo(boolean showDialog, final int requestCode) {
        // The map stays empty, so this GET carries no parameters. It is still passed to the task
        // as the parameter map.
        final HashMap<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/AppManagement/GetVersionInfo";

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }

    //消息模块
    /**
     * 获取患者消息列表
     * @param patieintCardNo : 患者就诊卡No
     * @param pageNum : 页码
     * @param requestCode 请求码
     */
    public void getPatientMessage(String patieintCardNo, int pageNum, boolean showDialog, final int requestCode) {
        // patieintCardNo is sent as "patientCardNo". The page size is fixed at 20, and the page
        // number is converted with String.valueOf.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/Msg/GetPatientMessage";
        params.put("patientCardNo", patieintCardNo);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "20");

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }



    /**
     * 更新消息状态
     * @param messageID : 消息唯一标识
     * @param requestCode 请求码
     */
    public void updateMessageStatus(String messageID, boolean showDialog, final int requestCode) {
        // messageID is stored under "messageId" and sent through the Post task.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/Msg/UpdateMessageStatus";
        params.put("messageId", messageID);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }

    /**
     * 获取未读消息的数目
     * @param patieintCardNo : 患者就诊卡No
     * @param requestCode 请求码
     */
    public void getMsgUnreadMessageCount(String patieintCardNo, boolean showDialog, final int requestCode) {
        // This unread count is keyed by card number on the Msg path. getUnreadMessageCount instead
        // sends an account id on the consultation path.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/Msg/GetUnreadMessageCount";
        params.put("patientCardNo", patieintCardNo);

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     * EditPatientCardNo:用户申请关联卡号
     * @param telePhone : 手机号
     * @param checkCode : 手机验证码
     * @param cardNO : 卡号
     * @param showDialog : 是否显示进度条
     * @param requestCode 请求码
     */
    public void editPatientCardNo (String telePhone, String checkCode,
                                   String cardNO, boolean showDialog, final int requestCode) {
        // The phone, check code and card number are always sent. The phone key is "TelePhone", as
        // in the other phone-plus-code calls.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/UserManage/EditPatientCardNo";
        params.put("TelePhone", telePhone);
        params.put("CheckCode", checkCode);
        params.put("CardNO", cardNO);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();
    }


    /**
     *胚胎保存信息查询接口
     * @param cardNO : 卡号
     * @param showDialog : 是否显示进度条
     * @param requestCode 请求码
     */
    public void getEmbryoInfo(String cardNO, boolean showDialog, final int requestCode) {
        // cardNO is sent as "patientCardNo" on a GET.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/FrozenEmbryoCharge/GetEmbryoInfo";
        params.put("patientCardNo", cardNO);

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     *胚胎收费信息查询接口
     * @param cardNO : 卡号
     * @param showDialog : 是否显示进度条
     * @param requestCode 请求码
     */
    public void getChargeInfo(String cardNO, boolean showDialog, final int requestCode) {
        // Same key and task type as getEmbryoInfo. Only the path differs.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/FrozenEmbryoCharge/GetChargeInfo";
        params.put("patientCardNo", cardNO);

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     *患者收费接口
     * @param patientCardNo : 就诊卡号
     * @param recordId : 冻存记录id
     * @param monthCount : 延长冻存月数
     * @param guidenceId : 医嘱项目id
     * @param showDialog : 是否显示进度条
     * @param requestCode 请求码
     */
    public void charge(String patientCardNo, String recordId, String monthCount,
                       String guidenceId, boolean showDialog, final int requestCode) {
        // The card number is always sent. The storage record id is optional, as handled next.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/FrozenEmbryoCharge/Charge";
        params.put("PatientCardNo", patientCardNo);
        // RecordId is left out when StringUtils.isEmptyStr reports it empty. MonthCount and
        // GuidenceId are always put, and monthCount is sent as the caller's text without any
        // numeric check.
        if(!StringUtils.isEmptyStr(recordId)){
            params.put("RecordId", recordId);
        }

        params.put("MonthCount", monthCount);
        params.put("GuidenceId", guidenceId);


        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }



    /**
     *提交查询申请
     * @param patientCardNo : 就诊卡号
     * @param category : 记录类型
     * @param showDialog : 是否显示进度条
     * @param requestCode 请求码
     */
    public void submitQueryApplication(String patientCardNo, String category, boolean showDialog, final int requestCode) {
        // The card number and record category are both always sent, through the Post task.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/FrozenEmbryoCharge/SubmitQueryApplication";
        params.put("PatientCardNo", patientCardNo);
        params.put("Category", category);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }


    /**
     *处方信息列表
     * @param patientCardNo : 就诊卡号
     * @param showDialog : 是否显示进度条
     * @param requestCode 请求码
     */
    public void getDrugRecipes(String patientCardNo, boolean showDialog, final int requestCode) {
        // Sends "PatientCardNo" with a capital P on a GET. Other GET calls such as getEmbryoInfo
        // use the lower-case "patientCardNo".
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/Recipe/GetDrugRecipes";
        params.put("PatientCardNo", patientCardNo);

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }



    /**
     * 获取处方信息
     * @param recipeCode : 处方编码
     * @param showDialog : 是否显示进度条
     * @param requestCode 请求码
     */
    public void getDrugRecipeDetails(String recipeCode, boolean showDialog, final int requestCode) {
        // The GET uses the lower-case key "recipeCode". drugRecipeFeePay below sends the same
        // value as "RecipeCode" on a POST.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/Recipe/GetDrugRecipeDetails";
        params.put("recipeCode", recipeCode);

        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }

    /**
     *处方缴费
     * @param recipeCode : 处方编码
     * @param showDialog : 是否显示进度条
     * @param requestCode 请求码
     */
    public void drugRecipeFeePay(String recipeCode, boolean showDialog, final int requestCode) {
        // A POST with the capitalised "RecipeCode" as its only key.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/Recipe/DrugRecipeFeePay";
        params.put("RecipeCode", recipeCode);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }
    /**SubmitComment：提交反馈信息接口
     * @param patientCardNo : 患者卡号
     * @param content : 反馈内容
     * @param fileList : 文件数据
     * @param showDialog : 是否显示进度条
     * @param requestCode 请求码
     */
    public void submitComment(String patientCardNo, String content, Map<String, File> fileList, boolean showDialog, final int requestCode) {
        // The card number and text go in params, and any images travel in fileList.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/Feedback/SubmitComment";
        params.put("PatientCardNo", patientCardNo);
        params.put("Content", content);

        // The extra-string slot is null here, unlike in SubmitNewDPC, so all text fields reach the
        // upload task through params.
        BaseUpLoadeAsyncTask asyncTask = new BaseUpLoadeAsyncTask(context, url, httpResult, params,
                fileList, null, null, showDialog, requestCode);
        asyncTask.execute();
    }




    /**
     * 对发送的DPC咨询信息进行撤回的接口
     * @param imId : 发送消息时返回的唯一标识
     * @param showDialog : 是否显示进度条
     * @param requestCode 请求码
     */
    public void withdrawConsultationMessage(String imId, boolean showDialog, final int requestCode) {
        // The id returned when the message was sent is posted back under "ImId", the same key
        // sendConsultationMessage uses.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/DpcConsultation/WithdrawConsultationMessage";
        params.put("ImId", imId);

        BaseAsyncTaskPost asyncTask = new BaseAsyncTaskPost(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();

    }






    /**GetBUltrasoundRecord：获取B超记录接口
     * @param patientCardNo : 就医卡号
     * @param bUltrasoundType : B超类型
     * @param startDate : 开始日期
     * @param endDate : 结束日期
     * @param showDialog:是否显示进度条
     * @param requestCode 请求码
     */
    public void getBUltrasoundRecord (String patientCardNo, String bUltrasoundType,
                                      String startDate, String endDate,
                                      boolean showDialog, int requestCode) {
        // All four values are put on a GET even when null. requestCode is not final here, unlike
        // in most methods, but it is only passed on.
        final Map<String, String> params = new HashMap<String, String>();
        String url = "http://pay.hospital.example:6063/api" + "/MR/GetBUltrasoundRecord";
        params.put("patientCardNo", patientCardNo);
        params.put("bUltrasoundType", bUltrasoundType);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        BaseAsyncTaskGet asyncTask = new BaseAsyncTaskGet(context, params, showDialog,  url, requestCode, httpResult);
        asyncTask.execute();
    }




}
