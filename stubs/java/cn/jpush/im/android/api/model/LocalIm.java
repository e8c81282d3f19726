/*
 * Part of the JMessage IM stand-in: the IM service itself, in memory, one for the whole JVM,
 * reached through JMessageClient and Conversation. It holds the accounts (app keys are not told
 * apart), the user logged in on this device, the messages, and the events waiting for each user.
 * Events for the user logged in are delivered at once, others when that user logs in. Answers and
 * events come on the main thread; receivers get events through their public
 * onEventMainThread(EventType), the SDK's main-thread delivery.
 * The send time is taken from SystemClock, so a test's clock decides when retracting is too late.
 * A text holding one of the SENSITIVE_WORDS is refused with 803009, the code the app reads as
 * "contains sensitive words".
 */
package cn.jpush.im.android.api.model;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.api.BasicCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocalIm {

    static final int UNKNOWN_USER = 801003;
    static final int WRONG_PASSWORD = 801004;
    static final int USER_EXISTS = 898001;
    static final int NOT_LOGGED_IN = 871300;
    static final int TOO_LATE = 855001;
    static final int CANNOT_RETRACT = 855002;
    static final int SENSITIVE = 803009;
    static final String[] SENSITIVE_WORDS = {"赌博", "代开发票"};
    private static final long RETRACT_LIMIT_MS = 3 * 60 * 1000L;

    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, UserInfo> users = new HashMap<>();
    private static final Map<String, List<Object>> waiting = new HashMap<>();
    private static final List<Message> messages = new ArrayList<>();
    private static final List<Object> receivers = new ArrayList<>();
    private static volatile String me;
    private static int lastId;
    private static long lastServerId = 10000000000L;

    private LocalIm() {
    }

    /** A new app process: nobody logged in and no receivers yet. Accounts and messages stay. */
    public static synchronized void reset() {
        receivers.clear();
        me = null;
    }

    public static synchronized void addReceiver(Object receiver) {
        receivers.add(receiver);
    }

    public static synchronized void register(String user, String password, BasicCallback callback) {
        if (passwords.containsKey(user)) {
            answer(callback, USER_EXISTS, "user exists");
            return;
        }
        passwords.put(user, password);
        users.put(user, new UserInfo(user));
        answer(callback, 0, "ok");
    }

    public static synchronized void login(String user, String password, BasicCallback callback) {
        String known = passwords.get(user);
        if (known == null) {
            answer(callback, UNKNOWN_USER, "user not registered");
        } else if (!known.equals(password)) {
            answer(callback, WRONG_PASSWORD, "wrong password");
        } else {
            me = user;
            answer(callback, 0, "ok");
            deliverWaiting();
        }
    }

    public static void logout() {
        me = null;
    }

    public static synchronized UserInfo myInfo() {
        String user = me;
        return user == null ? null : users.get(user);
    }

    public static void send(final Message message) {
        post(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                synchronized (LocalIm.class) {
                    if (message.from == null || !message.from.getUserName().equals(me)) {
                        code = NOT_LOGGED_IN;
                    } else if (!passwords.containsKey(message.target)) {
                        code = UNKNOWN_USER;
                    } else if (sensitive(message)) {
                        code = SENSITIVE;
                    } else {
                        message.serverId = ++lastServerId;
                        message.sentAt = SystemClock.elapsedRealtime();
                    }
                }
                if (message.onSendComplete != null) {
                    message.onSendComplete.gotResult(code, code == 0 ? "ok" : "not sent");
                }
                if (code == 0) queue(message.target, new MessageEvent(message));
            }
        });
    }

    private static boolean sensitive(Message message) {
        if (!(message.content instanceof TextContent)) return false;
        for (String word : SENSITIVE_WORDS) {
            if (((TextContent) message.content).getText().contains(word)) return true;
        }
        return false;
    }

    static synchronized Message newMessage(String peer, ContentType type, MessageContent content) {
        Message message = new Message(++lastId, myInfo(), peer, type, content);
        messages.add(message);
        return message;
    }

    /** The message of the conversation with peer that has the local id, or else the server id. */
    static synchronized Message find(String peer, int id, long serverId) {
        for (Message m : messages) {
            boolean inConversation = peer.equals(m.target) || (m.from != null && peer.equals(m.from.getUserName()));
            if (inConversation && (id != 0 ? m.id == id : m.serverId == serverId)) return m;
        }
        return null;
    }

    static void retract(final Message message, final BasicCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                synchronized (LocalIm.class) {
                    if (message == null || message.serverId == 0 || message.retracted
                            || !message.from.getUserName().equals(me)) {
                        code = CANNOT_RETRACT;
                    } else if (SystemClock.elapsedRealtime() - message.sentAt > RETRACT_LIMIT_MS) {
                        code = TOO_LATE;
                    } else {
                        message.retracted = true;
                    }
                }
                if (callback != null) callback.gotResult(code, code == 0 ? "ok" : "not retracted");
                if (code == 0) queue(message.target, new MessageRetractEvent(message));
            }
        });
    }

    private static synchronized void queue(String user, Object event) {
        List<Object> events = waiting.get(user);
        if (events == null) {
            events = new ArrayList<>();
            waiting.put(user, events);
        }
        events.add(event);
        if (user.equals(me)) deliverWaiting();
    }

    private static synchronized void deliverWaiting() {
        List<Object> events = waiting.remove(me);
        if (events == null) return;
        for (final Object event : events) {
            final List<Object> to = new ArrayList<>(receivers);
            post(new Runnable() {
                @Override
                public void run() {
                    for (Object receiver : to) dispatch(receiver, event);
                }
            });
        }
    }

    /**
     * Only a public onEventMainThread whose parameter is exactly the event's class is called. A
     * receiver that has only onEvent gets nothing in this stub, whereas the real SDK also delivers
     * events to onEvent, off the main thread.
     */
    private static void dispatch(Object receiver, Object event) {
        Method method;
        try {
            method = receiver.getClass().getMethod("onEventMainThread", event.getClass());
        } catch (NoSuchMethodException e) {
            return;
        }
        try {
            method.setAccessible(true);
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void answer(final BasicCallback callback, final int code, final String text) {
        if (callback == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, text);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
