/*
 * Runs the patient sign-in screen, by phone and password or by phone and SMS code, and checks at
 * startup whether a newer app version exists. onClick checks the input and sends requests through
 * HttpRequest, each tagged with a funid constant. Responses come back to Resule, which dispatches
 * on that funid: a registration check leads to a code request, a code request starts a resend
 * countdown, a login stores the patient data, and a version check may open the update dialog.
 * After login the push alias and IM sign-in are set, and the IM callbacks then open SetShapeLocker
 * and close this screen. patientInfoData is shared by the local database load, the login response
 * and the IM callbacks, and loginType and conditionType must be changed together.
 */
package com.ixtevia.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.ixtevia.application.MyApplication;
import com.ixtevia.common.BaseActivity;
import com.ixtevia.db.PatientInfoDao;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.dialog.DialogUpdatePublish;
import com.ixtevia.dialog.MyProgressDialog;
import com.ixtevia.entity.PatientCoupleInfoData;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MD5Utils;
import com.ixtevia.utils.Manager;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.CleanableEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passes itself as the HttpResult to HttpRequest, so every response, completion and error for the
 * four requests comes back to the methods below, told apart only by funid.
 */
public class Login extends BaseActivity implements View.OnClickListener, HttpResult {

    private Button btn_login;
    private TextView mtv_register;
    private TextView mtv_guide;

    private TextView mtv_forgetpass;
    private ImageView iv_top;

    private TextView mtv_select1;
    private TextView mtv_select2;
    private TextView tv_send;
    private ImageView iv_select1;
    private ImageView iv_select2;
    private LinearLayout ll_pass;
    private RelativeLayout rl_top_view;
    private RelativeLayout rl_yzm;

    private CleanableEditText et_phone;
    private CleanableEditText et_password;

    private CleanableEditText et_code;

    //请求登录的方式 1、密码   0、验证码
    private String conditionType = "1";
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no Login screen is alive;
     * it is public and static, so other classes can reach the live screen through it.
     */
    public static Login instance;

    private MyProgressDialog myProgressDialog2;
    private PatientInfoDao patientInfoDao;
    /**
     * Subscription to the local patient query started in setDdata; onDestroy disposes it so the
     * query cannot write into a destroyed screen.
     */
    private Disposable subscribe;

    /**
     * First filled from the local database in setDdata, then replaced by entry 0 of the server's
     * list on a successful login; both IM callbacks hash its pPatientID for the IM user name and
     * password.
     */
    private PatientInfoData patientInfoData;

    private Handler mHandler = new Handler();//发送验证码计时器
    /**
     * Seconds left before a new code may be sent; each tick lowers it by one, and it is set back
     * to 180 once it reaches zero.
     */
    private int longtime = 180;//发送验证码频率

    private HttpRequest httpRequest;

    /**
     * Request tags matched in Resule and dataComplete: 0 checks registration, 1 sends the SMS
     * code, 2 logs in, 3 fetches version info. FUNID is also passed as the sequence number to the
     * JPush alias calls.
     */
    private static final int FUNID = 0;
    private static final int FUNID1 = 1;
    private static final int FUNID2 = 2;
    private static final int FUNID3 = 3;

    private DialogUpdatePublish dialogUpdatePublish;

    /**
     * Set only when the server reports a newer version; the update dialog listener reads it when
     * the user confirms.
     */
    private String DownloadUrl;
    /**
     * One countdown tick, so longtime counts real seconds.
     */
    private static final long delayMillis = 1000;
    //是否提示账号在异地登录
    private boolean isShowToast = false;
    /**
     * Plain start for a caller that is already an Activity context.
     */
    public static void startLogin(Context mContext) {
        Intent intent = new Intent(mContext, Login.class);
        mContext.startActivity(intent);
    }
    /**
     * FLAG_ACTIVITY_NEW_TASK allows a start from a non-Activity context. The extra makes initData
     * show the warning that the account was signed in elsewhere.
     */
    public static void startLogin(Context mContext, boolean isShowToast) {
        Intent intent = new Intent(mContext, Login.class);
        intent.putExtra("isShowToast",isShowToast);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The order matters: initData and initListener use the views found here, and initListener
        // attaches a listener to the dialog that initData creates.
        initView();//初始化控件
        initData();//初始化数据
        initListener();//初始化监听

    }


