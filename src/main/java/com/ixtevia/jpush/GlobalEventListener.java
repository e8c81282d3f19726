/*
 * Receives chat events through two onEventMainThread overloads, one per event type. Each event
 * goes to the static MyConsult.instance, and is dropped while no consult screen is set.
 */
package com.ixtevia.jpush;

import android.content.Context;

import com.ixtevia.home.circle.MyConsult;

import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;

/**
 * 极光聊天的全局事件接收者，在 MyApplication 中注册，把聊天事件交给打开着的咨询界面
 */
public class GlobalEventListener {
    private Context context;

    public GlobalEventListener(Context context) {
        this.context = context;
    }

    // 收到消息（在主线程，咨询界面在这里改它的列表）
    public void onEventMainThread(MessageEvent event) {
        if (MyConsult.instance != null)
            MyConsult.instance.onEvent(event);
    }

    // 消息被撤回
    public void onEventMainThread(MessageRetractEvent event) {
        if (MyConsult.instance != null)
            MyConsult.instance.messageRetractEvent(event);
    }
}
