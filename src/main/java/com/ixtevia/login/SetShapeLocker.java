/*
 * Lets the user create a gesture unlock pattern by drawing it twice. A first drawing of at least
 * four cells is captured into shapeLockerEntities, and the next one must match it cell by cell and
 * in order. A match is stored as JSON in MyShared, then MainActivity opens and this screen
 * finishes. mHandler posts mRunnable to wipe a drawing 1.5 seconds after feedback, and isCanClear
 * stops that wipe from erasing a drawing the user has already restarted. initData also starts a
 * version check, whose reply in Resule may show an update dialog, and reads the patient name from
 * the Room database for the greeting.
 */
package com.ixtevia.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixtevia.application.MyApplication;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.dialog.DialogUpdatePublish;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.entity.ShapeLockerEntity;
import com.ixtevia.hebei.main.R;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 设置手势密码
 */
public class SetShapeLocker extends BaseTitleActivity implements HttpResult {

    private ShapeLocker mShapeLocker;

    private TextView tv_name, tv_alert;

    /**
     * Counts accepted drawings of four or more cells: 1 means the first drawing was just stored,
     * and 2 or more means the current drawing is a confirmation. A mismatch resets it to 0, and
     * too-short drawings never change it.
     */
    private int time = 0;

    /**
     * Holds the first drawing as row/column pairs in drawing order; it is filled only when time
     * reaches 1 and is read by isCheckedSame.
     */
    private List<ShapeLockerEntity> shapeLockerEntities;

    private Handler mHandler = new Handler();
    /**
     * Milliseconds between showing feedback and mRunnable clearing the drawing, so the user can
     * see the wrong state or the prompt.
     */
    protected long delayMillis = 1500;

    /**
     * Set to true whenever a clear is scheduled and back to false when a new drawing starts, so a
     * delayed clear that fires mid-drawing leaves the new strokes alone.
     */
    private boolean isCanClear = false; //是否可以清除轨迹

    private HttpRequest httpRequest;
    /**
     * Request id passed with the version check; Resule receives it but does not branch on it.
     */
    private final static int FUNID = 0;
    private DialogUpdatePublish dialogUpdatePublish;
    /**
     * Set only in Resule when the server reports a newer version, and read when the update
     * dialog's button is pressed.
     */
    private String DownloadUrl;

    @Override
    public int getMainLayout() {
        return R.layout.login_setshapelocker;
    }

    @Override
    public void initView() {
        setTitle("设置手势密码");
        updateSuccessView();
        mShapeLocker = getViewById(R.id.mShapeLocker);
        mShapeLocker.loadLightTheme();
        tv_name = getViewById(R.id.tv_name);
        tv_alert = getViewById(R.id.tv_alert);
        tv_alert.setText("请绘制手势密码，至少链接4个点");
    }

    @Override
    public void initData() {
        dialogUpdatePublish = new DialogUpdatePublish(this);
        shapeLockerEntities = new ArrayList<>();
        httpRequest = new HttpRequest(this, this);
        // The version check runs without a progress bar, and its reply arrives in Resule.
        appManagementGetVersionInfo(false);
        getinfo();
    }

    @Override
    public void setListener() {
        setOnPatternListener();
        setonDialogUpdatePublishListener();
    }

    private Disposable subscribe;

