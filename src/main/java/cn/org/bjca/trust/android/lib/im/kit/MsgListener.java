package cn.org.bjca.trust.android.lib.im.kit;

import cn.org.bjca.trust.android.lib.im.im.msg.message.SZYXMessage;

import java.util.List;

/**
 * 处理消息的监听器
 */

public interface MsgListener {

    /**
     * 有消息到达
     */
    public void messageArrive(List<SZYXMessage> msg);

    /**
     * 消息状态变化
     */
    public void statusChange(String id, int status);
}
