package cn.org.bjca.trust.android.lib.im.kit;

/**
 * 底层SDK的回调方法
 */
public interface IMSDKCallback {
    /**
     * 操作成功
     */
    public void success();

    /***
     * 返回失败数据
     * @param errCode 错误码
     * @param msg 错误消息
     */
    public void failed(int errCode, String msg);
}
