/*
 * Example: the SDK used as an app would, under Robolectric (the Android host here), against the IM
 * server stand-in of stubs/. System properties, with defaults: app (demo-app), user (alice),
 * password (pw), to (bob), group (false: to is a user; true: to is a group), text, seconds (5: the
 * wait after login, for the other party, and after sending, for answers).
 */

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.api.AuthApi;
import app.net.RetrofitClient;
import app.sdk.MsgSender;
import app.sdk.SdkImpl;

import cn.org.bjca.trust.android.lib.im.bean.UserInfo;
import cn.org.bjca.trust.android.lib.im.im.msg.message.SZYXMessage;
import cn.org.bjca.trust.android.lib.im.kit.IMSDKCallback;
import cn.org.bjca.trust.android.lib.im.kit.IMSDKListener;
import cn.org.bjca.trust.android.lib.im.kit.MsgListener;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric provides the Android application and the main looper that the SDK needs. The class
 * is its own status listener and message listener, so everything the SDK reports is printed to
 * standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatExample implements IMSDKListener, MsgListener {

    @Test
    public void chat() throws InterruptedException {
        String user = System.getProperty("user", "alice");
        String to = System.getProperty("to", "bob");
        // With the defaults this gives "Hello bob, this is alice".
        String text = System.getProperty("text", "Hello " + to + ", this is " + user);
        // Integer.getInteger returns 5 when the property is missing or is not a number.
        int seconds = Integer.getInteger("seconds", 5);

        SdkImpl sdk = new SdkImpl();
        MsgSender msgSender = new MsgSender();
        // init runs before login and before sending, and stores the app id for them. The third
        // argument is null here.
        sdk.init(RuntimeEnvironment.getApplication(), System.getProperty("app", "demo-app"), null);
        RetrofitClient.createService(AuthApi.class);
        // newBuilder copies the Retrofit instance that already exists and changes only the base
        // URL, so later HTTP calls go to port 8080 on this machine.
        RetrofitClient.retrofit = RetrofitClient.retrofit.newBuilder().baseUrl("http://127.0.0.1:8080/").build();
        // Both listeners are registered before login, so connection events and early messages are
        // not missed.
        sdk.setIMSDKListener(this);
        msgSender.addMsgListener(this);

        // The result comes back through the callback, so the run loop below must idle the main
        // looper before "login: success" or "failed" can print.
        sdk.login(user, System.getProperty("password", "pw"), print("login"));
        run(seconds);
        // Boolean.getBoolean is true only when the property equals "true", ignoring case. Any
        // other value sends to a single user.
        if (Boolean.getBoolean("group")) {
            msgSender.sendMsgForTextToG(to, text, print("send to group " + to));
        } else {
            msgSender.sendMsgForTextToC(to, text, print("send to " + to));
        }
        run(seconds);
        // The callback is null, so the result of logout is not reported.
        sdk.logout(null);
        System.out.println(user + " logged out");
    }

    /** Runs the main looper, where the SDK reports, for the given time. */
    private static void run(int seconds) throws InterruptedException {
        // The deadline is computed once. seconds * 1000L is done in long arithmetic, so large
        // values don't overflow int. With 5 seconds the loop runs about 100 passes of 50 ms.
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; ) {
            // Under Robolectric, tasks posted to the main looper run only when it is idled.
            // Without this call, no SDK callback would ever print.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Each operation gets its own labelled callback, so output reads, for example, "send to bob:
     * failed <code> <msg>".
     */
    private static IMSDKCallback print(String what) {
        return new IMSDKCallback() {
            @Override
            public void success() {
                System.out.println(what + ": success");
            }

            @Override
            public void failed(int errCode, String msg) {
                System.out.println(what + ": failed " + errCode + " " + msg);
            }
        };
    }

    @Override public void onConnecting() { System.out.println("status: connecting"); }
    @Override public void onConnectSuccess() { System.out.println("status: connected"); }
    @Override public void onConnectionLost() { System.out.println("status: connection lost"); }
    @Override public void onConnectFailed(int errCode, String msg) { System.out.println("status: connect failed " + errCode + " " + msg); }
    @Override public void onKickedOffline() { System.out.println("status: kicked offline"); }
    @Override public void onSelfInfoUpdated(UserInfo userInfo) { System.out.println("status: self info " + userInfo); }
    /**
     * Prints the message id and its delivery status number, as reported for messages this side
     * sent.
     */
    @Override public void statusChange(String id, int status) { System.out.println("message " + id + " status " + status); }

    @Override
    public void messageArrive(List<SZYXMessage> msgs) {
        // A call can carry a batch. Each message prints as one line, for example "message from
        // bob: hi".
        for (SZYXMessage msg : msgs) {
            System.out.println("message from " + msg.getFromClient().getUserId() + ": " + msg.getTextMessage().getContent());
        }
    }
}
