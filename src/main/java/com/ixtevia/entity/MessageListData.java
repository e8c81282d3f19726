/*
 * Push message with id, content and read state; only the read state can change, through
 * setMessageStatus.
 */
package com.ixtevia.entity;

/**
 * 推送消息（Msg/GetPatientMessage 的 listPushMsg 元素）。MessageStatus 为 "1" 表示已读
 */
public class MessageListData {
    private String MsgID;
    private String Messagecontent;
    private String MessageStatus;

    public String getMsgID() {
        return MsgID;
    }

    public String getMessagecontent() {
        return Messagecontent;
    }

    public String getMessageStatus() {
        return MessageStatus;
    }

    /**
     * Setting "1" marks the message read; any other string is stored as well.
     */
    public void setMessageStatus(String messageStatus) {
        MessageStatus = messageStatus;
    }
}
