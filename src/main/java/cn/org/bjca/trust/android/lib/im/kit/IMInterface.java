package cn.org.bjca.trust.android.lib.im.kit;

import cn.org.bjca.trust.android.lib.im.im.msg.message.SZYXMessage;

import app.enums.MsgType;

import app.info.AppInfo;

/**
 * 即时通讯业务层接口
 */
public interface IMInterface {
    /**
     * 添加消息监听
     */
    public void addMsgListener(MsgListener listener);

    /**
     * 移除消息事件监听
     */
    public void removeMsgListener(MsgListener listener);

    /**
     * 设置连接状态监听
     */
    public void setStatusListener(IMSDKListener listener);

    /**
     * 移除连接状态监听
     */
    public void removeStatusListener(IMSDKListener listener);

    /**
     * 登陆连接
     *
     * @param appInfo 用户信息
     */
    public void login(AppInfo appInfo);

    /**
     * 退出
     */
    public void logout();

    /**
     * 是否已连接
     */
    public boolean isConnect();

    /**
     * 是否连接中
     */
    public boolean isConnecting();

    /**
     * 发送信息
     *
     * @param szyxMessage 即时通讯消息体
     */
    public void sendSZYXMessage(SZYXMessage szyxMessage, IMSDKCallback callback);

    /**
     * 初始化一个数据类型
     *
     * @param msgType  类型
     * @param to       目标id
     * @param isGroup  是否是群聊
     * @param object   对象
     * @param describe 描述
     */
    public SZYXMessage createMsg(MsgType msgType, String to, boolean isGroup, Object object, String describe);
}
