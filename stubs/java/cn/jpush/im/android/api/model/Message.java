/*
 * Stand-in for the JMessage IM SDK (not served by any registry): one message of a single
 * conversation. The local id is given when it is made, the server id when it is sent.
 */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.api.BasicCallback;

public class Message {

    final int id;
    final UserInfo from;
    final String target;
    final ContentType type;
    final MessageContent content;
    long serverId;
    long sentAt;
    boolean retracted;
    BasicCallback onSendComplete;

    Message(int id, UserInfo from, String target, ContentType type, MessageContent content) {
        this.id = id;
        this.from = from;
        this.target = target;
        this.type = type;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public long getServerMessageId() {
        return serverId;
    }

    public ContentType getContentType() {
        return type;
    }

    public MessageContent getContent() {
        return content;
    }

    public UserInfo getFromUser() {
        return from;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        onSendComplete = callback;
    }
}