    private void initView() {
        btn_login = getViewById(R.id.btn_login);
        mtv_register = getViewById(R.id.mtv_register);
        mtv_guide = getViewById(R.id.mtv_guide);
        mtv_forgetpass = getViewById(R.id.mtv_forgetpass);
        iv_top = getViewById(R.id.iv_top);

        mtv_select1 = getViewById(R.id.mtv_select1);
        mtv_select2 = getViewById(R.id.mtv_select2);
        tv_send = getViewById(R.id.tv_send);

        iv_select1 = getViewById(R.id.iv_select1);
        iv_select2 = getViewById(R.id.iv_select2);

        ll_pass = getViewById(R.id.ll_pass);
        rl_top_view = getViewById(R.id.rl_top_view);

        rl_yzm = getViewById(R.id.rl_yzm);


        et_phone = getViewById(R.id.et_phone);
        et_password = getViewById(R.id.et_password);

        et_code = getViewById(R.id.et_code);

        // Password mode is the default; it matches the initial conditionType of "1".
        ll_pass.setVisibility(View.VISIBLE);
        rl_yzm.setVisibility(View.GONE);

        loginType = LoginType.PASS;

        int screenWidthPercent = Manager.getScreenWidthPercent(this, 1);
        // Keeps the header at a 563:413 aspect ratio using integer math; for example, a width of
        // 1080 gives 1080 * 413 / 563 = 792.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidthPercent, screenWidthPercent * 413 / 563);
        rl_top_view.setLayoutParams(params);

        // Fills in the phone number saved under "Telephone" by the last successful login in
        // Resule.
        et_phone.setText(MyShared.GetString(this, "Telephone", ""));

    }

    private void initData() {
        // Removes any push alias left from an earlier session; Resule sets a new one after a
        // successful login.
        JPushInterface.deleteAlias(this, FUNID);
        myProgressDialog2 = new MyProgressDialog(this);
        dialogUpdatePublish = new DialogUpdatePublish(this);
        patientInfoDao = RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao();
        httpRequest = new HttpRequest(this, this);
        // The version check starts at once; its answer arrives in Resule as FUNID3.
        appManagementGetVersionInfo(false);//检查版本
        isShowToast = getIntent().getBooleanExtra("isShowToast",false);
        if(isShowToast){
            ToastUtil.showToastError("发现您的账号从异地登录，如非本人操作，请尽快修改密码。");
        }
        setDdata();
    }

