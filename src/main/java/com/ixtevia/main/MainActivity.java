/*
 * Hosts the app's main screen: a bottom bar of four tabs over one container, where each tab's
 * fragment is created once and then kept alive by hiding and showing it rather than replacing it.
 * onCreate finds the views, builds the four fragments and shows the home one, then wires the tab
 * clicks. A click goes to switchContent to change the visible fragment and to setlectTab to
 * repaint the icons and labels. Each time the screen starts it asks the server for the unread
 * message count if a card code is stored, and Resule shows or hides the message badge from the
 * reply. Back needs two presses within two seconds to exit.
 */
package com.ixtevia.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtevia.common.BaseActivity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 主界面Activity
 *
 */

public class MainActivity extends BaseActivity implements View.OnClickListener, HttpResult {
    /**
     * Request id passed to the one HTTP call made here; Resule compares against it to recognise
     * the unread-count reply.
     */
    private static final int FUNID = 0;
    /**
     * 底部icon
     */
    private ImageView iv_home;
    private ImageView iv_info;
    private ImageView iv_message;
    private ImageView iv_my;

    /**
     * 底部icon 文字
     */
    private TextView tv_home;
    private TextView tv_info;
    private TextView tv_message;
    private TextView tv_my;

    /**
     * tab 点击区域
     */
    private LinearLayout ll_home;
    private LinearLayout ll_info;
    private LinearLayout ll_message;
    private LinearLayout ll_my;

