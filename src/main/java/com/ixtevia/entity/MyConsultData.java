/*
 * One consultation chat message: text, image and audio content, sender type, IM ids and a send
 * state. All fields are mutable through plain getters and setters, and the content fields are
 * Strings.
 */
package com.ixtevia.entity;

/**
 * 会诊聊天的一条消息
 */
public class MyConsultData {
    private String CreateTime;
    private String MessageContent;
    /**
     * "0" patient, otherwise doctor.
     */
    private String MessageType;
    /**
     * MessageImage and MessageOriginalImage are separate fields, so setting one leaves the other
     * unchanged.
     */
    private String MessageImage;
    private String MessageOriginalImage;
    private String MessageAudio;
    /**
     * Server id of the IM message.
     */
    private String ImId;
    /**
     * Local id of the IM message; "0" or empty when none.
     */
    private String ImLocalId;
    /**
     * 0 sending, 1 sent, 2 failed. Rows loaded from the server are sent ones.
     */
    private int LoadStatus = 1;

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getMessageContent() {
        return MessageContent;
    }

    public void setMessageContent(String messageContent) {
        MessageContent = messageContent;
    }

    /**
     * Compare with "0" as a string; any other value counts as the doctor side under the rule
     * above.
     */
    public String getMessageType() {
        return MessageType;
    }

    public void setMessageType(String messageType) {
        MessageType = messageType;
    }

    public String getMessageImage() {
        return MessageImage;
    }

    public void setMessageImage(String messageImage) {
        MessageImage = messageImage;
    }

    public String getMessageOriginalImage() {
        return MessageOriginalImage;
    }

    public void setMessageOriginalImage(String messageOriginalImage) {
        MessageOriginalImage = messageOriginalImage;
    }

    public String getMessageAudio() {
        return MessageAudio;
    }

    public void setMessageAudio(String messageAudio) {
        MessageAudio = messageAudio;
    }

    public String getImId() {
        return ImId;
    }

    public void setImId(String imId) {
        ImId = imId;
    }

    public String getImLocalId() {
        return ImLocalId;
    }

    public void setImLocalId(String imLocalId) {
        ImLocalId = imLocalId;
    }

    public int getLoadStatus() {
        return LoadStatus;
    }

    /**
     * Every new instance starts at 1 from the field initializer, so a message being sent must be
     * set to 0 explicitly and later to 1 or 2; the setter accepts any int.
     */
    public void setLoadStatus(int loadStatus) {
        LoadStatus = loadStatus;
    }
}
