/*
 * Lets the user change a saved gesture unlock pattern in three stages: redraw the stored pattern,
 * draw a new one, then draw the new one again to confirm. When the confirmation matches, the new
 * pattern is saved as JSON in shared preferences with an enabled flag, and the activity closes.
 * initData loads the stored pattern and starts a database query that fills in the greeting name.
 * The pattern listener moves the stage counter `time` through the stages, and a shared Handler and
 * Runnable clear the drawn path after a delay when isCanClear allows it.
 */
package com.ixtevia.login;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.entity.ShapeLockerEntity;
import com.ixtevia.hebei.main.R;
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

public class UpdateShapeLocker extends BaseTitleActivity {

    /**
     * Filled at stage 2 with the new pattern's row and column pairs in drawing order, compared at
     * stage 3, and saved on success.
     */
    private List<ShapeLockerEntity> shapeLockerEntities;//当前
    /**
     * Parsed from the same preference key that a successful change writes, so after a change the
     * new pattern becomes the one checked here next time.
     */
    private List<ShapeLockerEntity> shapeLockerEntitiesOld;//历史

    /**
     * Stage counter: 1 checks the old pattern, 2 captures the new one, and 3 or more confirms it.
     * A wrong or missing old pattern resets it to 0, and a failed confirmation resets it to 1, so
     * the next drawing counts as stage 2 again.
     */
    private int time = 0;

    private ShapeLocker mShapeLocker;
    private TextView tv_name;
    private TextView tv_alert;
    /**
     * Kept so onDestroy can dispose of the query.
     */
    private Disposable subscribe;

    @Override
    public int getMainLayout() {
        return R.layout.login_setshapelocker;
    }


    @Override
    public void initView() {
        setTitle("修改手势密码");
        updateSuccessView();
        mShapeLocker = getViewById(R.id.mShapeLocker);
        //初始化颜色主题
        mShapeLocker.loadLightTheme();

        tv_name = getViewById(R.id.tv_name);
        tv_alert = getViewById(R.id.tv_alert);
        tv_alert.setText("请绘制原手势密码，至少链接4个点");
    }

    @Override
    public void initData() {
        shapeLockerEntities = new ArrayList<>();
        shapeLockerEntitiesOld = JsonUtil.convertJsonToList(MyShared.GetString(this, "ShapeLockeraccount", ""), new TypeToken<List<ShapeLockerEntity>>() {
        }.getType());

        getinfo();
    }


    @Override
    public void setListener() {
        setOnPatternListener();
    }


