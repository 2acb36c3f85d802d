/*
 * Gives the IM core the app id, user id and token from SessionStore. They are read on every call,
 * so later changes are seen. The device id comes from DeviceHelper's stored row, which needs the
 * database to be open.
 */
package app.info;

import app.session.SessionStore;

import cn.org.bjca.trust.android.lib.im.common.DeviceHelper;

/**
 * The logged-in session's values, as SdkImpl.login hands them to the IM core.
 */
public class SessionAppInfo extends AppInfo {

    @Override
    public String getAppId() {
        return SessionStore.getAppId();
    }

    @Override
    public String getUserId() {
        return SessionStore.getUserId();
    }

    @Override
    public String getDeviceId() {
        return DeviceHelper.getDevice().getDeviceId();
    }

    @Override
    public String getToken() {
        return SessionStore.getToken();
    }
}
