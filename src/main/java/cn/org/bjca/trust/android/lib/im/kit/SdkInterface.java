package cn.org.bjca.trust.android.lib.im.kit;

import android.content.Context;

/**
 * SDK 接口
 */

public interface SdkInterface {
    /***
     * 设置SDK状态监听
     */
    public void setIMSDKListener(IMSDKListener listener);

    /**
     * 移除SDKListener监听
     */
    public void removeIMSDKListener(IMSDKListener listener);

    /**
     * 初始化工具
     *
     * @param appId   APPID
     */
    public void init(Context context,String appId, IMSDKCallback callback);

    /**
     * 登陆
     *
     * @param userName   用户名
     * @param invitationCode 密码
     */
    public void login(String userName, String invitationCode, final IMSDKCallback callback);

    /**
     * 登出
     */
    public void logout(final IMSDKCallback callback);

    /**
     * 获取版本号
     */
    public String getVersion();
}
