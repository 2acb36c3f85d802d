/*
 * Implements the SDK entry points. init stores the app id and prepares the database, and login
 * refuses to run until SessionStore holds that app id. Login posts the user name and password to
 * the register endpoint off the main thread, then on the main thread stores the returned token,
 * records the user in UserSession and logs the shared IMInterface in with a SessionAppInfo. Status
 * listeners are both kept in imListener and handed to the IMManager instance.
 */
package app.sdk;

import android.content.Context;

import cn.org.bjca.trust.android.lib.im.bean.UserInfo;
import cn.org.bjca.trust.android.lib.im.common.DeviceHelper;
import cn.org.bjca.trust.android.lib.im.im.manager.UserSession;
import cn.org.bjca.trust.android.lib.im.kit.IMSDKCallback;
import cn.org.bjca.trust.android.lib.im.kit.IMSDKListener;
import cn.org.bjca.trust.android.lib.im.kit.SdkInterface;

import app.api.AuthApi;
import app.db.DatabaseHolder;
import app.im.IMManager;
import app.info.SessionAppInfo;
import app.net.RetrofitClient;
import app.request.RegisterRequest;
import app.session.SessionStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SdkImpl implements SdkInterface {

    /**
     * Last listener given to setIMSDKListener; removeIMSDKListener clears it whatever listener is
     * passed.
     */
    public IMSDKListener imListener;

    @Override
    public void setIMSDKListener(IMSDKListener imsdkListener) {
        imListener = imsdkListener;
        IMManager.getInstance().setStatusListener(imsdkListener);
    }

    @Override
    public void removeIMSDKListener(IMSDKListener imsdkListener) {
        IMManager.getInstance().removeStatusListener(imsdkListener);
        imListener = null;
    }

    @Override
    public void init(Context context, String appId, final IMSDKCallback callback){
        // login checks this value to tell whether init has run, and AuthInterceptor sends it as
        // the AppID header.
        SessionStore.setAppId(appId);
        //初始化数据库
        DatabaseHolder.initDatabase(context);
        DeviceHelper.getDevice();
    }

    @Override
    public void login(String userName, String password, IMSDKCallback listener) {
        // Reports code 203 and stops when init has not stored an app id; with no listener nothing
        // is reported.
        if (SessionStore.getAppId() == null){
            if (listener != null){
                listener.failed(203,"未初始化");
            }
            return;
        }
        // Stored before the request is built, so AuthInterceptor already sends it as the UserId
        // header of this call; it stays set if the request fails.
        SessionStore.setUserId(userName);
        // The request runs on an io thread, and observeOn moves both result handlers onto the
        // Android main thread.
        RetrofitClient.createService(AuthApi.class).register(new RegisterRequest(userName,password))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginResponse -> {
                    // Stored first so later requests through AuthInterceptor carry it in the token
                    // header.
                    SessionStore.setToken(loginResponse.getToken());
                    UserSession.getInstance().setUserInfo(new UserInfo(userName));
                    IMManager.getInstance().login(new SessionAppInfo());
                    if (listener != null) {
                        listener.success();
                    }
                },throwable -> {
                   if (listener != null){
                       // Reports any request error with code 1001 and the exception's message,
                       // which may be null; RxJava also routes an exception thrown in the success
                       // handler here.
                       listener.failed(1001,throwable.getMessage());
                   }
                });
    }

    @Override
    public void logout(IMSDKCallback listener) {
        // Only the shared IMInterface is logged out; the token, user id and app id stay in
        // SessionStore.
        IMManager.getInstance().logout();
    }

    @Override
    public String getVersion() {
        // Same string AuthInterceptor sends in the Version header, so the two must change
        // together.
        return "0.0.1.011";
    }
}
