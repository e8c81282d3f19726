/*
 * Process-wide setup that runs before any activity starts. It saves a static self reference for
 * getInstance, then starts image loading, the push and chat SDKs, crash reporting and the local
 * database. It also fills the Params identifiers, installs a global RxJava error handler and
 * requests an OCR access token. attachBaseContext installs MultiDex before onCreate runs, so
 * classes in secondary dex files can be loaded during this setup. StartupActivity calls
 * getPackageInfo to compare the installed version name with the stored one.
 */
package com.ixtevia.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.google.gson.jpush.JsonParseException;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.jpush.GlobalEventListener;
import com.ixtevia.utils.ImageLoaderConfig;
import com.ixtevia.utils.Params;
import com.ixtevia.utils.ToastUtil;
import com.pgyersdk.crash.PgyCrashManager;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

public class MyApplication extends Application {
    /**
     * Assigned at the very start of onCreate; getInstance returns null before the Application has
     * been created.
     */
    private static MyApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;  // 全局引用
        // 初始化图片加载信息
        ImageLoaderConfig.initImageLoader(getApplicationContext());
        // 初始化极光推送
        JPushInterface.init(this);
        JPushInterface.setDebugMode(true);
        // 初始化极光聊天
        JMessageClient.init(this);
        // The listener gets the application context rather than an activity, so it is not tied to
        // any one screen's lifetime.
        JMessageClient.registerEventReceiver(new GlobalEventListener(getApplicationContext()));
        PgyCrashManager.register(this);

        // 初始化本地数据库
        RoomDaoHelper.getinInstance().init();
        setBaseData();

        // 全局捕获RxJava异常
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (throwable instanceof SocketException) {
                    ToastUtil.showToastError("网络异常");
                } else if (throwable instanceof TimeoutException || throwable instanceof SocketTimeoutException) {
                    ToastUtil.showToastError("请求超时");
                } else if (throwable instanceof JsonParseException) {
                    ToastUtil.showToastError("数据解析失败");
                }

            }
        });

        // 百度OCR识别
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                // 调用成功，返回AccessToken对象
                accessToken.getAccessToken();
            }

            @Override
            public void onError(OCRError error) {
                // 调用失败
            }
        }, this);
    }

    public static MyApplication getInstance() {
        return sInstance;
    }

    /**
     * 获取当前版本的信息
     *
     * @return 当前应用的PackageInfo，获取失败时返回空的PackageInfo
     */
    public PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        try {
            PackageManager pm = getPackageManager();
            pi = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        // Never returns null. On a lookup failure, callers get an empty PackageInfo whose
        // versionName is null. StartupActivity's versionName.equals(null) is then false, so it
        // treats this as a version change and logs the user out.
        return pi == null ? new PackageInfo() : pi;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate touches any class that lives in a secondary dex file.
        MultiDex.install(this);
    }

    /**
     * Sets the static Params values read elsewhere; this runs again on every process start.
     */
    private void setBaseData(){
        Params.Appid = "YOUR_APP_ID";
        Params.DoctorAppKey = "YOUR_DOCTOR_APP_KEY";
        Params.RSA = "YOUR_RSA_PRIVATE_KEY";
    }
}
