/*
 * Body that Retrofit's Gson converter turns into JSON with account and password fields.
 */
package app.request;

public class RegisterRequest {

    public String account;

    public String password;

    public RegisterRequest(String account,String password) {
        this.account = account;
        this.password = password;
    }
}
