/*
 * Checks a drawn gesture against the pattern saved as JSON under ShapeLockeraccount, and on a
 * match routes the user according to the path extra and the stored Cardcode value. initData loads
 * the saved cells once, and each finished drawing is compared with them cell by cell in order. A
 * mismatch shows the wrong state and schedules a clear through mHandler and mRunnable, while a
 * match starts the chosen screen, if any, and finishes this one. Like the setup screen, it also
 * runs a version check that may open an update dialog, and it greets the stored patient by name.
 */
package com.ixtevia.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.application.MyApplication;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.dialog.DialogUpdatePublish;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.entity.ShapeLockerEntity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.home.circle.DoctorCircle;
import com.ixtevia.home.order.DoctorHomepageOrder;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.main.MainActivity;
import com.ixtevia.shapeLocker.ShapeLocker;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONObject;

/**
 * 手势密码验证页面
 */
public class ShapeLockerActivity extends BaseTitleActivity implements View.OnClickListener, HttpResult {

    private ShapeLocker mShapeLocker;
    private TextView tv_name, tv_reset, mtv_other;
    /**
     * Refers to the live activity from initView until onDestroy and is null otherwise; being
     * static, it is reachable without a reference to this screen.
     */
    public static ShapeLockerActivity instance;
    /**
     * Saved pattern, read once in initData; if it is empty, every drawing is refused.
     */
    private List<ShapeLockerEntity> shapeLockerEntities;
    private Handler mHandler = new Handler();
    /**
     * Milliseconds before mRunnable wipes a wrong drawing.
     */
    protected long delayMillis = 1500;

    /**
     * Becomes true when a clear is scheduled and false when a drawing starts, so a late clear does
     * not erase a drawing in progress.
     */
    private boolean isCanClear = false; //是否可以清除轨迹

    private HttpRequest httpRequest;
    /**
     * Request id for the version check; Resule ignores it.
     */
    private final static int FUNID = 0;
    private DialogUpdatePublish dialogUpdatePublish;
    /**
     * Filled by Resule only for a newer server version and opened by the dialog button.
     */
    private String DownloadUrl;

    @Override
    public int getMainLayout() {
        return R.layout.activity_shapelocker;
    }

    @Override
    public void initView() {
        instance = this;
        setTitle("手势密码");
        updateSuccessView();
        mShapeLocker = getViewById(R.id.mShapeLocker);
        mShapeLocker.loadLightTheme();
        tv_name = getViewById(R.id.tv_name);
        tv_reset = getViewById(R.id.tv_reset);
        mtv_other = getViewById(R.id.mtv_other);
        // The reset link starts hidden, so its onClick branch cannot be tapped while it stays
        // GONE.
        tv_reset.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        httpRequest = new HttpRequest(this, this);
        dialogUpdatePublish = new DialogUpdatePublish(this);
        // Deserializes the cell list written by the setup screen, with an empty default when
        // nothing is stored; onPatternDetected checks the result with StringUtils.isEmpty before
        // comparing.
        shapeLockerEntities = JsonUtil.convertJsonToList(MyShared.GetString(this, "ShapeLockeraccount", ""),
                new TypeToken<List<ShapeLockerEntity>>() {
                }.getType());
        // Version check without a progress bar; the reply arrives in Resule.
        appManagementGetVersionInfo(false);
        getinfo();
    }

    @Override
    public void setListener() {
        setOnPatternListener();
        mtv_other.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        setonDialogUpdatePublishListener();
    }

    private Disposable subscribe;

