/*
 * Splash and custom-scheme entry screen that decides where the app opens. With no data URI it
 * waits three seconds, then routes to the guide, login, gesture unlock or gesture setup screen
 * based on stored preferences. With a URI, for the two known paths it pulls a JSON object out of
 * the query into static fields of DoctorCircle and DoctorHomepageOrder. If other tracked
 * activities already exist, it then routes right away, either to the existing gesture lock or
 * through webDelayed; otherwise it takes the same delayed route. Both routes log out when the
 * stored version name differs from the installed one, and clear the static link fields when not
 * logged in.
 */
package com.ixtevia.application;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.ixtevia.hebei.main.R;
import com.ixtevia.home.circle.DoctorCircle;
import com.ixtevia.home.order.DoctorHomepageOrder;
import com.ixtevia.login.Login;
import com.ixtevia.login.SetShapeLocker;
import com.ixtevia.login.ShapeLockerActivity;
import com.ixtevia.main.MainActivity;
import com.ixtevia.utils.ActivityManager;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * 自定义scheme跳转启动界面
 */
public class StartupActivity extends Activity {

    /**
     * Splash wait in milliseconds before postDelayed routes onward.
     */
    private static final long DELAYMILLIS = 3000;
    /**
     * Created on the main thread, so the posted runnable also runs there and can start activities.
     * onDestroy removes it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the activity-list check below, so that count includes this screen.
        ActivityManager.getInstance().addActivity(this);
        // 去除状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.startup);

        Intent argIntent = getIntent();
        String scheme = argIntent.getScheme();
        Uri argUri = argIntent.getData();

        System.out.println("scheme:" + scheme);

        if (argUri == null) {
            // No URI means a normal launch; the empty path is only ever passed on as an extra to
            // the unlock screen.
            postDelayed("");
        } else {
            String host = argUri.getHost();
            String dataString = argIntent.getDataString();
            // Read only for logging; routing uses the path and the query.
            String id = argUri.getQueryParameter("d");
            String path = argUri.getPath();
            String encodedPath = argUri.getEncodedPath();
            String queryString = argUri.getQuery();

            System.out.println("host:" + host);
            System.out.println("dataString:" + dataString);
            System.out.println("id:" + id);
            System.out.println("path:" + path);
            System.out.println("encodedPath:" + encodedPath);
            System.out.println("queryString:" + queryString);

            if ("/SubmitNewMember".equals(path)) {
                // 新成员入住
                if (queryString != null) {
                    // The query may contain HTML entities. After unescaping, everything from the
                    // first '{' onward is treated as JSON. For example,
                    // data={&quot;dpcid&quot;:&quot;7&quot;} becomes data={"dpcid":"7"}, the
                    // substring from index 5 is {"dpcid":"7"}, and dpcid becomes "7". If there is
                    // no '{', the fields are left unchanged.
                    String str = StringEscapeUtils.unescapeHtml(queryString);
                    int index = str.indexOf("{");
                    if (index != -1) {
                        queryString = str.substring(index);
                        System.out.println("queryString:" + queryString);
                        DoctorCircle.dpcid = JsonUtil.getString(queryString, "dpcid");
                    }
                }
            } else if ("/QuickBooking".equals(path)) {
                // 快速预约接口
                if (queryString != null) {
                    String str = StringEscapeUtils.unescapeHtml(queryString);
                    int index = str.indexOf("{");
                    if (index != -1) {
                        queryString = str.substring(index);
                        System.out.println("queryString:" + queryString);
                        // All four booking fields come from the same extracted JSON object that
                        // the next step uses.
                        DoctorHomepageOrder.projectid = JsonUtil.getString(queryString, "projectid");
                        DoctorHomepageOrder.proname = JsonUtil.getString(queryString, "proname");
                        DoctorHomepageOrder.departmentname = JsonUtil.getString(queryString, "departmentname");
                        DoctorHomepageOrder.endpoint = JsonUtil.getString(queryString, "endpoint");
                    }
                }
            }

            // 通过web页面进入的时候，只处理一次手势密码，如果有就跳转到手势界面，没有就不跳转
            List<Activity> activityList = ActivityManager.getInstance().getActivityList();
            // More than one entry means at least one other tracked activity is alive besides this
            // splash, so the app was already running.
            if (activityList.size() > 1) {
                boolean isspr = false;
                for (Activity activity : activityList) {
                    // Compares the exact class name, so only a live ShapeLockerActivity counts,
                    // not a subclass.
                    if ("com.ixtevia.login.ShapeLockerActivity".equals(activity.getClass().getName())) {
                        isspr = true;
                        break;
                    }
                }
                if (isspr) {
                    Intent intent = new Intent(this, ShapeLockerActivity.class);
                    // App的程序入口Activity重新启动Activity的时候，需要把之前的Activity都移除
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The unlock screen receives the link path as the "path" extra.
                    intent.putExtra("path", path);
                    startActivity(intent);
                    finish();
                } else {
                    webDelayed(path);
                }
            } else {
                // Nothing else is running, so the normal splash delay applies, with the path
                // carried along.
                postDelayed(path);
            }
        }
    }

    /**
     * The checks run in a fixed order, and each one finishes the splash before returning: first
     * launch, then version change, then login state.
     */
    private void postDelayed(final String path) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 第一次启动先进入引导页
                if (MyShared.GetBooleanDefault(StartupActivity.this, "isfirst", true)) {
                    startActivity(new Intent(StartupActivity.this, GuideActivity.class));
                    finish();
                    return;
                }
                Boolean islogin = MyShared.GetBooleanDefault(StartupActivity.this, "islogin", false);

