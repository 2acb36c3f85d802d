package cn.org.bjca.trust.android.lib.im.kit;

import cn.org.bjca.trust.android.lib.im.im.msg.message.SZYXMessage;

/**
 * 消息处理
 */
public interface SdkMsgInterface {
    /**
     * 添加消息监听
     */
    public void addMsgListener(MsgListener listener);


    /**
     * 移除消息事件监听
     */
    public void removeMsgListener(MsgListener listener);


    /**
     * 发送文本消息到单个客户端
     *
     * @param to       id
     * @param text     内容
     */
    public SZYXMessage sendMsgForTextToC(String to,String text,IMSDKCallback callback);


    /**
     * 对群发送信息
     */
    public SZYXMessage sendMsgForTextToG(String groupId,String text,IMSDKCallback callback);
}
