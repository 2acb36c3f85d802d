/*
 * Mutable instant-messaging message that holds a sender, a target user or group id, a description,
 * group and arrival flags, an int status, a message type and an optional text body. The
 * constructor fixes the base command to CmdType.SEND and stores the given type. Every other field
 * starts at its Java default (null, false or 0) until a setter fills it.
 */
package cn.org.bjca.trust.android.lib.im.im.msg.message;

import androidx.annotation.NonNull;

import cn.org.bjca.trust.android.lib.im.bean.UserInfo;

import app.enums.CmdType;

import app.enums.MsgType;

import app.message.BaseMessage;

/**
 * 即时通讯基础消息类
 */
public class SZYXMessage extends BaseMessage {
    /**
     * 目前是来自于谁，即从谁那发出的
     */
    private UserInfo fromClient;
    /**
     * 发送的目标用户
     */
    private String toClientId;
    /**
     * 目标群ID
     */
    private String groupID;

    /**
     * 声明，描述
     */
    private String describe;
    /**
     * 消息状态：是否是群消息
     */
    private boolean isGroup;

    /**
     * 消息状态：是否是已到达
     */
    private boolean isArrive;

    /***
     * 消息状态：这个消息现在处于怎样的状态
     */
    private int status;

    /***
     * 消息类型
     */
    private MsgType msgType;


    /**
     * 文本消息体
     */
    private SZYXTextMessage textMessage;


    /**
     * 构造函数
     * @param msgType 消息类型
     */
    public SZYXMessage(MsgType msgType) {
        // Every instance made through this constructor carries the SEND command; setMsgType can
        // later change the type but not the command.
        super(CmdType.SEND);
        this.msgType = msgType;
    }

    public UserInfo getFromClient() {
        return fromClient;
    }

    public void setFromClient(UserInfo fromClient) {
        this.fromClient = fromClient;
    }

    public String getToClientId() {
        return toClientId;
    }

    public void setToClientId(String toClientId) {
        this.toClientId = toClientId;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * The isGroup flag is kept apart from groupID; setting one does not change the other, so
     * callers must keep them consistent.
     */
    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public boolean isArrive() {
        return isArrive;
    }

    public void setArrive(boolean arrive) {
        isArrive = arrive;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The status is stored as any int, with no range check.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }

    public SZYXTextMessage getTextMessage() {
        return textMessage;
    }

    public void setTextMessage(SZYXTextMessage textMessage) {
        this.textMessage = textMessage;
    }

    @NonNull
    @Override
    public String toString() {
        // Nested objects print through their own toString, and null fields print as "null".
        return "SZYXMessage{" +
                "fromClient=" + fromClient +
                ", toClientId='" + toClientId + '\'' +
                ", groupID='" + groupID + '\'' +
                ", describe='" + describe + '\'' +
                ", isGroup=" + isGroup +
                ", isArrive=" + isArrive +
                ", status=" + status +
                ", msgType=" + msgType +
                ", textMessage=" + textMessage +
                '}';
    }
}
