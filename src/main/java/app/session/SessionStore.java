package app.session;

/**
 * In-memory session values: the app id (set by init), the user name (set by login) and the token
 * the server hands out at login.
 */
public class SessionStore {
    private static String firstValue;
    private static String secondValue;
    private static String thirdValue;

    public static String getFirstValue() {
        return firstValue;
    }

    public static void setFirstValue(String firstValue) {
        SessionStore.firstValue = firstValue;
    }

    public static String getSecondValue() {
        return secondValue;
    }

    public static void setSecondValue(String secondValue) {
        SessionStore.secondValue = secondValue;
    }

    public static String getThirdValue() {
        return thirdValue;
    }

    public static void setThirdValue(String thirdValue) {
        SessionStore.thirdValue = thirdValue;
    }
}
