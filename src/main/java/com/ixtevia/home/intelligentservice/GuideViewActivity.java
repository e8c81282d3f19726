/*
 * Runs indoor navigation toward the destination point and room passed in the launching intent's
 * extras. initBluetooth starts a Bluetooth discovery and a delayed mRunnable. Each device found
 * goes from mBluetoothReceiver to mHandler, which keeps the strongest beacon whose name starts
 * with "CY" as the user's position and asks the server for a route until one loads. Resule turns
 * the server's route into points grouped by floor in pointsDatas, draws them on the GuideView and
 * speaks a start message. After that, setCurrentPointer moves the arrow and announces arrival.
 * mRunnable re-posts itself every 3 s once a start beacon is found; otherwise it shows a retry
 * dialog, and dialog_temp tells onOK and onCancel which dialog is showing.
 */
package com.ixtevia.home.intelligentservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.ixtevia.common.BaseActivity;
import com.ixtevia.db.AllPointsDao;
import com.ixtevia.dialog.DialogOK;
import com.ixtevia.dialog.DialogOKListener;
import com.ixtevia.entity.AllPointsData;
import com.ixtevia.entity.AllRoomsData;
import com.ixtevia.entity.LanYaEntity;
import com.ixtevia.entity.PointsData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.GuideView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 室内导航主页
 */

public class GuideViewActivity extends BaseActivity implements View.OnClickListener, DialogOKListener, HttpResult {

