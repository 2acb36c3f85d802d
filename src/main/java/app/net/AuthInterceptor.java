/*
 * OkHttp interceptor that copies each outgoing request with identity headers read from
 * SessionStore at send time, then passes it down the chain.
 */
package app.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.enums.DeviceType;
import app.session.SessionStore;

public class AuthInterceptor implements Interceptor {
    /**
     * header replaces any existing value of that name while addHeader appends another; a null
     * token becomes an empty string because OkHttp rejects null header values.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Adds the app id, user id, token and client info headers
        Request request = chain.request().newBuilder()
                .header("AppID", SessionStore.getAppId())
                .header("UserId",SessionStore.getUserId())
                .header("token",SessionStore.getToken() == null ? "" : SessionStore.getToken())
                .addHeader("Version", "0.0.1.011")
                .addHeader("OsType", String.valueOf(DeviceType.ANDROID.type()))
                .build();
        return chain.proceed(request);
    }
}