    private void getinfo() {
        //从数据库获取数据  并显示
        subscribe = RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().queryPatientInfoData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PatientInfoData>() {
                    @Override
                    public void accept(PatientInfoData pata) {
                        // A null record is replaced by an empty one, so the greeting falls back to
                        // the placeholder name.
                        if (pata == null) pata = new PatientInfoData();
                        final String nickName = StringUtils.getString(pata.getPatientName());
                        tv_name.setText("Hi, " + (TextUtils.isEmpty(nickName) ? "新用户" : nickName));
                    }
                });
    }


    private void setOnPatternListener() {
        mShapeLocker.setOnPatternListener(new ShapeLocker.OnPatternListener() {

            @Override
            public void onPatternStart() {
                // Reset so that a clear still pending from the previous drawing does not wipe the
                // pattern being drawn now.
                isCanClear = false;
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<ShapeLocker.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(final List<ShapeLocker.Cell> pattern) {

                // Too-short drawings return before `time` is incremented, so they never advance
                // the stage.
                if (pattern.size() < 4) {
                    mShapeLocker.setDisplayMode(ShapeLocker.DisplayMode.Wrong);
                    tv_alert.setText("至少链接4个点");

                    //清除
                    mHandler.postDelayed(mRunnable, delayMillis);
                    isCanClear = true;
                    return;
                }

                // Example: a correct old pattern makes time 1, a new pattern makes it 2, and the
                // same pattern again makes it 3, which saves.
                time = time + 1;


                if (time == 1) {

                    // With no stored pattern there is nothing to verify, so the counter goes back
                    // to 0 and stage 1 repeats.
                    if (StringUtils.isEmpty(shapeLockerEntitiesOld)) {
                        ToastUtil.showToastError("您还没有设置手势密码");
                        time = 0;
                        return;
                    }

                    //first 判断是否是原密码
                    if (!isCheckedSameOld(pattern)) {
                        mShapeLocker.setDisplayMode(ShapeLocker.DisplayMode.Wrong);
                        tv_alert.setText("绘制的原密码错误，请从新绘制");
                        time = 0;
                        //清除
                        mHandler.postDelayed(mRunnable, delayMillis);
                        isCanClear = true;
                        return;
                    } else {
                        // `time` stays 1 here, so the next valid drawing becomes 2 and is captured
                        // as the new pattern.
                        tv_alert.setText("绘制的原密码正确，请绘制新密码");
                        //清除
                        mHandler.postDelayed(mRunnable, delayMillis);
                        isCanClear = true;
                    }

                } else if (time == 2) {
                    // Cleared so that a recapture after a failed confirmation replaces the earlier
                    // cells instead of appending to them.
                    if (!StringUtils.isEmpty(shapeLockerEntities)) shapeLockerEntities.clear();
                    for (ShapeLocker.Cell temp : pattern) {
                        ShapeLockerEntity entity = new ShapeLockerEntity();
                        entity.setRow(temp.getRow());
                        entity.setColumn(temp.getColumn());
                        shapeLockerEntities.add(entity);
                    }
                    tv_alert.setText("请再次绘制图案进行确认");
                    //清除
                    mHandler.postDelayed(mRunnable, delayMillis);
                    isCanClear = true;

                } else if (time >= 3) {
                    if (!isCheckedSame(pattern)) {
                        mShapeLocker.setDisplayMode(ShapeLocker.DisplayMode.Wrong);
                        tv_alert.setText("两次绘制的图案不一致，请从新绘制");
                        // Setting 1 rather than 0 skips re-verifying the old pattern, so the user
                        // only has to redraw the new one.
                        time = 1;
                        //清除
                        mHandler.postDelayed(mRunnable, delayMillis);
                        isCanClear = true;
                        return;
                    } else {

                        tv_alert.setText("设置成功");
                        //保存  关闭
                        MyShared.SetString(UpdateShapeLocker.this, "ShapeLockeraccount", JsonUtil.getJson(shapeLockerEntities));
                        //显示
                        MyShared.SetBoolean(UpdateShapeLocker.this, "isShapeLockeraccount", true);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 比较是否相同
     */
    private boolean isCheckedSame(List<ShapeLocker.Cell> pattern) {

        // The size check also keeps get(i) in range for the loop below.
        if (shapeLockerEntities.size() != pattern.size()) {
            return false;
        }

        // The comparison depends on order, so the same cells drawn in a different sequence fail.
        for (int i = 0; i < pattern.size(); i++) {
            ShapeLocker.Cell cell = pattern.get(i);
            ShapeLockerEntity entity = shapeLockerEntities.get(i);
            if (cell.getRow() != entity.getRow() || cell.getColumn() != entity.getColumn()) {
                return false;
            }
        }
        return true;
    }


    /**
     * 比较是否相同
     */
    private boolean isCheckedSameOld(List<ShapeLocker.Cell> pattern) {

        // Same comparison as isCheckedSame, but against the stored pattern loaded in initData.
        if (shapeLockerEntitiesOld.size() != pattern.size()) {
            return false;
        }

        for (int i = 0; i < pattern.size(); i++) {
            ShapeLocker.Cell cell = pattern.get(i);
            ShapeLockerEntity entity = shapeLockerEntitiesOld.get(i);
            if (cell.getRow() != entity.getRow() || cell.getColumn() != entity.getColumn()) {
                return false;
            }
        }
        return true;
    }


    /********************************************************************************/
    private Handler mHandler = new Handler();
    /**
     * 每个手势之间的停留时长
     */
    protected long delayMillis = 1500;
    /***
     * 是否可以清除路径 true： 可以
     *
     */
    private boolean isCanClear = false;

    /**
     * Clears only if isCanClear is still true, meaning no new drawing has started during the
     * delay.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (isCanClear) {
                mShapeLocker.clearPattern();
            }
            // Removes any other pending posts of this same runnable, so several queued clears
            // collapse into this one run.
            mHandler.removeCallbacks(mRunnable);
        }
    };
    /********************************************************************************/


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending clears are removed before the handler is dropped, so none runs against the
        // destroyed view.
        mHandler.removeCallbacks(mRunnable);
        mHandler = null;

        // Disposing stops a late query result from writing to tv_name after destruction.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }
}
