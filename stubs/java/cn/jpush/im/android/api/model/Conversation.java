/*
 * Stand-in for the JMessage IM SDK (not served by any registry): the single conversation of the
 * user logged in with one other user of the local IM (see LocalIm). A sent message may be
 * retracted within three minutes; later the answer is 855001.
 */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.io.FileNotFoundException;

public class Conversation {

    private final String peer;

    private Conversation(String peer) {
        this.peer = peer;
    }

    /** Null when nobody is logged in. */
    public static Conversation createSingleConversation(String userName, String appKey) {
        if (userName == null || LocalIm.myInfo() == null) return null;
        return new Conversation(userName);
    }

    public Message createSendTextMessage(String text) {
        return LocalIm.newMessage(peer, ContentType.text, new TextContent(text));
    }

    public Message createSendImageMessage(File file) throws FileNotFoundException {
        if (!file.isFile()) throw new FileNotFoundException(file.getPath());
        return LocalIm.newMessage(peer, ContentType.image, new ImageContent(file));
    }

    /** The app only receives voice; the doctor's side (a test) sends it. */
    public Message createSendVoiceMessage(File file, int duration) throws FileNotFoundException {
        if (!file.isFile()) throw new FileNotFoundException(file.getPath());
        return LocalIm.newMessage(peer, ContentType.voice, new VoiceContent(file, duration));
    }

    public Message getMessage(int id) {
        return LocalIm.find(peer, id, 0);
    }

    public Message getMessage(long serverId) {
        return LocalIm.find(peer, 0, serverId);
    }

    public void retractMessage(Message message, BasicCallback callback) {
        LocalIm.retract(message, callback);
    }
}
