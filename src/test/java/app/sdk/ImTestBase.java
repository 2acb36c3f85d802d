/*
 * Shared setup for SDK tests. A one-time class setup starts ImServerStub as a child JVM and waits
 * until its MQTT port answers. Each test then uses init, login, and party for a second user that
 * speaks raw MQTT. await idles Robolectric's main looper, where SDK callbacks run, until a
 * condition holds or 10 seconds pass. Recorder stores every callback as a plain string, so tests
 * assert on text such as "failed 204".
 */
package app.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.api.AuthApi;
import app.net.RetrofitClient;
import app.request.RegisterRequest;

import cn.org.bjca.trust.android.lib.im.bean.UserInfo;
import cn.org.bjca.trust.android.lib.im.im.msg.message.SZYXMessage;
import cn.org.bjca.trust.android.lib.im.kit.IMSDKCallback;
import cn.org.bjca.trust.android.lib.im.kit.IMSDKListener;
import cn.org.bjca.trust.android.lib.im.kit.MsgListener;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

/** Starts the IM server stand-in of stubs/ in a child process and points the SDK at it. */
public abstract class ImTestBase {
    /**
     * This app id is also the prefix of per-user topics, as in demo-app/SENDbob.
     */
    static final String APP = "demo-app";

    /**
     * JUnit makes a new instance for each test, so this object is new every time. SessionStore's
     * static values carry over between tests.
     */
    final SdkImpl sdk = new SdkImpl();

    @BeforeClass
    public static void startServer() throws Exception {
        // The child uses this JVM's java binary and class path, so ImServerStub and its libraries
        // resolve. All its output goes to target/im-server-stub.log.
        Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "ImServerStub")
                .redirectErrorStream(true).redirectOutput(new File("target/im-server-stub.log")).start();
        // Stops the child when the test JVM exits and waits for it to end. An interrupt during
        // that wait is ignored.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            stub.destroy();
            try {
                stub.waitFor();
            } catch (InterruptedException ignored) {
            }
        }));
        // Polls port 1883 up to 200 times, 100 ms apart, about 20 seconds, and returns on the
        // first accepted connection. If it never connects, the loop ends without an error.
        for (int i = 0; i < 200; i++) {
            // Only whether the connect succeeds matters; try-with-resources closes the socket at
            // once.
            try (Socket socket = new Socket("127.0.0.1", 1883)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
    }

    /**
     * Runs sdk.init again and rebuilds Retrofit with port 8080 on this machine as the base URL,
     * whenever it is called.
     */
    void init() {
        sdk.init(RuntimeEnvironment.getApplication(), APP, null);
        RetrofitClient.createService(AuthApi.class);
        RetrofitClient.retrofit = RetrofitClient.retrofit.newBuilder().baseUrl("http://127.0.0.1:8080/").build();
    }

    /** Logs in through the SDK and waits for the connected notice. */
    Recorder login(String user) {
        init();
        Recorder recorder = new Recorder();
        // The listener is set before login, so the connectSuccess event cannot be missed.
        sdk.setIMSDKListener(recorder);
        sdk.login(user, "pw", recorder);
        // Waits for the MQTT connection itself, not only the login callback. It fails after 10
        // seconds.
        await(() -> recorder.has("connectSuccess"));
        return recorder;
    }

    /** A second party: a plain MQTT client with a token from the stand-in. */
    static MqttClient party(String account) throws Exception {
        // Gets a token through the same AuthApi the SDK uses, blocking for the answer. The token
        // then serves as the MQTT password.
        String token = RetrofitClient.createService(AuthApi.class)
                .register(new RegisterRequest(account, "pw")).blockingFirst().getToken();
        // Adding nanoTime to the client id keeps two clients for the same account from sharing an
        // id, which would make the broker drop the first one.
        MqttClient client = new MqttClient("tcp://127.0.0.1:1883", account + System.nanoTime(), new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName("device-" + account);
        options.setPassword(token.toCharArray());
        client.connect(options);
        return client;
    }

    /**
     * Checks the condition before each pass, so a condition that is already true returns without
     * idling. Each pass runs pending main-looper tasks, then sleeps 20 ms. After 10 seconds,
     * assertTrue fails with "timed out".
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of leaving the wait early with the
                // condition still false.
                throw new AssertionError(e);
            }
        }
    }

    /** Records every callback, status event and arriving message as a line. */
    static class Recorder implements IMSDKCallback, IMSDKListener, MsgListener {
        /**
         * Callbacks may add entries from other threads while the test thread reads in await. A
         * thread-safe list allows both.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        /**
         * Exact match only, for example "status <msgId> 0".
         */
        boolean has(String event) {
            return events.contains(event);
        }

        @Override public void success() { events.add("success"); }
        /**
         * Only the code is kept, so assertions read "failed 208" whatever the message text is.
         */
        @Override public void failed(int errCode, String msg) { events.add("failed " + errCode); }
        @Override public void onConnecting() { events.add("connecting"); }
        @Override public void onConnectSuccess() { events.add("connectSuccess"); }
        @Override public void onConnectionLost() { events.add("connectionLost"); }
        @Override public void onConnectFailed(int errCode, String msg) { events.add("connectFailed " + errCode); }
        @Override public void onKickedOffline() { events.add("kickedOffline"); }
        @Override public void onSelfInfoUpdated(UserInfo userInfo) { events.add("selfInfoUpdated"); }
        @Override public void statusChange(String id, int status) { events.add("status " + id + " " + status); }

        @Override
        public void messageArrive(List<SZYXMessage> msgs) {
            for (SZYXMessage msg : msgs) {
                // Recorded as, for example, "arrive bob hi alice".
                events.add("arrive " + msg.getFromClient().getUserId() + " " + msg.getTextMessage().getContent());
            }
        }
    }
}
