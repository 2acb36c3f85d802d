/*
 * Tests MsgSender against ImServerStub. It covers failures before login and after logout; text to
 * a user, to a group and to an unknown account, with their callbacks and statuses; and arriving
 * messages with their receipts and listener removal. alice logs in through the SDK. bob is a raw
 * MQTT client that reads what is forwarded on demo-app/SENDbob and publishes on serverSEND.
 */
package app.sdk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.enums.MsgType;
import app.packet.AckPacket;

import cn.org.bjca.trust.android.lib.im.bean.UserInfo;
import cn.org.bjca.trust.android.lib.im.common.json.Json;
import cn.org.bjca.trust.android.lib.im.im.msg.message.SZYXMessage;
import cn.org.bjca.trust.android.lib.im.im.msg.message.SZYXTextMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

/** Runs in a JVM of its own (surefire reuseForks=false), so the first test runs before any login. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MsgSenderTest extends ImTestBase {
    final MsgSender sender = new MsgSender();
    final Recorder messages = new Recorder();
    final List<SZYXMessage> bobReceived = new CopyOnWriteArrayList<>();
    /**
     * Stays null in tests that never call bobOnline, which is why logout checks it.
     */
    MqttClient bob;

    /**
     * Runs after every test: drops the listener, logs out without a callback, and disconnects bob
     * if he came online.
     */
    @After
    public void logout() throws Exception {
        sender.removeMsgListener(messages);
        sdk.logout(null);
        if (bob != null) {
            bob.disconnect();
        }
    }

    void bobOnline() throws Exception {
        bob = party("bob");
        // Each payload is parsed back into an SZYXMessage, so the tests can check sender, group
        // and text.
        bob.subscribe(APP + "/SENDbob", (topic, msg) ->
                bobReceived.add(Json.get().toObject(new String(msg.getPayload(), UTF_8), SZYXMessage.class)));
    }

    @Test
    public void a_sendBeforeLoginAndAfterLogout() {
        // Only init, with no login, so the send below hits the not-logged-in case.
        init();
        Recorder beforeLogin = new Recorder();
        sender.sendMsgForTextToC("bob", "hi", beforeLogin);
        // Asserted at once without await, so the 204 failure must be reported inside the send call
        // itself.
        assertEquals("[failed 204]", beforeLogin.events.toString());

        login("alice");
        sdk.logout(null);
        Recorder afterLogout = new Recorder();
        sender.sendMsgForTextToC("bob", "hi", afterLogout);
        // After logout the code is 205, not the 204 seen before any login.
        assertEquals("[failed 205]", afterLogout.events.toString());
    }

    @Test
    public void textToUserToGroupAndToUnknownAccount() throws Exception {
        login("alice");
        sender.addMsgListener(messages);
        bobOnline();

        Recorder toUser = new Recorder();
        // The returned message object supplies the msgId that the status event is matched on.
        SZYXMessage sent = sender.sendMsgForTextToC("bob", "hello bob", toUser);
        // Needs all three: the success callback, status 0 for that msgId on the listener, and
        // bob's copy.
        await(() -> toUser.has("success") && messages.has("status " + sent.getMsgId() + " 0") && bobReceived.size() == 1);
        // The sender filled in alice as the sender, though only the recipient and text were given.
        assertEquals("alice", bobReceived.get(0).getFromClient().getUserId());
        assertEquals("hello bob", bobReceived.get(0).getTextMessage().getContent());

        Recorder toGroup = new Recorder();
        // ImServerStub treats every other connected account of the app as a group member, so bob
        // gets this without joining "team".
        sender.sendMsgForTextToG("team", "hello team", toGroup);
        await(() -> toGroup.has("success") && bobReceived.size() == 2);
        // A group message carries the group id in groupID.
        assertEquals("team", bobReceived.get(1).getGroupID());
        assertEquals("hello team", bobReceived.get(1).getTextMessage().getContent());

        Recorder toUnknown = new Recorder();
        SZYXMessage lost = sender.sendMsgForTextToC("nobody", "hello?", toUnknown);
        // An unknown account gives both the failed 208 callback and status -1 for that message's
        // id.
        await(() -> toUnknown.has("failed 208") && messages.has("status " + lost.getMsgId() + " -1"));
    }

    @Test
    public void arrivingMessagesAreAcknowledgedAndStopAtRemovedListener() throws Exception {
        login("alice");
        Recorder stillListening = new Recorder();
        sender.addMsgListener(messages);
        // Two listeners are registered, so removing one can be shown not to affect the other.
        sender.addMsgListener(stillListening);
        bobOnline();
        List<String> receipts = new CopyOnWriteArrayList<>();
        // alice's receipts are published on serverSEND_ACK. bob subscribes there to see them.
        bob.subscribe("serverSEND_ACK", (topic, msg) -> receipts.add(new String(msg.getPayload(), UTF_8)));

        SZYXMessage first = fromBob("hi alice");
        await(() -> messages.has("arrive bob hi alice") && receipts.size() == 1);
        // The receipt parsed as an AckPacket must name bob's message id in ackId.
        assertEquals(first.getMsgId(), Json.get().toObject(receipts.get(0), AckPacket.class).getAckId());

        sender.removeMsgListener(messages);
        fromBob("are you there?");
        // Waiting for stillListening first means the second message has been delivered before
        // messages is checked for it.
        await(() -> stillListening.has("arrive bob are you there?"));
        assertFalse(messages.has("arrive bob are you there?"));
        sender.removeMsgListener(stillListening);
    }

    /**
     * Builds a text message from bob to alice and publishes it at QoS 2, not retained, on
     * serverSEND, which ImServerStub forwards to alice. The message is returned so its id can be
     * matched.
     */
    SZYXMessage fromBob(String text) throws Exception {
        SZYXMessage message = new SZYXMessage(MsgType.Text);
        message.setFromClient(new UserInfo("bob"));
        message.setToClientId("alice");
        message.setTextMessage(new SZYXTextMessage(text));
        bob.publish("serverSEND", Json.get().toJson(message).getBytes(UTF_8), 2, false);
        return message;
    }
}
