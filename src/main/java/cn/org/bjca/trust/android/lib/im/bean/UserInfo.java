/*
 * Holds only a user id, set in the constructor and never changed. toString prints it as
 * UserInfo{userId='bob'}.
 */
package cn.org.bjca.trust.android.lib.im.bean;

/**
 * 用户信息
 */
public class UserInfo {
    /**
     * 用户ID
     */
    private String userId;

    public UserInfo(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "userId='" + userId + '\'' +
                '}';
    }
}