    private static final int FUNID = 0;
    protected static final int RECEIVERRSSI = 0;
    protected static final String TAG = "Guidance";
    /**
     * Static, so it is shared by every instance: 10 s for the first wait for a beacon, 3 s between
     * rescans once located; onOK reuses whatever value mRunnable left here.
     */
    protected static long delayMillis = 10000L;
    private GuideView guideView;
    private TextView m_back;
    private Handler handlerDelay = new Handler();
    /**
     * Nearest beacon so far. Its RSSI is set to 10000 so that the first qualifying beacon always
     * wins: 10000 - 70 = 9930 > 5.
     */
    private LanYaEntity LanYaEntityPointer;// 记录信号最强的蓝牙
    private AllPointsData startAllPointsData;// 初始信标点
    private AllPointsData endAllPointsData;// 结束点
    private AllRoomsData endAllRoomsData;// 结束房间
    /**
     * Set once, by the first beacon that passes the filter in mHandler; mRunnable uses it to
     * choose between rescanning and showing the retry dialog.
     */
    private boolean isGetStartPointer = false;// 标志，如果确定了自己附近最近信标
    private ProgressDialog mProgressLogin;
    private AllPointsDao mAllPointsDao;//数据库相关
    private HttpRequest httpRequest;
    /**
     * Set true only by a successful Resule; while false, every new nearest beacon and every timer
     * tick sends the route request again.
     */
    private boolean isLoadSuccess = false;
    /**
     * One PointsData per floor, in the order floors first appear on the route; while empty,
     * setCurrentPointer only hands the pointer to the view.
     */
    private List<PointsData> pointsDatas;
    // 讯飞语音合成
    private SpeechSynthesizer mSpeechSynthesizer;
    /**
     * 0 means the "not located, try again?" dialog is showing, 1 means the "end navigation?"
     * dialog.
     */
    private int dialog_temp;
    private DialogOK dialogOK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
        // initView must run before initData, because initBluetooth can lead to handler and timer
        // callbacks that use guideView.
        initView();
        initData();
        setListener();
    }

    @Override
    public int getMainLayout() {
        return R.layout.home_guidance;
    }

    public void initView() {
        setTitle("开始导航");
        guideView = getViewById(R.id.guideView);
        m_back    = getViewById(R.id.m_back);
        // Kept hidden until Resule has a route to draw.
        guideView.setVisibility(View.INVISIBLE);
    }

    public void initData() {
        // 初始化合成对象
        mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(this, mInitListener);
        mSpeechSynthesizer.setParameter("speed", "50");
        mSpeechSynthesizer.setParameter("pitch", "50");
        mSpeechSynthesizer.setParameter("volume", "90");
        mSpeechSynthesizer.setParameter("stream_type", "3");
        mSpeechSynthesizer.setParameter("request_audio_focus", "true");

        mProgressLogin = new ProgressDialog(this);
        mProgressLogin.setMessage("正在规划路径，请稍后...");
        mProgressLogin.setCancelable(false);
        mProgressLogin.setCanceledOnTouchOutside(false);
        dialogOK = new DialogOK(this, this);

        mAllPointsDao = new AllPointsDao(this);
        LanYaEntityPointer = new LanYaEntity();
        // Same sentinel that mRunnable restores before each rescan.
        LanYaEntityPointer.setRssi(10000);
        pointsDatas = new ArrayList<>();
        httpRequest = new HttpRequest(this, this);

        // Expects extras carrying the destination point and room; a missing entry is replaced by
        // an empty object so that later getters do not hit null.
        Bundle bundle = getIntent().getExtras();

        startAllPointsData = new AllPointsData();
        // The first qualifying beacon replaces this address before any route request, because both
        // request paths run only after isGetStartPointer is set.
        startAllPointsData.setLymac("E0:E5:CF:B1:C9:A0");// 默认起始信标
        startAllPointsData.setFloor(1);

        endAllPointsData = (AllPointsData) bundle.getSerializable("AllPointsData");
        if (endAllPointsData == null) {
            endAllPointsData = new AllPointsData();
        }
        endAllRoomsData = (AllRoomsData) bundle.getSerializable("AllRoomsData");
        if (endAllRoomsData == null) {
            endAllRoomsData = new AllRoomsData();
        }
        initBluetooth();
    }

    public void setListener() {
        m_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                onBtnCancel();
                break;
            default:
                break;
        }
    }


    /**
     * 初始化蓝牙
     */

    private BluetoothAdapter mBluetoothAdapter;
    private final static int REQUEST_ENABLE_BT = 1;
    private void initBluetooth() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Returning before registerReceiver leaves mBluetoothAdapter null, which is how onDestroy
        // knows the receiver was never registered.
        if (mBluetoothAdapter == null) {
            ToastUtil.showToastTop(this, "设备不支持蓝牙！");
            finish();
            return;
        }
        if (mBluetoothAdapter.isEnabled()) {
            delayMillis = 10 * 1000;
            // Gives the scan 10 s to find a beacon before mRunnable decides; when Bluetooth is
            // off, onActivityResult starts the same timer after the user enables it.
            handlerDelay.postDelayed(mRunnable, delayMillis);
            mProgressLogin.show();
        } else {
            Intent enableBleIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBleIntent, REQUEST_ENABLE_BT);
        }
        // 过滤，对蓝牙设备是否发现广播事件做出反应的过滤器
        final IntentFilter filter = new IntentFilter();
        // 添加事件
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // 注册广播
        registerReceiver(mBluetoothReceiver, filter);
        mBluetoothAdapter.startDiscovery();
    }

    /**
     * For each named device that is not bonded, copies its RSSI, name and MAC into a LanYaEntity
     * and hands it to mHandler; the discovery-finished event is ignored.
     */
    private BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e(TAG, " mBluetoothReceiver action =" + action);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 从intent中获取设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null || device.getName() == null) return;
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    LanYaEntity landYa = new LanYaEntity();
                    // EXTRA_RSSI is a short in dBm, normally negative, which is why the handler
                    // compares absolute values.
                    landYa.setRssi(intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI));
                    landYa.setName(device.getName());
                    landYa.setMac(device.getAddress());
                    Message message = Message.obtain();
                    message.what = RECEIVERRSSI;
                    message.obj = landYa;
                    mHandler.sendMessage(message);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // 搜索结束

            }
        }
    };

    /**
     * 处理事件的Handler
     */
    @SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (msg.what == RECEIVERRSSI) {
                LanYaEntity landYa = (LanYaEntity) msg.obj;
                // Keeps only names starting with "CY" whose signal is stronger than -85 dBm; for
                // example -90 is dropped, -80 passes.
                if (landYa.getName().startsWith("CY") && Math.abs(landYa.getRssi()) < 85) {// 判断是自己的设备，且信号强度有效
                    /**
                     * 确定附近的信标离自己最近
                     */
                    if (Math.abs(LanYaEntityPointer.getRssi()) - Math.abs(landYa.getRssi()) > 5) { //信号差距大于5才更新最大
                        LanYaEntityPointer = landYa;
                        // Only the first qualifying beacon fixes the route start; later ones only
                        // move the arrow.
                        if (!isGetStartPointer) {// 靠近这个点，就可以确定初始点
                            isGetStartPointer = true;
                            startAllPointsData.setLymac(landYa.getMac());
                        }

                        if (!isLoadSuccess) {
                            // Can fire on each beacon switch until a response succeeds, so several
                            // requests may be in flight.
                            lanYaGetDZLine(startAllPointsData.getLymac(), endAllPointsData.getLymac());
                        }
                        // Looks the beacon up in the local database by MAC; the result is null
                        // when the MAC is unknown, and setCurrentPointer handles that.
                        AllPointsData allPointsData = mAllPointsDao.queryByLymac(LanYaEntityPointer.getMac());
                        // 变动箭头
                        setCurrentPointer(allPointsData);
                    }
                }
                Log.e(TAG, "rssi" + landYa.getRssi());
                Log.e(TAG, "name = " + landYa.getName());
                Log.e(TAG, "address = " + landYa.getMac());
                Log.e(TAG, "----------------------------------------");
            }
        }
    };


    /**
     * 设置导航帧，背景帧
     *
     * @param allPointsData
     */
    private void setCurrentPointer(AllPointsData allPointsData) {
        // The view always gets the pointer, even null; backgrounds and the arrival check wait
        // until a route has loaded.
        guideView.setPointerAllPointsData(allPointsData);
        if (!StringUtils.isEmpty(pointsDatas)) {
            if (allPointsData == null) {
                allPointsData = new AllPointsData();
                Log.e("setCurrentPointer", "根据蓝牙mac查询数据库数据为null");
            }
            // Chooses the background by floor. Floors 1, 2, 4 and 6 map to one image each; floors
            // 3 and 5 split by whether the point name starts with "m" or "b", ignoring case. Any
            // other name or floor leaves the background as it was.
            if (allPointsData.getFloor() == 1) {// 1楼
                guideView.setImageViewBack(0);
            } else if (allPointsData.getFloor() == 2) {// 2楼
                guideView.setImageViewBack(1);
            } else if (allPointsData.getFloor() == 3) {// 3楼
                String tmpPointName = StringUtils.getString(allPointsData.getPointName()).toLowerCase(Locale.getDefault());
                if (tmpPointName.startsWith("m")) {
                    guideView.setImageViewBack(2);
                } else if (tmpPointName.startsWith("b")) {

                    guideView.setImageViewBack(3);
                }
            } else if (allPointsData.getFloor() == 4) {// 4楼
                guideView.setImageViewBack(4);
            } else if (allPointsData.getFloor() == 5) {// 5楼
                String tmpPointName = StringUtils.getString(allPointsData.getPointName()).toLowerCase(Locale.getDefault());
                if (tmpPointName.startsWith("m")) {
                    guideView.setImageViewBack(5);
                } else if (tmpPointName.startsWith("b")) {
                    guideView.setImageViewBack(6);
                }
            } else if (allPointsData.getFloor() == 6) {// 6楼
                guideView.setImageViewBack(7);
            }
            // endAllPointsData is by now the last route point chosen in Resule. Arrival stops
            // discovery and the rescan timer, so the arrow stops updating after this.
            if (TextUtils.equals(allPointsData.getLymac(), endAllPointsData.getLymac()) && !mSpeechSynthesizer.isSpeaking()) {// 如果这个点已经是终点
                mSpeechSynthesizer.startSpeaking("到达目的地" + endAllRoomsData.getRoomName() + "本次导航结束", mSynthesizerListener);

                if (mBluetoothAdapter.isDiscovering()) {
                    mBluetoothAdapter.cancelDiscovery();
                }
                handlerDelay.removeCallbacks(mRunnable);
            }
            guideView.invalidate();
        }
    }

    /**
     * 点位层级分配
     */
    private void setFloor(AllPointsData tmpCur) {
        // A null point, for example a route ID not found in the database, is skipped.
        if (tmpCur != null) {
            if (!StringUtils.isEmpty(pointsDatas)) {// 有值
                // Adds the point to the existing group for its floor, or to a new group at the
                // end. A route on floors 1,1,2,1 gives two groups: floor 1 with three points, then
                // floor 2 with one.
                boolean isExist = false;//判断要添加的点位是否有相应层级，如果没有，就添加到一个新层级种去
                for (PointsData pointsData : pointsDatas) {
                    if (tmpCur.getFloor() == pointsData.getFloor()) {//表示此层级种已有集合，点位就放此层级种
                        isExist = true;
                        pointsData.getAllPointsDatas().add(tmpCur);
                        break;
                    }
                }
                if (!isExist) {// 层级种没有就new一个
                    PointsData pointsData = new PointsData();
                    pointsData.setFloor(tmpCur.getFloor());
                    List<AllPointsData> allPointsDatas = new ArrayList<>();
                    allPointsDatas.add(tmpCur);
                    pointsData.setAllPointsDatas(allPointsDatas);
                    pointsDatas.add(pointsData);
                }

            } else {// 如果没有，new一个数组，加入点位信息
                PointsData pointsData = new PointsData();
                pointsData.setFloor(tmpCur.getFloor());
                List<AllPointsData> allPointsDatas = new ArrayList<>();
                allPointsDatas.add(tmpCur);
                pointsData.setAllPointsDatas(allPointsDatas);
                pointsDatas.add(pointsData);
            }
        }
    }


    /**
     * 定时重新扫描蓝牙信标
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The scan started here is cancelled straight away; discovery is restarted further
            // down only when a start beacon exists.
            mBluetoothAdapter.startDiscovery();
            mBluetoothAdapter.cancelDiscovery();
            // Resets the nearest-beacon sentinel so the next scan round picks the strongest beacon
            // afresh rather than comparing against stale readings.
            LanYaEntityPointer.setRssi(10000);
            // No beacon has qualified as the start yet (the default start beacon does not count).
            if (!isGetStartPointer) {
                delayMillis = 10 * 1000;
                dialog_temp = 0;
                dialogOK.setContent("尚未定位到您在医院的位置，请确认所在位置在院区内，是否要再试一次？");
                dialogOK.setButtonName("取消", "再试一次");
                dialogOK.show();
                mProgressLogin.dismiss();
            } else {
                if (!isLoadSuccess) {
                    lanYaGetDZLine(startAllPointsData.getLymac(), endAllPointsData.getLymac());// 获得蓝牙导航之间的线路关系
                }
                delayMillis = 3 * 1000;
                if(!mBluetoothAdapter.isDiscovering()) {
                    mBluetoothAdapter.startDiscovery(); //正在搜索时，调用该方法会返回失败
                }
                // Re-posting itself every 3 s keeps the scan running until arrival or onDestroy
                // removes the callback.
                handlerDelay.postDelayed(mRunnable, delayMillis);
            }
        }
    };

    /**
     * 显示地图
     */
    @Override
    public void Resule(String value, int fid) {
        // The response's fid is not checked; only one request kind is sent.
        if (JsonUtil.getBoolean(value, "IsSuccess")) {
            isLoadSuccess = true;// 本次网络请求成功
            String dzLine = JsonUtil.getString(value, "lyLine");
            // "lyLine" is a chain of point IDs, for example "12-->13-->27" gives IDs 12, 13 and
            // 27, each looked up in the local database; an entry that is not a number becomes ID
            // 0.
            List<String> lineString = StringUtils.splitStr2List(dzLine, "-->");
            if (!StringUtils.isEmpty(lineString)) {
                if (pointsDatas != null) {
                    // Clears earlier groups so that an overlapping response rebuilds the route
                    // instead of appending to it.
                    pointsDatas.clear();
                }
                for (String string : lineString) {//将string转换为点位，并且组成集合
                    int pointID = StringUtils.stringToInt(string, 0);
                    AllPointsData tmpCur = mAllPointsDao.queryByPointID(pointID);
                    setFloor(tmpCur);
                }
                if (!StringUtils.isEmpty(pointsDatas)) {// 有值
                    // Start is the first point of the first floor group; end is the last point of
                    // the last group, and the arrival check uses it.
                    startAllPointsData = pointsDatas.get(0).getAllPointsDatas().get(0);
                    guideView.setPointerStart(startAllPointsData);// 设置起点
                    endAllPointsData = pointsDatas.get(pointsDatas.size() - 1).getAllPointsDatas().get(pointsDatas.get(pointsDatas.size() - 1).getAllPointsDatas().size() - 1);
                    // On a single-floor route both markers show; for a multi-floor route the end
                    // marker is hidden.
                    if (startAllPointsData.getFloor() == endAllPointsData.getFloor()) {//如果起始和结束在同一层
                        guideView.setPointerEnd(endAllPointsData);// 设置终点
                    } else {
                        guideView.cleanPointerEnd();//否则是跨层级的，先不显示终点
                    }
                    guideView.setAllPointsDatas(pointsDatas);// 赋值，更新视图
                }
                guideView.setVisibility(View.VISIBLE);
                mProgressLogin.dismiss();
                if (!mSpeechSynthesizer.isSpeaking()) {
                    mSpeechSynthesizer.startSpeaking("开始导航,前方目的地" + endAllRoomsData.getRoomName(), mSynthesizerListener);
                }
            }
        } else {
            // isLoadSuccess stays false, so the next beacon switch or timer tick sends the request
            // again.
            ToastUtil.showToastError(JsonUtil.getString(value, "Message"));
        }
    }

    /**
     * 获得蓝牙导航之间的线路关系
     */
    private void lanYaGetDZLine(String lysmac, String lyemac) {
        // FUNID is passed as the request id that comes back as fid in Resule and the data
        // callbacks.
        httpRequest.lanYaGetDZLine(lysmac, lyemac, false, FUNID);
    }

    @Override
    public void onBtnCancel() {
        // Lets onOK finish the activity; Cancel just closes the dialog and navigation goes on.
        dialog_temp = 1;
        dialogOK.setContent("确定结束本次导航吗？");
        dialogOK.setButtonName("取消", "确定");
        dialogOK.show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of Back opens the confirm dialog; auto-repeat events go to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBtnCancel();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult request=" + requestCode + " result=" + resultCode);

        if (requestCode == REQUEST_ENABLE_BT) {
            // When the request to enable Bluetooth returns
            if (resultCode == Activity.RESULT_OK) {
                // Same start-up as the enabled branch of initBluetooth, but it skips
                // startDiscovery if a scan is already running.
                if(!mBluetoothAdapter.isDiscovering()) {
                    mBluetoothAdapter.startDiscovery(); //正在搜索时，调用该方法会返回失败
                }
                delayMillis = 10 * 1000;
                handlerDelay.postDelayed(mRunnable, delayMillis);
                mProgressLogin.show();

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Declining to turn on Bluetooth closes navigation.
                finish();
            }
        }
    }

    @Override
    public void onOK() {
        // Retry from the "not located" dialog restarts the scan and the timer; confirming the end
        // dialog closes the screen.
        if(dialog_temp == 0){
            if(!mBluetoothAdapter.isDiscovering()) {
                mBluetoothAdapter.startDiscovery(); //正在搜索时，调用该方法会返回失败
            }
            handlerDelay.postDelayed(mRunnable, delayMillis);
            mProgressLogin.show();
        }else if(dialog_temp==1){
            finish();
        }
    }

    @Override
    public void onCancel() {
        // Cancelling the "not located" dialog leaves navigation; cancelling the end dialog does
        // nothing more.
        if(dialog_temp == 0){
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // 设备不支持蓝牙时未注册广播
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
            mBluetoothAdapter = null;
            unregisterReceiver(mBluetoothReceiver);
        }

        // Removes the pending timer before the handler is dropped, so mRunnable cannot run on a
        // destroyed activity.
        handlerDelay.removeCallbacks(mRunnable);
        handlerDelay = null;
        guideView.freeMemory();
        mSpeechSynthesizer.destroy();
    }

    @Override
    public void dataSuccess(int fid) {

    }

    @Override
    public void dataError(int fid) {

    }

    @Override
    public void dataComplete(int fid) {

    }


    /**
     * 初始化监听。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // A non-zero code means the synthesizer failed to start; the user is only shown the
            // code.
            if (code != 0) {
                ToastUtil.showToastError("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * Every callback is empty; the listener exists only because startSpeaking takes one.
     */
    private SynthesizerListener mSynthesizerListener = new SynthesizerListener() {
        //会话结束回调接口，没有错误时，error为null
        public void onCompleted(SpeechError error) {

        }

        //缓冲进度回调
        //percent为缓冲进度0~100，beginPos为缓冲音频在文本中开始位置，endPos表示缓冲音频在文本中结束位置，info为附加信息。
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }

        //开始播放
        public void onSpeakBegin() {

        }

        //暂停播放
        public void onSpeakPaused() {

        }

        //播放进度回调
        //percent为播放进度0~100,beginPos为播放音频在文本中开始位置，endPos表示播放音频在文本中结束位置.
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        //恢复播放回调接口
        public void onSpeakResumed() {

        }

        //会话事件回调接口
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

        }
    };

}