    /**
     * Always points at the fragment currently shown; switchContent compares against it and hides
     * it, so it must be updated on every switch.
     */
    private Fragment mContent;
    private FragmentHome fragmentHome;
    private FragmentQueryDPC fragmentQueryDPC;
    private FragmentMessage fragmentMessage;
    private FragmentMy fragmentMyOffline;
    private FragmentManager fragmentManager;
    /**
     * 未读消息数
     */
    public ImageView iv_info_pointer;
    /**
     * Public badge views; within this class only iv_message_pointer is changed, by Resule.
     */
    public ImageView iv_message_pointer;
    private HttpRequest httpRequest;
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public static MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Keeps the keyboard hidden when the screen opens and pans the window instead of resizing
        // the layout when it does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // initView must run before setListener, because setListener attaches click handlers to the
        // views it finds.
        initView();
        initData();
        setListener();
    }


    private void initView() {
        ll_home = getViewById(R.id.ll_home);
        ll_info = getViewById(R.id.ll_info);
        ll_message = getViewById(R.id.ll_message);
        ll_my = getViewById(R.id.ll_my);

        iv_home = getViewById(R.id.iv_home);
        iv_info = getViewById(R.id.iv_info);
        iv_message = getViewById(R.id.iv_message);
        iv_my = getViewById(R.id.iv_my);

        tv_home = getViewById(R.id.tv_home);
        tv_info = getViewById(R.id.tv_info);
        tv_message = getViewById(R.id.tv_message);
        tv_my = getViewById(R.id.tv_my);

        iv_info_pointer = getViewById(R.id.iv_info_pointer);
        iv_message_pointer = getViewById(R.id.iv_message_pointer);

    }

    private void initData() {
        fragmentHome = new FragmentHome();
        fragmentQueryDPC = new FragmentQueryDPC();
        fragmentMessage = new FragmentMessage();
        fragmentMyOffline = new FragmentMy();
        fragmentManager = getSupportFragmentManager();
        // The home fragment is placed with replace at startup; setting mContent to it lets the
        // first tab switch hide it.
        fragmentManager.beginTransaction().replace(R.id.fm_View, fragmentHome).commit();
        this.mContent = fragmentHome;
        // Must exist before onStart calls getMsgUnreadMessageCount, which holds because onStart
        // follows onCreate.
        httpRequest = new HttpRequest(this, this);
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_main_offline;
    }

    private void setListener() {
        ll_home.setOnClickListener(this);
        ll_info.setOnClickListener(this);
        ll_message.setOnClickListener(this);
        ll_my.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onClick(View v) {
        // Each tab id maps to one fragment and one index for setlectTab: home 0, info 1, message
        // 2, my 3.
        switch (v.getId()) {
            case R.id.ll_home:
                switchContent(mContent, fragmentHome);
                setlectTab(0);
                break;

            case R.id.ll_info:
                switchContent(mContent, fragmentQueryDPC);
                setlectTab(1);
                break;

            case R.id.ll_message:
                switchContent(mContent, fragmentMessage);
                setlectTab(2);
                break;

            case R.id.ll_my:
                switchContent(mContent, fragmentMyOffline);
                setlectTab(3);
                break;

            default:
                break;
        }
    }

    /**
     * 设置选中的是哪个fragment
     */
    public void setlectTab(int tabItem) {
        //先全部设置为没有点击状态
        iv_home.setImageResource(R.drawable.bottom_home_normal);
        tv_home.setTextColor(Color.parseColor("#ff666666"));
        iv_info.setImageResource(R.drawable.bottom_yiyuanquanbottom_message_normal);
        tv_info.setTextColor(Color.parseColor("#ff666666"));
        iv_message.setImageResource(R.drawable.bottom_message_normal);
        tv_message.setTextColor(Color.parseColor("#ff666666"));
        iv_my.setImageResource(R.drawable.bottom_me_normal);
        tv_my.setTextColor(Color.parseColor("#ff666666"));

        //设置背景
        if (tabItem == 0) {
            // Only indices 0 to 3 highlight a tab; any other value, such as 4, leaves all four
            // tabs in the gray normal state set above.
            iv_home.setImageResource(R.drawable.bottom_home_click);
            tv_home.setTextColor(Color.parseColor("#1787F4"));
        } else if (tabItem == 1) {
            iv_info.setImageResource(R.drawable.bottom_yiyuanquanbottom_message_click);
            tv_info.setTextColor(Color.parseColor("#1787F4"));
        } else if (tabItem == 2) {
            iv_message.setImageResource(R.drawable.bottom_message_click);
            tv_message.setTextColor(Color.parseColor("#1787F4"));
        } else if (tabItem == 3) {
            iv_my.setImageResource(R.drawable.bottom_me_click);
            tv_my.setTextColor(Color.parseColor("#1787F4"));
        }
    }

    /**
     * 替换framelayout部分的内容,在非初始化时使用,保证每个模块都只初始化一次
     *
     * @param from         当前fragment
     * @param to           需要切换的fragment
     */
    public void switchContent(Fragment from, Fragment to) {
        // Compares against mContent, not from, so tapping the tab already shown does nothing and
        // commits no transaction.
        if (mContent != to) {
            mContent = to;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // A fragment is added only the first time it is shown and afterwards only shown or
            // hidden. For example, home shown and message tapped: home is hidden and message
            // added; home tapped next: message hidden, home shown again with its state kept.
            if (!to.isAdded()) {
                // 先判断是否被add过
                transaction.hide(from).add(R.id.fm_View, to).commit();
                // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commit();
                //隐藏当前的fragment，显示下一个
            }
        }
    }

    public FragmentHome getFragmentHome() {
        return fragmentHome;
    }

    /**
     * 短时间内连续按两次退出应用程序
     */
    private long mExitTime;

    @Override
    public void onBtnCancel() {
        // mExitTime starts at 0, so the first press always shows the toast and records the time. A
        // second press 1500 ms later reaches super.onBtnCancel; one 2500 ms later shows the toast
        // again and restarts the window.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            ToastUtil.showToastError("再按一次退出程序", Toast.LENGTH_SHORT);
            mExitTime = System.currentTimeMillis();
        } else {
            super.onBtnCancel();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the badge every time the activity becomes visible, not only on creation.
        getMsgUnreadMessageCount(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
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
    public void Resule(String resule, int funId) {
        // Parsed before the funId check; only the FUNID reply is acted on.
        JSONObject jsonObject = JsonUtil.getJSONObject(resule);
        if (funId == FUNID) {
            // The badge changes only on a successful reply: a count of 3 shows it, 0 hides it. On
            // failure it keeps its previous visibility.
            if (JsonUtil.getBoolean(jsonObject, "IsSuccess")) {
                int count = JsonUtil.getInt(jsonObject, "UnreadMessageCount");
                if (count > 0) {
                    iv_message_pointer.setVisibility(View.VISIBLE);
                } else {
                    iv_message_pointer.setVisibility(View.GONE);
                }
            }
        }
    }

    //获取消息条数
    public void getMsgUnreadMessageCount(boolean isShow) {
        String pCardcode = MyShared.GetString(this, "Cardcode", "");
        // Without a stored card code no request is sent and the badge is left as it is.
        if (!TextUtils.isEmpty(pCardcode)) {
            httpRequest.getMsgUnreadMessageCount(pCardcode, isShow, FUNID);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a result for FragmentMessage.RequestCode that came back with RESULT_OK tells the
        // message fragment to mark its messages read.
        if (requestCode == FragmentMessage.RequestCode && resultCode == RESULT_OK) {
            fragmentMessage.setRead();
        }
    }
}
