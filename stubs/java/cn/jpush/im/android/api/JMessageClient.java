/*
 * Stand-in for the JMessage IM SDK, which no registry serves: a small working IM inside the JVM
 * (model/LocalIm). Users register and log in (801003 for an unknown user, 801004 for a wrong
 * password); messages go to another user of the same IM and reach the receivers registered here
 * as MessageEvents once that user is logged in on this device. A test plays the doctor by logging
 * in as the doctor, sending through a single conversation, and logging back in as the patient.
 * Answers and events come on the main thread.
 */
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.model.LocalIm;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {

    public static void init(Context context) {
        LocalIm.reset();
    }

    public static void registerEventReceiver(Object receiver) {
        LocalIm.addReceiver(receiver);
    }

    public static void register(String userName, String password, BasicCallback callback) {
        LocalIm.register(userName, password, callback);
    }

    public static void login(String userName, String password, BasicCallback callback) {
        LocalIm.login(userName, password, callback);
    }

    public static void logout() {
        LocalIm.logout();
    }

    public static UserInfo getMyInfo() {
        return LocalIm.myInfo();
    }

    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        answer(callback);
    }

    /** Only tells the real SDK which chat is on screen (no notifications); nothing to do here. */
    public static void enterSingleConversation(String userName, String appKey) {
    }

    public static void exitConversation() {
    }

    /** There are no notifications to silence. */
    public static void setNoDisturbGlobal(int noDisturb, BasicCallback callback) {
        answer(callback);
    }

    public static void sendMessage(Message message) {
        LocalIm.send(message);
    }

    private static void answer(final BasicCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, "ok");
            }
        });
    }
}
