package cn.org.bjca.trust.android.lib.im.kit;

import cn.org.bjca.trust.android.lib.im.bean.UserInfo;

/**
 * 回调事件
 */

public interface IMSDKListener {
    /**连接中**/
    public void onConnecting();
    /**连接成功**/
    public void onConnectSuccess();
    /**连接断开**/
    public void onConnectionLost();

    /***
     * 连接失败
     */
    public void onConnectFailed(int errCode, String msg);

    /**被踢下线**/
    public void onKickedOffline();

    /**用户信息发生了变更**/
    public void onSelfInfoUpdated(UserInfo userInfo);
}
