/*
 * Holds the current UserInfo for the whole process; the nested holder class builds the single
 * instance on first getInstance call, and createMsg reads it as sender.
 */
package cn.org.bjca.trust.android.lib.im.im.manager;

import cn.org.bjca.trust.android.lib.im.bean.UserInfo;

public class UserSession {
    private static class InstanceHolder {
        private static final UserSession instance = new UserSession();
    }

    public static UserSession getInstance() {
        return InstanceHolder.instance;
    }

    private UserInfo userInfo;


    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
