package com.ixtevia.jpush;

import android.content.Context;

/**
 * 极光聊天的全局事件接收者，在 MyApplication 中注册
 */
public class GlobalEventListener {
    private Context context;

    public GlobalEventListener(Context context) {
        this.context = context;
    }
}
