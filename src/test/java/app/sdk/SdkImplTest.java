/*
 * Tests SdkImpl against ImServerStub. init keeps the app id and a single device row across calls,
 * login connects and logout disconnects, and login fails on a wrong password, without an app id,
 * and when MQTT refuses the token.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import app.db.DatabaseHolder;
import app.device.DeviceEntity;
import app.im.IMManager;
import app.info.SessionAppInfo;
import app.session.SessionStore;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkImplTest extends ImTestBase {

    @After
    public void logout() {
        // Logs out after each test so the next one starts disconnected. The callback is null.
        sdk.logout(null);
    }

    @Test
    public void initKeepsAppIdAndOneDeviceRow() {
        init();
        assertEquals(APP, SessionStore.getAppId());
        List<DeviceEntity> devices = DatabaseHolder.getDatabase().deviceDao().getAll();
        assertEquals(1, devices.size());
        assertEquals(Build.MODEL, devices.get(0).getModel());
        assertNotNull(devices.get(0).getDeviceId());

        // A second init must reuse the stored row, so the count stays 1 with the same device id.
        init();
        List<DeviceEntity> again = DatabaseHolder.getDatabase().deviceDao().getAll();
        assertEquals(1, again.size());
        assertEquals(devices.get(0).getDeviceId(), again.get(0).getDeviceId());
    }

    @Test
    public void loginConnectsAndLogoutDisconnects() {
        Recorder recorder = login("alice");
        // The event list is the assertion message, so a failure shows what did arrive.
        assertTrue(recorder.events.toString(), recorder.has("success") && recorder.has("connecting"));
        assertTrue(IMManager.getInstance().isConnect());

        sdk.logout(null);
        // Checked without await, so logout must drop the connection before it returns.
        assertFalse(IMManager.getInstance().isConnect());
    }

    @Test
    public void loginFailures() {
        init();
        Recorder registered = new Recorder();
        // carol's first login registers the account with password "pw". The second login uses
        // another password and must fail with 1001.
        sdk.login("carol", "pw", registered);
        await(() -> registered.has("success"));
        Recorder wrongPassword = new Recorder();
        sdk.login("carol", "other", wrongPassword);
        await(() -> wrongPassword.has("failed 1001"));

        // Clearing the app id copies the state before init. Login then fails with 203 inside the
        // call, so no await is needed.
        SessionStore.setAppId(null);
        Recorder notInitialized = new Recorder();
        sdk.login("carol", "pw", notInitialized);
        assertEquals("[failed 203]", notInitialized.events.toString());

        init();
        SessionStore.setUserId("carol");
        // A token ImServerStub never issued. Calling IMManager.login directly skips the HTTP
        // login, so the MQTT connect is refused with connectFailed 3001.
        SessionStore.setToken("not-a-token");
        Recorder refused = new Recorder();
        sdk.setIMSDKListener(refused);
        IMManager.getInstance().login(new SessionAppInfo());
        await(() -> refused.has("connectFailed 3001"));
    }
}
