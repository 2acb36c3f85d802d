/*
 * Keeps the session values in static fields, so the whole process shares one copy. Each value
 * starts as null and changes only through its setter. SessionAppInfo reads them at login.
 */
package app.session;

/**
 * In-memory session values: the app id (set by init), the user name (set by login) and the token
 * the server hands out at login.
 */
public class SessionStore {
    private static String appId;
    private static String userId;
    private static String token;

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        SessionStore.appId = appId;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        SessionStore.userId = userId;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        SessionStore.token = token;
    }
}