    private void initListener() {
        btn_login.setOnClickListener(this);
        mtv_register.setOnClickListener(this);
        mtv_guide.setOnClickListener(this);
        mtv_forgetpass.setOnClickListener(this);
        iv_top.setOnClickListener(this);

        mtv_select1.setOnClickListener(this);
        mtv_select2.setOnClickListener(this);
        tv_send.setOnClickListener(this);

        setonDialogUpdatePublishListener();
    }
    //更新按钮监听
    private void setonDialogUpdatePublishListener(){
        // On confirm, opens DownloadUrl with ACTION_VIEW, or shows an error toast when no address
        // was received.
        dialogUpdatePublish.setonDialogUpdatePublishListener(new DialogUpdatePublish.onDialogUpdatePublishListener() {
            @Override
            public void DialogUpdatePublish() {
                if(StringUtils.isEmptyStr(DownloadUrl)){
                    ToastUtil.showToastError("找不到下载地址！");
                }else {
                    //通知打开浏览器
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(DownloadUrl);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });
    }

    //设置数据
    private void setDdata() {
        // Runs the Room query on the io scheduler and delivers the row on the main thread. A null
        // row is replaced by an empty PatientInfoData, so the field is not null after the first
        // emission.
        subscribe = patientInfoDao.queryPatientInfoData().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Consumer<PatientInfoData>() {
                    @Override
                    public void accept(PatientInfoData data) {
                        if (data == null) {
                            data = new PatientInfoData();
                        }
                        patientInfoData = data;
                    }

                });
    }

    /**
     * Selects which fields the login button checks. It changes only in initView and in the two
     * mode-switch cases of onClick.
     */
    private LoginType loginType;


    private enum LoginType {
        PASS, CODE
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Each branch checks in a fixed order (phone empty, phone format, then password or
                // code) and stops at the first failure with a toast.
                if (loginType == LoginType.PASS) {
                    //密码登录
                    String phone = StringUtils.getEditText(et_phone);
                    String password = StringUtils.getEditText(et_password);

                    if (TextUtils.isEmpty(phone)) {
                        ToastUtil.showToastError("手机号不可为空！");
                        return;
                    }

                    if (!StringUtils.isMobileNO11(phone)) {
                        ToastUtil.showToastError("请输入正确的手机号！");
                        return;
                    }
                    if (TextUtils.isEmpty(password)) {
                        ToastUtil.showToastError("密码不可为空！");
                        return;
                    }
                    // The password is sent as an MD5 digest with an empty code. The progress
                    // dialog stays up until an error reply, dataError, or the IM callbacks after a
                    // good login.
                    patientLogin(phone, MD5Utils.MD5Encrypt(password), "");
                    myProgressDialog2.show();
                } else {
                    //验证码登录
                    String phone = StringUtils.getEditText(et_phone);
                    String mobilecode = StringUtils.getEditText(et_code);
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtil.showToastError("手机号不可为空！");
                        return;
                    }

                    if (!StringUtils.isMobileNO11(phone)) {
                        ToastUtil.showToastError("请输入正确的手机号！");
                        return;
                    }
                    if (TextUtils.isEmpty(mobilecode)) {
                        ToastUtil.showToastError("验证码不可为空！");
                        return;
                    }
                    // Code login sends an empty password; conditionType is "0" here, so the server
                    // knows which value to check.
                    patientLogin(phone, "", mobilecode);
                    myProgressDialog2.show();
                }
                break;
            case R.id.mtv_register:
                RegisterSelect.startRegisterSelect(this);
                break;
            case R.id.mtv_guide:
                //通知打开浏览器
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("");
                intent.setData(content_url);
                // Only when something on the device can open the link.
                if (intent.resolveActivity(getPackageManager()) != null)
                    startActivity(intent);
                break;
            case R.id.mtv_forgetpass:
                startActivity(new Intent(this, ForgetPassword.class));
                break;
            // Switching modes updates conditionType, loginType, the two indicator images and the
            // visible input block together; if any of these is missed, the request and the shown
            // fields no longer match.
            case R.id.mtv_select1:
                conditionType = "1";
                loginType = LoginType.PASS;
                iv_select1.setVisibility(View.VISIBLE);
                iv_select2.setVisibility(View.INVISIBLE);
                ll_pass.setVisibility(View.VISIBLE);
                rl_yzm.setVisibility(View.GONE);
                break;

            case R.id.mtv_select2:
                conditionType = "0";
                loginType = LoginType.CODE;
                iv_select1.setVisibility(View.INVISIBLE);
                iv_select2.setVisibility(View.VISIBLE);
                ll_pass.setVisibility(View.GONE);
                rl_yzm.setVisibility(View.VISIBLE);
                break;
            // Sending a code starts with a registration check (FUNID). Only when Resule finds the
            // number registered does it ask for the code, so unregistered numbers get no SMS.
            case R.id.tv_send:
                //发送验证码
                String phone = StringUtils.getEditText(et_phone);
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToastError("手机号不可为空！");
                    return;
                }

                if (!StringUtils.isMobileNO11(phone)) {
                    ToastUtil.showToastError("请输入正确的手机号！");
                    return;
                }
                userManageIsRegistered(phone,false);
                myProgressDialog2.show();

                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        // Drops pending countdown ticks so the runnable does not touch tv_send after the screen is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        if (subscribe != null && !subscribe.isDisposed())
            subscribe.dispose();
    }