    /**
     * Reads the patient on an IO thread and sets the greeting on the main thread, falling back to
     * the new-user text when no record or name exists. The Disposable lets onDestroy cancel a
     * pending query.
     */
    private void getinfo() {
        subscribe = RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().queryPatientInfoData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PatientInfoData>() {
                    @Override
                    public void accept(PatientInfoData patientInfoData) {
                        if (patientInfoData == null) {
                            patientInfoData = new PatientInfoData();
                        }
                        String patientName = StringUtils.getString(patientInfoData.getPatientName());
                        tv_name.setText("Hi, " + (TextUtils.isEmpty(patientName) ? "新用户" : patientName));
                    }
                });
    }

    private void setonDialogUpdatePublishListener() {
        dialogUpdatePublish.setonDialogUpdatePublishListener(new DialogUpdatePublish.onDialogUpdatePublishListener() {
            @Override
            public void DialogUpdatePublish() {
                // With no newer version found, DownloadUrl is still null and the button shows only
                // an error toast.
                if (StringUtils.isEmptyStr(DownloadUrl))
                    ToastUtil.showToastError("找不到下载地址！");
                else {
                    Intent intent = new Intent();
                    // ACTION_VIEW passes the address to whichever installed app handles that URI.
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(DownloadUrl);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });
    }

    private void setOnPatternListener() {
        mShapeLocker.setOnPatternListener(new ShapeLocker.OnPatternListener() {
            @Override
            public void onPatternStart() {
                // A fresh drawing makes any pending clear a no-op.
                isCanClear = false;
            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternCellAdded(List<ShapeLocker.Cell> pattern) {

            }

            @Override
            public void onPatternDetected(List<ShapeLocker.Cell> pattern) {
                // With no saved pattern, each drawing only raises a toast; it is not marked wrong
                // and no clear is scheduled.
                if (StringUtils.isEmpty(shapeLockerEntities)) {
                    ToastUtil.showToastError("您还没有设置手势密码");
                    return;
                }

                // No minimum length applies here; a drawing of a different length fails the size
                // check.
                boolean isCheckedSame = isCheckedSame(pattern);
                if (!isCheckedSame) {
                    mShapeLocker.setDisplayMode(ShapeLocker.DisplayMode.Wrong);
                    // Wrong drawings are wiped after delayMillis, and there is no limit on
                    // attempts.
                    mHandler.postDelayed(mRunnable, delayMillis);
                    isCanClear = true;
                    return;
                }

                mShapeLocker.setDisplayMode(ShapeLocker.DisplayMode.Correct);

                // An empty path or an empty stored Cardcode sends the user to MainActivity;
                // /SubmitNewMember opens DoctorCircle and /QuickBooking opens DoctorHomepageOrder.
                // For example, /QuickBooking with a Cardcode set opens the order page, but with no
                // Cardcode it opens MainActivity.
                String action = getIntent().getStringExtra("path");
                if (StringUtils.isEmptyStr(action) || StringUtils.isEmptyStr(MyShared.GetString(ShapeLockerActivity.this, "Cardcode", ""))) {
                    Intent intent = new Intent(ShapeLockerActivity.this, MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP closes the activities above the target if it is
                    // already in the task, instead of stacking another copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if ("/SubmitNewMember".equals(action)) {
                    Intent intent = new Intent(ShapeLockerActivity.this, DoctorCircle.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if ("/QuickBooking".equals(action)) {
                    Intent intent = new Intent(ShapeLockerActivity.this, DoctorHomepageOrder.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                // Runs after any match, so an unrecognised path finishes this screen without
                // starting anything.
                finish();
            }
        });
    }

    /**
     * Order-sensitive: sizes must match, then each position must hold the same row and column. For
     * example, a saved L-shape drawn from the other end has the same cells in reverse order and
     * fails.
     */
    private boolean isCheckedSame(List<ShapeLocker.Cell> pattern) {
        if (shapeLockerEntities.size() != pattern.size())
            return false;

        for (int i = 0; i < pattern.size(); i++) {
            ShapeLocker.Cell cell = pattern.get(i);
            ShapeLockerEntity shapeLockerEntity = shapeLockerEntities.get(i);
            if (cell.getRow() != shapeLockerEntity.getRow() || cell.getColumn() != shapeLockerEntity.getColumn()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset://重新设置
                // Reset swaps this screen for ForgetShapeLocker by finishing it.
                startActivity(new Intent(this, ForgetShapeLocker.class));
                finish();
                break;
            case R.id.mtv_other://切换账户
                // Switching account leaves this screen on the back stack beneath Login.
                startActivity(new Intent(this, com.ixtevia.login.Login.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static field stops it from keeping the destroyed activity reachable.
        instance = null;
        // Pending clears are removed before the handler is nulled, because a late clear would call
        // removeCallbacks on null.
        mHandler.removeCallbacks(mRunnable);
        mHandler = null;
        if (subscribe != null && !subscribe.isDisposed())
            subscribe.dispose();
    }

    /**
     * Clears the drawing only if no new one has started, then drops other pending posts of itself
     * so repeated failures end in one clear.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (isCanClear)
                mShapeLocker.clearPattern();
            mHandler.removeCallbacks(mRunnable);
        }
    };

    @Override
    public void dataError(int funId) {

    }

    @Override
    public void dataComplete(int funId) {
    }

    /**
     * Handles the version check reply. Versions are compared part by part as numbers, after
     * removing spaces. For example, server 1.3.0 is newer than installed 1.2.9, so the update
     * dialog appears. A part that does not parse counts as 0.
     */
    @Override
    public void Resule(String str, int funId) {
        // A failed reply or a null package info changes nothing.
        if (JsonUtil.getBoolean(str, "IsSuccess")) {
            JSONObject jsonObject = JsonUtil.getJSONObject(str);
            JSONObject _obj = JsonUtil.getJSONObject(jsonObject, "VersionInfo");
            String Version = JsonUtil.getString(_obj, "Version");
            //处理数据
            PackageInfo info = MyApplication.getInstance().getPackageInfo();
            if (info != null) {
                String currName = info.versionName;
                // Only a strictly newer server version, compared part by part, stores the download
                // address and shows the dialog; equal versions show nothing. Literal backslash-n
                // pairs in the introduction become line breaks.
                if (StringUtils.compareVersion(Version, currName) > 0) {
                    DownloadUrl = JsonUtil.getString(_obj, "DownloadUrl");
                    //显示更新dialog
                    dialogUpdatePublish.setContent(JsonUtil.getString(_obj, "Introduction").replace("\\n", "\n"));
                    if (dialogUpdatePublish != null)
                        dialogUpdatePublish.showDialog();
                }
            }
        }
    }

    @Override
    public void dataSuccess(int funId) {
    }

    /**
     * 检测版本号
     */
    private void appManagementGetVersionInfo(boolean isShowProgressBar) {
        // Tags the request with FUNID.
        httpRequest.appManagementGetVersionInfo(isShowProgressBar, FUNID);
    }
}
