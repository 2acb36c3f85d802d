package app.info;

/**
 * Supplies the app id, user id, device id and token.
 */
public abstract class AppInfo {

    /**
     * Subclasses supply every value; this class holds no state.
     */
    public abstract String getAppId();

    public abstract String getUserId();

    public abstract String getDeviceId();

    public abstract String getToken();
}