                // 版本号变化时退出登录
                String versionName = MyShared.GetString(StartupActivity.this, "VersionName", "");
                PackageInfo packageInfo = MyApplication.getInstance().getPackageInfo();
                // The stored default "" never equals a real version name, so if nothing was stored
                // this branch logs the user out.
                if (packageInfo != null && !versionName.equals(packageInfo.versionName)) {
                    JMessageClient.logout();
                    MyShared.SetBoolean(StartupActivity.this, "islogin", false);
                    // Login is only started when no Login instance exists, which avoids a second
                    // login screen; the splash finishes in both cases.
                    if (Login.instance == null) {
                        Intent intent1 = new Intent(StartupActivity.this, Login.class);
                        // App的程序入口Activity重新启动Activity的时候，需要把之前的Activity都移除
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                    }
                    finish();
                    overridePendingTransition(R.anim.roll_btm_to_top, R.anim.roll_btm_to_top);
                    return;
                }

                if (islogin) {
                    String pPatientID = MyShared.GetString(StartupActivity.this, "pPatientID");
                    // On every logged-in start, the push alias is set to the stored patient id.
                    JPushInterface.setAlias(StartupActivity.this, 0, pPatientID);
                    // The stored gesture-account flag chooses unlock or setup; only the unlock
                    // screen receives the link path.
                    if (MyShared.GetBooleanDefault(StartupActivity.this, "isShapeLockeraccount", false)) {
                        // 手势账户
                        Intent intent1 = new Intent(StartupActivity.this, ShapeLockerActivity.class);
                        intent1.putExtra("path", path);
                        startActivity(intent1);
                    } else {
                        // 进入设置手势界面
                        Intent intent1 = new Intent(StartupActivity.this, SetShapeLocker.class);
                        startActivity(intent1);
                    }
                    finish();
                } else {
                    // Not logged in, so the link values parsed in onCreate are discarded.
                    DoctorCircle.dpcid = "";
                    DoctorHomepageOrder.projectid = "";
                    DoctorHomepageOrder.proname = "";
                    DoctorHomepageOrder.departmentname = "";
                    DoctorHomepageOrder.endpoint = "";
                    if (Login.instance == null) {
                        Intent intent1 = new Intent(StartupActivity.this, Login.class);
                        // App的程序入口Activity重新启动Activity的时候，需要把之前的Activity都移除
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                    }
                    finish();
                    overridePendingTransition(R.anim.roll_btm_to_top, R.anim.roll_btm_to_top);
                }
            }
        }, DELAYMILLIS);
    }

    /**
     * Runs at once, with no splash delay. It is used when the app already had activities open and
     * none of them was the gesture lock. It repeats postDelayed's version and login checks but
     * never shows the first-launch guide.
     */
    private void webDelayed(final String path){
        Boolean islogin = MyShared.GetBooleanDefault(StartupActivity.this, "islogin", false);

        // 版本号变化时退出登录
        String versionName = MyShared.GetString(StartupActivity.this, "VersionName", "");
        PackageInfo packageInfo = MyApplication.getInstance().getPackageInfo();
        if (packageInfo != null && !versionName.equals(packageInfo.versionName)) {
            JMessageClient.logout();
            MyShared.SetBoolean(StartupActivity.this, "islogin", false);
            if (Login.instance == null) {
                Intent intent1 = new Intent(StartupActivity.this, Login.class);
                // App的程序入口Activity重新启动Activity的时候，需要把之前的Activity都移除
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
            }
            finish();
            overridePendingTransition(R.anim.roll_btm_to_top, R.anim.roll_btm_to_top);
            return;
        }

        MyShared.GetBooleanDefault(StartupActivity.this, "isfirst", true);
        if (islogin) {
            // 获取当前登陆用户
            String pPatientID = MyShared.GetString(StartupActivity.this, "pPatientID");
            JPushInterface.setAlias(this, 0, pPatientID);

            // An empty path or an empty stored "Cardcode" opens the main screen. Otherwise the
            // path picks the target, and a non-empty path other than the two known ones starts
            // nothing, so the splash just finishes.
            if (StringUtils.isEmptyStr(path) || StringUtils.isEmptyStr(MyShared.GetString(StartupActivity.this, "Cardcode"))) {
                // 直接进入主页面
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP closes any activities above an existing instance of the target in the
                // task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if ("/SubmitNewMember".equals(path)) {
                // 新成员入住
                Intent intent = new Intent(this, DoctorCircle.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if ("/QuickBooking".equals(path)) {
                // 快速预约
                Intent intent = new Intent(this, DoctorHomepageOrder.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            finish();
        } else {
            // Same rule as the delayed route: link data parsed in onCreate is dropped for a
            // logged-out user.
            DoctorCircle.dpcid = "";
            DoctorHomepageOrder.projectid = "";
            DoctorHomepageOrder.proname = "";
            DoctorHomepageOrder.departmentname = "";
            DoctorHomepageOrder.endpoint = "";
            if (Login.instance == null) {
                Intent intent1 = new Intent(StartupActivity.this, Login.class);
                // App的程序入口Activity重新启动Activity的时候，需要把之前的Activity都移除
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
            }
            finish();
            overridePendingTransition(R.anim.roll_btm_to_top, R.anim.roll_btm_to_top);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left early starts nothing later.
        handler.removeCallbacksAndMessages(null);
        // Unregistering keeps a finished splash out of the activity count that later launches
        // check.
        ActivityManager.getInstance().removeActivity(this);
    }
}