    /**
     * Queries the stored patient on an IO thread and sets the greeting on the main thread, where
     * views may be touched. A missing record becomes an empty one, so the greeting falls back to
     * the new-user text. The Disposable is kept so onDestroy can cancel a query that has not
     * delivered yet.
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

    private void setOnPatternListener() {
        mShapeLocker.setOnPatternListener(new ShapeLocker.OnPatternListener() {
            @Override
            public void onPatternStart() {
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
                // Drawings under four cells are rejected without touching time or the stored
                // cells. For example, a three-cell drawing on the confirmation step keeps time at
                // 1, so the next valid drawing is still compared with the first.
                if (pattern.size() < 4) {
                    mShapeLocker.setDisplayMode(ShapeLocker.DisplayMode.Wrong);
                    tv_alert.setText("至少链接4个点");
                    mHandler.postDelayed(mRunnable, delayMillis);
                    isCanClear = true;
                    return;
                }

                time++;
                if (time == 1) {
                    // Drops cells left from an earlier round, for example after a mismatch reset
                    // time to 0, so the stored pattern holds only this drawing.
                    if (!StringUtils.isEmpty(shapeLockerEntities)) {
                        shapeLockerEntities.clear();
                    }
                    // Drawing order is kept, and isCheckedSame compares by position.
                    for (ShapeLocker.Cell cell : pattern) {
                        ShapeLockerEntity shapeLockerEntity = new ShapeLockerEntity();
                        shapeLockerEntity.setRow(cell.getRow());
                        shapeLockerEntity.setColumn(cell.getColumn());
                        shapeLockerEntities.add(shapeLockerEntity);
                    }
                    //再次绘制
                    tv_alert.setText("请再次绘制图案进行确认");
                    //清除轨迹
                    mHandler.postDelayed(mRunnable, delayMillis);
                    isCanClear = true;
                } else if (time >= 2) {
                    boolean isCheckedSame = isCheckedSame(pattern);
                    if (!isCheckedSame) {
                        //两次绘制的图案不一致，请重绘
                        mShapeLocker.setDisplayMode(ShapeLocker.DisplayMode.Wrong);
                        tv_alert.setText("两次绘制的图案不一致，请从新绘制");
                        // Back to 0 so the next valid drawing becomes a new first drawing and
                        // replaces the stored cells.
                        time = 0;
                        //清除轨迹
                        mHandler.postDelayed(mRunnable, delayMillis);
                        isCanClear = true;
                        return;
                    }
                    // On a match the stored cells are serialized under ShapeLockeraccount and
                    // isShapeLockeraccount becomes true; ShapeLockerActivity reads the same key to
                    // verify later drawings.
                    tv_alert.setText("设置成功");
                    //图案一致，保存密码
                    MyShared.SetString(SetShapeLocker.this, "ShapeLockeraccount", JsonUtil.getJson(shapeLockerEntities));
                    //设置是否存在手势密码
                    MyShared.SetBoolean(SetShapeLocker.this, "isShapeLockeraccount", true);
                    //进入软件页面
                    Intent intent = new Intent(SetShapeLocker.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing takes setup off the back stack, so Back from MainActivity does not
                    // return here.
                    finish();
                }
            }
        });
    }

    /**
     * Order-sensitive: sizes must match, then each position must hold the same row and column. For
     * example, stored (0,0),(0,1),(1,1),(2,1) and drawn (0,1),(0,0),(1,1),(2,1) differ at index 0
     * and fail, although they use the same cells.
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
    protected void onDestroy() {
        super.onDestroy();
        // Pending clears are removed before the handler is nulled, because a clear firing later
        // would call removeCallbacks on a null handler.
        mHandler.removeCallbacks(mRunnable);
        mHandler = null;
        // Disposing stops a running patient query from writing to views of a destroyed activity.
        if (subscribe != null && !subscribe.isDisposed())
            subscribe.dispose();
    }

    /**
     * Clears the drawing only if no new drawing has started since it was posted. It then drops any
     * other pending posts of itself, so several quick failures end in a single clear.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (isCanClear)
                mShapeLocker.clearPattern();
            mHandler.removeCallbacks(mRunnable);
        }
    };

    private void setonDialogUpdatePublishListener() {
        dialogUpdatePublish.setonDialogUpdatePublishListener(new DialogUpdatePublish.onDialogUpdatePublishListener() {
            @Override
            public void DialogUpdatePublish() {
                // DownloadUrl stays null until Resule finds a newer version; until then the button
                // only shows an error toast.
                if (StringUtils.isEmptyStr(DownloadUrl))
                    ToastUtil.showToastError("找不到下载地址！");
                else {
                    Intent intent = new Intent();
                    // ACTION_VIEW hands the address to whichever installed app handles that URI.
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(DownloadUrl);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void dataError(int funId) {

    }

    @Override
    public void dataComplete(int funId) {
    }

    /**
     * Handles the version check reply. Versions are compared part by part as numbers, after
     * removing spaces. For example, server 2.1.0 is newer than installed 2.0.5, so the update
     * dialog appears. A part that does not parse counts as 0.
     */
    @Override
    public void Resule(String str, int funId) {
        // A reply whose IsSuccess is false, or a null package info, leaves the screen unchanged.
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