    //极光IM登录回调，用户不存在时先注册
    private BasicCallback mBasicCallback = new BasicCallback() {
        @Override
        public void gotResult(int arg0, String arg1) {
            // IM login result. For code 801003 it registers the hashed patient ID and lets
            // mBasicCallback2 finish. Any other code, failures included, goes on as a signed-in
            // user: it clears the stored gesture lock account, closes any open ShapeLockerActivity
            // and opens SetShapeLocker.
            if (arg0 == 801003) {
                JMessageClient.register(MD5Utils.MD5Encrypt(patientInfoData.getpPatientID()), MD5Utils.MD5Encrypt(patientInfoData.getpPatientID()), mBasicCallback2);
            } else {
                Log.e("LoginOffline", "arg0=" + arg0 + "arg1=" + arg1);
                if (MyShared.GetBooleanDefault(Login.this, "isShapeLockeraccount", false)) {
                    MyShared.SetBoolean(Login.this, "isShapeLockeraccount", false);
                    MyShared.SetString(Login.this, "ShapeLockeraccount", "");
                }
                if (ShapeLockerActivity.instance != null) {
                    ShapeLockerActivity.instance.finish();
                }
                ToastUtil.showToastSuccess("登录成功");
                myProgressDialog2.dismiss();
                //登录成功后设置手势密码
                Intent intent = new Intent(Login.this, SetShapeLocker.class);
                // CLEAR_TOP removes activities above an existing SetShapeLocker in the task, and
                // finish then drops this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                finish();

            }
        }

    };
    /**
     * IM registration result. On 0 it logs in again without a callback; on any result it finishes
     * sign-in the same way as mBasicCallback, so an IM failure never stops the app login.
     */
    private BasicCallback mBasicCallback2 = new BasicCallback() {
        @Override
        public void gotResult(int arg0, String arg1) {
            if (arg0 == 0) {
                JMessageClient.login(MD5Utils.MD5Encrypt(patientInfoData.getpPatientID()), MD5Utils.MD5Encrypt(patientInfoData.getpPatientID()), null);
            } else {
                Log.e("RegisterOffline", arg1);
            }
            if (MyShared.GetBooleanDefault(Login.this, "isShapeLockeraccount", false)) {
                MyShared.SetBoolean(Login.this, "isShapeLockeraccount", false);
                MyShared.SetString(Login.this, "ShapeLockeraccount", "");
            }
            if (ShapeLockerActivity.instance != null) {
                ShapeLockerActivity.instance.finish();
            }
            ToastUtil.showToastSuccess("登录成功");
            myProgressDialog2.dismiss();
            //登录成功后设置手势密码
            Intent intent = new Intent(Login.this, SetShapeLocker.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            finish();
        }
    };

    @Override
    public int getMainLayout() {
        return R.layout.loginoffline;
    }

    @Override
    public void Resule(String result, int funid) {
        // Registration check: a good reply with IsRegistered true leads to the code request, and
        // the progress dialog stays up until that request completes.
        if (funid == FUNID) {//检查手机号是否注册
            if (JsonUtil.getBoolean(result, "IsSuccess")) {
                if (JsonUtil.getBoolean(result, "IsRegistered")) {
                    // The phone is read again from the field, so the code goes to whatever the
                    // field holds when this reply arrives.
                    getMobileCode(StringUtils.getEditText(et_phone), false);//发送验证码
                } else {
                    myProgressDialog2.dismiss();
                    ToastUtil.showToastError("此手机号未注册！");
                }
            } else {
                myProgressDialog2.dismiss();
                ToastUtil.showToastError(JsonUtil.getString(result, "Message"));
            }
        } else if (funid == FUNID1) {//发送验证码
            if (JsonUtil.getBoolean(result, "IsSuccess")) {
                // Countdown trace: the first tick, one second after a good send, sets longtime to
                // 179 and shows "重发(179)". The tick that reaches 0 shows "重发(0)" and posts one
                // more. That last tick sets longtime back to 180 and enables the button, about 181
                // seconds after the send.
                tv_send.setEnabled(false);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (longtime > 0) {
                            --longtime;
                            tv_send.setText("重发(" + longtime + ")");
                            mHandler.postDelayed(this, delayMillis);
                        } else {
                            longtime = 180;
                            tv_send.setText("重发");
                            tv_send.setEnabled(true);
                            mHandler.removeCallbacks(this);
                        }
                    }

                }, delayMillis);
            } else {
                ToastUtil.showToastError(JsonUtil.getString(result, "Message"));
            }
        } else if (funid == FUNID2) {
            if (JsonUtil.getBoolean(result, "IsSuccess")) {
                JSONObject jsonObject = JsonUtil.getJSONObject(result);
                if (jsonObject != null) {
                    // In the server list, entry 0 is the patient and entry 1 is the couple record.
                    // The couple row is inserted even when the list has fewer than two entries, as
                    // an empty PatientCoupleInfoData.
                    JSONArray patientCoupleInfoList = JsonUtil.getJSONArray(jsonObject, "PatientCoupleInfoList");
                    if (patientCoupleInfoList != null) {
                        PatientCoupleInfoData patientCoupleInfoData = new PatientCoupleInfoData();
                        if (patientCoupleInfoList.length() >= 2) {
                            JSONObject jsonObject1 = JsonUtil.getJSONObject(patientCoupleInfoList, 1);
                            if (jsonObject1 != null) {
                                // A failed conversion falls back to an empty object, so the insert
                                // that follows never gets null.
                                patientCoupleInfoData = JsonUtil.convertJsonToObject(jsonObject1.toString(), PatientCoupleInfoData.class);
                                if (patientCoupleInfoData == null) {
                                    patientCoupleInfoData = new PatientCoupleInfoData();
                                }
                            }
                        }
                        RoomDaoHelper.getinInstance().getAppDatabase().patientCoupleInfoDao().insert(patientCoupleInfoData);
                        if (patientCoupleInfoList.length() >= 1) {
                            JSONObject jsonObject1 = JsonUtil.getJSONObject(patientCoupleInfoList, 0);
                            if (jsonObject1 != null) {
                                patientInfoData = JsonUtil.convertJsonToObject(jsonObject1.toString(), PatientInfoData.class);
                                if (patientInfoData == null) {
                                    patientInfoData = new PatientInfoData();
                                }
                                // These values are saved to shared preferences; Telephone is the
                                // one initView reads on the next visit.
                                MyShared.SetString(this, "Cardcode", patientInfoData.getCardcode());
                                MyShared.SetString(this, "pPatientID", patientInfoData.getpPatientID());
                                MyShared.SetString(this, "AccountID", patientInfoData.getAccountID());
                                MyShared.SetString(this, "Telephone", patientInfoData.getTelephone());
                            }
                            patientInfoDao.insert(patientInfoData);
                            // Marks the app as logged in before the IM step, so the flag is set
                            // even if IM login later fails.
                            MyShared.SetBoolean(this, "islogin", true);
                            //保存密码（验证码登录时密码框里的字没有验证过，不保存）
                            MyShared.SetString(this, "password", loginType == LoginType.PASS ? StringUtils.getEditText(et_password) : "");

                            // Records the running version name, when the package info is
                            // available, alongside the login data.
                            PackageInfo pi = MyApplication.getInstance().getPackageInfo();//版本
                            if (pi != null) {
                                MyShared.SetString(this, "VersionName", pi.versionName);
                            }

                            // Sets the push alias to the raw patient ID, then logs in to IM with
                            // the MD5 of that ID as both name and password; mBasicCallback
                            // continues the flow.
                            JPushInterface.setAlias(this, FUNID, patientInfoData.getpPatientID());
                            JMessageClient.login(MD5Utils.MD5Encrypt(patientInfoData.getpPatientID()), MD5Utils.MD5Encrypt(patientInfoData.getpPatientID()), mBasicCallback);

                        }
                    }
                }
            } else {
                myProgressDialog2.dismiss();
                ToastUtil.showToastError(JsonUtil.getString(result, "Message"));
            }
        } else if (funid == FUNID3) {
            if (JsonUtil.getBoolean(result, "IsSuccess")) {//操作成功
                // Version reply: the server version is compared with the installed versionName,
                // and a failed reply is ignored without a message.
                JSONObject jsonObject = JsonUtil.getJSONObject(JsonUtil.getJSONObject(result), "VersionInfo");
                String Version = JsonUtil.getString(jsonObject, "Version");
                PackageInfo pi = MyApplication.getInstance().getPackageInfo();
                if (pi != null) {
                    if (StringUtils.compareVersion(Version, pi.versionName) > 0) {//接口最新版本比app版本新
                        DownloadUrl = JsonUtil.getString(jsonObject,"DownloadUrl");//下载地址
                        // Literal backslash-n pairs in the server text become real line breaks
                        // before the text is shown in the dialog.
                        String VersionDesc = JsonUtil.getString(jsonObject,"Introduction").replace("\\n","\n");
                        dialogUpdatePublish.setContent(VersionDesc);
                        if (dialogUpdatePublish != null) {
                            dialogUpdatePublish.showDialog();
                        }
                    }
                }


            }
        }
    }

    @Override
    public void dataSuccess(int funid) {

    }

    @Override
    public void dataComplete(int funid) {
        // Only the code request closes the dialog here. The registration check keeps it open for
        // the code request that follows, and login leaves it to the IM callbacks.
        if (funid == FUNID1) {
            myProgressDialog2.dismiss();
        }
    }

    @Override
    public void dataError(int funid) {
        // Any failed request, whatever its funid, closes the progress dialog so the screen is not
        // left blocked.
        myProgressDialog2.dismiss();
    }

    //查询手机号是否被注册
    private void userManageIsRegistered(String pMobile, boolean isNoGotoLogin) {
        // Each wrapper passes false for the flag and its own funid, so the reply is routed to the
        // matching branch of Resule.
        httpRequest.userManageIsRegistered(pMobile, isNoGotoLogin, FUNID);
    }

    //获取手机验证码
    private void getMobileCode(String pMobile, boolean isNoGotoLogin) {
        httpRequest.getMobileCode(pMobile, isNoGotoLogin, FUNID1);
    }

    //患者登录
    private void patientLogin(String pLoginName, String pPassword, String pMobileCode) {
        // conditionType, "1" for password or "0" for code, tells the server which credential to
        // check.
        httpRequest.patientLogin(pLoginName, pPassword, pMobileCode, conditionType, false, FUNID2);
    }

    //获取版本更新
    private void appManagementGetVersionInfo(boolean IsNoGotoLogin) {
        httpRequest.appManagementGetVersionInfo(IsNoGotoLogin, FUNID3);
    }
}
