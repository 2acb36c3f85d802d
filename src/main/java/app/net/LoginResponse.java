/*
 * Holds the token that Gson fills from the register answer.
 */
package app.net;

/**
 * Answer of AuthApi.register, read by Gson.
 */
public class LoginResponse {

    private String token;

    public String getToken() {
        return token;
    }
}
